/*
 * Builds each row of a list of items taken from a FileInfo, showing the item's name after a fixed
 * Chinese prefix. One position can be marked as selected; that row gets the highlight background
 * and text colors and every other row gets the plain ones.
 */
package com.garvetro.meeting.onekeydownload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.FileInfo;

public class FileAdapter extends BaseAdapter {
    FileInfo mInfo;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * The value -1 means nothing is selected, because list positions start at 0. A call to
     * setSelectedItem only takes effect when the rows are next drawn.
     */
    int currPosition = -1;//当前选择的index

    public FileAdapter(Context c, FileInfo info) {
        mContext = c;
        mInfo = info;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setSelectedItem(int index) {
        currPosition = index;
    }

    @Override
    public int getCount() {
        // With no FileInfo the count is 0, so the list never calls getView. That is why getView
        // can read mInfo without checking it for null.
        return mInfo == null ? 0 : mInfo.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mInfo == null ? null : mInfo.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing row is inflated from the layout.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_one_key_dir, null);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.item_menu_name);
        TextView tvState = (TextView) convertView.findViewById(R.id.item_menu_state);

        tvName.setText("正在下载："+mInfo.items.get(position).name);

        // Both branches set the background and both text colors, so a recycled row that was
        // highlighted before is reset when it now shows an unselected item.
        if (position == currPosition) {
            convertView.setBackgroundColor(Color.parseColor("#FFEEF1"));
            tvName.setTextColor(Color.parseColor("#E42C45"));
            tvState.setTextColor(Color.parseColor("#E42C45"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvState.setTextColor(Color.parseColor("#000000"));
            tvName.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

}
