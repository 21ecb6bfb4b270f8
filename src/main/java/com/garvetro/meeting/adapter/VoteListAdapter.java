/*
 * Shows the items of a VoteListInfo as list rows, one row per item, with the item's title, its
 * meeting name and a status label. The status code sets both the label's text and its color.
 */
package com.garvetro.meeting.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.VoteListInfo;

/*
 * 功能：投票会议列表
 */
public class VoteListAdapter extends BaseAdapter {
	private VoteListInfo mVoteListInfo;
	Activity mActivity;
	LayoutInflater mInflater;

	public VoteListAdapter( Activity activity, VoteListInfo rosterListInfo ) {
		this.mActivity = activity;
		this.mVoteListInfo = rosterListInfo;
		mInflater = mActivity.getLayoutInflater( );
	}

	@Override
	public int getCount( ) {
		// Row count and row data both read straight from the shared items list, so changes to that
		// list show after the next refresh.
		return this.mVoteListInfo.items.size( );
	}

	@Override
	public Object getItem( int position ) {
		return this.mVoteListInfo.items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// A recycled row is reused without a holder, so its child views are looked up on every
		// bind; every text and color is set again, so nothing from an earlier item stays.
		if( null == convertView )
			convertView = mInflater.inflate( R.layout.item_vote_list, null );
		TextView mTvTitle = (TextView)convertView.findViewById( R.id.item_vote_title );
		TextView mTvMeetingName = (TextView)convertView.findViewById( R.id.item_vote_meetingName );
		TextView mTVStatus = (TextView)convertView.findViewById( R.id.item_vote_status);
		VoteListInfo.ItemInfo mItemInfo = mVoteListInfo.items.get( position );
		mTvTitle.setText( "标题：" + mItemInfo.voteTitle );
		mTvMeetingName.setText( "所属会议：" + mItemInfo.meetingName );
		// Status "1" shows green, "2" blue and "3" red; any other code keeps black with the fourth
		// label. Status must be non-null, because equalsIgnoreCase is called on it.
		int color=Color.BLACK;
		if(mItemInfo.status.equalsIgnoreCase("1")){
			color=Color.GREEN;
			mTVStatus.setText("已开启");
		}else if(mItemInfo.status.equalsIgnoreCase("2")){
			color=Color.BLUE;
			mTVStatus.setText("已暂停");
		}else if(mItemInfo.status.equalsIgnoreCase("3")){
			color=Color.RED;
			mTVStatus.setText("已结束");
		}else{
			mTVStatus.setText("未开启");
		}
		mTVStatus.setTextColor(color);
		return convertView;
	}

}
