/*
 * Binds left-menu rows from a MenuInfo, giving each a folder name, an icon chosen by
 * folderIconType and a new-count badge. The row matching the stored position is highlighted with
 * the red icon, red text and a visible left image view. All other rows get the gray icon, dark
 * text and an invisible image view. The highlighted row is held in mActivatedPosition and compared
 * during convert, so callers set it and then have the list rebound.
 */
package com.garvetro.meeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.MenuInfo;

public class MenuAdapter extends BaseQuickAdapter<MenuInfo.ItemInfo, MenuAdapter.MenuViewHolder> {

    /**
     * Starts at -1; convert highlights the row whose adapter position equals this value plus one,
     * so -1 highlights position 0.
     */
    int mActivatedPosition;
    Context mActivity;

    public MenuAdapter(Context activity, MenuInfo menuInfo) {
        super(R.layout.item_left_menu, menuInfo.items);
        mActivity = activity;
        mActivatedPosition = -1;
    }

    /**
     * Only stores the value and issues no notify, so visible rows keep their look until bound
     * again; passing 2 highlights adapter position 3.
     */
    public void setActivitedPosition(int position){
        mActivatedPosition = position;
    }

    @Override
    protected void convert(MenuViewHolder helper, MenuInfo.ItemInfo item) {
        TextView tvMenuName = helper.tvName;
        ImageView imgLef = helper.imageView;
        TextView tvNewCount = helper.tvNewCount;

        // Concatenating with "" turns a null folderName into the text "null".
        tvMenuName.setText("" + item.folderName);
        int folderIconType = item.folderIconType;
        int redIconRes;
        int noRedIconRes;
        // Types 1 to 6 each map to a red and a gray icon. Type 7 uses ic_cluster when highlighted
        // and ic_cluster_gary otherwise.
        if (folderIconType == 1) {//菜单
            redIconRes = R.drawable.ic_calendar_check_red;
            noRedIconRes = R.drawable.ic_calendar_check;
        } else if (folderIconType == 2) {//个人信息
            redIconRes = R.drawable.ic_id_card_red;
            noRedIconRes = R.drawable.ic_id_card;
        } else if (folderIconType == 3) {//照片墙
            redIconRes = R.drawable.ic_image_red;
            noRedIconRes = R.drawable.ic_image;
        } else if (folderIconType == 4) {//视频
            redIconRes = R.drawable.ic_video_red;
            noRedIconRes = R.drawable.ic_video;
        } else if (folderIconType == 5) {//邮件
            redIconRes = R.drawable.ic_mail_red;
            noRedIconRes = R.drawable.ic_mail;
        } else if (folderIconType == 6) {//自定义列表
            redIconRes = R.drawable.ic_folder_red;
            noRedIconRes = R.drawable.ic_folder;
        } else if (folderIconType == 7) {//座位
            redIconRes = R.drawable.ic_cluster;
            noRedIconRes = R.drawable.ic_cluster_gary;
        } else {//默认
            // Type 0 and unknown types get no icon; the drawable lookups below are skipped when
            // no icon resource is set.
            noRedIconRes = 0;
            redIconRes = 0;
        }

        final int position = helper.getAdapterPosition();
        if (mActivatedPosition + 1 == position) {
            imgLef.setVisibility(View.VISIBLE);
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Drawable drableRed = null;
            if (redIconRes != 0) {
                drableRed = mActivity.getResources().getDrawable(redIconRes);
                // setCompoundDrawables needs bounds already set, so each icon is sized to its
                // intrinsic width and height first.
                drableRed.setBounds(0, 0, drableRed.getIntrinsicWidth(), drableRed.getIntrinsicHeight());
            }
            // A null drawable clears the left icon, so a recycled row of an unknown type does not
            // keep a previous icon.
            tvMenuName.setCompoundDrawables(drableRed, null, null, null);
            tvMenuName.setTextColor(Color.parseColor("#E42C45"));
        } else {
            imgLef.setVisibility(View.INVISIBLE);
            Drawable drableNoRed = null;
            if (noRedIconRes != 0) {
                drableNoRed = mActivity.getResources().getDrawable(noRedIconRes);
                drableNoRed.setBounds(0, 0, drableNoRed.getIntrinsicWidth(), drableNoRed.getIntrinsicHeight());
            }
            tvMenuName.setCompoundDrawables(drableNoRed, null, null, null);
            tvMenuName.setTextColor(Color.parseColor("#414141"));
        }

        // A positive count is shown as its number; zero or negative hides the badge.
        if (item.newCount > 0) {
            tvNewCount.setVisibility(View.VISIBLE);
            tvNewCount.setText(item.newCount + "");
        } else {
            tvNewCount.setVisibility(View.GONE);
        }
    }


    /**
     * Finds the name, left image and count views once when the row is created.
     */
    class MenuViewHolder extends BaseViewHolder {

        TextView tvName;
        ImageView imageView;
        TextView tvNewCount;

        public MenuViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.my_list_text);
            imageView = (ImageView) view.findViewById(R.id.my_list_left_icon);
            tvNewCount = (TextView) view.findViewById(R.id.my_list_new_count);
        }
    }


}
