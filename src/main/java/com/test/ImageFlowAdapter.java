/*
 * An ItemAdapter for ImageInfo items; each row shows the item's title rendered from HTML and its
 * image with the full-size loading and failure drawables.
 */
package com.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import alderio.common.info.ImageInfo;
import alderio.common.ui.R;

import java.util.List;

/**
 * The images of a main/sub page's view flow, each with its HTML title.
 */
public class ImageFlowAdapter extends ItemAdapter<ImageInfo> {

	public ImageFlowAdapter(Activity activity, List<ImageInfo> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bcu_item_split_i, parent, false);
		ImageInfo item = items.get(position);
		// With hide false the title view stays visible even when the title is null or empty.
		setText((TextView) convertView.findViewById(R.id.bcu_item_split_i_text), item.title, false);
		// A null or empty image URL shows bcu_load_failed at once, with no load started.
		loadImage((ImageView) convertView.findViewById(R.id.bcu_item_split_i_image), item.image,
				R.drawable.bcu_load_failed, R.drawable.bcu_loading);
		return convertView;
	}
}
