/*
 * Shows one roster entry's personal details and avatar in a dialog styled with SettingDialog. The
 * entry comes from the constructor or from setRosterInfo. onCreate inflates the layout, binds the
 * views and fills them, and setRosterInfo refills the bound views with a new entry. Each text is a
 * label plus a field value inside a coloured font tag, parsed with Html.fromHtml. The avatar is
 * loaded through AsyncLoader, with a default image as fallback.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.info.RosterInfo;

public class RosterDetailDialog extends Dialog {
    public static final String EXTRA_ROSTER_ITEM = "extra_roster";
    Context mContext;
    ImageView mImgAvatar;
    TextView mTxtName,
            mTxtSex,
            mTxtJoinPatryTime,
            mTxtDuty,
            mTxtDelegation,
            mTxtNation,
            mTxtBirth,
            mTxtWorkTime,
            mTxtPhone,
            mTxtOtherDesc,
            mTxtEducation;

    RosterInfo.ItemInfo mInfo;

    /**
     * Writes straight into the text views, so it must only be called after onCreate has bound
     * them; before the dialog is created, pass the entry to the constructor instead.
     */
    public void setRosterInfo(RosterInfo.ItemInfo info) {
        mInfo = info;
        loadRosterInfo();
    }

    public RosterDetailDialog(@NonNull Context context, RosterInfo.ItemInfo info) {
        super(context, R.style.SettingDialog);
        mContext = context;
        // Only stored here; the views do not exist until onCreate, which reads mInfo when it fills
        // them.
        mInfo = info;
        
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster_detail);
        initComponent();
    }

    private void initComponent() {

        mImgAvatar = (ImageView) findViewById(R.id.roster_detail_avatar);
        mTxtName = (TextView) findViewById(R.id.roster_detail_name);
        mTxtSex = (TextView) findViewById(R.id.roster_detail_sex);
        mTxtJoinPatryTime = (TextView) findViewById(R.id.roster_detail_join_party_time);
        mTxtDuty = (TextView) findViewById(R.id.roster_detail_duty);
        mTxtDelegation = (TextView) findViewById(R.id.roster_detail_delegation);
        mTxtNation = (TextView) findViewById(R.id.roster_detail_nation);
        mTxtBirth = (TextView) findViewById(R.id.roster_detail_birth);
        mTxtWorkTime = (TextView) findViewById(R.id.roster_detail_work_time);
        mTxtPhone = (TextView) findViewById(R.id.roster_detail_phone);
        mTxtEducation = (TextView) findViewById(R.id.roster_detail_education);
        mTxtOtherDesc = (TextView) findViewById(R.id.roster_otherDesc);
        // Filling at creation is what shows an entry that was passed to the constructor.
        loadRosterInfo();
    }

    private void loadRosterInfo() {
        // With no entry the views keep the layout's default content and no avatar is loaded.
        if(mInfo != null) {
            // The configurable group label gets a full-width space and colon, matching the fixed
            // labels on the other lines.
            String groupLabel =  AppConfig.ROSTER_GROUP_LABLENAME+ "　：";
            // The phone view receives the address field. Values are joined as strings, so a null
            // field shows as the text null.
            mTxtPhone.setText(Html.fromHtml("<font color='#262136'>籍贯：" + mInfo.address + "</font>"));
            mTxtBirth.setText(Html.fromHtml("<font color='#262136'>出生年月：" + mInfo.birth + "</font>"));
            mTxtDelegation.setText(Html.fromHtml("<font color='#262136'>" + groupLabel + mInfo.delegation + "</font>"));
            mTxtDuty.setText(Html.fromHtml("<font color='#262136'>职务：" + mInfo.duty + "</font>"));
            mTxtEducation.setText(Html.fromHtml("<font color='#262136'>学历：" + mInfo.education + "</font>"));
            mTxtJoinPatryTime.setText(Html.fromHtml("<font color='#262136'>入党时间：" + mInfo.joinPatryTime + "</font>"));
            mTxtName.setText(Html.fromHtml("<font color='#262136'>姓名：" + mInfo.name + "</font>"));
            mTxtNation.setText(Html.fromHtml("<font color='#262136'>民族：" + mInfo.nation + "</font>"));
            mTxtWorkTime.setText(Html.fromHtml("<font color='#262136'>工作时间：" + mInfo.workTime + "</font>"));
            // Only 1 selects the male label; 0 or any other value shows female.
            if (mInfo.sex == 1) {
                mTxtSex.setText(Html.fromHtml("<font color='#262136'>性别：男</font>"));
            } else {
                mTxtSex.setText(Html.fromHtml("<font color='#262136'>性别：女</font>"));
            }
            // The other-description line has no label, only the value.
            mTxtOtherDesc.setText(Html.fromHtml("<font color='#262136'>"+mInfo.otherDesc+"</font>"));
            showImage();
        }
        
    }

    private void showImage() {
        // Images go through a loader on the roster cache directory named by a string resource.
        AsyncLoader loader = new AsyncLoader(mContext,mContext.getResources().getString(R.string.roster_cache));

        // 异步加载头像信息
        Bitmap bitmap = loader.downloadBitmapFromURL(mInfo.avatar, mImgAvatar, mInfo.pictureName + ".jpg", new AsyncLoader.ImageDownloadListener() {
            @Override
            public void onFinish(String url, Bitmap bitmap, ImageView imageView) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.avatar_default_big);
            }
        }
        });

        // A non-null returned bitmap is shown at once; otherwise the default avatar is set, and
        // the callback may replace it later.
        if (bitmap != null) {
            mImgAvatar.setImageBitmap(bitmap);
        } else {
            mImgAvatar.setImageResource(R.drawable.avatar_default_big);
        }
    }

}
