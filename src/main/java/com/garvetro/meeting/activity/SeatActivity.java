/*
 * Starts by fetching the seat types on a worker thread; the handler turns them into radio buttons
 * whose ids are their indexes and checks the first, which fires the listener and so loadSeats.
 * Each load runs on its own thread, caches the background image, fetches the seats and posts
 * either the result or a failure tagged with its type. mLoadingType, written on the main thread,
 * lets the handler drop replies for a type that is no longer selected. The zoom buttons step
 * SeatView's scale and stay enabled only while a further step exists.
 */
package com.garvetro.meeting.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.SeatAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingSeatInfo;
import com.garvetro.meeting.info.SeatInfo;
import com.garvetro.meeting.info.SeatTypeInfo;
import com.garvetro.meeting.widget.SeatView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.test.FileManager;
import com.test.HttpLoader;

import java.util.Arrays;
import java.util.List;

/**
 * 座位表：当前会议（AppConfig.MEETING_ID）的座位类型（子会议）做成一排选项，选中一项后下载其座位图背景，
 * 在SeatView上按背景原图坐标画出每个人的座位（已签到/未签到颜色不同），并用SeatAdapter列出人员和职务。
 */
public class SeatActivity extends Activity implements View.OnClickListener {

	private static final int MSG_TYPES = 1011;
	private static final int MSG_SEATS = 1012;
	/**
	 * MSG_FAILED carries null when the type list fails and the seat type otherwise, so a stale
	 * seat failure can be told apart.
	 */
	private static final int MSG_FAILED = 1021;

	SeatView mSeatView;
	ListView mSeatList;
	TextView mTxtState;
	RadioGroup mTypeGroup;
	Button mBtnZoomIn;
	Button mBtnZoomOut;

	SeatTypeInfo mTypeInfo;
	HttpLoader mHttpLoader;
	FileManager mFileManager;
	/**
	 * The type whose load started last; results for any other type are dropped.
	 */
	SeatTypeInfo.ItemInfo mLoadingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat);

		mSeatView = (SeatView) findViewById(R.id.seat_view);
		mSeatList = (ListView) findViewById(R.id.seat_list);
		mTxtState = (TextView) findViewById(R.id.seat_state);
		mTypeGroup = (RadioGroup) findViewById(R.id.seat_types);
		mBtnZoomIn = (Button) findViewById(R.id.seat_zoom_in);
		mBtnZoomOut = (Button) findViewById(R.id.seat_zoom_out);
		((TextView) findViewById(R.id.seat_title)).setText(AppConfig.MEETING_NAME);
		findViewById(R.id.seat_back).setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each option's id is its index in mTypeInfo.items.
				if (checkedId >= 0) {
					// -1, reported when the group has no selection, is skipped; mTypeInfo is
					// already set because buttons only exist after MSG_TYPES.
					loadSeats(mTypeInfo.items.get(checkedId));
				}
			}
		});

		mHttpLoader = HttpLoader.getInstance(this);
		mFileManager = new FileManager(this, getString(R.string.seat_cache));
		mTxtState.setText(R.string.seat_loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = mHttpLoader.downloadString(AppConfig.getChildMeetingListByMeetingId() + AppConfig.MEETING_ID);
					BaseInfo<SeatTypeInfo> info = new BaseInfo<SeatTypeInfo>(json, SeatTypeInfo.class);
					// Any code other than "0", a parse error or a network failure falls through to
					// MSG_FAILED, which replaces the loading text with the failure text.
					if ("0".equals(info.other.code)) {
						mHandler.obtainMessage(MSG_TYPES, info.data).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(MSG_FAILED);
			}
		}).start();
	}

	/** The background (cached under the name SeatTypeInfo gives it) and the seats of one seat type. */
	private void loadSeats(final SeatTypeInfo.ItemInfo type) {
		// Set before the thread starts: choosing A and then B quickly makes A's late reply carry
		// result[3] == A, which is not B, so the handler ignores it.
		mLoadingType = type;
		mTxtState.setText(R.string.seat_loading);
		mTxtState.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The background is downloaded only when it is not yet cached; a null download
					// saves nothing, and a null background from readBitmap leads to MSG_FAILED.
					if (!mFileManager.fileExists(type.filename)) {
						Bitmap bitmap = mHttpLoader.loadAsBitmap(AppConfig.getDownLoadFileUrl(type.seatImagePath));
						if (bitmap != null) {
							mFileManager.saveBitmap(bitmap, type.filename);
						}
					}
					Bitmap background = mFileManager.readBitmap(type.filename);
					String json = mHttpLoader.downloadString(AppConfig.getUrlGetSeatByTypeId() + type.typeId);
					BaseInfo<SeatInfo> info = new BaseInfo<SeatInfo>(json, SeatInfo.class);
					if (background != null && "0".equals(info.other.code)) {
						// The same items carry the plan's pixel offsets and signed state.
						JsonObject root = JsonParser.parseString(json).getAsJsonObject();
						// Accepts the items either under "data" or at the top level of the reply.
						JsonObject data = root.has("data") ? root.getAsJsonObject("data") : root;
						MeetingSeatInfo[] seats = new Gson().fromJson(data.get("items"), MeetingSeatInfo[].class);
						// The handler reads this array by index: background, SeatInfo, seat list,
						// type.
						mHandler.obtainMessage(MSG_SEATS, new Object[]{background, info.data, Arrays.asList(seats), type}).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(MSG_FAILED, type).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seat_back:
				finish();
				break;
			case R.id.seat_zoom_in:
				mSeatView.switchNextScale();
				updateZoomButtons();
				break;
			case R.id.seat_zoom_out:
				mSeatView.switchPreScale();
				updateZoomButtons();
				break;
			default:
				break;
		}
	}

	private void updateZoomButtons() {
		mBtnZoomIn.setEnabled(mSeatView.isHaveNextScaleSize());
		mBtnZoomOut.setEnabled(mSeatView.isHavePreScaleSize());
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish has been called are ignored.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case MSG_TYPES:
					mTypeInfo = (SeatTypeInfo) msg.obj;
					if (mTypeInfo.items.isEmpty()) {
						mTxtState.setText(R.string.seat_none);
						break;
					}
					for (int i = 0; i < mTypeInfo.items.size(); i++) {
						RadioButton button = new RadioButton(SeatActivity.this);
						button.setId(i);
						button.setText(mTypeInfo.items.get(i).typeName);
						mTypeGroup.addView(button);
					}
					// Checking index 0 fires the change listener, so the first type loads without
					// a tap.
					mTypeGroup.check(0);
					break;
				case MSG_SEATS:
					Object[] result = (Object[]) msg.obj;
					if (result[3] != mLoadingType) {
						break;
					}
					Bitmap background = (Bitmap) result[0];
					mSeatView.setImageBitmap(background);
					// The bitmap's own size is passed so that SeatView can place seat offsets
					// given in the background's original pixels.
					mSeatView.setSeatOriginImgSize(background.getWidth(), background.getHeight());
					mSeatView.setSeats((List<MeetingSeatInfo>) result[2]);
					mSeatList.setAdapter(new SeatAdapter(SeatActivity.this, (SeatInfo) result[1]));
					mTxtState.setVisibility(View.GONE);
					updateZoomButtons();
					break;
				case MSG_FAILED:
					// A null obj is the type-list failure and is always shown; a seat failure is
					// shown only if its type is still the one loading.
					if (msg.obj != null && msg.obj != mLoadingType) {
						break;
					}
					mTxtState.setText(R.string.seat_load_failed);
					mTxtState.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
