/*
 * Shows the current meeting's votes in a list dialog and opens the matching voting screen when a
 * row is tapped. onCreate inflates the shared list layout and binds the views. initData then
 * builds the request URL, and doLoadData runs a MenuRunnable on a new thread, handing it mHandler
 * and MSG_GET_VOTE_LIST. Results come back as messages to mHandler, which either toasts an error
 * or passes the VoteListInfo to showData. showData keeps the same object the adapter renders, so
 * the click listener can index its items by row position.
 */
package com.garvetro.meeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alderio.common.helper.HttpLoader;
import alderio.common.helper.LocalStorageHelper;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.VoteListAdapter;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.info.VoteListInfo;
import com.garvetro.meeting.runnable.MenuRunnable;
import com.garvetro.meeting.vote.VoteForDemcActivity;
import com.garvetro.meeting.vote.VoteForSelectedActivity;
import com.garvetro.meeting.vote.VoteForThingsActivity;

public class VoteListDialog extends Dialog {

    Context mContext;
    Activity mActivity;
    RelativeLayout mRelativeLayout;
    TextView mTxtTitle;
    ListView mListView;
    TextView mTxtTips;
    HttpLoader mHttpLoader;

    VoteListAdapter mVoteListAdapter;
    private VoteListInfo mVoteListInfo;

    private static final int MSG_GET_VOTE_LIST = 43000;

    public VoteListDialog(Context context) {
        super(context);
        mContext = context;
    }

    public VoteListDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        mContext = context;
        // mActivity is set only here; with the one-argument constructor it stays null, and
        // mHandler ignores every message, so the list is never filled.
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list_common);
        initComponent();
        initData();
    }

    private void initComponent() {
        mRelativeLayout = findViewById(R.id.common_list_realtiveLayout);
        mTxtTitle = findViewById(R.id.dialog_list_common_title);
        mListView = findViewById(R.id.dialog_list_common_listview);
        mTxtTips = findViewById(R.id.dialog_list_common_tips);
        mListView.setOnItemClickListener(onItemClickListener);

        String background = LocalStorageHelper.getBackgroundStyle(mContext);
        // A stored style of "1", in any letter case, picks the blue colour; null or any other
        // value falls back to the default drawable.
        if (background != null && background.equalsIgnoreCase("1"))
            mRelativeLayout.setBackgroundResource(R.color.bg_main_title_blue);
        else
            mRelativeLayout.setBackgroundResource(R.drawable.bg_main_title);
    }

    private void initData() {
        mTxtTitle.setText("会议投票");
        mHttpLoader = HttpLoader.getInstance(mContext);
        // The device MAC goes into the query string as useMac, and doLoadData also sends it as the
        // vote_useMac post parameter.
        String url = AppConfig.getUrlCurrentMeetingVoteList() + "?useMac=" + AppConfig.MAC;
        doLoadData(url);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes mVoteListInfo.items directly; this lines up because showData gave
            // the adapter that same VoteListInfo, so row order matches item order.
            VoteListInfo.ItemInfo votelistInfo = mVoteListInfo.items.get(position);

            int voteId = votelistInfo.voteId;
            String voteType = votelistInfo.voteType;

            // Types are matched ignoring case, and each type opens its own activity with the id
            // passed as a string extra; e.g. voteId 7 with type "a2" starts
            // VoteForSelectedActivity with extra_vote_id "7". Any other type starts nothing, yet
            // the dialog still dismisses below.
            if (voteType.equalsIgnoreCase("B1")) {
                Intent intent = new Intent(mActivity, VoteForThingsActivity.class);
                intent.putExtra("extra_vote_id", String.valueOf(voteId));
                mActivity.startActivity(intent);
            } else if (voteType.equalsIgnoreCase("A2")) {
                Intent intent = new Intent(mActivity, VoteForSelectedActivity.class);
                intent.putExtra("extra_vote_id", String.valueOf(voteId));
                mActivity.startActivity(intent);
            } else if (voteType.equalsIgnoreCase("A1")) {
                Intent intent = new Intent(mActivity, VoteForDemcActivity.class);
                intent.putExtra("extra_vote_id", String.valueOf(voteId));
                mActivity.startActivity(intent);
            }

            VoteListDialog.this.dismiss();
        }
    };

    public void doLoadData(String url) {
        String postParam = "vote_useMac=" + AppConfig.MAC;
        new Thread(new MenuRunnable(url, mContext, mHandler, VoteListInfo.class, MSG_GET_VOTE_LIST, postParam)).start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null)
                return;
            // Only three codes are handled: 63003 carries a String error, 44021 an OtherInfo whose
            // message is shown, and 44011 a BaseInfo wrapping the VoteListInfo in its data field.
            // Any other code is ignored.
            switch (msg.what) {
                case 63003:
                    String strErr = (String) msg.obj;
                    Toast.makeText(mContext, "获取数据失败！" + strErr, Toast.LENGTH_LONG).show();
                    break;
                case 44021:
                    OtherInfo otherInfo = (OtherInfo) msg.obj;
                    String tips = otherInfo.message;
                    Toast.makeText(mContext, "获取数据失败！" + tips, Toast.LENGTH_LONG).show();
                    break;

                case 44011:
                    BaseInfo responseObject = (BaseInfo) msg.obj;
                    VoteListInfo reg = (VoteListInfo) responseObject.data;
                    showData(reg);
                    break;
            }

        }
    };

    private void showData(VoteListInfo info) {
        mVoteListInfo = info;
        mVoteListAdapter = new VoteListAdapter(mActivity, info);
        mListView.setAdapter(mVoteListAdapter);
        // The adapter is replaced even when info or its items are null or empty; in those cases
        // the tips text is shown instead of hidden.
        if (info != null && info.items != null && info.items.size() > 0) {
            mTxtTips.setVisibility(View.GONE);
        } else {
            mTxtTips.setVisibility(View.VISIBLE);
            mTxtTips.setText("当前会议无投票");
        }
    }

}
