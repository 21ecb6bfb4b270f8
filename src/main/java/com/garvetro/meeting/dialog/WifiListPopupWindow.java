/*
 * Shows a popup listing nearby Wi-Fi networks with an on/off switch and a status line, and lets
 * the user connect to, disconnect from or forget a network. A Handler drives the periodic work:
 * the refresh message calls updateAll, which shows the progress bar and posts scanWifiListRunnable
 * three seconds later. That runnable rescans, rewrites the status text and refills the list, and
 * refilling the list hides the bar again. A row click goes, by saved state and cipher type, to a
 * state dialog, a direct connect to an open network, or a password dialog. The listeners built in
 * initEvent handle those dialogs and the switch by calling WifiHelper. The window and its adapter
 * share one mutable ScanResult list.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.TipHelper;
import com.test.DensityUtil;
import com.garvetro.meeting.helper.WifiHelper;
import com.test.WifiPasswordDialog;
import com.test.WifiStateDialog;

import java.util.ArrayList;
import java.util.List;

public class WifiListPopupWindow extends CommonPopupWindow {
    /**
     * Message codes handled by mHandler; each one, once handled, re-arms itself every 3000 ms
     * until stopAllUpdate removes it.
     */
    private static final int MSG_REFRESH = 110;
    private static final int MSG_CONNECT_STATE = 130;
    WifiHelper mWifiHelper;
    ToggleButton mTbSwitch;
    ListView lvWifi;
    /**
     * Created lazily by the first updateNetworkList call and then cleared and refilled in place,
     * so the adapter and the row click listener see the same instance.
     */
    List<ScanResult> mWifiResults;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages are dropped while context is null, which also stops the self-rescheduling
            // loops.
            if(context != null){
                switch (msg.what){
                    case MSG_REFRESH:{
                        updateAll();
                        // Removing before re-sending keeps at most one refresh message queued, so
                        // repeated handling cannot stack up parallel 3000 ms loops.
                        mHandler.removeMessages(MSG_REFRESH);
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 3000);
                        break;
                    }
                    case MSG_CONNECT_STATE:{
                        // Same re-arming pattern as the refresh branch, but it rescans and updates
                        // only the status line and switch, not the list.
                        mWifiHelper.startScan();
                        updateConnectState();
                        mHandler.removeMessages(MSG_CONNECT_STATE);
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_STATE, 3000);
                        break;
                    }
                }

                super.handleMessage(msg);
            }
        };
    };
    private TextView mTxtState;
    private ProgressBar waitingPb;

    public WifiListPopupWindow(Context context) {
        // Popup size is 220 x 400 dp, converted to pixels for the current screen density.
        super(context, R.layout.layout_wifi_list, DensityUtil.dip2px(context,220),DensityUtil.dip2px(context,400));
    }


    @Override
    protected void initView() {
        mTxtState = (TextView) contentView.findViewById(R.id.tv_wifi_connect);
        mTbSwitch = (ToggleButton)contentView.findViewById(R.id.btn_wifi_connect);
        lvWifi = (ListView)contentView.findViewById(R.id.lv_wifi_list);
        waitingPb = (ProgressBar)contentView.findViewById(R.id.pb_wait);
        mWifiHelper = new WifiHelper(context);
        // The base constructor calls initData before this class's own field initializers run, so
        // mHandler is still unset here; what this Handler gets is handed on to the field's handler,
        // which is set by the time the main looper delivers it.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                mHandler.handleMessage(msg);
            }
        };
        // One shared runnable; each updateAll call posts it again, and postDelayed does not merge
        // these posts, so several quick calls give several runs.
        scanWifiListRunnable = new Runnable() {
            @Override
            public void run() {
                //更新网络状态并重新扫描
                mWifiHelper.startScan();
                // 更新当前网络状态
                updateConnectState();
                //更新网络列表
                updateNetworkList();
            }
        };
    }
    /**
     * Maps the four WifiManager states to a status text and switch position; any other value, such
     * as WIFI_STATE_UNKNOWN, leaves both views unchanged.
     */
    private void updateWifiState() {
        switch(mWifiHelper.getWifiState()){
            case WifiManager.WIFI_STATE_DISABLING: // 正在关闭
                mTxtState.setText("正在关闭WiFi……");
                mTbSwitch.setChecked(false);
                break;
            case WifiManager.WIFI_STATE_DISABLED://已关闭
                mTxtState.setText("WiFi已关闭！");
                mTbSwitch.setChecked(false);
                break;
            case WifiManager.WIFI_STATE_ENABLING://正在启动
                mTxtState.setText("正在打开WiFi……");
                mTbSwitch.setChecked(true);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                mTxtState.setText("WiFi已打开！");
                mTbSwitch.setChecked(true);
                break;
        }
    }

    @Override
    protected void initEvent() {
        // Called by the password dialog with the typed password; the cipher type comes from the
        // scan result's capabilities string and is passed on to connect.
        onPasswordInputListener = new WifiPasswordDialog.OnPasswordConfirmListener() {

            @Override
            public void onClick(Dialog dialog, String password, ScanResult scanResult) {
                String ssid = scanResult.SSID;
                if(mWifiHelper.connect(ssid, password, mWifiHelper.getWifiCipherType(scanResult.capabilities)))
                    TipHelper.showToast("正在连接到["+ssid+"]");
                else
                    TipHelper.showToast("无法连接该网络！");
                dialog.cancel();
            }
        };
        onDialogButtonClick = new WifiStateDialog.OnStateButtonClickListener() {

            @Override
            public void onClick(Dialog dialog, WifiStateDialog.WifiStateAction action, ScanResult scanResult) {
                // Looks up the saved configuration by SSID; its networkId is what removeWifi,
                // disconnectWifi and connectConfiguration act on.
                WifiConfiguration exist = mWifiHelper.isExsits(scanResult.SSID);
                if(WifiStateDialog.WifiStateAction.Forget==action){
                    mWifiHelper.removeWifi(exist.networkId);
                    // Forget and Disconnect change the list's states, so they schedule a full
                    // refresh; Connect only shows a toast and leaves the next periodic refresh to
                    // show the new state.
                    updateAll();
                }else if(WifiStateDialog.WifiStateAction.Disconnect==action){
                    mWifiHelper.disconnectWifi(exist.networkId);
                    updateAll();
                }
                else if(WifiStateDialog.WifiStateAction.Connect==action){
                    if(mWifiHelper.connectConfiguration(exist.networkId))
                        TipHelper.showToast("正在连接到["+ scanResult.SSID+"]");
                    else
                        TipHelper.showToast("无法连接["+ scanResult.SSID+"]网络！");
                }
                dialog.cancel();
            }
        };
        onWifiSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // It acts only when the switch disagrees with the radio. A programmatic setChecked
                // that matches the real state, as done in updateWifiState and updateConnectState,
                // therefore neither opens nor closes Wi-Fi, though it still schedules updateAll.
                if(isChecked && !mWifiHelper.isWifiEnabled()){
                    mTxtState.setText("正在打开WiFi……");
                    // The progress bar is shown only for the enable path; updateAll below shows it
                    // anyway, and updateNetworkList hides it after the delayed rescan.
                    waitingPb.setVisibility(View.VISIBLE);
                    mWifiHelper.openWifi();
                }else if(!isChecked && mWifiHelper.isWifiEnabled()){
                    mTxtState.setText("正在关闭WiFi……");
                    mWifiHelper.closeWifi();
                }
                updateAll();
            }
        };
        mTbSwitch.setOnCheckedChangeListener(onWifiSwitchChangeListener);
    }

    @Override
    protected void initData() {
        // Starts the self-rescheduling refresh loop at once; its first list fill happens about
        // 3000 ms later through updateAll.
        mHandler.sendEmptyMessage(MSG_REFRESH);
        updateWifiState();
    }

    private void updateConnectState(){
        WifiInfo connection = mWifiHelper.getWifiInfo();
        WifiConfiguration exis = connection == null ? null : mWifiHelper.isExsits(connection.getSSID());
        // A missing WifiInfo, an empty SSID, the platform's placeholder SSID containing "<unknown
        // ssid>", or a negative network id all count as no connection.
        if(connection==null||(TextUtils.isEmpty(connection.getSSID())||connection.getSSID().contains("<unknown ssid>") || connection.getNetworkId()<0)){
            mTxtState.setText("当前无连接");
        }
        else if(exis!=null && exis.status == WifiConfiguration.Status.CURRENT){
            mTxtState.setText("当前已连接到"+connection.getSSID());
        }
        else{
            mTxtState.setText("正在尝试连接" + connection.getSSID());

        }
        // Checked last so that, when Wi-Fi is off, the switch is unchecked and the off text
        // replaces whatever connection text was set above.
        if(mWifiHelper.isWifiEnabled()){
            mTbSwitch.setChecked(true);
        }else{
            mTbSwitch.setChecked(false);
            mTxtState.setText("WiFi已经关闭");
        }
    }

    /**
     * Removes only the two Handler messages; runnables already posted by updateAll stay queued and
     * still run.
     */
    public void stopAllUpdate(){
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.removeMessages(MSG_CONNECT_STATE);
    }

    public void updateAll(){
        // The bar stays visible until scanWifiListRunnable's updateNetworkList hides it, giving
        // the 3000 ms scan time to finish first.
        waitingPb.setVisibility(View.VISIBLE);
        mHandler.postDelayed(scanWifiListRunnable,3000);
    }

    private Runnable scanWifiListRunnable;
    WifiListAdapter mAdapter;
    private WifiPasswordDialog.OnPasswordConfirmListener onPasswordInputListener;
    private WifiStateDialog.OnStateButtonClickListener onDialogButtonClick;
    private CompoundButton.OnCheckedChangeListener onWifiSwitchChangeListener;
    private void updateNetworkList() {
        // The first call wires the adapter and the click listener; later calls only swap the list
        // contents.
        if(mWifiResults == null){
            mWifiResults = new ArrayList<>();
            mAdapter = new WifiListAdapter(mWifiResults);
            // 列表选择事件
            onItemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
                    Object listtag = itemView.findViewById(R.id.item_wifi_setting_state);
                    TextView tvStatus = (TextView) listtag;
                    // Indexes the shared list, so the position matches what the adapter drew as
                    // long as no refill happened in between.
                    ScanResult select = mWifiResults.get(position);
                    WifiConfiguration exist = mWifiHelper.isExsits(select.SSID);

                    // Saved networks get the state dialog whatever their cipher; only unsaved ones
                    // are split into open and secured below.
                    if(exist != null ){
                        // 若点击的网络已经保存，弹出一个提示对话框
                        WifiStateDialog stateDialog = new WifiStateDialog(context, mWifiResults.get(position),mWifiHelper.getWifiInfo());
                        stateDialog.setOnButtonClickListener(onDialogButtonClick);
                        // TYPE_SYSTEM_ALERT lets the dialog appear over other windows; on Android
                        // this needs the overlay permission.
                        stateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        stateDialog.show();
                    }else{
                        if(mWifiHelper.getWifiCipherType(select.capabilities) == WifiHelper.WifiCipherType.NOPASS){
                            //  若是无密码则直接连接
                            String ssid = mWifiResults.get(position).SSID;
                            if(mWifiHelper.connect(ssid, "23123123", WifiHelper.WifiCipherType.NOPASS)){
                                // The result is written straight into the clicked row's state
                                // text; the next refresh overwrites it through setState.
                                tvStatus.setText("正在连接……");
                            }else{
                                tvStatus.setText("无法连接！");
                            }
                        }else{
                            // 输入密码对话框
                            WifiPasswordDialog passwordDialog = new WifiPasswordDialog(context, select, R.style.SettingDialog);
                            passwordDialog.setOnButtonClickListener(onPasswordInputListener);
                            passwordDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            passwordDialog.show();
                        }
                    }
                }
            };
            lvWifi.setAdapter(mAdapter);
            lvWifi.setOnItemClickListener(onItemClickListener);
        }
        // Cleared and refilled rather than replaced, so the listener's mWifiResults and the
        // adapter's list stay the same object.
        mWifiResults.clear();
        mWifiResults.addAll(mWifiHelper.getScanResultList());
        // setData mainly triggers notifyDataSetChanged, because the list passed in is the same
        // instance the adapter already holds.
        mAdapter.setData(mWifiResults);
        if(waitingPb.getVisibility()== View.VISIBLE){
            waitingPb.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener;
    class WifiListAdapter extends BaseAdapter{
        List<ScanResult> mResults;

        public WifiListAdapter(List<ScanResult> mResults) {
            this.mResults = mResults;
        }

        @Override
        public int getCount() {
            // A null list is shown as empty rather than failing.
            return mResults == null ? 0 : mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults == null ? null : mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across refreshes that reorder
            // the scan results.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so setState below must reset every colour, background and bold
            // flag it may have set for an earlier network.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_setting, null);
            TextView ssid = (TextView) convertView.findViewById(R.id.item_wifi_setting_name);
            TextView security = (TextView) convertView.findViewById(R.id.item_wifi_setting_state);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.item_wifi_setting_icon);
            ScanResult result = mResults.get(position);
            ssid.setText("" + result.SSID);
            setState(security,ssid, result);

            int level = result.level;
            setIcon(iconImageView, level);
            return convertView;
        }

        /**
         * Maps the RSSI in dBm to six icons in 10 dB steps; for example -85 is not below -100 or
         * -90 but is below -80, so it gets wifi_2, and anything from -60 up gets wifi_5.
         */
        private void setIcon(ImageView iconImageView, int level) {
            if (level < -100) {
                iconImageView.setImageResource(R.drawable.wifi_0);
            } else if (level < -90) {
                iconImageView.setImageResource(R.drawable.wifi_1);
            } else if (level < -80) {
                iconImageView.setImageResource(R.drawable.wifi_2);
            } else if (level < -70) {
                iconImageView.setImageResource(R.drawable.wifi_3);
            } else if (level < -60) {
                iconImageView.setImageResource(R.drawable.wifi_4);
            } else {
                iconImageView.setImageResource(R.drawable.wifi_5);
            }
        }

        private void setState(TextView state,TextView view, ScanResult result) {
            // 获取当前已经连接的网络
            WifiInfo connectionInfo = mWifiHelper.getWifiInfo();
            WifiConfiguration existed = mWifiHelper.isExsits(result.SSID);
            // WifiInfo reports the SSID inside double quotes for UTF-8 names while ScanResult does
            // not, so the quotes are stripped before the comparison below; with no WifiInfo,
            // curSSID is null and that comparison is false.
            String curSSID = connectionInfo == null ? null : connectionInfo.getSSID().replace("\"", "");
            String string= "（"+mWifiHelper.getWifiCipherTypeName(result.capabilities);
            // The band label is picked by frequency in MHz: 2437 gets the 2.4 GHz label, and 5180,
            // or any other value from 5000 up, gets the 5.8 GHz label.
            if(result.frequency < 5000){
                //2.4g
                string+="， 2.4GHz）";
            }else{
                string+="， 5.8GHz）";
            }
            // A saved configuration whose status is CURRENT means this row is the active network;
            // it is the only branch that sets the dark background and bold text.
            if(existed != null &&  existed.status==WifiConfiguration.Status.CURRENT ){
                state.setText("已连接");
                ((RelativeLayout)view.getParent()).setBackgroundColor(context.getResources().getColor(R.color.action_dark));
                state.setTextColor(Color.parseColor("#E42C45"));
                view.setTextColor(Color.parseColor("#E42C45"));
                view.getPaint().setFakeBoldText(true);
            }else{
                // This branch is taken when the row matches the device's current SSID but the
                // saved status is not CURRENT, for example while still associating, so the
                // helper's text for the live connection state is shown.
                if(result.SSID.equals(curSSID)) {
                    // 当前正在连接的网络
                    state.setText(mWifiHelper.getConnectState(connectionInfo));
                    ((RelativeLayout) view.getParent()).setBackgroundColor(context.getResources().getColor(R.color.tra));
                    state.setTextColor(Color.parseColor("#E42C45"));
                    view.setTextColor(Color.parseColor("#E42C45"));
                    view.getPaint().setFakeBoldText(false);
                }else{
                    // Saved networks are split by status: ENABLED and DISABLED get their own
                    // texts, and any other status falls through to the unsaved text.
                    if(existed != null && existed.status ==WifiConfiguration.Status.ENABLED){
                        // 已经保存
                        state.setText("已保存，安全" + string);
                        view.setTextColor(Color.parseColor("#414141"));
                        ((RelativeLayout) view.getParent()).setBackgroundColor(context.getResources().getColor(R.color.tra));
                        state.setTextColor(Color.parseColor("#414141"));
                        view.getPaint().setFakeBoldText(false);
                    }else if(existed != null && existed.status ==WifiConfiguration.Status.DISABLED){
                        // 已经保存，已关闭
                        state.setText("已保存，已关闭" + string);
                        state.setTextColor(Color.parseColor("#414141"));
                        ((RelativeLayout) view.getParent()).setBackgroundColor(context.getResources().getColor(R.color.tra));
                        view.setTextColor(Color.parseColor("#414141"));
                        view.getPaint().setFakeBoldText(false);

                    }else{
                        // 未保存的网络
                        state.setText("安全"+string);
                        state.setTextColor(Color.parseColor("#414141"));
                        view.setTextColor(Color.parseColor("#414141"));
                        ((RelativeLayout) view.getParent()).setBackgroundColor(context.getResources().getColor(R.color.tra));
                        view.getPaint().setFakeBoldText(false);
                    }
                }
            }
        }

        public void setData(List<ScanResult> data){
            // Replaces the list reference and redraws; a null list is allowed, and getCount then
            // reports zero rows.
            this.mResults = data;
            notifyDataSetChanged();
        }
    }

    public void show(View view){
        // Anchors the popup with its right edge aligned to the view and 5 dp lower, converted to
        // pixels.
        showBashOfAnchor(view,new LayoutGravity(LayoutGravity.ALIGN_RIGHT),0,DensityUtil.dip2px(context,5));
    }
}
