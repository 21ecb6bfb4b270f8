/*
 * Loads bitmaps on background threads and downloads documents, then reports the results back to
 * the caller. A bitmap request first checks an in-memory map of soft references. If that misses,
 * it starts a thread that waits while downloads are paused, applies an optional allow list, and
 * either reads the bitmap from the file cache or fetches it over HTTP and saves it. The result
 * goes back to the calling thread through a Handler and the ImageDownloadListener. A shared list
 * of in-flight URLs lets a repeated request for a loading URL return at once, while document
 * downloads share one static URL slot behind a server permission check.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.OtherInfo;
import com.test.FileManager;
import com.test.HttpLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AsyncLoader {

	/**
	 * Callback runs on the thread that made the request; bitmap is null when the download or file
	 * read produced none.
	 */
	public static interface ImageDownloadListener {
		public void onFinish(String path, Bitmap bitmap, ImageView targetView);
	}

	Context mContext = null;
	/**
	 * Soft references let the VM reclaim cached bitmaps under memory pressure, so a present key
	 * can still yield null and fall through to loading.
	 */
	HashMap<String, SoftReference<Bitmap>> imgCache;
	FileManager fileManager = null;
	/**
	 * URLs whose loader thread is still running; worker threads write it, hence the synchronized
	 * wrapper.
	 */
	List<String> mLoadingURLs;
	/**
	 * When empty, every URL may load; when non-empty, only the listed URLs proceed.
	 */
	List<String> mAllowURLs;
	/**
	 * While false, loader threads poll every 100 ms before doing any work.
	 */
	boolean mAllowToDownload;
	private int window_width;
	private int window_height;

	public AsyncLoader(Context context, String subDir) {
		mContext = context;
		imgCache = new HashMap<String, SoftReference<Bitmap>>();
		fileManager = new FileManager(mContext, subDir);
		mAllowToDownload = true;
		mAllowURLs = new ArrayList<String>();
		mLoadingURLs = Collections.synchronizedList(new ArrayList<String>());
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		window_width = windowManager.getDefaultDisplay().getWidth();
		window_height = windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * Replaces the allow list with the given URLs; passing an empty list lifts the filter.
	 */
	public void setAllowURLs(List<String> allowURLs) {
		mAllowURLs.clear();
		mAllowURLs.addAll(allowURLs);
	}

	public void setAllowToDownload(boolean mAllowToDownload) {
		this.mAllowToDownload = mAllowToDownload;
	}

	/**
	 * Returns a cached bitmap at once, or null when the URL is already loading or a thread was
	 * just started, in which case the result arrives via the listener. If the file exists and
	 * checkmd5 is non-empty, the bitmap is downloaded again and overwrites the file; an empty or
	 * null checkmd5 reads the stored file.
	 */
	public Bitmap downloadBitmapFromURL(final String url,
			final ImageView imageView, final String filename,
			final String checkmd5, final ImageDownloadListener listener) {
		if (mLoadingURLs.contains(url)) {
			return null;
		}
		Bitmap bitmap = null;

		if (imgCache.containsKey(url)) {
			bitmap = imgCache.get(url).get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		mLoadingURLs.add(url);
		// A Handler built here binds to the calling thread's Looper, so the caller must be on a
		// Looper thread such as the UI thread, and onFinish runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				final Bitmap bitmap = (Bitmap) message.obj;
				listener.onFinish(url, bitmap, imageView);
			}
		};
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					while (!mAllowToDownload) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							mLoadingURLs.remove(url);
						}
					}
					// A URL rejected by the allow list sends no message, so the listener is not
					// called.
					if (mAllowURLs.size() > 0) {
						if (!mAllowURLs.contains(url)) {
							mLoadingURLs.remove(url);
							return;
						}
					}

					Bitmap bitmap = null;
					HttpLoader httpLoader = HttpLoader.getInstance(mContext);
					if (!fileManager.fileExists(filename)) {
						bitmap = httpLoader.loadAsBitmapByHttpClient(url);
						// Only a bitmap with positive width and height is saved, but a null result
						// is still sent to the listener.
						if (bitmap != null && bitmap.getHeight() > 0
								&& bitmap.getWidth() > 0) {
							fileManager.saveBitmap(bitmap, filename);
						}
					} else {
						String md5 = fileManager.getMd5(filename);
						if (!TextUtils.isEmpty(checkmd5)) {
							bitmap = httpLoader.loadAsBitmapByHttpClient(url);
							if (bitmap != null && bitmap.getHeight() > 0
									&& bitmap.getWidth() > 0) {
								fileManager.saveBitmap(bitmap, filename);
							}
						} else {
							bitmap = fileManager.readBitmap(filename);
						}
					}

					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mLoadingURLs.remove(url);
				}
			}
		};
		Thread loaderThread = new Thread(runnable);
		loaderThread.start();

		return null;
	}

	/**
	 * Same flow as the five-argument overload, except that an existing file is always read rather
	 * than downloaded again.
	 */
	public Bitmap downloadBitmapFromURL(final String url,
			final ImageView imageView, final String filename,
			final ImageDownloadListener listener) {

		if (mLoadingURLs.contains(url)) {
			return null;
		}
		Bitmap bitmap = null;

		if (imgCache.containsKey(url)) {
			bitmap = imgCache.get(url).get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		mLoadingURLs.add(url);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				final Bitmap bitmap = (Bitmap) message.obj;
				listener.onFinish(url, bitmap, imageView);
			}
		};
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					while (!mAllowToDownload) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							mLoadingURLs.remove(url);
						}
					}
					if (mAllowURLs.size() > 0) {
						if (!mAllowURLs.contains(url)) {
							mLoadingURLs.remove(url);
							return;
						}
					}

					Bitmap bitmap = null;
					if (fileManager.fileExists(filename)) {
						bitmap = fileManager.readBitmap(filename);
					} else {
						HttpLoader httpLoader = HttpLoader.getInstance(mContext);
						bitmap = httpLoader.loadAsBitmapByHttpClient(url);
						if (bitmap != null && bitmap.getHeight() > 0
								&& bitmap.getWidth() > 0) {
							fileManager.saveBitmap(bitmap, filename);
						}
					}
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mLoadingURLs.remove(url);
				}
			}
		};
		Thread loaderThread = new Thread(runnable);
		loaderThread.start();

		return null;
	}

	/**
	 * Recycles every bitmap still referenced in the cache, then drops the map; the finally step
	 * nulls the cache even if recycling throws.
	 */
	public void removeAll() {
		try {
			if (imgCache != null && imgCache.size() > 0) {
				Iterator it = imgCache.keySet().iterator();
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				while (it.hasNext()) {
					Object obj = it.next();
					bitmaps.add(imgCache.get(obj).get());
				}
				for (int i = 0; i < bitmaps.size(); i++) {
					bitmaps.get(i).recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			imgCache = null;
		}
	}

	/**
	 * Static, so all instances share the in-progress document URL; the empty string means none.
	 */
	public static String mLoadingFile;

	/**
	 * number selects the cache folder: the doc_cache string with the number appended, so 3 gives
	 * that string followed by 3. If the local MD5 already equals filemd5, the method only shows
	 * the completion toast.
	 */
	public void asyncDownloadFile(final String filename, final String filemd5,
			final String fileurl, Integer number) {
		if (fileurl.equals(mLoadingFile)) {
			Log.i("Push File", "" + fileurl);
			return;
		}
		FileManager fileManager = new FileManager(mContext,
				mContext.getString(R.string.doc_cache) + number);
		final String filepath = fileManager.getFile(filename).getAbsolutePath();
		if (filemd5 != null && filemd5.equals(fileManager.getMd5(filename))) {
			TipHelper.showToast("[" + filename + "]" + "已经更新完成！");
			return;
		}
		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {
				String result = null;
				try {
					// Checked again on the worker thread, because another task may have claimed
					// the slot after the caller's check.
					if (fileurl.equals(mLoadingFile)) {
						return result;
					}
					mLoadingFile = fileurl;
					HttpLoader mHttpLoader = HttpLoader.getInstance(mContext);

					// The server must answer with code "0"; any other code, or any failure here,
					// skips the download without a toast.
					try {
						String checkAllowURL = AppConfig
								.getUrlCheckDownloadFile(mContext);
						String dataXml = mHttpLoader
								.downloadString(checkAllowURL);
						OtherInfo oInfoNow = new OtherInfo(dataXml);
						if (!oInfoNow.code.equals("0")) {
							return result;
						}
					} catch (Exception e) {
						return result;
					}

					File file = mHttpLoader.downloadFile(fileurl, filepath,
							null);
					// A missing or zero-length file counts as a failure and is deleted, so no
					// empty file stays in the cache.
					long totalSpace = file != null ? file.length() : 0;
					if (totalSpace <= 0) {
						if (file != null) {
							file.delete();
						}
						return result;
					}
					result = "【" + filename + "】已经更新完成！";
				} catch (Exception e) {
					mLoadingFile = "";
					e.printStackTrace();
				} finally {
					// Runs on every return path, including the early ones, and resets the shared
					// slot.
					mLoadingFile = "";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					TipHelper.showToast(result);
				}
				super.onPostExecute(result);
			}

		}.execute("");
	}
}
