/*
 * Scans a license code with the camera, uploads it with the device id on a worker thread, and
 * reports the outcome as an activity result. onResultCallback starts UploadAuthStateRunnable,
 * whose messages return through handler on the main thread. On success the code is stored and the
 * activity finishes; on failure a dialog is shown and scanning resumes. With auto restart off in
 * initCaptureHelper, decoding stays paused from a scan until the dialog's OK press.
 */
package alderio.common.ui.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import alderio.common.helper.GetDeviceId;
import alderio.common.helper.HttpLoader;
import alderio.common.info.OtherInfo;
import alderio.common.info.UploadLicenseResult;
import alderio.common.ui.R;

import com.king.zxing.CaptureActivity;

public class ScanAuthActivity extends CaptureActivity {

	public static final String EXTRA = "extra";
	public static final String REQUEST_URL = "url";
	public static final String REQUEST_DEVICE_ID = "id";
	public static final String AUTH_RESULT = "result";
	public static final int REQUEST_AUTH_SCAN = 122;
	public static final int AUTH_FAILED = -100;
	public static final int AUTH_QUIT = -1;
	public static final int AUTH_SUCCESS = 100;
	
	private Toolbar toolbar;

	// message ids are the upload base (43008) plus the runnable's offsets
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// With base 43008, 44019 is base+1011 (success, obj is a BaseInfo), 44029 is base+1021
			// (server refused, obj is an OtherInfo) and 63011 is base+20003 (request or parse
			// failed); the start notice 44009 falls to default and is ignored.
			switch (msg.what) {
			case 44029:
				OtherInfo other = (OtherInfo) msg.obj;
				authFailed(other.message);
				break;
			case 44019:
				authSuccess();
				break;
			case 63011:
				authFailed(getString(R.string.auth_failed));
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Sets the result to failed but keeps the activity open; OK restarts decoding so the user can
	 * scan again, and leaving later by back or the toolbar replaces the result with AUTH_QUIT.
	 */
	private void authFailed(String message) {
		setResult(AUTH_FAILED);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.auth_ok, (dialog, which) -> {
			getCaptureHelper().restartPreviewAndDecode();
			dialog.dismiss();
		}).show();
	}

	/**
	 * Saves the scanned text held in tempStr as the device license; tempStr is set in
	 * onResultCallback before the upload starts.
	 */
	private void authSuccess() {
		setResult(AUTH_SUCCESS);
		HttpLoader.getInstance(this).setDeviceLicense(tempStr);
		finish();
	}
	
	private String tempStr = "";
	private static final String CODE = "licenseCode";
	
	@Override
	public boolean onResultCallback(String result) {
		tempStr = result;
		Bundle b = getIntent().getBundleExtra(EXTRA);
		String url = b.getString(REQUEST_URL);
		String id = b.getString(REQUEST_DEVICE_ID);
		Thread thread = new Thread(new UploadAuthStateRunnable("useMac=" + id + "&"+ CODE + "=" + result,
				url, ScanAuthActivity.this, handler, UploadLicenseResult.class, 43008));
		thread.start();
		return true;
	}
	
	@Override
	public int getLayoutId () {
		return R.layout.activity_auth;
	}

	@Override
	public void initUI() {
		super.initUI();
		toolbar = findViewById(R.id.top_scan);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(AUTH_QUIT);
				finish();
			}
			
		});
		
		// LongclickListener
		toolbar.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String devid = GetDeviceId.getDeviceId(ScanAuthActivity.this);
				Toast.makeText(ScanAuthActivity.this, devid, Toast.LENGTH_LONG).show();
				return false;
			}
			
		});
	}

	@Override
	public void onBackPressed() {
		setResult(AUTH_QUIT);
		super.onBackPressed();
	}

	@Override
	public void initCaptureHelper() {
		super.initCaptureHelper();
		// Stops decoding from resuming on its own after a result; authFailed's OK button restarts
		// it explicitly.
		getCaptureHelper().autoRestartPreviewAndDecode(false);
	}
	
}
