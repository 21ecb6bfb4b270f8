/*
 * Keeps a push connection to a server alive in the background and turns the messages it delivers
 * into broadcasts, settings changes, commands and screen sharing of a PDF. onCreate takes a
 * partial wake lock and queues MSG_CONNECT. The handler then starts a thread that builds the
 * Client, and the Client reports connects, disconnects and text messages back through the same
 * handler; a disconnect switches the push server and schedules a reconnect. A master-screen
 * message either finds a matching file in the meeting cache by MD5 or starts a download thread,
 * which reports 0, 1 or 20002 to the handler; the handler hides the progress dialog and opens
 * PDFActivity. Download state lives in shared flags and mFileStatus, which both the handler and
 * the download threads write.
 */
package com.garvetro.meeting.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.CommandHelper;
import com.garvetro.meeting.helper.PDFScreenHelper;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.office.PDFActivity;
import com.garvetro.meetingnettypush.Client;
import com.garvetro.socket.message.data.json.MasterCancel;
import com.garvetro.socket.message.data.json.MasterScreen;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import com.garvetro.socket.message.data.json.ServerCommand;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.FileStatus;
import com.garvetro.socket.messagedatautil.DataType;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.Logger;
import com.test.StringUtils;
import com.garvetro.meeting.helper.WifiHelper;

public class PushService extends Service {
    /**
     * Receives the text of server broadcasts, with id 0, and of server commands, with their push
     * item id.
     */
    CommandHelper mCommandHelper;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Static, so it is reachable as PushService.mPushClient; each connect attempt replaces it, and
     * onDestroy closes and clears it.
     */
    public static Client mPushClient = null;
	private static final String tag = PushService.class.getName();
	WifiHelper mWifiHelper;
	public static final int MSG_CONNECT = 0x54;
	/**
	 * Delay in milliseconds before a reconnect attempt: 0xBB8 is 3000, so 3 seconds.
	 */
	private static final int TIME = 0x00000BB8;
	/**
	 * Handler message that starts a queued screen download once the running one has stopped.
	 */
	public static final int MSG_DOWNLOAD_FILE = 0x000000B8;
	
	/**
	 * Created lazily in downloadFile and reused; the handler hides it on results 0, 1 and 20002.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * The screen file being loaded or shown; null means nothing to load. Cancel, error and
	 * disconnect messages clear it.
	 */
	FileStatus mFileStatus = null;
	/**
	 * 是否正在下载文件
	 */
	boolean mIsLoadingFile = false;
	/**
	 * True only while mPreLoadFileRunnable runs, so onMasterScreen can stop a preload at once
	 * without comparing MD5s.
	 */
	boolean mIsPreLoadingFile = false;
	/**
	 * 是否停止文件下载
	 */
	boolean mIsStopLoading = false;
	/**
	 * Stays -1 until a master-screen message for a joined meeting arrives; it picks the cache
	 * folder used by downloads and by showScreen.
	 */
	private int meetingId=-1;
	/**
	 * 服务已结束：不再重连
	 */
	private boolean mIsDestroyed = false;

	@Override
	public void onDestroy() {
		// The connection ends with the service; its last disconnect report schedules no reconnect.
		mIsDestroyed = true;
		// Drops pending reconnects and queued downloads so none of them runs after the service is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mPushClient != null) {
			mPushClient.close();
			mPushClient = null;
		}
		releaseWakeCPULock();
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		// Holds the CPU awake for the service's whole life so the connection keeps running with
		// the screen off.
		acquireWakeCPULock();
		mWifiHelper = new WifiHelper(getApplicationContext());
		mCommandHelper = new CommandHelper(getApplicationContext());
		// Only posts MSG_CONNECT; the actual connect runs later on its own thread.
		connectServer();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate this service after killing it.
		return START_NOT_STICKY;
	}

	PowerManager.WakeLock mWakeCPULock;

	private void acquireWakeCPULock() {
		// The null guard makes repeated calls hold a single lock; acquire() without a timeout
		// holds it until releaseWakeCPULock.
		if (mWakeCPULock == null) {
			mWakeCPULock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE,
							"KeepPushRunning");
			if (mWakeCPULock != null) {
				mWakeCPULock.acquire();
			}
		}
	}

	private void releaseWakeCPULock() {
		if (mWakeCPULock != null) {
			mWakeCPULock.release();
			// Clearing the field lets acquireWakeCPULock create a fresh lock if it is called
			// again.
			mWakeCPULock = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (getApplicationContext() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CONNECT:
				// A fresh thread is started for each attempt, so the connect work stays off the
				// handler's thread.
				new Thread(new MyRunnable()).start();
				break;
			case MSG_DOWNLOAD_FILE:
				// 等待原来的下载停止后再开始新的下载
				if (mIsLoadingFile) {
					// Re-checks every 2 seconds until the running thread's finally block clears
					// mIsLoadingFile.
					mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_FILE, 2 * 1000);
					break;
				}
				// A cancel, error or lost connection during the wait clears mFileStatus: nothing to load.
				if (mFileStatus == null) {
					break;
				}
				// Downloads always write to screen_file, so the name is reset to match before
				// starting.
				mFileStatus.setFileName(getString(R.string.screen_file));
				downloadFile(true, true);
				break;
			case Client.SOC_RECEIVE_MESSAGE:
				// 文本消息推送到达
				try {
					// An exception from parsing or casting one message is logged and dropped, so
					// the handler keeps serving later messages.
					processRecMessage((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent by mRunnable when a download failed without being cancelled; Wi-Fi is then
			// closed through mWifiHelper.
			case 0:
				if (mProgressDialog != null) {
					mProgressDialog.hide();
				}
				TipHelper.showToast("下载同屏文件失败！");
				mWifiHelper.closeWifi();
				break;
			// Sent from mRunnable's finally block whenever the stop flag was set during the
			// download.
			case 20002:
				if (mProgressDialog != null) {
					mProgressDialog.hide();
				}
				TipHelper.showToast("同屏过程已经被主设备取消！");
				break;
			// Sent by onMasterScreen when a cached file matches, or by mRunnable after a finished
			// download.
			case 1:
				// 下载成功
				if (mProgressDialog != null) {
					mProgressDialog.hide();
				}
				// On API 24 and up without the draw-over-other-apps permission, the user is sent
				// to its settings page and this screen request is dropped.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
					if(!Settings.canDrawOverlays(PushService.this)){
						TipHelper.showToast("重要权限没有打开！无法进行同屏，即将前往打开界面...");
				         Intent pIntent = new Intent(
				        		 Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getPackageName()));
				         pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				         startActivity(pIntent);
					}else{
						showScreen();
					}
				}else{
					showScreen();
				}
				break;
			case Client.SOC_DISCONNECTED:
				// Any running download is stopped, and the screen activity is closed, before
				// reconnecting.
				mIsStopLoading = true;
				mFileStatus = null;
				AppConfig.setPushOnline(false, getApplicationContext());
				PDFScreenHelper.dismissPDFActivity(getApplicationContext());
				// Called before retry so the next MyRunnable reads getPushUrl and getPushPort
				// after the switch.
				AppConfig.switchPushServer();
				retry();
				break;
			case Client.SOC_CONNECTED:
				// Online is reported only while the network is available; otherwise the flag stays
				// as it was.
				if (HttpLoader.getInstance(getApplicationContext())
						.isNetworkAvailable()) {
					AppConfig.setPushOnline(true, getApplicationContext());
				}
				break;
			default:
				break;
			}

		};
	};
	
	
	/**
	 * 连接服务器
	 */
	private void connectServer() {
		// A delay of 0 still goes through the queue, so the connect thread starts only after
		// onCreate has returned.
		mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 0);
	}

	/**
	 * 连接服务器线程
	 * 
	 */
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			try {
				HttpLoader loader = HttpLoader
						.getInstance(getApplicationContext());
				if (loader.isNetworkAvailable()) {
					String mac = AppConfig.MAC;
					mPushClient = new Client(AppConfig.getPushUrl(),
							AppConfig.getPushPort(), mHandler,
							getApplicationContext(), StringUtils.convertMac(mac));
					mPushClient.connect();
				} else {
					retry();
				}
			} catch (Exception e) {
				retry();
			}
		}
	}

	/**
	 * 失败重连
	 */
	private void retry() {
		// Called from both the handler thread and MyRunnable threads.
		if (mIsDestroyed) {
			return;
		}
		// Removing the pending attempt first means repeated failures leave one queued MSG_CONNECT
		// instead of several.
		mHandler.removeMessages(MSG_CONNECT);
		mHandler.sendEmptyMessageDelayed(MSG_CONNECT, TIME);
	}

	/**
	 * 处理消息
	 * 
	 * @param socMsgDataStr
	 */
	private void processRecMessage(String socMsgDataStr) {
		Log.i(tag, "processRecMessage socMsgDataStr:" + socMsgDataStr);
		// The string is parsed twice: once for the type, and once for the typed object that each
		// case casts to its own class.
		int type = SocMsgDataUtil.toSocMsgData(socMsgDataStr).getType();
		SocMsgDataJson mSocMsgDataJson = SocMsgDataUtil
				.toSocMsgDataJObect(socMsgDataStr);
		// Every message, whatever its type, is broadcast raw first, so other components see it
		// even when the switch below ignores it.
		Intent intent = new Intent();
		intent.setAction("com.garvetro.meeting.broadcast.socket");
		intent.putExtra("broadcast_extra_socket_json", socMsgDataStr);
		sendBroadcast(intent);
		switch (type) {
		case DataType.PAD_PARAM: {
			onPadParam(mSocMsgDataJson);
			break;
		}
		case DataType.MASTER_REGISTER: {
			onMasterRegister(mSocMsgDataJson);
			break;
		}
		case DataType.MASTER_RECONNECT: {
			onMasterReconnect(mSocMsgDataJson);
			break;
		}
		case DataType.MASTER_CANCEL: {
			onMasterCancel(mSocMsgDataJson);
			break;
		}
		case DataType.MASTER_SCREEN: {
			onMasterScreen(mSocMsgDataJson);
			break;
		}
		case DataType.SLAVE_READY: {
			onSlaveReady(mSocMsgDataJson);
			break;
		}
		case DataType.SLAVE_CANCEL: {
			onSlaveCancel(mSocMsgDataJson);
			break;
		}
		case DataType.SERVER_BROAD_CAST: {
			onServerBroadCast(mSocMsgDataJson);
			break;
		}
		case DataType.SERVER_COMMAND: {
			onServerCommand(mSocMsgDataJson);
			break;
		}
		case DataType.APP_ERROR: {
			onAppError(mSocMsgDataJson);
			break;
		}
		default:
			break;
		}
	}

	private void onPadParam(SocMsgDataJson mSocMsgDataJson) {
		PadParam padParam = (PadParam) mSocMsgDataJson;
		// Sets from the server's parameters whether this device may act as master.
		AppConfig.CAN_MASTER = padParam.getParamDown().isPermitMaster();
	}

	private void onMasterRegister(SocMsgDataJson mSocMsgDataJson) {
		
	}

	private void onMasterCancel(SocMsgDataJson mSocMsgDataJson) {
		mIsStopLoading=true;
		mFileStatus = null;
	}

	private void onMasterReconnect(SocMsgDataJson mSocMsgDataJson) {
		// When no PDFActivity is open, a master reconnect is answered with a MasterCancel over the
		// push connection.
		if (PDFActivity.mActivity == null) {
			MasterCancel slaveCancel = new MasterCancel();
			mPushClient.addToWriteTask(slaveCancel);
		}
	}

	private void onSlaveCancel(SocMsgDataJson mSocMsgDataJson) {
		// 取消同屏
		mIsStopLoading=true;
		mFileStatus = null;
	}

	private void onSlaveReady(SocMsgDataJson mSocMsgDataJson) {
		
	}

	private void onServerBroadCast(SocMsgDataJson mSocMsgDataJson) {
		ServerBroadCast mServerBroadCast = (ServerBroadCast) mSocMsgDataJson;
		mCommandHelper.command(mServerBroadCast.getBroadCastMsg(), 0);
	}

	private void onServerCommand(SocMsgDataJson mSocMsgDataJson) {
		ServerCommand mServerCommand = (ServerCommand) mSocMsgDataJson;
		long pushSN = mServerCommand.getPushItemId();
		// The push item id goes with the command, whereas broadcasts pass 0.
		mCommandHelper.command(mServerCommand.getDown().getCommand(), pushSN);
	}

	/**
	 * 不明错误。通知停止下载
	 */
	private void onAppError(SocMsgDataJson mSocMsgDataJson) {
		mIsStopLoading = true;
		mFileStatus = null;
	}

	/**
	 * 
	 * 可能的情况有： 1.主机下载同屏文件，启动同屏页面！ 2.是同屏页面， 1).主机状态切换
	 * 
	 * @param mSocMsgDataJson
	 */
	private void onMasterScreen(SocMsgDataJson mSocMsgDataJson) {
		// The check reads the static mIsSlave of PDFActivity, so requests are ignored while that
		// activity is marked as slave.
		if (PDFActivity.mIsSlave) {
			// 非同屏页面才可以响应广播！
			return;
		}
		MasterScreen mMasterScreen = (MasterScreen) mSocMsgDataJson;
		if (mMasterScreen == null || mMasterScreen.getFileStatus() == null) {
			TipHelper.showToast("当前设备准备同屏失败，发生未知错误！");
			return;
		}
		String screenPath = getString(R.string.screen_file);
		// 第一步， 检查同屏页面
		String nextMD5 = mMasterScreen.getFileStatus().getFileName();
		String newMD5 = mMasterScreen.getFileStatus().getOther();
		int newMeetingId = mMasterScreen.getFileStatus().getMeetingId();
		// The cache folder is the doc_cache string with the meeting id appended, so meeting 12
		// uses doc_cache followed by "12".
		FileManager fm = new FileManager(getApplicationContext(),
				getString(R.string.doc_cache) + newMeetingId);
		boolean isJoinMeeting= false;
		// Requests for a meeting this device has not joined are ignored silently.
		if (AppConfig.CURRENT_JOINED_MEETING!=null&&AppConfig.CURRENT_JOINED_MEETING.items!=null) {
			for (int i = 0; i < AppConfig.CURRENT_JOINED_MEETING.items.size(); i++) {
				if (AppConfig.CURRENT_JOINED_MEETING.items.get(i).meetingId==newMeetingId) {
					isJoinMeeting=true;
					break;
				}
			}
		}
		if (isJoinMeeting) {
			meetingId = newMeetingId;
			TipHelper.showToast("当前设备正在准备进行同屏过程！");
			// Two cached files are tried in order, the named one and then the shared screen file.
			// Either is used only when its MD5 equals the sent one, and case 1 of the handler
			// shows it.
			if (fm.fileExists(nextMD5)) {
				String md5 = fm.getMd5(nextMD5);
				if (md5 != null && md5.equals(newMD5)) {
					// 找到了文件！
					mFileStatus = mMasterScreen.getFileStatus();
					mHandler.sendEmptyMessage(1);
					return;
				}
			}
			if (fm.fileExists(screenPath)) {
				String md5 = fm.getMd5(screenPath);
				if (md5 != null && md5.equals(newMD5)) {
					mFileStatus = mMasterScreen.getFileStatus();
					mFileStatus.setFileName(screenPath);
					// 显示页面!
					mHandler.sendEmptyMessage(1);
					return;
				}
			}
			// 第二步，下载当前页面！
			if (mIsLoadingFile) {
				if (mIsPreLoadingFile) {
					// 预加载中！
					mIsStopLoading = true;
					mFileStatus = mMasterScreen.getFileStatus();
					// The delayed MSG_DOWNLOAD_FILE starts the download of the new mFileStatus
					// once the current one has stopped.
					mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_FILE, 2 * 1000);
				} else {
					String currMD5 = mFileStatus.getOther();
					if (currMD5 != null && currMD5.equals(newMD5)) {
						// 仅仅改变页码
						mFileStatus.setPageNo(mMasterScreen.getFileStatus()
								.getPageNo());
					} else {
						// 停止原来的下载， 使用新的
						mIsStopLoading = true;
						mFileStatus = mMasterScreen.getFileStatus();
						mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_FILE,
								2 * 1000);
					}
				}
			} else {
				// Nothing is loading, so the download starts at once into the screen file.
				mFileStatus = mMasterScreen.getFileStatus();
				mFileStatus.setFileName(screenPath);
				downloadFile(true, true);
			}
		}
	}

	/**
	 * 显示同屏页面
	 */
	private void showScreen() {
		// A cancel between the download and this message clears mFileStatus, and then nothing is
		// shown.
		if (PDFActivity.mIsSlave || mFileStatus == null) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), PDFActivity.class);
		// A cancel message arriving between the download and this message sets mFileStatus to
		// null; the screen is then not shown.
		Logger.log("PushService监控", "\n 文件下载成功,准备启动同屏页面,详细信息：\n 当前页码："+mFileStatus.getPageNo()
				+"\n 同屏文件名称："+mFileStatus.getFileName());
		intent.putExtra("extra_curr_page", mFileStatus.getPageNo());
		FileManager fileManager = new FileManager(getApplicationContext(),
				getString(R.string.doc_cache) + meetingId);
		// Looks the file up by name in the meeting's cache folder and falls back to the name
		// "screen.pdf" when it is missing.
		boolean hasFile = fileManager.fileExists(mFileStatus.getFileName());
		if (hasFile) {
			// 找到了！
			intent.putExtra("FILE", mFileStatus.getFileName());
		} else {
			// 找不到文件，使用默认的屏幕文件名称和默认的屏幕文件
			intent.putExtra("FILE", "screen.pdf");
		}
		intent.putExtra("extra_file_url", "");
		intent.putExtra("extra_is_slave", true);
		intent.putExtra("extra_meeting_id", meetingId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 下载文件
	 */
	private void downloadFile(boolean isPerLoad, boolean isShowScreen) {
		// The toast text depends only on isShowScreen.
		if (mFileStatus == null) {
			//报错
			TipHelper.showToast(isShowScreen?"同屏失败！无法下载同屏文件！":"预加载失败！无法预加载文件！");
			return;
		}

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getApplicationContext());
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage("正在加载文件");
			mProgressDialog.setCancelable(false);
			mProgressDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mProgressDialog.getWindow().setType(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mProgressDialog.getWindow().setType(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		// The dialog is built once, but its progress is reset to 0 for every download.
		mProgressDialog.setProgress(0);
		mProgressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		// Only two flag pairs start a thread: (true, true) for a screen download and (false,
		// false) for a preload; mixed pairs do nothing. Every call in this class passes (true,
		// true).
		if (isPerLoad && isShowScreen) {
			new Thread(mRunnable).start();
		} else if (!isPerLoad && !isShowScreen) {
			new Thread(mPreLoadFileRunnable).start();
		}
	}

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// Set at thread start and cleared in finally, so a MSG_DOWNLOAD_FILE waiting on
				// mIsLoadingFile can go ahead afterwards.
				mIsStopLoading = false;
				mIsLoadingFile = true;
				mIsPreLoadingFile = false;
				FileManager fm = new FileManager(getApplicationContext(),
						getString(R.string.doc_cache)+meetingId);
				// Always writes to screen_file in the meeting cache, whatever name mFileStatus
				// carries.
				File file = fm.getFile(getString(R.string.screen_file));
				String targetPath = file.getAbsolutePath();
				File result = null;
				HttpLoader loader = HttpLoader
						.getInstance(getApplicationContext());
				// Everything from "useMac=" to the end of the URL is replaced by a fixed useMac
				// value, so any parameters after it are dropped; a URL without "useMac=" is used
				// unchanged.
				String tempPath=mFileStatus.getFileUrl();
				int position=tempPath.indexOf("useMac=");
				if(position!=-1){
					tempPath=tempPath.substring(0,position)+"useMac=000000000000";
				}
				result = loader.downloadFile(
						tempPath, targetPath,
						new HttpLoader.ProgressListener() {

							@Override
							public boolean onProgress(int progress, int total) {
								mProgressDialog.setMax(total);
								mProgressDialog.setProgress(progress);
								return !mIsStopLoading;
							}
						});
				// There are three outcomes: cancelled sends nothing here and finally sends 20002;
				// a null result without a cancel sends 0; a file sends 1.
				if (result == null || mIsStopLoading) {
					if (!mIsStopLoading) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {

				// An exception is treated like a null result unless the download was cancelled.
				if (!mIsStopLoading) {
					mHandler.sendEmptyMessage(0);
				}
			} finally {
				// 20002 goes out whenever the stop flag was set, and then all three flags are
				// cleared for the next download.
				if (mIsStopLoading) {
					mHandler.sendEmptyMessage(20002);
				}
				mIsLoadingFile = false;
				mIsStopLoading = false;
				mIsPreLoadingFile = false;
			}
		}
	};

	/**
	 * 预加载文件
	 */
	Runnable mPreLoadFileRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Works like mRunnable, but it marks mIsPreLoadingFile, uses the URL unchanged and
				// reports only to the log, never to the handler.
				mIsStopLoading = false;
				mIsLoadingFile = true;
				mIsPreLoadingFile = true;
				FileManager fm = new FileManager(getApplicationContext(),
						getString(R.string.doc_cache)+meetingId);
				File file = fm.getFile(getString(R.string.screen_file));
				String targetPath = file.getAbsolutePath();
				File result = null;
				HttpLoader loader = HttpLoader
						.getInstance(getApplicationContext());
				result = loader.downloadFile(mFileStatus.getFileUrl(),
						targetPath, new HttpLoader.ProgressListener() {

							@Override
							public boolean onProgress(int progress, int total) {
								mProgressDialog.setMax(total);
								mProgressDialog.setProgress(progress);
								return !mIsStopLoading;
							}
						});
				if (result == null || mIsStopLoading) {
					if (!mIsStopLoading) {
						Log.i(tag, "预加载文件失败！");
					}
				} else {
					Log.i(tag, "成功预加载文件！");
				}
			} catch (Exception e) {
				Log.i(tag, "预加载文件有异常！");
			} finally {
				if (mIsStopLoading) {
					Log.i(tag, "finally 预加载文件失败！");
				}
				mIsLoadingFile = false;
				mIsStopLoading = false;
				mIsPreLoadingFile = false;
				// A cancel or disconnect may have cleared mFileStatus while the preload ran.
				if (mFileStatus != null) {
					Log.i(tag, "预加载的文件url：" + mFileStatus.getFileUrl());
				}
			}
		}
	};

	/**
	 * 下载出现异常。 下载不成功。
	 */
	private void showRetry() {
		try {
			// "确定" restarts a screen download with the current mFileStatus, and "取消" only closes
			// the dialog. Any exception while building or showing the dialog is logged.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("下载失败");
			builder.setMessage("文件下载失败了！是否重试？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadFile(true, true);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = builder.create();
			// TYPE_SYSTEM_ALERT lets a dialog built from a service context appear over other apps.
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
