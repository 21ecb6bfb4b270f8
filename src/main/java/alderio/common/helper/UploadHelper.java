/*
 * Posts text fields and an optional image to a URL as a multipart/form-data request built by hand
 * over HttpURLConnection. It returns the response body as a string, or null on failure. Each part
 * starts with the boundary line, then headers, a blank line and the content. The body ends with
 * the boundary followed by two dashes.
 */
package alderio.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadHelper {

    /** connect timeout */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    /** charset */
    private static final String CHARSET = "UTF-8";
    /** TAG */
    public static final String TAG_DEBUG = "MyUploadHelper";

    /**
     *
     * @param RequestURL 上传目标地址
     * @param param 文本参数集合
     * @return
     */
    public String uploadImage( String RequestURL, List<BasicNameValuePair> param) {
        // An empty image path makes the other overload send only the text fields.
        return uploadImage(RequestURL, "", param);
    }

    /**
     *
     * @param RequestURL  上传目标地址
     * @param ImgURL 图片文件路径，若值为空，则不上传图片，仅提交文字
     * @param param 文本参数集合
     * @return
     */
    public String uploadImage( String RequestURL , String ImgURL, List<BasicNameValuePair> param) {
        MyLog.i(TAG_DEBUG, "上传目标：" + RequestURL);
        // A random UUID serves as the boundary, so it is very unlikely to appear inside any part's
        // content.
        String BOUNDARY = UUID.randomUUID().toString();
        URL url = null;
        try {
            url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            MyLog.i(TAG_DEBUG, "上传准备中...");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            MyLog.i(TAG_DEBUG, "正在连接目标主机...");
            // Getting the output stream opens the connection, so all request headers must be set
            // before this point.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // One part per name/value pair; for example, name user becomes the boundary line,
            // Content-Disposition:form-data;name="user", a blank line, then the value and CRLF.
            for(NameValuePair p : param){
                StringBuffer sb = new StringBuffer();
                sb.append("--" + BOUNDARY + "\r\n");
                sb.append("Content-Disposition:form-data;name=\"" + p.getName()	+ "\"\r\n");
                sb.append("\r\n");
                sb.append(p.getValue() + "\r\n");
                byte[] data = sb.toString().getBytes(CHARSET);
                dos.write(data);
                MyLog.i(TAG_DEBUG, "文本参数（" + p.getName() + "，" + p.getValue() + "）");
            }
            if(!TextUtils.isEmpty(ImgURL)){
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--" + BOUNDARY + "\r\n");
                    // The file part is always named pic with a fixed file name, whatever the
                    // source path.
                    sb.append("Content-Disposition: form-data;name=\"pic\";" + "filename=\""
                            + "newName.png" + "\"" + "\r\n");
                    sb.append("Content-Type: image/jpeg" + "\r\n");
                    sb.append("\r\n");
                    byte[] data = sb.toString().getBytes(CHARSET);
                    dos.write(data);
                    Bitmap bm = BitmapFactory.decodeFile(ImgURL);
                    MyLog.i(TAG_DEBUG, "正在构造图片参数...");
                    // The image is encoded as PNG straight into the request stream, so no
                    // temporary file is written.
                    bm.compress(Bitmap.CompressFormat.PNG, 75, dos);
                    dos.write("\r\n".getBytes(CHARSET));
                    if(bm != null && !bm.isRecycled()){
                        MyLog.i(TAG_DEBUG, "正在回收图片的存储空间...");
                        bm.recycle();
                    }
                } catch (Exception e) {
                    // Any failure while adding the image closes the stream and returns null,
                    // abandoning the request.
                    e.printStackTrace();
                    dos.close();
                    return null;
                }
            }
            // The closing boundary with the trailing -- tells the server that no more parts
            // follow.
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes(CHARSET);
            dos.write(end_data);
            MyLog.i(TAG_DEBUG, "正在提交数据到目标主机...");
            dos.flush();
            MyLog.i(TAG_DEBUG, "正在获取目标地址返回的内容...");
            System.setProperty("http.keepAlive", "false");
            // getInputStream sends the request and waits for the reply; an HTTP error status
            // throws and reaches the outer catch, which leads to null.
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(in));
            StringBuffer response = new StringBuffer();
            String line = null;
            // Lines are joined without their line breaks, so a multi-line response comes back as a
            // single line.
            while((line = reader.readLine()) != null){
                response.append(line);
            }
            MyLog.i(TAG_DEBUG, "正在关闭连接...");
            dos.close();
            String result = response.toString();
            MyLog.i(TAG_DEBUG, "目标返回结果：" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
