/*
 * Fills a ListView of roster entries from a RosterInfo, showing name, sex, duty, address,
 * delegation, an HTML description and an avatar per person. getView inflates item_roster only when
 * no recycled row is offered and keeps its views in a Holder tag. It then rebinds every field on
 * each call. Avatars go through the AsyncLoader passed in: a returned bitmap is shown at once,
 * otherwise a default image is shown until the listener sets the result or a failure image. A
 * pictureName containing a comma is replaced by one photo path built from the name and meeting id.
 */
package com.garvetro.meeting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.info.RosterInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RosterAdapter extends BaseAdapter {

    /**
     * Must be non-null with a non-null items list, since count, items and rows all read from it
     * directly.
     */
    RosterInfo mRecordInfo = null;
    LayoutInflater mInflater;

    Context mContext;

    AsyncLoader mAsyncLoader;

    /**
     * Built once from AppConfig.ROSTER_GROUP_LABLENAME; a label "Group" becomes "Group : ", reused
     * on every row.
     */
    String label_Delegation;

    public RosterAdapter(Context context, RosterInfo recordInfo, AsyncLoader asyncLoader) {
        mRecordInfo = recordInfo;
        mInflater = LayoutInflater.from(context);
        mAsyncLoader = asyncLoader;
        label_Delegation = AppConfig.ROSTER_GROUP_LABLENAME + " : ";
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mRecordInfo.items.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordInfo.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_roster, null);

            Holder h = new Holder();

            h.imgAvatar = (ImageView) convertView.findViewById(R.id.item_roster_avatar);
            h.tvName = (TextView) convertView.findViewById(R.id.item_roster_name);
            h.tvSex = (TextView) convertView.findViewById(R.id.item_roster_sex);
            h.tvDuty = (TextView) convertView.findViewById(R.id.item_roster_duty);
            h.tvParties = (TextView) convertView.findViewById(R.id.item_roster_parties);
            h.tvDelegation = (TextView) convertView.findViewById(R.id.item_roster_delegation);
            h.labelDelegation = (TextView) convertView.findViewById(R.id.item_roster_delegation_label);
            h.otherDescList = (TextView) convertView.findViewById(R.id.item_roster_otherDescList);

            convertView.setTag(h);
        }

        // Every field is rebound below because a recycled view still holds the previous person's
        // values.
        Holder h = (Holder) convertView.getTag();
        RosterInfo.ItemInfo itemInfo = mRecordInfo.items.get(position);
        h.tvName.setText(itemInfo.name);
        h.tvDuty.setText(itemInfo.duty);
        h.tvParties.setText(itemInfo.address);
        h.tvDelegation.setText(itemInfo.delegation);
        h.labelDelegation.setText(label_Delegation);

        // Any sex value other than 1, including 0, shows 女.
        if (itemInfo.sex == 1) {
            h.tvSex.setText("男");
        } else {
            h.tvSex.setText("女");
        }

        if (position >= mRecordInfo.items.size()) {
            h.imgAvatar.setImageResource(R.drawable.bcu_load_failed_small);
        } else {
            // A null description shows the placeholder 未上传人员信息; otherwise the text is parsed as
            // HTML.
            if (itemInfo.otherDescList != null) {
                h.otherDescList.setText(Html.fromHtml(itemInfo.otherDescList));
            } else {
                h.otherDescList.setText("未上传人员信息");
            }

            // pictureName must be non-null here, since contains is called on it.
            String avatarFileName = itemInfo.pictureName;
            String avatarUrl = itemInfo.avatar;
            if (avatarFileName.contains(",")) {// 多张头像
                avatarFileName = itemInfo.name + AppConfig.MEETING_ID;
                try {
                    // URLEncoder turns spaces into plus signs, which are swapped for %20. Name "A
                    // B" with meeting id 7 gives "photo/A%20B7.jpg" and cache name "A B7.jpg". If
                    // encoding throws, avatarUrl stays itemInfo.avatar while the file name has
                    // already changed.
                    avatarUrl = "photo/" + URLEncoder.encode(avatarFileName, "UTF-8").replaceAll("\\+", "%20") + ".jpg";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The cache file name is the chosen name plus .jpg, and avatar_default_big covers both
            // loading and failure.
            setImageToView(h.imgAvatar, AppConfig.getDownLoadFileUrl(avatarUrl), avatarFileName + ".jpg",
                    R.drawable.avatar_default_big, R.drawable.avatar_default_big);
        }
        return convertView;
    }


    /**
     * Unlike the thumbnail path, no scaling is applied: a returned bitmap is shown as is and null
     * shows resDefault. The listener sets the downloaded bitmap, or resFailed, on the view it is
     * given.
     */
    private void setImageToView(ImageView view, String url, String filename, final int resFailed, int resDefault) {
        Bitmap bitmap = mAsyncLoader.downloadBitmapFromURL(url, view, filename
                , new AsyncLoader.ImageDownloadListener() {
                    @Override
                    public void onFinish(String tag, Bitmap result, ImageView view) {
                        if (result != null) {
                            view.setImageBitmap(null);
                            view.setImageBitmap(result);
                        } else {
                            view.setImageResource(resFailed);
                        }
                    }
                });
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resDefault);
        }
    }

    /**
     * Caches one row's views so recycled rows skip repeated findViewById lookups.
     */
    class Holder {
        ImageView imgAvatar;
        TextView tvName;
        TextView tvSex;
        TextView tvDuty;
        TextView tvParties;
        TextView tvDelegation;
        TextView labelDelegation;
        TextView otherDescList;
    }
}
