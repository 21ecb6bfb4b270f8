/*
 * Builds the rows of a folder menu from a MenuInfo, each with an icon, a folder name and a state
 * value. The icon pair comes from the item's folderIconType. The selected position, set and read
 * by the caller, shows the focus icon and highlight colors, while other rows show the normal icon
 * and plain colors.
 */
package com.garvetro.meeting.onekeydownload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.MenuInfo;

public class MenuAdapter extends BaseAdapter {
    MenuInfo mInfo;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * The value -1 means no row is selected; getSelectedItem returns it unchanged.
     */
    int currPosition = -1;//当前选择的index

    public MenuAdapter(Context c, MenuInfo info) {
        mContext = c;
        mInfo = info;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setSelectedItem(int index) {
        currPosition = index;
    }

    public int getSelectedItem() {
        return currPosition;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_one_key_menu, null);
        }

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_logo);
        TextView tvName = (TextView) convertView.findViewById(R.id.item_menu_name);
        TextView tvState = (TextView) convertView.findViewById(R.id.item_menu_state);

        // Both icons stay 0 when folderIconType is outside 1 to 6, so setImageResource gets
        // resource ID 0 and no real drawable.
        int icon_normal = 0;
        int icon_focus = 0;
        MenuInfo.ItemInfo info = mInfo.items.get(position);

        // Each type from 1 to 6 selects a matching pair of drawables, a red focus icon and a
        // normal icon. For example, type 3 gives ic_image_red and ic_image.
        int folderIconType = info.folderIconType;
        if (folderIconType == 1) {
            icon_focus = R.drawable.ic_calendar_check_red;
            icon_normal = R.drawable.ic_calendar_check;
        } else if (folderIconType == 2) {
            icon_focus = R.drawable.ic_id_card_red;
            icon_normal = R.drawable.ic_id_card;
        } else if (folderIconType == 3) {
            icon_focus = R.drawable.ic_image_red;
            icon_normal = R.drawable.ic_image;
        } else if (folderIconType == 4) {
            icon_focus = R.drawable.ic_video_red;
            icon_normal = R.drawable.ic_video;
        } else if (folderIconType == 5) {
            icon_focus = R.drawable.ic_mail_red;
            icon_normal = R.drawable.ic_mail;
        } else if (folderIconType == 6) {
            icon_focus = R.drawable.ic_folder_red;
            icon_normal = R.drawable.ic_folder;
        }

        tvName.setText(info.folderName);
        // Concatenating with the empty string turns the state into text. This keeps it from being
        // passed to setText as a resource ID if it is an int.
        tvState.setText(info.state + "");

        // Every branch sets the icon, the background and both text colors, because a recycled row
        // keeps whatever the last item it showed set on it.
        if (position == currPosition) {
            ivIcon.setImageResource(icon_focus);
            convertView.setBackgroundColor(Color.parseColor("#FFEEF1"));
            tvName.setTextColor(Color.parseColor("#E42C45"));
            tvState.setTextColor(Color.parseColor("#E42C45"));
        } else {
            ivIcon.setImageResource(icon_normal);
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvState.setTextColor(Color.parseColor("#000000"));
            tvName.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

}
