/*
 * Fills list rows from ListInfo items: each row shows a title, a second line and a third line
 * through the inherited setText, and an image through loadImage, which is given a drawable for
 * failure and one for loading.
 */
package com.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import alderio.common.info.ListInfo;
import alderio.common.ui.R;

import java.util.List;

/**
 * List rows with an image beside an HTML title and two optional HTML lines.
 */
public class TextImageListAdapter extends ItemAdapter<ListInfo> {

	public TextImageListAdapter(Context context, List<ListInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row arrives as convertView and is refilled, so only a missing one is
		// inflated; attachToRoot is false because the list adds the row to itself.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bcu_item_list_ti, parent, false);
		ListInfo item = items.get(position);
		// The title passes false and the two lower lines pass true as setText's flag; every field
		// is written on each call, so a reused row gets this item's values.
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_title), item.title, false);
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_sub), item.sub, true);
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_third), item.third, true);
		loadImage((ImageView) convertView.findViewById(R.id.bcu_item_list_image), item.image,
				R.drawable.bcu_load_failed_small, R.drawable.bcu_loading_small);
		return convertView;
	}
}
