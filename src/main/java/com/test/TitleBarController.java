/*
 * Inflates a title bar from a ViewStub and sets its title, optional back and action buttons, and
 * background from a config object. The action button uses the caller's listener when one is given;
 * otherwise each click hands the config's onclick value to a new UrlActionHandler. An http
 * background is fetched on a worker thread into a shared field and applied through the handler.
 */
package com.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alderio.common.info.ViewInfo;
import alderio.common.ui.R;

public class TitleBarController {

    private View titleBar;
    private Bitmap background;
    private Activity activity;
    private boolean ready;

    public TitleBarController(Activity activity) {
        this.activity = activity;
        this.ready = false;
    }

    public class TitleViews {
        RelativeLayout rootLayout;
        Button backButton;
        Button actionButton;
        TextView titleView;

    }

    /**
     * Created with the controller and tied to that thread; message 1013 sets the target view's
     * background from the last downloaded bitmap.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1013:
                    View view = (View) msg.obj;
                    view.setBackgroundDrawable(new BitmapDrawable(background));
                    break;

            }
        }
    };


    /**
     * config must not be null because show is read before any check; with show false or no stub,
     * nothing is inflated.
     */
    public void showTitleBar(final ViewInfo.TitleBarInfo config, ViewStub strub, View.OnClickListener actionListener, View.OnClickListener backListener) {
        if (config.show && strub != null) {
            TitleViews titleViews = new TitleViews();
            strub.setLayoutResource(R.layout.bcu_title_bar);
            this.titleBar = strub.inflate();

            titleViews.rootLayout = (RelativeLayout) this.activity.findViewById(R.id.bcu_layout_title_bar);

            titleViews.backButton = (Button) this.activity.findViewById(R.id.bcu_btn_back);

            titleViews.actionButton = (Button) this.activity.findViewById(R.id.bcu_btn_action);
            titleViews.titleView = (TextView) this.activity.findViewById(R.id.bcu_txt_title);

            titleViews.titleView.setText(config.text + "");

            // When back is enabled the listener is attached as given; hidden buttons use GONE so
            // they take no space in the layout.
            if (config.back) {
                titleViews.backButton.setOnClickListener(backListener);
            } else {
                titleViews.backButton.setVisibility(View.GONE);
            }

            if (config.action) {
                titleViews.actionButton.setText(config.a_name);
                if (actionListener != null) {
                    titleViews.actionButton.setOnClickListener(actionListener);
                } else {
                    // config is final so this click handler can read a_onclick later; a new
                    // handler object is made on every click.
                    titleViews.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlActionHandler urlActionHandler = new UrlActionHandler(activity);
                            urlActionHandler.onClick(config.a_onclick);
                        }
                    });
                }


            } else {
                titleViews.actionButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(config.bg) && config.bg.startsWith("http://")) {
                this.loadBackground(titleViews.rootLayout, config.bg);
            } else if (!TextUtils.isEmpty(config.bg) && config.bg.startsWith("#")) {
                titleViews.rootLayout.setBackgroundColor(Color.parseColor(config.bg));
            }


        }
    }

    private void loadBackground(View view, String url) {
        new Thread(new TitleBackgroundLoader(view, url)).start();
    }

    class TitleBackgroundLoader implements Runnable {
        View view;
        String url;

        public TitleBackgroundLoader(View view, String url) {
            this.view = view;
            this.url = url;
        }


        @Override
        public void run() {
            // Runs on the worker thread; only a non-null bitmap is posted, so a failed download
            // changes nothing.
            HttpLoader httpLoader = HttpLoader.getInstance(activity);
            background = httpLoader.loadAsBitmap(this.url);
            if (background != null) {
                Message message = new Message();
                message.obj = this.view;
                message.what = 1013;
                handler.sendMessage(message);
            }
        }
    }

}
