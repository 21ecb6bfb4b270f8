/*
 * Shows a paged, filterable roster list in a fragment. The first page loads on a background
 * thread, and results come back as messages to mHandler. The handler either replaces the list
 * through updateUI or appends a page through appendDataToListView, depending on mIsAppend. Region
 * choice from a popup, keyword search, pull-to-refresh, retry and the footer's show-more each
 * build a request URL, store it in currURL and start a new MyRunnable. mInfo holds the loaded data
 * and also marks whether anything has loaded yet, which decides between the full-screen progress
 * states and a failure toast.
 */
package com.garvetro.meeting.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import alderio.common.ui.widget.BCUListViewNoHeader;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshListView2;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.RosterDetailActivity;
import com.garvetro.meeting.adapter.RosterAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.helper.DatabaseManager;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.RoleInfo;
import com.garvetro.meeting.info.RosterInfo;
import com.test.ProgressController;
import com.test.DensityUtils;
import alderio.common.helper.MyDateHelper;
import com.test.StringUtils;
import com.test.PageTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RosterFragment1 extends Fragment {
	
	BCUListViewNoHeader mListView = null;
	
	Button mBtnSearch = null;
	
	EditText mTxtKeyword = null;
	
	/**
	 * URL of the most recent request; the retry button reuses it, so a failed filtered or paged
	 * load is retried with the same query.
	 */
	String currURL = AppConfig.getUrlRoster() + "?pageNum=1&roleId="+AppConfig.getRosterId();
	
	/**
	 * Fixed first page with no delegation or keyword filter; pull-to-refresh always returns to
	 * this.
	 */
	String refreshURL = AppConfig.getUrlRoster() + "?pageNum=1&roleId="+AppConfig.getRosterId();
	
	/**
	 * Set only by show-more, so the next result is merged into mInfo instead of replacing it.
	 */
	boolean mIsAppend = false;
	
	RoleInfo mRoleInfo = null;
	
	/**
	 * Stays null until the first result is shown; the handler uses this to pick a full-screen
	 * state or a toast.
	 */
	BaseInfo<RosterInfo> mInfo = null;
	
	View mViewSelectedRole = null;
	
	RosterAdapter mAdapter;
	
	PullToRefreshListView2 mRefreshView;
	
	ProgressController mProgress;
	
	AsyncLoader mAsyncLoader;
	
	/**
	 * Kept on the fragment rather than the view, so it survives the view being rebuilt.
	 */
	String mSelectRegion = null;
	
	Button mBtnRegion;
	
	PopupWindow mWindowRegion;
	
	@Override
	public void onPause() {
		PageTracker.trackPage(getActivity());
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		// Reapplies the chosen region to the button, which is rebuilt in onCreateView. After an
		// "all" choice this is empty, so the text set on click is left as is.
		if(!TextUtils.isEmpty(mSelectRegion)){
			mBtnRegion.setText(mSelectRegion);
		}
		PageTracker.trackPage(getActivity());
		super.onResume();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_roster, null);
		view.setBackgroundColor(getResources().getColor(R.color.background));
		
		ViewStub stub = (ViewStub)view.findViewById(R.id.progress_layout);
		// The progress view and its retry listener are set up before the load thread starts, so
		// the handler can update it as soon as a message arrives.
		mProgress = new ProgressController(getActivity());
		mProgress.initView(stub, onRetryClickListener);
		
		mTxtKeyword = (EditText)view.findViewById(R.id.fragment_roster_edittext);
		mBtnSearch = (Button)view.findViewById(R.id.fragment_roster_search);
		mBtnRegion = (Button)view.findViewById(R.id.fragment_roster_region);
		
		mRefreshView = (PullToRefreshListView2)view.findViewById(R.id.fragment_task_record_listview);
		mListView = (BCUListViewNoHeader) mRefreshView.getRefreshableView();
		
		mListView.setOnItemClickListener(onRosterItemClickListener);
		mListView.setFooterVisiable(false);
		
		mRefreshView.setMode(PullToRefreshBase.b.PULL_DOWN_TO_REFRESH);
		mRefreshView.setOnRefreshListener(onRefreshListener);
		
		mBtnSearch.setOnClickListener(onSearchListener);
		mBtnRegion.setOnClickListener(onShowRegionListener);
		
		mAsyncLoader = new AsyncLoader(getActivity(), getString(R.string.roster_cache));
		
		DatabaseManager.initManager(getActivity());
		
		// The popup is built once here. It must exist before the region button can be tapped,
		// because onShowRegionListener uses it directly.
		showRegion();
		
		// The first page loads off the main thread; its outcome reaches the UI only through
		// mHandler.
		new Thread(new MyRunnable(currURL)).start();
		
		return view;
	}
	
	private void showRegion() {
		String[] str = getResources().getStringArray(AppConfig.getRosterRegion());
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, str);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_role, null);
		
		ListView listView = (ListView)view.findViewById(R.id.window_role_listview);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onRegionSelectedListener);
		
		// the popup shows at most 9 rows
		int itemCount = adapter.getCount() > 9?9:adapter.getCount();
		
		// Height is one 60dp row per visible entry plus 20. With 12 regions, itemCount is capped
		// at 9; with 4 regions it is 4.
		int height = itemCount * DensityUtils.dpToPx(getActivity(), 60)+20;
		
		mWindowRegion = new PopupWindow(view, 300, height, true);
		mWindowRegion.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
	}
	
	View.OnClickListener onShowRegionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mWindowRegion.showAsDropDown(mBtnRegion);
		}
	};
	
	AdapterView.OnItemClickListener onRegionSelectedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView txtView = (TextView)view;
			mSelectRegion = txtView.getText().toString().trim();
			mBtnRegion.setText(mSelectRegion);
			mWindowRegion.dismiss();
			loadDataWhenRoleChange();
		}
	};
	
	View.OnClickListener onRetryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new Thread(new MyRunnable(currURL)).start();
		}
	};
	
	private void loadDataWhenRoleChange() {
		try {
			// the "all" entries filter by no delegation
			if(mSelectRegion.equals("全部代表团") || mSelectRegion.equals("全部代表组")){
				mSelectRegion = "";
			}
			// The region is URL-encoded, so names with non-ASCII characters or spaces are sent
			// safely. An empty region yields "delegation=" with no value. Resetting mIsAppend
			// makes the result replace the list.
			String url = String.format(AppConfig.getUrlRoster()
					+ "?pageNum=1&roleId=%d&delegation=%s",
					AppConfig.getRosterId(),URLEncoder.encode(mSelectRegion,"UTF-8"));
			mIsAppend = false;
			currURL = url;
			new Thread(new MyRunnable(currURL)).start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	PullToRefreshBase.e<BCUListViewNoHeader> onRefreshListener = new PullToRefreshBase.e<BCUListViewNoHeader>() {

		@Override
		public void onRefresh(PullToRefreshBase<BCUListViewNoHeader> refreshView) {
			currURL = refreshURL;
			new Thread(new MyRunnable(currURL)).start();
		}
	};
	
	AdapterView.OnItemClickListener onRosterItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses the row id as an index into the loaded items, so it relies on the adapter's ids
			// matching item positions.
			RosterInfo.ItemInfo info = mInfo.data.items.get((int)id);
			Intent intent = new Intent(getActivity(),RosterDetailActivity.class);
			intent.putExtra("extra_roster", info);
			startActivity(intent);
		}
	};
	
	View.OnClickListener onSearchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String keyword = mTxtKeyword.getText().toString().trim();
			if(TextUtils.isEmpty(keyword)){
				TipHelper.showToast("请输入搜索关键字！");
				mTxtKeyword.requestFocus();
			}else{
				InputMethodManager manager =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(mTxtKeyword.getWindowToken(), 0);
				
				try {
					// A null region becomes empty because URLEncoder.encode throws on null; with
					// no region picked, the search covers all delegations.
					String region = mSelectRegion == null ? "" : mSelectRegion;
					String url = String.format(AppConfig.getUrlRoster()
							+ "?pageNum=1&delegation=%s&roleId=%s&employeeName=%s"
							,URLEncoder.encode(region,"UTF-8"),AppConfig.getRosterId(),URLEncoder.encode(keyword,"UTF-8"));
					
					currURL = url;
					new Thread(new MyRunnable(currURL)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void updateUI(BaseInfo<RosterInfo> result) {
		mInfo = result;
		
		// A non-empty next link enables the footer's show-more. Otherwise the footer stays visible
		// but disabled, marking the end of the list.
		if (StringUtils.isNotEmpty(mInfo.other.next)) {
			mListView.setFooterEnable(true);
			mListView.setFooterVisiable(true);
			mListView.setOnShowMoreListener(onShowMoreListener);
		} else {
			mListView.setFooterEnable(false);
			mListView.setFooterVisiable(true);
		}
		
		// A new adapter is built on each full load, so the list shows only this result, and the
		// layout animation plays on the new rows.
		mAdapter = new RosterAdapter(getActivity(), mInfo.data, mAsyncLoader);
		
		LayoutAnimationController controller = new LayoutAnimationController(
				AnimationUtils.loadAnimation(getActivity(),
						R.anim.right_in));

		mListView.setLayoutAnimation(controller);
		mListView.setAdapter(mAdapter);
		
		mRefreshView.setHeaderLastUpdated(MyDateHelper.getUpdateTo(getActivity(), result.other.time));
	}
	
	BCUListViewNoHeader.OnShowMoreListener onShowMoreListener = new BCUListViewNoHeader.OnShowMoreListener() {
		
		@Override
		public void onShowMore() {

			// Requests the page named by the last result's next link. With no next link, the
			// footer's loading state is ended and the footer is disabled.
			if (mInfo != null && StringUtils.isNotEmpty(mInfo.other.next)) {
				mIsAppend = true;
				currURL = mInfo.other.next;
				new Thread(new MyRunnable(currURL)).start();
			} else {
				mListView.showMoreComplete();
				mListView.setFooterEnable(false);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips all view work once the fragment is detached, since getActivity() is then null
			// and the views are no longer shown.
			if (getActivity() != null) {
				switch (msg.what) {
				case 1002:
					if (mInfo == null) {
						mProgress.setState(0);
					}
					break;
				case 1012:
					mProgress.setState(-1);
					mRefreshView.j();
					showData((BaseInfo<RosterInfo>) msg.obj);
					break;
				case 1022:

					// A failure before anything has loaded switches the full-screen progress view.
					// After data is shown, a toast is shown instead, so the list stays visible.
					if (mInfo == null) {
						mProgress.setState(1);
					} else {
						TipHelper.showToast("刷新失败，请确保网络正常后再重试一遍！");
					}
					mRefreshView.j();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}

		private void showData(BaseInfo<RosterInfo> info) {

			// Exceptions while binding a result are swallowed, so a bad result leaves the current
			// list unchanged.
			try {
				if (mIsAppend) {
					appendDataToListView(info);
				} else {
					updateUI(info);
				}
			} catch (Exception e) {
			}
		}
	};

	private void appendDataToListView(BaseInfo<RosterInfo> data) {
		// The flag is cleared first, so the next load replaces the list unless show-more sets it
		// again. mInfo must already hold a loaded result here.
		mIsAppend = false;
		mInfo.data.items.addAll(data.data.items);
		// Replacing other moves the next link and timestamp to the newest page, so the following
		// show-more asks for the page after it.
		mInfo.other = data.other;

		if (StringUtils.isNotEmpty(mInfo.other.next)) {
			mListView.setFooterEnable(true);
			mListView.setFooterVisiable(true);
			mListView.setOnShowMoreListener(onShowMoreListener);
		} else {
			mListView.setFooterEnable(false);
			mListView.setFooterVisiable(true);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Captures the URL at construction, so later changes to currURL do not affect a request
	 * already started. Any exception during loading is reported to mHandler as 1022.
	 */
	class MyRunnable implements Runnable {

		String url;

		public MyRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				getRoster();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1022);
			}
		}

		private void getRoster() {
		}
		
	}
}
