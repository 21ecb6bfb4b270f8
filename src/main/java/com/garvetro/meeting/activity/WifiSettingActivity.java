/*
 * Shows a screen that lists nearby WiFi networks, lets the user turn the radio on and off, and
 * connect to, forget or disconnect from a network. A Handler runs a three-second polling loop.
 * Each MSG_REFRESH tick calls updateAll, which asks WifiHelper for a scan, rewrites the status
 * line and the switch, and hands the newest scan list to the adapter. Tapping a row opens a state
 * dialog, connects directly, or opens a password dialog, and the dialog callbacks call back into
 * WifiHelper. updateNetworkList gives the adapter and mWifiResults the same list, so a clicked row
 * position indexes the network that row shows.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.Status;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import alderio.common.helper.LocalStorageHelper;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.test.WifiPasswordDialog;
import com.test.WifiStateDialog;
import com.test.WifiStateDialog.WifiStateAction;
import com.garvetro.meeting.helper.WifiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi设置界面
 */
public class WifiSettingActivity extends Activity {

    /**
     * Message code for the full refresh loop. Each time it is handled it removes any pending copy
     * and reposts itself 3000 ms later, so at most one tick is queued.
     */
    private final static int MSG_REFRESH = 110;
    /**
     * Message code for a lighter loop that rescans and redraws only the status line, leaving the
     * list untouched. It reposts itself the same way as MSG_REFRESH.
     */
    private final static int MSG_CONNECT_STATE = 130;
    private ListView mListView;
    private TextView mTxtState;
    private ToggleButton mTbSwitch;
    /**
     * The list last returned by getScanResultList. It is replaced rather than changed in place on
     * each refresh, and item clicks index into it by row position.
     */
    private List<ScanResult> mWifiResults = new ArrayList<ScanResult>();
    private RelativeLayout mRelativeLayout;

    /**
     * Created on the first updateNetworkList call and reused after that.
     */
    private MyAdapter mAdapter;
    private WifiHelper mWifiHelper;
    /**
     * Background style read in onResume. The value "1" selects the blue header, the primary colour
     * for connected rows and the wifi0x connected icons. Until the first onResume it is empty,
     * which takes the non-"1" branches.
     */
    String style = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);
		initComponent();
	}

	/**
	 * Listeners are attached and the helper is built before the first refresh, because both the
	 * queued tick and updateWifiState read mWifiHelper.
	 */
	private void initComponent() {
	    mRelativeLayout = (RelativeLayout) findViewById(R.id.wifi_top);
		mTxtState = (TextView) findViewById(R.id.wifi_setting_state);
		mTbSwitch = (ToggleButton) findViewById(R.id.wifi_setting_switch);
		mListView = (ListView) findViewById(R.id.wifi_setting_listview);
		mTbSwitch.setOnCheckedChangeListener(onWifiSwitchChangeListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mWifiHelper = new WifiHelper(this);
        // The Handler posts to the main looper, so this first scan runs only after onCreate and
        // the rest of the startup callbacks return.
        mHandler.sendEmptyMessage(MSG_REFRESH);
        // Gives an immediate radio-state text while the first tick is queued. That tick's
        // updateConnectState then overwrites it.
        updateWifiState();
	}
	
    @Override
    protected void onStart() {
        // Restarts the loop that onStop cancelled. On the first start this delayed tick sits
        // beside the immediate one from onCreate. When that first tick runs, its removeMessages
        // call drops this copy, so the two collapse into one pending tick.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
        super.onStart();
    }

    /**
     * 停止定时刷新
     */
    @Override
    protected void onStop() {
        // Stops both loops while the screen is hidden, so no scan or view update runs in the
        // background.
        stopAllUpdate();
        super.onStop();
    }

    @Override
    protected void onResume() {
	    // Orientation comes from the global configuration: 0 follows the sensor, 1 forces
	    // landscape and 2 forces portrait. Any other value, or a missing configuration, leaves the
	    // current request unchanged.
	    if(AppConfig.CONFIGURE != null && AppConfig.CONFIGURE.mainPageBackground != null) {
            if(AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if(1 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if(2 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Read on every resume so a style changed elsewhere takes effect when the user returns. It
        // is also stored in style so the adapter draws rows with the same value. For example, "1"
        // gives the blue colour resource, while null or any other string gives the default
        // drawable.
        String style2 = LocalStorageHelper.getBackgroundStyle(getBaseContext());
        style = style2;
        if(style2 != null && style2.equalsIgnoreCase("1")) {
            mRelativeLayout.setBackgroundResource(R.color.bg_main_title_blue);
        } else {
            mRelativeLayout.setBackgroundResource(R.drawable.bg_main_title);
        }
        super.onResume();
    }

    /**
     * Removes only queued messages. A refresh that is already running still finishes.
     */
    public void stopAllUpdate() {
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.removeMessages(MSG_CONNECT_STATE);
    }

    /**
     * The scan is requested first, then the status line and list are redrawn from whatever the
     * helper currently reports.
     */
    public void updateAll(){
        mWifiHelper.startScan();
        updateConnectState();
        updateNetworkList();
    }

	/**
	 * The adapter's mResults and mWifiResults are assigned the same list here, which keeps click
	 * positions aligned with the drawn rows.
	 */
	private void updateNetworkList() {
		mWifiResults = mWifiHelper.getScanResultList();
		// The adapter is built once and then handed the latest scan result object on every
		// refresh, so the rows and scroll position are kept.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mWifiResults);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.mResults = mWifiResults;
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picks one of three texts. It shows "no connection" when there is no info, when the SSID is
	 * empty or contains "<unknown ssid>", or when the network id is negative, which the platform
	 * reports when not associated. It shows "connected" only when the saved configuration found
	 * for that SSID has status CURRENT. Otherwise it shows "trying to connect".
	 */
	private void updateConnectState() {
	    WifiInfo wifiInfo = mWifiHelper.getWifiInfo();
	    WifiConfiguration config = wifiInfo == null ? null : mWifiHelper.isExsits(wifiInfo.getSSID());
        if (wifiInfo == null
                || TextUtils.isEmpty(wifiInfo.getSSID())
                || wifiInfo.getSSID().contains("<unknown ssid>")
                || wifiInfo.getNetworkId() < 0) {
            mTxtState.setText("当前无连接");
        } else if (config != null && config.status == Status.CURRENT) {
            mTxtState.setText("当前已连接到" + wifiInfo.getSSID());
        } else {
            mTxtState.setText("正在尝试连接" + wifiInfo.getSSID());
        }
        // This only ever forces the switch on. When the radio is off and the switch is already
        // off, the text is replaced with the WiFi-off message. If the switch is still on, the
        // connection text stays.
        if(mWifiHelper.isWifiEnabled()) {
            mTbSwitch.setChecked(true);
        } else if(!mTbSwitch.isChecked()){
            mTxtState.setText("WiFi已经关闭");
        }
    }

	/**
	 * Maps the four radio states to a text and a switch position. Any other state value changes
	 * nothing. setChecked runs onWifiSwitchChangeListener whenever the checked value actually
	 * changes, so this can also trigger a list refresh.
	 */
	private void updateWifiState() {
        int state = mWifiHelper.getWifiState();
        switch (state) {
        case WifiManager.WIFI_STATE_ENABLING:
            mTxtState.setText("正在打开WiFi……");
            mTbSwitch.setChecked(true);
            break;
        case WifiManager.WIFI_STATE_DISABLING:
            mTxtState.setText("正在关闭WiFi……");
            mTbSwitch.setChecked(false);
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            mTxtState.setText("WiFi已打开！");
            mTbSwitch.setChecked(true);
            break;
        case WifiManager.WIFI_STATE_DISABLED:
            mTxtState.setText("WiFi已关闭！");
            mTbSwitch.setChecked(false);
            break;
        }
    }

	/**
	 * The isWifiEnabled guards mean that a switch set from code to match the radio does not
	 * request a redundant open or close.
	 */
	OnCheckedChangeListener onWifiSwitchChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked) {
				if(!mWifiHelper.isWifiEnabled()) {
				    mTxtState.setText("正在打开WiFi……");
				    mWifiHelper.openWifi();
				}
			} else {
				if(mWifiHelper.isWifiEnabled()) {
				    mTxtState.setText("正在关闭WiFi……");
	                mWifiHelper.closeWifi();
				}
			}
			// When switching off, the radio may still report enabled at this moment, so only the
			// list is refreshed and the status line waits for the next periodic refresh.
			if(isChecked) {
				updateAll();
			} else {
				updateNetworkList();
			}
		}
	};
	
	/**
	 * Routes a tap by the tapped network. A network with a saved configuration opens the state
	 * dialog, an open network connects directly, and any other network asks for a password. The
	 * tapped row's state text is written immediately, and the next refresh redraws it through
	 * setState.
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		    TextView txtState = (TextView)view.findViewById(R.id.item_wifi_setting_state);
		    ScanResult result = mWifiResults.get(position);
			if(mWifiHelper.isExsits(result.SSID) != null) {
                WifiStateDialog mStateDialog = new WifiStateDialog(WifiSettingActivity.this, mWifiResults.get(position), mWifiHelper.getWifiInfo());
                mStateDialog.setOnButtonClickListener(onDialogButtonClick);
                mStateDialog.show();
            } else if(mWifiHelper.getWifiCipherType(result.capabilities) == WifiHelper.WifiCipherType.NOPASS) {
				String ssid = mWifiResults.get(position).SSID;
    			// The row text only shows whether the helper accepted the connect request, not
    			// whether association later succeeds.
    			if(mWifiHelper.connect(ssid, "23123123", WifiHelper.WifiCipherType.NOPASS)) {
                    txtState.setText("正在连接……");
    			} else {
    			    txtState.setText("无法连接！");
    			}
			} else {
			    WifiPasswordDialog mPasswordDialog = new WifiPasswordDialog(WifiSettingActivity.this, result, R.style.SettingDialog);
			    mPasswordDialog.setOnButtonClickListener(onPasswordInputListener);
			    mPasswordDialog.show();
			}
		}
	};
	
	/**
	 * Called when a password is confirmed. The cipher type is derived again from the scan result's
	 * capabilities, and the dialog is cancelled in both outcomes.
	 */
	WifiPasswordDialog.OnPasswordConfirmListener onPasswordInputListener = new WifiPasswordDialog.OnPasswordConfirmListener() {
		@Override
		public void onClick(Dialog dialog, String password, ScanResult scanResult) {
			String ssid = scanResult.SSID;
			if(mWifiHelper.connect(ssid, password, mWifiHelper.getWifiCipherType(scanResult.capabilities))) {
			    Toast.makeText(getBaseContext(), "正在连接到\"" + ssid +"\"……", Toast.LENGTH_LONG).show();
			} else {
			    Toast.makeText(getBaseContext(), "无法连接该网络！", Toast.LENGTH_LONG).show();
			}
			dialog.cancel();
		}
	};

    /**
     * The saved configuration is looked up again by SSID when the button is pressed. Forget and
     * Disconnect refresh at once so the rows show the change. Connect only shows a toast and
     * leaves the redraw to the polling loop.
     */
    WifiStateDialog.OnStateButtonClickListener onDialogButtonClick = new WifiStateDialog.OnStateButtonClickListener() {
        @Override
        public void onClick(Dialog dialog, WifiStateAction button, ScanResult scanResult) {
            WifiConfiguration config = mWifiHelper.isExsits(scanResult.SSID);
            if(WifiStateAction.Forget == button) {
                mWifiHelper.removeWifi(config.networkId);
                updateAll();
            } else if(WifiStateAction.Disconnect == button) {
                mWifiHelper.disconnectWifi(config.networkId);
                updateAll();
            } else if(WifiStateAction.Connect == button) {
                if(mWifiHelper.connectConfiguration(config.networkId)) {
                    Toast.makeText(getBaseContext(), "正在连接到\"" + scanResult.SSID +"\"……", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), "无法连接\"" + scanResult.SSID +"\"网络！", Toast.LENGTH_LONG).show();
                }
            }
            dialog.cancel();
        }
    };

    /**
     * Adapter over the scan list that updateNetworkList replaces. A null list shows zero rows.
     */
    class MyAdapter extends BaseAdapter {

		List<ScanResult> mResults;
		
		public MyAdapter(List<ScanResult> results) {
			mResults = results;
		}
		
		@Override
		public int getCount() {
			return mResults == null ? 0 : mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults == null ? null : mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so an id does not follow a network when the list order
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Every branch of setState resets the state text, both
			// colours, the bold flag and the icon, so nothing from the network previously shown in
			// this view carries over.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_wifi_setting, null);
			}
			TextView txtName = (TextView)convertView.findViewById(R.id.item_wifi_setting_name);
			TextView txtState = (TextView)convertView.findViewById(R.id.item_wifi_setting_state);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.item_wifi_setting_icon);
			ScanResult result = mResults.get(position);
			// Concatenating with an empty string shows a null SSID as the text "null" instead of
			// passing null to setText.
			txtName.setText(result.SSID + "");
			setState(txtState, txtName, iconView, result.level, result);
			return convertView;
		}

        /**
         * Chooses one of five signal bands from the RSSI in dBm, with the icon set picked by
         * style. For example, -70 is not below -100, -90 or -80 but is below -65, so it gets the
         * third icon. Exactly -65 gets the top icon, and exactly -100 gets the second.
         */
        private void setConnectedIcon(ImageView iconView, int level) {
            if(style != null && style.equalsIgnoreCase("1")) {
                if(level < -100) {
                    iconView.setImageResource(R.drawable.wifi00);
                } else if (level < -90) {
                    iconView.setImageResource(R.drawable.wifi01);
                } else if (level < -80) {
                    iconView.setImageResource(R.drawable.wifi02);
                } else if (level < -65) {
                    iconView.setImageResource(R.drawable.wifi03);
                }else {
                    iconView.setImageResource(R.drawable.wifi04);
                }
            } else {
                if(level < -100) {
                    iconView.setImageResource(R.drawable.wifi00);
                } else if (level < -90) {
                    iconView.setImageResource(R.drawable.wifired01);
                } else if (level < -80) {
                    iconView.setImageResource(R.drawable.wifired02);
                } else if (level < -65) {
                    iconView.setImageResource(R.drawable.wifired03);
                }else {
                    iconView.setImageResource(R.drawable.wifired04);
                }
            }
        }

		/**
		 * Uses the same thresholds as the connected icons but a separate icon set. Only the
		 * weakest band shares the wifi00 image.
		 */
		private void setDisConnectIcon(ImageView iconView, int level) {
		    if(level < -100) {
		        iconView.setImageResource(R.drawable.wifi00);
		    } else if (level < -90) {
		        iconView.setImageResource(R.drawable.wifi001);
		    } else if (level < -80) {
                iconView.setImageResource(R.drawable.wifi002);
            } else if (level < -65) {
                iconView.setImageResource(R.drawable.wifi003);
            }else {
                iconView.setImageResource(R.drawable.wifi004);
            }
		}

		/**
		 * Checks in this order: a CURRENT saved configuration means connected, then an SSID
		 * matching the active connection shows the helper's connection-phase text, then saved and
		 * enabled, then saved and disabled, then unsaved. The secure suffix joins the cipher name
		 * and a band label; frequencies below 5000 MHz are labelled 2.4GHz and all others 5.8GHz,
		 * so 2437 gives 2.4GHz and 5180 gives 5.8GHz.
		 */
		private void setState(TextView txtState, TextView txtName, ImageView iconView,
                              int level, ScanResult scanResult) {
		    WifiInfo wifiInfo = mWifiHelper.getWifiInfo();
		    WifiConfiguration config = mWifiHelper.isExsits(scanResult.SSID);
		    // The platform reports SSIDs wrapped in double quotes, so the quotes are stripped
		    // before comparing with the unquoted scan SSID.
		    String ssid = wifiInfo == null ? null : wifiInfo.getSSID().replace("\"", "");
		    String secure = "（" + mWifiHelper.getWifiCipherTypeName(scanResult.capabilities);
		    if (scanResult.frequency < 5000) {
                secure += "， 2.4GHz）";
            } else {
                secure += "， 5.8GHz）";
            }
            // The connected colour follows the same style value that chooses the header
            // background.
            if (config != null && config.status == Status.CURRENT) {
                txtState.setText("已连接");
                if(style != null && style.equalsIgnoreCase("1")) {
                    txtState.setTextColor(getBaseContext().getResources().getColor(R.color.colorPrimary));
                    txtName.setTextColor(getBaseContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    txtState.setTextColor(getBaseContext().getResources().getColor(R.color.bg_main_title));
                    txtName.setTextColor(getBaseContext().getResources().getColor(R.color.bg_main_title));
                }
                txtName.getPaint().setFakeBoldText(true);
                setConnectedIcon(iconView, level);
            } else if (scanResult.SSID.equals(ssid)) {
                txtState.setText(mWifiHelper.getConnectState(wifiInfo));
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
                setDisConnectIcon(iconView, level);
            } else if (config != null && config.status == Status.ENABLED) {
                txtState.setText("已保存，安全" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
                setDisConnectIcon(iconView, level);
            } else if (config != null && config.status == Status.DISABLED) {
                txtState.setText("已保存，已关闭" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
                setDisConnectIcon(iconView, level);
            } else {
                txtState.setText("安全" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
                setDisConnectIcon(iconView, level);
            }
		}

		/**
		 * Applies the same branch order and texts as the five-argument version, but sets no icon
		 * and always uses the primary colour for a connected row, whatever the style.
		 */
		private void setState(TextView txtState, TextView txtName, ScanResult scanResult) {
		    
		    WifiInfo wifiInfo = mWifiHelper.getWifiInfo();
		    WifiConfiguration config = mWifiHelper.isExsits(scanResult.SSID);
		    String ssid = wifiInfo == null ? null : wifiInfo.getSSID().replace("\"", "");
		    String secure = "（" + mWifiHelper.getWifiCipherTypeName(scanResult.capabilities);
		    if (scanResult.frequency < 5000) {
		        secure += "， 2.4GHz）";
		    } else {
		        secure += "， 5.8GHz）";
		    }
		    if (config != null && config.status == Status.CURRENT) {
		        txtState.setText("已连接");
		        txtState.setTextColor(getBaseContext().getResources().getColor(R.color.colorPrimary));
		        txtName.setTextColor(getBaseContext().getResources().getColor(R.color.colorPrimary));
	            txtName.getPaint().setFakeBoldText(true);
		    } else if (scanResult.SSID.equals(ssid)) {
		        txtState.setText(mWifiHelper.getConnectState(wifiInfo));
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
            } else if (config != null && config.status == Status.ENABLED) {
                txtState.setText("已保存，安全" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
            } else if (config != null && config.status == Status.DISABLED) {
                txtState.setText("已保存，已关闭" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
            } else {
                txtState.setText("安全" + secure);
                txtState.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_desc));
                txtName.setTextColor(getBaseContext().getResources().getColor(R.color.text_wifi_name_unconnected));
                txtName.getPaint().setFakeBoldText(false);
            }
		}
	}
	
    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage can touch
     * views. Each case removes pending copies of its own code before reposting, which keeps at
     * most one queued message per code.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(WifiSettingActivity.this == null) {
                return ;
            }
            switch (msg.what) {
            case MSG_REFRESH:
                updateAll();
                mHandler.removeMessages(MSG_REFRESH);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
                break;
            case MSG_CONNECT_STATE:
                mWifiHelper.startScan();
                updateConnectState();
                mHandler.removeMessages(MSG_CONNECT_STATE);
                mHandler.sendEmptyMessageDelayed(MSG_CONNECT_STATE, 3000);
                break;
            }
            super.handleMessage(msg);
        }

    };
}
