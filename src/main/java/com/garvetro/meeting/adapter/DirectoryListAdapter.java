/*
 * Binds a list of MeetingDirInfo entries to rows built from the layout passed in, putting each
 * entry's getDirName() into the row's tv_dir_name text view. The typed holder looks that view up
 * once when the row is created, so each bind only sets the text.
 */
package com.garvetro.meeting.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.MeetingDirInfo;

import java.util.List;

public class DirectoryListAdapter extends BaseQuickAdapter<MeetingDirInfo, DirectoryListAdapter.DirectoryViewHolder> {

    public DirectoryListAdapter(@LayoutRes int layoutResId, @Nullable List<MeetingDirInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(DirectoryViewHolder helper, MeetingDirInfo item) {
        helper.tvDicName.setText(item.getDirName());
    }

    class DirectoryViewHolder extends BaseViewHolder {

        TextView tvDicName;

        public DirectoryViewHolder(View view) {
            super(view);
            tvDicName = view.findViewById(R.id.tv_dir_name);
        }
    }
}
