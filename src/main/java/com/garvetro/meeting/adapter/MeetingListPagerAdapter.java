/*
 * Pages through meeting entries in a ViewPager, with one inflated layout_meeting_enter view per
 * page showing the meeting name over a background bitmap. setData replaces the list and notifies
 * the pager. Because getItemPosition returns POSITION_NONE, every existing page is then destroyed
 * and rebuilt from the new list. The background is chosen from the landscape or portrait MD5
 * according to AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION. It is read from the background_cache
 * directory.
 */
package com.garvetro.meeting.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.MeetingInfo;
import com.test.FileManager;

import java.util.List;

public class MeetingListPagerAdapter extends PagerAdapter {

    Context      context;
    List<MeetingInfo.ItemInfo> data;

    public MeetingListPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MeetingInfo.ItemInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // At most two pages: null data gives 0, one item gives 1, five items give 2, so only the
        // first two entries are ever shown.
        return data == null ? 0 : data.size() < 2 ? data.size() : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem returns and destroyItem
        // removes from the container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // data must be non-null here; the pager asks only for positions below getCount.
        MeetingInfo.ItemInfo item = data.get(position);
        View root = LayoutInflater.from(context).
                inflate(R.layout.layout_meeting_enter, container, false);
        Log.d("instantiateItem", "instantiateItem");
        TextView nameView = (TextView) root.findViewById(R.id.tv_meeting_name);
        final ConstraintLayout cl_content = (ConstraintLayout) root.findViewById(R.id.cl_content);
        setBackground(cl_content, item);

        // meetingNameHtml must be non-null; an empty value is set as plain text, anything else is
        // parsed as HTML.
        if (item.meetingNameHtml.isEmpty()) {
            nameView.setText(item.meetingNameHtml);
        } else {
            nameView.setText(Html.fromHtml(item.meetingNameHtml));
        }

        container.addView(root);
        return root;
    }

    /**
     * 根据背景方式模式设置背景
     */
    public void setBackground(ConstraintLayout cl_content, MeetingInfo.ItemInfo item) {
        // Modes other than 0, 1 and 2 leave the inflated background unchanged. So does mode 2 when
        // the orientation is neither landscape nor portrait.
        if (AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION == 0) {// 横屏模式
            this.loadBgAndSetBg(cl_content, item.backgroundMd5);
        } else if (AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION == 1) {// 竖屏模式
            this.loadBgAndSetBg(cl_content, item.backgroundMd5V);
        } else if (AppConfig.SPLASH_PAGE_SCREEN_ORIENTATION == 2) {// 自动(根据手机方向动态判断)
            Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                this.loadBgAndSetBg(cl_content, item.backgroundMd5);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                this.loadBgAndSetBg(cl_content, item.backgroundMd5V);
            }
        }
    }

    /**
     * An empty or null MD5 leaves the background as inflated. Otherwise the bitmap stored under
     * that MD5 is used, falling back to ic_meeting_name_bg when readBitmap returns null.
     */
    private void loadBgAndSetBg(ConstraintLayout cl_content, String backgroundMd5) {
        Bitmap bmBackground = null;
        FileManager mFileManager = new FileManager(context, context.getString(R.string.background_cache));
        if (!TextUtils.isEmpty(backgroundMd5)) {
            bmBackground = mFileManager.readBitmap(backgroundMd5);
            if (bmBackground != null) {
                cl_content.setBackground(new BitmapDrawable(bmBackground));
            } else {
                cl_content.setBackgroundResource(R.drawable.ic_meeting_name_bg);
            }
        }
    }
}
