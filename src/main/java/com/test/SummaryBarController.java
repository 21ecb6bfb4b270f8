/*
 * Inflates a summary bar from a ViewStub and fills its title, background and HTML summary text
 * from a config object. When the config allows stretching, the content is cut to a fixed line
 * count, and a toggle text view switches between that count and the full line count. Otherwise the
 * toggle is hidden and the full text is shown. An http background is downloaded on a worker thread
 * into a shared field and applied through the handler.
 */
package com.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import alderio.common.info.ViewInfo;
import alderio.common.ui.R;

import java.util.Locale;

public class SummaryBarController {
    private ViewStub summaryStub;
    private Bitmap background;
    private Activity activity;


    public class SummaryViews {
        LinearLayout rootLayout;
        TextView titleView;
        TextView stretchView;
        TextView contentView;

    }

    /**
     * Runs on the thread that built the controller; message 1013 carries the view whose background
     * gets the last downloaded bitmap.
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


    public SummaryBarController(Activity activity) {
        this.activity = activity;
    }

    public void showSummary(ViewInfo.SummaryInfo config, String summaryText, ViewStub summaryStub) {
        // Nothing is inflated unless config is non-null, show is set and a stub is given.
        if (config != null && config.show && summaryStub != null) {
            SummaryViews summaryViews = new SummaryViews();
            this.summaryStub = summaryStub;
            this.summaryStub.setLayoutResource(R.layout.bcu_summary_bar);
            this.summaryStub.inflate();

            summaryViews.rootLayout = (LinearLayout) this.activity.findViewById(R.id.bcu_summary_bar);
            summaryViews.stretchView = (TextView) this.activity.findViewById(R.id.bcu_sumary_bar_stretch);
            summaryViews.contentView = (TextView) this.activity.findViewById(R.id.bcu_sumary_bar_content);
            summaryViews.titleView = (TextView) this.activity.findViewById(R.id.bcu_summary_bar_title);

            summaryViews.titleView.setText(config.text + "");

            if (config.bg.toLowerCase(Locale.getDefault()).startsWith("http://")) {
                this.loadBackground(summaryViews.rootLayout, config.bg);
            } else if (config.bg.startsWith("#")) {
                summaryViews.rootLayout.setBackgroundColor(Color.parseColor(config.bg));
            }

            if (config.stretch) {

                if (summaryText == null) {
                    summaryViews.contentView.setText("");

                } else {
                    summaryViews.contentView.setText(Html.fromHtml(summaryText));
                }

                // Collapses the content to config.lines; the toggle starts with the unfold label,
                // matching this collapsed state.
                summaryViews.contentView.setLines(config.lines);

                summaryViews.stretchView.setText(R.string.bcusummarybar_unfold);

                summaryViews.stretchView.setOnClickListener(new SummaryToggleListener(summaryViews.contentView, config.lines));
            } else {
                summaryViews.stretchView.setVisibility(View.GONE);
                if (summaryText == null) {
                    summaryViews.contentView.setText("");
                } else {
                    summaryViews.contentView.setText(Html.fromHtml(summaryText));
                }

            }

        }
    }

    /**
     * Decides the next state from the button's current label, so the label and the line count must
     * change together. With collapsedLines 3 and 10 lines of text, the first click sets 10 lines
     * and shows the fold label, and the next click sets 3 again and shows unfold; any other label
     * is ignored.
     */
    class SummaryToggleListener implements View.OnClickListener {
        private TextView contentView;
        private int collapsedLines;

        public SummaryToggleListener(TextView contentView, int collapsedLines) {
            this.contentView = contentView;
            this.collapsedLines = collapsedLines;
        }

        @Override
        public void onClick(View view) {
            TextView sumaryButton = (TextView) view;
            String unfoldString = activity.getString(R.string.bcusummarybar_unfold);
            String foldString = activity.getString(R.string.bcusummarybar_fold);

            if (sumaryButton.getText().toString().equals(unfoldString)) {
                contentView.setLines(contentView.getLineCount());
                sumaryButton.setText(foldString);
            } else if (sumaryButton.getText().toString().equals(foldString)) {
                contentView.setLines(this.collapsedLines);

                sumaryButton.setText(unfoldString);

            }
        }
    }


    private void loadBackground(View view, String url) {
        new Thread(new SummaryBackgroundLoader(view, url)).start();
    }

    class SummaryBackgroundLoader implements Runnable {
        View view;
        String url;

        public SummaryBackgroundLoader(View view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public void run() {
            // Only a non-null bitmap posts message 1013; a failed download leaves the background
            // as it was.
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
