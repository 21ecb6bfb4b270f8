/*
 * Saves and loads JSON text keyed by folder ID through a FileManager whose location comes from the
 * json_cache string resource; folder "42" maps to the file "42.json".
 */
package com.garvetro.meeting.onekeydownload;

import android.content.Context;

import com.garvetro.meeting.R;
import com.test.FileManager;

public class JsonStorer {
    Context context;
    FileManager manager;

    public JsonStorer(Context context) {
        this.context = context;
        manager = new FileManager(context, context.getString(R.string.json_cache));
    }

    public boolean saveJson(String json, String folderID) {
        return manager.saveString(json, folderID + ".json");
    }

    public String readJson(String folderID) {
        return manager.readString(folderID + ".json");
    }
}
