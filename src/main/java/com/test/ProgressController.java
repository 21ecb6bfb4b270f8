/*
 * Shows a centered loading indicator that can switch to a tap-to-retry message or hide. initView
 * must run first: it inflates the stub, keeps the view, and stores the retry listener that
 * setState attaches in the failed state.
 */
package com.test;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import alderio.common.ui.R;

public class ProgressController {
    private View progressView;

    private View.OnClickListener retryListener;
    private Activity activity;

    public ProgressController(Activity activity) {
        this.activity = activity;
    }

    public void initView(ViewStub progressStub, View.OnClickListener retryListener) {
        this.retryListener = retryListener;
        progressStub.setLayoutResource(R.layout.bcu_progress);
        this.progressView = progressStub.inflate();

        FrameLayout.LayoutParams progressViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressViewLayoutParams.gravity = Gravity.CENTER;

        this.progressView.setLayoutParams(progressViewLayoutParams);
    }

    // state 0: loading, 1: failed with tap-to-retry, anything else hides the view
    public void setState(int state) {
        // The child views are looked up on every call, so each state change acts on the layout
        // inflated by initView.
        LinearLayout container = (LinearLayout) this.progressView.findViewById(R.id.bcu_progress_layout);
        TextView textView = (TextView) container.findViewById(R.id.bcu_progress_textview);
        ProgressBar bar = (ProgressBar) container.findViewById(R.id.bcu_progress_bar);

        switch (state) {
            case 0:
                container.setVisibility(View.VISIBLE);
                textView.setText("数据加载中……");
                bar.setVisibility(View.VISIBLE);
                // Clears any retry icon and click handling left from an earlier failed state, so a
                // tap while loading does nothing.
                textView.setCompoundDrawables(null, null, null, null);
                textView.setClickable(false);
                break;
            case 1:

                container.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                Drawable refreshDrawable = this.activity.getResources().getDrawable(R.drawable.bcu_ic_tap_to_refresh);

                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first.
                refreshDrawable.setBounds(0, 0, refreshDrawable.getIntrinsicWidth(), refreshDrawable.getIntrinsicHeight());

                textView.setCompoundDrawables(null, refreshDrawable, null, null);
                textView.setClickable(true);
                textView.setText("加载失败，点击重试");

                // This is the listener passed to initView; if it was null, the text is clickable
                // but has no action.
                textView.setOnClickListener(retryListener);
                break;
            default:
                container.setVisibility(View.GONE);
                break;

        }

    }


}
