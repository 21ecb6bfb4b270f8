/*
 * Shows a presentation with a page counter and a seek bar. initViews reveals the page panel and
 * casts the controller to a page controller whose page changes update the counter and seek bar.
 * After loading, the seek bar range is set and its listener attached. Dragging it moves to the
 * page for that position. Page numbers are 1-based and seek bar positions are 0-based.
 */
package com.garvetro.meeting.office;

import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.lanrobex.sdk.PageViewController;
import com.lanrobex.sdk.PageViewController.PageChangedListener;

import java.io.File;

public class PowerpointActivity extends BaseDocumentActivity {
	
	PageViewController mPPTController;
	SeekBar mSeekBar;
	TextView mTxtCurrPage;

	@Override
	protected void onCreate(File file) {
		super.onCreate(file);
	}
	
	@Override
    protected void initViews() {
        super.initViews();
        // 当前页/总页数
        mSeekBar = (SeekBar) findViewById(R.id.control_page_seekbar);
        mTxtCurrPage = (TextView) findViewById(R.id.control_page_info);
        findViewById(R.id.control_page_panel).setVisibility(View.VISIBLE);
        // 绑定页改变的监听
        mPPTController = (PageViewController) docViewController;
        // The listener is registered in initViews, before loading starts, because the base class
        // creates the controller in initDocument first.
        mPPTController.setPageChangedListener(onPageChangedListener);
    }
	
	@Override
    protected void onDocumentLoaded() {
        super.onDocumentLoaded();
        updatePageInfo();
        // 设置SeekBar
        mSeekBar.setMax(mPPTController.getPageCount() - 1);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }
	 
	 /**
	     * 页改变的监听
	     */
	    PageChangedListener onPageChangedListener = new PageChangedListener() {

	        @Override
	        public void onPageChanged(int pageIndex) {
	            updatePageInfo();
	            // A position set from code reports fromUser as false, so this sync does not
	            // trigger another gotoPage.
	            mSeekBar.setProgress(mPPTController.getCurrentPage() - 1);
	        }
	    };

	    /**
	     * 当前页改变的Listener
	     */
	    OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            if (fromUser) {
	                // Example: seek bar position 4 goes to page 5.
	                mPPTController.gotoPage(progress + 1);
	            }
	        }
	    };

	    private void updatePageInfo() {
	        mTxtCurrPage.setText(mPPTController.getCurrentPage() + "/" + mPPTController.getPageCount());
	    }
}
