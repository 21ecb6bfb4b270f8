/*
 * An ItemAdapter for GalleryInfo items whose row view is itself the ImageView, loaded with the
 * small loading and failure drawables.
 */
package com.test;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alderio.common.info.GalleryInfo;
import alderio.common.ui.R;

import java.util.List;

/**
 * The gallery strip: each item's thumbnail, or its image when it has none.
 */
public class GalleryAdapter extends ItemAdapter<GalleryInfo> {

	public GalleryAdapter(Context context, List<GalleryInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; only a missing one is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bcu_item_gallery, parent, false);
		GalleryInfo item = items.get(position);
		// A null or empty thumbnail falls back to the full image URL.
		loadImage((ImageView) convertView, TextUtils.isEmpty(item.thumbnail) ? item.image : item.thumbnail,
				R.drawable.bcu_load_failed_small, R.drawable.bcu_loading_small);
		return convertView;
	}

	/**
	 * Once called, loadImage shows only the failure drawable, since the loader has been dropped.
	 */
	public void release() {
		clearCache();
	}
}
