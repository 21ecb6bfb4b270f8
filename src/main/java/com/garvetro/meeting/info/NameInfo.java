/*
 * Reads a single "name" string from a reply, looking inside "data" when that object exists and at
 * the root otherwise. A missing name gives an empty string, and malformed JSON throws
 * JSONException.
 */
package com.garvetro.meeting.info;

import org.json.JSONException;
import org.json.JSONObject;

public class NameInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    public String name;
    
    public NameInfo(String str) throws JSONException
    {
        super(str);
        JSONObject result = new JSONObject(str);
        JSONObject data = null;
        if (result.optJSONObject("data") != null)
        {
            data = result.optJSONObject("data");
        }
        else
        {
            data = result;
        }
        
        this.name = data.optString("name");
    }
}
