/*
 * Hosts the meeting screen: a side menu fragment reports item selections through the callback, and
 * this activity stacks one file, roster and feedback fragment in a single container, hiding all
 * but the current one. updateFragmentList must run before onItemSelected, because selection only
 * changes which of the already added fragments is visible and reuses the fields that method set. A
 * network receiver registered during creation keeps the connection label current, alongside a
 * headset receiver, and both are released in onDestroy. onResume also refreshes the connection
 * label and shows the battery level held in AppConfig.
 */
package com.garvetro.meeting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.MeetingSeletcePopupWindow;
import com.garvetro.meeting.fragment.FeedbackFragment;
import com.garvetro.meeting.fragment.FileExplorerFragment;
import com.garvetro.meeting.fragment.MenuFragment;
import com.garvetro.meeting.fragment.RosterFragment;
import com.garvetro.meeting.helper.HeadsetPlugReceiver;
import com.garvetro.meeting.helper.TextUtils;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.MenuInfo.ItemInfo;
import com.test.DensityUtil;
import com.test.HttpLoader;
import com.garvetro.meeting.helper.WifiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：左侧为{@link MenuFragment}菜单，右侧显示所选菜单项对应的界面。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MenuFragment.Callbacks {
	/**
	 * Intent extra key for the sign code; initView reads it with a default of 0 and passes it to
	 * the menu fragment.
	 */
	public static final String FLAG_SIGN_CODE = "sign_code";
	/**
	 * 当前显示的的fragment.
	 */
	Fragment mCurrFragment = null;

	/**
	 * The roster, feedback and file fragments are nulled and recreated by updateFragmentList, so
	 * each stays null until that method has run with a matching folder type.
	 */
	RosterFragment mRosterfragment = null;
	private FeedbackFragment mFeedBackFragment;

	FileExplorerFragment mFileExplorerFragment = null; // 文件资源

	HeadsetPlugReceiver mHeadsetPlugReceiver;
	MenuFragment menuFragment;

	/**
	 * Every fragment currently added to the detail container; switchFragment hides all of them
	 * before showing one, and updateFragmentList removes all of them before rebuilding.
	 */
	List<Fragment> fragments;
	HttpLoader loader = null;
	/**
	 * Created on the first menu-button click and reused afterwards; the Wi-Fi receiver refreshes
	 * its list only once it exists.
	 */
	MeetingSeletcePopupWindow rightMenu;
	private TextView btnMenu;
	TextView title, powerNum, wifiName;
	private TextView tvQuit;
	WifiHelper wifiHelper;
	CurrentConneReceiver currentConneReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 设置自动静音
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to volume 0 with no flags, so the screen opens muted and no volume
		// panel appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		fragments = new ArrayList<Fragment>();
		title = (TextView) findViewById(R.id.main_title);
		// The title is sized after layout because its measured width is 0 before the first layout
		// pass; the listener stays registered, so the size is recomputed on every global layout.
		title.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						TextUtils.adjustTvTextSize(title,
								title.getMeasuredWidth(),
								AppConfig.MEETING_NAME);

					}
				});
		btnMenu = (TextView) findViewById(R.id.btn_menu);
		
		//当前网络状况监听
		currentConneReceiver = new CurrentConneReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Connectivity and Wi-Fi on/off broadcasts both go to one inner receiver that writes
		// straight into wifiName.
		registerReceiver(currentConneReceiver, filter);
		
		// 获取侧边菜单fragment并传入签到码
		menuFragment = (MenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.item_list);
		// Defaults to 0 when the launching intent carries no sign code.
		int signCode = getIntent().getIntExtra(FLAG_SIGN_CODE, 0);
		menuFragment.setSignCode(signCode);
		powerNum = (TextView) findViewById(R.id.tv_power);
		wifiName = (TextView) findViewById(R.id.tv_wifi_name);
		tvQuit=(TextView) findViewById(R.id.tv_quit);
		btnMenu.setOnClickListener(this);
		tvQuit.setOnClickListener(this);
		// Must exist before onResume calls refreshConneState, which reads the SSID through it.
		wifiHelper = new WifiHelper(this);
		// 监听耳机是否插入
		mHeadsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		MainActivity.this.registerReceiver(mHeadsetPlugReceiver, intentFilter);
		loader = HttpLoader.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshConneState();
		// 更新当前电量
		if (AppConfig.BATTERY_TOTAL != 0 && AppConfig.BATTERY_CURRENT != 0) {
			// Integer arithmetic truncates the percentage: current 37 of total 50 gives 3700 / 50
			// = 74, shown as " 74% ". Requiring both values to be non-zero also keeps the divisor
			// from being zero.
			int power = AppConfig.BATTERY_CURRENT * 100 / AppConfig.BATTERY_TOTAL;
			powerNum.setText(" " + power + "% ");
		} else {
			powerNum.setText("未获取到电量");
		}
	}

	/**
	 * 刷新网络连接情况
	 */
	private void refreshConneState() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; network types other than Wi-Fi and mobile
		// leave the previous label unchanged.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			wifiName.setText("无连接");
		} else {
			// 获取当前网络的类型
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// Quotation marks around the SSID are removed, so a value of "Office" with quotes
				// is shown as Office.
				String ssid = wifiHelper.getWifiInfo().getSSID().replace("\"", "");
				wifiName.setText(ssid);
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				wifiName.setText("移动网络");
			}
		}
	}

	/**
	 * 当前网络状况广播接收
	 * 
	 */
	class CurrentConneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case ConnectivityManager.CONNECTIVITY_ACTION:
				connStateChange(intent);
				break;
			case WifiManager.WIFI_STATE_CHANGED_ACTION:
				wifiStateChange(intent);
			}
		}

		/**
		 * 处理wifi开关状态变化
		 */
		private void wifiStateChange(Intent intent) {
			// A missing extra falls back to WIFI_STATE_UNKNOWN, which shows the unknown label.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				wifiName.setText("wifi已关闭");
				if(rightMenu!=null){
					// The popup's Wi-Fi list is refreshed only on the settled disabled and enabled
					// states, not on the transitional ones.
					rightMenu.updateWifiList();
				}
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				wifiName.setText("wifi正关闭");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				wifiName.setText("wifi已打开");
				wifiName.setText((wifiHelper.getWifiInfo().getSSID().replace("\"", "")));
				if(rightMenu!=null){
					rightMenu.updateWifiList();
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				wifiName.setText("wifi正在打开");
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				wifiName.setText("wifi未知");
				break;
			}

		}

		/**
		 * 处理网络连接变化
		 */
		private void connStateChange(Intent intent) {
			// The network described by the broadcast is used rather than a fresh query; types
			// other than Wi-Fi and mobile leave the label unchanged.
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				wifiName.setText(wifiHelper.getWifiInfo().getSSID().replace("\"", ""));
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				wifiName.setText("移动网络");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases both receivers registered in initView; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(mHeadsetPlugReceiver);
		unregisterReceiver(currentConneReceiver);
		super.onDestroy();
	}

	/**
	 * 改变主界面的显示视图
	 * 
	 * @param folderList
	 */
	public void updateFragmentList(List<ItemInfo> folderList) {
		// All removals and additions go into one transaction, so the old meeting's fragments leave
		// and the new ones arrive on a single commit.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 移除上一个会议的界面
		for (int i = 0; i < fragments.size(); i++) {
			transaction.remove(fragments.get(i));
		}
		// Clearing the fields first lets the null checks below admit exactly one fragment per type
		// from the new list.
		mRosterfragment = null;
		mFileExplorerFragment = null;
		mFeedBackFragment = null;
		fragments.clear();
		// Folder type 0 becomes a file explorer, 1 a roster and 3 a feedback page; other types add
		// nothing. Repeats are skipped: types 0, 0, 1 yield one file fragment carrying the first
		// item's arguments and one roster fragment.
		for (int i = 0; i < folderList.size(); i++) {
			ItemInfo folderInfo = folderList.get(i);
			switch (folderInfo.folderType) {
			case 0:// 文件资源
				if (mFileExplorerFragment == null) {
					Bundle arguments = new Bundle();
					arguments.putSerializable("itemInfo", folderInfo);
					mFileExplorerFragment = new FileExplorerFragment();
					mFileExplorerFragment.setArguments(arguments);
					fragments.add(mFileExplorerFragment);
					transaction.add(R.id.item_detail_container,
							mFileExplorerFragment);
				}
				break;
			case 1:// 签到
				if (mRosterfragment == null) {
					mRosterfragment = new RosterFragment();
					fragments.add(mRosterfragment);
					transaction.add(R.id.item_detail_container,
							mRosterfragment);
				}
				break;
			case 3: // 意见反馈
				if(mFeedBackFragment == null) {
					mFeedBackFragment = new FeedbackFragment();
					fragments.add(mFeedBackFragment);
					transaction.add(R.id.item_detail_container, mFeedBackFragment);
				}
				break;
			}
		}
		// 显示第一个fragment.
		if (fragments.size() > 0) {
			// The first fragment in list order becomes current; switchFragment builds and commits
			// its own hide/show transaction here, before the transaction that adds the fragments
			// is committed below.
			mCurrFragment = fragments.get(0);
			switchFragment();
		}
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Back goes first to a current file explorer so its directory navigation can consume it;
		// only when it declines does the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//事件是上一层，由目录所在Fragment处理
			if (mCurrFragment instanceof  FileExplorerFragment && ((FileExplorerFragment)mCurrFragment).onKeyDown(keyCode, event)) {
				isHandle = true;
			} else {
				// 事件不是上一层，由主界面关闭程序
				isHandle = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			 // The menu key opens the about dialog and reports the key as consumed.
			 showSettingDialog();
			 isHandle = true;
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * 显示关于软件对话框
	 */
	private void showSettingDialog() {
		TipHelper.showAboutSoftDialog(this);
	}

	/**
	 * fragment逻辑演示
	 * 
	 * @param view
	 */
	public void onButtonClick(View view) {
		// This new feedback fragment is not put in the fragments list, so switchFragment neither
		// hides nor shows it.
		mCurrFragment = new FeedbackFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container, mCurrFragment).commit();
	}

	/**
	 * 点击菜单项时切换对应界面
	 */
	@Override
	public void onItemSelected(ItemInfo itemInfo) {
		// Roster and feedback selections only change visibility and rely on the fragments created
		// by updateFragmentList; folder type 2 opens a separate seat screen instead.
		if (itemInfo.folderType == 1) { // 签到
			if (!(mCurrFragment instanceof RosterFragment)) {
				mCurrFragment = mRosterfragment;
				// 切换fragment
				switchFragment();
			}
		} else if (itemInfo.folderType == 2) { // 座位表
			// 开启座位表界面
			startActivity(new Intent(this, SeatActivity.class));
		} else if (itemInfo.folderType == 3) { // 意见反馈
			if (!(mCurrFragment instanceof  FeedbackFragment)) {
				mCurrFragment = mFeedBackFragment;
				// 切换fragment
				switchFragment();
			}
		} else {
			// 刷新文件、资料界面
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemInfo", itemInfo);
			// Every folder type other than 1, 2 and 3 is handled as a file folder here, with type
			// 5 passed to setTile as true.
			mFileExplorerFragment.setTile(itemInfo.folderType == 5);
			// 当前是文件、资料界面则不切换，直接刷新界面
			if (mCurrFragment instanceof FileExplorerFragment) {
				Log.d("test", "页面重用了");
				((FileExplorerFragment) mCurrFragment).refreshView(bundle);
			} else {
				// 当前不是文件、资料界面则切换为文件、资料界面
				mCurrFragment = mFileExplorerFragment;
				// Refreshing before showing means the explorer already holds the new folder when
				// it becomes visible.
				mFileExplorerFragment.refreshView(bundle);
				// 切换fragment
				switchFragment();
			}
		}
	}

	/**
	 * 切换fragment
	 */
	private void switchFragment() {
			// Hides every listed fragment, then shows the one matching the current fragment's
			// type; if the current fragment matches none, everything stays hidden.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				transaction.hide(fragments.get(i));
			}
			if (mCurrFragment instanceof RosterFragment) {
				transaction.show(mRosterfragment);
			} else if (mCurrFragment instanceof FileExplorerFragment) {
				transaction.show(mFileExplorerFragment);
			}else if(mCurrFragment instanceof FeedbackFragment){
				transaction.show(mFeedBackFragment);
			}
			transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quit:
			finish();
			break;
		case R.id.btn_menu:
			if(rightMenu==null){
				// The popup is kept in the field, so later clicks show the same instance.
				rightMenu=new MeetingSeletcePopupWindow(this, true);
			}
			// Anchored to the menu button and offset 5 dp downward, converted to pixels for the
			// screen density.
			rightMenu.show(btnMenu, 0, DensityUtil.dp2px(this, 5.0F));
			break;
		}
	}

}
