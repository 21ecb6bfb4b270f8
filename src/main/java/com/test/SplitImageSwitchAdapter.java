/*
 * Supplies one view per image of a SplitInfo to an adapter-backed widget, showing each image's
 * optional HTML title and its bitmap. Bitmaps come from ImageLoader with a file cache. A bitmap
 * returned at once is shown directly; otherwise a loading placeholder stays until the callback
 * sets the loaded bitmap or a failure image. cancel clears the loader's cache.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alderio.common.info.SplitInfo;
import alderio.common.ui.R;

public class SplitImageSwitchAdapter extends BaseAdapter {
    private Context context;
    private SplitInfo splitData;
    private ImageLoader imageLoader;
    private FileManager imageCache;
    private LayoutInflater inflater=null;

    public SplitImageSwitchAdapter(Context context, SplitInfo data) {
        this.context = context;
        this.splitData = data;
        inflater = LayoutInflater.from(this.context);
        this.imageLoader=new ImageLoader(this.context);
        // The cache location name comes from the image_cache string resource.
        this.imageCache=new FileManager(this.context,this.context.getString(R.string.image_cache));
        Log.i("SplitImageSwitchAdapter", "the item number is " + this.splitData.images.size());
    }

    @Override
    public int getCount() {
        // Zero when no data is set.
        return this.splitData != null ? this.splitData.images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return splitData.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is offered; a reused view gets its image reset
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.bcu_item_split_i, null);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.bcu_item_split_i_image);
        TextView textView = (TextView) view.findViewById(R.id.bcu_item_split_i_text);

        // A position past the end shows the failure image and leaves the text as it was.
        if (position>=this.splitData.images.size()) {
            imageView.setImageResource(R.drawable.bcu_load_failed);
        } else {
            // A null title clears the text so a recycled row does not keep an earlier title.
            if (this.splitData.images.get(position).title == null) {
                textView.setText("");
            } else {
                textView.setText(Html.fromHtml(this.splitData.images.get(position).title));
            }


            String url = this.splitData.images.get(position).image;
            Bitmap bitmap=imageLoader.loadBitmap(url, imageView,
                    imageCache, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap mBitmap, ImageView imageView) {
                    if (mBitmap!=null) {
                        imageView.setImageBitmap(mBitmap);
                    } else {
                        imageView.setImageResource(R.drawable.bcu_load_failed);
                    }

                }
            });

            // A non-null return is shown directly; null shows the loading image until the callback
            // replaces it.
            if (bitmap!=null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.bcu_loading);
            }

        }
        return view;
    }

    public void cancel() {
        if (imageLoader!=null) {
            imageLoader.clearCache();
        }
    }
}
