/*
 * Builds a row of drop-down filters from a filter description and reports the combined selection
 * to a listener. showFilterBar inflates the bar from a ViewStub, adds one spinner per group beyond
 * the first, and fills each spinner with the names of the items whose id matches that group. After
 * the initial setup callbacks, any spinner change collects the selected item of every group
 * through findSelectedItem and passes them, with the filter URL, to the listener. A background
 * image may be downloaded on a worker thread into a shared field and applied through the handler.
 */
package com.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import alderio.common.info.ViewInfo;
import alderio.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterBarController {
    private ViewInfo.FilterBarInfo filterData;
    public Bitmap background;
    private FilterListener listener;
    private FilterViews filterViews;
    private View filterBar;
    private Activity activity;

    public FilterBarController(Activity activity) {
        this.activity = activity;
    }

    public interface FilterListener {
        public void onFilterChanged(String url, ViewInfo.FilterCaseInfo[] filterItems);
    }

    public class FilterViews {
        LinearLayout container;
        List<Spinner> spinners = new ArrayList<Spinner>();
    }

    /**
     * Bound to the thread that constructs the controller, so the background change happens there
     * rather than on the loader thread; message 1013 carries the target view in obj.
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
     * Returns true only when the bar was shown. The data must be non-null, visible, and have at
     * least one group and one item, and a stub must be given; otherwise nothing changes and false
     * is returned.
     */
    public boolean showFilterBar(ViewInfo.FilterBarInfo filterData, ViewStub filterStub, FilterListener listener) {
        boolean hasFilterBar = false;
        if (filterData != null && filterData.show && filterData.group > 0
                && (filterData.items != null && filterData.items.size() > 0)
                && filterStub != null) {
            this.filterData = filterData;
            this.listener = listener;

            filterViews = new FilterViews();


            filterStub.setLayoutResource(R.layout.bcu_filter_bar);
            filterBar = filterStub.inflate();
            Spinner spinner_1 = (Spinner) activity.findViewById(R.id.bcu_filter_bar_spinner1);
            filterViews.container = (LinearLayout) activity.findViewById(R.id.bcu_filter_bar_layout);
            filterViews.spinners.add(spinner_1);

            // The layout already holds one spinner, so only group - 1 are added; with group 3, two
            // new spinners are appended after it.
            if (filterData.group > 1) {
                addSpinners(filterViews, filterData.group - 1);
            }

            // Items are grouped by 1-based id: spinner 0 lists the names with id 1 and spinner 1
            // the names with id 2, in the order they appear in items.
            for (int group = 0; group < filterData.group; group++) {
                List<String> spinnerItemValues = new ArrayList<String>();
                for (ViewInfo.FilterCaseInfo item : filterData.items) {
                    if (item.id == group + 1) {
                        spinnerItemValues.add(item.name);
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, R.layout.bcu_spinner_item, spinnerItemValues);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                filterViews.spinners.get(group).setTag(group);
                filterViews.spinners.get(group).setAdapter(adapter);
                filterViews.spinners.get(group).setOnItemSelectedListener(this.spinnerListener);
            }

            if (filterData.bg.toLowerCase(Locale.getDefault()).startsWith("http://")) {
                this.loadBackground(filterViews.container, filterData.bg);

            } else if (filterData.bg.startsWith("#")) {
                filterViews.container.setBackgroundColor(Color.parseColor(filterData.bg));
            }

            hasFilterBar = true;

        }

        return hasFilterBar;
    }


    /**
     * Each new spinner takes the first spinner's layout params with a right margin of 5 and is
     * appended to both the container and the spinners list, so the list index stays equal to the
     * group index.
     */
    private void addSpinners(FilterViews filterViews, int number) {
        for (int i = 0; i < number; i++) {
            Spinner mSpinner = new Spinner(this.activity);
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) filterViews.spinners.get(0).getLayoutParams();
            lParams.rightMargin = 5;
            mSpinner.setLayoutParams(lParams);
            mSpinner.setBackgroundResource(R.drawable.bcu_selector_spinner);
            mSpinner.setPadding(0, 0, 0, 0);
            filterViews.container.addView(mSpinner);
            filterViews.spinners.add(mSpinner);
        }
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        // One counter is shared by all spinners. With two spinners, the first two callbacks from
        // any spinner only increment it, and the third and later ones notify the listener.
        int selectCount = 0;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (filterData != null) {
                // Skip the initial selection callbacks fired while the spinners are set up
                if (selectCount < filterViews.spinners.size()) {
                    selectCount++;
                } else {
                    // One entry per group, filled by findSelectedItem(n + 1); an entry is null
                    // when no item matches.
                    ViewInfo.FilterCaseInfo[] filterItems = new ViewInfo.FilterCaseInfo[filterData.group];

                    for (int n = 0; n < filterItems.length; n++) {
                        filterItems[n] = findSelectedItem(n + 1);
                    }

                    if (listener != null) {
                        listener.onFilterChanged(filterData.url, filterItems);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * Takes a 1-based group and returns the item at the spinner's selected position among that
     * group's items. With an ArrayAdapter the item id equals the position. For items with ids 1,
     * 2, 1, 2 and group 2 at position 1, the loop passes index 1 (count becomes 1) and returns
     * index 3. Returns null when the bar is not set up or no item matches.
     */
    private ViewInfo.FilterCaseInfo findSelectedItem(int group) {
        ViewInfo.FilterCaseInfo item = null;
        if (filterViews != null && filterViews.spinners != null && filterViews.spinners.size() > 0
                && filterData != null && filterData.items != null && filterData.items.size() > 0) {

            long selectPos = filterViews.spinners.get(group - 1).getSelectedItemId();
            int count = 0;
            for (int i = 0; i < filterData.items.size(); i++) {
                if (filterData.items.get(i).id == group) {
                    if (selectPos == (count)) {
                        item = filterData.items.get(i);
                        break;
                    } else {
                        count++;
                    }
                }
            }
        }
        return item;
    }

    private void loadBackground(View view, String url) {
        new Thread(new FilterBackgroundLoader(view, url)).start();
    }

    class FilterBackgroundLoader implements Runnable {
        View view;
        String url;

        public FilterBackgroundLoader(View view, String url) {
            this.view = view;
            this.url = url;
        }


        @Override
        public void run() {
            // Runs off the main thread; only a successful download posts to the handler, so a
            // failed load leaves the background untouched.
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
