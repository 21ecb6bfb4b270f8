/*
 * Fetches text, images and files over HTTP for an Android app through one shared instance that
 * getInstance builds from the application context. The constructor decides once whether to route
 * requests through a fixed WAP proxy: only when Wi-Fi is off and the mobile network reports
 * "cmwap". downloadString and loadAsBitmap rewrite the URL for that proxy when the flag is set.
 * downloadString also stores the response cookies in sessionId and sends them back on its next
 * call. downloadFile and loadAsBitmapByHttpClient skip both the proxy and the cookie.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpLoader {

	public static String TAG = "[HttpLoader]";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static HttpLoader instance = null;

	static String nullString = null;

	static int defaultTimeout = 5000;

	/**
	 * Cookie header value built from the last successful downloadString response, such as "a=1;
	 * b=2".
	 */
	private String sessionId = null;

	Context context = null;
	
	/** 是否用代理上网 */
	boolean cmwapProxy = false;

	/**
	 * cmwapProxy is set only here, so a later change of network does not change the routing of an
	 * existing instance.
	 */
	private HttpLoader(Context con) {
		context = con;

		if (!isWifiAvailable() && isCmwapNetwork())
			cmwapProxy = true;
	}

	/**
	 * Only the Context of the first call is used; the argument of every later call is ignored once
	 * the instance exists.
	 */
	public static HttpLoader getInstance(Context con) {
		if (instance == null) {
			synchronized (HttpLoader.class) {
				if (instance == null) {
					// The application context is kept rather than the caller's, so the singleton
					// does not hold a shorter-lived Context.
					instance = new HttpLoader(con.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 判断有否网络连接可用
	 * 
	 * @return true:可用
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo network = cm.getActiveNetworkInfo();
				// A network counts as available only when it is both connected and in the
				// CONNECTED state; any exception also yields false.
				if (network != null && network.isConnected() && network.getState() == NetworkInfo.State.CONNECTED) {
					Logger.info(TAG, "网络连接可用！");
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error("isNetworkAvailable:", e.toString());
		}
		return false;
	}

	/**
	 * 判断wifi网络是否打开
	 * 
	 * @return true:可用
	 */
	public boolean isWifiAvailable() {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiMgr.isWifiEnabled()) {
			Logger.info(TAG, "Wifi可用！");
		} else {
			Logger.info(TAG, "Wifi不可用！");
		}

		return wifiMgr.isWifiEnabled();
	}

	/**
	 * 判断是否是CMWAP网络
	 * 
	 * @return true:是CMWAP网络
	 */
	public boolean isCmwapNetwork() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Type 0 is the mobile network; if it or its extra info is null, the exception is
			// caught and false is returned.
			NetworkInfo network = manager.getNetworkInfo(0);
			if (network.getType() == ConnectivityManager.TYPE_MOBILE && network.getExtraInfo().equalsIgnoreCase("cmwap")) {
				Logger.info(TAG, "使用cmwap联网！");
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            请求的URL
	 * @param customFileName
	 *            自定义本地保存的文件名
	 * @param listener
	 *            下载进度回调，返回false时取消下载
	 * @return 返回文件.如果请求失败或被取消则返回null
	 */
	public File downloadFile(final String url, final String customFileName, final ProgressListener listener) {

		File file = null;
		FileOutputStream outStream = null;

		try {
			URL file_url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) file_url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// May be -1 when the server sends no length, and that value is passed to the listener
			// unchanged as the total.
			int length = conn.getContentLength();

			InputStream inSteam = conn.getInputStream();
			file = new File(customFileName);
			outStream = new FileOutputStream(file);

			BufferedInputStream bis = new BufferedInputStream(inSteam);
			byte[] buffer = new byte[1024];

			int downSize = 0;
			int downloaded = 0;
			// Throttles callbacks to one every 500 ms or more, so a fast download of many
			// 1024-byte chunks reports only a few times.
			long last = System.currentTimeMillis(), now = last;
			Logger.debug(TAG, "request url:[ " + url + " ],download state:[ " + "downloading" + " ]！");
			while ((downSize = bis.read(buffer)) != -1) {
				outStream.write(buffer, 0, downSize);
				downloaded += downSize;

				if (listener != null) {
					now = System.currentTimeMillis();
					if (now - last >= 500) {
						last = now;
						// Returning false closes the streams, deletes the partly written file and
						// returns null.
						if (!listener.onProgress(downloaded, length)) {
							Logger.debug(TAG, "request url:[ " + url + " ],download state:[ " + "cancel by user" + " ]！");
							outStream.close();
							bis.close();
							inSteam.close();
							file.delete();
							return null;
						}
					}
				}
			}

			if (listener != null) {
				// Always reports completion as (length, length) after the loop, whatever the last
				// throttled report was.
				listener.onProgress(length, length);
			}

			outStream.close();
			bis.close();
			inSteam.close();
			Logger.debug(TAG, "download content:[ " + "File" + " ]," + "request url:[ " + url + " ],download result:[ success ]！" + "custom url:[ " + customFileName + " ]");
		} catch (Exception e) {
			Logger.debug(TAG, "download content:[ " + "File" + " ]," + "request url:[ " + url + " ],download result:[ failed ]！" + "error:[ " + e.toString() + " ]");
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	/**
	 * Called on the thread running downloadFile; return true to continue, false to cancel.
	 */
	public interface ProgressListener {
		public boolean onProgress(int downLoaded, int total);
	}

	/**
	 * 下载结果为String类型的结果
	 * 
	 * @param url
	 *            提交到服务器的地址
	 * @return 下载到的字符串，失败时返回null
	 */
	public String downloadString(final String url) {

		if (!isNetworkAvailable()) {
			Logger.error(TAG, "网络连接不可用！");
			return null;
		}

		StringBuffer sb = null;
		try {
			HttpURLConnection httpconn = null;

			if (cmwapProxy) {
				Logger.debug(TAG, "接入点为CMWAP，采用代理上网！");

				int hostEndPos = url.indexOf('/', 7);

				StringBuffer sbUrl = new StringBuffer("http://10.0.0.172:80").append(url.substring(hostEndPos));

				URL file_url = new URL(sbUrl.toString());
				httpconn = (HttpURLConnection) file_url.openConnection();

				// The proxy learns the real host from this header, since the request URL now names
				// the proxy.
				httpconn.setRequestProperty("X-Online-Host", url.substring(7, hostEndPos));
			} else {
				URL file_url = new URL(url);
				httpconn = (HttpURLConnection) file_url.openConnection();
			}

			httpconn.setDoInput(true);
			httpconn.setReadTimeout(8000);
			httpconn.setConnectTimeout(8000);

			// Sends back the cookies stored by an earlier call so the server sees the same
			// session.
			if (sessionId != null && !sessionId.equals("")) {
				httpconn.setRequestProperty("Cookie", sessionId);
				Logger.debug(TAG, "保存的sessionID=***");
			}

			httpconn.connect();

			// Cookies are read only on a 200 response; index 0 of the header fields is the status
			// line, hence i starts at 1.
			if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String key = null;
				StringBuffer cookies = new StringBuffer();
				for (int i = 1; (key = httpconn.getHeaderFieldKey(i)) != null; i++) {
					if (key.equalsIgnoreCase("Set-Cookie")) {
						// getHeaderField(i) returns the value at that index, so every Set-Cookie
						// value is collected and all of them are kept across calls.
						String val = httpconn.getHeaderField(i);
						// Drops cookie attributes: "sid=abc; Path=/" becomes "sid=abc".
						int attrPos = val.indexOf(";");
						if (attrPos >= 0) {
							val = val.substring(0, attrPos);
						}
						if (cookies.length() > 0) {
							cookies.append("; ");
						}
						cookies.append(val);
						Logger.debug(TAG, "获得的sessionID=***");
					}
				}
				// If the response set no cookies, the previous sessionId is kept.
				if (cookies.length() > 0) {
					sessionId = cookies.toString();
				}
			}

			// For error status codes HttpURLConnection throws here, which lands in the catch and
			// returns null.
			InputStream urlStream = httpconn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(urlStream));
			String read_line = null;
			sb = new StringBuffer();
			// readLine strips line terminators, so "a\nb" comes back as "ab".
			while ((read_line = in.readLine()) != null) {
				sb.append(read_line);
			}
			in.close();
			httpconn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "download content:[ " + "String" + " ]," + "request url:[ " + url + " ],download result:[ failed ]！" + "error:[ " + e.toString() + " ]");
			return null;
		}

		Logger.debug(TAG, "download content:[ " + "String" + " ]," + "request url:[ " + url + " ],download result:[ " + sb.toString() + " ]！");

		return sb.toString();
	}

	/**
	 * 下载图片，以Bitmap方式返回
	 * 
	 * @param url
	 *            请求的URL
	 * @return 返回Bitmap对象
	 */
	public Bitmap loadAsBitmap(String url) {
		Bitmap bm = null;

		if (!isNetworkAvailable()) {
			Logger.error(TAG, "网络连接不可用！");
			return null;
		}

		Logger.debug(TAG, "下载目标 - " + url);

		HttpURLConnection httpconn = null;

		try {
			URL file_url = new URL(url);

			// Same proxy rewrite as in downloadString, but no cookie is sent or stored.
			if (cmwapProxy) {
				Logger.debug(TAG, "接入点为CMWAP，采用代理上网！");

				int hostEndPos = url.indexOf('/', 7);

				StringBuffer sbUrl = new StringBuffer("http://10.0.0.172:80").append(url.substring(hostEndPos));

				file_url = new URL(sbUrl.toString());
				httpconn = (HttpURLConnection) file_url.openConnection();

				httpconn.setRequestProperty("X-Online-Host", url.substring(7, hostEndPos));
			} else {
				httpconn = (HttpURLConnection) file_url.openConnection();
			}

			httpconn.setDoInput(true);
			httpconn.setReadTimeout(8000);
			httpconn.setConnectTimeout(8000);

			Logger.debug(TAG, "开始连接...");
			httpconn.connect();

			Logger.debug(TAG, "获取输入流...");
			InputStream input_in = httpconn.getInputStream();

			Logger.debug(TAG, "流数据转换...");
			// The whole response is held in memory before decoding.
			byte[] byte_infos = readAllBytes(input_in);

			// An empty body returns null without calling the decoder.
			if (byte_infos.length <= 0) {
				return null;
			}

			// BitmapFactory returns null when the bytes are not a decodable image, and that null
			// is returned.
			bm = BitmapFactory.decodeByteArray(byte_infos, 0, byte_infos.length);

			// Status is read only for logging, after the body; a non-200 body is still decoded.
			Logger.info(TAG, " 下载结束，返回码:" + httpconn.getResponseCode());

			Logger.debug(TAG, "关闭对象");

			input_in.close();
			httpconn.disconnect();

		} catch (IOException e) {
			Logger.error(TAG, "loadAsBitmap：输入流转换为Bitmap对象时出错！");
			e.printStackTrace();
			bm = null;
		} catch (Exception e) {
			Logger.error(TAG, "loadAsBitmap：" + e.getMessage());
			e.printStackTrace();
			bm = null;
		}

		return bm;
	}

	/**
	 * 通过httpclient下载图片，以Bitmap方式返回
	 * 
	 * @param url
	 *            请求的URL
	 * @return 返回Bitmap对象
	 */
	public Bitmap loadAsBitmapByHttpClient(String url) {
		InputStream is;
		Bitmap bm = null;

		if (!isNetworkAvailable()) {
			Logger.error(TAG, "网络连接不可用！");
			return null;
		}

		if (url == null) {
			Logger.error(TAG, "参数错误：url = null！");
			return null;
		}

		if (url.equals("")) {
			Logger.error(TAG, "参数错误：url 为\"\"");
			return null;
		}

		Logger.debug(TAG, "下载目标 - " + url);

		HttpGet httpRequest = new HttpGet(url);

		// A new client per call, with no proxy rewrite and no session cookie.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			Logger.debug(TAG, "数据下载中...");
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// The status is only logged; the entity is decoded for any status.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.info(TAG, "返回码:" + statusCode);

			HttpEntity entity = httpResponse.getEntity();
			// Buffers the full entity in memory, so decodeStream reads from memory rather than the
			// socket.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			Logger.debug(TAG, "获取输入流...");
			is = bufHttpEntity.getContent();

			Logger.debug(TAG, "流数据转换...");
			bm = BitmapFactory.decodeStream(is);

			Logger.debug(TAG, "下载结束，关闭对象！");

			is.close();
		} catch (Exception e) {
			Logger.error(TAG, "loadAsBitmapByHttpClient：" + e.getMessage());
			e.printStackTrace();
			return null;
		}

		// A decode failure is only logged; the null is still returned.
		if (bm == null) {
			Logger.error(TAG, "下载回来的图片竟为null！");
		}

		return bm;
	}

	/**
	 *  取得所有字节流数据
	 *  @param inputStream 输入流对象
	 *  @return 二进制字节数组
	 */
	private byte[] readAllBytes(InputStream inputStream) throws IOException {
		// Copies the stream in 1024-byte reads until -1; 2500 bytes might arrive as 1024, 1024 and
		// 452. The stream is not closed here; the caller closes it.
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;

		while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
			byteBuffer.write(buffer, 0, len);
			byteBuffer.flush();
		}

		return byteBuffer.toByteArray();
	}

}
