/*
 * Lets the user view, change or clear the stored web and push addresses. onCreate binds the views,
 * wires the three buttons, prefills the fields from LocalStorageHelper and picks the background
 * from the stored style. Submit saves only a pair that passes isRightWebAndPushUrl and then closes
 * the dialog. Reset deletes the stored pair but leaves the dialog open, and cancel toggles the
 * soft keyboard and closes.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alderio.common.helper.LocalStorageHelper;
import alderio.common.helper.MyStringHelper;

import com.garvetro.meeting.R;
import com.test.WifiPasswordDialog;

import java.util.Map;

public class WebAndPushAddressUpdateDialog extends Dialog {

    Context mContext;
    /**
     * Declared with WifiPasswordDialog's listener type, but nothing in this class assigns or calls it.
     */
    WifiPasswordDialog.OnPasswordConfirmListener mListener;
    TextView mTxtTitle;
    EditText mEditTextWeb;
    EditText mEditTextPush;
    Button mBtnCancel;
    Button mBtnSubmit;
    Button mBtnReset;
    private RelativeLayout mRelativeLayout;

    public WebAndPushAddressUpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web_push_address);
        mRelativeLayout = findViewById(R.id.web_push_RelativeLayout);
        mTxtTitle = findViewById(R.id.dialog_web_push_title);
        mEditTextWeb = findViewById(R.id.dialog_web_edit);
        mEditTextPush = findViewById(R.id.dialog_push_edit);
        mBtnCancel = findViewById(R.id.dialog_web_push_cancel);
        mBtnReset = findViewById(R.id.dialog_web_push_reset);
        mBtnSubmit = findViewById(R.id.dialog_web_push_submit);

        mTxtTitle.setText("修改web和推送地址");
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webAddress = mEditTextWeb.getText().toString();
                String pushAddress = mEditTextPush.getText().toString();
                //校验格式
                if (!isRightWebAndPushUrl(webAddress, pushAddress)) {
                    //非法
                    Toast.makeText(mContext, "设置失败，格式不正确", Toast.LENGTH_LONG).show();
                    // An invalid pair returns here, so nothing is saved and the dialog stays open
                    // for correction.
                    return;
                }
                LocalStorageHelper.setWebAndPushAddress(mContext, webAddress, pushAddress);
                cancel();
                Toast.makeText(mContext, "设置成功,请断开wifi后重连", Toast.LENGTH_LONG).show();
            }
        });
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit texts are not cleared and the dialog stays open, so the removed values
                // remain visible until the dialog is reopened.
                LocalStorageHelper.deleteWebAndAddress(mContext);
                Toast.makeText(mContext, "重置成功", Toast.LENGTH_LONG).show();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                cancel();
            }
        });

        initWebAddress();

        //根据背景风格设置背景
        String background = LocalStorageHelper.getBackgroundStyle(mContext);
        if (background != null && background.equalsIgnoreCase("1"))
            mRelativeLayout.setBackgroundResource(R.color.bg_main_title_blue);
        else
            mRelativeLayout.setBackgroundResource(R.drawable.bg_main_title);

    }

    private void initWebAddress() {
        Map<String, Object> map = LocalStorageHelper.getWebAndPushAddress(mContext);
        // Values are read under the keys webAddress and pushAddress and cast to String; a null or
        // empty value leaves that field with its layout text.
        String webAddress = (String) map.get("webAddress");
        String pushAddress = (String) map.get("pushAddress");
        if (!TextUtils.isEmpty(webAddress))
            mEditTextWeb.setText(webAddress);
        if (!TextUtils.isEmpty(pushAddress))
            mEditTextPush.setText(pushAddress);
    }


    private boolean isRightWebAndPushUrl(String webAddress, String pushAddress) {
        boolean rightUrl = true;

        // Both fields empty is rejected, but either one alone may be empty, and an empty field
        // skips all of its own checks.
        if (TextUtils.isEmpty(webAddress) && TextUtils.isEmpty(pushAddress))
            return false;

        // A non-empty web address must pass MyStringHelper.isHttpOrAssetURL before its slashes are
        // counted; a non-empty push address must likewise pass MyStringHelper.isIP.
        if (!TextUtils.isEmpty(webAddress) && !(MyStringHelper.isHttpOrAssetURL(webAddress)))//格式非法
            return false;

        if (!TextUtils.isEmpty(webAddress) && (webAddress.length() - webAddress.replaceAll("/", "").length())!=4 )//格式非法
            return false;

        //检验push
        if (!TextUtils.isEmpty(pushAddress) && !(MyStringHelper.isIP(pushAddress)))//格式非法
            return false;

        // rightUrl is never changed, so reaching this line means every check passed.
        return rightUrl;
    }

}
