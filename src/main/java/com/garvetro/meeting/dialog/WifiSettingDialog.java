/*
 * Shows a dialog for switching the device's Wi-Fi on and off, listing scanned networks, and
 * connecting to, disconnecting from or forgetting them through WifiHelper. onCreate inflates the
 * layout, wires the toggle and list listeners, and queues a refresh. Each MSG_REFRESH scans,
 * rewrites the status line and list, and queues itself again 3 seconds later, until onStop removes
 * pending messages. Tapping a saved network opens a WifiStateDialog that reports back to
 * onDialogButtonClick. An unsaved open network connects at once, and a secured one opens a
 * WifiPasswordDialog whose confirm callback connects with the typed password.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.test.WifiPasswordDialog;
import com.test.WifiStateDialog;
import com.test.WifiStateDialog.WifiStateAction;
import com.garvetro.meeting.helper.WifiHelper;
import com.garvetro.meeting.helper.WifiHelper.WifiCipherType;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingDialog extends Dialog{

	TextView mTxtState;
	ToggleButton mTbSwitch;
	ListView mListView;
	
	MyAdapter mAdapter;
	WifiHelper mWifiHelper;
	
	/**
	 * Always the list the adapter shows; starts empty so a click before the first refresh has
	 * nothing to index.
	 */
	List<ScanResult> mWifiResults = new ArrayList<ScanResult>();
	
	/**
	 * Set by both constructors; the handler returns early while it is null.
	 */
	Context mContext=null;
	
	public WifiSettingDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public WifiSettingDialog(Context context,int styleResId) {
		super(context,styleResId);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wifi_setting);
		initComponent();
	};
	
	private void initComponent(){
		mTxtState = (TextView) findViewById(R.id.wifi_setting_state);
		mTbSwitch = (ToggleButton) findViewById(R.id.wifi_setting_switch);
		mListView = (ListView) findViewById(R.id.wifi_setting_listview);
		
		mTbSwitch.setOnCheckedChangeListener(onWifiSwitchChangeListener);
		mListView.setOnItemClickListener(onItemClickListener);
		
		mWifiHelper = new WifiHelper(mContext);
		// Queued rather than run, so updateWifiState's text shows first and is then replaced by
		// updateConnectState once the handler runs after onCreate returns.
		mHandler.sendEmptyMessage(MSG_REFRESH);
		updateWifiState();
	}
	
	@Override
	protected void onStart() {
		// This adds a second MSG_REFRESH, but each handled refresh removes pending ones before
		// rescheduling, so the two collapse into one 3-second loop.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Without removing the queued messages the handler would keep scanning and touching views
		// every 3 seconds after the dialog is hidden.
		stopAllUpdate();
		super.onStop();
	}
	
	public void stopAllUpdate() {
		mHandler.removeMessages(MSG_REFRESH);
		mHandler.removeMessages(MSG_CONNECT_STATE);
	}
	
	public void updateAll() {
		mWifiHelper.startScan();//刷新连接状态之前扫描一次
		updateConnectState();
		updateNetworkList();
	}
	
	private void updateNetworkList(){
		// mWifiResults is replaced together with the adapter's list, so a click position indexes the same
		// list the adapter is showing.
		mWifiResults = mWifiHelper.getScanResultList();
		if(mAdapter==null){
			mAdapter = new MyAdapter(mWifiResults);
			mListView.setAdapter(mAdapter);
		}else{
			// The adapter keeps a reference to the helper's list, so notifyDataSetChanged redraws
			// rows from the same object mWifiResults holds.
			mAdapter.mResults = mWifiResults;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateConnectState(){
		WifiInfo info = mWifiHelper.getWifiInfo();
		WifiConfiguration config = info==null ? null : mWifiHelper.isExsits(info.getSSID());
		
		// Treated as no connection when there is no WifiInfo, the SSID is empty or the platform's
		// "<unknown ssid>" placeholder, or the network id is negative, which Android uses when not
		// associated.
		if(info==null || TextUtils.isEmpty(info.getSSID()) || info.getSSID().contains("<unknown ssid>") || info.getNetworkId()<0 ){
			mTxtState.setText("当前无连接");
		}else{
			// Associated but with a saved config not marked CURRENT counts as still connecting, as
			// does having no saved config.
			if(config!=null && config.status==WifiConfiguration.Status.CURRENT){
				mTxtState.setText("当前已连接到"+info.getSSID());
			}else{
				mTxtState.setText("正在尝试连接"+info.getSSID());
			}
		}
		if(mWifiHelper.isWifiEnabled()){
			// If this changes the toggle, the listener sees Wi-Fi already enabled, leaves the
			// radio alone and only calls updateAll again, where setChecked(true) no longer changes
			// anything, so the calls stop.
			mTbSwitch.setChecked(true);
		}else{//只有当wifi是关闭状态且不是用户手动开启的情况才会显示已经关闭
			if(!mTbSwitch.isChecked()){
				mTxtState.setText("WiFi已经关闭");
			}
		}
	}
	
	private void updateWifiState(){
		// Any other state, such as WIFI_STATE_UNKNOWN, leaves the text and toggle unchanged.
		switch (mWifiHelper.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLING:
				mTxtState.setText("正在打开WiFi……");
				mTbSwitch.setChecked(true);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				mTxtState.setText("WiFi已打开！");
				mTbSwitch.setChecked(true);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				mTxtState.setText("正在关闭WiFi……");
				mTbSwitch.setChecked(false);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				mTxtState.setText("WiFi已关闭！");
				mTbSwitch.setChecked(false);
				break;
		}
	}
	
	/**
	 * WiFi打开关闭监听
	 */
	OnCheckedChangeListener onWifiSwitchChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Comparing with the radio's real state makes programmatic setChecked calls that only
			// mirror that state do nothing to the radio.
			if(isChecked && !mWifiHelper.isWifiEnabled()){
				mTxtState.setText("正在打开WiFi……");
				mWifiHelper.openWifi();
			}else if(!isChecked && mWifiHelper.isWifiEnabled()){
				mTxtState.setText("正在关闭WiFi……");
				mWifiHelper.closeWifi();
			}
			// When switching off, the radio may still report enabled at this moment, so only the
			// list is refreshed and the status line waits for the next periodic refresh.
			if(isChecked){
				updateAll();
			}else{
				updateNetworkList();
			}
		}
	};
	
	/**
	 * Item点击监听
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's own state view is written directly; the next periodic getView overwrites
			// it within 3 seconds.
			TextView textView = (TextView) view.findViewById(R.id.item_wifi_setting_state);
			ScanResult result = mWifiResults.get(position);
			
			// A saved configuration, connected or not, opens the action dialog instead of
			// connecting again.
			if(mWifiHelper.isExsits(result.SSID)!=null){
				WifiStateDialog stateDialog = new WifiStateDialog(mContext, mWifiResults.get(position), mWifiHelper.getWifiInfo());
				stateDialog.setOnButtonClickListener(onDialogButtonClick);
				stateDialog.show();
			}else{
				if(mWifiHelper.getWifiCipherType(result.capabilities)==WifiHelper.WifiCipherType.NOPASS){
					String SSID = mWifiResults.get(position).SSID;
					if(mWifiHelper.connect(SSID, "23123123", WifiCipherType.NOPASS)){
						textView.setText("正在连接……");
					}else{
						textView.setText("无法连接！");
					}
				}else{
					WifiPasswordDialog dialog = new WifiPasswordDialog(mContext, result, R.style.SettingDialog);
					dialog.setOnButtonClickListener(onPasswordInputListener);
					dialog.show();
				}
			}
		}
	};
	
	WifiPasswordDialog.OnPasswordConfirmListener onPasswordInputListener = new WifiPasswordDialog.OnPasswordConfirmListener(){
		@Override
		public void onClick(Dialog dialog, String password,ScanResult result) {
			String SSID = result.SSID;
			//若无需密码，则密码可随便传
			if(mWifiHelper.connect(SSID, password, mWifiHelper.getWifiCipherType(result.capabilities))){
				Toast.makeText(mContext, "正在连接到\""+SSID+"\"……", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mContext, "无法连接该网络！", Toast.LENGTH_LONG).show();
			}
			// The password dialog is closed whether or not the connect call succeeded.
			dialog.cancel();
		}
	};
	
	WifiStateDialog.OnStateButtonClickListener onDialogButtonClick = new WifiStateDialog.OnStateButtonClickListener(){
		@Override
		public void onClick(Dialog dialog, WifiStateAction type,ScanResult result) {
			// The state dialog is opened only for SSIDs that had a saved configuration, so this
			// lookup finds that configuration by the same SSID.
			WifiConfiguration tempConfig = mWifiHelper.isExsits(result.SSID);
			if(WifiStateAction.Forget == type){
				mWifiHelper.removeWifi(tempConfig.networkId);
				updateAll();
			}else if(WifiStateAction.Disconnect == type){
				mWifiHelper.disconnectWifi(tempConfig.networkId);
				updateAll();
			}else if(WifiStateAction.Connect == type){
				// Unlike Forget and Disconnect, no updateAll follows; the list catches up on the
				// next periodic refresh.
				if(mWifiHelper.connectConfiguration(tempConfig.networkId)){
					Toast.makeText(mContext, "正在连接到\""+result.SSID+"\"……", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, "无法连接\""+result.SSID+"\"网络！", Toast.LENGTH_LONG).show();
				}
			}
			dialog.cancel();
		}
	};
	
	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter{
		List<ScanResult> mResults;
		
		public MyAdapter(List<ScanResult> results){
			mResults = results;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return mResults==null?0:mResults.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mResults==null?null:mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Rows are recycled, so setState sets the state text, name color and bold flag in
				// every branch to clear values left from another network.
				convertView = getLayoutInflater().inflate(R.layout.item_wifi_setting, null);
			}
			final TextView nameTextView = (TextView) convertView.findViewById(R.id.item_wifi_setting_name);
			final TextView stateTextView = (TextView) convertView.findViewById(R.id.item_wifi_setting_state);
			final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.item_wifi_setting_icon);
			
			ScanResult result = mResults.get(position);
			//名称
			nameTextView.setText(""+result.SSID);
			setState(stateTextView, nameTextView, result);
			setIcon(iconImageView, result.level);
			return convertView;
		}
		
		/**
		 * 设置图标
		 * @param iconImageView
		 * @param level
		 */
		private void setIcon(ImageView iconImageView, int level) {
			// Level is signal strength in dBm and the first matching bound wins: -75 is not below
			// -80 but is below -70, giving wifi_3; -55 passes every test and gets wifi_5.
			if(level<-100){
				iconImageView.setImageResource(R.drawable.wifi_0);
			}else if(level<-90){
				iconImageView.setImageResource(R.drawable.wifi_1);
			}else if(level<-80){
				iconImageView.setImageResource(R.drawable.wifi_2);
			}else if(level<-70){
				iconImageView.setImageResource(R.drawable.wifi_3);
			}else if(level<-60){
				iconImageView.setImageResource(R.drawable.wifi_4);
			}else {
				iconImageView.setImageResource(R.drawable.wifi_5);
			}
		}
		
		/**
		 * 该设置状态名称
		 * @param stateTextView
		 * @param nameTextView
		 * @param result
		 */
		private void setState(TextView stateTextView,TextView nameTextView,ScanResult result){
			WifiInfo connectedInfo = mWifiHelper.getWifiInfo();
			WifiConfiguration config = mWifiHelper.isExsits(result.SSID);
			// WifiInfo wraps UTF-8 SSIDs in double quotes while ScanResult.SSID has none, so
			// quotes are stripped before the equals test below.
			String connected= connectedInfo==null ? null : connectedInfo.getSSID().replace("\"", "");
			String des = "（"+mWifiHelper.getWifiCipherTypeName(result.capabilities);
			// Frequency is in MHz: 2437 is below 5000 and gives "（<cipher name>， 2.4GHz）", while
			// 5180 gives the 5.8GHz label.
			String frequence = result.frequency < 5000 ? (des+"， 2.4GHz" + "）") : ( des +"， 5.8GHz"+ "）");
			
			// A config marked CURRENT wins; otherwise a row whose SSID matches the associated
			// network shows the helper's live connect state; all other rows show saved status with
			// cipher and band.
			if(config!=null && config.status==WifiConfiguration.Status.CURRENT){
				stateTextView.setText("已连接");
				nameTextView.setTextColor(getContext().getResources().getColor(R.color.text_wifi_name_connected));
				nameTextView.getPaint().setFakeBoldText(true);
			}else if(result.SSID.equals(connected)){
				stateTextView.setText(mWifiHelper.getConnectState(connectedInfo));
				nameTextView.setTextColor(getContext().getResources().getColor(R.color.text_wifi_name_unconnected));
				nameTextView.getPaint().setFakeBoldText(false);
			}else{
				if(config!=null){
					if(config.status == WifiConfiguration.Status.ENABLED) {//已经保存，但可用
						stateTextView.setText("已保存，安全" + frequence);
					}else if(config.status == WifiConfiguration.Status.DISABLED) {//已经保存，但不可用
						stateTextView.setText("已保存，已关闭"+ frequence);
					}else{
						stateTextView.setText("安全"+ frequence);
					}
				}else{
					stateTextView.setText("安全"+ frequence);
				}
				nameTextView.setTextColor(getContext().getResources().getColor(R.color.text_wifi_name_unconnected));
				nameTextView.getPaint().setFakeBoldText(false);
			}
		}
	}
	
	private static final int MSG_REFRESH = 0x6e;
	private static final int MSG_CONNECT_STATE = 0x82;
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * dialog, which must be the UI thread for the view updates inside.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(mContext==null){
				return;
			}
			switch (msg.what) {
			case MSG_REFRESH: {
				updateAll();
				// Removing before sending keeps at most one refresh pending, whatever else queued
				// MSG_REFRESH meanwhile.
				mHandler.removeMessages(MSG_REFRESH);
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
			}break;
			
			case MSG_CONNECT_STATE:{
				// Same scan-then-status step as updateAll, but the network list is left untouched.
				mWifiHelper.startScan();//刷新连接状态之前扫描一次
				updateConnectState();

				mHandler.removeMessages(MSG_CONNECT_STATE);
				mHandler.sendEmptyMessageDelayed(MSG_CONNECT_STATE, 3000);
			}break;
			default:break;
			}
			super.handleMessage(msg);
		};
	};
}
