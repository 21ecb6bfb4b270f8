/*
 * Decodes an image from a stream on a new thread, downsampled toward the screen size, then posts
 * the result to the main thread. A token per ImageView in a weak map lets only the latest load for
 * a view take effect; an older load's result is dropped without calling its listener. The worker
 * closes the stream whether decoding succeeds or fails.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 从输入流在后台线程解码图片（按屏幕大小缩小采样）后显示到ImageView；先显示占位图。
 * 同一个ImageView只显示最后一次load的结果。回调都在主线程。
 */
public class StreamImageLoader {

	public interface LoadListener2 {
		void onStartInitialization();

		void onEndInitialization();

		void onError(Exception exception);
	}

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a discarded ImageView drop out of the map.
	 */
	private static final Map<ImageView, Object> sLoads = new WeakHashMap<ImageView, Object>();

	public static void load(final ImageView imageView, final InputStream is, Drawable placeHolder,
			final LoadListener2 listener) {
		// A fresh object per call, compared by identity when the result arrives.
		final Object token = new Object();
		sLoads.put(imageView, token);
		if (placeHolder != null) {
			imageView.setImageDrawable(placeHolder);
		}
		if (listener != null) {
			listener.onStartInitialization();
		}
		DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
		// The longer screen side bounds decoding: a 1080x1920 screen gives 1920.
		final int maxSize = Math.max(dm.widthPixels, dm.heightPixels);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					bitmap = decode(is, maxSize);
					if (bitmap == null) {
						error = new IOException("not an image");
					}
				} catch (Exception e) {
					error = e;
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// 已读完
					}
				}
				final Bitmap result = bitmap;
				final Exception failure = error;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (sLoads.get(imageView) != token) {
							return;
						}
						sLoads.remove(imageView);
						if (result != null) {
							imageView.setImageBitmap(result);
							if (listener != null) {
								listener.onEndInitialization();
							}
						} else if (listener != null) {
							listener.onError(failure);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap decode(InputStream is, int maxSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// The whole stream is read into memory, since the bounds pass and the real decode both
		// need the bytes.
		while ((len = is.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Doubles the sample until the longer side is at most twice maxSize: an 8000-pixel side
		// with maxSize 1920 gives 8000 and 4000, both above 3840, then 2000, so sample is 4.
		while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize * 2) {
			sample *= 2;
		}
		// Fresh options so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
