/*
 * Fills grid cells with an HTML-formatted title, up to two optional text lines and an image, all
 * taken from a list of GridInfo. getView reuses or inflates a cell, sets its text, sizes the
 * ImageView from the item's imgctrl string, then hands the image URL to an ImageLoader backed by a
 * FileManager disk cache. A cached bitmap is shown at once; otherwise a loading drawable is shown
 * until the loader's callback sets the bitmap or a failure drawable. clearCache lets the owner
 * empty the loader's cache.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alderio.common.info.GridInfo;
import alderio.common.ui.R;

import java.util.List;

public class GridTextImageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;

    private List<GridInfo> items = null;
    private FileManager diskCache;
    private Context context;

    public GridTextImageAdapter(Context context, List<GridInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.diskCache = new FileManager(context, context.getString(R.string.image_cache));
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only inflated when there is no recycled cell to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.bcu_item_grid_ti, null);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.bcu_item_grid_ti_image);
        TextView titleView = (TextView) convertView.findViewById(R.id.bcu_item_grid_ti_title);
        TextView subView = (TextView) convertView.findViewById(R.id.bcu_item_grid_ti_sub);
        TextView thirdView = (TextView) convertView.findViewById(R.id.bcu_item_grid_ti_third);

        // A null title clears the text, so a reused cell does not keep the previous item's title.
        if (items.get(position).title == null)
            titleView.setText("");
        else
            titleView.setText(Html.fromHtml(items.get(position).title));

        // A reused row may have been hidden for an earlier item, so each line is set back to
        // VISIBLE when its item has text.
        if (TextUtils.isEmpty(items.get(position).sub))
            subView.setVisibility(View.GONE);
        else {
            subView.setVisibility(View.VISIBLE);
            subView.setText(Html.fromHtml(items.get(position).sub));
        }

        if (TextUtils.isEmpty(items.get(position).third))
            thirdView.setVisibility(View.GONE);
        else {
            thirdView.setVisibility(View.VISIBLE);
            thirdView.setText(Html.fromHtml(items.get(position).third));
        }

        if (position >= items.size()) {
            imageView.setImageResource(R.drawable.bcu_load_failed_small);
        } else {
            // The size and scale type are set before the image is loaded, so the placeholder and
            // the loaded bitmap use the same layout.
            applyImageSize(imageView, items.get(position).imgctrl);
            loadImage(imageView, items.get(position).image, R.drawable.bcu_load_failed_small,
                    R.drawable.bcu_loading_small);
        }

        return convertView;
    }

    /**
     * Applies size and scale type from a "width:height[:scaleType]" string (sizes in dp).
     */
    private void applyImageSize(ImageView imageView, String imgctrl) {
        try {
            // For example, "120:80:2" gives a 120 by 80 dp view with CENTER_CROP. A null, short or
            // non-numeric string throws, is caught, and leaves the view's earlier size and scale
            // type as they were.
            String[] ctrl = imgctrl.split(":");
            int width = Integer.parseInt(ctrl[0]);
            int height = Integer.parseInt(ctrl[1]);
            // With only two parts the scale type is empty and becomes CENTER_INSIDE, the same as
            // "3". An unknown code such as "9" leaves the current scale type unchanged.
            String stype = ctrl.length >= 3 ? ctrl[2] : "";

            if (TextUtils.isEmpty(stype)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (stype.equals("1")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (stype.equals("2")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (stype.equals("3")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (stype.equals("4")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (stype.equals("5")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else if (stype.equals("6")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
            } else if (stype.equals("7")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (stype.equals("8")) {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }

            // The dp values are converted to pixels, so the cell keeps the same size on screens
            // with different densities.
            int mWidth = DensityUtils.dpToPx(context, width);
            int mHeight = DensityUtils.dpToPx(context, height);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.warn("GridTextImageAdapter", "No image size was specified!");
        }
    }

    /**
     *
     * @param imageView The ImageView object
     * @param urlString The url address
     * @param failedRes The resource item id which should a failure picture show
     * @param defaultRes The resource item id which should a downloading picture show
     */
    private void loadImage(ImageView imageView, String urlString, final int failedRes,
                           final int defaultRes) {
        // The callback runs for loads that finish later. It shows the bitmap, or failedRes when
        // the result is null.
        Bitmap bitmap = imageLoader.loadBitmap(urlString, imageView, diskCache, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(String urlString, Bitmap bitmap, ImageView imageView) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(failedRes);
                }
            }
        });

        // A non-null return is used at once. A null one shows defaultRes as a placeholder until
        // the callback replaces it.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Only the image loader's cache is cleared here.
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }
}
