/*
 * Wraps the system WifiManager to scan for, connect to and report on Wi-Fi networks. The
 * constructor gets the manager and runs startScan at once. startScan fills two caches, a scan list
 * with one entry per name and a list of configured networks, and the getters return these until
 * startScan runs again. connect turns Wi-Fi on and waits while it is still enabling, then builds a
 * configuration through createWifiInfo, which first removes any saved network with the same SSID
 * found by isExsits, and adds and enables it. createWifiLock must run before lockWifi or
 * rlockWifi, because both use the lock field it sets.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi操作对象
 */
public class WifiHelper {
    /**
     * Set from the context in the constructor; every method reads it and none reassigns it.
     */
    private WifiManager wifiManager = null;
    /**
     * Null until createWifiLock runs; lockWifi and rlockWifi dereference it.
     */
    private WifiManager.WifiLock wifiLock = null;
    /**
     * Changed only by startScan; it holds at most one entry per non-empty SSID.
     */
    private List<ScanResult> scanResultList = null;
    /**
     * Snapshot from the last startScan; isExsits queries the manager again instead of using this.
     */
    private List<WifiConfiguration> wifiConfigurationList = null;

    /**
     * WIFI加密类型
     */
    public enum WifiCipherType {
        WEP, WPA, NOPASS, INVALID;
    }

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Scanning here fills both caches, so the getters return lists as soon as the object
        // exists.
        startScan();
    }

    /**
     * 扫描周围可用wifi
     */
    public void startScan() {
        // The scan request is asynchronous, so the results read next come from the last completed
        // scan, not necessarily this one.
        wifiManager.startScan();
        scanResultList = noSameName(wifiManager.getScanResults()); // 各扫描结果
        wifiConfigurationList = wifiManager.getConfiguredNetworks(); // 各配置好的网络
    }

    /**
     * Keeps the first result for each SSID in scan order and drops results with an empty or null
     * SSID; for example A, B, A and an empty name become A, B. Each check walks the kept list, so
     * cost grows quadratically with the number of results.
     */
    public List<ScanResult> noSameName(List<ScanResult> scanResults) {
        List<ScanResult> scanList = new ArrayList<>();
        for (ScanResult result : scanResults) {
            if (!TextUtils.isEmpty(result.SSID) && !containName(scanList, result.SSID)) {
                scanList.add(result);
            }
        }
        return scanList;
    }

    /**
     * Linear search by exact, case-sensitive SSID match; entries with empty SSIDs never match.
     */
    public boolean containName(List<ScanResult> scanResults, String name) {
        for (ScanResult result : scanResults) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 连接一个指定的WIFI
     */
    public boolean addNetwork(WifiConfiguration wifiConfig) {
        // 添加网络并连接
        int wcgId = wifiManager.addNetwork(wifiConfig);
        // The id from addNetwork goes straight to enableNetwork; passing true also disables the
        // other configured networks so the device tries this one.
        return wifiManager.enableNetwork(wcgId, true);
    }

    /**
     * 连接指定ID的已配置网络
     */
    public boolean connectConfiguration(int netId) {
        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * 断开指定ID的网络
     */
    public void disconnectWifi(int netId) {
        // The network is disabled before the disconnect so that it is not chosen again
        // automatically.
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }

    /**
     * 移除wifi
     */
    public boolean removeWifi(int netId) {
        return wifiManager.removeNetwork(netId);
    }

    /**
     * 打开wifi
     *
     * @return WiFi已打开或打开操作成功时返回true
     */
    public boolean openWifi() {
        // Returns true without a call when Wi-Fi is already on; otherwise it reports whether the
        // enable request was accepted, not whether Wi-Fi has finished turning on.
        return wifiManager.isWifiEnabled() ? true : wifiManager.setWifiEnabled(true);
    }

    public void closeWifi() {
        // WiFi开启时，才将其关闭
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 创建WifiLock
     */
    public void createWifiLock() {
        // Each call replaces the field with a new lock created under a fixed tag.
        wifiLock = wifiManager.createWifiLock("Alderio");
    }

    /**
     * 锁定WifiLock
     */
    public void lockWifi() {
        // Throws if createWifiLock has not run, since the field starts as null.
        wifiLock.acquire();
    }

    /**
     * 解锁WifiLock
     */
    public void rlockWifi() {
        // 判断是否锁定
        if (wifiLock.isHeld()) {
            // The isHeld check lets repeated unlock calls pass without the exception that
            // releasing an unheld lock raises.
            wifiLock.release();
        }
    }

    /**
     * wificonfiguration列表
     */
    public List<WifiConfiguration> getConfingurationList() {
        // Returns the snapshot taken by the last startScan rather than querying the manager.
        return wifiConfigurationList;
    }

    /**
     * 扫描结果列表
     */
    public List<ScanResult> getScanResultList() {
        // The deduplicated list from the last startScan.
        return scanResultList;
    }

    /**
     * 当前连接的wifi
     */
    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 获取WIFI状态码
     *
     * @return WIFI状态码
     */
    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * 获取WIFI状态描述
     *
     * @return WIFI状态描述
     */
    public String getWifiStateAsDescription() {
        // The default text covers WIFI_STATE_UNKNOWN and any code not matched below.
        String strWifiState = "WiFi状态：未知";
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLING:
                strWifiState = "正在打开WiFi……";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                strWifiState = "WiFi已打开";
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                strWifiState = "正在关闭WiFi……";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                strWifiState = "WiFi已关闭";
                break;
        }
        return strWifiState;
    }

    /**
     * 通过扫描出的信息获取加密类型
     *
     * @param capabilities 加密方式的字符串描述
     * @return 加密类型的字符串
     */
    public String getWifiCipherTypeName(String capabilities) {
        String wifiCipherTypeName = "开放";
        // Both markers together mean a mixed-mode network, so this test comes first. The hyphens
        // keep them apart, because "WPA2-PSK" does not contain "WPA-". Example:
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives "WPA/WPA2", while "[ESS]" falls through to
        // the default label.
        if (capabilities.contains("WPA2-") && capabilities.contains("WPA-")) {
            wifiCipherTypeName = "WPA/WPA2";
        } else if (capabilities.contains("WPA2-")) {
            wifiCipherTypeName = "WPA2";
        } else if (capabilities.contains("WPA-")) {
            wifiCipherTypeName = "WPA";
        } else if (capabilities.contains("WEP")) {
            wifiCipherTypeName = "WEP";
        }
        return wifiCipherTypeName;
    }

    /**
     * 获取加密类型
     */
    public WifiCipherType getWifiCipherType(String capabilities) {
        // Any capability containing "WPA", including WPA2 entries, maps to WPA, so createWifiInfo
        // builds a pre-shared-key configuration for them; INVALID is never returned here.
        if (capabilities.contains("WPA")) {
            return WifiCipherType.WPA;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherType.WEP;
        } else {
            return WifiCipherType.NOPASS;
        }
    }

    /**
     * 获取当前WIFI连接状态
     *
     * @param wifiInfo WiFi信息
     * @return WIFI连接状态描述
     */
    public String getConnectState(WifiInfo wifiInfo) {
        String strConnectState = "";
        // Maps the fine-grained supplicant state to a coarser connection state; when no mapping
        // exists, the empty string is returned.
        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
        if (detailedState == null) {
            return strConnectState;
        }
        switch (detailedState) {
            case AUTHENTICATING:
                strConnectState = "正在验证……";
                break;
            case BLOCKED:
                strConnectState = "网络堵塞";
                break;
            case CAPTIVE_PORTAL_CHECK:
                strConnectState = "正在检查该网络是否需要网页认证……";
                break;
            case CONNECTED:
                strConnectState = "已连接";
                break;
            case CONNECTING:
                strConnectState = "正在连接……";
                break;
            case DISCONNECTED:
                strConnectState = "连接已断开";
                break;
            case DISCONNECTING:
                strConnectState = "正在断开连接……";
                break;
            case FAILED:
                strConnectState = "连接失败";
                break;
            case IDLE:
                strConnectState = "空闲状态";
                break;
            case OBTAINING_IPADDR:
                strConnectState = "正在获取IP地址……";
                break;
            case SCANNING:
                strConnectState = "正在扫描……";
                break;
            case SUSPENDED:
                strConnectState = "连接已挂起……";
                break;
            case VERIFYING_POOR_LINK:
                strConnectState = "链路不通";
                break;
        }
        return strConnectState;
    }

    /**
     * 查看以前是否也配置过这个网络
     */
    public WifiConfiguration isExsits(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        try {
            // Saved configurations store SSIDs in double quotes, so any quotes in the input are
            // stripped and one pair is added: both abc and "abc" become "abc".
            ssid = "\"" + ssid.replace("\"", "") + "\"";
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if (null == existingConfigs) {
                return null;
            }
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals(ssid)) {
                    return existingConfig;
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing matches, when the list is null, or when the lookup threw.
        return null;
    }

    /**
     * 连接wifi
     */
    public boolean connect(String ssid, String password, WifiCipherType type) {
        // Gives up at once when the enable request is refused.
        if (!openWifi()) {
            return false;
        }
        // 开启wifi需要一段时间，所以要等到wifi
        // 状态不再是WIFI_STATE_ENABLING的时候才能执行下面的语句
        while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                // 为了避免程序一直while循环，让它睡个100毫秒再检测……
                Thread.currentThread();
                // Polls every 100 ms until the state leaves ENABLING; an interrupt only ends the
                // current sleep and the loop keeps polling.
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
        // Null only for a type with no branch in createWifiInfo; building it also removes any
        // saved network with the same SSID.
        WifiConfiguration wifiConfig = createWifiInfo(ssid, password, type);
        if (wifiConfig == null) {
            return false;
        }
        int netID = wifiManager.addNetwork(wifiConfig);
        // Passing true lets the framework try this network at once, as in addNetwork.
        boolean enabled = wifiManager.enableNetwork(netID, true);
        return enabled;
    }

    /**
     * 创建wifi配置
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // The bit sets are cleared so each cipher branch starts from an empty selection.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = "\"" + ssid.replace("\"", "") + "\"";
        //查看以前是否已经配置过这个网络
        WifiConfiguration tempConfig = isExsits(ssid);
        if (tempConfig != null) {
            // Removing the old entry means the network added next carries the new password and is
            // not saved beside an older duplicate.
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        if (type == WifiCipherType.NOPASS) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WEP) {
            wifiConfig.hiddenSSID = true;
            // The quotes mark the WEP key as ASCII text rather than hex; it goes in slot 0, which
            // wepTxKeyIndex selects.
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WPA) {
            // Quoted, so the framework treats it as a passphrase rather than a raw hex key.
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        } else {
            // INVALID or a null type yields null, which connect turns into false.
            return null;
        }
        return wifiConfig;
    }

}
