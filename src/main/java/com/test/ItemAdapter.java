package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alderio.common.ui.R;

import java.util.List;

/**
 * What the page adapters share (after GridTextImageAdapter): the items, HTML texts and images
 * fetched through ImageLoader with a file cache.
 */
abstract class ItemAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final LayoutInflater inflater;
	protected final List<T> items;
	private ImageLoader imageLoader;
	private final FileManager diskCache;

	ItemAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
		this.diskCache = new FileManager(context, context.getString(R.string.image_cache));
	}

	public int getCount() {
		// A null list counts as empty instead of failing.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change when items move.
		return position;
	}

	/** An empty text hides its view; the title keeps its place instead (hide false). */
	void setText(TextView view, String text, boolean hide) {
		view.setVisibility(hide && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// Text is parsed as HTML; null becomes empty so a reused view keeps no old text.
		view.setText(text == null ? "" : Html.fromHtml(text));
	}

	/** Shows the cached bitmap, or the loading image until the loader calls back. */
	void loadImage(ImageView imageView, String url, final int failedRes, int loadingRes) {
		// After clearCache the loader is null, so every image shows failedRes.
		if (imageLoader == null || TextUtils.isEmpty(url)) {
			imageView.setImageResource(failedRes);
			return;
		}
		// The loader hands the ImageView back; failedRes is final so the callback can use it.
		Bitmap bitmap = imageLoader.loadBitmap(url, imageView, diskCache, new ImageLoader.ImageLoadCallback() {
			@Override
			public void onLoaded(String url, Bitmap bitmap, ImageView imageView) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(failedRes);
				}
			}
		});
		// A non-null result is a cache hit, shown at once; otherwise the loading image stays until
		// onLoaded.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(loadingRes);
		}
	}

	/** Frees the loaded bitmaps; images are not loaded any more afterwards. */
	public void clearCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
	}
}
