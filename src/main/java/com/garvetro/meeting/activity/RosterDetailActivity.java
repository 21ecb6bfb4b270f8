/*
 * Shows the details of one roster entry passed in the Intent. Each field is written into its
 * TextView as dark-coloured HTML after a Chinese label, and the avatar is loaded through
 * AsyncLoader into the roster cache. If the entry extra is missing, the views keep their layout
 * defaults.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.info.RosterInfo;

public class RosterDetailActivity extends Activity {
    /**
     * Intent extra key under which callers put the serializable RosterInfo.ItemInfo to show.
     */
    public final static String EXTRA_ROSTER_ITEM = "extra_roster";

    TextView mTxtName;
    TextView mTxtSex;
    TextView mTxtDuty;
    TextView mTxtPhone;
    TextView mTxtBirth;
    TextView mTxtEducation;
    TextView mTxtNation;
    TextView mTxtWorkTime;
    TextView mTxtJoinPatryTime;
    TextView mTxtDelegation;
    TextView mTxtOtherDesc;

    ImageView mImgAvatar;

    RosterInfo.ItemInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster_detail);

        initComponent();
    }

    private void initComponent(){
        mImgAvatar = (ImageView)findViewById(R.id.roster_detail_avatar);

        mTxtName = (TextView)findViewById(R.id.roster_detail_name);
        mTxtSex = (TextView)findViewById(R.id.roster_detail_sex);
        mTxtJoinPatryTime = (TextView)findViewById(R.id.roster_detail_join_party_time);
        mTxtDuty = (TextView)findViewById(R.id.roster_detail_duty);
        mTxtDelegation = (TextView)findViewById(R.id.roster_detail_delegation);
        mTxtNation = (TextView)findViewById(R.id.roster_detail_nation);
        mTxtBirth = (TextView)findViewById(R.id.roster_detail_birth);
        mTxtWorkTime = (TextView)findViewById(R.id.roster_detail_work_time);
        mTxtPhone = (TextView)findViewById(R.id.roster_detail_phone);
        mTxtEducation = (TextView)findViewById(R.id.roster_detail_education);
        mTxtOtherDesc = (TextView) findViewById(R.id.roster_otherDesc);

        mInfo = (RosterInfo.ItemInfo) getIntent().getSerializableExtra(EXTRA_ROSTER_ITEM);
        // Without the extra, nothing is filled in and no avatar is requested.
        if (mInfo != null){
            // The delegation label comes from configuration and is followed by a full-width space
            // and colon.
            String groupLableName = AppConfig.ROSTER_GROUP_LABLENAME+"　：";
            mTxtPhone.setText(Html.fromHtml("<font color='#262136'>籍贯："+mInfo.address+"</font>"));
            mTxtBirth.setText(Html.fromHtml("<font color='#262136'>出生年月："+mInfo.birth+"</font>"));
            mTxtDelegation.setText(Html.fromHtml("<font color='#262136'>"+groupLableName+mInfo.delegation+"</font>"));
            mTxtDuty.setText(Html.fromHtml("<font color='#262136'>职务："+mInfo.duty+"</font>"));
            mTxtEducation.setText(Html.fromHtml("<font color='#262136'>学历："+mInfo.education+"</font>"));
            mTxtJoinPatryTime.setText(Html.fromHtml("<font color='#262136'>入党时间："+mInfo.joinPatryTime+"</font>"));
            mTxtName.setText(Html.fromHtml("<font color='#262136'>姓名："+mInfo.name+"</font>"));
            mTxtNation.setText(Html.fromHtml("<font color='#262136'>民族："+mInfo.nation+"</font>"));
            mTxtWorkTime.setText(Html.fromHtml("<font color='#262136'>工作时间："+mInfo.workTime+"</font>"));
            // A sex value of 1 shows male; any other value, including 0, shows female.
            if (mInfo.sex == 1){
                mTxtSex.setText(Html.fromHtml("<font color='#262136'>性别：男</font>"));
            } else {
                mTxtSex.setText(Html.fromHtml("<font color='#262136'>性别：女</font>"));
            }
            mTxtOtherDesc.setText(Html.fromHtml("<font color='#262136'>"+mInfo.otherDesc+"</font>"));
            showImage();
        }
    }

    private void showImage(){
        // The loader stores files in the roster_cache directory under pictureName plus ".jpg".
        AsyncLoader loader = new AsyncLoader(this, getString(R.string.roster_cache));
        Bitmap b = loader.downloadBitmapFromURL(mInfo.avatar, mImgAvatar, mInfo.pictureName+".jpg", new AsyncLoader.ImageDownloadListener() {
            @Override
            public void onFinish(String url, Bitmap bm, ImageView imageView) {
                // The listener shows the bitmap it receives, or the default avatar when it
                // receives null.
                if (bm != null){
                    imageView.setImageBitmap(bm);
                } else {
                    imageView.setImageResource(R.drawable.avatar_default_big);
                }
            }
        });
        // A non-null returned bitmap is shown at once; a null return shows the default avatar.
        if (b != null){
            mImgAvatar.setImageBitmap(b);
        } else {
            mImgAvatar.setImageResource(R.drawable.avatar_default_big);
        }
    }
}
