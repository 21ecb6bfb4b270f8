/*
 * Shows a web page in a pull-down-to-refresh WebView whose settings come from parsed page data.
 * The page description arrives either as a serialized PageData extra or as a JSON string parsed
 * into a new PageData. initViews stores it in resultInfo, and showData then loadWebContent
 * configure the WebView and load webInfo.url. A pull-down fetches other.refresh through
 * loadAndParse, and loadCallback passes the result to handleRefreshResult, which replaces
 * resultInfo and reloads on success. Back first walks the WebView history, then pops a subpage
 * from the activity group or finishes the activity.
 */
package alderio.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshWebView;

import com.test.TitleBarController;
import com.test.BcuException;
import com.test.WebBridge;
import com.test.JsonParser;
import alderio.common.helper.MyDateHelper;
import com.test.Logger;
import com.test.StringUtils;
import com.test.PageData;

/**
 * 网页显示 webView
 *
 */
public class BCUWeb extends BCUActivity {
	private WebView webView = null;
	private PullToRefreshWebView refreshView = null;//下拉刷新界面
	private String jsonData = null;//接收json格式数据
	private PageData resultInfo = null;//存储json数据解析后的数据对象
	/**
	 * 0 lets a pull start a fetch, 1 marks a pull-started fetch to apply, and for 2 loadCallback
	 * only closes the header.
	 */
	private int refreshState = 0;//下拉刷新状态
	
	//返回按钮事件监听
	View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// without page data (see initViews) there is no web view and no view description
			if (webView != null && webView.canGoBack()) {
				// Back moves through the page history first, so the activity closes only once no
				// earlier page remains.
				webView.goBack();
			}else {
				if(resultInfo.view != null && resultInfo.view.main.issubpage){
					// Subpages go back to BCUActivityGroup.current through popActivity rather than
					// finishing this activity.
					BCUActivityGroup.current.popActivity();
				}else{
					BCUWeb.this.finish();
					overridePendingTransition(R.anim.bcu_left_in, R.anim.bcu_right_out);
				}
			}
			
		}
	};
	//标题按钮事件监听
	View.OnClickListener titleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Attached only when the title bar is shown, so view.titlebar is non-null here.
			handleAction(resultInfo.view.titlebar.a_onclick);
		}
	};
	
	//下拉刷新事件监听
	PullToRefreshBase.OnPullRefreshListener<WebView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<WebView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<WebView> pullView) { 
			// Pulls made while a fetch is pending (state 1 or 2) do nothing.
			switch (refreshState) {
			case 0:
				if(resultInfo!=null&&resultInfo.other!=null&&resultInfo.other.refresh!=null){
					String url = resultInfo.other.refresh;
					if(StringUtils.isValidUrl(url)){
						// Marks the coming result as pull-started before loadAndParse is called.
						refreshState = 1;
						loadAndParse(url, false, loadCallback);
					}else{
						Logger.d("View:Web", BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
						Toast.makeText(getApplicationContext(), R.string.refresh_finish, Toast.LENGTH_SHORT).show();
						refreshView.onRefreshComplete();
					}
				}else{
					// No refresh URL is present, so the header closes without a fetch.
					refreshView.onRefreshComplete();
				}
				break;
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<WebView> pullView) {
			
		}
	};
	
	//json数据加载完成事件监听
	LoadCallback loadCallback = new LoadCallback() {
		
		@Override
		public void onResult(PageData result, int error) {
			switch(refreshState){
			case 1:
				// resultInfo still holds the page shown before this result, so the label uses its
				// time.
				String mLastUpdatedLabel = MyDateHelper.getUpdateTo(getApplicationContext(), ""+resultInfo.other.time);
				refreshView.setHeaderLastUpdated(mLastUpdatedLabel);
				refreshView.onRefreshComplete();
				handleRefreshResult(result, error);
				break;
			case 2:
				refreshView.onRefreshComplete();
				break;
			}
			// Cleared after both success and error so that later pulls work.
			refreshState = 0;
		}
	};
	
	//WebView加载监听
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			//加载出错时返回上一页
			if (webView.canGoBack()) {
				// A failed load goes back one page; on the first page there is nothing to go back
				// to, so the error stays shown.
				webView.goBack();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bcu_view_web);
		
		initViews();  
	}
	
	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Every back key press is consumed here, so backListener alone decides between
			// history, popping a subpage and finishing.
			backListener.onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//初始化View
	private void initViews(){
		ViewStub titlebarViewStub =  (ViewStub) findViewById(R.id.bcu_title_layout);
		refreshView = (PullToRefreshWebView) findViewById(R.id.bcu_view_web_refreshview);
		// A ready PageData extra takes priority, and the JSON string is then never read.
		if(getIntent().getSerializableExtra("extra_json_result_info")!=null){
			resultInfo = (PageData) getIntent().getSerializableExtra("extra_json_result_info");
		}else{
			jsonData = getIntent().getExtras().getString("extra_json_data");
			resultInfo = new PageData();
			if(jsonData != null&&!"".equals(jsonData)){
				new JsonParser().parse(jsonData, resultInfo);
			}else{
				Logger.d("", "没有接收到json数据!");
				// Leaves webView null and the refresh view without a listener, so the screen stays
				// empty.
				return;
			}
		}
		//显示标题
		if(resultInfo.view.titlebar != null&&resultInfo.view.titlebar.show){
			TitleBarController titleController = new TitleBarController(this);
			titleController.showTitleBar(resultInfo.view.titlebar, titlebarViewStub, titleClickListener, backListener);
		}
		// webView must be set before showData, because loadWebContent configures it and loads the
		// page into it.
		webView = refreshView.getRefreshableView();
		showData(resultInfo);
	}
	
	//显示数据
	void showData(PageData pageData){
		// Pull-down is enabled only when other.next is a valid URL, although refreshing uses
		// other.refresh.
		if(StringUtils.isValidUrl(resultInfo.other.next)){
			refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		refreshView.setOnRefreshListener(refreshListener);
		String mLastUpdatedLabel = MyDateHelper.getUpdateTo(this, ""+resultInfo.other.time);
		refreshView.setHeaderLastUpdated(mLastUpdatedLabel);
		//加载WebView页面
		loadWebContent();
	}
	
	//加载页面，设置数据
	private void loadWebContent(){
		String targetUrl = resultInfo.data.webInfo.url;
		WebSettings webSettings = webView.getSettings();
		// Each setting is copied straight from the matching webInfo flag, so the page data decides
		// script, zoom and encoding.
		webSettings.setJavaScriptEnabled(resultInfo.data.webInfo.javascript);//设置WebView支持JavaScript脚本。
		webSettings.setSupportZoom(resultInfo.data.webInfo.zoom);//设置WebView支持缩放。
		webSettings.setSavePassword(resultInfo.data.webInfo.savepasswd);//设置WebView启用保存密码功能。
		webSettings.setBuiltInZoomControls(resultInfo.data.webInfo.zoombar);//设置WebView使用内置的缩放机制。
		webSettings.setDefaultTextEncodingName(resultInfo.data.webInfo.encoding);//设置WebView默认使用的文本编码。
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置WebView不使用缓存。
		// Page JavaScript reaches a WebBridge under the name BCUWebBridge, built from this
		// activity, the WebView and the target URL.
		webView.addJavascriptInterface(new WebBridge(this, webView, targetUrl), "BCUWebBridge");
		// Layout values other than 0, 1 or 2 leave the layout algorithm as it was.
		if (resultInfo.data.webInfo.layout == 0) {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);//无渲染算法。
		}else if (resultInfo.data.webInfo.layout == 1) {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);//将图片缩小到屏幕大小与文字一致，从而实现排版一致。
		}else if (resultInfo.data.webInfo.layout == 2) {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//改变文字大小，全部改变为单列显示。
		}
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(targetUrl);
	}
	
	//刷新回调处理
	private void handleRefreshResult(PageData result, int error){
		// On a non-zero error the current page stays loaded and the error code appears in
		// parentheses after the json_format_error text.
		if(error != 0){
			//显示JSON格式错误代码
			Toast.makeText(getApplicationContext(), getString(R.string.json_format_error)+"("+error+")", Toast.LENGTH_LONG).show();
			//显示错误内容
			Logger.d("View:Web", BcuException.getStatusMessageByCode(error));
		}else{
			Toast.makeText(getApplicationContext(), R.string.refresh_finish, Toast.LENGTH_SHORT).show();
			// Success swaps in the new page data and reruns showData, which reapplies the settings
			// and loads the new URL.
			resultInfo = result;
			showData(resultInfo);
		}
	}
}
