/*
 * Loads page JSON from http(s) URLs or bundled assets on a worker thread, then reports back
 * through a main-thread Handler. Depending on the request, the Handler either opens the Activity
 * registered for the page's type or hands a parsed PageData to a LoadCallback. LoadTask does the
 * fetching, keeps http(s) responses in a file cache whose names come from URLStorer, and posts one
 * Message per run. The Handler switches on the message code to show or hide the loading dialog,
 * open the view, offer a retry dialog, or call the callback. Pages flagged as subpages are pushed
 * into the current BCUActivityGroup instead of being started as a new Activity.
 */
package alderio.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.test.BcuException;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.JsonParser;
import alderio.common.helper.AssetsHelper;
import com.test.PageData;
import alderio.common.helper.URLStorer;
import com.test.StringUtils;
import com.test.UrlActionHandler;
import com.test.ViewTypeRegistry;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// 基础Activity
public class BCUActivity extends Activity
{

    /**
     * Shared by all loads of this activity: each loadAndParse call replaces it, so a result from
     * an earlier load that is still running is delivered to the newest callback.
     */
    private LoadCallback callback;
    /**
     * Holds only the most recent dialog; showLoading(true) overwrites it without dismissing an
     * earlier one.
     */
    protected ProgressDialog progressDialog = null;

    // json加载结果的通知事件
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            // Codes come from LoadTask: 1002 before fetching, 1012 and 1022 for raw loads, 10023
            // and 10013 for parsed loads; any other code is ignored.
            switch( msg.what ) {
                case 1002: // 加载json数据之前
                    showLoading( true, getString( R.string.loading_json_data ) );
                    break;
                case 1012: // 加载json数据已经完成，并且成功
                    showLoading( false, null );
                    openView( (String) msg.obj );
                    break;
                case 1022: // 加载失败，弹出重新加载提示框
                    showLoading( false, null );
                    showNoInternetDialog( (String) msg.obj );
                    break;
                case 10023:// 加载json数据已经完成，并且返回了解析结果
                    // A caller may pass a null callback to loadAndParse, in which case the parsed
                    // page is discarded.
                    if ( callback != null ) {
                        callback.onResult( (PageData) msg.obj, 0 );
                    }
                    break;
                case 10013:// 加载json数据有误
                    showLoading( false, null );
                    if ( callback != null ) {
                        callback.onResult( null, msg.arg1 );
                    }
                    break;
            }
        }
    };

    // 从网络下载数据并创建新的View
    protected void loadUrl( String url )
    {
        // An unusable URL never starts a thread; the user sees the toast for code 716 instead.
        if ( StringUtils.isUsable( url ) ) {
            // Shows the loading dialog and skips parsing, so the result arrives as 1012 (opened
            // with openView) or 1022 (retry dialog).
            new Thread( new LoadTask( url, true, false ) ).start();
        }
        else {
            showError( 716 );
        }
    }

    // 根据json数据打开对应的View
    protected boolean openView( String jsonString )
    {
        return openViewWithAnim( jsonString, R.anim.bcu_right_in, R.anim.bcu_left_out );
    }

    // 根据json数据打开对应的View，并使用指定的切换动画
    protected boolean openViewWithAnim( String jsonString, Integer enterAnim, Integer exitAnim )
    {
        // Stays false on every error path, including the missing-group case, so callers can tell
        // whether a screen was opened.
        boolean result = false;
        try {
            // 从json中解析出当前json的type
            final JSONObject obj = new JSONObject( jsonString );
            // The path view.main.type is required; a missing key throws JSONException and ends up
            // as code 705.
            String type = obj.getJSONObject( "view" ).getJSONObject( "main" ).getString( "type" );
            // optBoolean returns false when issubpage is absent, so pages default to opening as a
            // separate Activity.
            boolean isSubPage = obj.getJSONObject( "view" ).getJSONObject( "main" ).optBoolean(
                "issubpage" );

            // 通过ViewTypeRegistry来获得需要启动的Activity
            Class clazz = ViewTypeRegistry.getViewClass( type );
            Bundle bundle = new Bundle();

            // 打开当前json对应的Activity
            if ( clazz == null ) {
                showError( 712 );// 处理错误，错误代码为712,后面错误代码就不注释了
            }
            else {
                // The full JSON text travels in the extras under extra_json_data, so the target
                // screen receives the same text to parse.
                bundle.putString( "extra_json_data", jsonString );
                if ( !isSubPage ) {
                    Intent intent = new Intent();
                    intent.setClass( this, clazz );
                    intent.putExtras( bundle );
                    startActivity( intent );
                    // Passing null for either animation keeps the default transition.
                    if ( enterAnim != null && exitAnim != null ) {
                        overridePendingTransition( enterAnim, exitAnim );
                    }
                }
                else {
                    // A subpage needs a live group to host it; without one the method reports 713
                    // and returns false.
                    if ( BCUActivityGroup.current == null ) {
                        showError( 713 );
                        return result;
                    }
                    BCUActivityGroup.current.pushActivity( null, clazz, bundle );
                }
                result = true;
            }
        }
        catch( JSONException ex ) {
            // This catch must stay before the general one, because JSONException is a subclass of
            // Exception and the order decides between codes 705 and 700.
            showError( 705 );
        }
        catch( Exception ex ) {
            showError( 700 );
        }
        return result;
    }

    // 处理action：可用的URL直接加载，否则交给UrlActionHandler处理
    protected void handleAction( String action )
    {
        // Only strings that StringUtils.isUsable accepts are fetched as pages; everything else
        // goes to UrlActionHandler.
        if ( StringUtils.isUsable( action ) ) {
            loadUrl( action );
        }
        else {
            new UrlActionHandler( this ).onClick( action );
        }
    }

    protected void loadAndParse( String url, boolean showLoading, LoadCallback callback )
    {
        // Stored before the thread starts, so the Handler already sees this callback when the
        // result message arrives.
        this.callback = callback;
        new Thread( new LoadTask( url, showLoading, true ) ).start();
    }

    /**
     * Runs off the UI thread and reaches the UI only through handler messages, so it touches no
     * views itself.
     */
    class LoadTask implements Runnable
    {
        private String url;
        private boolean parse;
        private boolean showLoading;

        public LoadTask( String url, boolean showLoading, boolean parse )
        {
            this.url = url;
            this.parse = parse;
            this.showLoading = showLoading;
        }

        @Override
        public void run()
        {
        	
        	Log.e("动作开始时",new Date().toString());
        	
            // With showLoading false no 1002 is posted and no dialog appears; BCUGallery's
            // pull-to-refresh uses this.
            if ( showLoading )
                handler.sendEmptyMessage( 1002 );

            String jsonText = null;
            if ( URLUtil.isHttpUrl( url ) || URLUtil.isHttpsUrl( url ) ) {
                String cacheKey = URLStorer.query( getApplicationContext(), url );

                FileManager fm = new FileManager( getApplicationContext(),
                    getString( R.string.text_cache ) );
                // 本地缓存存在时直接读取缓存中的json数据
                if ( fm.fileExists( cacheKey ) ) {
                    jsonText = fm.readString( cacheKey );
                }
                else {
                    HttpLoader loader = HttpLoader.getInstance( getApplicationContext() );

                    jsonText = loader.downloadString( url ); // 从服务器获取json数据

                    // Null or empty downloads are not written, so a failed fetch leaves no empty
                    // cache file and the next attempt goes to the network again.
                    if ( !TextUtils.isEmpty( jsonText ) ) {
                        // 将从服务器获取的json数据写入本地缓存
                        fm.saveString( jsonText, cacheKey );
                    }
                }
            }
            else if ( StringUtils.isAssetUrl( url ) ) {
                AssetsHelper loader = new AssetsHelper( getApplicationContext(), true );
                jsonText = loader.readAsString( url.replace( "assets://", "" ) );
            }

            // Any other scheme leaves jsonText null; with parse false that becomes 1022 and the
            // retry dialog.
            Message msg = new Message();

            // The parse flag decides the branch. Raw loads report success or failure by whether
            // text exists, while parsed loads always go through the parser, even with null text,
            // and report its result code.
            if ( jsonText == null && !parse ) {
                msg.what = 1022;
                msg.obj = url;
            }
            else if ( jsonText != null && !parse ) {
                msg.what = 1012;
                msg.obj = jsonText;
            }
            else if ( parse ) {
                // A zero result from the parser means success and sends the filled page. Any other
                // value is forwarded in arg1, so a result of 705 reaches the callback as
                // onResult(null, 705).
                int result = 0;
                PageData page = new PageData();
                JsonParser parser = new JsonParser();

                // 解析jsonData
                result = parser.parse( jsonText, page );
                if ( result == 0 ) {
                    // 将回调结果和Json数据返回给UIThread
                    msg.what = 10023;
                    msg.obj = page;
                }
                else {
                    msg.what = 10013;
                    msg.arg1 = result;
                }
            }
            handler.sendMessage( msg );
            Log.e("动作开始时",new Date().toString());
        }
    }

    // 显示Loading提示
    protected void showLoading( boolean show, String text )
    {
        // Each call with show true creates a new dialog; a later call with false dismisses only
        // the one stored last.
        if ( show ) {
            progressDialog = ProgressDialog.show( this, "", text );
        }
        else {
            if ( progressDialog != null ) {
                progressDialog.dismiss();
            }
        }
    }

    // 显示网络连接失败对话框
    private void showNoInternetDialog( final String action )
    {
        // Cancel just closes the dialog. Retry starts a fresh LoadTask for the same URL with the
        // loading dialog and no parsing, so success goes through openView again.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.DT_No_Internet );
        builder.setMessage( R.string.DC_No_Internet );
        builder.setNegativeButton( R.string.DB_Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.cancel();
            }
        } );
        builder.setPositiveButton( R.string.DB_Retry, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                new Thread( new LoadTask( action, true, false ) ).start();
            }
        } );
        AlertDialog alert = builder.create();
        alert.show();
    }

    // 显示错误提示
    private void showError( int ErrorCode )
    {
        // The code is appended in brackets after the localized message, so code 712 appears as the
        // message followed by "(712)"; the BcuException status text is logged as well.
        Toast.makeText( getApplicationContext(),
            getString( R.string.open_view_failed ) + "(" + ErrorCode + ")", Toast.LENGTH_LONG )
            .show();
        Log.e( "BCUActivity", new BcuException( ErrorCode ).getStatusMessage() );
    }

    /**
     * On success page is filled and error is 0; on failure page is null and error holds the
     * parser's non-zero result.
     */
    public interface LoadCallback
    {
        public void onResult( PageData page, int error );
    }

    @Override
    protected void onDestroy()
    {
        // The URL ids are saved each time any BCUActivity is destroyed, not just the last one.
        URLStorer.save( getApplicationContext() );
        super.onDestroy();
    }
}
