/*
 * Parses a roster reply into one ItemInfo per element of "items", read from "data" when present
 * and from the root otherwise. Several fields have names that differ from their JSON keys, so the
 * key each field is read from is given only by its assignment, not by the field name.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RosterInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public RosterInfo(String json) throws JSONException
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
                // id and sex come from "employeeId" and "employeeSex" as ints, and are 0 when
                // absent.
                itemInfo.id = item.optInt("employeeId");
                itemInfo.sex = item.optInt("employeeSex");
                itemInfo.phone = item.optString("phone");
                // The field joinPatryTime is read from the key "joinPartyTime".
                itemInfo.joinPatryTime = item.optString("joinPartyTime");
                itemInfo.education = item.optString("education");
                // avatar holds "photoPath", and pictureName below holds "imageName"; the two are
                // separate values.
                itemInfo.avatar = item.optString("photoPath");
                itemInfo.name = item.optString("employeeName");
                // nation is read from the "ethnical" key.
                itemInfo.nation = item.optString("ethnical");
                itemInfo.delegation = item.optString("delegation");
                itemInfo.duty = item.optString("duty");
                // birth and address are read from the keys "brithday" and "brithAddress" exactly
                // as spelled. A key spelled any other way would not match and would give an empty
                // string.
                itemInfo.birth = item.optString("brithday");
                itemInfo.workTime = item.optString("workTime");
                itemInfo.address = item.optString("brithAddress");
                itemInfo.pictureName = item.optString("imageName");
                itemInfo.imageMd5 = item.optString("imageMd5");
                itemInfo.otherDescList = item.optString("otherDescList");
                itemInfo.otherDesc = item.optString("otherDesc");
                
                items.add(itemInfo);
            }
        }
    }
    
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6660231772727684115L;
        public int id;
        public String name;
        public String avatar;
        /**
         * The parser never sets this field, so it stays 0; only the delegation text is read.
         */
        public int delegationId;
        public String delegation;
        public String duty;
        public int sex;
        public String phone;
        public String birth;
        public String address;
        public String joinPatryTime;
        public String education;
        public String workTime;
        public String nation;
        public String pictureName;
        public String imageMd5;
        public String otherDescList;
        public String otherDesc;
    }
}
