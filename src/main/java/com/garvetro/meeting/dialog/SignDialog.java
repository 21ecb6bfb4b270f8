/*
 * Shows a meeting sign-in dialog. Each time it starts, it fills four labelled text views from the
 * shared AppConfig current meeting, the passed meeting item and the sign info, then loads the
 * user's avatar on an I/O thread from a file cache or by download. Tapping sign sends a request
 * with the device MAC and meeting id. A reply code of "0" stores the meeting's folder id, name, id
 * and roster label in AppConfig and opens MainActivity. Cancel dismisses the dialog, and onStop
 * disposes the pending sign and avatar subscriptions.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.MainActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MeetingSignInfo;
import com.test.FileManager;
import com.test.HttpLoader;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDialog extends Dialog implements View.OnClickListener {
    private ImageView ivHead;
    /**
     * Bound in initView, so they are null until onCreate has run.
     */
    TextView tvName, tvMeetingName, tvChildMeetingName, tvChildMeetingTime;
    Context context;


    /**
     * Each disposable is captured in its observer's onSubscribe so onStop can cancel work that is
     * still pending.
     */
    private Disposable getSignInfoDisposable;
    private Disposable signDisposable;
    private Disposable getHeadDisposable;
    /**
     * Read by loadData and signMeeting; setData replaces both without touching the views.
     */
    MeetingSignInfo signInfo;
    MeetingInfo.ItemInfo data;

    /**
     * The context is kept for string resources, HttpLoader and starting MainActivity.
     */
    public SignDialog(@NonNull Context context, MeetingInfo.ItemInfo data, MeetingSignInfo signInfo) {
        super(context, R.style.SettingDialog);
        this.context = context;
        this.data = data;
        this.signInfo = signInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign);
        // initView must follow setContentView so findViewById finds the views that loadData in
        // onStart writes to.
        initView();
    }

    @Override
    protected void onStart() {
        // onStart runs on every show, so the labels and avatar reflect whatever setData last
        // stored.
        loadData();
    }

    private void loadData() {
        // One bold span and one red span are reused for all four labels, each covering only the
        // value after the fixed prefix.
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E42C45"));
        SpannableString spannableString = new SpannableString("姓名：" + AppConfig.CURRENT_JOINED_MEETING.userName);
        // "姓名：" is three characters, so the range 3 to length colours and bolds only the user
        // name.
        spannableString.setSpan(colorSpan, 3, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 3, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvName.setText(spannableString);

        // "会议名称：" is five characters, hence offset 5.
        spannableString = new SpannableString("会议名称：" + data.meetingName);
        spannableString.setSpan(colorSpan, 5, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 5, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMeetingName.setText(spannableString);

        // The time comes from the sign info's data, not from the meeting item.
        spannableString = new SpannableString("会议时间：" + signInfo.getData().getSignInTime());
        spannableString.setSpan(colorSpan, 5, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 5, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvChildMeetingTime.setText(spannableString);

        // "当前子会议：" is six characters, hence offset 6.
        spannableString = new SpannableString("当前子会议：" + signInfo.getData().getSubMeetingName());
        spannableString.setSpan(colorSpan, 6, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 6, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvChildMeetingName.setText(spannableString);

        getHead();
    }

    // Shows the cached avatar, downloading it first when it is not cached yet.
    private void getHead() {
        // The default avatar shows at once, so the view is never blank while loading.
        ivHead.setImageResource(R.drawable.avatar_default_big);
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // The cache directory is named by a string resource, and the avatar file is keyed
                // by the current user name.
                FileManager fileManager = new FileManager(getContext(), context.getString(R.string.image_cache));
                if (!fileManager.fileExists(AppConfig.CURRENT_JOINED_MEETING.userName)) {
                    HttpLoader loader = HttpLoader.getInstance(getContext());
                    // The full path is directory plus user name. Any old file there is deleted and
                    // an empty file created before the download writes into it.
                    String tmp = fileManager.getDirectory() + AppConfig.CURRENT_JOINED_MEETING.userName;
                    if (fileManager.fileExists(tmp)) {
                        fileManager.deleteFile(tmp);
                    }
                    File file = new File(tmp);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The download URL is the web root followed by the user's photo path.
                    File strFile = loader.downloadFile(AppConfig.getWebUrl() + AppConfig.CURRENT_JOINED_MEETING.photoInfo, tmp, null);
                    if (strFile != null) {
                        // Reads back the file just downloaded, by the same user-name key.
                        Bitmap bitmap = fileManager.readBitmap(AppConfig.CURRENT_JOINED_MEETING.userName);
                        if (bitmap != null)
                            emitter.onSuccess(bitmap);
                        else {
                            // Deletes the unreadable file so it is not taken as a cached avatar on
                            // the next show.
                            file.delete();
                            emitter.onError(new Throwable("无法读取背景"));
                        }
                    } else {
                        // The download returned null, so the empty placeholder file is removed.
                        file.delete();
                    }
                } else {
                    Bitmap bitmap = fileManager.readBitmap(AppConfig.CURRENT_JOINED_MEETING.userName);
                    if (bitmap != null)
                        emitter.onSuccess(bitmap);
                    else
                        emitter.onError(new Throwable("无法读取背景"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getHeadDisposable = d;
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ivHead.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any failure a toast is shown and the default avatar restored.
                        TipHelper.showToast("读取头像数据出错！");
                        ivHead.setImageResource(R.drawable.avatar_default_big);
                    }
                });
    }

    private void initView() {
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvMeetingName = findViewById(R.id.tv_meeting_name);
        tvChildMeetingName = findViewById(R.id.tv_child_meeting_name);
        tvChildMeetingTime = findViewById(R.id.tv_child_meeting_time);
        // Cancel and sign only need click listeners, so they are locals.
        TextView tvCancelSign = findViewById(R.id.tv_cancel_sign);
        TextView tvSign = findViewById(R.id.tv_sign);
        tvCancelSign.setOnClickListener(this);
        tvSign.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.tv_sign:
                signMeeting();
                break;
            case R.id.tv_cancel_sign:
                dismiss();
                break;
        }
    }

    /**
     * Requests sign info for this MAC and meeting. On success it sets the sub-meeting label to the
     * item's meeting name.
     */
    private void getSignInfo() {
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws JSONException {
                String strResult = HttpLoader.getInstance(context).downloadString(AppConfig.getSignInfoUrl() + "?useMac=" + AppConfig.MAC + "&meetingId=" + data.meetingId);
                Log.d("sign data :", strResult);
                // A reply that is not valid JSON throws JSONException, which Single.create passes
                // to the empty onError.
                JSONObject object = new JSONObject(strResult);


                emitter.onSuccess("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getSignInfoDisposable = d;
                    }

                    @Override
                    public void onSuccess(String s) {
                        StyleSpan span = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E42C45"));
                        // "子会议名称：" is six characters, so the spans start at 6.
                        SpannableString spannableString = new SpannableString("子会议名称：" + data.meetingName);
                        spannableString.setSpan(span, 6, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan, 6, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvChildMeetingName.setText(spannableString);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    private void signMeeting() {
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws JSONException {
                // The request URL is the sign endpoint with the useMac and meetingId query
                // parameters.
                String strResult = HttpLoader.getInstance(context).downloadString(AppConfig.getSignUrl() + "?useMac=" + AppConfig.MAC + "&meetingId=" + data.meetingId);
                Log.d("sign data :", strResult);
                JSONObject object = new JSONObject(strResult);
                // The reply must hold an "other" object with a "code" key. A missing key throws
                // JSONException, which Single.create routes to onError.
                object = object.getJSONObject("other");
                String code = object.getString("code");
                // getString also turns a numeric 0 into "0", so both forms count as success. Any
                // other code emits an error.
                if (code.equals("0")) {
                    emitter.onSuccess(0);
                } else {
                    emitter.onError(new Throwable("签到失败"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        signDisposable = d;
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        TipHelper.showToast("签到成功!");
                        // The dialog is dismissed before AppConfig is updated and MainActivity is
                        // started.
                        dismiss();
                        // These globals record the signed-in meeting so code reading AppConfig
                        // sees the folder, name, id and roster label of this item.
                        AppConfig.MEETING_FOLDER_ID = data.baseFolderId;
                        AppConfig.MEETING_NAME = data.meetingName;
                        AppConfig.MEETING_ID = data.meetingId;
                        AppConfig.ROSTER_GROUP_LABLENAME = data.rosterGroupLableName;
                        Intent intent = new Intent(context, MainActivity.class);
                        // Passes sign_code 2 to MainActivity.
                        intent.putExtra("sign_code",2);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers both a non-zero code and network or JSON failures.
                        TipHelper.showToast("签到失败！请稍后重试");
                    }
                });
    }

    /**
     * Does not refresh the views; the new values appear at the next onStart.
     */
    public void setData(MeetingInfo.ItemInfo data, MeetingSignInfo signInfo) {
        this.data = data;
        this.signInfo = signInfo;
    }

    /**
     * Disposing drops pending results so their callbacks do not update views or start MainActivity
     * after the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // A null check is needed because the disposable is only set once its Single has been
        // subscribed.
        if (signDisposable != null) {
            if (!signDisposable.isDisposed()) {
                signDisposable.dispose();
            }
        }

        if (getHeadDisposable != null) {
            if (!getHeadDisposable.isDisposed()) {
                getHeadDisposable.dispose();
            }
        }
    }
}
