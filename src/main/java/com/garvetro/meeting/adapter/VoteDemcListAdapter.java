/*
 * Drives a ListView in which each entry of VoteSelectedItemInfo.items gets a numbered row with a
 * name, an avatar, an info button and up to five radio options. listSelected maps a row position
 * to a radio slot from 1 to 5, with 0 meaning nothing is chosen. The radio listener writes to it,
 * and initRadioOptions rebuilds it from the stored result on every bind. getVoteResult and
 * getVoteSelectedInfo turn slots back into option indexes. With fewer than four options the middle
 * slots 2, 3 and 4 are used, so slot numbers and option indexes differ, and the three mapping
 * places must stay consistent.
 */
package com.garvetro.meeting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import alderio.common.helper.FileManager;

import com.bumptech.glide.Glide;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.VoteSelectedItemInfo;
import com.garvetro.meeting.json.VoteDemcSubmitJson;
import com.garvetro.meeting.json.VoteSelectedInfoJson;
import com.test.StringUtils;

import java.util.Iterator;
import java.util.TreeMap;

public class VoteDemcListAdapter extends BaseAdapter {

    public static interface VoteDemcInfoButtonClickListener {
        public void onClick(int position);
    }

    /**
     * Keyed by row position, and a TreeMap, so both result methods walk rows in ascending order.
     * The value is the radio slot (1–5) or 0.
     */
    private TreeMap<Integer, Integer> listSelected;
    private String mStyle;
    LayoutInflater mInflater;
    private VoteSelectedItemInfo mVoteSelectedItemInfo;
    Activity mActivity;
    private VoteDemcInfoButtonClickListener mVoteDemcInfoButtonClickListener;
    private FileManager mFileManager;

    /**
     * The listener receives the row position when that row's info button is clicked. style "1"
     * selects the blue theme.
     */
    public VoteDemcListAdapter(Activity activity, VoteSelectedItemInfo voteSelectedItemInfo, String style, VoteDemcInfoButtonClickListener listener) {
        mActivity = activity;
        mVoteSelectedItemInfo = voteSelectedItemInfo;
        mInflater = activity.getLayoutInflater();
        mStyle = style;
        listSelected = new TreeMap<Integer, Integer>();
        mVoteDemcInfoButtonClickListener = listener;
        // Built with the roster_cache string resource; getView looks up and reads cached avatar
        // files through it by each item's image name.
        mFileManager = new FileManager(mActivity, mActivity.getString(R.string.roster_cache));
        mFileManager = new FileManager(mActivity, mActivity.getString(R.string.roster_cache));
        initData();
    }

    /**
     * Every row starts at slot 0. This means listSelected.get(position) is never null for a valid
     * row, which the unboxing comparisons in initRadioOptions rely on, and getVoteSelectedInfo
     * lists every row.
     */
    private void initData() {
        for (int i = 0; i < mVoteSelectedItemInfo.items.size(); i++) {
            listSelected.put(i, 0);
        }
    }

    @Override
    public int getCount() {
        return mVoteSelectedItemInfo.items.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoteSelectedItemInfo.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated with a null parent, so layout params from the parent are not applied. An
            // existing convertView is reused as is.
            v = mInflater.inflate(R.layout.item_vote_demc_roster, null);
        }
        final LinearLayout V_layout = (LinearLayout) v.findViewById(R.id.vote_demc_main_linearLayout);
        final ImageView avatar = (ImageView) v.findViewById(R.id.item_demc_roster_avatar);
        final TextView No = (TextView) v.findViewById(R.id.item_vote_demc_no);
        final TextView itemName = (TextView) v.findViewById(R.id.item_vote_demc_name);
        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        final Button btn = (Button) v.findViewById(R.id.item_vote_demc_btn);
        final RadioButton radioButton1 = (RadioButton) v.findViewById(R.id.btn_vote_demc_first);
        final RadioButton radioButton2 = (RadioButton) v.findViewById(R.id.btn_vote_demc_second);
        final RadioButton radioButton3 = (RadioButton) v.findViewById(R.id.btn_vote_demc_third);
        final RadioButton radioButton4 = (RadioButton) v.findViewById(R.id.btn_vote_demc_fourth);
        final RadioButton radioButton5 = (RadioButton) v.findViewById(R.id.btn_vote_demc_fifth);
        // The displayed number is 1-based, so position 0 shows as 1.
        No.setText("编号:" + (position + 1));
        final VoteSelectedItemInfo.ItemInfo voteResultInfo = mVoteSelectedItemInfo.items.get(position);

        itemName.setText(mVoteSelectedItemInfo.items.get(position).employeeName);


        // Only the style "1" gives the blue theme; null or any other value gives the red one.
        if (mStyle != null && mStyle.equalsIgnoreCase("1")) {
            V_layout.setBackgroundResource(R.drawable.border_layout_blue);
            btn.setBackgroundResource(R.drawable.selector_btn_vote_info_blue);
            radioButton1.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_blue);
            radioButton2.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_blue);
            radioButton3.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_blue);
            radioButton4.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_blue);
            radioButton5.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_blue);
        } else {
            V_layout.setBackgroundResource(R.drawable.border_layout);
            btn.setBackgroundResource(R.drawable.selector_btn_vote_info_red);
            radioButton1.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_red);
            radioButton2.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_red);
            radioButton3.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_red);
            radioButton4.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_red);
            radioButton5.setBackgroundResource(R.drawable.selector_radio_btn_vote_options_red);
        }

        //投票事项Button点击事件
        if (mVoteDemcInfoButtonClickListener != null) {
            btn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVoteDemcInfoButtonClickListener.onClick(position);
                }
            });
        }

        // This listener is attached before initRadioOptions restores the checks. Recycled views
        // then report those restore events for this row's position and not for the row the view
        // last showed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports checkedId -1, which matches no case, so clearing the group
                // never resets a saved slot to 0.
                switch (checkedId) {
                    case R.id.btn_vote_demc_first:
                        if (radioButton1.isChecked()) {
                            listSelected.put(position, 1);
                        }
                        break;
                    case R.id.btn_vote_demc_second:
                        if (radioButton2.isChecked()) {
                            listSelected.put(position, 2);
                        }
                        break;
                    case R.id.btn_vote_demc_third:
                        if (radioButton3.isChecked()) {
                            listSelected.put(position, 3);
                        }
                        break;
                    case R.id.btn_vote_demc_fourth:
                        if (radioButton4.isChecked()) {
                            listSelected.put(position, 4);
                        }
                        break;
                    case R.id.btn_vote_demc_fifth:
                        if (radioButton5.isChecked()) {
                            listSelected.put(position, 5);
                        }
                        break;
                }
            }
        });

        // The avatar comes from the image name. An empty name shows the default. A name not yet
        // cached loads from the network only when online. A cached file shows at once and, when
        // online, the network load then takes over the view.
        String demcImage = voteResultInfo.image;
        if (demcImage == null || demcImage.equalsIgnoreCase("")) {
            avatar.setImageResource(R.drawable.avatar_default_big);
        } else {
            if (!mFileManager.isFileExist(demcImage)) {
                if (AppConfig.getWebOnline()) {
                    setImageToView(avatar, voteResultInfo.imageUrl, voteResultInfo.image, R.drawable.avatar_default_big, R.drawable.avatar_default_big);
                } else {
                    avatar.setImageResource(R.drawable.avatar_default_big);
                }
            } else {
                avatar.setImageBitmap(mFileManager.readAsBitmap(demcImage));
                if (AppConfig.getWebOnline()) {
                    setImageToView(avatar, voteResultInfo.imageUrl, voteResultInfo.image, R.drawable.avatar_default_big, R.drawable.avatar_default_big);
                }
            }
        }

        //restore the checked option, disable radioButton when voted
        initRadioOptions(position, voteResultInfo, radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioGroup);
        return v;
    }

    /**
     * Matches the row's stored result against voteOptionsValues, writes the matching slot into
     * listSelected and checks that radio button. When a stored result is found it replaces any
     * pick the user made, each time the row is bound.
     */
    private void initRadioOptions(int position, VoteSelectedItemInfo.ItemInfo voteResultInfo, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioGroup radioGroup) {
        initRadioVisible(radioButton1, radioButton2, radioButton3, radioButton4, radioButton5);

        int optionSize = mVoteSelectedItemInfo.voteOptionsValues.size();

        int optionId = 0;
        // For example, values [10, 20] and result 20 give j = 1 and optionId 2. With two options
        // the slot is 4, so the right-hand button is checked. A result that matches no value
        // leaves optionId 0 and keeps the slot already saved.
        for (int j = 0; j < mVoteSelectedItemInfo.voteOptionsValues.size(); j++) {
            if (voteResultInfo.result == mVoteSelectedItemInfo.voteOptionsValues.get(j).intValue()) {
                optionId = j + 1;

                if (optionSize == 1) {
                    listSelected.put(position, 3);
                } else if (optionSize == 2) {
                    if (j == 0) {
                        listSelected.put(position, 2);
                    } else {
                        listSelected.put(position, 4);
                    }
                } else if (optionSize == 3) {
                    listSelected.put(position, j + 2);
                } else {
                    listSelected.put(position, optionId);
                }
                break;
            }
        }

        // A row with no stored result and no saved pick is cleared, so a recycled view does not
        // show another row's choice.
        if (optionId == 0 || (listSelected.get(position) == 0)) {
            radioGroup.clearCheck();
        }

        // Each branch uses the same slot layout as initRadioVisible. One option uses slot 3; two
        // use slots 2 and 4; three use slots 2 to 4; four or more use slots 1 onward.
        if (optionSize == 1) {
            if (optionId == 1 || listSelected.get(position) == 3) {
                radioButton3.setChecked(true);
            }
        } else if (optionSize == 2) {
            if (optionId == 1 || listSelected.get(position) == 2) {
                radioButton2.setChecked(true);
            }
            if (optionId == 2 || listSelected.get(position) == 4) {
                radioButton4.setChecked(true);
            }
        } else if (optionSize == 3) {
            if (optionId == 1 || listSelected.get(position) == 2) {
                radioButton2.setChecked(true);
            }
            if (optionId == 2 || listSelected.get(position) == 3) {
                radioButton3.setChecked(true);
            }
            if (optionId == 3 || listSelected.get(position) == 4) {
                radioButton4.setChecked(true);
            }
        } else {
            if (optionId == 1 || listSelected.get(position) == 1) {
                radioButton1.setChecked(true);
            }
            if (optionId == 2 || listSelected.get(position) == 2) {
                radioButton2.setChecked(true);
            }
            if (optionId == 3 || listSelected.get(position) == 3) {
                radioButton3.setChecked(true);
            }
            if (optionId == 4 || listSelected.get(position) == 4) {
                radioButton4.setChecked(true);
            }
            if (optionId == 5 || listSelected.get(position) == 5) {
                radioButton5.setChecked(true);
            }
        }

        // Once the vote is marked voted, or its status is "3", all five buttons are disabled and
        // the restored choice can no longer change.
        if (mVoteSelectedItemInfo.voted || mVoteSelectedItemInfo.status.equalsIgnoreCase("3")) {
            radioButton1.setEnabled(false);
            radioButton2.setEnabled(false);
            radioButton3.setEnabled(false);
            radioButton4.setEnabled(false);
            radioButton5.setEnabled(false);
        }
    }

    /**
     * Puts option labels on the buttons matching the slot layout. Unused buttons are made
     * INVISIBLE rather than GONE, so the remaining ones keep their positions. More than five keys
     * show only the first five; zero keys change nothing.
     */
    private void initRadioVisible(RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5) {
        int num = mVoteSelectedItemInfo.voteOptionsKeys.size();
        if (num >= 5) {
            radioButton1.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(0));
            radioButton2.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(1));
            radioButton3.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(2));
            radioButton4.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(3));
            radioButton5.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(4));
        }
        if (num == 4) {
            radioButton1.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(0));
            radioButton2.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(1));
            radioButton3.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(2));
            radioButton4.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(3));
            radioButton5.setVisibility(View.INVISIBLE);
        } else if (num == 3) {
            radioButton2.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(0));
            radioButton3.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(1));
            radioButton4.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(2));
            radioButton1.setVisibility(View.INVISIBLE);
            radioButton5.setVisibility(View.INVISIBLE);
        } else if (num == 2) {
            radioButton2.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(0));
            radioButton4.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(1));
            radioButton1.setVisibility(View.INVISIBLE);
            radioButton3.setVisibility(View.INVISIBLE);
            radioButton5.setVisibility(View.INVISIBLE);
        } else if (num == 1) {
            radioButton3.setText(mVoteSelectedItemInfo.voteOptionsKeys.get(0));
            radioButton1.setVisibility(View.INVISIBLE);
            radioButton2.setVisibility(View.INVISIBLE);
            radioButton4.setVisibility(View.INVISIBLE);
            radioButton5.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the submission from every row with a slot above 0; rows with no choice are left out.
     * Slots are mapped back to indexes by the number of option keys. One option: slot 3 gives
     * index 0. Two options: slot 2 gives 0 and slot 4 gives 1. Three options: slot minus 2.
     * Otherwise: slot minus 1. For example, with three options slot 4 gives
     * voteOptionsValues.get(2). This mapping uses the size of voteOptionsKeys, while
     * initRadioOptions uses the size of voteOptionsValues, so both lists must have the same
     * length.
     */
    public VoteDemcSubmitJson getVoteResult() {
        Iterator it = listSelected.keySet().iterator();
        VoteDemcSubmitJson result = new VoteDemcSubmitJson();
        while (it.hasNext()) {
            VoteDemcSubmitJson.voteResult voteResult = new VoteDemcSubmitJson.voteResult();
            Integer key = (Integer) it.next();
            Integer value = listSelected.get(key);
            if (value <= 0) {
                continue;
            } else {
                value = mVoteSelectedItemInfo.voteOptionsValues.get((
                        mVoteSelectedItemInfo.voteOptionsKeys.size() == 1) ? value - 3 : (
                        (mVoteSelectedItemInfo.voteOptionsKeys.size() == 2) ? ((value == 2) ? value - 2
                                : (value == 4) ? value - 3 : 0) : ((mVoteSelectedItemInfo.voteOptionsKeys.size() == 3) ? value - 2 : value - 1)));
                voteResult.employeeId = mVoteSelectedItemInfo.items.get(key).employeeId;
                voteResult.result = value;
                result.voteResult.add(voteResult);
            }
        }
        return result;
    }

    /**
     * Gives a name and result label for each row in position order. Rows with slot 0 get "未投票";
     * the others get the key label found with the same slot-to-index mapping as getVoteResult.
     */
    public VoteSelectedInfoJson getVoteSelectedInfo() {
        Iterator it = listSelected.keySet().iterator();
        VoteSelectedInfoJson result = new VoteSelectedInfoJson();
        while (it.hasNext()) {
            VoteSelectedInfoJson.voteResult voteResult = new VoteSelectedInfoJson.voteResult();
            Integer key = (Integer) it.next();
            voteResult.employeeName = mVoteSelectedItemInfo.items.get(key).employeeName;
            Integer value = listSelected.get(key);
            if (value <= 0) {
                voteResult.resultInfo = "未投票";
            } else {
                value = (mVoteSelectedItemInfo.voteOptionsKeys.size() == 1) ? (value - 3) : ((mVoteSelectedItemInfo.voteOptionsKeys.size() == 2) ?
                        ((value == 2) ? value - 2 : (value == 4) ? value - 3 : 0)
                        : ((mVoteSelectedItemInfo.voteOptionsKeys.size() == 3) ? value - 2 : value - 1));
                voteResult.resultInfo = mVoteSelectedItemInfo.voteOptionsKeys.get(value);
            }
            result.voteResult.add(voteResult);
        }
        return result;
    }

    /**
     * A URL that StringUtils.isHttpUrl rejects is treated as relative and prefixed with
     * AppConfig.getWebUrl(). Glide shows defaultId as a placeholder while loading.
     */
    private void setImageToView(ImageView imageView, final String imageUrl,
                                String fileName, int defaultId, int errorId) {
        String network = !StringUtils.isHttpUrl(imageUrl) ?
                AppConfig.getWebUrl() + imageUrl : imageUrl;
        Glide.with(imageView)
                .load(network)
                .placeholder(defaultId)
                .into(imageView);
    }

}
