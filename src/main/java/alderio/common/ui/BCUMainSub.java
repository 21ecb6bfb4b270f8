/*
 * Shows a JSON-described page made of an image carousel, an optional summary and a list of
 * entries, all inside a pull-to-refresh scroll view. initViews parses the intent's JSON into
 * pageData and builds the title and summary bars once. applyStyle then sets up the refresh header,
 * the carousel and the list adapter, and runs again after each successful refresh. A pull-down
 * fetches other.refresh through loadAndParse with refreshState set to 1; refreshCallback ends the
 * animation, applies the new page on status 0 and resets the state. Clicks on list rows, the title
 * and back are resolved against whatever pageData holds at that moment.
 */
package alderio.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshScrollView;
import alderio.common.ui.widget.viewflow.CircleFlowIndicator;
import alderio.common.ui.widget.viewflow.ViewFlow;

import com.test.ImageFlowAdapter;
import com.test.MainSubTextAdapter;
import com.test.MainSubImageAdapter;
import com.test.SummaryBarController;
import com.test.TitleBarController;
import com.test.BcuException;
import com.test.JsonParser;
import alderio.common.helper.ListViewManager;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageData;

public class BCUMainSub extends BCUActivity {

	// views
	private ViewStub summaryStub = null;
	/**
	 * Wraps the whole page, so one pull-down reloads carousel and list together.
	 */
	private PullToRefreshScrollView refreshView = null;
	private FrameLayout headLayout = null;
	private ListView listView=null;
	
	ImageFlowAdapter flowAdapter;
	MainSubImageAdapter imageAdapter;
	
	// data
	private String jsonData = null;
	/**
	 * Replaced after each successful refresh; listeners read it when their event fires.
	 */
	private PageData pageData = null;

	// reterive state : 0-無更新 1-刷新 
	private int refreshState = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Has to precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bcu_view_mainsub);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key reuses the title bar back logic; returning true consumes the key.
			backClickListener.onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The carousel's auto-flow timer is stopped before teardown; the ViewFlow is looked up by
		// id because no field holds it.
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.bcu_view_mainsub_viewflow);
		viewFlow.stopAutoFlowTimer();
		
		if(imageAdapter != null){
			imageAdapter.clearCache();
		}
		
		if(flowAdapter != null){
			flowAdapter.clearCache();
		}
        super.onDestroy();
	}

	// 設置標題返回鈕點擊事件
	OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// without page data there is no view description
			if (pageData.view != null && pageData.view.main.issubpage) {
				// Subpages are popped from the activity group; other pages finish with a slide-out
				// animation.
				BCUActivityGroup.current.popActivity();
			} else {
				finish();
				overridePendingTransition(R.anim.bcu_left_in,
						R.anim.bcu_right_out);
			}
		}
	};
	
	// 設置標題點擊事件
	OnClickListener titleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			handleAction(pageData.view.titlebar.a_onclick);
		}
	};


	// ----------------------------------------------
	

	void initViews() {
		ViewStub titlebarStub = (ViewStub) findViewById(R.id.bcu_title_layout);
		summaryStub = (ViewStub) findViewById(R.id.bcu_view_mainsub_summary);
		listView = (ListView) findViewById(R.id.bcu_view_mainsub_listview);
		headLayout = (FrameLayout)findViewById(R.id.bcu_view_mainsub_head_layout);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.bcu_view_mainsub_refreshview);

		jsonData = getIntent().getExtras().getString(
				"extra_json_data");

		pageData = new PageData();

		// With no JSON the method returns before the bars, carousel or list are built.
		if (jsonData == null || "".equals(jsonData)) {
			Logger.d("", "没有接收到json数据!");
			return;
		}

		JsonParser jsonParser = new JsonParser();
		jsonParser.parse(jsonData, pageData);
		
		// 设置标题头
		if (pageData.view.titlebar != null && pageData.view.titlebar.show) {
			TitleBarController tbc = new TitleBarController(this);
			tbc.showTitleBar(pageData.view.titlebar, titlebarStub,
					titleClickListener, backClickListener);
		}

		// 设置摘要
		if (pageData.view.summary.show) {
			// The summary is filled from the page's mainsub content.
			SummaryBarController sc = new SummaryBarController(this);
			sc.showSummary(pageData.view.summary,pageData.data.mainsubInfo.content,summaryStub);
		}

		// Only applyStyle runs again after a refresh, so the title and summary bars built above
		// keep the first page's values.
		applyStyle(pageData);
	
	}
	
	void applyStyle(PageData pageData){
		// Pull-down is enabled only with a valid next URL, while the pull itself fetches
		// other.refresh.
		if(StringUtils.isValidUrl(pageData.other.next)){
			refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		
		refreshView.setOnRefreshListener(refreshListener);

    	String date = MyDateHelper.getUpdateTo(this, pageData.other.time + "");
    	refreshView.setHeaderLastUpdated(date);

		// The carousel is rebuilt before the list on every applyStyle call, with a new adapter
		// over the current images.
		setupImageFlow();

		// Matching ignores case here, so "TextImage" builds the image list; any other style shows
		// the 716 format error.
		if (pageData.view.main.style.equalsIgnoreCase("text")) {
			// 大标题+文字
			buildTextList();
		} else if (pageData.view.main.style.equalsIgnoreCase("textimage")) {
			// listview(大标题+文字/图文)
			buildImageList();
		} else {
			// wrong style
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(716)", Toast.LENGTH_LONG)
					.show();
			Logger.d("View:MainSub", BcuException.getStatusMessageByCode(716) + pageData.view.main.style);
		}
	}

	// ----------------------------------------
	// mainsub/图片+大标题文字+描述文字
	// ----------------------------------------
	private void buildImageList() {
		imageAdapter = new MainSubImageAdapter(this, pageData.data.mainsubInfo.list);
		listView.setAdapter(imageAdapter);
		listView.setOnItemClickListener(itemClickListener);
		// Called after setAdapter so the helper works from the new adapter's rows.
		ListViewManager.setListViewHeightBasedOnChildren(listView);
	}

    	
	// ----------------------------------------
	// mainsub/大标题文字
	// ----------------------------------------
	private void buildTextList() {
		// This adapter lives only in a local, so onDestroy has no cache to clear for the text
		// style.
		MainSubTextAdapter adapter = new MainSubTextAdapter(this, pageData.data.mainsubInfo.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		ListViewManager.setListViewHeightBasedOnChildren(listView);
	}

	// ---------------------------------------------------
	// setup image flow
	// ---------------------------------------------------
	private void setupImageFlow() {
		// 無數據要隱藏
		if (pageData.data.mainsubInfo.images.size() <= 0) {
			// The adapter below is still built and attached when the image list is empty.
			headLayout.setVisibility(View.GONE);
		}

		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.bcu_view_mainsub_viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.bcu_view_mainsub_viewflowindic);
		flowAdapter = new ImageFlowAdapter(this, pageData.data.mainsubInfo.images);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setEnabled(false);
		viewFlow.setAdapter(flowAdapter);

		// auto play
		if (flowAdapter.getCount() > 1) {
			// Auto play starts only when the adapter holds more than one image; with one or none
			// the carousel stays still.
			viewFlow.startAutoFlowTimer();
		}
	}
	

	// ----------------------------------------------
	// 設置列表項點擊事件
	// ----------------------------------------------
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mainsubInfo.list because both adapters are built from that list.
			handleAction(pageData.data.mainsubInfo.list.get(position).onclick);
		}
	};
	
	// ----------------------------------------------
	// refresh listener
	// ----------------------------------------------
	PullToRefreshBase.OnPullRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            
        	// A pull during a pending request is ignored.
        	if( refreshState != 0){
        		return;
        	}
        	
        	// No refresh URL means nothing to load, so the animation is ended at once.
        	if( pageData==null || pageData.other==null || pageData.other.refresh==null ){
        		BCUMainSub.this.refreshView.onRefreshComplete();
    			return;
        	}
        	
        	// 取伺服器資料
        	String refreshUrl = pageData.other.refresh;
        	if( StringUtils.isValidUrl(refreshUrl) ){
        		// Set before the request so the callback takes the reload branch.
        		refreshState = 1;
        		loadAndParse(refreshUrl,false,refreshCallback);
        	}else{
        		Logger.d("View:MainSub", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
    			Toast.makeText(getApplicationContext(),
    					R.string. refresh_finish , Toast.LENGTH_SHORT)
    					.show();
    			BCUMainSub.this.refreshView.onRefreshComplete();
        	}
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    };
	

	// ----------------------------------------------
	// 數據解析結束事件
	// ----------------------------------------------
	BCUActivity.LoadCallback refreshCallback = new BCUActivity.LoadCallback() {

		@Override
		public void onResult(PageData data, int statusCode) {
			
			// Only state 1 is set in this class, so the reload branch is the one taken.
			switch(refreshState){
			// 刷新
			case 1:
				// 更新時間
		    	String date = MyDateHelper.getUpdateTo(getApplicationContext(), pageData.other.time + "");
		    	// Read from pageData before onDataLoaded replaces it, so the header shows the
		    	// previous page's time.
		    	refreshView.setHeaderLastUpdated(date);
		    	// 結束下拉動畫
				refreshView.onRefreshComplete();
				// A failed load keeps the current page and only reports the status code.
				onDataLoaded(data,statusCode);
				break;
			// 向下加載 
			case 2:
				refreshView.onRefreshComplete();
				break;
			}
			
			// Reset after every branch so the next pull is accepted.
			refreshState = 0;
		}
	};
	
	private void onDataLoaded(PageData data, int statusCode){
		if (statusCode != 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(" + statusCode
							+ ")", Toast.LENGTH_LONG).show();
			Logger.d("View:MainSub", BcuException.getStatusMessageByCode(statusCode));
		} else {
			Toast.makeText(getApplicationContext(),
					R.string. refresh_finish , Toast.LENGTH_SHORT)
					.show();
			// Status 0 adopts the new page; applyStyle then rebuilds refresh header, carousel and
			// list from it.
			pageData = data;
			applyStyle(pageData);
		}
	}
	
}
