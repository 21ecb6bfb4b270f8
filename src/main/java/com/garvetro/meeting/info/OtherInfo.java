/*
 * Carries the status part of a reply: code, message, time, current page and three navigation
 * strings. The no-argument constructor sets defaults. The String constructor parses the same
 * fields from an "other" object or, if there is none, from the root, and uses the same defaults
 * for missing keys.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;

import org.json.JSONObject;

public class OtherInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public String code;
    public String message;
    public String time;
    /**
     * Starts at 1 in both constructors, not 0.
     */
    public int currpage;
    public String next;
    public String forward;
    public String refresh;
    
    public OtherInfo()
    {
        this.code = "";
        this.message = "";
        this.time = "";
        this.currpage = 1;
        this.next = "";
        this.forward = "";
        this.refresh = "";
    }
    
    public OtherInfo(String str)
    {
        try
        {
            // Malformed JSON throws JSONException here. The catch passes it on unchanged through
            // rethrow, so callers receive a checked JSONException even though this constructor
            // declares none.
            JSONObject result = new JSONObject(str);
            JSONObject other = null;
            if (result.optJSONObject("other") != null)
            {
                other = result.optJSONObject("other");
            }
            else
            {
                other = result;
            }
            
            this.code = other.optString("code", "");
            this.message = other.optString("message", "");
            this.time = other.optString("time", "");
            this.currpage = other.optInt("currpage", 1);
            this.next = other.optString("next", "");
            this.forward = other.optString("forward", "");
            this.refresh = other.optString("refresh", "");
        }
        catch (Throwable e)
        {
            // The throw keyword is only there for the compiler: rethrow always throws itself and
            // never returns a value.
            throw rethrow(e);
        }
    }
    
    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
