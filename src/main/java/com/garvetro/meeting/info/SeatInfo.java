/*
 * Parses a seat layout reply. Each element of "items" becomes an ItemInfo with the employee id,
 * name and duty plus the seatX and seatY values. Values are read from "data" when present and from
 * the root otherwise.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public SeatInfo(String json) throws JSONException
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
                itemInfo.id = item.optInt("employeeId");
                itemInfo.name = item.optString("employeeName");
                itemInfo.duty = item.optString("duty");
                // x and y take "seatX" and "seatY" as ints, so a seat missing either key is stored
                // with 0 for that value.
                itemInfo.x = item.optInt("seatX");
                itemInfo.y = item.optInt("seatY");
                
                items.add(itemInfo);
            }
        }
    }
    
    /**
     * Not static, so every item keeps a reference to its SeatInfo, and that SeatInfo is serialized
     * along with the item.
     */
    public class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6660231772727684115L;
        public int id;
        public String name;
        public String duty;
        public int x;
        public int y;
    }
}
