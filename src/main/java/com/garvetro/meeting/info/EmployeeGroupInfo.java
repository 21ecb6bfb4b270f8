/*
 * Parses a JSON reply into a two-level tree of employee groups. Each element of "items" becomes an
 * ItemInfo, and its "childGroups" elements become ItemInfos in its childGroups list. Only one
 * level of children is read; a childGroups array inside a child is ignored. Missing keys give 0
 * for the numbers and an empty string for the name.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeGroupInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public EmployeeGroupInfo(String json) throws JSONException
    {
        super(json);
        JSONObject result = new JSONObject(json);
        // Accepts either a reply wrapped in a "data" object or a bare object holding "items". If
        // "items" is missing or is not an array, the list stays empty.
        JSONObject data = result.optJSONObject("data") != null ? result.optJSONObject("data") : result;
        JSONArray json_items = data.optJSONArray("items");
        
        if (json_items != null)
        {
            for (int i = 0; i < json_items.length(); i++)
            {
                // If an element is not a JSON object, getJSONObject throws JSONException and the
                // whole parse fails.
                JSONObject item = json_items.getJSONObject(i);
                
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.groupId = item.optInt("groupId");
                itemInfo.gcount = item.optInt("gcount");
                itemInfo.groupName = item.optString("groupName");
                JSONArray json_childs = item.optJSONArray("childGroups");
                if (json_childs != null)
                {
                    for (int j = 0; j < json_childs.length(); j++)
                    {
                        JSONObject child = json_childs.getJSONObject(j);
                        ItemInfo childInfo = new ItemInfo();
                        childInfo.groupId = child.optInt("groupId");
                        childInfo.gcount = child.optInt("gcount");
                        childInfo.groupName = child.optString("groupName");
                        itemInfo.childGroups.add(childInfo);
                    }
                }
                // A group without a "childGroups" array is kept with no child groups.
                items.add(itemInfo);
            }
        }
    }
    
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Boxed Integer, but the parser always fills it from optInt, so a parsed group holds 0
         * rather than null when "groupId" is missing.
         */
        public Integer groupId;
        public int gcount;
        public String groupName;
        public List<ItemInfo> childGroups = new ArrayList<ItemInfo>();
    }
    
}
