/*
 * Parses a role list. Each element of "items" becomes an ItemInfo with roleId, roleName and
 * rcount, taken from "data" when present or from the root otherwise. A missing or non-array
 * "items" leaves the list empty, and a non-object element throws JSONException.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public RoleInfo(String json) throws JSONException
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
                itemInfo.rcount = item.optInt("rcount");
                itemInfo.roleId = item.optInt("roleId");
                itemInfo.roleName = item.optString("roleName");
                
                items.add(itemInfo);
            }
        }
    }
    
    /**
     * Static nested. When a key is missing, the ints default to 0 and roleName to an empty string.
     */
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6660231772727684115L;
        public int rcount;
        public int roleId;
        public String roleName;
    }
}
