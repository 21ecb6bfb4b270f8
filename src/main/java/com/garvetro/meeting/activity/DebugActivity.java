/*
 * Shows a single text of diagnostic values from AppConfig, filled into the debug_info string
 * resource, with the two online flags turned into display words. The back button only finishes the
 * activity.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;

/**
 * 调试信息（关于框里长按图标打开）：版本、本机MAC、当前使用的接口地址、内外网接口/下载/推送地址以及web和推送服务器的在线状态。
 */
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		findViewById(R.id.debug_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The argument order must match the placeholders of R.string.debug_info. The push address
		// is passed as host and port joined by a colon.
		super.onResume();
		// Read again each time the screen shows, since OnlineService and PushService change these.
		((TextView) findViewById(R.id.debug_info)).setText(getString(R.string.debug_info,
				AppConfig.getClientVersion(this),
				AppConfig.MAC,
				AppConfig.getWebUrl(),
				AppConfig.getWebOnline() ? "在线" : "离线",
				AppConfig.INTERNAL_INTERFACE_PREFIX,
				AppConfig.INTERNAL_DOWNLOAD_PREFIX,
				AppConfig.PUBLIC_INTERFACE_PREFIX,
				AppConfig.PUBLIC_DOWNLOAD_PREFIX,
				AppConfig.getPushUrl() + ":" + AppConfig.getPushPort(),
				AppConfig.getPushOnline() ? "在线" : "离线"));
	}
}
