/*
 * Lists seat entries from a SeatInfo, each row using item_suggestion to show a name and a duty.
 * getView reuses a recycled view when one is offered and looks up both text views on every call.
 * It stores the bound SeatInfo.ItemInfo as the row's tag, so code holding the view can read the
 * entry back. The SeatInfo and its items must be non-null, since count and rows read them
 * directly.
 */
package com.garvetro.meeting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.SeatInfo;

public class SeatAdapter extends BaseAdapter {

    Activity mActivity;
    SeatInfo mSeatInfo;
    LayoutInflater mInflater;

    public SeatAdapter(Activity activity, SeatInfo seatInfo) {
        mActivity = activity;
        mSeatInfo = seatInfo;
        mInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mSeatInfo.items.size();
    }

    @Override
    public Object getItem(int position) {
        return mSeatInfo.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_suggestion, null);
        }
        TextView tvName = convertView.findViewById(R.id.item_suggestion_name);
        TextView tvDuty = convertView.findViewById(R.id.item_suggestion_duty);
        SeatInfo.ItemInfo itemInfo = mSeatInfo.items.get(position);
        tvName.setText(itemInfo.name);
        tvDuty.setText(itemInfo.duty);
        convertView.setTag(itemInfo);
        return convertView;
    }
}
