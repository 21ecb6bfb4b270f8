/*
 * Serves as an entry screen that turns JSON, passed inline or fetched from a URL, into the screen
 * registered for its type and then closes itself. Inline extra_json_data is opened at once.
 * Otherwise loadRunnable fetches the URL on a worker thread and shares the jsonData field with
 * handler2, which shows the loading dialog, opens the page or offers a retry. Each outcome except
 * Retry ends with finish: the page opened, an error toast was shown, or the user cancelled the
 * retry dialog.
 */
package alderio.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.test.BcuException;
import com.test.FileManager;
import com.test.HttpLoader;
import alderio.common.helper.AssetsHelper;
import com.test.Logger;
import alderio.common.helper.URLStorer;
import com.test.ViewTypeRegistry;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BCUEntry extends BCUActivity
{

    /**
     * Written on the loader thread and read by handler2 on the UI thread; the 1012 message is sent
     * only after the write, so openEntryView sees the loaded text.
     */
    private String   jsonData = null;
    private String   jsonUrl  = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Inline data takes priority over the URL. If the intent has no extras at all, both values
        // are null and error 701 is shown.
        jsonData = getIntent().getStringExtra( "extra_json_data" );
        jsonUrl = getIntent().getStringExtra( "extra_json_url" );
        if ( !TextUtils.isEmpty( jsonData ) ) {
            openEntryView( jsonData );
        }
        else if ( !TextUtils.isEmpty( jsonUrl ) ) {
            // Only a non-empty URL starts the loader, and its result comes back through handler2.
            new Thread( loadRunnable ).start();
        }
        else {
            showError( 701 );
        }
    }

    /**
     * Follows the same fetch steps as LoadTask, with the same cache lookup and save. It stores its
     * result in jsonData instead of in a message and can be rerun from the retry dialog.
     */
    private Runnable loadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Always shows the loading dialog, while in LoadTask this is optional.
            handler2.sendEmptyMessage( 1002 );

            // Cleared first, so a retry never reuses text from an earlier attempt.
            jsonData = null;
            if ( URLUtil.isHttpUrl( jsonUrl ) || URLUtil.isHttpsUrl( jsonUrl ) ) {
                String cacheKey = URLStorer.query( getApplicationContext(), jsonUrl );

                FileManager fm = new FileManager( getApplicationContext(),
                        getString( R.string.text_cache ) );
                // 本地缓存存在时直接读取缓存中的json数据
                if ( fm.fileExists( cacheKey ) ) {
                    jsonData = fm.readString( cacheKey );
                }
                else {
                    HttpLoader loader = HttpLoader.getInstance( getApplicationContext() );

                    jsonData = loader.downloadString( jsonUrl ); // 从服务器获取json数据

                    // Empty downloads are not cached, so Retry goes back to the network.
                    if ( !TextUtils.isEmpty( jsonData ) ) {
                        // 将从服务器获取的json数据写入本地缓存
                        fm.saveString( jsonData, cacheKey );
                    }
                }
            }
            else if ( !TextUtils.isEmpty( jsonUrl )
                    && jsonUrl.toLowerCase( Locale.getDefault() ).startsWith(
                            "assets://" ) ) {
                AssetsHelper loader = new AssetsHelper( getApplicationContext(), true );
                jsonData = loader.readAsString( jsonUrl.replace( "assets://", "" ) );
            }

            // Any URL that is neither http(s) nor assets leaves jsonData null, which shows the retry
            // dialog.
            if ( jsonData != null ) {
                handler2.sendEmptyMessage( 1012 );
            }
            else {
                handler2.sendEmptyMessage( 1022 );
            }
        }
    };

    /**
     * Kept separate from the inherited handler because a page loaded here must go through
     * openEntryView, which closes this screen; only codes 1002, 1012 and 1022 are handled.
     */
    Handler handler2 = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch( msg.what ) {
                case 1002:
                    // 加载json数据之前
                    showLoading( true, getString( R.string.loading_json_data ) );
                    break;
                case 1012:
                    // 加载json数据已经完成，并且成功
                    showLoading( false, null );
                    openEntryView( jsonData );
                    break;
                case 1022:
                    // 加载失败，弹出重新加载提示框
                    showLoading( false, null );
                    showRetryDialog();
                    break;
            }
        }
    };

    // 显示网络连接失败对话框
    private void showRetryDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.DT_No_Internet );
        builder.setMessage( R.string.DC_No_Internet );
        builder.setNegativeButton( R.string.DB_Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.cancel();
                // After a cancel there is nothing left to show, so the entry screen closes as
                // well.
                finish();
            }
        } );
        builder.setPositiveButton( R.string.DB_Retry, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                // Retry reruns the same runnable, which shows the loading dialog again and resets
                // jsonData.
                new Thread( loadRunnable ).start();
            }
        } );
        AlertDialog alert = builder.create();
        alert.show();
    }

    // 打开json对应的View并关闭入口页
    void openEntryView( String jsonData )
    {
        // Takes the same steps as openViewWithAnim, but closes this screen after starting or
        // pushing the page and sets no transition animation.
        try {
            // 从json中解析出当前json的type
            final JSONObject obj = new JSONObject( jsonData );
            String type = obj.getJSONObject( "view" ).getJSONObject( "main" ).getString( "type" );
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
                bundle.putString( "extra_json_data", jsonData );
                if ( !isSubPage ) {
                    Intent intent = new Intent();
                    intent.setClass( this, clazz );
                    intent.putExtras( bundle );
                    startActivity( intent );
                    finish();
                }
                else {
                    if ( BCUActivityGroup.current == null ) {
                        // showError already calls finish, so returning here only skips the push.
                        showError( 713 );
                        return;
                    }
                    BCUActivityGroup.current.pushActivity( null, clazz, bundle );
                    finish();
                }
            }
        }
        catch( JSONException ex ) {
            showError( 705 );
        }
        catch( Exception ex ) {
            showError( 700 );
        }
    }

    /**
     * Unlike the inherited showError, this one closes the entry screen after the toast, so every
     * error ends it.
     */
    private void showError( int ErrorCode )
    {
        Toast.makeText( getApplicationContext(),
                getString( R.string.open_view_failed ) + "(" + ErrorCode + ")", Toast.LENGTH_LONG )
                .show();
        Logger.debug( "BAUTypeTest",
                new BcuException( ErrorCode ).getStatusMessage());

        finish();
    }
}
