/*
 * Shows a page of gallery items: a Gallery of entries, with the selected entry's title, subtitle
 * and image shown beside it, all inside a pull-to-refresh scroll view. initViews parses the JSON
 * passed in extra_json_data into page, sets up the optional title bar and calls applyPage, which
 * sets the refresh mode and listener and binds the adapter. A pull-down fetches page.other.refresh
 * through loadAndParse. refreshState allows only one refresh at a time, and loadCallback updates
 * the header time and, on success, replaces page and rebinds. Back either pops the hosting
 * BCUActivityGroup for subpages or finishes with a reverse slide.
 */
package alderio.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;
import alderio.common.ui.widget.pulltorefresh.PullToRefreshScrollView;

import com.test.BcuException;
import com.test.FileManager;
import com.test.GalleryAdapter;
import com.test.ImageLoader;
import com.test.JsonParser;
import com.test.Logger;
import com.test.PageData;
import com.test.StringUtils;
import alderio.common.helper.MyDateHelper;
import com.test.TitleBarController;

public class BCUGallery extends BCUActivity
{

    private Gallery                 gallery        = null;
    private TextView                titleView      = null;
    private TextView                subView        = null;
    private ImageView               imageView      = null;
    private PullToRefreshScrollView refreshView    = null;
    private String                  jsonData       = null;
    /**
     * Never null after initViews, even when no JSON arrived; the listeners read it, and a
     * successful refresh replaces it.
     */
    private PageData                page           = null;
    private ImageLoader             imageLoader;
    private FileManager             imageCache;
    /**
     * Any value other than REFRESH_STATE_NORMAL means a load is in flight; onPullDownToRefresh
     * ignores new pulls until loadCallback resets it.
     */
    private int                     refreshState   = REFRESH_STATE_NORMAL;

    static final int                REFRESH_STATE_NORMAL = 0;
    static final int                REFRESH_STATE_PULLDOWN = 1;
    static final int                REFRESH_STATE_LOADMORE = 2;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        setContentView( R.layout.bcu_view_gallery );

        // Runs after setContentView because every findViewById call in initViews needs the
        // inflated layout.
        initViews();
    }

    // BACK Key Events
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean result = true;
        // Back goes through the same listener as the title bar's back button, and the key is
        // always reported as handled.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            backClickListener.onClick( null );
        }
        else {
            result = super.onKeyDown( keyCode, event );
        }
        return result;
    }

    // View Events
    View.OnClickListener      backClickListener   = new View.OnClickListener()
                                                  {
                                                      @Override
                                                      public void onClick( View v )
                                                      {
                                                          // page always exists after initViews; without
                                                          // page data the parser has not filled in page.view.
                                                          if ( page.view != null && page.view.main.issubpage ) {
                                                              // openViewWithAnim and openEntryView show a subpage
                                                              // only after checking BCUActivityGroup.current for
                                                              // null, so a group was present when this page
                                                              // appeared.
                                                              BCUActivityGroup.current.popActivity();
                                                          }
                                                          else {
                                                              finish();
                                                              // The left_in/right_out pair reverses the
                                                              // right_in/left_out slide that openView uses to open
                                                              // pages.
                                                              overridePendingTransition(
                                                                      R.anim.bcu_left_in,
                                                                      R.anim.bcu_right_out );
                                                          }
                                                      }
                                                  };

    View.OnClickListener      titleClickListener  = new View.OnClickListener()
                                                  {
                                                      @Override
                                                      public void onClick( View v )
                                                      {
                                                          // The title bar's a_onclick goes through
                                                          // handleAction: a usable URL loads a new page, and
                                                          // anything else goes to UrlActionHandler.
                                                          handleAction( page.view.titlebar.a_onclick );
                                                      }
                                                  };

    /**
     * A pull-down starts a reload. Pulls made while a refresh is running are dropped, so two loads
     * never overlap.
     */
    PullToRefreshBase.OnPullRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnPullRefreshListener<ScrollView>()
                                                  {
                                                      @Override
                                                      public void onPullDownToRefresh(
                                                              PullToRefreshBase<ScrollView> refreshView )
                                                      {
                                                          if ( refreshState == REFRESH_STATE_NORMAL ) {
                                                              // Without a refresh URL the pull is completed at
                                                              // once, so the view returns to its resting state.
                                                              if ( page != null
                                                                      && page.other != null
                                                                      && page.other.refresh != null ) {
                                                                  String url = page.other.refresh;
                                                                  if ( StringUtils.isUsable( url ) ) {
                                                                      // Set before the load starts, so loadCallback knows
                                                                      // the result belongs to a pull-down.
                                                                      refreshState = REFRESH_STATE_PULLDOWN;
                                                                      // showLoading is false because the pull-to-refresh
                                                                      // header already shows progress; the parsed page
                                                                      // comes back through loadCallback.
                                                                      loadAndParse( url, false,
                                                                              loadCallback );
                                                                  }
                                                                  else {
                                                                      // An unusable refresh URL is treated as nothing to
                                                                      // refresh: it is logged, the user sees the
                                                                      // refresh-finished toast, and the pull is completed.
                                                                      Logger.debug(
                                                                              "View:Split",
                                                                              BcuException.getStatusMessageByCode(BcuException.REQUIRED_HTTP_OR_ASSET));
                                                                      Toast
                                                                              .makeText(
                                                                                      getApplicationContext(),
                                                                                      R.string.refresh_finish,
                                                                                      Toast.LENGTH_SHORT )
                                                                              .show();
                                                                      BCUGallery.this.refreshView
                                                                              .onRefreshComplete();
                                                                  }
                                                              }
                                                              else {
                                                                  BCUGallery.this.refreshView
                                                                          .onRefreshComplete();
                                                              }
                                                          }
                                                      }

                                                      @Override
                                                      public void onPullUpToRefresh(
                                                              PullToRefreshBase<ScrollView> refreshView )
                                                      {

                                                      }
                                                  };

    /**
     * Called on the UI thread by BCUActivity's handler, with either a parsed page and 0, or null
     * and an error code.
     */
    LoadCallback              loadCallback        = new LoadCallback()
                                                  {
                                                      @Override
                                                      public void onResult( PageData page, int error )
                                                      {
                                                          switch( refreshState ) {
                                                              case REFRESH_STATE_PULLDOWN: // Pull
                                                                                           // down
                                                                                           // refresh
                                                                  String timefrom = MyDateHelper
                                                                          .getUpdateTo(
                                                                                  getApplicationContext(),
                                                                                  "" + BCUGallery.this.page.other.time );
                                                                  BCUGallery.this.refreshView
                                                                          .setHeaderLastUpdated( timefrom );
                                                                  // The pull is completed before the result is
                                                                  // applied, whether the load succeeded or failed.
                                                                  BCUGallery.this.refreshView.onRefreshComplete();
                                                                  onRefreshResult( page, error );
                                                                  break;
                                                              case REFRESH_STATE_LOADMORE: // Load
                                                                                           // More
                                                                  BCUGallery.this.refreshView.onRefreshComplete();
                                                                  break;
                                                          }
                                                          // Reset after every result, so the next pull is
                                                          // accepted even after a failed load.
                                                          refreshState = REFRESH_STATE_NORMAL;
                                                      }
                                                  };

    /**
     * position indexes page.data.galleryItems, the same list the adapter was built from in
     * bindAdapter.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener  = new AdapterView.OnItemSelectedListener()
                                                        {
                                                            @Override
                                                            public void onItemSelected(
                                                                    AdapterView<?> parent,
                                                                    View view, int position, long id )
                                                            {
                                                                // A missing title or subtitle clears its text view,
                                                                // so text from the previously selected item does not
                                                                // remain; values that are present are rendered as
                                                                // HTML.
                                                                if ( page.data.galleryItems.get(
                                                                        position ).title == null ) {
                                                                    titleView.setText( "" );
                                                                }
                                                                else {
                                                                    titleView.setText( Html
                                                                            .fromHtml( page.data.galleryItems
                                                                                    .get( position ).title ) );
                                                                }
                                                                if ( page.data.galleryItems.get(
                                                                        position ).sub == null ) {
                                                                    subView.setText( "" );
                                                                }
                                                                else {
                                                                    subView.setText( Html
                                                                            .fromHtml( page.data.galleryItems
                                                                                    .get( position ).sub ) );
                                                                }

                                                                String imageUrl = page.data.galleryItems
                                                                        .get( position ).image;
                                                                // A non-null return is shown at once. On null the
                                                                // loading drawable is shown, and the callback later
                                                                // sets either the loaded bitmap or the failure
                                                                // drawable on the same ImageView.
                                                                Bitmap bitmap = imageLoader
                                                                        .loadBitmap(
                                                                                imageUrl,
                                                                                imageView,
                                                                                imageCache,
                                                                                new ImageLoader.ImageLoadCallback()
                                                                                {
                                                                                    @Override
                                                                                    public void onLoaded(
                                                                                            String url,
                                                                                            Bitmap bitmap,
                                                                                            ImageView imageView )
                                                                                    {
                                                                                        if ( bitmap != null ) {
                                                                                            imageView
                                                                                                    .setImageBitmap( bitmap );
                                                                                        }
                                                                                        else {
                                                                                            imageView
                                                                                                    .setImageResource( R.drawable.bcu_load_failed );
                                                                                        }
                                                                                    }
                                                                                } );
                                                                if ( bitmap != null ) {
                                                                    imageView.setImageBitmap( bitmap );
                                                                }
                                                                else {
                                                                    imageView
                                                                            .setImageResource( R.drawable.bcu_loading );
                                                                }
                                                            }

                                                            @Override
                                                            public void onNothingSelected(
                                                                    AdapterView<?> parent )
                                                            {

                                                            }
                                                        };

    @Override
    protected void onDestroy()
    {
        // adapter is only created in bindAdapter, so it is null when no JSON arrived.
        if ( adapter != null ) {
            adapter.release();
        }
        super.onDestroy();
    }

    void initViews()
    {
        // The stub is passed to TitleBarController only when the parsed page's title bar is shown.
        ViewStub titlebar = (ViewStub) findViewById( R.id.bcu_title_layout );

        gallery = (Gallery) findViewById( R.id.bcu_view_gallery_gallery );
        titleView = (TextView) findViewById( R.id.bcu_view_gallery_title );
        subView = (TextView) findViewById( R.id.bcu_view_gallery_sub );
        imageView = (ImageView) findViewById( R.id.bcu_view_gallery_image );
        refreshView = (PullToRefreshScrollView) findViewById( R.id.bcu_view_gallery_refreshview );
        imageLoader = new ImageLoader( this );
        // Images are stored under the name image_cache, separate from the text_cache store that
        // BCUActivity uses for JSON.
        imageCache = new FileManager( this, getString( R.string.image_cache ) );
        jsonData = getIntent().getExtras().getString( "extra_json_data" );
        // Created before the data check, so the listeners always find a page object even without
        // data.
        page = new PageData();
        // Null or empty data is only logged: no adapter or title bar is set up and the gallery
        // stays empty.
        if ( jsonData != null && !"".equals( jsonData ) ) {
            // 解析数据
            JsonParser parser = new JsonParser();
            parser.parse( jsonData, page );

            // The title bar is set up only when the parsed page has one and its show flag is true;
            // its clicks go to titleClickListener and backClickListener.
            if ( page.view.titlebar != null && page.view.titlebar.show ) {
                TitleBarController titleBarHandler = new TitleBarController( this );
                titleBarHandler.showTitleBar( page.view.titlebar, titlebar, titleClickListener,
                        backClickListener );
            }

            applyPage( page );
        }
        else {
            Logger.debug( "", "没有接收到json数据!" );
        }
    }

    /**
     * Reads this.page rather than its argument; onRefreshResult assigns this.page before calling,
     * so both refer to the same page there.
     */
    void applyPage( PageData page )
    {
        // The mode depends on other.next being usable, while a pull loads other.refresh; when next
        // is unusable the mode is left unchanged.
        if ( StringUtils.isUsable( this.page.other.next ) ) {
            refreshView.setMode( PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH );
        }
        refreshView.setOnRefreshListener( refreshListener );
        // The numeric time is turned into a string before MyDateHelper formats it for the header.
        String time = MyDateHelper.getUpdateTo( this, this.page.other.time + "" );
        refreshView.setHeaderLastUpdated( time );

        // Rebinding replaces the adapter, so after a refresh the gallery shows the new item list.
        bindAdapter();
    }

    GalleryAdapter adapter;

    private void bindAdapter()
    {
        // Built from the application context and the current page's item list.
        adapter = new GalleryAdapter( getApplicationContext(), page.data.galleryItems );
        gallery.setAdapter( adapter );
        gallery.setOnItemSelectedListener( itemSelectedListener );
    }

    /**
     * On error the old page stays on screen and the toast shows the code, for example "(705)"
     * after the format-error message; on success the new page replaces it and is applied.
     */
    private void onRefreshResult( PageData page, int error )
    {
        if ( error != 0 ) {
            Toast.makeText( getApplicationContext(),
                    getString( R.string.json_format_error ) + "(" + error + ")", Toast.LENGTH_LONG )
                    .show();
            Logger.debug( "View:Split",
                    BcuException.getStatusMessageByCode(error) );
        }
        else {
            Toast.makeText( getApplicationContext(), R.string.refresh_finish, Toast.LENGTH_SHORT )
                    .show();
            this.page = page;
            applyPage( this.page );
        }
    }
}
