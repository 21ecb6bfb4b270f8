/*
 * Shows one vote: a title, a description in a WebView and three option buttons, with a confirm
 * step before the choice is submitted. onCreate wires the views and reads the vote id, and each
 * onResume fetches the vote on a background thread through GetVoteInfoRunnable. The result comes
 * back through mHandler to showData, which stores voteSelectedItemInfo, labels and pre-selects the
 * buttons and pushes the description into the page. The option buttons share one selectedId, drawn
 * in the red or blue style read from LocalStorageHelper. The submit image opens VoteConfirmDialog,
 * and only its submit button reaches submit(), which posts the JSON on another thread.
 */
package com.garvetro.meeting.vote;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alderio.common.helper.FileManager;
import alderio.common.helper.LocalStorageHelper;

import com.google.gson.Gson;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.dialog.VoteConfirmDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.VoteSelectedItemInfo;
import com.garvetro.meeting.json.VoteDemcSubmitJson;
import com.garvetro.meeting.runnable.GetVoteInfoRunnable;
import com.garvetro.meeting.runnable.VoteDemcSubmitRunnable;

public class VoteForThingsActivity extends Activity {

	/**
	 * Intent extra key whose string value initData stores in mId and later places in the info URL
	 * and the submitted voteId.
	 */
	public static final String EXTRA_VOTE_ID = "extra_vote_id";

	private static final String TAG = VoteForThingsActivity.class.getSimpleName();

	/**
	 * Passed to GetVoteInfoRunnable along with the handler.
	 */
	public static final int MSG_VOTE = 100000;

	protected WebView mWebView = null;
	private TextView title;
	private ImageView mSubmit = null;

	// RelativeLayout blue style
	RelativeLayout mTopRelativeLayout = null;
	// LinearLayout blue style
	LinearLayout mWebViewLinearLayout = null;

	private Button mBtnAgree;
	private Button mBtnDisagree;
	private Button mBtnAbandon;

	/**
	 * Either 0 for no choice or one of the first three entries of voteOptionsValues; shared by all
	 * six click handlers, submitConfirm and submit.
	 */
	private int selectedId = 0;

	FileManager mFileManger;
	/**
	 * Name built per vote in initData, for example MAC "AA" and id "7" give "AA_VoteInfo_7", and
	 * handed to GetVoteInfoRunnable.
	 */
	String MAC_VoteForThingsInfo = null;
	private VoteSelectedItemInfo voteSelectedItemInfo;
	private VoteConfirmDialog mVoteConfirmDialog;
	private String mId;

	private Gson gson = new Gson();

	/**
	 * Text injected into the page; it stays the placeholder until showData finds a non-null
	 * description.
	 */
	private String mContent = "待录入简介";

	/**
	 * "1" (any case) selects the blue drawables; any other value, including null, selects red.
	 */
	String style = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_for_things);
		initComponent();
		// initData must follow initComponent because it uses mWebView, and it must finish before
		// onResume, which reads mId.
		initData();
	}

	private void initComponent() {

		mTopRelativeLayout = (RelativeLayout) findViewById(R.id.vote_things_top);
		mWebViewLinearLayout = (LinearLayout) findViewById(R.id.layout_webView);

		title = (TextView) findViewById(R.id.vote_things_title);

		mSubmit = (ImageView) findViewById(R.id.vote_things_submit);
		mWebView = (WebView) findViewById(R.id.webview_vote_things_info);

		mBtnAgree = (Button) findViewById(R.id.vote_button_agree);
		mBtnDisagree = (Button) findViewById(R.id.vote_button_disagree);
		mBtnAbandon = (Button) findViewById(R.id.vote_button_abandon);

		mBtnAgree.setOnClickListener(onClickListener);
		mBtnDisagree.setOnClickListener(onClickListener);
		mBtnAbandon.setOnClickListener(onClickListener);

		mSubmit.setOnClickListener(onClickListener);
	}

	private void initData() {

		mFileManger = new FileManager(getApplicationContext(), getString(R.string.json_cache));

		// Read before onResume runs getVoteInfo, so the first fetch already has the id.
		mId = getIntent().getStringExtra(EXTRA_VOTE_ID);
		MAC_VoteForThingsInfo = AppConfig.MAC + "_VoteInfo_" + mId;

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Color 0 is fully transparent, so the rounded layout behind the WebView shows through.
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.loadUrl(AppConfig.getContentHtmlPageURL());
		// Override WebViewClient open other web by webview
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		// 网页进度变化监听
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Update webview content after finish load
				if (newProgress == 100) {
					mWebView.loadUrl(String.format("javascript:fnSetContent('%s');",
							escapeJsString(mContent.replaceAll("\r\n", "<br/>").replaceAll("'", "\""))));
				}

				super.onProgressChanged(view, newProgress);
			}
		});

		// Read once here; onResume and the click listener both branch on this value.
		style = LocalStorageHelper.getBackgroundStyle(getBaseContext());

		mVoteConfirmDialog = new VoteConfirmDialog(this, R.style.SettingDialog);
		// One listener class serves both dialog buttons and tells them apart by view id.
		mVoteConfirmDialog.setCancelButtonListener(new DialogVoteConfirmButtonClickListener());
		mVoteConfirmDialog.setSubmitButtonListener(new DialogVoteConfirmButtonClickListener());
	}

	@Override
	protected void onResume() {
		// These flags let the vote screen appear over the lock screen and keep the display on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Refetches on every resume, so the screen reflects the latest vote state after returning
		// to it.
		getVoteInfo();

		if (AppConfig.CONFIGURE != null && AppConfig.CONFIGURE.mainPageBackground != null) {
			// 0 follows the sensor, 1 forces landscape, 2 forces portrait; any other value leaves
			// the orientation unchanged.
			if (0 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (1 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (2 == AppConfig.CONFIGURE.mainPageBackground.landscapeOrPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// UI Change
		if (style != null && style.equalsIgnoreCase("1")) {

			// Both branches draw all three buttons as not selected; setBounds is required because
			// setCompoundDrawables only draws a drawable whose bounds are set.
			mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_title_blue));
			mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout_blue);

			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_blue);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_blue_notselect);

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_blue_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_blue_notselect);

		} else {
			mTopRelativeLayout.setBackgroundColor(getResources().getColor(R.drawable.bg_main_title));
			mWebViewLinearLayout.setBackgroundResource(R.drawable.rounded_layout);

			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_red);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_red_notselect);

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_red_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_red_notselect);
		}

		super.onResume();
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void getVoteInfo() {
		// For example base + "?useMac=AA&voteId=7"; the request runs off the UI thread and its
		// outcome returns to mHandler.
		String url = AppConfig.getUrlVoteInfo() + "?useMac=" + AppConfig.MAC + "&voteId=" + mId;
		new Thread(new GetVoteInfoRunnable(url, VoteForThingsActivity.this, mHandler, VoteSelectedItemInfo.class,
				MSG_VOTE, MAC_VoteForThingsInfo)).start();

	}

	/**
	 * Only opens the confirmation; nothing is sent until the dialog's submit button calls
	 * submit().
	 */
	private void submitConfirm() {

		String voteSelected = "您还未选择";
		// selectedId is 0 when nothing is chosen. Otherwise it holds a value from
		// voteOptionsValues. The label is read from voteOptionsKeys at the position that value
		// has in voteOptionsValues.
		if (selectedId >= 1) {
			int index = voteSelectedItemInfo.voteOptionsValues.indexOf(selectedId);
			// Example: values [1,2,3], keys [A,B,C], selectedId 2 gives index 1 and label "B"; a
			// value not in the list or a short key list leaves the default text.
			if (index >= 0 && index < voteSelectedItemInfo.voteOptionsKeys.size()) {
				voteSelected = voteSelectedItemInfo.voteOptionsKeys.get(index);
			}
		}

		mVoteConfirmDialog.setVoteSelected(voteSelected);
		mVoteConfirmDialog.show();
	}

	/**
	 * Agree button onClick listener
	 */
	private void onClickAgree() {

		// Fewer than three values would make get(0..2) in these handlers fail, so a toast is shown
		// instead.
		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(0)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(0);

			drawableId = R.drawable.btn_red_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_red);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_red);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_red_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_red_notselect);

		} else {

			drawableId = R.drawable.btn_red_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_red);

		}
		// Bounds must be set before setCompoundDrawables, or the icon draws at zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnAgree.setCompoundDrawables(null, null, drawable, null);
		mBtnAgree.setBackgroundResource(drawableId);

	}

	/**
	 * Agree button onClick listener blue style
	 */
	private void onClickAgreeBlue() {

		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(0)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(0);

			drawableId = R.drawable.btn_blue_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_blue);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_blue);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_blue_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_blue_notselect);

		} else {

			drawableId = R.drawable.btn_blue_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_blue);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnAgree.setCompoundDrawables(null, null, drawable, null);
		mBtnAgree.setBackgroundResource(drawableId);

	}

	/**
	 * Disagree button onClick listener
	 */
	private void onClickDisagree() {

		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(1)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(1);

			drawableId = R.drawable.btn_red_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_red);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_red);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_red_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_red_notselect);

		} else {

			drawableId = R.drawable.btn_red_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_red);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnDisagree.setCompoundDrawables(null, null, drawable, null);
		mBtnDisagree.setBackgroundResource(drawableId);

	}

	/**
	 * Disagree button onClick listener blue style
	 */
	private void onClickDisagreeBlue() {

		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(1)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(1);

			drawableId = R.drawable.btn_blue_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_blue);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_blue);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_blue_notselect);

			mBtnAbandon.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAbandon.setBackgroundResource(R.drawable.btn_blue_notselect);

		} else {

			drawableId = R.drawable.btn_blue_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_blue);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnDisagree.setCompoundDrawables(null, null, drawable, null);
		mBtnDisagree.setBackgroundResource(drawableId);

	}

	/**
	 * Abandon button onClick listener
	 */
	private void onClickAbandon() {

		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(2)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(2);

			drawableId = R.drawable.btn_red_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_red);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_red);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_red_notselect);

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_red_notselect);

		} else {

			drawableId = R.drawable.btn_red_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_red);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnAbandon.setCompoundDrawables(null, null, drawable, null);
		mBtnAbandon.setBackgroundResource(drawableId);

	}

	/**
	 * Abandon button onClick listener blue style
	 */
	private void onClickAbandonBlue() {

		if ((null == voteSelectedItemInfo.voteOptionsValues) || (voteSelectedItemInfo.voteOptionsValues.size() < 3)) {
			Toast.makeText(getBaseContext(), "选项不能低于3个,不能选择", Toast.LENGTH_SHORT).show();
			return;
		}

		Drawable drawable;
		int drawableId;
		if (selectedId != voteSelectedItemInfo.voteOptionsValues.get(2)) {
			selectedId = voteSelectedItemInfo.voteOptionsValues.get(2);

			drawableId = R.drawable.btn_blue_select;
			drawable = getResources().getDrawable(R.drawable.vote_selected_blue);
			Drawable drawableNotSelected = getResources().getDrawable(R.drawable.vote_notselected_blue);
			drawableNotSelected.setBounds(0, 0, drawableNotSelected.getIntrinsicWidth(),
					drawableNotSelected.getIntrinsicHeight());

			mBtnAgree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnAgree.setBackgroundResource(R.drawable.btn_blue_notselect);

			mBtnDisagree.setCompoundDrawables(null, null, drawableNotSelected, null);
			mBtnDisagree.setBackgroundResource(R.drawable.btn_blue_notselect);

		} else {

			drawableId = R.drawable.btn_blue_notselect;
			selectedId = 0;
			drawable = getResources().getDrawable(R.drawable.vote_notselected_blue);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBtnAbandon.setCompoundDrawables(null, null, drawable, null);
		mBtnAbandon.setBackgroundResource(drawableId);

	}

	/**
	 * The checks run in order (data loaded, not yet voted, online, status "1", a choice made), and
	 * the first that fails shows its toast and stops the submit.
	 */
	private void submit() {

		if (null == voteSelectedItemInfo) {
			return;
		}

		if (voteSelectedItemInfo.voted) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_voted), Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (!AppConfig.getWebOnline()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_online),
					Toast.LENGTH_LONG).show();
			return;
		}

		// A paused ("2") or ended ("3") vote is rejected here even though only "3" disables the
		// buttons.
		if (!voteSelectedItemInfo.status.equalsIgnoreCase("1")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_open_status),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (selectedId <= 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.vote_cannot_vote_not_select),
					Toast.LENGTH_LONG).show();
			return;
		}

		VoteDemcSubmitJson mVoteDemosJson = new VoteDemcSubmitJson();
		VoteDemcSubmitJson.voteResult voteRes = new VoteDemcSubmitJson.voteResult();
		// The list keeps a reference, so setting result after add still reaches the serialized
		// JSON.
		mVoteDemosJson.voteResult.add(voteRes);
		voteRes.result = selectedId;
		// mId must be a decimal integer string here, since Integer.valueOf throws
		// NumberFormatException otherwise.
		mVoteDemosJson.voteId = Integer.valueOf(mId);

		String jsonString = gson.toJson(mVoteDemosJson);
		new Thread(new VoteDemcSubmitRunnable(getBaseContext(), mHandler, jsonString)).start();
	}

	/**
	 * Created during construction on the UI thread, so messages from the worker runnables are
	 * handled there and may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// vote info loaded
			case 101011:
				BaseInfo<VoteSelectedItemInfo> data = (BaseInfo<VoteSelectedItemInfo>) msg.obj;
				showData(data);
				break;

			// vote submitted
			case 43005:
				// The reply string is shown as is; marking voted locally makes later submit()
				// calls stop at the voted check without refetching.
				String json_result = (String) msg.obj;
				Toast.makeText(getApplicationContext(), json_result, Toast.LENGTH_LONG).show();
				voteSelectedItemInfo.voted = true;

				title.setText(voteSelectedItemInfo.voteTitle + "(已投)");
				mBtnAgree.setEnabled(false);
				mBtnDisagree.setEnabled(false);
				mBtnAbandon.setEnabled(false);
				break;

			// vote submit failed
			case 43006:
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
				break;

			// vote info refresh failed
			case 101021:
			case 120003:
				Toast.makeText(getApplicationContext(), "刷新失败，请确保网络正常后再重试一遍！", Toast.LENGTH_LONG).show();
				break;

			default:
				break;

			}
		}

		// Applies freshly loaded vote data: title suffix, button labels, the earlier choice,
		// enabled state, then the description in the page.
		private void showData(BaseInfo<VoteSelectedItemInfo> data) {

			// data.data is never null: GetVoteInfoRunnable builds it before sending 101011, and a
			// reply without a data object gives empty items and an empty status.
			voteSelectedItemInfo = data.data;

			if (voteSelectedItemInfo != null) {

				String status = voteSelectedItemInfo.status;
				String voteTitle = voteSelectedItemInfo.voteTitle;
				// The voted suffix wins over status; otherwise "2" adds paused and "3" adds ended,
				// and any other status keeps the plain title.
				if (voteSelectedItemInfo.voted) {
					voteTitle += "(已投)";
					title.setText(voteTitle);
				} else {
					if (status.equalsIgnoreCase("2")) {
						voteTitle += "(已暂停)";
					} else if (status.equalsIgnoreCase("3")) {
						voteTitle += "(已结束)";
					}
					title.setText(voteTitle);
				}
			}

			if ((voteSelectedItemInfo != null) && (voteSelectedItemInfo.description != null)) {
				mContent = voteSelectedItemInfo.description;
			}

			// Labels are replaced only when at least three keys exist; otherwise the layout's
			// texts stay.
			if ((voteSelectedItemInfo != null) && (voteSelectedItemInfo.voteOptionsKeys != null)
					&& (voteSelectedItemInfo.voteOptionsKeys.size() >= 3)) {

				// reset from xml config by json info
				mBtnAgree.setText(voteSelectedItemInfo.voteOptionsKeys.get(0));
				mBtnDisagree.setText(voteSelectedItemInfo.voteOptionsKeys.get(1));
				mBtnAbandon.setText(voteSelectedItemInfo.voteOptionsKeys.get(2));
			}

			// for already voted
			if (voteSelectedItemInfo.items.size() == 1) {

				// Map the recorded result back to a button: with values [1,2,3] and result 3, i =
				// 2 gives selected = 3, so Abandon. A result absent from the list leaves selected
				// at 0 and no button lit.
				int result = voteSelectedItemInfo.items.get(0).result;

				int selected = 0;
				for (int i = 0; i < voteSelectedItemInfo.voteOptionsValues.size(); i++) {
					if (result == voteSelectedItemInfo.voteOptionsValues.get(i)) {
						selected = i + 1;
						break;
					}
				}

				// show voted icon
				selectedId = 0;
				if (selected == 1) {
					mBtnAgree.callOnClick();
				} else if (selected == 2) {
					mBtnDisagree.callOnClick();
				} else if (selected == 3) {
					mBtnAbandon.callOnClick();
				}
			}

			// disable buttons if already voted or the vote has ended
			if (voteSelectedItemInfo.voted || voteSelectedItemInfo.status.equalsIgnoreCase("3")) {

				mBtnAgree.setEnabled(false);
				mBtnDisagree.setEnabled(false);
				mBtnAbandon.setEnabled(false);
			}

			// Pushes the new description; if the page is still loading, onProgressChanged pushes
			// the same mContent again at 100.
			mWebView.loadUrl(String.format("javascript:fnSetContent('%s');",
					escapeJsString(mContent.replaceAll("\r\n", "<br/>").replaceAll("'", "\""))));
		}
	};

	/**
	 * Cancel only dismisses; submit dismisses first and then runs the checks in submit(), whose
	 * toasts then show over the activity.
	 */
	private class DialogVoteConfirmButtonClickListener implements VoteConfirmDialog.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.dialog_vote_confirm_cancel:
				mVoteConfirmDialog.dismiss();
				break;

			case R.id.dialog_vote_confirm_submit:
				mVoteConfirmDialog.dismiss();
				submit();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Routes the three option buttons to the red or blue handler by style and the submit image to
	 * submitConfirm.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();
			// Option taps are ignored until vote data has loaded because the handlers read
			// voteSelectedItemInfo; the submit image still opens the dialog, which then shows the
			// not-chosen label.
			if (null == voteSelectedItemInfo && id != R.id.vote_things_submit) {
				return;
			}
			switch (id) {
			case R.id.vote_button_agree:
				if (style != null && style.equalsIgnoreCase("1")) {
					onClickAgreeBlue();
				} else {
					onClickAgree();
				}
				break;
			case R.id.vote_button_disagree:
				if (style != null && style.equalsIgnoreCase("1")) {
					onClickDisagreeBlue();
				} else {
					onClickDisagree();
				}
				break;
			case R.id.vote_button_abandon:
				if (style != null && style.equalsIgnoreCase("1")) {
					onClickAbandonBlue();
				} else {
					onClickAbandon();
				}
				break;

			case R.id.vote_things_submit:
				submitConfirm();
				break;
			default:
				break;
			}

		}
	};

}
