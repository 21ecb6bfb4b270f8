/*
 * Wraps the context's AssetManager to list, read, copy and hash files packaged in the app's
 * assets. Each method catches its own failures, logs them through MyLog and returns null or false
 * instead of throwing. readAsString passes the opened stream to Stream2String, which holds all the
 * bytes in memory. readAsInputStream hands back an open stream that the caller must close.
 */
package alderio.common.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 安卓 Assets文件夹处理类
 */
public class AssetsHelper {
	/**
	 * Used as the tag for every log call in this class.
	 */
	public final String tagDebugLog = "[AssetsHelper]";

	private Context mContext;
	private AssetManager mAssetManager;

	/**
	 * 构造函数
	 *
	 * @param context 对应Activity
	 * @param isDebug 未使用，日志总会打印
	 */
	public AssetsHelper(Context context, boolean isDebug) {
		mContext = context;
		// The AssetManager is fetched once here and reused by every method.
		mAssetManager = mContext.getAssets();
	}

	/**
	 * 构造函数
	 * @param context 对应Activity
	 */
	public AssetsHelper(Context context) {
		this(context, true);
	}

	/**
	 * 获取目录下的子项（文件和文件夹）
	 *
	 * @param pathName 指定路径，""代表Assets根目录
	 * @return 子项名称集合，或者null（发生异常时）
	 */
	public String[] getPathList(String pathName) {
		String[] resultList;
		try {
			//获取指定目录下子项名称
			resultList = mAssetManager.list(pathName);
		} catch (IOException e) {
			MyLog.e(tagDebugLog, "异常（IOException:" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
		return resultList;
	}

	/**
	 * 读取指定文件为Bitmap对象，建议是图片等
	 *
	 * @param filePath 目标路径，例如：xxx.png、abc/xxx.txt
	 * @return Bitmap对象
	 */
	public Bitmap readAsBitmap(String filePath)
	{
		Bitmap resultBitmap = null;
		MyLog.d(tagDebugLog, "目标:" + filePath);
		try {
			MyLog.d(tagDebugLog, "正在获取输入流...");
			InputStream inputStream = mAssetManager.open(filePath);
			MyLog.d(tagDebugLog, "正在转换为Bitmap对象...");
			// decodeStream returns null when the bytes are not a decodable image, so a null result
			// does not always mean an IOException.
			resultBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			MyLog.d(tagDebugLog, "完成！");
		} catch (IOException e) {
			// On failure the result keeps its initial null.
			MyLog.e(tagDebugLog, "异常（IOException:" + e.getMessage() + "）");
		}
		return resultBitmap;
	}

	/**
	 * 读取指定文件为String，建议是文本文件，例如.txt、.html
	 * @param filePath 目标路径，例如："index.html"、"text/sample.txt"
	 * @return String数据，或者null（发生异常时）
	 */
	public String readAsString(String filePath)
	{
		MyLog.d(tagDebugLog, "目标:" + filePath);
		try {
			MyLog.d(tagDebugLog, "正在获取输入流...");
			InputStream inputStream = mAssetManager.open(filePath);
			MyLog.d(tagDebugLog, "正在转换为String对象...");
			// Stream2String also returns null if reading fails, so a null here can come from
			// reading as well as from opening.
			String resultString = Stream2String(inputStream);
			inputStream.close();
			MyLog.d(tagDebugLog, "完成！");
			return resultString;
		} catch (IOException e) {
			MyLog.e(tagDebugLog, "异常（IOException:" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取指定文件为 InputStream
	 * @param filePath 目标路径，例如："xxx.png"、"abc/xxx.txt"
	 * @return InputStream类型
	 */
	public InputStream readAsInputStream(String filePath)
	{
		MyLog.d(tagDebugLog, "目标:" + filePath);
		try {
			// The stream is returned open. Closing it is the caller's job.
			InputStream resultInputStream = mAssetManager.open(filePath);
			MyLog.d(tagDebugLog, "完成！");
			return resultInputStream;
		} catch (IOException e) {
			MyLog.e(tagDebugLog, "异常（IOException:" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取复制目标到指定路径
	 *
	 * @param filePath  目标文件路径 例如："xxx.png"、"abc/xxx.txt"
	 * @param copytoDir 目标文件保存路径，例如："/xxx/读取保存/xx.txt"
	 * @return 是否复制成功
	 */
	public boolean copyTo(String filePath, String copytoDir)
	{
		MyLog.d(tagDebugLog, "目标:" + filePath);
		MyLog.d(tagDebugLog, "拷贝到:" + copytoDir);
		try{
			InputStream inputStream = mAssetManager.open(filePath);
			// copytoDir must be a full file path including the name. FileOutputStream creates or
			// truncates that file, and a missing parent directory raises FileNotFoundException,
			// which ends in false.
			File file = new File(copytoDir);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			int temp = 0;
			// Only temp bytes are written because the last read may be partial. A 2500-byte file
			// is read as 1024, 1024 and 452.
			byte[] b = new byte[1024];
			while ((temp = bis.read(b)) != -1)
				fos.write(b,0,temp);
			MyLog.d(tagDebugLog, "完成！");
			fos.close();
			bis.close();
			inputStream.close();
			return true;
		} catch (IOException e) {
			MyLog.e(tagDebugLog, "异常（IOException:" + e.getMessage() + "）");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 得到目标文件MD5值（Message-Digest Algorithm 5 [信息-摘要法则5]）
	 *
	 * @param filePath 目标路径
	 * @return 目标MD5值字符串或者null（发生异常时）
	 */
	public String getMD5(String filePath) {
		MyLog.i(tagDebugLog, "获取MD5值：目标文件" + filePath);
		try {
			MyLog.i(tagDebugLog, "获取MD5值：正在打开文件...");
			// The generic catch below also covers an unsupported algorithm and a failed cast of
			// the stream.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			final AssetManager.AssetInputStream fis = (AssetManager.AssetInputStream) mAssetManager.open(filePath);
			byte[] buffer = new byte[1024];
			int len;
			MyLog.i(tagDebugLog, "获取MD5值：正在计算文件MD5值...");
			while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, len);
			}
			fis.close();
			// Signum 1 keeps the digest positive, and the format pads leading zeros so the
			// result is always 32 hex characters.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			String md5BigInt = String.format("%032x", bigInt);
			// format never returns null, so this log always runs.
			if (md5BigInt != null)
				MyLog.i(tagDebugLog, "获取MD5值：计算结果(" + md5BigInt + ")");
			return md5BigInt;
		}catch (Exception e) {
			MyLog.e(tagDebugLog, "获取MD5值：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and closes the input itself. toString
	 * decodes the bytes with the platform default charset.
	 */
	private String Stream2String(InputStream inputStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte [] buffer = new byte[1024];
		int len;
		//读取输入流
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			inputStream.close();
		}catch (IOException e) {
			MyLog.e(tagDebugLog, "from Stream2String " + e.getMessage());
			return null;
		}
		return baos.toString();
	}
}
