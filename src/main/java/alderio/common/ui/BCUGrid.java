/*
 * Shows a page described by JSON from the launching intent as a pull-to-refresh grid, in an image
 * or a text-and-image style chosen by the page's main style. initViews parses the JSON into
 * pageData and shows the title bar if asked. applyStyle then builds the matching adapter over
 * pageData.data.gridItems. A pull-down fetches the page's refresh URL through loadAndParse;
 * refreshCallback ends the pull animation and, on status 0, swaps in the new PageData and rebuilds
 * the grid. refreshState blocks a new pull while a request is pending and goes back to 0 once the
 * callback runs.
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
import android.widget.GridView;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshGridView;

import com.test.ImageGridAdapter;
import com.test.GridTextImageAdapter;
import com.test.TitleBarController;
import com.test.BcuException;
import com.test.JsonParser;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageData;

public class BCUGrid extends BCUActivity {

	// views
	private PullToRefreshGridView refreshView = null;
	private GridView gridView = null;

	ImageGridAdapter imageAdapter;
	GridTextImageAdapter textImageAdapter;
	
	// data
	private String jsonData = null;
	/**
	 * Replaced as a whole after each successful refresh; every listener reads this field when its
	 * event fires, so clicks and pulls follow the last page loaded.
	 */
	private PageData pageData = null;
	
	// reterive state : 0-無更新 1-刷新 
	private int refreshState = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bcu_view_grid);
		initViews();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key takes the same path as the title bar back button; that
			// listener ignores its View argument, so null is passed, and returning true stops the
			// key from reaching the default handling.
			backClickListener.onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Either adapter may be null, since applyStyle creates only the one its style needs.
		if(textImageAdapter!=null){
			textImageAdapter.clearCache();
		}
		
		if(imageAdapter!=null){
			imageAdapter.clearCache();
		}
		
		super.onDestroy();
	}

	OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// without page data there is no view description
			if (pageData.view != null && pageData.view.main.issubpage) {
				// Subpages are popped from the current activity group instead of being finished;
				// standalone pages finish with a slide-out animation.
				BCUActivityGroup.current.popActivity();
			} else {
				finish();
				overridePendingTransition(R.anim.bcu_left_in,
						R.anim.bcu_right_out);
			}
		}
	};

	OnClickListener titleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			handleAction(pageData.view.titlebar.a_onclick);
		}
	};

	
	// ----------------------------------------------
	// 初始化
	// ----------------------------------------------
	void initViews() {

		ViewStub titlebarStub = (ViewStub) findViewById(R.id.bcu_title_layout);
		refreshView = (PullToRefreshGridView) findViewById(R.id.bcu_view_grid_gridview);
			
		
		jsonData = getIntent().getExtras().getString(
				"extra_json_data");

		pageData = new PageData();

		// With no JSON the method stops before parsing, leaving pageData empty and the grid with
		// no adapter or refresh listener.
		if (jsonData == null || "".equals(jsonData)) {
			Logger.d("View:Grid", "没有接收到json数据!");
			return;
		}

		JsonParser jsonParser = new JsonParser();
		jsonParser.parse(jsonData, pageData);
		
		// 设置标题栏
		if (pageData.view.titlebar != null && pageData.view.titlebar.show) {
			TitleBarController tbc = new TitleBarController(this);
			tbc.showTitleBar(pageData.view.titlebar, titlebarStub,
					titleClickListener, backClickListener);
		}
		
		// Columns, spacing and adapter go on this inner GridView, while mode, listener and header
		// text go on the pull-to-refresh wrapper.
		gridView = refreshView.getRefreshableView();

		applyStyle(pageData);
	}
	
	void applyStyle(PageData pageData){
		// The match is exact and case-sensitive: "image" and "textimage" build grids, while
		// anything else, e.g. "Image", only shows the format error toast with code 716 and leaves
		// the grid as it was.
		if (pageData.view.main.style.equals("image")) {
			buildImageGrid();
		}else if(pageData.view.main.style.equals("textimage")){
			buildTextImageGrid();
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(716)", Toast.LENGTH_LONG)
					.show();
			Logger.d("View:Grid", BcuException.getStatusMessageByCode(716) + pageData.view.main.style);
		}
	}

	// 布局grid
	void buildImageGrid() {
		try {
			
			// 设置列数
			int cols = pageData.view.main.cols;
			// A non-positive column count, e.g. 0 or -1, falls back to 3 columns.
			if (cols <= 0)
				cols = 3;
			gridView.setNumColumns(cols);

			// set adapter
			imageAdapter = new ImageGridAdapter(getApplicationContext(),pageData.data.gridItems);
			gridView.setAdapter(imageAdapter);
			
			// 設置間距
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(5);
			gridView.setOnItemClickListener(itemClickListener);
			
			// setup refreshview
			if(StringUtils.isValidUrl(pageData.other.next)){
				// Pull-down is enabled only when the page has a valid next URL, yet the pull
				// itself fetches other.refresh, not next.
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			refreshView.setOnRefreshListener(refreshListener);
			
	    	String date = MyDateHelper.getUpdateTo(this, pageData.other.time + "");
	    	refreshView.setHeaderLastUpdated(date);
			
		} catch (Exception e) {
			// Any exception while building is printed and swallowed, so a bad page leaves a partly
			// configured grid and the activity keeps running.
			e.printStackTrace();
		}
	}
	
	void buildTextImageGrid() {
		try {
			
			// 设置列数
			int cols = pageData.view.main.cols;
			if (cols <= 0)
				cols = 3;
			gridView.setNumColumns(cols);

			// set adapter
			textImageAdapter = new GridTextImageAdapter(getApplicationContext(), pageData.data.gridItems);
			gridView.setAdapter(textImageAdapter);
			
			// 設置間距
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(5);
			gridView.setOnItemClickListener(itemClickListener);
			
			// setup refreshview
			if(StringUtils.isValidUrl(pageData.other.next)){
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			refreshView.setOnRefreshListener(refreshListener);
			
	    	String date = MyDateHelper.getUpdateTo(this, pageData.other.time + "");
	    	refreshView.setHeaderLastUpdated(date);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ----------------------------------------------
	// 刷新
	// ----------------------------------------------
	PullToRefreshBase.OnPullRefreshListener<GridView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            
        	// A pull that arrives while a request is pending is ignored.
        	if( refreshState != 0){
        		return;
        	}
        	
        	// Without a refresh URL the animation is ended at once so the header does not stay in
        	// its refreshing state.
        	if( pageData==null || pageData.other==null || pageData.other.refresh==null ){
        		BCUGrid.this.refreshView.onRefreshComplete();
    			return;
        	}
        	
        	// 取伺服器資料
        	String refreshUrl = pageData.other.refresh;
        	if( StringUtils.isValidUrl(refreshUrl) ){
        		// Set before the request so the callback takes the refresh branch when the result
        		// arrives.
        		refreshState = 1;
        		loadAndParse(refreshUrl,false,refreshCallback);
        	}else{
        		Logger.d("View:Grid", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
    			Toast.makeText(getApplicationContext(),
    					R.string. refresh_finish , Toast.LENGTH_SHORT)
    					.show();
    			BCUGrid.this.refreshView.onRefreshComplete();
        	}
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        }
    };
	
	// ----------------------------------------------
	// 取伺服器資料解析完成事件
	// ----------------------------------------------
	BCUActivity.LoadCallback refreshCallback = new BCUActivity.LoadCallback() {

		@Override
		public void onResult(PageData data, int statusCode) {
			
			switch(refreshState){
			// 刷新
			case 1:
				// 更新時間
		    	String date = MyDateHelper.getUpdateTo(getApplicationContext(), pageData.other.time + "");
		    	// The time is read from pageData before onDataLoaded replaces it, so the header
		    	// shows the time of the page that was on screen.
		    	refreshView.setHeaderLastUpdated(date);
		    	// 結束下拉動畫
				refreshView.onRefreshComplete();
				
				onDataLoaded(data,statusCode);
				break;
			// 向下加載 
			case 2:
				refreshView.onRefreshComplete();
				break;
			// 過濾
			case 3:
				onDataLoaded(data,statusCode);
				break;
			}
			
			// Reset after every branch, a failed load included, so the next pull is accepted.
			refreshState = 0;
		}
	};
	
	private void onDataLoaded(PageData data, int statusCode){
		// A non-zero status keeps the current page and only reports the code; status 0 adopts the
		// new page and rebuilds through applyStyle, which makes a new adapter.
		if (statusCode != 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(" + statusCode
							+ ")", Toast.LENGTH_LONG).show();
			Logger.d("View:Grid", BcuException.getStatusMessageByCode(statusCode));
		} else {
			Toast.makeText(getApplicationContext(),
					R.string. refresh_finish , Toast.LENGTH_SHORT)
					.show();
			pageData = data;
			applyStyle(pageData);
		}
	}
	
	// ----------------------------------------------
	// grid item click event
	// ----------------------------------------------
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes gridItems directly because the adapter was built from that same
			// list.
			handleAction(pageData.data.gridItems.get(position).onclick);
		}
	};

}
