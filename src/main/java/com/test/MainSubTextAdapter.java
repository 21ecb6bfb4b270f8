package com.test;

import android.app.Activity;

import alderio.common.info.ListInfo;

import java.util.List;

/**
 * The text list under a main/sub page's images.
 */
public class MainSubTextAdapter extends TextListAdapter {

	/**
	 * Same rows as TextListAdapter; only the constructor narrows Context to Activity.
	 */
	public MainSubTextAdapter(Activity activity, List<ListInfo> items) {
		super(activity, items);
	}
}
