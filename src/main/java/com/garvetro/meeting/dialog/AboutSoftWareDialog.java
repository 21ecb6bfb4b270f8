package com.garvetro.meeting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import alderio.common.helper.LocalStorageHelper;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.CommandHelper;

public class AboutSoftWareDialog extends Dialog {
	Context mContext;
	LinearLayout mSettingLayout = null;
	ViewSwitcher mViewSwitcher = null;

	Button mBtnHelp = null;
	Button mBtnWifiSetting = null;
	Button mBtnDownload = null;
	Button mBtnUpdate = null;
	Button mBtnAbout = null;
	ImageView mImgClose = null;
	ImageView mImgLogo = null;

	TextView mTxtCopyright = null;
	TextView mTxtDeveloper = null;
	TextView mTxtVersion = null;
	TextView mTxtState = null;

	boolean mShowVersion = false;
	RelativeLayout mRelativeLayout;
	/**
	 * Time of the first tap in the current logo sequence and the number of taps counted since it.
	 * lastTime is not moved by later taps, so the 1500 ms window runs from the first tap.
	 */
	long lastTime = 0;
	int clickTimes = 0;
	// Five quick taps on the logo show the device id
	View.OnClickListener onLogoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long curTime = System.currentTimeMillis();
			if (clickTimes <= 0) {
				lastTime = curTime;
				clickTimes++;
				return;
			}
			clickTimes++;
			// Example: taps at 0, 300, 600, 900 and 1200 ms make clickTimes 5 with a 1200 ms gap,
			// so the id is shown and the count restarts. If the fifth tap came at 1600 ms, the
			// count would drop to 0 and that tap would not start a new sequence.
			if (clickTimes > 4 && (curTime - lastTime) < 1500) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("" + AppConfig.DEVICE_ID);
				builder.setTitle("系统信息");
				builder.setPositiveButton("确定", null);
				builder.create().show();
				clickTimes = 0;
			} else if ((curTime - lastTime) > 1500) {
				clickTimes = 0;
			}
		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.setting_close) {
				AboutSoftWareDialog.this.dismiss();
			}
		}
	};
	View.OnLongClickListener onVersionLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press on the version text, so nothing else handles
			// it.
			return true;
		}
	};
	View.OnLongClickListener onLogoLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			final String[] strItems = { "清空所有文件", "清空文档文件", "清空结构文件", "清空视频文件",
					"清空缓存图片", "清空人员信息" };

			builder.setTitle("请选择要清空的内容");

			builder.setItems(strItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommandHelper helper = new CommandHelper(mContext);
					// which is the position in strItems, so the cases must stay in the same order
					// as the labels.
					switch (which) {
					case 0:
						helper.command("CleanAll 0", 0L);
						break;
					case 1:
						helper.command("CleanDoc 0", 0L);
						break;
					case 2:
						helper.command("CleanJsons 0", 0L);
						break;
					case 3:
						helper.command("CleanMovies 0", 0L);
						break;
					case 4:
						helper.command("CleanImages 0", 0L);
						break;
					case 5:
						helper.command("CleanStaff 0", 0L);
						break;
					}
				}
			});
			builder.create().show();
			return false;
		}
	};

	public AboutSoftWareDialog(Context context, int theme, boolean show_device_id) {
		super(context, theme);
		mContext = context;
		mShowVersion = show_device_id;
	}

	public AboutSoftWareDialog(Context context, boolean show_device_id) {
		super(context);
		mContext = context;
		mShowVersion = show_device_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent, since findViewById searches it and would
		// return null otherwise.
		setContentView(R.layout.dialog_about_software);
		initComponent();
	}

	private void initComponent() {
		mSettingLayout = (LinearLayout) findViewById(R.id.setting_layout);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.about_setting_realtiveLayout);
		mTxtCopyright = (TextView) findViewById(R.id.about_copyright);
		mTxtDeveloper = (TextView) findViewById(R.id.about_developer);
		mTxtVersion = (TextView) findViewById(R.id.about_version);
		mTxtState = (TextView) findViewById(R.id.setting_state);
		mBtnAbout = (Button) findViewById(R.id.setting_about);
		mImgLogo = (ImageView) findViewById(R.id.about_logo);
		mImgClose = (ImageView) findViewById(R.id.setting_close);

		mImgLogo.setClickable(true);
		mImgLogo.setLongClickable(true);
		mImgLogo.setOnLongClickListener(onLogoLongClickListener);
		mImgLogo.setOnClickListener(onLogoClickListener);
		mImgClose.setOnClickListener(onClickListener);
		mTxtVersion.setOnLongClickListener(onVersionLongClickListener);
		mTxtVersion.setText(AppConfig.getClientVersion(mContext));
		mTxtCopyright.setText(R.string.copyright_info);
		mTxtDeveloper.setText(R.string.company_info);
		String backgroundStyle = LocalStorageHelper
				.getBackgroundStyle(mContext);
		// Only the stored style "1", in any letter case, selects the blue colour; null or any
		// other value falls back to the default drawable.
		if (backgroundStyle!=null && backgroundStyle.equalsIgnoreCase("1")) {
			mRelativeLayout.setBackgroundResource(R.color.bg_main_title_blue);
		} else {
			mRelativeLayout.setBackgroundResource(R.drawable.bg_main_title);
		}
	}
}
