/*
 * Parses seat types, one ItemInfo per element of "items", read from "data" when present and from
 * the root otherwise. For each type it also builds a local file name for the seat image from the
 * type name and the image MD5.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatTypeInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public SeatTypeInfo(String json) throws JSONException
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
                itemInfo.typeId = item.optInt("typeId");
                itemInfo.typeName = item.optString("typeName");
                itemInfo.seatImagePath = item.optString("seatImagePath");
                itemInfo.seatImageMD5 = item.optString("seatImageMD5");
                // Built by concatenation, for example type "A" with MD5 "abc" gives "Aabc.jpg".
                // The extension is always .jpg, whatever seatImagePath holds.
                itemInfo.filename = itemInfo.typeName + itemInfo.seatImageMD5
                    + ".jpg";
                
                items.add(itemInfo);
            }
        }
    }
    
    /**
     * Not static, so each item keeps a reference to its SeatTypeInfo. meetingId is never assigned
     * here and stays 0.
     */
    public class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6660231772727684115L;
        public String filename;
        public int typeId;
        public String typeName;
        public int meetingId;
        public String seatImagePath;
        public String seatImageMD5;
    }
}
