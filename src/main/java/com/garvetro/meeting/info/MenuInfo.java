/*
 * Parses a folder menu reply into one ItemInfo per element of "items", reading from "data" when
 * present and from the root otherwise. Folder order and folder id are kept as strings. Type, icon
 * type and new count are ints that default to 0.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public MenuInfo(String json) throws JSONException
    {
        super(json);
        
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
                // Read with optString, so a numeric JSON value is stored as its text, for example
                // 3 becomes "3".
                itemInfo.folderOrder = item.optString("folderOrder");
                itemInfo.folderName = item.optString("folderName");
                itemInfo.folderId = item.optString("folderId");
                itemInfo.folderType = item.optInt("folderType");
                itemInfo.folderIconType = item.optInt("folderIconType");
                itemInfo.newCount = item.optInt("newCount");
                
                items.add(itemInfo);
            }
        }
    }
    
    /**
     * Not static, so each ItemInfo holds a hidden reference to its MenuInfo. Serializing an item
     * also serializes that MenuInfo, and an item can only be created through a MenuInfo instance.
     */
    public class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6698737412727684115L;
        public String folderOrder;
        public String folderName;
        public String folderId;
        public int folderType;
        public int folderIconType;
        public int newCount;
        /**
         * Not read from JSON, so it stays null after parsing.
         */
        public String state;
    }
}
