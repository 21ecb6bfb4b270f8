/*
 * Inflates the help layout and wires its back view to finish, so that view and the system back key
 * both simply close the screen.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garvetro.meeting.R;

/**
 * 使用帮助：显示帮助说明文字，返回键或“返回”按钮关闭。
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
