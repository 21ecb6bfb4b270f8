/*
 * Shows a right-aligned drop-down menu whose six entries open the new-file browser, help, a Wi-Fi
 * list popup, one-key download or the about dialog, or log the device out. Each click first
 * dismisses the menu and then branches on the clicked view's id. Logout runs its HTTP request on a
 * worker thread, which reports the outcome as a Message to mHandler. The handler closes the
 * waiting dialog, then either clears login state and cache and opens the login screen, or shows
 * the reply text as a toast.
 */
package com.garvetro.meeting.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.HelpActivity;
import com.garvetro.meeting.activity.LoginActivity;
import com.garvetro.meeting.activity.NewFileExploreActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.onekeydownload.OneKeyDownloadActivity;
import com.test.DensityUtil;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LoginHelper;

public class MeetingSeletcePopupWindow extends CommonPopupWindow implements View.OnClickListener {
	Context mContext;
	LinearLayout wifiSettingLayout;
	LinearLayout aboutSoftwareLayout;
	LinearLayout useHelpLayout;
	LinearLayout fileDownloadLayout;
	LinearLayout newFileLayout;
	LinearLayout quitLayout;
	boolean isNeedShowNewFile;
	/**
	 * Created on the first Wi-Fi click and reused after that; null until then.
	 */
	WifiListPopupWindow wifiListPopupWindow;
	/**
	 * Anchor from the last show call; the Wi-Fi list popup is shown against it, so show must run
	 * before that entry is clicked.
	 */
	View author;
	private ProgressDialog waitDialog;
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MeetingSeletcePopupWindow(Context context, boolean isNeedShowNewFile) {
		// Width is a fifth of the screen width, e.g. 216 px on a 1080 px screen; height wraps the
		// content.
		super(context, R.layout.layout_meeting_seletce_menu, DensityUtil.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.isNeedShowNewFile = isNeedShowNewFile;
		this.mContext = context;
		// newFileLayout is assigned only in initView, so that must already have run by this point;
		// GONE hides the entry without leaving space for it.
		if (isNeedShowNewFile) {
			newFileLayout.setVisibility(View.VISIBLE);
		} else {
			newFileLayout.setVisibility(View.GONE);
		}
		// Refreshes the popup after the new-file entry's visibility has changed.
		getPopupWindow().update();
	}


	@Override
	protected void initView() {
		wifiSettingLayout = (LinearLayout) contentView.findViewById(R.id.ll_wifi_setting);
		useHelpLayout = (LinearLayout) contentView.findViewById(R.id.ll_use_help);
		fileDownloadLayout = (LinearLayout) contentView.findViewById(R.id.ll_file_download);
		newFileLayout = (LinearLayout) contentView.findViewById(R.id.ll_new_file);
		aboutSoftwareLayout = (LinearLayout) contentView.findViewById(R.id.ll_about);
		quitLayout = (LinearLayout) contentView.findViewById(R.id.ll_quit);
    }
	
	/**
	 * Does nothing until the Wi-Fi entry has been clicked once, since the list popup is created
	 * lazily.
	 */
	public void updateWifiList() {
		if (wifiListPopupWindow != null) {
			wifiListPopupWindow.updateAll();
		}
	}

	@Override
	protected void initEvent() {
		wifiSettingLayout.setOnClickListener(this);
		aboutSoftwareLayout.setOnClickListener(this);
		newFileLayout.setOnClickListener(this);
		useHelpLayout.setOnClickListener(this);
		fileDownloadLayout.setOnClickListener(this);
		quitLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	public void show(View anchor, int dw, int dh) {
		author = anchor;
		showBashOfAnchor(anchor, new LayoutGravity(LayoutGravity.ALIGN_RIGHT), dw, dh);
	}

	@Override
	public void onClick(View v) {
		// The menu closes before any action, so every entry leaves it dismissed, including those
		// that only show a toast.
		dismiss();
		switch (v.getId()) {
		case R.id.ll_new_file:
			Intent intent = new Intent(mContext,NewFileExploreActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.ll_use_help:
			intent = new Intent(mContext,HelpActivity.class);
			// NEW_TASK lets the start succeed when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.ll_wifi_setting:
			if (wifiListPopupWindow == null) {
				wifiListPopupWindow = new WifiListPopupWindow(mContext);
			}
			wifiListPopupWindow.show(author);
			dismiss();
			break;

		case R.id.ll_file_download:
			// Download is refused while the web server is offline, and also while no meeting or
			// its item list has been loaded.
			if (!AppConfig.getWebOnline()) {
				TipHelper.showToast("请确保连接上Web服务器后再使用此功能！");
				break;
			}
			if (AppConfig.CURRENT_JOINED_MEETING == null || AppConfig.CURRENT_JOINED_MEETING.items == null) {
				TipHelper.showToast("没有会议信息，请稍候重试！！");
			} else {
				intent = new Intent(mContext,OneKeyDownloadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			
			break;
			
		case R.id.ll_about:
			TipHelper.showAboutSoftDialog(mContext);
			break;
			
		case R.id.ll_quit:
			// Kept in a field so mHandler can close it when the worker reports back.
			waitDialog = TipHelper.showWaitingDialog("正在注销，请稍后",context);
			new Thread(new LogoutRunnable()).start();
			break;
		}
	}
	
	class LogoutRunnable implements Runnable {

		@Override
		public void run() {

			// The device MAC is appended as the useMac query parameter.
			String url = AppConfig.getUrlLogoutByMACAndMeetings()+"?useMac="+AppConfig.MAC;
			try {
				String result = HttpLoader.getInstance(mContext).downloadString(url);
				// A null download is sent as 200000, a reply with code "0" as 42004, any other
				// code as 42005, and any exception, including a failed parse of the reply, as
				// 20003; each message carries the text for the toast.
				if (result == null) {
					Message msg = new Message();
					msg.obj = "网络不可用！";
					msg.what = 200000;
					mHandler.sendMessage(msg);
				} else {
					OtherInfo otherInfo = new OtherInfo(result);
					if (otherInfo.code.equals("0")) {
						Message msg = new Message();
						msg.obj = otherInfo.message;
						msg.what = 42004;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = otherInfo.message;
						msg.what = 42005;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.obj = "解析数据出错！";
				msg.what = 20003;
				mHandler.sendMessage(msg);
			}
		}

	}
	String quitMeetingList;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the popup, so replies
	 * sent from LogoutRunnable are handled on that thread, where dialogs and activities can be
	 * used.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The waiting dialog is closed for every reply.
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			switch (msg.what) {
			// 注销成功
			case 42004:
				// Login state is cleared and the content cache emptied before the login screen
				// opens; SINGLE_TOP reuses a LoginActivity already on top instead of stacking
				// another.
				LoginHelper.setLoginState(mContext, false);

				// 清理缓存数据
				FileManager fileManager = new FileManager(mContext, mContext.getString(R.string.content_cache));
				fileManager.deleteAll();

				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);

				break;

			// 注销失败
			case 42005:
			// Every failure code shows the text the worker put in msg.obj.
			case 200000:
			case 20003:
				TipHelper.showToast((String) msg.obj);
				break;

			}
		}
	};
}
