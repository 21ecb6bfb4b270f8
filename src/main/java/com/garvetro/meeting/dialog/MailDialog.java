/*
 * Lets the user mail a list of attachment files from a form filled with a fixed subject and body,
 * the attachment file names and the last address sent to successfully. Send checks the fields,
 * appends a fixed footer, disables the button and shows a progress dialog while MailHelper sends.
 * The callback stores the address and closes the dialog on success, or re-enables Send and shows
 * an error on failure.
 */
package com.garvetro.meeting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.MailHelper;

import java.util.List;

public class MailDialog extends Dialog {
	List<String> mAttachments;
	Context mContext;
	EditText mTxtAddress;
	TextView mTxtAttachment;
	TextView mTxtTitle;
	EditText mTxtBody;
	EditText mTxtSubject;
	Button mBtnCancel;
	Button mBtnSend;

	boolean isSending = false;

	public MailDialog(Context context, List<String> attachments) {
		super(context);
		mContext = context;
		mAttachments = attachments;
	}

	public MailDialog(Context context, List<String> attachments, int theme) {
		super(context, theme);
		mContext = context;
		mAttachments = attachments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_email);

		mTxtTitle = (TextView) findViewById(R.id.dialog_email_title);
		mTxtAttachment = (TextView) findViewById(R.id.dialog_email_attachment);
		mTxtAddress = (EditText) findViewById(R.id.dialog_email_address);
		mTxtBody = (EditText) findViewById(R.id.dialog_email_body);
		mTxtSubject = (EditText) findViewById(R.id.dialog_email_subject);
		mBtnCancel = (Button) findViewById(R.id.dialog_email_cancel);
		mBtnSend = (Button) findViewById(R.id.dialog_email_send);

		StringBuffer attachmentText = new StringBuffer();
		// mAttachments must not be null. Each path adds its file name on its own line, and an
		// empty list leaves the text blank.
		for (String path : mAttachments) {
			attachmentText.append(AppConfig.getFileName(path) + "\n");
		}

		// Last address a mail was successfully sent to
		String address_cache = mContext.getSharedPreferences(
				"cn.alderio.mail.email", Context.MODE_PRIVATE).getString(
				"address", "");

		mTxtTitle.setText("发送邮件");
		mTxtSubject.setText("会务通资料内容");
		mTxtAttachment.setText(attachmentText.toString());
		mTxtAddress.setText(address_cache);
		mTxtBody.setText("邮件内容请查看附件！");

		hideInputMethod(mTxtAddress);

		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(
								0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				// cancel() also dismisses the dialog, after any cancel listener has run.
				cancel();
			}
		});
	}

	private void hideInputMethod(TextView textView) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(),
				0);
	}

	private void sendEmail() {
		final String address = mTxtAddress.getText().toString();
		String subject = mTxtSubject.getText().toString();
		String body = mTxtBody.getText().toString();

		// Checks run in the order address, subject, body, and the first empty field gets a toast
		// and focus while nothing is sent. Text made only of spaces is not empty and passes.
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(mContext, "收件人邮箱地址不能为空！", Toast.LENGTH_LONG)
					.show();
			mTxtAddress.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(subject)) {
			Toast.makeText(mContext, "邮件标题不能为空！", Toast.LENGTH_LONG)
					.show();
			mTxtSubject.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(body)) {
			Toast.makeText(mContext, "邮件正文不能为空！", Toast.LENGTH_LONG)
					.show();
			mTxtBody.requestFocus();
			return;
		}

		// Appended after validation, so the empty-body check sees only what the user typed.
		body += "\n\n\n尊敬的用户：感谢您使用无线化会议系统！ 本邮件由系统自动发出，请勿回复。 祝您生活愉快！";

		// Send stays disabled while the mail is in flight and is re-enabled only on failure, since
		// success closes the dialog.
		mBtnSend.setEnabled(false);
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在发送邮件……");
		progressDialog.show();

		MailHelper.sendEmail(address, subject, body, mAttachments,
				new MailHelper.OnEmailSendListner() {
					@Override
					public void onFinish(boolean success) {
						// Exceptions thrown in the callback are printed and not rethrown.
						try {
							if (success) {
								showDialog("邮件已成功发送到"
										+ address
										+ "，请注意查收！\n\n温馨提示：163、126邮箱可能会拒收邮件，如您收不到邮件，请使用其他邮箱再试一次");
								// The address is stored only after a successful send, and it is
								// what onCreate reads back to prefill the next form.
								mContext.getSharedPreferences(
										"cn.alderio.mail.email",
										Context.MODE_PRIVATE).edit()
										.putString("address", address).commit();
								progressDialog.dismiss();
								MailDialog.this.dismiss();
							} else {
								progressDialog.dismiss();
								mBtnSend.setEnabled(true);
								showDialog("邮件发送失败，请确保网络可用后再重试一遍！\n\n温馨提示：会议现场可能没有公网，建议回到酒店、宾馆连接上公网后，再使用发邮件功能。");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void showDialog(String string) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MailDialog.this.getContext());
						builder.setTitle("提示");
						builder.setMessage(string);
						builder.setPositiveButton("确定", null);
						builder.create().show();
					}
				});
	}
}
