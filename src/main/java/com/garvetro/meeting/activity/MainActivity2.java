/*
 * Runs a variant of the main meeting screen that swaps fragments by replacing the detail container
 * and signs the user in from the device location. A sign-in click starts the location client with
 * periodic updates; the listener waits for the second non-null fix, and doSigned stores it, stops
 * the client and starts a background thread that sends the meeting ID, MAC and location to the
 * sign-in URL. The thread reports the outcome through mHandler, which shows a toast on the main
 * thread. Each onResume clears three cache folders and applies the configured screen orientation.
 */
package com.garvetro.meeting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.SettingDialog;
import com.garvetro.meeting.fragment.FeedbackFragment;
import com.garvetro.meeting.fragment.FileExplorerFragment;
import com.garvetro.meeting.fragment.MenuFragment;
import com.garvetro.meeting.fragment.RosterFragment;
import com.garvetro.meeting.fragment.RosterFragment2;
import com.garvetro.meeting.helper.HeadsetPlugReceiver;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.MenuInfo.ItemInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.office.FloatButton;
import com.test.BdLocationListener;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LocationClient;
import com.test.LocationClientOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 主界面：左侧为{@link MenuFragment}菜单，右侧显示所选菜单项对应的界面，并支持定位签到。
 */
public class MainActivity2 extends FragmentActivity implements
		MenuFragment.Callbacks {
	LinearLayout mTopLayout = null;
	/**
	 * 当前显示的的fragment.
	 */
	Fragment mCurrFragment = null;

	/**
	 * 签到的fragment
	 */
	RosterFragment mRosterfragment = null;

	RosterFragment2 mRosterfragment2 = null;
	FileExplorerFragment mFileExplorerFragment = null; // 文件资源

	FeedbackFragment mFeedbackFragment = null;

	HeadsetPlugReceiver mHeadsetPlugReceiver;
	public FloatButton mFloatButton = null;
	private Button mMeetingSigned = null;
	private Button mNewFilesBtn = null;
	LocationClient mLocationClient = null;
	/**
	 * Registered with the location client when sign-in starts and unregistered whenever sign-in
	 * ends, is cancelled or the activity is destroyed.
	 */
	BdLocationListener myListener = new MyLocationListener();
	/**
	 * Set to false when a sign-in starts and to true when it ends or is cancelled.
	 */
	boolean isCancelSigned = false;
	/**
	 * Counts non-null fixes since the last sign-in click; signing happens from the second one on.
	 */
	int locationCount = 0;
	HttpLoader loader = null;
	/**
	 * MAC address sent with each sign-in request, read once in onCreate.
	 */
	private String useMac = "";
	/**
	 * Location snapshot read by the sign-in thread, written by doSigned just before that thread is
	 * started.
	 */
	private double mLatitude,mLongitude;
	private String mAddress = "";
	/**
	 * 当前的URL地址
	 */
	String currURL;
	/**
	 * Message codes posted by the sign-in thread; mHandler ignores any other code.
	 */
	private static final int MSG_CANNOT_SIGNED = 200000;
	private static final int MSG_SUCCESS_SIGNED = 0x493e0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from turning off while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		mFloatButton = new FloatButton(getApplicationContext(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = getIntent();
						// CLEAR_TOP removes any activities above this one in the task when the
						// button relaunches it with its own intent.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						mFloatButton.hide();
					}
				});
		
		// 设置自动静音
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Music volume is forced to 0 with no flags, so no volume panel appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// 监听耳机是否插入
		mHeadsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		MainActivity2.this.registerReceiver(mHeadsetPlugReceiver, intentFilter);
	
		TextView meetingName = (TextView) findViewById(R.id.main_title);
		meetingName.setText(AppConfig.MEETING_NAME);
		loader = HttpLoader.getInstance(this);
		useMac = AppConfig.getMacByWifiOrLocal(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoordType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setNeedAddress(true);// 返回的定位结果包含地址信息
		// The client is configured here but not started; it runs only from a sign-in click until
		// doSigned, cancellation or destruction.
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.setLocOption(option);
		
		mNewFilesBtn = (Button) findViewById(R.id.btn_new_files);
		// The shared listener also handles the sign-in button id, though only the new-files button
		// is attached here.
		mNewFilesBtn.setOnClickListener(onSignedClickListener);
	}

	@Override
	protected void onResume() {
		TextView meetingName = (TextView) findViewById(R.id.main_title);
		meetingName.setText(AppConfig.MEETING_NAME);
		
		//清除所有缓存
		FileManager fileManager = new FileManager(MainActivity2.this, getString(R.string.image_cache));
		// One FileManager empties three cache subdirectories in turn by switching its subdirectory
		// between deletions.
		fileManager.deleteAll();
		fileManager.setSubDir(getString(R.string.text_cache));
		fileManager.deleteAll();
		fileManager.setSubDir(getString(R.string.url_cache));
		fileManager.deleteAll();
		
		mFloatButton.hide();
		
		// A setting of 0 requests landscape and 1 portrait, each only when it is not already
		// requested; other values leave the orientation alone.
		if (AppConfig.MAIN_PAGE_SCREEN_ORIENTATION == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (AppConfig.MAIN_PAGE_SCREEN_ORIENTATION == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mHeadsetPlugReceiver);
		// Stopping location updates is wrapped so a failure there is only logged and
		// super.onDestroy still runs.
		try {
			isCancelSigned = true;
			mLocationClient.stop();
			mLocationClient.unregisterLocationListener(myListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//事件是上一层，由目录所在Fragment处理
			if (mCurrFragment instanceof  FileExplorerFragment && ((FileExplorerFragment)mCurrFragment).onKeyDown(keyCode, event)) {
				isHandle = true;
			} else {
				//事件不是上一层，返回启动界面
				Intent intent = new Intent(this, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				isHandle = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU){
			showSettingDialog();
			isHandle = true;
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * 显示或取消设置对话框
	 */
	private void showSettingDialog() {
		try {
			// The same dialog instance is toggled: a showing dialog is dismissed, a hidden one is
			// shown.
			SettingDialog cd = SettingDialog.getInstance();
			if (cd.isShowing()) {
				cd.dismiss();
			} else {
				cd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * fragment逻辑演示
	 * 
	 * @param view
	 */
	public void onButtonClick(View view) {
		mCurrFragment = new FeedbackFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container, mCurrFragment).commit();
	}

	/**
	 * 点击菜单项时切换对应界面
	 */
	@Override
	public void onItemSelected(ItemInfo itemInfo) {
		// The roster fragment is created once and reused, while feedback gets a new fragment on
		// each selection; both replace the container's content.
		if (itemInfo.folderType == 1) { // 签到
			if (!(mCurrFragment instanceof RosterFragment)) {
				if (mRosterfragment == null) {
					mRosterfragment = new RosterFragment();
				}
				mCurrFragment = mRosterfragment;
				// 加载签到界面
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.item_detail_container, mCurrFragment)
						.commit();
			}
		} else if (itemInfo.folderType == 2) { // 座位表
			// 座位表在此界面不做处理
		} else if(itemInfo.folderType == 3){
			mCurrFragment = new FeedbackFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container, mCurrFragment).commit();
		} else {
			// 刷新文件、资料界面
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemInfo", itemInfo);
			// An explorer already on screen is refreshed in place; otherwise the kept explorer
			// receives the folder as its arguments before replacing the container's content.
			if (mCurrFragment instanceof FileExplorerFragment) {
				((FileExplorerFragment) mCurrFragment).refreshView(bundle);
			} else {
				if (mFileExplorerFragment == null) {
					mFileExplorerFragment = new FileExplorerFragment();
				}
				mCurrFragment = mFileExplorerFragment;
				mCurrFragment.setArguments(bundle);
				// 加载文件、资源界面
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.item_detail_container, mCurrFragment)
						.commit();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MainActivity2.this == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CANNOT_SIGNED:
				TipHelper.showToast("抱歉，签到失败，请检查是否连接上wifi！");
				break;
			case MSG_SUCCESS_SIGNED:
				mMeetingSigned.setText("已签到");
				TipHelper.showToast("签到成功！");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Shared by the sign-in and new-files buttons; a sign-in click resets the fix counter and
	 * starts location updates.
	 */
	View.OnClickListener onSignedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.splash_meeting_signed:
				isCancelSigned = false;
				locationCount = 0;
				mLocationClient.registerLocationListener(myListener);
				mLocationClient.start();
				break;
			case R.id.btn_new_files:
				Intent intent = new Intent(getApplicationContext(),
						NewFileExploreActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 百度地图回调
	 */
	public class MyLocationListener implements BdLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored without counting, and the first real fix is skipped: callbacks
			// of null, fix, fix trigger signing on the third call.
			if (location != null) {
				locationCount++;
			} else {
				return;
			}
			if (locationCount >= 2) {
				doSigned(location.h(), location.b(), location.c());
			}
		}
	}

	/**
	 * Stops location updates when a dialog using this listener is cancelled, with the same steps
	 * as onDestroy.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			try {
				isCancelSigned = true;
				mLocationClient.stop();
				mLocationClient.unregisterLocationListener(myListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 执行签到动作
	 * 
	 * @param address
	 */
	private void doSigned(String address, double latitude, double longitude) {
		// The fix is stored and updates are stopped before the address is checked, so even an
		// empty address ends this attempt and a new click is needed.
		try {
			mAddress = address;
			mLatitude = latitude;
			mLongitude = longitude;
			isCancelSigned = true;
			mLocationClient.stop();
			mLocationClient.unregisterLocationListener(myListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(address)) {
			TipHelper.showToast("签到失败，无法获取您所在的位置！");
		} else {
			// The network request runs off the main thread; its outcome returns through mHandler.
			new Thread(new MyRunnable()).start();
		}
	}

	class MyRunnable implements Runnable {
		@Override
		public synchronized void run() {
			try {
				// Only the address is URL-encoded; if encoding throws, currURL keeps whatever
				// value it held before.
				currURL = AppConfig.getUrlMeetingSigned() + "?meetingId="
						+ AppConfig.MEETING_ID + "&useMac=" + useMac
						+ "&address="
						+ URLEncoder.encode(mAddress, "utf-8") + "&latitude="
						+ mLatitude + "&longitude=" + mLongitude;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				// A null download is a failure; code "0" is success and any other code a failure,
				// with the server's message in obj. Any exception from downloading or parsing is
				// also posted as a failure.
				String jdoc = loader.downloadString(currURL);
				if (jdoc == null) {
					Message message = new Message();
					message.obj = "网络不可用！";
					message.what = MSG_CANNOT_SIGNED;
					mHandler.sendMessage(message);
				} else {
					OtherInfo info = new OtherInfo(jdoc);
					if (info.code.equals("0")) {
						Message message = new Message();
						message.obj = info.message;
						message.what = MSG_SUCCESS_SIGNED;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = info.message;
						message.what = MSG_CANNOT_SIGNED;
						mHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				Message message = new Message();
				message.obj = "解析数据出错！";
				message.what = MSG_CANNOT_SIGNED;
				mHandler.sendMessage(message);
			}
		}
	}
}
