/*
 * Builds the app's settings dialog as one shared instance that `init` creates and `getInstance`
 * hands out. Its first `show` inflates a two-page switcher: a menu page of buttons and a status
 * line, and an about page. A swipe, the about button or `showVersion` flips between the pages.
 * Each menu button opens another screen or dialog and usually closes this one. `onStart` rewrites
 * the status line on every show, and hidden gestures on the logo reveal system info or
 * file-clearing commands.
 */
package com.garvetro.meeting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.HelpActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.CommandHelper;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.onekeydownload.OneKeyDownloadActivity;
import com.garvetro.meeting.helper.UpdateHelper;
import com.test.WifiSettingDialog;

public class SettingDialog extends Dialog {

	LinearLayout mSettingLayout = null;
	ViewSwitcher mViewSwitcher = null;

	Button mBtnHelp = null;
	Button mBtnWifiSetting = null;
	Button mBtnDownload = null;
	Button mBtnUpdate = null;
	Button mBtnAbout = null;
	ImageView mImgLogo = null;

	TextView mTxtCopyright = null;
	TextView mTxtDeveloper = null;
	TextView mTxtVersion = null;
	TextView mTxtState = null;

	/**
	 * Stays null until `init` runs, so `getInstance` returns null before then.
	 */
	static SettingDialog mInstance;

	private SettingDialog(Context context) {
		super(context);
		mContext = context;
	}

	private SettingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static SettingDialog getInstance() {
		return mInstance;
	}

	/**
	 * Only the first call creates the dialog; later calls keep the first context even if a
	 * different one is passed.
	 */
	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new SettingDialog(context, R.style.SettingDialog);
			// The window is put in the system alert layer rather than an activity window, and
			// every child dialog here does the same.
			mInstance.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		initComponent();
	}

	private void initComponent() {

		mSettingLayout = (LinearLayout) findViewById(R.id.setting_layout);
		mTxtCopyright = (TextView) findViewById(R.id.about_copyright);
		mTxtDeveloper = (TextView) findViewById(R.id.about_developer);
		mTxtVersion = (TextView) findViewById(R.id.about_version);
		mTxtState = (TextView) findViewById(R.id.setting_state);

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.setting_switcher);

		mBtnWifiSetting = (Button) findViewById(R.id.setting_wifi);
		mBtnDownload = (Button) findViewById(R.id.setting_download);
		mBtnUpdate = (Button) findViewById(R.id.setting_update);
		mBtnHelp = (Button) findViewById(R.id.setting_help);
		mBtnAbout = (Button) findViewById(R.id.setting_about);

		mImgLogo = (ImageView) findViewById(R.id.about_logo);
		mImgLogo.setClickable(true);
		mImgLogo.setLongClickable(true);
		mImgLogo.setOnLongClickListener(onLogoLongClickListener);
		mImgLogo.setOnClickListener(onLogoClickListener);

		// Being long-clickable makes the switcher take the touch stream, so `ACTION_UP` reaches
		// the touch listener even though the listener returns false on `ACTION_DOWN`.
		mViewSwitcher.setLongClickable(true);
		mViewSwitcher.setOnTouchListener(onViewSwitcherTouchListener);

		mBtnWifiSetting.setOnClickListener(onClickListener);
		mTxtState.setOnClickListener(onClickListener);
		mBtnHelp.setOnClickListener(onClickListener);
		mBtnDownload.setOnClickListener(onClickListener);
		mBtnUpdate.setOnClickListener(onClickListener);
		mBtnAbout.setOnClickListener(onClickListener);

		mTxtVersion.setOnLongClickListener(onVersionLongClickListener);

		mTxtVersion.setText(AppConfig.getClientVersion(mContext));
		mTxtCopyright.setText("©2017,样例客户单位");
		mTxtDeveloper.setText("软件开发商：样例软件工作室");
	}

	public void showVersion() {
		// `super.show()` runs first because the first show calls `onCreate`, which is what assigns
		// `mViewSwitcher`.
		super.show();
		// Moves forward only from child 0, so calling this while the about page is already showing
		// leaves it in place.
		if (mViewSwitcher.getDisplayedChild() == 0) {
			mViewSwitcher
					.setInAnimation(mContext, R.anim.bcu_right_in);
			mViewSwitcher
					.setOutAnimation(mContext, R.anim.bcu_left_out);
			mViewSwitcher.showNext();
		}
	}

	@Override
	public void show() {
		super.show();
		// Returns to the menu page whenever the dialog is reopened, using the reverse slide.
		if (mViewSwitcher.getDisplayedChild() != 0) {
			mViewSwitcher
					.setInAnimation(mContext, R.anim.bcu_left_in);
			mViewSwitcher
					.setOutAnimation(mContext, R.anim.bcu_right_out);
			mViewSwitcher.showPrevious();
		}
	}

	@Override
	protected void onStart() {
		// Runs on every show, so online state and battery are read fresh each time instead of once
		// in `onCreate`.
		StringBuffer sb = new StringBuffer();

		if (AppConfig.getWebOnline()) {
			sb.append("Web：在线　");
		} else {
			sb.append("Web：离线　");
		}

		if (AppConfig.getPushOnline()) {
			sb.append("推送：在线　");
		} else {
			sb.append("推送：离线　");
		}

		sb.append("电量：");
		// A zero in either value shows unknown, which also avoids dividing by a zero total.
		if (AppConfig.BATTERY_TOTAL == 0 || AppConfig.BATTERY_CURRENT == 0) {
			sb.append("未知");
		} else {
			// Multiplies before dividing so the percent is not lost to truncation; current 45 and
			// total 60 give 4500 / 60 = 75.
			sb.append((AppConfig.BATTERY_CURRENT * 100 / AppConfig.BATTERY_TOTAL));
			sb.append("%");
		}

		mTxtState.setText(sb.toString());

		super.onStart();
	}

	View.OnTouchListener onViewSwitcherTouchListener = new View.OnTouchListener() {
		// Keeps the X position of the last `ACTION_DOWN` until the matching `ACTION_UP` reads it.
		float startX = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float endX = event.getX();

				// The 10-pixel slack lets either test pass on a near-still release. Down at 100
				// and up at 95 on the menu page fails the first test (child 0), then 100 > 85
				// passes, so even a tap flips to the other page.
				if (startX < endX + 10
						&& mViewSwitcher.getDisplayedChild() != 0) {
					mViewSwitcher.setInAnimation(mContext,
							R.anim.bcu_left_in);
					mViewSwitcher.setOutAnimation(mContext,
							R.anim.bcu_right_out);
					mViewSwitcher.showPrevious();
				} else if (startX > endX - 10
						&& mViewSwitcher.getDisplayedChild() == 0) {
					mViewSwitcher.setInAnimation(mContext,
							R.anim.bcu_right_in);
					mViewSwitcher.setOutAnimation(mContext,
							R.anim.bcu_left_out);
					mViewSwitcher.showNext();
				}
				break;
			default:
				break;
			}
			// Returns false so the touch is not claimed here and child views can still handle it.
			return false;
		}
	};

	/**
	 * Shared by the logo click listener. `lastTime` marks the first click of a streak, and
	 * `clickTimes` counts the clicks in it.
	 */
	long lastTime = 0;
	int clickTimes = 0;
	View.OnClickListener onLogoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long now = System.currentTimeMillis();
			// A click with the count at zero only opens a new window timed from now.
			if (clickTimes <= 0) {
				lastTime = now;
				clickTimes++;
			} else {
				clickTimes++;
				// The fifth click within 1500 ms of the first shows the MAC value. Clicks at 0,
				// 300, 600, 900 and 1200 ms reach a count of 5 at 1200 < 1500.
				if (clickTimes > 4 && (now - lastTime) < 1500) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage(AppConfig.MAC + "");
					builder.setTitle("系统信息");
					builder.setPositiveButton("确定", null);
					AlertDialog dialog = builder.create();
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
					clickTimes = 0;
				} else if ((now - lastTime) > 1500) {
					clickTimes = 0;
				}
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Button
			case R.id.setting_help:
				Intent intent = new Intent(mContext, HelpActivity.class);
				// A new-task flag is needed because the context may not be an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				dismiss();
				break;
			case R.id.setting_wifi:
				// A failure building or showing the Wi-Fi dialog is only printed, and this dialog
				// still closes.
				try {
					WifiSettingDialog dialog = new WifiSettingDialog(mContext,
							R.style.SettingDialog);
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				dismiss();
				break;
			case R.id.setting_download:
				// Needs both a web connection and a joined meeting with items; otherwise a toast
				// explains why and the dialog stays open.
				if(AppConfig.getWebOnline()) {
					if (AppConfig.CURRENT_JOINED_MEETING != null
							&& AppConfig.CURRENT_JOINED_MEETING.items != null) {
						Intent intent2 = new Intent(mContext,
								OneKeyDownloadActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent2);
						dismiss();
					} else {
						TipHelper.showToast("没有会议信息，请稍候重试！！");
					}
				} else {
					TipHelper.showToast("请确保连接上Web服务器后再使用此功能！");
				}
				break;
			case R.id.setting_update:
				UpdateHelper updateManager = new UpdateHelper(mContext);
				updateManager.checkUpdate(
						AppConfig.getUrlUpdate(mContext),
						AppConfig.CLIENT_VERSION, true);
				// Closes right after starting the check, without waiting for its result.
				dismiss();
				break;
			case R.id.setting_about:
				mViewSwitcher.setInAnimation(mContext,
						R.anim.bcu_right_in);
				mViewSwitcher.setOutAnimation(mContext,
						R.anim.bcu_left_out);
				mViewSwitcher.showNext();
				break;
			// A tap on the status line opens the address dialog instead of any button action.
			case R.id.setting_state:
				showChangeIpDialog();
				break;
			}
		}
	};

	private void showChangeIpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("修改ip地址");

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final EditText changeBaseUrl = new EditText(mContext);
		final EditText changeIp = new EditText(mContext);
		changeBaseUrl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		changeBaseUrl.setHint("修改请求前缀(http://172.16.252.167:8090/项目名/)");
		changeIp.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		changeIp.setHint("修改ip(172.16.252.167)");
		linearLayout.addView(changeBaseUrl);
		linearLayout.addView(changeIp);

		builder.setView(linearLayout);

		builder.setCancelable(true);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String hostStr = changeBaseUrl.getText().toString();
				String ipStr = changeIp.getText().toString();
				// Empty text in either field takes the first branch; both branches are empty, so
				// OK only closes the dialog.
				if (hostStr == null || hostStr.equals("") || ipStr == null
						|| ipStr.equals("")) {
				} else {
				}
				dialogInterface.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	View.OnLongClickListener onVersionLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true marks the long press as handled, so the version text reacts to it in
			// no other way.
			return true;
		}
	};

	View.OnLongClickListener onLogoLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			String[] items = { "清空所有文件", "清空文档文件", "清空结构文件", "清空视频文件",
					"清空缓存图片", "清空人员信息" };
			builder.setTitle("请选择要清空的内容");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommandHelper helper = new CommandHelper(mContext);
					// `which` is the index of the tapped entry in `items`, so each case must stay
					// in the same order as that array.
					switch (which) {
					case 0:
						helper.command("CleanAll 0", 0);
						break;
					case 1:
						helper.command("CleanDoc 0", 0);
						break;
					case 2:
						helper.command("CleanJsons 0", 0);
						break;
					case 3:
						helper.command("CleanMovies 0", 0);
						break;
					case 4:
						helper.command("CleanImages 0", 0);
						break;
					case 5:
						helper.command("CleanStaff 0", 0);
						break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			// Returning false leaves the long press unconsumed, so the platform still delivers a
			// click afterwards and it counts toward the five-click streak.
			return false;
		}
	};

	/**
	 * Set by both constructors. It is the context used for views, dialogs, animations and starting
	 * activities.
	 */
	Context mContext;
}
