package com.test;

import android.app.Activity;

import alderio.common.info.ListInfo;

import java.util.List;

/**
 * The image and text list under a main/sub page's images.
 */
public class MainSubImageAdapter extends TextImageListAdapter {

	/**
	 * Takes an Activity, though TextImageListAdapter accepts any Context.
	 */
	public MainSubImageAdapter(Activity activity, List<ListInfo> items) {
		super(activity, items);
	}
}
