/*
 * Collects feedback text from an edit box and posts it to a server on a background thread, then
 * reports progress and results through a Handler. A submit click runs prePost, which trims and
 * checks the text and stores it in mContent; doPost then starts feedbackRunnable. The runnable
 * sends mHandler 1005 to show the progress dialog. It then sends 1015 when the server code is "0",
 * or 1025 with an OtherInfo on any other code or on an exception. mHandler closes the dialog and
 * either clears the text or shows a failure toast.
 */
package com.garvetro.meeting.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.BadHelper;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.OtherInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackFragment extends Fragment {
	
	EditText mTxtContent = null;
	Button mBtnSubmit = null;
	
	/**
	 * Trimmed text that prePost writes on the UI thread and feedbackRunnable reads, so prePost
	 * must run before each post.
	 */
	String mContent = null;
	
	ProgressDialog mProgress = null;

	public FeedbackFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback,
				container, false);
		rootView.setBackgroundColor(getResources().getColor(R.color.background));

		mTxtContent = (EditText) rootView
				.findViewById(R.id.feedback_content);
		
		mBtnSubmit = (Button) rootView.findViewById(R.id.feedback_submit);
		mBtnSubmit.setOnClickListener(onSubmitClickListener);

		mTxtContent.requestFocus();
		
		// Focus is requested first so the implicitly shown keyboard attaches to the content box.
		InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);      
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		
		return rootView;

	}
	
	private boolean prePost(){
		mContent = mTxtContent.getText().toString().trim();
		// Whitespace-only input counts as empty because of the trim above, so "   " becomes "" and
		// no request is sent.
		if(TextUtils.isEmpty(mContent)){
			TipHelper.showToast("内容不能为空！请重新输入！");
			return false;
		}else{
			InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);      
	        // Passing 0 as the show flag with HIDE_NOT_ALWAYS makes this toggle hide the keyboard
	        // that onCreateView opened, before the request starts.
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        
	        return true;
		}
	}
	
	private void doPost(){
		// Each valid click starts a new thread, so the network call stays off the UI thread.
		new Thread(feedbackRunnable).start();
	}
	
	private void doException(OtherInfo info){
		TipHelper.showToast(getString(R.string.alarm_feedback_failed) + info.message);
	}
	
	View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(prePost()){
				doPost();
			}
		}
	};
	
	Runnable feedbackRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Showing the dialog goes through the Handler because views may only be touched on the
			// UI thread.
			mHandler.sendEmptyMessage(1005);
			
			BadHelper badHelper = null;
			String response = null;
			
			try{
				badHelper = new BadHelper();
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("useMac", AppConfig.getLocalMacAddress(getActivity())));
				params.add(new BasicNameValuePair("uuid", AppConfig.getDeviceId(getActivity())));
				params.add(new BasicNameValuePair("content", mContent));
				
				String url = AppConfig.getUrlFeedBack();
				response = badHelper.postData(url, params);

				OtherInfo info = new OtherInfo(response);
				if(info.code.equals("0")){
					mHandler.sendEmptyMessage(1015);
				}else{
					Message msg=new Message();
					msg.obj=info;
					msg.what=1025;
					mHandler.sendMessage(msg);
				}
			
			}catch(Exception e){
				// A null activity means the fragment is detached, so the runnable ends without
				// queuing any message.
				Context ctx = getActivity();
				if(ctx == null){
					return;
				}
				OtherInfo info = new OtherInfo();
				info.code = "1";
				// no response means the request itself failed
				if(response == null){
					info.message = ctx.getString(R.string.error_network_is_not_available);
				}else{
					info.message = ctx.getString(R.string.error_unknown);
				}
				Message msg=new Message();
				msg.obj=info;
				msg.what=1025;
				mHandler.sendMessage(msg);
			}	
		}
	};
	
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are dropped, because getString
			// and the dialog need an attached activity.
			if(getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1005:
				showProgress(true, getString(R.string.alarm_doing_feedback));
				break;
			case 1015:
				showProgress(false, null);
				
				// The box is cleared only on success, which keeps the text for a retry after a
				// failure.
				mTxtContent.setText("");
				
				TipHelper.showToast(getString(R.string.alarm_feedback_succeed));
				break;
			case 1025:
				showProgress(false, null);
				doException((OtherInfo)msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	protected void showProgress(boolean isShown, String text) {
		if (isShown) {
			// Any dialog already on screen is dismissed first, so mProgress tracks only one
			// dialog.
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = ProgressDialog.show(getActivity(), "", text);
		} else {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		}
	}

}
