/*
 * Fills text-only list rows from ListInfo items, reusing recycled rows and writing the title,
 * second and third lines through the inherited setText on each call.
 */
package com.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alderio.common.info.ListInfo;
import alderio.common.ui.R;

import java.util.List;

/**
 * List rows of text only: an HTML title and two optional HTML lines.
 */
public class TextListAdapter extends ItemAdapter<ListInfo> {

	public TextListAdapter(Context context, List<ListInfo> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, not attached to parent, since the list adds rows itself;
		// recycled rows are refilled below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.bcu_item_list_t, parent, false);
		ListInfo item = items.get(position);
		// The title passes false and the two lower lines pass true, matching the image-row
		// adapter.
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_title), item.title, false);
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_sub), item.sub, true);
		setText((TextView) convertView.findViewById(R.id.bcu_item_list_third), item.third, true);
		return convertView;
	}
}
