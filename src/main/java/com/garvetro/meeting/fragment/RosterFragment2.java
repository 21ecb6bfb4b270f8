/*
 * Shows a searchable roster list that can be filtered by role and region through two popup menus.
 * Each load runs on a new worker thread (MyRunnable), which posts integer message codes to
 * mHandler so all view work happens on the main thread. On code 1 the handler builds both popups
 * from mRoleInfo; roster pages either replace the list (updateUI) or extend it
 * (appendDataToListView), depending on mIsAppend. currURL always holds the most recent request so
 * the retry button can repeat it; filters, search, paging and pull-to-refresh each overwrite it
 * before starting a thread.
 */
package com.garvetro.meeting.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.garvetro.meeting.activity.RosterDetailActivity;
import com.garvetro.meeting.adapter.RosterAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.helper.DatabaseManager;
import com.garvetro.meeting.helper.SQLManager;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.RoleInfo;
import com.garvetro.meeting.info.RosterInfo;
import com.test.ProgressController;
import com.test.HttpLoader;
import com.test.DensityUtils;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RosterFragment2 extends Fragment {
	RosterAdapter mAdapter;
	PullToRefreshListView2 mRefreshView;
	BCUListViewNoHeader mListView = null;
	Button mBtnSearch = null;
	Button mBtnRole;
	Button mBtnRegion;
	EditText mTxtKeyword = null;
	AsyncLoader mAsyncLoader;
	ProgressController mProgress;
	/**
	 * The last requested URL. Retry reruns it, and role changes, search, show-more and refresh
	 * each replace it first.
	 */
	String currURL = AppConfig.getUrlRoster() + "?pageNum=1&roleId=0";
	/**
	 * Never reassigned in the shown code, so pull-to-refresh always returns to page 1 with
	 * roleId=0 and drops any filter or keyword.
	 */
	String refreshURL = AppConfig.getUrlRoster() + "?pageNum=1&roleId=0";
	/**
	 * Set true only by show-more. showData reads it to choose between appending and replacing. It
	 * is cleared again by appendDataToListView and loadDataWhenRoleChange.
	 */
	boolean mIsAppend = false;
	/**
	 * Cached after the first successful load; getRole reuses it instead of downloading again.
	 */
	RoleInfo mRoleInfo = null;
	/**
	 * The data currently shown, with later pages merged into it. It stays null until the first
	 * page is displayed, and the handler uses that null to choose a full-screen state over a
	 * toast.
	 */
	BaseInfo<RosterInfo> mInfo = null;
	private static final String TAG = "RosterFragment2";
	
	
	/**
	 * Both are built in showRole. The region popup opens from the role listener when the chosen
	 * role has sub entries.
	 */
	PopupWindow mWindowRole,mWindowRegion;
	/**
	 * The role row highlighted while its region sub menu is open. It is reset to transparent when
	 * a role without a sub menu is picked.
	 */
	View mViewSelectedRole = null;
	ArrayAdapter<String> subMenuAdapter;
	
	
	@Override
	public void onPause() {
		PageTracker.track(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		PageTracker.track(getActivity());
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_roster2, null);
		view.setBackgroundColor(getResources().getColor(R.color.background));

		ViewStub stub = (ViewStub) view.findViewById(R.id.progress_layout);
		mProgress = new ProgressController(getActivity());
		// The retry listener passed here reruns currURL.
		mProgress.initView(stub, onRetryClickListener);

		mTxtKeyword = (EditText) view
				.findViewById(R.id.fragment_roster_edittext);
		mBtnSearch = (Button) view.findViewById(R.id.fragment_roster_search);
		mBtnRole = (Button) view.findViewById(R.id.fragment_roster_group);
		mBtnRegion = (Button) view.findViewById(R.id.fragment_roster_region);
		mRefreshView = (PullToRefreshListView2) view
				.findViewById(R.id.fragment_task_record_listview);
		mListView = mRefreshView.getRefreshableView();
		mListView.setOnItemClickListener(onRosterItemClickListener);
		// The footer stays hidden until updateUI sees whether a next page exists.
		mListView.setFooterVisiable(false);

		// Only pull-down refresh is enabled; further pages come through the footer's show-more
		// callback.
		mRefreshView.setMode(PullToRefreshBase.b.PULL_DOWN_TO_REFRESH);
		mRefreshView.setOnRefreshListener(onRefreshListener);
		mBtnSearch.setOnClickListener(onSearchListener);
		mBtnRole.setOnClickListener(onShowRoleListener);
		
		mAsyncLoader = new AsyncLoader(getActivity(),
				getString(R.string.roster_cache));

		DatabaseManager.initManager(getActivity());
		// The first load runs off the main thread; its results arrive through mHandler.
		new Thread(new MyRunnable(currURL)).start();
		
		// Sub regions per role index (index - 1); an empty entry means no sub menu
		subRegion = new String[][] {
				new String[] {},
				new String[] { "全部1", "生活1", "购物1" },
				new String[] { "全部2", "生活2", "购物2" }, };
		return view;
	}
	/**
	 * Row index i uses subRegion[i - 1]. For example, index 2 gives three entries and opens the
	 * region popup, index 1 gives an empty entry and loads at once, and index 0 or any index above
	 * 3 skips the lookup.
	 */
	String[][] subRegion;;
	/**
	 * Called from the handler on message 1, so it runs on the main thread. It labels each role as
	 * "name(count)" in list order, which the role listener relies on when it maps a tapped
	 * position back to mRoleInfo.items. It sizes the popups from the button widths, so a button
	 * that has not been laid out yet gives width 0.
	 */
	private void showRole() {
		String[] roles = new String[mRoleInfo.items.size()];
		for (int i = 0; i < mRoleInfo.items.size(); i++) {
			RoleInfo.ItemInfo info = mRoleInfo.items.get(i);
			roles[i] = info.roleName + "(" + info.rcount + ")";
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_dropdown, roles);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_role, null);
		ListView listview = (ListView) view
				.findViewById(R.id.window_role_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onRoleSelectedListener);
		
		int width = mBtnRole.getWidth();
		int x = 10;
		// Popup height: one 60dp row per role plus padding
		int height = DensityUtils.dp2px(getActivity(), 60) * adapter.getCount()
				+ x;
		mWindowRole = new PopupWindow(view, width, height, true);
		mWindowRole.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_background));

		

		// Backed by subMenueList, which the role listener refills before calling
		// notifyDataSetChanged.
		subMenuAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_dropdown, subMenueList);
		View view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_role, null);
		ListView listview2 = (ListView) view2
				.findViewById(R.id.window_role_listview);
		listview2.setAdapter(subMenuAdapter);
		listview2.setOnItemClickListener(onRegionSelectedListener);
	
		
		// Uses the same row-count formula as the role popup, with 20 px of padding and the width
		// widened by 30 px.
		int width2 = mBtnRegion.getWidth() + 30;
		int y = 20;
		int height2 = DensityUtils.dp2px(getActivity(), 60)
				* adapter.getCount() + y;
		mWindowRegion = new PopupWindow(view2, width2, height2, true);
		mWindowRegion.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_background));
		
	}

	/**
	 * Any exception thrown by the loaders is turned into message 1022 so the handler can show the
	 * failure.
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
				getRole();
				getRoster();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1022);
			}
		}

		private void getRoster() {
		}

		/**
		 * When roles are already cached it only reposts message 1, which rebuilds both popups. A
		 * download or parse failure leaves mRoleInfo null so the SQLManager cache is tried next.
		 * Message 1 is posted only if one of the sources produced roles, so the role button stays
		 * inert otherwise.
		 */
		private void getRole() {
			if (mRoleInfo != null) {
				mHandler.sendEmptyMessage(1);
				return;
			}
			try {
				String data = "";
				// Offline, data stays empty and no parse happens, which goes straight to the local
				// fallback.
				if (AppConfig.getWebOnline()) {
					data = HttpLoader.getInstance(getActivity())
							.downloadString(AppConfig.getUrlGetRole());
					mRoleInfo = new RoleInfo(data);
				}
			} catch (Exception e) {
				mRoleInfo = null;
			}

			// Fall back to the locally cached roles
			if (mRoleInfo == null) {
				mRoleInfo = SQLManager.getRole().data;
			}

			if (mRoleInfo != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Both callers set mSelectRegion before this runs, so the equals call never sees its initial
	 * null. For example, role 3 with region "生活1" requests
	 * ?pageNum=1&roleId=3&delegation=<UTF-8-encoded region>. The catch-all label is turned into an
	 * empty delegation first.
	 */
	private void loadDataWhenRoleChange() {
		try {
			if(mSelectRegion.equals("全部代表团")){
				mSelectRegion = "";
			}
			String url = String.format(AppConfig.getUrlRoster()
					+ "?pageNum=1&roleId=%d&delegation=%s", mSelectRole,URLEncoder.encode(mSelectRegion, "UTF-8"));
			// A filter change always starts a fresh first page, so the result must replace the
			// list rather than extend it.
			mIsAppend = false;
			currURL = url;
			new Thread(new MyRunnable(currURL)).start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Role 2 is the default until a role row is tapped; mSelectRegion stays null until then.
	 */
	int mSelectRole = 2;
	String mSelectRegion = null;
	ArrayList<String> subMenueList = new ArrayList<String>();
	AdapterView.OnItemClickListener onRoleSelectedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			TextView tv = (TextView) view;
			// The tapped position indexes mRoleInfo.items directly, which matches the label order
			// built in showRole.
			mSelectRole = mRoleInfo.items.get(index).roleId;
			mBtnRole.setText(tv.getText().toString());
			Logger.d("TAG", String.valueOf(index));
			if (index > 0 && index <= subRegion.length) {
				subMenueList.clear();
				int count = subRegion[index - 1].length;
				if (count == 0) {
					mSelectRole = mRoleInfo.items.get(index).roleId;
					mSelectRegion = "";
					mWindowRole.dismiss();
					loadDataWhenRoleChange();
					if (mViewSelectedRole != null)
						mViewSelectedRole.setBackgroundColor(Color
								.parseColor("#00000000"));
				} else {
					for (int i = 0; i < count; i++) {
						subMenueList.add(subRegion[index - 1][i]);
					}
					// The role popup stays open while the region popup drops down under the region
					// button, and the tapped role row is highlighted.
					subMenuAdapter.notifyDataSetChanged();
					mWindowRegion.showAsDropDown(mBtnRegion);
					mViewSelectedRole = view;
					mViewSelectedRole.setBackgroundColor(Color
							.parseColor("#82D0EC"));
				}
			} else {
				mSelectRole = mRoleInfo.items.get(index).roleId;
				mSelectRegion = "";
				mWindowRole.dismiss();
				loadDataWhenRoleChange();
				if (mViewSelectedRole != null)
					mViewSelectedRole.setBackgroundColor(Color
							.parseColor("#00000000"));
			}
		}
	};

	

	/**
	 * Uses the tapped row's text as the region and the role chosen earlier. It closes both popups,
	 * then reloads.
	 */
	AdapterView.OnItemClickListener onRegionSelectedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			TextView tv = (TextView) view;
			mSelectRegion = tv.getText().toString().trim();
			Logger.d("TAG", "subRegion=" + subMenueList.get(index));
			mWindowRegion.dismiss();
			mWindowRole.dismiss();
			loadDataWhenRoleChange();
		}
	};

	/**
	 * Builds a new adapter on each call. The footer stays visible either way but is enabled, with
	 * show-more attached, only when the page reports a non-empty next URL.
	 */
	private void updateUI(BaseInfo<RosterInfo> info) {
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
		LayoutAnimationController lac = new LayoutAnimationController(
				AnimationUtils.loadAnimation(getActivity(), R.anim.right_in));
		mListView.setLayoutAnimation(lac);
		mListView.setAdapter(mAdapter);

		mRefreshView.setHeaderLastUpdated(MyDateHelper.getUpdateTo(getActivity(),
				info.other.time));
	}

	PullToRefreshBase.e<BCUListViewNoHeader> onRefreshListener = new PullToRefreshBase.e<BCUListViewNoHeader>() {
		@Override
		public void onRefresh(PullToRefreshBase<BCUListViewNoHeader> refreshView) {
			currURL = refreshURL;
			new Thread(new MyRunnable(currURL)).start();
		}
	};

	View.OnClickListener onRetryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(new MyRunnable(currURL)).start();
		}
	};

	/**
	 * Looks the row up by the adapter's item id, not by position, so that id must equal the index
	 * into mInfo.data.items.
	 */
	AdapterView.OnItemClickListener onRosterItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			RosterInfo.ItemInfo info = mInfo.data.items.get((int) id);
			Intent intent = new Intent(getActivity(), RosterDetailActivity.class);
			intent.putExtra("extra_roster", info);
			startActivity(intent);
		}
	};

	/**
	 * Before roles arrive, mWindowRole is null and the tap is ignored.
	 */
	View.OnClickListener onShowRoleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mWindowRole != null) {
				mWindowRole.showAsDropDown(v);
			} 
				
			
		}
	};
	View.OnClickListener onSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String keyword = mTxtKeyword.getText().toString().trim();
			// An empty or whitespace-only keyword shows a toast and refocuses the field without
			// loading.
			if (TextUtils.isEmpty(keyword)) {
				TipHelper.showToast("请输入搜索关键字！");
				mTxtKeyword.requestFocus();
			} else {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTxtKeyword.getWindowToken(), 0);
				try {
					// A search resets filters in the URL: role 0, blank delegation, and the
					// encoded keyword as employeeName.
					String url = String.format(
							AppConfig.getUrlRoster()
									+ "?pageNum=1&delegation=&roleId=0&employeeName=%s",
							URLEncoder.encode(keyword, "UTF-8"));
					currURL = url;
					new Thread(new MyRunnable(currURL)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * With no data yet or no next URL, it ends the footer's loading state and disables it.
	 * Otherwise it marks the load as an append and requests the server-given next URL exactly as
	 * received.
	 */
	BCUListViewNoHeader.OnShowMoreListener onShowMoreListener = new BCUListViewNoHeader.OnShowMoreListener() {
		@Override
		public void onShowMore() {
			if (mInfo == null) {
				mListView.onShowMoreComplete();
				mListView.setFooterEnable(false);
				return;
			}
			if (StringUtils.isNotEmpty(mInfo.other.next)) {
				mIsAppend = true;
				currURL = mInfo.other.next;
				new Thread(new MyRunnable(currURL)).start();
			} else {
				mListView.onShowMoreComplete();
				mListView.setFooterEnable(false);
			}
		}
	};

	/**
	 * Runs on the main thread and drops messages once the fragment is detached, since
	 * getActivity() is then null.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (getActivity() == null)
				return;

			// 1: roles loaded, 1002: loading, 1012: roster loaded, 1022: load failed
			switch (msg.what) {
			case 1:
				showRole();
				break;
			case 1002:
				// The full-screen progress state is shown only while nothing is displayed yet.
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
				// A failure with nothing shown switches to the full-screen retry state; with a
				// list already shown it only shows a toast.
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

	/**
	 * Only reached after show-more has confirmed that mInfo is non-null. The new items are
	 * appended to the existing list, and the new page's paging info replaces the old, so the next
	 * show-more follows the newest next URL.
	 */
	private void appendDataToListView(BaseInfo<RosterInfo> info) {
		mIsAppend = false;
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
}
