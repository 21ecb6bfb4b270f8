/*
 * Shows a picture set page: a sliding image strip with a dot indicator above an HTML text block,
 * all inside a pull-down-to-refresh scroll view. The page arrives as a JSON string in the
 * launching intent and is parsed into a PageData kept in resultInfo. showData and then loadContent
 * render it. A pull-down fetches the refresh URL through loadAndParse, and loadCallback receives
 * the result; a successful result replaces resultInfo and renders again. refreshState keeps a
 * second fetch from starting while one is pending.
 */
package alderio.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshScrollView;
import alderio.common.ui.widget.viewflow.CircleFlowIndicator;
import alderio.common.ui.widget.viewflow.ViewFlow;

import com.test.SplitImageSwitchAdapter;
import com.test.TitleBarController;
import com.test.BcuException;
import com.test.JsonParser;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageData;

/**
 * 图集界面
 *
 */
public class BCUSplit extends BCUActivity {
	private ViewFlow viewFlow;//滑动图片展示窗口
	private WebView webView;//文本描述区域
	private PullToRefreshScrollView refreshView = null;//下拉刷新界面
	private String jsonData = null;//接收json格式数据
	private FrameLayout headLayout;
	private PageData resultInfo = null;//存储json数据解析后的数据对象
	/**
	 * 0 is idle and lets a pull start a fetch; 1 marks a pull-started fetch whose result
	 * loadCallback applies; for 2 loadCallback only closes the header.
	 */
	private int refreshState = 0;//下拉刷新状态
	SplitImageSwitchAdapter splitAdapter;//ViewFlow图片Adapter
	
	//返回按钮事件监听
	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// without page data there is no view description
			if(resultInfo.view != null && resultInfo.view.main.issubpage){
				// Subpages are handed back to BCUActivityGroup.current through popActivity rather
				// than finished here.
				BCUActivityGroup.current.popActivity();
			}else{
				BCUSplit.this.finish();
				// Called right after finish so these animations replace the default exit
				// transition.
				overridePendingTransition(R.anim.bcu_left_in, R.anim.bcu_right_out);
			}
		}
	};
	//标题按钮事件监听
	View.OnClickListener titleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only attached when the parsed title bar is shown, so view.titlebar is non-null
			// whenever this runs.
			handleAction(resultInfo.view.titlebar.a_onclick);
		}
	};
	//下拉刷新事件监听
	PullToRefreshBase.OnPullRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<ScrollView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullView) { 
			// Only the idle state starts a fetch; pulls while refreshState is 1 or 2 are ignored.
			switch (refreshState) {
			case 0:
				if(resultInfo!=null&&resultInfo.other!=null&&resultInfo.other.refresh!=null){
					String url = resultInfo.other.refresh;
					if(StringUtils.isValidUrl(url)){
						// Set before the request so that loadCallback treats the result as coming
						// from a pull.
						refreshState = 1;
						loadAndParse(url, false, loadCallback);
					}else{
						Logger.d("View:Split", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
						// An unusable refresh URL is logged but still ends the pull with the same
						// finished toast that a success shows.
						Toast.makeText(getApplicationContext(), R.string.refresh_finish, Toast.LENGTH_SHORT).show();
						refreshView.onRefreshComplete();
					}
				}else{
					// Without a refresh URL in the page data, the header is closed at once and
					// nothing is fetched.
					refreshView.onRefreshComplete();
				}
				break;
			}
		}
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullView) {
			
		}
	};
	
	//json数据加载完成事件监听
	LoadCallback loadCallback = new LoadCallback() {
		
		@Override
		public void onResult(PageData result, int error) {
			switch(refreshState){
			case 1:
				// The label is built from resultInfo, which at this point still holds the page
				// shown before this result is applied.
				String mLastUpdatedLabel = MyDateHelper.getUpdateTo(getApplicationContext(), ""+resultInfo.other.time);
				refreshView.setHeaderLastUpdated(mLastUpdatedLabel);
				refreshView.onRefreshComplete();
				handleRefreshResult(result, error);
				break;
			case 2:
				refreshView.onRefreshComplete();
				break;
			}
			// Reset in every case, error results included, so the next pull can start a new fetch.
			refreshState = 0;
		}
	};
	
	//ViewFlow图片点击监听
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			// position is used directly as an index into splitInfo.images, the list the adapter
			// pages through.
			handleAction(resultInfo.data.splitInfo.images.get(position).onclick);
		}
	};
	
	//WebView加载监听
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			//忽略加载错误
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bcu_view_split);
		
		initViews();  
	}
	
	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			backListener.onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		if (viewFlow != null) {
			// Stops the auto-scroll started in loadContent and calls cancel on the adapter before
			// the activity goes away.
			viewFlow.stopAutoFlowTimer();
		}
		if (splitAdapter != null) {
			splitAdapter.cancel();
		}
		super.onDestroy();
	}
	
	//初始化View
	void initViews(){
		ViewStub titlebarViewStub =  (ViewStub) findViewById(R.id.bcu_title_layout);
		viewFlow = (ViewFlow) findViewById(R.id.bcu_view_split_viewflow);
		webView = (WebView) findViewById(R.id.bcu_view_split_webview);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.bcu_view_split_refreshview);
		headLayout = (FrameLayout) findViewById(R.id.bcu_view_split_head_layout);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.bcu_view_split_viewflowindic);
		viewFlow.setFlowIndicator(indic);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes resources referenced by the HTML text load without using the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		// The intent is expected to carry extras; only the extra_json_data value itself may be
		// null or empty.
		jsonData = getIntent().getExtras().getString("extra_json_data");
		resultInfo = new PageData();
		// With no JSON, resultInfo stays an empty PageData and nothing is rendered, so
		// backListener finds view null and finishes the activity.
		if(jsonData != null&&!"".equals(jsonData)){
			new JsonParser().parse(jsonData, resultInfo);
			//显示标题
			if(resultInfo.view.titlebar != null&&resultInfo.view.titlebar.show){
				TitleBarController titleController = new TitleBarController(this);
				titleController.showTitleBar(resultInfo.view.titlebar, titlebarViewStub, titleClickListener, backListener);
			}
			showData(resultInfo);
			
		}else{
			Logger.d("", "没有接收到json数据!");
		}
	}
	
	//显示数据
	void showData(PageData pageData){
		// Pull-down mode is switched on only when other.next is a valid URL, although the fetch
		// itself uses other.refresh.
		if (StringUtils.isValidUrl(resultInfo.other.next)) {
			refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		refreshView.setOnRefreshListener(refreshListener);
		String mLastUpdatedLabel = MyDateHelper.getUpdateTo(this, ""+resultInfo.other.time);
		refreshView.setHeaderLastUpdated(mLastUpdatedLabel);
		//加载Content界面
		loadContent();
	}
	
	//加载页面，设置数据
	private void loadContent(){
		if (resultInfo.data.splitInfo.text != null) {
			// The HTML text is rendered as UTF-8 with empty base and history URLs.
			webView.loadDataWithBaseURL("", resultInfo.data.splitInfo.text, "text/html", "UTF-8", "");
		}
		if (resultInfo.data.splitInfo.images.size() <= 0) {
			// With no images the whole image header is hidden, but the adapter and click listener
			// are still set below.
			headLayout.setVisibility(View.GONE);
		}
		splitAdapter = new SplitImageSwitchAdapter(BCUSplit.this, resultInfo.data.splitInfo);
		viewFlow.setAdapter(splitAdapter, 0);
		viewFlow.setOnItemClickListener(itemClickListener);
		//设置自动滚动
		if (splitAdapter.getCount()> 1) {
			// Auto-scroll runs only with two or more pages; with zero or one the strip stays
			// still.
			viewFlow.startAutoFlowTimer();
		}
	}
	
	//刷新回调处理
	private void handleRefreshResult(PageData result, int error){
		// A non-zero error keeps the current page; for example, error 5 shows the
		// json_format_error text followed by "(5)".
		if(error != 0){
			//显示JSON格式错误代码
			Toast.makeText(getApplicationContext(), getString(R.string.json_format_error)+"("+error+")", Toast.LENGTH_LONG).show();
			//显示错误内容
			Logger.d("View:Split", BcuException.getStatusMessageByCode(error));
		}else{
			Toast.makeText(getApplicationContext(), R.string.refresh_finish, Toast.LENGTH_SHORT).show();
			// Success replaces the page and reruns showData, which re-registers the listener and
			// builds a new adapter.
			resultInfo = result;
			showData(resultInfo);
		}
	}
}
