/*
 * Performs signed HTTP requests through one shared instance obtained with getInstance. loadAsFile
 * streams a GET response into a file and reports progress at a throttled rate. loadAsString and
 * postData return the response body as a single string, and upLoadFile sends a multipart form
 * through OkHttp. All four requests carry signing headers built from pre, so setDeviceLicense
 * should run before any request. loadAsString and postData also share sessionID: a cookie captured
 * from a 200 response of either is sent on the next call of either, while loadAsFile and
 * loadAsString turn device error codes into DeviceStateErrorEvent posts on RxBus and return null.
 */
package alderio.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps HttpURLConnection and OkHttp calls. Each request gets signed with the device id, the value
 * from setDeviceLicense and a random six-digit nonce. The session cookie is kept and sent
 * back on later requests.
 */
public class HttpLoader {
    /**
     * Status codes checked after a request: loadAsString posts a DeviceStateErrorEvent for all
     * three, loadAsFile only for 403 and 404.
     */
    public static final int   RESPONSE_CODE_EXPIRED       = 403;
    public static final int   RESPONSE_CODE_INVAILED      = 404;
    public static final int	  RESPONSE_CODE_DEVICE_ERROR  = 400;
    public static final String DEVICE_HAVE_NOT_BIND       = "3";

	public  static final String REQUERT_GET  = "GET";
    public  static final String REQUERT_POST = "POST";

	/**
	 * Log tag used by every log call here; it is a public non-final static, so reassigning it
	 * changes the tag of all later lines.
	 */
	public static String tagDebugLog = "[HttpLoader]";

    /**
     * Cookie header value sent by loadAsString and postData; null or empty means no Cookie header
     * is added.
     */
    private String sessionID = null;

    /**
     * Secret part of the signature text, set by setDeviceLicense; while it is null, string
     * concatenation puts the four characters null into the signed text.
     */
    private String pre;
    Context mContext=null;

    //文件下载进度监听接口
    public interface OnDownloadProgressListener {
        /**
         * return true代表继续执行，否则代表取消
         */
        public boolean onProgress(int progress, int total);
    }

    private static class SingletonHolder{
        private static HttpLoader instance = null;
        /**
         * Creates the instance on the first call only; the context passed then is the one kept,
         * and contexts passed later are ignored.
         */
        protected static HttpLoader init(Context context){
            if(instance == null){
                instance = new HttpLoader(context);
            }
            return instance;
        }
    }

    public void setDeviceLicense(String pre){
        this.pre=pre;
    }

    public String getDeviceLicense(){
        return pre;
    }

    private HttpLoader(Context context) {
        mContext = context;
    }

    public static HttpLoader getInstance(Context context) {
        return SingletonHolder.init(context);
	}

    /**
     * True only for an active network that reports connected and is in state CONNECTED; a missing
     * service or any exception yields false. loadAsString and postData call it first, loadAsFile
     * and upLoadFile do not.
     */
    public boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isConnected())) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        MyLog.i(tagDebugLog, "网络连接可用！");
                    }
                }
            }
        } catch (Exception ex) {
            MyLog.e("isNetworkAvailable:", ex.toString());
        }
        return result;
    }

	/**
	 * Downloads url with a signed GET into customPath, overwriting it, and returns that file, or
	 * null on a non-200 code, an exception or cancellation. No Cookie is sent.
	 */
	public File loadAsFile(String url, String customPath, OnDownloadProgressListener listener) {
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream os = null;
		BufferedInputStream bis = null;
		File file = null;
        int fileLength = 0;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(5000);
            // Headers must be set here, before getContentLength, because reading the length
            // already opens the connection, after which request headers can no longer change; the
            // later connect() then has no further effect.
            addSign(connection);
            // This is -1 when the server sends no Content-Length, and the listener then receives
            // -1 as total.
            fileLength = connection.getContentLength();

			connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();

                file = new File(customPath);
                os = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] b = new byte[1024];
                int len = 0;
                long readTimer = System.currentTimeMillis();
                int totalReadCount = 0;
                // Copies in 1 KB chunks; totalReadCount is the running byte count handed to the
                // listener.
                while ((len = bis.read(b)) != -1) {
                    os.write(b, 0, len);
                    totalReadCount += len;

                    //通知进度
                    if(listener != null){
                        long end = System.currentTimeMillis();
                        // The listener hears at most once per 500 ms, and only after a chunk
                        // arrives, so a download finishing within 500 ms gets no mid-transfer
                        // call.
                        if(end - readTimer >= 500){//每半秒通知一次进度
                            // A false return cancels: streams are closed, the partial file is
                            // deleted and null returned; the finally block then closes them again,
                            // which has no further effect.
                            if(!listener.onProgress(totalReadCount, fileLength)){//下载进度指示
                                os.close();
                                bis.close();
                                is.close();
                                file.delete();
                                return null;
                            }
                            readTimer = end;
                        }
                    }
                }
                //添加一次完成的回调
                if(listener != null){
                    // Reports fileLength as both values so the listener always sees a completion
                    // call; its return value is ignored here.
                    listener.onProgress(fileLength, fileLength);
                }
                MyLog.d(tagDebugLog, "download content:[ "+"File"+" ],request url:[ "+url+" ],download result:[ "+"success"+" ]！custom url:[ "+customPath+" ]");
            } else {
                //响应码处理
                if (responseCode == RESPONSE_CODE_EXPIRED || responseCode == RESPONSE_CODE_INVAILED) {
                    DeviceStateErrorEvent event = new DeviceStateErrorEvent(responseCode);
                    RxBus.getInstance().post(event);
                }
                // Other non-200 codes raise no event and simply yield null.
                file = null;
            }
		} catch (Exception ex) {
			file = null;
			MyLog.d(tagDebugLog, "download content:[ "+"File"+" ],request url:[ "+url+" ],download result:[ "+"failed"+" ]！error:[ "+ex.toString()+" ]");
			ex.printStackTrace();
		} finally {
			try {
	            if (is != null) {
	                is.close();
	            }
	            if (os != null) {
	                os.close();
	            }
	            if(bis != null) {
	            	bis.close();
	            }
	            if(connection != null) {
	            	connection.disconnect();
	            }
            } catch (IOException e) {
	            e.printStackTrace();
            }
		}
		return file;
	}
	
	/**
	 * Signed GET that returns the body with its line breaks removed, since readLine strips them
	 * and lines are appended directly. It returns null when offline, on a non-200 code or on any
	 * exception.
	 */
	public String loadAsString(String url) {
        if (!isNetworkAvailable()) {
            MyLog.e(tagDebugLog, "网络连接不可用！");
            return null;
        }
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedReader reader = null;
		StringBuffer buffer = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod(REQUERT_GET);
            // 设置输入流
            connection.setDoInput(true);
            // 设置读取超时为8秒
            connection.setReadTimeout(8000);
            // 设置连接网络超时为8秒
            connection.setConnectTimeout(8000);

            this.addSign(connection);

            //设置会话id
            if(sessionID != null && !sessionID.equals("")) {
                connection.setRequestProperty("Cookie", sessionID);
            }
			connection.connect();
            //error状态码的判断
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //取sessionID
                String headerName = connection.getHeaderFieldKey(1);
                if (headerName != null && headerName.equalsIgnoreCase("Set-Cookie")) {
                    String cookieval = connection.getHeaderField(headerName);
                    // Keeps only the part before the first ';', dropping cookie attributes such as
                    // path. A cookie without ';' is kept whole.
                    int semi = cookieval.indexOf(";");
                    sessionID = semi >= 0 ? cookieval.substring(0, semi) : cookieval;
                }
                is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                buffer = new StringBuffer();
                String lineString = null;
                while ((lineString = reader.readLine()) != null) {
                    buffer.append(lineString);
                }
            } else {
                //响应码处理
                if (responseCode == RESPONSE_CODE_DEVICE_ERROR ||
                        responseCode == RESPONSE_CODE_EXPIRED ||
                        responseCode == RESPONSE_CODE_INVAILED) {
                    DeviceStateErrorEvent event = new DeviceStateErrorEvent(responseCode);
                    RxBus.getInstance().post(event);
                }
                buffer = null;
            }
		} catch (Exception ex) {
			buffer = null;
            ex.printStackTrace();
            MyLog.e(tagDebugLog, "download content:[ "+"String"+" ],request url:[ "+url+" ],download result:[ "+"failed"+" ]！error:[ "+ex.toString()+" ]");
		} finally {
			try {
	            if (is != null) {
	                is.close();
	            }
	            if(reader != null) {
	            	reader.close();
	            }
	            if(connection != null) {
	            	connection.disconnect();
	            }
            } catch (IOException e) {
	            e.printStackTrace();
            }
		}
        // A null buffer marks every failure path, whether a bad status code or a caught exception.
        if (buffer == null) {
            return null;
        }
        MyLog.d(tagDebugLog,"download content:[ "+"String"+" ],request url:[ "+url+" ],download result:[ "+ buffer.toString() +" ]！");
		return buffer.toString();
    }

    /**
     * Sets Api-Device to the device id, Api-Nonce to a fresh random number and Api-Sign to
     * CryptHelper.doMD5Decode applied to deviceId, pre and the nonce concatenated in that order.
     */
    private void addSign(HttpURLConnection connection){
        String nonce= String.valueOf((new SecureRandom()).nextInt(999999));
        int nonceInt=Integer.parseInt(nonce);
        // nextInt(999999) yields 0 to 999998; values below 100000 get 100000 added, so the nonce
        // always has six digits, e.g. 42 becomes 100042, while 123456 stays as it is.
        if(nonceInt<100000){
            nonceInt+=100000;
        }
        String deviceId= GetDeviceId.getDeviceId(mContext);
        String text=deviceId+pre+"" + nonceInt;
        String token= CryptHelper.doMD5Decode(text);
        connection.setRequestProperty("Api-Sign",token);
        connection.setRequestProperty("Api-Device",deviceId);
        connection.setRequestProperty("Api-Nonce",""+nonceInt);
    }

    /**
     * Signed POST that writes postData as the body and returns the response body joined into one
     * line, or null when offline or on any exception.
     */
    public String postData(String url, String postData) {
        if (!isNetworkAvailable()) {
            MyLog.e(tagDebugLog, "网络连接不可用！");
            return null;
        }
        StringBuffer buffer = null;
        try {
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod(REQUERT_POST);
            // 设置输入流
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 设置读取超时为8秒
            connection.setReadTimeout(8000);
            // 设置连接网络超时为8秒
            connection.setConnectTimeout(8000);

            this.addSign(connection);

            //设置会话id
            if(sessionID != null && !sessionID.equals("")) {
                connection.setRequestProperty("Cookie", sessionID);
                MyLog.d(tagDebugLog, "保存的sessionID");
            }

            connection.connect();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // writeBytes sends only the low eight bits of each char, so postData has to be ASCII
            // or already reduced to single-byte characters.
            dos.writeBytes(postData);
            dos.flush();
            dos.close();

            // Here every header is scanned and every Set-Cookie is kept. Index 0 is skipped
            // because it holds the status line, whose key is null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //取sessionID
                StringBuffer cookies = new StringBuffer();
                // The loop stops at the first index without a key, which is past the last header.
                // Each cookie keeps only its name=value part, joined by a semicolon and space:
                // a=1; Path=/ plus b=2 becomes a=1; b=2.
                for (int arg = 1; ; arg++) {
                    String headerName = connection.getHeaderFieldKey(arg);
                    if (headerName == null) {
                        break;
                    }
                    if (headerName.equalsIgnoreCase("Set-Cookie")) {
                        String cookieval = connection.getHeaderField(arg);
                        int semi = cookieval.indexOf(";");
                        if (cookies.length() > 0) {
                            cookies.append("; ");
                        }
                        cookies.append(semi >= 0 ? cookieval.substring(0, semi) : cookieval);
                        MyLog.d(tagDebugLog,"获得的sessionID");
                    }
                }
                // sessionID is replaced only when at least one cookie arrived, so a response
                // without Set-Cookie keeps the previous session.
                if (cookies.length() > 0) {
                    sessionID = cookies.toString();
                }
            }

            // The body is read whatever the status code; for a 4xx or 5xx code, HttpURLConnection
            // throws here, which lands in the catch and returns null.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            buffer = new StringBuffer();
            String lineString = null;
            while ((lineString = reader.readLine()) != null) {
                buffer.append(lineString);
            }
            reader.close();
            connection.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLog.e(tagDebugLog, "download content:[ "+"String"+" ],request url:[ "+url+" ],download result:[ "+"failed"+" ]！error:[ "+ex.toString()+" ]");
            return null;
        }
        MyLog.d(tagDebugLog, "download content:[ "+"String"+" ],request url:[ "+url+" ],download result:[ "+ buffer.toString() +" ]！");
        return buffer.toString();
    }

    /**
     * Overrides the stored cookie; null or an empty string stops the Cookie header from being
     * sent.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

	/**
	 * Posts file as a multipart form with the fields attachmentId and attachment. It carries the
	 * same three signing headers as addSign, built inline for OkHttp, and no Cookie. It returns
	 * the body with CRLF removed whatever the status code, or null on an IOException.
	 */
	public String upLoadFile(String uploadUrl,File file,int attachmentId){     
	    String Status="";
        OkHttpClient client=new OkHttpClient().newBuilder()
                                              .build();
        MediaType mediaType=MediaType.parse("text/plain");
        MultipartBody body=new MultipartBody.Builder()
                                            .setType(MultipartBody.FORM)
                                            .addFormDataPart("attachmentId", String.valueOf(attachmentId))
                                            .addFormDataPart("attachment", file.getName(),
                                                             RequestBody.create(MediaType.parse("application/octet-stream"),
                                                             file))
                                            .build();
        // Same six-digit nonce rule as in addSign.
        String nonce=String.valueOf((new SecureRandom()).nextInt(999999));
        int nonceInt=Integer.parseInt(nonce);
        if(nonceInt<100000){
            nonceInt+=100000;
        }
        String deviceId= GetDeviceId.getDeviceId(mContext);
        String text=deviceId+pre+""+nonceInt;
        String token= CryptHelper.doMD5Decode(text);
        //请求部分
        Request request=new Request.Builder().url(uploadUrl)
                                             .method("POST", body)
                                             .addHeader("Api-Device", deviceId)
                                             .addHeader("Api-Nonce", ""+nonceInt)
                                             .addHeader("Api-Sign",token)
                                             .build();
        //响应处理部分
        try {
            Response response=client.newCall(request)
                                    .execute();
        ResponseBody body1=response.body();
        // string() reads the whole body into memory and closes it.
        Status=body1.string();
        MyLog.d("upload response", "upload content:[ "+"String"+" ],request url:[ "+uploadUrl+" ],upload result:[ "+ Status +" ]！");
        // Only the two-character CRLF sequence is removed; a bare line feed stays in place.
        Status=Status.replaceAll("\r\n","");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Status;
	}
	
}
