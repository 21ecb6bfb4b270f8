/*
 * A dialog for a saved network that shows its SSID, a connected-or-saved status and a signal word,
 * and turns the connect and forget buttons into WifiStateAction reports to the listener. Whether
 * the network is the current connection is decided once in onCreate; that one value sets the
 * status text, the connect button's label and whether it reports Connect or Disconnect. Cancel
 * closes the dialog itself, while the reporting buttons leave closing to the listener.
 */
package com.test;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvetro.meeting.R;

/**
 * 已保存网络的对话框：显示状态和信号强度，按钮为“忘记”、“连接”或“断开”（所选网络就是当前连接时）和“取消”；
 * 选中的操作交给监听器。
 */
public class WifiStateDialog extends Dialog {

	public enum WifiStateAction {
		Connect, Disconnect, Forget
	}

	public interface OnStateButtonClickListener {
		void onClick(Dialog dialog, WifiStateAction action, ScanResult scanResult);
	}

	/**
	 * Five labels from none to strong; calculateSignalLevel with this length maps the RSSI to 0
	 * through 4, so every result is a valid index, a very weak signal giving 0 and a strong one 4.
	 */
	private static final String[] SIGNAL_LEVELS = {"无", "弱", "一般", "较强", "强"};

	private ScanResult scanResult;
	private WifiInfo wifiInfo;
	private OnStateButtonClickListener listener;

	public WifiStateDialog(Context context, ScanResult scanResult, WifiInfo wifiInfo) {
		super(context, R.style.SettingDialog);
		this.scanResult = scanResult;
		this.wifiInfo = wifiInfo;
	}

	public void setOnButtonClickListener(OnStateButtonClickListener listener) {
		this.listener = listener;
	}

	/** The chosen network is the current connection when WifiInfo (SSID in quotes) names it. */
	private boolean isCurrentConnection() {
		// A negative network id means WifiInfo is not tied to any network, so a leftover SSID does
		// not count; a null wifiInfo or SSID also counts as not connected.
		return wifiInfo != null && wifiInfo.getNetworkId() >= 0 && wifiInfo.getSSID() != null
				&& wifiInfo.getSSID().replace("\"", "").equals(scanResult.SSID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wifi_state);

		// Final so the click listener below can capture it; worked out once, so the button keeps
		// its action even if the connection changes while the dialog is open.
		final boolean connected = isCurrentConnection();
		((TextView) findViewById(R.id.wifi_state_title)).setText(scanResult.SSID);
		((TextView) findViewById(R.id.wifi_state_status)).setText(connected ? "已连接" : "已保存");
		((TextView) findViewById(R.id.wifi_state_signal)).setText(
				SIGNAL_LEVELS[WifiManager.calculateSignalLevel(scanResult.level, SIGNAL_LEVELS.length)]);

		Button connectButton = (Button) findViewById(R.id.wifi_state_connect);
		connectButton.setText(connected ? "断开" : "连接");
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(connected ? WifiStateAction.Disconnect : WifiStateAction.Connect);
			}
		});
		findViewById(R.id.wifi_state_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(WifiStateAction.Forget);
			}
		});
		findViewById(R.id.wifi_state_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * Does nothing without a listener, and never closes the dialog by itself.
	 */
	private void report(WifiStateAction action) {
		if (listener != null) {
			listener.onClick(this, action, scanResult);
		}
	}
}
