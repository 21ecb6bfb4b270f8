/*
 * Shows a paged list of the configured meeting's roster, with pull-to-refresh, keyword search,
 * load-more and a two-level group filter in popup windows. onCreateView builds the views, then
 * starts two worker threads: one runs getGroup and one runs MyRunnable for the first page. Workers
 * report back to mHandler on the main thread with message codes: 1012 carries a parsed page, 1022
 * reports a failure, and 1 means the groups are ready. currURL holds the last requested URL so
 * that retry can reuse it, and refreshURL is replaced by each loaded page's refresh link.
 * mIsAppend decides whether an arriving page replaces the list or is added to it.
 */
package com.garvetro.meeting.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.garvetro.meeting.adapter.RosterAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.RosterDetailDialog;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.helper.DatabaseManager;
import com.garvetro.meeting.helper.SQLManager;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.EmployeeGroupInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.info.RoleInfo;
import com.garvetro.meeting.info.RosterInfo;
import com.test.ProgressController;
import alderio.common.helper.AssetsHelper;
import com.test.HttpLoader;
import com.test.DensityUtils;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RosterFragment extends Fragment {

	@SuppressWarnings("unused")
	private static final String TAG = "RosterFragment2";
	BCUListViewNoHeader mListView = null;
	// 刷新视图
	PullToRefreshListView2 mRefreshView;
	TextView mBtnSearch = null;
	EditText mTxtKeyword = null;
	/**
	 * Last requested roster URL, which the retry button reloads. It starts at page 1 with groupId
	 * 0 and is rebuilt in onCreateView.
	 */
	String currURL = AppConfig.getUrlNewRoster() + "?pageNum=" + 1 + "&groupId=0" + "&meetingId=" + AppConfig.MEETING_ID;
	/**
	 * Reloaded by pull-to-refresh. Each successful load overwrites it with the response's refresh
	 * field, so a refresh follows whatever link the last page supplied.
	 */
	String refreshURL = AppConfig.getUrlNewRoster() + "?pageNum=" + 1
			+ "&groupId=0" + "&meetingId=" + AppConfig.MEETING_ID;
	RosterAdapter mAdapter;

	/**
	 * Read by showData when a 1012 message arrives. Only load-more sets it true; refresh, search,
	 * filter changes and appendDataToListView set it back to false.
	 */
	boolean mIsAppend = false;
	// 界面控制类
	ProgressController mProgress;
	RoleInfo mRoleInfo = null;

	// 代表信息列表
	BaseInfo<RosterInfo> mInfo = null;
	/**
	 * Shared with every RosterAdapter built in updateUI. It is created with the roster_cache
	 * string resource.
	 */
	AsyncLoader mAsyncLoader;
	Button btnShowSpinnerGroup, mBtnRegion;
	PopupWindow mWindowRole;
	PopupWindow mWindowRegion;
	ArrayAdapter<String> subMenuAdapter;
	EmployeeGroupInfo mEmployeeGroupInfo = null;
	BaseInfo<EmployeeGroupInfo> mBaseEmployeeGroupInfo = null;

	String[][] subRegion;
	View mViewSelectedRole = null;
	/**
	 * 0 selects the synthetic all-groups entry that getGroup inserts at index 0; any other value
	 * is a real group id from the group list.
	 */
	int mSelectGroupId = 0;
	String mSelectRegion = null;
	/**
	 * Index i of this list and index i of subMenuGroupIdList describe the same child group. The
	 * list backs subMenuAdapter and is refilled each time a first-level entry that has children is
	 * clicked.
	 */
	ArrayList<String> subMenueList = new ArrayList<String>();
	ArrayList<Integer> subMenuGroupIdList = new ArrayList<Integer>();
	/**
	 * Labels in the form "name(count)". Each index here matches the same index in
	 * mSecondLevelRegion and mSecondLevelGroupIds.
	 */
	ArrayList<String> firstLevelRegion = new ArrayList<String>();

	ArrayList<ArrayList<String>> mSecondLevelRegion = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<Integer>> mSecondLevelGroupIds = new ArrayList<ArrayList<Integer>>();
	boolean isShowFirstLevel = false;

	@Override
	public void onPause() {
		PageTracker.track(RosterFragment.this.getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resets the selected group id only; this method does not reload the list or change the
		// group button text.
		mSelectGroupId = 0;
		PageTracker.track(RosterFragment.this.getActivity());
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSelectGroupId = 0;
		isShowFirstLevel = false;
		currURL = AppConfig.getUrlNewRoster() + "?pageNum=" + 1 + "&groupId=0" + "&meetingId=" + AppConfig.MEETING_ID;
		refreshURL = AppConfig.getUrlNewRoster() + "?pageNum=" + 1
				+ "&groupId=0" + "&meetingId=" + AppConfig.MEETING_ID;
		LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
		View view = layoutInflater.inflate(R.layout.fragment_roster2, null);
		ViewStub viewStub = (ViewStub) view.findViewById(R.id.progress_layout);

		mProgress = new ProgressController(getActivity());
		mProgress.initView(viewStub, onRetryClickListener);

		mTxtKeyword = (EditText) view
				.findViewById(R.id.fragment_roster_edittext);
		mBtnSearch = (TextView) view.findViewById(R.id.fragment_roster_search);
		btnShowSpinnerGroup = (Button) view
				.findViewById(R.id.fragment_roster_group);
		// Stays hidden until the group list arrives. Handler case 1 makes it visible through
		// setupGroupInfo, but only when there is at least one real group.
		btnShowSpinnerGroup.setVisibility(android.view.View.INVISIBLE);
		mBtnRegion = (Button) view.findViewById(R.id.fragment_roster_region);
		mRefreshView = (PullToRefreshListView2) view
				.findViewById(R.id.fragment_task_record_listview);

		mListView = mRefreshView.getRefreshableView();

		mListView.setOnItemClickListener(onRosterItemClickListener);
		// The footer stays hidden until updateUI learns whether a next page exists.
		mListView.setFooterVisiable(false);
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshView.setOnRefreshListener(onRefreshListener);

		mBtnSearch.setOnClickListener(onSearchListener);
		btnShowSpinnerGroup.setOnClickListener(onShowGroupListener);

		mAsyncLoader = new AsyncLoader(getActivity(),
				getString(R.string.roster_cache));

		// Set up before the two worker threads are started.
		DatabaseManager.initManager(getActivity());
		// The two threads run independently, so group results and roster results may reach the
		// handler in either order.
		new Thread(new MyGroupRunnable()).start();
		new Thread(new MyRunnable(currURL)).start();
		return view;
	}

	View.OnClickListener onRetryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reuses currURL, so a failed search, filter or next-page request is retried with the
			// same URL.
			new Thread(new MyRunnable(currURL)).start();
		}
	};

	PullToRefreshBase.OnRefreshListener<BCUListViewNoHeader> onRefreshListener = new PullToRefreshBase.OnRefreshListener<BCUListViewNoHeader>() {

		@Override
		public void onRefresh(PullToRefreshBase<BCUListViewNoHeader> refreshView) {
			// Clears append mode so the refreshed page replaces the list. The group list is also
			// reloaded.
			mIsAppend = false;
			currURL = refreshURL;
			new Thread(new MyRunnable(currURL)).start();
			new Thread(new MyGroupRunnable()).start();
		}

	};

	AdapterView.OnItemClickListener onRosterItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Looks up the clicked row by the adapter-supplied id used as an index, so
			// RosterAdapter must return each row's list index as its id.
			RosterInfo.ItemInfo rosterInfo = mInfo.data.items.get((int) id);
			// A single dialog is created on first use; later clicks only swap in the new roster
			// entry.
			if (rosterDialog == null) {
				rosterDialog = new RosterDetailDialog(getContext(), rosterInfo);
			} else {
				rosterDialog.setRosterInfo(rosterInfo);
			}
			rosterDialog.show();
		}

	};

	private RosterDetailDialog rosterDialog;

	View.OnClickListener onShowGroupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popups are rebuilt on every click, so their widths come from the buttons'
			// current measured widths.
			setupGroupInfo();
			mWindowRole.showAsDropDown(btnShowSpinnerGroup);
		}

	};

	View.OnClickListener onSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tagStr = mTxtKeyword.getText().toString().trim();
			// A keyword that is empty after trimming triggers a toast and refocuses the field
			// instead of searching.
			if (TextUtils.isEmpty(tagStr)) {
				TipHelper.showToast("请输入搜索关键字！");
				mTxtKeyword.requestFocus();
			} else {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTxtKeyword.getWindowToken(), 0);

				try {
					// Search always asks for page 1 with groupId 0, ignoring any selected group.
					// The keyword is URL-encoded as UTF-8 into %s, so "Li Wei" is sent as
					// "Li+Wei".
					String format = AppConfig.getUrlNewRoster()
							+ "?pageNum=" + 1
							+ "&groupId=0" + "&employeeName=%s"
							+ "&meetingId=" + AppConfig.MEETING_ID;
					String url = String.format(format, URLEncoder.encode(
							tagStr, "UTF-8"));

					mIsAppend = false;
					currURL = url;
					new Thread(new MyRunnable(currURL)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A null activity means the fragment is detached. Late worker results are dropped
			// because every case touches views.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1002:
				// Changes the progress state only while no page has been loaded yet.
				if (null == mInfo) {
					mProgress.setState(0);
				}
				break;
			case 1022:
				// Before any page has loaded, the failure is shown through the progress
				// controller, whose retry listener reloads currURL. After that, only a toast
				// appears and the current list stays. Both paths end the pull-to-refresh
				// animation.
				if (mInfo == null) {
					mProgress.setState(1);

				} else {
					TipHelper.showToast("刷新失败，请确保网络正常后再重试一遍！");
				}
				mRefreshView.onRefreshComplete();
				break;
			case 1012:

				mProgress.setState(-1);
				mRefreshView.onRefreshComplete();
				// msg.obj is the BaseInfo<RosterInfo> built by MyRunnable.getRoster.
				showData((BaseInfo<RosterInfo>) msg.obj);

				break;
			case 1:
				// getGroup always puts the all-groups entry first, so a size above 1 means there
				// is at least one real group to filter by.
				if (mEmployeeGroupInfo.items.size() > 1) {
					setupGroupInfo();
				} else {
					btnShowSpinnerGroup.setVisibility(android.view.View.INVISIBLE);
				}
				break;

			}
			super.handleMessage(msg);
		}

		// Any exception while applying the page is swallowed. The refresh indicator has already
		// been completed and the previous list stays on screen.
		private void showData(BaseInfo<RosterInfo> info) {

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

	class MyGroupRunnable implements Runnable {

		@Override
		public void run() {
			getGroup();
		}
	}

	/**
	 * The URL is captured at construction, so later changes to currURL do not affect a load that
	 * is already running. Any exception from getRoster is reported as 1022.
	 */
	class MyRunnable implements Runnable {

		String url;

		public MyRunnable(String url) {
			super();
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

		private void getRoster() throws Exception {
			String jsonStr = null;
			// When online, an http URL is downloaded and a local URL is read from assets. The
			// response counts as valid only when its code field equals "0". refreshURL is updated
			// on this worker thread before the page is posted.
			if (AppConfig.getWebOnline()) {
				if (StringUtils.isHttpUrl(url)) {
					jsonStr = HttpLoader.getInstance(getActivity()).downloadString(
							url);
				} else if (StringUtils.isLocalUrl(url)) {
					jsonStr = new AssetsHelper(getActivity()).readAsString(
							StringUtils.extractLocalPath(url));
				}
				OtherInfo others = new OtherInfo(jsonStr);
				if (others.code.equals("0")) {
					refreshURL = others.refresh;
					RosterInfo rosterInfo = new RosterInfo(jsonStr);
					BaseInfo<RosterInfo> info = new BaseInfo<RosterInfo>(
							rosterInfo, others);
					Message msg = new Message();
					msg.what = 1012;
					msg.obj = info;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(1022);
				}
			} else {
				// When offline, the page comes from SQLManager, keyed by the URL and meeting id.
				BaseInfo<RosterInfo> info = SQLManager.getRoster(url,
						AppConfig.MEETING_ID);
				if (info == null) {
					// Throwing here sends control to the catch in run, which posts 1022.
					throw new Exception();
				} else {
					refreshURL = info.other.refresh;
					Message msg = new Message();
					msg.what = 1012;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}
		}

	}

	BCUListViewNoHeader.OnShowMoreListener onShowMoreListener = new BCUListViewNoHeader.OnShowMoreListener() {

		@Override
		public void onShowMore() {
			// With no loaded page or no next link, the loading footer is finished and disabled.
			// Otherwise the next link becomes currURL and the page is fetched in append mode.
			if (null == mInfo || !StringUtils.isNotEmpty(mInfo.other.next)) {
				mListView.onShowMoreComplete();
				mListView.setFooterEnable(false);
			} else {
				mIsAppend = true;
				currURL = mInfo.other.next;
				new Thread(new MyRunnable(currURL)).start();
			}
		}
	};

	// 更新或刷新时调用
	private void updateUI(BaseInfo<RosterInfo> info) {
		// Replaces the whole list. A new adapter and a right-in layout animation are applied on
		// every full load. With a next link the footer is enabled and wired to load-more; without
		// one it stays visible but disabled.
		mInfo = info;
		if (StringUtils.isNotEmpty(mInfo.other.next)) {
			mListView.setFooterEnable(true);
			mListView.setFooterVisiable(true);
			mListView.setOnShowMoreListener(onShowMoreListener);
		} else {
			mListView.setFooterEnable(false);
			mListView.setFooterVisiable(true);
		}

		mAdapter = new RosterAdapter(getActivity(), mInfo.data, mAsyncLoader);
		LayoutAnimationController controller = new LayoutAnimationController(
				AnimationUtils.loadAnimation(getActivity(), R.anim.right_in));
		mListView.setLayoutAnimation(controller);
		mListView.setAdapter(mAdapter);

		// The "last updated" header text comes from the time field of the page.
		mRefreshView.setHeaderLastUpdated(MyDateHelper.getUpdateTo(getActivity(),
				info.other.time));
	}

	// 将扩增数据显示在ListView中
	private void appendDataToListView(BaseInfo<RosterInfo> info) {
		// Clears the flag first so that the next page does not append unless load-more sets it
		// again.
		mIsAppend = false;
		// The new page's items go after the existing ones. The other block (next link, refresh
		// link, time) is replaced so that the next load-more follows the newest page's next link.
		mInfo.data.items.addAll(info.data.items);
		mInfo.other = info.other;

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
	 * Builds the three parallel lists, indexed by first-level position. For example, group "A"
	 * with gcount 5 and children B(2) and C(3) gives the label "A(5)", the second-level labels
	 * ["B(2)", "C(3)"] and the matching child id list.
	 */
	private void splitGroup() {

		firstLevelRegion.clear();
		mSecondLevelRegion.clear();
		mSecondLevelGroupIds.clear();
		for (int i = 0; i < mEmployeeGroupInfo.items.size(); i++) {
			EmployeeGroupInfo.ItemInfo itemInfo = mEmployeeGroupInfo.items
					.get(i);
			firstLevelRegion.add(itemInfo.groupName + "(" + itemInfo.gcount
					+ ")");

			List<EmployeeGroupInfo.ItemInfo> childGroups = mEmployeeGroupInfo.items.get(i).childGroups;
			ArrayList<String> menuStringList = new ArrayList<String>();
			ArrayList<Integer> groupIdList = new ArrayList<Integer>();
			for (int j = 0; j < childGroups.size(); j++) {
				menuStringList.add(childGroups.get(j).groupName + "("
						+ childGroups.get(j).gcount + ")");
				groupIdList.add(childGroups.get(j).groupId);
			}
			mSecondLevelRegion.add(menuStringList);
			mSecondLevelGroupIds.add(groupIdList);
		}
	}

	private void setupGroupInfo() {
		btnShowSpinnerGroup.setVisibility(View.VISIBLE);

		splitGroup();
		
		//第一颗筛选器
		ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_dropdown, firstLevelRegion);

		View menuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_role, null);
		ListView menuListView = (ListView) menuView
				.findViewById(R.id.window_role_listview);
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(onGroupSelectedListener);
		int menuWidth = btnShowSpinnerGroup.getWidth();
		int fixPX = 10;
		// Each first-level entry gets 60dp plus a fixed 10px in total. If dipToPx returns 120 for
		// 60dp and there are 4 entries, the height is 4 × 120 + 10 = 490px.
		int height = DensityUtils.dipToPx(getActivity(), 60) * menuAdapter.getCount() + fixPX;
		mWindowRole = new PopupWindow(menuView, menuWidth, height, true);
		mWindowRole.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_background));

		// 第二颗筛选器
		subMenuAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_dropdown, subMenueList);

		View subMenuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_role, null);
		ListView subMenuListView = (ListView) subMenuView
				.findViewById(R.id.window_role_listview);
		subMenuListView.setAdapter(subMenuAdapter);
		subMenuListView.setOnItemClickListener(onRegionSelectedListener);
		// The second popup is 30px wider than the region button.
		int subMenuWidth = mBtnRegion.getWidth() + 30;
		// 高度按第一级条目数计算
		int subItemHeight = DensityUtils.dipToPx(getActivity(), 60) * menuAdapter.getCount();
		mWindowRegion = new PopupWindow(subMenuView, subMenuWidth, subItemHeight, true);
		mWindowRegion.setBackgroundDrawable(getContext().getResources()
				.getDrawable(R.drawable.shape_simple_btn_bg));
	}

	AdapterView.OnItemClickListener onGroupSelectedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView item = (TextView) view;
			// The parent group's id is recorded, and its label is copied onto the group button,
			// before deciding whether a child must be chosen.
			mSelectGroupId = mEmployeeGroupInfo.items.get(position).groupId;
			btnShowSpinnerGroup.setText(item.getText().toString());

			Logger.d("TAG", String.valueOf(position));
			if (position >= 0 && position <= mSecondLevelRegion.size()) {
				subMenueList.clear();
				subMenuGroupIdList.clear();
				int size = mSecondLevelRegion.get(position).size();
				// An entry without children is final: the region is cleared, the popup closes, the
				// list reloads for that group, and any row highlighted earlier loses its
				// highlight.
				if (size == 0) {
					mSelectGroupId = mEmployeeGroupInfo.items.get(position).groupId;
					mSelectRegion = "";
					mWindowRole.dismiss();
					loadDataWhenRoleChange();
					if (null != mViewSelectedRole)
						mViewSelectedRole.setBackgroundColor(Color
								.parseColor("#00000000"));
				} else {
					// An entry with children copies its labels and ids into the sub-menu lists and
					// opens the second popup. The clicked row stays highlighted until a final
					// choice is made.
					for (int i = 0; i < size; i++) {
						subMenueList.add(mSecondLevelRegion.get(position).get(i));
						subMenuGroupIdList.add(mSecondLevelGroupIds
								.get(position).get(i));
					}
					subMenuAdapter.notifyDataSetChanged();
					mWindowRegion.showAsDropDown(mBtnRegion);
					mViewSelectedRole = view;
					mViewSelectedRole.setBackgroundColor(Color
							.parseColor("#82D0EC"));
				}
			} else {
				mSelectGroupId = mEmployeeGroupInfo.items.get(position).groupId;
				mSelectRegion = "";
				mWindowRole.dismiss();
				loadDataWhenRoleChange();
				if (null != mViewSelectedRole)
					mViewSelectedRole.setBackgroundColor(Color
							.parseColor("#00000000"));
			}

		}
	};

	AdapterView.OnItemClickListener onRegionSelectedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView item = (TextView) view;
			mSelectRegion = item.getText().toString().trim();

			// The child's id is taken from the same position in the parallel id list. Both popups
			// then close and the list reloads for that id.
			mSelectGroupId = subMenuGroupIdList.get(position);
			Logger.d("TAG", "subRegion=" + subMenueList.get(position)
					+ ",mSelectGroupId=" + mSelectGroupId);
			mWindowRegion.dismiss();
			mWindowRole.dismiss();
			loadDataWhenRoleChange();
		}
	};

	private void loadDataWhenRoleChange() {
		try {

			// Builds a page-1 URL for the selected group without a search keyword. With
			// mSelectGroupId 12, this gives "?pageNum=1&groupId=12&meetingId=" followed by the
			// meeting id.
			String format = AppConfig.getUrlNewRoster()
					+ "?pageNum=1" + "&groupId=%d"
					+ "&meetingId=" + AppConfig.MEETING_ID;
			String url = String
					.format(format, mSelectGroupId);

			mIsAppend = false;
			currURL = url;
			new Thread(new MyRunnable(currURL)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on a worker thread. When online it downloads the group list, and a failure there clears
	 * mEmployeeGroupInfo. It falls back to SQLManager when the list is still null or the app is
	 * offline.
	 */
	private void getGroup() {
		try {
			String responseData = null;
			if (AppConfig.getWebOnline()) {
				responseData = HttpLoader.getInstance(getActivity()).downloadString(
						AppConfig.getUrlEmployeeGroupList() + "?meetingId=" + AppConfig.MEETING_ID);
				mEmployeeGroupInfo = new EmployeeGroupInfo(responseData);
			}
		} catch (Exception e) {
			mEmployeeGroupInfo = null;
		}

		if (mEmployeeGroupInfo == null || !AppConfig.getWebOnline()) {
			BaseInfo<EmployeeGroupInfo> groupInfo = SQLManager
					.getGroupByMeetingId(AppConfig.MEETING_ID);
			mEmployeeGroupInfo = groupInfo != null ? groupInfo.data : null;
		}

		if (mEmployeeGroupInfo != null) {
			// Prepends an all-groups entry with id 0 whose count is the sum of the groups' counts.
			// For example, groups with counts 5 and 3 give an entry with count 8 at index 0.
			EmployeeGroupInfo.ItemInfo ItemInfo = new EmployeeGroupInfo.ItemInfo();
			ItemInfo.groupId = 0;
			ItemInfo.groupName = "全部代表团";
			int gCount = 0;

			for (int i = 0; i < mEmployeeGroupInfo.items.size(); i++) {
				gCount += mEmployeeGroupInfo.items.get(i).gcount;
			}
			ItemInfo.gcount = gCount;
			mEmployeeGroupInfo.items.add(0, ItemInfo);
			mHandler.sendEmptyMessage(1);
		}
		else{
			// A failed group load posts the same 1022 code as a roster failure, so it can show the
			// failure state if no roster page has loaded yet.
			mHandler.sendEmptyMessage(1022);
		}
	}
}
