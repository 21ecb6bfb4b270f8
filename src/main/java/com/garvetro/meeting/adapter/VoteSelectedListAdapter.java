/*
 * Binds each candidate of a VoteSelectedItemInfo to a row with a number, a name, an avatar, a vote
 * toggle button and an info button, and collects the user's choices. A TreeMap from row position
 * to a selected flag is the shared state. initData seeds it from each item's result, each vote
 * click flips one entry and restyles that button, and getVoteResult and getVoteSelectedInfo read
 * it back in ascending position order. A style of "1" picks the blue drawables; any other value,
 * null included, picks the red ones. Avatars come from the local file cache and, when online, are
 * loaded from the web through Glide.
 */
package com.garvetro.meeting.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alderio.common.helper.FileManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.VoteSelectedItemInfo;
import com.garvetro.meeting.json.VoteDemcSubmitJson;
import com.garvetro.meeting.json.VoteSelectedInfoJson;
import com.test.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/*
 * 功能：用户选择后投票信息列表
 */
public class VoteSelectedListAdapter extends BaseAdapter {
    Activity mActivity;
    private VoteSelectedItemInfo mVoteSelectedItemInfo;
    LayoutInflater mInflater;

    /**
     * Keys are row positions from 0 to items.size()-1. Because a TreeMap keeps its keys sorted,
     * both result builders walk the rows in list order.
     */
    private TreeMap<Integer, Boolean> isListSelected;//是否点击的列表
    private List<Integer> mList;

    private String mStyle;
    /**
     * File cache named by the roster_cache string resource; avatar file names are checked and read
     * through it.
     */
    private FileManager mFileManager;

    /**
     * May be null, and then the info button gets no click handler.
     */
    private VoteSelectedInfoButtonClickListener mVoteSelectedInfoButtonClickListener = null;

    public VoteSelectedListAdapter(Activity activity, VoteSelectedItemInfo voteUserItemInfo, String style, VoteSelectedInfoButtonClickListener voteSelectedInfoButtonClickListener) {
        mActivity = activity;
        mVoteSelectedItemInfo = voteUserItemInfo;
        mInflater = mActivity.getLayoutInflater();
        mStyle = style;
        isListSelected = new TreeMap<>();
        mVoteSelectedInfoButtonClickListener = voteSelectedInfoButtonClickListener;
        mFileManager = new FileManager(mActivity, mActivity.getString(R.string.roster_cache));
        // Must run after isListSelected is created, because it fills that map.
        initData();
    }

    /**
     * A positive result marks a row as selected. For example, results [2, 0, 1] give {0=true,
     * 1=false, 2=true}. The map is not cleared first, so each existing position is overwritten.
     */
    private void initData() {
        for (int i = 0; i < mVoteSelectedItemInfo.items.size(); i++) {
            if (mVoteSelectedItemInfo.items.get(i).result > 0) {
                isListSelected.put(i, true);
            } else {
                isListSelected.put(i, false);
            }
        }

    }


    @Override
    public int getCount() {
        return mVoteSelectedItemInfo.items.size();
    }

    @Override
    public Object getItem(int i) {
        return mVoteSelectedItemInfo.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = mInflater.inflate(R.layout.item_vote_selected_roster, null);
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.vote_selected_main_relativeLayout);
        ImageView avatar = (ImageView) view.findViewById(R.id.item_selected_roster_avatar);
        TextView tvEmployeeNo = (TextView) view.findViewById(R.id.item_vote_selected_no);
        TextView tvEmployeeName = (TextView) view.findViewById(R.id.item_vote_selected_name);

        final Button btnVoteSelectedInfo = (Button) view.findViewById(R.id.item_vote_selected_btn);
        final Button btnVote = (Button) view.findViewById(R.id.item_vote_selected_vote_btn);

        // The number shown is the 1-based position, not a value from the data.
        tvEmployeeNo.setText("编号:" + (i + 1));
        VoteSelectedItemInfo.ItemInfo mVoteUserItemInfo = mVoteSelectedItemInfo.items.get(i);
        tvEmployeeName.setText(mVoteUserItemInfo.employeeName);
        // The same style test picks the row border and the info button background, so both always
        // use the same color set.
        if (null != mStyle && mStyle.equalsIgnoreCase("1")) {
            linearLayout.setBackgroundResource(R.drawable.border_layout_blue);
            btnVoteSelectedInfo.setBackgroundResource(R.drawable.selector_btn_vote_info_blue);
        } else {
            linearLayout.setBackgroundResource(R.drawable.border_layout);
            btnVoteSelectedInfo.setBackgroundResource(R.drawable.selector_btn_vote_info_red);
        }
        // 头像的获取
        if (null != mVoteUserItemInfo.image && !mVoteUserItemInfo.image.equalsIgnoreCase("")) {
            // Not cached and offline gives the default avatar. Cached shows the stored bitmap at
            // once; when online, Glide then loads the remote image over it.
            if (!mFileManager.isFileExist(mVoteUserItemInfo.image)) {
                if (AppConfig.getWebOnline()) {
                    setImageToView(avatar, mVoteUserItemInfo.imageUrl, mVoteUserItemInfo.image, R.drawable.avatar_default_big,
                            R.drawable.avatar_default_big);
                } else {
                    avatar.setImageResource(R.drawable.avatar_default_big);
                }
            } else {
                avatar.setImageBitmap(mFileManager.readAsBitmap(mVoteUserItemInfo.image));
                if (AppConfig.getWebOnline()) {
                    setImageToView(avatar, mVoteUserItemInfo.imageUrl, mVoteUserItemInfo.image, R.drawable.avatar_default_big,
                            R.drawable.avatar_default_big);
                }
            }
        } else {
            avatar.setImageResource(R.drawable.avatar_default_big);
        }

        // Restyles from this position's stored flag on every bind, since a recycled button may
        // still show another row's state.
        initStyle(btnVote, i);

        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the map is empty, for example after setIsListSelected passed an empty map, it
                // is seeded again from the item results before the toggle.
                if (null == isListSelected || isListSelected.size() <= 0) {
                    initData();
                }
                // Works on this row's button and position, both captured as finals when the row
                // was bound.
                initClickStyle(btnVote, i);
            }
        });
        if (null != mVoteSelectedInfoButtonClickListener) {
            btnVoteSelectedInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands only the row position to the caller, who looks up the item.
                    mVoteSelectedInfoButtonClickListener.onClick(i);
                }
            });
        }
        return view;
    }

    private void initStyle(Button button, int position) {//默认样式

        // The flag is unboxed, so every bound position needs an entry in the map.
        if (isListSelected.get(position)) {//选中样式
            if (null != mStyle && mStyle.equalsIgnoreCase("1")) {//白色框蓝色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_selected_blue_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_blue_select_small);
            } else {//白色框红色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_selected_red_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_red_select_small);

            }
        } else {//非选中样式
            if (null != mStyle && mStyle.equalsIgnoreCase("1")) {//白色框蓝色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_notselected_blue_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_blue_notselect_small);
            } else {//白色框红色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_notselected_red_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_red_notselect_small);
            }
        }
        // This runs after the styling, so a disabled button still shows the selected or unselected
        // look of its entry.
        if (mVoteSelectedItemInfo.voted || mVoteSelectedItemInfo.status.equalsIgnoreCase("3")) {//会议已结束或人员已投票，现实为不可点击
            button.setEnabled(false);
        }

    }

    private void initClickStyle(Button button, int position) {//点击后的样式
        // The flag is flipped before the drawables are set. Unlike initStyle, the blue branch here
        // uses the background resources without the small suffix, while the red branch keeps the
        // small ones.
        if (isListSelected.get(position)) {//此处点击前为选中状态,点击后为非选中状态
            isListSelected.put(position, false);
            if (null != mStyle && mStyle.equalsIgnoreCase("1")) {//白色框蓝色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_notselected_blue_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_blue_notselect);
            } else {//白色框红色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_notselected_red_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_red_notselect_small);
            }
        } else {//此处点击前为非选中状态，点击后为选中状态
            isListSelected.put(position, true);
            if (null != mStyle && mStyle.equalsIgnoreCase("1")) {//白色框蓝色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_selected_blue_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_blue_select);
            } else {//白色框红色字版
                Drawable right = mActivity.getResources().getDrawable(R.drawable.vote_selected_red_small);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
                button.setCompoundDrawables(null, null, right, null);
                button.setBackgroundResource(R.drawable.btn_red_select_small);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show in later binds and
     * results.
     */
    public TreeMap<Integer, Boolean> getIsListSelected() {
        return isListSelected;
    }

    /**
     * Replaces the state as a whole; the new map must have an entry for each row position, because
     * the style methods unbox its values.
     */
    public void setIsListSelected(TreeMap<Integer, Boolean> isListSelected) {
        this.isListSelected = isListSelected;
    }

    /**
     * The submission holds only the selected rows, each with result 1; unselected rows are left
     * out rather than sent as 0. For example, {0=true, 1=false, 2=true} gives entries for the
     * employeeIds of items 0 and 2.
     */
    public VoteDemcSubmitJson getVoteResult() {
        Iterator iter = isListSelected.keySet().iterator();
        VoteDemcSubmitJson mVoteDemcSubmitJson = new VoteDemcSubmitJson();
        while (iter.hasNext()) {
            VoteDemcSubmitJson.voteResult mVoteResult = new VoteDemcSubmitJson.voteResult();
            Integer s = (Integer) iter.next();
            if (!isListSelected.get(s)) {
                continue;
            }
            mVoteResult.employeeId = mVoteSelectedItemInfo.items.get(s).employeeId;
            mVoteResult.result = 1;
            mVoteDemcSubmitJson.voteResult.add(mVoteResult);
        }
        return mVoteDemcSubmitJson;
    }

    /**
     * Unlike getVoteResult, this lists every row by employee name. Unselected rows get the 未投票
     * text, and selected rows get the first entry of voteOptionsKeys, which must not be empty
     * while any row is selected.
     */
    public VoteSelectedInfoJson getVoteSelectedInfo() {
        Iterator iter = isListSelected.keySet().iterator();
        VoteSelectedInfoJson voteSelectedInfoJson = new VoteSelectedInfoJson();
        while (iter.hasNext()) {
            VoteSelectedInfoJson.voteResult mVoteResult = new VoteSelectedInfoJson.voteResult();
            Integer integer = (Integer) iter.next();
            mVoteResult.employeeName = mVoteSelectedItemInfo.items.get(integer).employeeName;
            if (!isListSelected.get(integer)) {
                mVoteResult.resultInfo = "未投票";
                voteSelectedInfoJson.voteResult.add(mVoteResult);
                continue;
            }
            mVoteResult.resultInfo = mVoteSelectedItemInfo.voteOptionsKeys.get(0);
            voteSelectedInfoJson.voteResult.add(mVoteResult);
        }
        return voteSelectedInfoJson;
    }

    /**
     * Callback for the info button of a row; it receives the row position.
     */
    public interface VoteSelectedInfoButtonClickListener {
        void onClick(int position);
    }


    /**
     * URLs that StringUtils.isHttpUrl rejects get AppConfig.getWebUrl() put in front. Glide loads
     * into the view asynchronously and shows the placeHolder resource while loading and on error.
     */
    private void setImageToView(ImageView imageView, String url, String fileName, int placeHolder, int errorHolder) {
        if (!StringUtils.isHttpUrl(url)) {
            url = AppConfig.getWebUrl() + url;
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(imageView).load(url).placeholder(placeHolder)).error(placeHolder)).into(imageView);
    }
}
