/*
 * A themed dialog that shows one scanned network's SSID as its title, takes a password with a
 * show-password switch, and on confirm hands the text and the same ScanResult to the listener. The
 * listener is read at click time, so it may be set before or after the dialog is shown; the views
 * exist only after onCreate.
 */
package com.test;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvetro.meeting.R;

/**
 * 输入WiFi密码的对话框：确定时把输入的密码和所选网络交给监听器（由监听器决定连接并关闭对话框），取消时关闭。
 */
public class WifiPasswordDialog extends Dialog {

	public interface OnPasswordConfirmListener {
		void onClick(Dialog dialog, String password, ScanResult scanResult);
	}

	/**
	 * Given at construction; its SSID titles the dialog and it is passed back unchanged to the
	 * listener.
	 */
	private ScanResult scanResult;
	private OnPasswordConfirmListener listener;
	private EditText passwordText;

	public WifiPasswordDialog(Context context, ScanResult scanResult, int theme) {
		super(context, theme);
		this.scanResult = scanResult;
	}

	/**
	 * Optional: with no listener set, confirm does nothing and the dialog stays open.
	 */
	public void setOnButtonClickListener(OnPasswordConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wifi_password);

		((TextView) findViewById(R.id.wifi_password_title)).setText(scanResult.SSID);
		passwordText = (EditText) findViewById(R.id.wifi_password_edit);
		((CheckBox) findViewById(R.id.wifi_password_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the text class and swaps only the password variation, masked or visible;
				// the selection is then put at the end of the text so typing goes on after the
				// last character.
				passwordText.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
				passwordText.setSelection(passwordText.length());
			}
		});
		((Button) findViewById(R.id.wifi_password_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// An empty field is passed as an empty string, never null, since
					// getText().toString() always returns a string.
					listener.onClick(WifiPasswordDialog.this, passwordText.getText().toString(), scanResult);
				}
			}
		});
		((Button) findViewById(R.id.wifi_password_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so a cancel listener set on the dialog also runs
				// before it closes.
				cancel();
			}
		});
	}
}
