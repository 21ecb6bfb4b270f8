/*
 * Parses a meeting-list reply. The top-level fields give the user name, a welcome text, and an
 * optional photo with its MD5. Each element of "items" becomes an ItemInfo holding the meeting's
 * ids, names, background images, flags, page orientations and button image paths. Values are read
 * from a "data" object when present, otherwise from the root. Every string field is filled through
 * optString, so a parsed ItemInfo has no null strings; missing numbers and flags become 0 or
 * false.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingInfo extends DataInfo
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Filled from the "otherData" key, not a "userName" key.
     */
    public String userName;
    public String welcomeWord;
    public List<ItemInfo> items = new ArrayList<ItemInfo>();
    public String photoInfo;
    public String photoMD5;
    
    public MeetingInfo(String json) throws JSONException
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
        
        userName = data.optString("otherData");
        welcomeWord = data.optString("welcomeWord");
        JSONObject extra = data.optJSONObject("extra");
        // When "extra" is missing, the photo and its MD5 are left as empty strings.
        photoInfo = extra != null ? extra.optString("photo") : "";
        photoMD5 = extra != null ? extra.optString("md5") : "";
        // If "items" is missing or not an array, the meeting list stays empty while the top-level
        // fields are still set.
        JSONArray json_items = data.optJSONArray("items");
        
        if (json_items != null)
        {
            for (int i = 0; i < json_items.length(); i++)
            {
                JSONObject item = json_items.getJSONObject(i);
                
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.meetingId = item.optInt("meetingId");
                itemInfo.baseFolderId = item.optInt("baseFolderId");
                itemInfo.meetingName = item.optString("meetingName");
                // The HTML name is read from the "descriptions" key.
                itemInfo.meetingNameHtml = item.optString("descriptions");
                itemInfo.backgroundMd5 = item.optString("backgroundMd5");
                // The V-suffixed background MD5 and image path come from their own keys ending in
                // V and are stored separately from the plain ones.
                itemInfo.backgroundMd5V = item.optString("backgroundMd5V");
                itemInfo.imagePath = item.optString("imagePath");
                itemInfo.imagePathV = item.optString("imagePathV");
                // optBoolean gives false for a missing key, so an absent "useFlag" or
                // "showWelcome" reads as off.
                itemInfo.useFlag = item.optBoolean("useFlag");
                itemInfo.showWelcome = item.optBoolean("showWelcome");
                // The three orientation ints come from the keys "homepage", "mainpage" and
                // "docpage". Each is 0 when absent; the explicit 0 is the same as optInt's own
                // default.
                itemInfo.splashPageOrientation = item.optInt("homepage", 0);
                itemInfo.mainPageOrientation = item.optInt("mainpage", 0);
                itemInfo.docPageOrientation = item.optInt("docpage", 0);
                // The explicit "" fallback is the same as optString's default. So this label and
                // every button field below become empty strings when missing, never null.
                itemInfo.rosterGroupLableName = item.optString("rosterGroupLableName", "");

                itemInfo.enterButtonBackGround = item.optString("enterButtonBackGround", "");
                itemInfo.settingButtonBackGround = item.optString("settingButtonBackGround", "");
                itemInfo.logoutButtonBackGround = item.optString("logoutButtonBackGround", "");
                itemInfo.enterButtonPath = item.optString("enterButtonPath", "");
                itemInfo.settingButtonPath = item.optString("settingButtonPath", "");
                itemInfo.logoutButtonPath = item.optString("logoutButtonPath", "");
                // The P-suffixed group mirrors the six keys above with a trailing P, and each
                // value is stored in its own field.
                itemInfo.enterButtonBackGroundP = item.optString("enterButtonBackGroundP", "");
                itemInfo.settingButtonBackGroundP = item.optString("settingButtonBackGroundP", "");
                itemInfo.logoutButtonBackGroundP = item.optString("logoutButtonBackGroundP", "");
                itemInfo.enterButtonPathP = item.optString("enterButtonPathP", "");
                itemInfo.settingButtonPathP = item.optString("settingButtonPathP", "");
                itemInfo.logoutButtonPathP = item.optString("logoutButtonPathP", "");

                items.add(itemInfo);
            }
        }
    }
    
    /**
     * Static nested, so an item carries no reference to its MeetingInfo and can be serialized on
     * its own.
     */
    public static class ItemInfo implements Serializable
    {
        private static final long serialVersionUID = -6660233212727684115L;
        public int meetingId;
        public String meetingName;
        public String backgroundMd5;
        public String backgroundMd5V;
        public boolean useFlag;
        public int baseFolderId;
        public String meetingNameHtml;
        public String imagePath;
        public String imagePathV;
        public boolean showWelcome;
        public String rosterGroupLableName;

        public String enterButtonBackGround;
        public String settingButtonBackGround;
        public String logoutButtonBackGround;
        public String enterButtonPath;
        public String settingButtonPath;
        public String logoutButtonPath;

        public String enterButtonBackGroundP;
        public String settingButtonBackGroundP;
        public String logoutButtonBackGroundP;
        public String enterButtonPathP;
        public String settingButtonPathP;
        public String logoutButtonPathP;

        public int docPageOrientation;
        public int splashPageOrientation;
        public int mainPageOrientation;
    }
}
