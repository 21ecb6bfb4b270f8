/*
 * Parses a list of other files into ItemInfo records, one per element of "items", read from "data"
 * when present and from the root otherwise. Each record keeps an id, name, path, type, MD5,
 * meeting id and modification time. Missing keys give 0 or empty strings.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherFileInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    
    public OtherFileInfo(String json) throws JSONException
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
                // If an element is not a JSON object, getJSONObject throws and the constructor
                // fails.
                JSONObject item = json_items.getJSONObject(i);

                ItemInfo itemInfo = new ItemInfo();
                itemInfo.otherFileId = item.optInt("otherFileId");
                itemInfo.otherFileName = item.optString("otherFileName");
                itemInfo.otherFilePath = item.optString("otherFilePath");
                itemInfo.otherFileType = item.optInt("otherFileType");
                itemInfo.otherFileMd5 = item.optString("otherFileMd5");
                itemInfo.meetingId = item.optInt("meetingId");
                // Read with optLong, so values beyond the int range are kept; 0 when absent.
                itemInfo.modifyTime = item.optLong("modifyTime");
                items.add(itemInfo);
            }
        }
    }

    /**
     * Static nested, so records can be built and serialized without an OtherFileInfo instance.
     */
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6698731772727684115L;
        public int otherFileId;
        public String otherFileName;
        public String otherFilePath;
        public String otherFileMd5;
        public int otherFileType;
        public int meetingId;
        public long modifyTime;
    }
}
