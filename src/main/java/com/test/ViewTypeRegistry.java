/*
 * Maps a main view type name to the screen class that shows it, using the same six names
 * JsonParser dispatches on. The table is built on the first lookup.
 */
package com.test;

import alderio.common.ui.BCUGallery;
import alderio.common.ui.BCUGrid;
import alderio.common.ui.BCUList;
import alderio.common.ui.BCUMainSub;
import alderio.common.ui.BCUSplit;
import alderio.common.ui.BCUWeb;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * View Type's Reflection
 */
public class ViewTypeRegistry {
    private static Map<String, Class<?>> viewTypeMap = null;

    private static void initViewTypeMap() {
        viewTypeMap = new HashMap<String, Class<?>>();
        viewTypeMap.put("list", BCUList.class);
        viewTypeMap.put("grid", BCUGrid.class);
        viewTypeMap.put("web", BCUWeb.class);
        viewTypeMap.put("split", BCUSplit.class);
        viewTypeMap.put("gallery", BCUGallery.class);
        viewTypeMap.put("mainsub", BCUMainSub.class);
    }

    public static Class<?> getViewClass(String viewType) {
        if (viewTypeMap == null) {
            initViewTypeMap();
        }

        // Trims and lowercases the key, so " GRID " finds BCUGrid. An unknown name gives null, and
        // a null name throws.
        return viewTypeMap.get(viewType.trim().toLowerCase(Locale.getDefault()));
    }

}
