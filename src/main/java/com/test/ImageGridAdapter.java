/*
 * An ItemAdapter for GridInfo items that shows only each item's image, using the small loading and
 * failure drawables.
 */
package com.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alderio.common.info.GridInfo;
import alderio.common.ui.R;

import java.util.List;

/**
 * Grid cells of an image alone.
 */
public class ImageGridAdapter extends ItemAdapter<GridInfo> {

	public ImageGridAdapter(Context context, List<GridInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bcu_item_grid_i, parent, false);
		// The image view is looked up on every call, as no holder is kept; the loader picks
		// between a cached bitmap and the loading drawable.
		loadImage((ImageView) convertView.findViewById(R.id.bcu_item_grid_i_image), items.get(position).image,
				R.drawable.bcu_load_failed_small, R.drawable.bcu_loading_small);
		return convertView;
	}
}
