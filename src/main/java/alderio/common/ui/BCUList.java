/*
 * Shows a JSON-described page as a pull-to-refresh list in text or text-and-image style, with
 * optional title and filter bars. initViews parses the intent's JSON into pageData, builds the
 * bars, then applyStyle picks the adapter over pageData.data.listItems. Three kinds of request
 * share one callback and are told apart by refreshState: a pull-down reloads other.refresh (1), a
 * pull-up fetches other.next and appends it (2), and a filter change requests a URL built from the
 * chosen filter params (3). Any new pull or filter change is ignored until the callback resets
 * refreshState to 0. Reloads and filters replace pageData and rebuild the list, while appends grow
 * the existing item list.
 */
package alderio.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshListView;

import com.test.TextListAdapter;
import com.test.TextImageListAdapter;
import com.test.FilterBarController;
import com.test.TitleBarController;
import com.test.BcuException;
import com.test.JsonParser;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageData;
import alderio.common.info.ViewInfo;

public class BCUList extends BCUActivity {

	// views
	private ListView listView = null;
	private PullToRefreshListView refreshView;
	
	// adapter
	TextListAdapter textAdapter;
	TextImageListAdapter textImageAdapter;

	// data
	private String jsonData = null;
	/**
	 * Replaced on every successful reload, filter or append; listeners read it when their event
	 * fires, so next and refresh URLs come from the latest page.
	 */
	private PageData pageData = null;
	
	// reterive state : 0-無更新 1-刷新 
	private int refreshState = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Has to precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bcu_view_list);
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
		// Only the text-and-image adapter has its cache cleared and is then nulled; the text
		// adapter is not touched here.
		if(textImageAdapter != null){
			textImageAdapter.clearCache();
			textImageAdapter = null;
		}
		super.onDestroy();
	}

	// --------------------------------------------------------------------------
	// 設置標題欄返回鈕點擊事件
	// --------------------------------------------------------------------------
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

	// --------------------------------------------------------------------------
	// 設置標題欄點擊事件
	// --------------------------------------------------------------------------
	OnClickListener titleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			handleAction(pageData.view.titlebar.a_onclick);
		}
	};

	
	// --------------------------------------------------------------------------
	// 初始化內容
	// --------------------------------------------------------------------------
	void initViews() {

		// get widget
		ViewStub titlebarStub = (ViewStub) findViewById(R.id.bcu_title_layout);
		ViewStub filterStub = (ViewStub) findViewById(R.id.bcu_filter_layout);
		refreshView = (PullToRefreshListView) findViewById(R.id.bcu_view_list_listview);

		// get json data
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras; the JSON string is read under the extra_json_data
		// key.
		jsonData = bundle.getString("extra_json_data");

		pageData = new PageData();

		// With no JSON nothing is parsed, so the bars, adapter and refresh listener are never set
		// up.
		if (jsonData == null || "".equals(jsonData)) {
			Logger.d("View:List", BcuException.getStatusMessageByCode(BcuException.NO_JSON_DATA));
			return;
		}

		// prase json
		JsonParser jsonParser = new JsonParser();
		jsonParser.parse(jsonData, pageData);

		// 設定標題欄
		if (pageData.view.titlebar != null && pageData.view.titlebar.show) {
			TitleBarController tbc = new TitleBarController(this);
			tbc.showTitleBar(pageData.view.titlebar, titlebarStub,
					titleClickListener, backClickListener);
		}

		// 設定filter
		if (pageData.view.filterbar != null && pageData.view.filterbar.show) {
			// Selections in the filter bar are reported to filterListener, which turns them into a
			// new request.
			FilterBarController fbc = new FilterBarController(this);
			fbc.showFilterBar(pageData.view.filterbar, filterStub,
					filterListener);
		}

		// get listview
		listView = refreshView.getRefreshableView();

		// apply style
		applyStyle(pageData);
	}
	
	// --------------------------------------------------------------------------
	// 應用樣式
	// --------------------------------------------------------------------------
	void applyStyle(PageData pageData) {
		// Exact, case-sensitive match; any other style shows the 716 format error and builds
		// nothing.
		if (pageData.view.main.style.equals("text")) {
			buildTextList();
		} else if (pageData.view.main.style.equals("textimage")) {
			buildTextImageList();
		} else {
			// wrong style
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(716)", Toast.LENGTH_LONG)
					.show();
			Logger.d("View:List", BcuException.getStatusMessageByCode(716) + pageData.view.main.style);
		}
	}
	
	
	
	void buildTextList() {
		
		textAdapter = new TextListAdapter(getApplicationContext(),pageData.data.listItems);
		listView.setAdapter(textAdapter);
		listView.setOnItemClickListener(itemClickListener);

		// setup refreshview
		if(StringUtils.isValidUrl(pageData.other.next)){
			// With a valid next URL both directions are enabled: pull-down reloads, pull-up
			// appends the next page.
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
		refreshView.setOnRefreshListener(refreshListener);

    	String date = MyDateHelper.getUpdateTo(this, pageData.other.time + "");
    	refreshView.setHeaderLastUpdated(date);

	}

	void buildTextImageList() {
		
		textImageAdapter = new TextImageListAdapter(getApplicationContext(),pageData.data.listItems);
		listView.setAdapter(textImageAdapter);
		listView.setOnItemClickListener(itemClickListener);

		// setup refreshview
		if(StringUtils.isValidUrl(pageData.other.next)){
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		refreshView.setOnRefreshListener(refreshListener);

    	String date = MyDateHelper.getUpdateTo(this, pageData.other.time + "");
    	refreshView.setHeaderLastUpdated(date);
	}
	
	
	// --------------------------------------------------------------------------
	// 附加向下加載的資料
	// --------------------------------------------------------------------------
	private void appendPage(PageData data) {

		// A null result or a page with no items returns early, leaving pageData, its next URL
		// included, unchanged.
		if (data == null || data.data.listItems.size() <= 0) {
			return;
		}

		String style = pageData.view.main.style;
		
		// 看樣式是否一致
		if( !style.equals( data.view.main.style) ){
            Toast.makeText(getApplicationContext(),getString(R.string.json_format_error) + "(712)", Toast.LENGTH_LONG).show();
            Logger.d("View:List",BcuException.getStatusMessageByCode(712) + pageData.view.main.style);
            return;
		}
		
		// 附加到列表的資料之後
		pageData.data.listItems.addAll(data.data.listItems);
		data.data.listItems = pageData.data.listItems;
		pageData = data;

		// 更新畫面
		if( style.equals("text") ){
			// The scroll offset is saved before notifyDataSetChanged and set again after, so the
			// list is put back at the offset it had.
			int pos = listView.getScrollY();
			textAdapter.notifyDataSetChanged();
			listView.scrollTo(0, pos);
			
		}else if( style.equals("textimage") ){
			int pos = listView.getScrollY();
			textImageAdapter.notifyDataSetChanged();
			listView.scrollTo(0, pos);
		}
	}
	
	
	// --------------------------------------------------------------------------
	// 刷新LoadListener
	// --------------------------------------------------------------------------
	PullToRefreshBase.OnPullRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            
        	// A pull during a pending request or filter is ignored.
        	if( refreshState != 0){
        		return;
        	}
        	
        	// No refresh URL means nothing to load, so the animation is ended at once.
        	if( pageData==null || pageData.other==null || pageData.other.refresh==null ){
        		BCUList.this.refreshView.onRefreshComplete();
    			return;
        	}
        	
        	// 取伺服器資料
        	String refreshUrl = pageData.other.refresh;
        	if( StringUtils.isValidUrl(refreshUrl) ){
        		// Set before the request so the callback takes the reload branch.
        		refreshState = 1;
        		loadAndParse(refreshUrl,false,refreshCallback);
        	}else{
        		Logger.d("View:List", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
    			Toast.makeText(getApplicationContext(),
    					R.string. refresh_finish , Toast.LENGTH_SHORT)
    					.show();
    			BCUList.this.refreshView.onRefreshComplete();
        	}
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            
        	// A pull-up is dropped while any request is pending.
        	if( refreshState != 0){
        		return;
        	}
        	
        	// 取伺服器資料
            String nextUrl = pageData.other.next;
        	// Checked again because appendPage may have replaced pageData since pull-up was
        	// enabled.
        	if( StringUtils.isValidUrl(nextUrl) ){
        		refreshState = 2;
        		loadAndParse(nextUrl,false,refreshCallback);
        	}else{
        		Logger.d("View:List", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
    			// An invalid next URL ends the animation without a toast.
    			BCUList.this.refreshView.onRefreshComplete();
        	}
        }
    };
	
	
	

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, cast to int, indexes the same listItems list that appendPage grows.
			String action = pageData.data.listItems.get((int)id).onclick;
			handleAction(action);
		}
	};
	

	// ----------------------------------------------
	// filter listener
	// ----------------------------------------------
	FilterBarController.FilterListener filterListener = new FilterBarController.FilterListener() {
		@Override
		public void onFilterChanged(String action, ViewInfo.FilterCaseInfo[] items) {
			
			// A filter change during a pending request is dropped, not queued.
			if( refreshState != 0){
        		return;
        	}
			
			// 判斷有效地址
			if (!URLUtil.isHttpUrl(action) && !URLUtil.isHttpsUrl(action)) {
				Logger.d("View:List",BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_URL));
				Toast.makeText(getApplicationContext(),R.string.no_server_url, Toast.LENGTH_LONG).show();
				return;
			}

			// 從選項參數組成地址 xxx.json&xx=yy&xxx=uuu
			StringBuffer sb = new StringBuffer();
			// Params are joined with &: items with params a=1 and b=2 give a=1&b=2, and null items
			// or items with an empty param add no text of their own.
			for (int i = 0; i < items.length; i++) {
				ViewInfo.FilterCaseInfo item = items[i];
				
				if(item == null) continue;
				if( TextUtils.isEmpty(item.param) ) continue;
				
				sb.append(item.param);

				if( i+1 < items.length ){
					sb.append("&");
				}
			}
			
			String result = action;

			// Example with query a=1: an action ending in ? becomes x.json?a=1, one already
			// holding a query such as x.json?k=v becomes x.json?k=v&a=1, and a bare x.json becomes
			// x.json?a=1.
			if( action.endsWith("?") ){
				result += sb;
			}else if( action.contains("?") ){
				result += "&"+sb;
			}else{
				result += "?"+sb;
			}

			// This is the only request passed true, and its result branch is the only one that
			// calls showLoading(false, null).
			refreshState = 3;
			loadAndParse(result, true, refreshCallback);		
			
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
				// onDataLoaded runs first, so on success the header time below is read from the
				// newly applied page; on failure it still shows the old page's time.
				onDataLoaded(data, statusCode);
				// 更新時間
		    	String date = MyDateHelper.getUpdateTo(getApplicationContext(), pageData.other.time + "");
		    	refreshView.setHeaderLastUpdated(date);
		    	// 結束下拉動畫
				refreshView.onRefreshComplete();
				break;
		    // 向下加載
			case 2:
				// Only a successful result is appended; a failure reports the code and keeps the
				// current items.
				if(statusCode==0){
					appendPage(data);
				}else{
					Toast.makeText(getApplicationContext(),
							getString(R.string.json_format_error) + "("
									+ statusCode + ")", Toast.LENGTH_LONG).show();
					Logger.d("View:List", BcuException.getStatusMessageByCode(statusCode));
				}
				// 結束上推動畫
				refreshView.onRefreshComplete();
				break;
			
		    // 過濾
			case 3:
				onDataLoaded(data, statusCode);
				showLoading(false, null);
				break;
			}
			
			// Reset after every branch so the next pull or filter is accepted.
			refreshState = 0;
		}
	};
	
	private void onDataLoaded(PageData data, int statusCode){
		if (statusCode != 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.json_format_error) + "(" + statusCode
							+ ")", Toast.LENGTH_LONG).show();
			Logger.d("View:List", BcuException.getStatusMessageByCode(statusCode));
		} else {
			// Status 0 adopts the page and rebuilds through applyStyle, which creates a new
			// adapter over the new page's list.
			pageData = data;
			Toast.makeText(getApplicationContext(),
					R.string. refresh_finish , Toast.LENGTH_SHORT)
					.show();
			applyStyle(pageData);
		}
	}

}
