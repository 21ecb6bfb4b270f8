/*
 * Returns bitmaps for URL strings from a soft-reference memory cache. On a miss it returns null
 * and loads the image on a new thread from a disk file, the network, assets or drawable resources.
 * The result then reaches ImageLoadCallback through a Handler on the calling thread. The map is
 * shared by the caller and worker threads and guarded by the instance lock. clearCache recycles
 * the cached bitmaps and sets the map to null.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import alderio.common.helper.AssetsHelper;
import alderio.common.helper.URLStorer;
import alderio.common.ui.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImageLoader {
	/**
	 * Keyed by the exact URL string; a reference the runtime has cleared reads as a miss and
	 * triggers a reload.
	 */
	HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	Context context = null;

	public ImageLoader(Context context) {
		this.context = context;
		this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public Bitmap loadBitmap(final String url, final ImageView imageView, final FileManager fileManager, final ImageLoadCallback callback) {

		// url must be non-null; a blank or whitespace-only URL returns null without starting a
		// load.
		if (!TextUtils.isEmpty(url.trim())) {
			SoftReference<Bitmap> cached;
			synchronized (this) {
				cached = bitmapCache.get(url);
			}
			if (cached != null) {
				Bitmap bitmap = cached.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
			// The no-argument Handler binds to the calling thread's Looper, so the caller needs
			// one, and onLoaded runs on that thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					callback.onLoaded(url, bitmap, imageView);
				}
			};
			Runnable task = new Runnable() {
				public void run() {
					try {
						// Disk-cache name, e.g. c7.png when URLStorer.query returns 7.
						String filename = "c" + URLStorer.query(context, url) + ".png";

						Bitmap bitmap = null;

						if (url.toLowerCase(Locale.getDefault()).startsWith("http://") && fileManager.fileExists(filename)) {
							bitmap = fileManager.readBitmap(filename);
						} else if (url.toLowerCase(Locale.getDefault()).startsWith("http://") && !fileManager.fileExists(filename)) {
							bitmap = HttpLoader.getInstance(context).loadAsBitmap(url);
							if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
								fileManager.saveBitmap(bitmap, filename);
							}
						} else if (url.toLowerCase(Locale.getDefault()).startsWith("assets://")) {
							AssetsHelper loader = new AssetsHelper(context, true);
							String assetsPath = url.substring("assets://".length());
							bitmap = loader.readAsBitmap(assetsPath);
						} else if (url.toLowerCase(Locale.getDefault()).startsWith("r://")) {
							String filePath = url.substring("r://".length());
							Class<R.drawable> drawableClass = R.drawable.class;
							Field gif = drawableClass.getDeclaredField(filePath);
							int gifId = gif.getInt(filePath);
							InputStream imageStream = context.getResources().openRawResource(gifId);

							bitmap = BitmapFactory.decodeStream(imageStream);
						}

						// Null results are cached too; their reference yields null, so the next
						// call loads again.
						synchronized (ImageLoader.this) {
							bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
						}
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;

						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			new Thread(task).start();
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Gathers all cached bitmaps first and then recycles each non-null one. The finally block
	 * empties and nulls the map and requests a GC even if recycling threw.
	 */
	public synchronized void clearCache() {
		try {
			if (bitmapCache != null && bitmapCache.size() > 0) {
				Set<String> set = bitmapCache.keySet();
				Iterator<String> it = set.iterator();
				List<Bitmap> bmplist = new ArrayList<Bitmap>();
				while (it.hasNext()) {
					String key = it.next();
					Bitmap bmp = bitmapCache.get(key).get();
					bmplist.add(bmp);
				}
				for (Bitmap bmp : bmplist) {
					if (bmp != null) {
						bmp.recycle();
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bitmapCache != null) {
				bitmapCache.clear();
			}
			bitmapCache = null;
			System.gc();
		}
	}

	public interface ImageLoadCallback {
		void onLoaded(String url, Bitmap bitmap, ImageView imageView);
	}
}
