/*
 * Shows each MainMenuInfo as a title and an icon in a list_main_menu row. The icon is picked by
 * matching getIcon() against five known keys, and any other key falls back to the settings icon.
 * The list passed to the constructor becomes the base adapter's data.
 */
package com.garvetro.meeting.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.MainMenuInfo;

import java.util.ArrayList;

/**
 * 主界面菜单适配器
 */
public class MainMenuAdapter extends BaseQuickAdapter<MainMenuInfo, BaseViewHolder> {
    public MainMenuAdapter(ArrayList<MainMenuInfo> data) {
        super(R.layout.list_main_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MainMenuInfo data) {
        TextView titleTextView = holder.getView(R.id.item_bt_main_menu_title);
        ImageView iconImage = holder.getView(R.id.item_iv_main_menu_icon);
        titleTextView.setText(data.getTitle());
        // A switch on a String throws NullPointerException if getIcon() returns null, so every
        // menu entry needs an icon key, even if it is an unknown one.
        switch (data.getIcon()) {
            case "icon-meeting":
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_meeting));
                break;
            case "icon-sign":
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_meeting_sign));
                break;
            case "icon-type":
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_meeting_type));
                break;
            case "icon-agenda":
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_agenda));
                break;
            case "icon-vote":
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_vote));
                break;
            // Any unmatched key, including an empty one, falls back to the settings icon.
            default:
                iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_menu_setting));
        }
    }
}
