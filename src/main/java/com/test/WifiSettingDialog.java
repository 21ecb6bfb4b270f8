/*
 * A dialog showing the Wi-Fi switch, a status line and the scanned networks, kept current by
 * Handler messages that repeat every 3000 ms while the dialog is started. Message 110 rescans and
 * rebuilds the status and the list; message 130 rescans and updates only the status. Tapping a row
 * opens a state dialog for a saved network, joins an open one directly, or asks for a password.
 * The listeners on those child dialogs then connect, disconnect or forget through WifiHelper.
 */
package com.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.WifiHelper;
import com.garvetro.meeting.helper.WifiHelper.WifiCipherType;
import com.test.WifiPasswordDialog.OnPasswordConfirmListener;
import com.test.WifiStateDialog.OnStateButtonClickListener;
import com.test.WifiStateDialog.WifiStateAction;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingDialog extends Dialog {

	/**
	 * View fields are bound in initViews during onCreate and are null before the dialog is first
	 * created.
	 */
	TextView stateText;
	ToggleButton switchButton;
	ListView wifiListView;

	/**
	 * The list behind the rows; updateList replaces the reference, and item clicks index into it
	 * by position.
	 */
	List<ScanResult> scanResults = new ArrayList<ScanResult>();

	/**
	 * Used for WifiHelper, child dialogs and toasts; the handler ignores messages while it is
	 * null.
	 */
	Context context = null;
	WifiHelper wifiHelper;
	WifiListAdapter adapter;

	public WifiSettingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_wifi_setting);

		// initViews looks up views in the inflated layout, so it has to follow setContentView.
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		stateText = (TextView) findViewById(R.id.wifi_setting_state);
		switchButton = (ToggleButton) findViewById(R.id.wifi_setting_switch);
		wifiListView = (ListView) findViewById(R.id.wifi_setting_listview);

		switchButton.setOnCheckedChangeListener(switchListener);
		wifiListView.setOnItemClickListener(itemClickListener);

		// Created before the first message and the switch sync, because both reach code that uses
		// wifiHelper.
		wifiHelper = new WifiHelper(context);

		// Queued rather than run: the first refresh happens on a later looper pass, after
		// initViews returns.
		handler.sendEmptyMessage(110);

		// switchListener is already attached, so if this changes the switch it fires and runs
		// refresh() or updateList().
		updateSwitchState();
	}

	@Override
	protected void onStart() {
		// A 110 may already be queued from initViews; handleMessage removes pending 110s before
		// reposting, so only one 3-second loop survives.
		handler.sendEmptyMessageDelayed(110, 3000);

		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops both loops while the dialog is hidden; onStart restarts 110.
		stopRefresh();

		super.onStop();
	}

	public void stopRefresh() {
		handler.removeMessages(110);
		handler.removeMessages(130);
	}
	
	/**
	 * Shared by the 110 loop, the switch listener, and the Forget and Disconnect actions.
	 */
	public void refresh(){
		wifiHelper.startScan();
		updateConnectionState();
		updateList();
	}

	/**
	 * scanResults and the adapter's list are replaced together, so item-click positions index the
	 * same list that is on screen. The adapter is built once, so the rows and scroll position are
	 * kept.
	 */
	private void updateList() {
		scanResults = wifiHelper.getScanResultList();
		if (adapter == null) {
			adapter = new WifiListAdapter(scanResults);
			wifiListView.setAdapter(adapter);
		} else {
			adapter.results = scanResults;
			adapter.notifyDataSetChanged();
		}
	}

	private void updateConnectionState() {
		WifiInfo connectionInfo = wifiHelper.getWifiInfo();
		WifiConfiguration configuredNetwork = connectionInfo == null ? null : wifiHelper.isExsits(connectionInfo.getSSID());

		// A connection counts only with a non-empty SSID, not the "<unknown ssid>" placeholder,
		// and a non-negative network id.
		if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID()) && !connectionInfo.getSSID().contains("<unknown ssid>")
				&& connectionInfo.getNetworkId() >= 0) {
			// CURRENT on the saved configuration means connected; any other status, or no saved
			// configuration, reads as still connecting.
			if (configuredNetwork != null && configuredNetwork.status == WifiConfiguration.Status.CURRENT) {
				stateText.setText("当前已连接到" + connectionInfo.getSSID());
			} else {
				stateText.setText("正在尝试连接" + connectionInfo.getSSID());
			}
		} else {
			stateText.setText("当前无连接");
		}

		// Runs after the texts above, so the Wi-Fi-off text wins when the radio is disabled and
		// the switch is off. The switch is only forced on here, and that change fires
		// switchListener once more.
		if (wifiHelper.isWifiEnabled()) {
			switchButton.setChecked(true);
		} else if (!switchButton.isChecked()) {
			stateText.setText("WiFi已经关闭");
		}
	}

	private void updateSwitchState() {
		int state = wifiHelper.getWifiState();

		// Only the four enabled, enabling, disabled and disabling states are handled; any other
		// value, such as WIFI_STATE_UNKNOWN, leaves the views unchanged.
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLED:
			stateText.setText("WiFi已打开！");
			switchButton.setChecked(true);

			break;

		case WifiManager.WIFI_STATE_ENABLING:
			stateText.setText("正在打开WiFi……");
			switchButton.setChecked(true);
			break;

		case WifiManager.WIFI_STATE_DISABLED:
			stateText.setText("WiFi已关闭！");
			switchButton.setChecked(false);

			break;

		case WifiManager.WIFI_STATE_DISABLING:
			stateText.setText("正在关闭WiFi……");
			switchButton.setChecked(false);
			break;
		}
	}

	/**
	 * Fires for user taps and for programmatic setChecked changes alike; the radio is only
	 * switched when the switch and the reported state disagree, so syncing the switch does not
	 * toggle Wi-Fi.
	 */
	OnCheckedChangeListener switchListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked && !wifiHelper.isWifiEnabled()) {
				stateText.setText("正在打开WiFi……");
				wifiHelper.openWifi();
			} else if (!isChecked && wifiHelper.isWifiEnabled()) {
				stateText.setText("正在关闭WiFi……");
				wifiHelper.closeWifi();
			}

			// When switching off, the radio may still report enabled at this moment, so only the
			// list is refreshed and the status line waits for the next periodic refresh.
			if (isChecked) {
				refresh();
			} else {
				updateList();
			}
		}
	};

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's own status view, written directly for open networks until the next
			// refresh rebinds the row.
			TextView stateTextView = (TextView) view.findViewById(R.id.item_wifi_setting_state);

			ScanResult selectedScanResult = scanResults.get(position);

			WifiConfiguration network = wifiHelper.isExsits(selectedScanResult.SSID);

			// A saved configuration takes priority over cipher type; its actions come back through
			// actionListener.
			if (network != null) {
				WifiStateDialog dlg = new WifiStateDialog(context, scanResults.get(position), wifiHelper.getWifiInfo());
				dlg.setOnButtonClickListener(actionListener);
				// TYPE_SYSTEM_ALERT lets the child dialog show above other windows and needs the
				// system alert window permission.
				dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dlg.show();
			} else if (wifiHelper.getWifiCipherType(selectedScanResult.capabilities) == WifiCipherType.NOPASS) {
				String ssid = scanResults.get(position).SSID;

				// The row text reports whether WifiHelper accepted the connect request.
				if (wifiHelper.connect(ssid, "23123123", WifiCipherType.NOPASS)) {
					stateTextView.setText("正在连接……");
				} else {
					stateTextView.setText("无法连接！");
				}
			} else {
				// Secured, unsaved networks need a password; passwordListener handles the entered
				// text.
				WifiPasswordDialog dlg = new WifiPasswordDialog(context, selectedScanResult, R.style.SettingDialog);

				dlg.setOnButtonClickListener(passwordListener);
				dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dlg.show();
			}
		}
	};

	OnPasswordConfirmListener passwordListener = new OnPasswordConfirmListener() {
		@Override
		public void onClick(Dialog dlg, String password, ScanResult scanResult) {
			String ssid = scanResult.SSID;

			// The cipher type is recomputed from the capabilities string in the same way the item
			// click classified it.
			if (wifiHelper.connect(ssid, password, wifiHelper.getWifiCipherType(scanResult.capabilities))) {
				Toast.makeText(context, "正在连接到\"" + ssid + "\"……", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "无法连接该网络！", Toast.LENGTH_LONG).show();
			}

			// The password dialog is closed whether or not connect succeeded.
			dlg.cancel();
		}
	};

	OnStateButtonClickListener actionListener = new OnStateButtonClickListener() {
		
		@Override
		public void onClick(Dialog dlg, WifiStateAction action, ScanResult selectedScanResult) {
			// Looks the configuration up again by SSID, so actions use its current networkId.
			WifiConfiguration network = wifiHelper.isExsits(selectedScanResult.SSID);

			// Forget and Disconnect refresh at once; Connect only reports through a toast and
			// leaves the update to the periodic loop.
			if (WifiStateAction.Forget == action) {
				wifiHelper.removeWifi(network.networkId);
				
				refresh();
			} else if (WifiStateAction.Disconnect == action) {
				wifiHelper.disconnectWifi(network.networkId);

				refresh();
			} else if (WifiStateAction.Connect == action) {
				if (wifiHelper.connectConfiguration(network.networkId)) {
					Toast.makeText(context, "正在连接到\"" + selectedScanResult.SSID + "\"……", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "无法连接\"" + selectedScanResult.SSID + "\"网络！", Toast.LENGTH_LONG).show();
				}
			}

			dlg.cancel();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context == null) {
				return;
			}
			switch (msg.what) {
			// Refresh, drop any other pending 110, then repost, so duplicates collapse into one
			// loop every 3000 ms.
			case 110:
				refresh();

				handler.removeMessages(110);
				handler.sendEmptyMessageDelayed(110, 3000);

				break;
			// Lighter loop that skips the list rebuild and keeps itself alive the same way as 110.
			case 130:
				wifiHelper.startScan();

				updateConnectionState();

				handler.removeMessages(130);
				handler.sendEmptyMessageDelayed(130, 3000);

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Adapter over the list reference it is given; updateList swaps that reference and calls
	 * notifyDataSetChanged.
	 */
	class WifiListAdapter extends BaseAdapter {
		List<ScanResult> results;

		public WifiListAdapter(List<ScanResult> scanResults) {
			results = scanResults;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of failing.
			return results == null ? 0 : results.size();
		}

		@Override
		public Object getItem(int position) {
			return results == null ? null : results.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable across rescans.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; inflating with a null parent ignores the root's layout
				// params from the row layout.
				convertView = getLayoutInflater().inflate(R.layout.item_wifi_setting, null);
			}

			TextView nameTextView = (TextView) convertView.findViewById(R.id.item_wifi_setting_name);
			TextView stateTextView = (TextView) convertView.findViewById(R.id.item_wifi_setting_state);
			ImageView signalImageView = (ImageView) convertView.findViewById(R.id.item_wifi_setting_icon);

			ScanResult result = results.get(position);

			// Concatenating with "" turns a null SSID into the text "null".
			nameTextView.setText("" + result.SSID);

			updateItemView(stateTextView, nameTextView, result);

			setSignalIcon(signalImageView, result.level);

			return convertView;
		}

		/**
		 * Maps the scan level in dBm to six icons in 10 dB steps, from below -100 (wifi_0) to -60
		 * and above (wifi_5); e.g. -75 is not below -80 but is below -70, so it shows wifi_3.
		 */
		private void setSignalIcon(ImageView icon, int level) {
			if (level < -100) {
				icon.setImageResource(R.drawable.wifi_0);
			} else if (level < -90) {
				icon.setImageResource(R.drawable.wifi_1);
			} else if (level < -80) {
				icon.setImageResource(R.drawable.wifi_2);
			} else if (level < -70) {
				icon.setImageResource(R.drawable.wifi_3);
			} else if (level < -60) {
				icon.setImageResource(R.drawable.wifi_4);
			} else {
				icon.setImageResource(R.drawable.wifi_5);
			}
		}

		@SuppressWarnings("deprecation")
		private void updateItemView(TextView stateTextView, 
				TextView nameTextView, 
				ScanResult result) {
			
			// Read for every row, so each bind reflects the current connection and saved
			// configuration.
			WifiInfo curConnectionInfo = wifiHelper.getWifiInfo();
			WifiConfiguration configedNet = wifiHelper.isExsits(result.SSID);
			
			// Quotes are stripped from WifiInfo's SSID so it can be compared with the unquoted
			// ScanResult SSID.
			String curSsid = curConnectionInfo == null ? null : curConnectionInfo.getSSID().replace("\"", "");
			String resultSsid = result.SSID;

			String hz = 
					"（" + wifiHelper.getWifiCipherTypeName(result.capabilities);
			// frequency is in MHz: e.g. 2437 gets the 2.4GHz suffix and 5180 the 5.8GHz one.
			if (result.frequency < 5000) {
				hz += "， 2.4GHz）";
			} else {
				hz += "， 5.8GHz）";
			}
			
			// The checks run in priority order: a saved CURRENT config, then an SSID matching the
			// live connection, then saved ENABLED, then saved DISABLED, then unsaved.
			if(configedNet != null && configedNet.status == WifiConfiguration.Status.CURRENT) {
				// 当前网络
				stateTextView.setText("已连接");
				// Only this branch sets green bold text; the others reset colour and bold because
				// recycled rows keep their previous styling.
				nameTextView.setTextColor(Color.parseColor("#92ab00"));
				nameTextView.getPaint().setFakeBoldText(true);
			} else if(resultSsid.equals(curSsid)){
				// 临时尝试连接的网络
				stateTextView.setText(wifiHelper.getConnectState(curConnectionInfo));
				nameTextView.setTextColor(Color.parseColor("#663333"));
				nameTextView.getPaint().setFakeBoldText(false);
			} else if (configedNet != null && configedNet.status == WifiConfiguration.Status.ENABLED) {
				// 已保存且开启的网络
				stateTextView.setText("已保存，安全" + hz);
				nameTextView.setTextColor(Color.parseColor("#663333"));
				nameTextView.getPaint().setFakeBoldText(false);
			} else if (configedNet != null && configedNet.status == WifiConfiguration.Status.DISABLED) {
				// 已保存且关闭的网络
				stateTextView.setText("已保存，已关闭" + hz);
				nameTextView.setTextColor(Color.parseColor("#663333"));
				nameTextView.getPaint().setFakeBoldText(false);
			} else {
				// 没有保存的网络
				stateTextView.setText("安全" + hz);
				nameTextView.setTextColor(Color.parseColor("#663333"));
				nameTextView.getPaint().setFakeBoldText(false);
			}
		}
	}
}
