/*
 * Parses a JSON file listing into FileInfo.ItemInfo records, one per element of "items". Values
 * are read from a "data" wrapper when present and from the root otherwise. The no-argument
 * constructor leaves items null, so code that fills a FileInfo by hand must assign the list
 * itself.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    /**
     * Null after the no-argument constructor. The JSON constructor always sets a list, which may
     * be empty.
     */
    public List<ItemInfo> items;
    
    public FileInfo()
    {}
    
    public FileInfo(String json) throws JSONException
    {
        super(json);
        
        items = new ArrayList<ItemInfo>();
        
        JSONObject result = new JSONObject(json);
        JSONObject data = null;
        if (result.optJSONObject("data") != null)
        {
            data = result.optJSONObject("data");
        }
        else
        {
            data = result;
        }
        JSONArray json_items = data.optJSONArray("items");
        
        if (json_items != null)
        {
            for (int i = 0; i < json_items.length(); i++)
            {
                JSONObject item = json_items.getJSONObject(i);
                
                ItemInfo itemInfo = new ItemInfo();
                // Read from "Id" with a capital I, unlike the other keys. JSON keys are
                // case-sensitive, so "id" would not match.
                itemInfo.id = item.optInt("Id");
                itemInfo.name = item.optString("name");
                itemInfo.path = item.optString("path");
                itemInfo.type = item.optString("type");
                itemInfo.md5 = item.optString("md5");
                // newCount is filled from the "newCheck" key.
                itemInfo.newCount = item.optInt("newCheck");
                itemInfo.modifyTime = item.optLong("modifyTime");
                itemInfo.pushTime = item.optString("pushTime");
                itemInfo.descriptions = item.optString("descriptions");
                
                // optString turns a JSON null into the text "null", and this maps that back to an
                // empty string. A description that is literally the text "null" is cleared too.
                if (item.optString("descriptions").equals("null"))
                {
                    itemInfo.descriptions = "";
                }
                // False when the key is missing.
                itemInfo.mailable = item.optBoolean("mailable", false);
                items.add(itemInfo);
            }
        }
    }
    
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6698731772727684115L;
        public int id;
        public String name;
        public String path;
        public String type;
        public int newCount;
        public String md5;
        public long modifyTime;
        public String pushTime;
        public String descriptions;
        public boolean mailable;
        /**
         * The parser never assigns these two fields, so they stay null after parsing.
         */
        public String otherDes;
        public String otherDes2;
    }
}
