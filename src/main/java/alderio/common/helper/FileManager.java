/*
 * Wraps file access under one working directory that sits below an app cache root, either the
 * external cache (or the internal cache when external storage is not mounted) or the internal
 * cache. Root and work path are joined by plain string concatenation, so every instance method
 * that takes a filename resolves it as root + work path + filename. The constructors and both
 * setters rebuild the root or work path and then create the directory chain level by level. Reads
 * and writes report failure by logging and returning null, false or -1 instead of throwing. The
 * static size and MD5 helpers and the two folder-deletion methods take File objects and ignore the
 * instance paths.
 */
package alderio.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.StringTokenizer;

/**
 * 文件管理器<br/>
 * 以SD卡或手机存储空间（一般是内部存储）作根目录<br/>
 * 可在根目录下设置工作路径，所有操作将在工作路径下执行操作<br/>
 * 目录格式：<br/>
 * SD卡:/mnt/sdcard/Android/data/packagename/cache/abc/<br/>
 * 手机存储空间:/data/data/packagename/cache/abc/<br/>
 */
public class FileManager {
	public static String tagDebugLog = "[FileManager]";
	/**
	 * Only equality with MODE_SDCARD is tested, so any other value, not just MODE_MOBILE, selects
	 * the internal cache.
	 */
	public static int MODE_SDCARD = 0;//使用SD卡 
	public static int MODE_MOBILE = 1;//使用手机存储空间 
	private Context mContext;//上下文环境
	/**
	 * Always ends with a separator, because getSDCardRoot and getPrivateRoot both append
	 * File.separator.
	 */
	private String mRootPath;//根路径。自动获取SDCard或手机存储空间作为根路径
	/**
	 * Relative to mRootPath and always ending with a separator once set, so root + work path +
	 * filename forms a valid path without extra joins.
	 */
	private String mWorkPath;//工作路径，在mRootPath之下
	private int mWorkMode;//工作模式：SDCard或手机存储空间
	
	/**
	 * 创建管理器（默认使用SDCard）
	 * @param context
	 * @param workPath 工作目录
	 */
	public FileManager(Context context,String workPath){
		// Even in this mode the root falls back to the internal cache when external storage is not
		// mounted, so the mode value alone does not say where files live.
		this(context,workPath,MODE_SDCARD,true);
	}
	
	/**
	 * 创建管理器
	 * @param context 上下文对象
	 * @param workPath 工作目录
	 * @param workMode 工作模式：SDCard或手机存储空间
	 */
	public FileManager(Context context,String workPath,int workMode){
		this(context,workPath,workMode,true);
	}
	
	/**
	 * 创建管理器（总是创建工作目录）
	 * @param context
	 * @param workPath
	 * @param workMode
	 * @param createDir
	 *            未使用
	 */
	public FileManager(Context context, String workPath, int workMode, boolean createDir) {
		this.mContext = context;
		this.mWorkMode = workMode;
		this.mWorkPath = workPath;
		// Appending the separator lets filenames be concatenated directly: workPath "abc" becomes
		// "abc/", and getFile("x.txt") then resolves to root + "abc/x.txt". A null workPath throws
		// NullPointerException here.
		if(!mWorkPath.endsWith(File.separator)){
			this.mWorkPath += File.separator;
		}

		if (mWorkMode == MODE_SDCARD) {
			this.mRootPath = getSDCardRoot();// 使用SDCard
		} else {
			this.mRootPath = getPrivateRoot();// 使用手机存储空间(内部存储器/data/data/包名/cache/,不需要权限)
		}
		// Runs after the root is chosen, so the directories are created under whichever root was
		// picked.
		createDir(mRootPath + mWorkPath);
	}

	/**
	 * Returns the absolute working directory, ending with a separator.
	 */
	public String getWorkPath(){
		return mRootPath + mWorkPath;
	}
	
	/**
	 * The new path is taken relative to the current root; the mode and root are unchanged.
	 */
	public void setWorkPath(String workPath){
		this.mWorkPath = workPath;
		if(!mWorkPath.endsWith(File.separator)){
			this.mWorkPath += File.separator;
		}
		this.createDir(mRootPath + mWorkPath);
	}
	
	public int getWorkMode(){
		return mWorkMode;
	}
	
	public void setWorkMode(int workMode){
		// Returning early on an unchanged mode also skips directory creation. On a real change the
		// relative work path is kept and recreated under the new root.
		if(mWorkMode == workMode){
			return;
		}
		mWorkMode = workMode;
		if (mWorkMode == MODE_SDCARD) {
			this.mRootPath = getSDCardRoot();// 使用SDCard
		} else {
			this.mRootPath = getPrivateRoot();// 使用手机存储空间(内部存储器/data/data/包名/cache/,不需要权限)
		}
		createDir(mRootPath + mWorkPath);
	}
	
	/**
	 * 判断SD卡是否可用
	 * @return
	 */
	public static boolean isSDCardExist(){
		// MEDIA_MOUNTED means the external storage is present with read and write access; any
		// other state, such as read-only, counts as unavailable.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断SDCard是否存在可用
			MyLog.i(tagDebugLog, "SD卡可用！");
			return true;
		}else{//不存在
			MyLog.e(tagDebugLog, "SD卡不可用！");
			return false;
		}
	}

	/**
	 * 获取SDCard存储路径（此路径只能本软件使用：/mnt/sdcard/android/data/packageName/cache/）
	 * @return
	 */
	private String getSDCardRoot() {
		// The private cache root is used when the card is unavailable, and callers build paths from this root.
		if(!isSDCardExist()){//SD卡不可用
			return getPrivateRoot();
		}
		return mContext.getExternalCacheDir().getAbsolutePath()+File.separator;
	}

	/**
	 * 获取私有路径：/data/data/packageName/cache/
	 * @return
	 */
	private String getPrivateRoot() {
		return mContext.getCacheDir().getAbsolutePath()+File.separator;
	}

	/**
	 * 创建目录<br/>
	 * 多级目录
	 * @param dir 目录名
	 */
	private void createDir(String dir) {
		MyLog.i(tagDebugLog, "创建目录：" + dir);
		// Empty tokens from repeated "/" are skipped; an absolute directory keeps its leading "/".
		// Each remaining segment is appended to the running path and created one level at a time,
		// and levels that already exist are left alone.
		StringTokenizer st = new StringTokenizer(dir, "/");
		// The first segment only seeds the running path and is never checked or created. For
		// "/data/data/pkg/cache/abc/" the loop tests and creates "/data/data/", then ".../pkg/",
		// ".../cache/" and ".../abc/". mkdir results are ignored. A dir made only of slashes has
		// no token, so nextToken throws NoSuchElementException.
		String path1 = (dir.startsWith("/") ? "/" : "") + st.nextToken() + "/";
		String path2 = path1;
		while (st.hasMoreTokens()) {
			path1 = st.nextToken() + "/";
			path2 += path1;
			File inbox = new File(path2);
			if (!inbox.exists())
				inbox.mkdir();
		}
	}

	/**
	 * 获取当前工作目录下的文件数目
	 * @return 文件数目，如果异常则为-1
	 */
	public int getFileNum(){
		// File.list counts both files and subdirectories at this single level. The method returns
		// -1 when the work path is missing or is not a directory.
		File f = new File(mRootPath + mWorkPath);
		
		if(f.isDirectory()){
			MyLog.i(tagDebugLog, "当前目录下的文件数量为：" + f.list().length);
			return f.list().length;
		}else{//异常
			MyLog.e(tagDebugLog, "获取当前目录下的文件数量时出错！");
			return -1;
		}
	}
	
	/**
	 * 递归获取文件夹及子文件夹大小
	 * @param f 目标文件夹
	 * @return 文件夹大小（字节）
	 */
	public static long getFileSize(File f) {
		// Sums file lengths recursively; a directory adds only its children's sizes. An exception
		// stops the summing at that level and returns what has been added so far.
		long size = 0;
		try {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				for (int i = 0; i < flist.length; i++) {
					size = size + getFileSize(flist[i]);
				}
			} else {
				size = f.length();
			}
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * 获取文件
	 * @param filename 文件名
	 * @return
	 */
	public File getFile(String filename){
		// Builds the path without checking that the file exists.
		File f = new File(mRootPath + mWorkPath + filename);
		return f;
	}
	
	/**
	 * 判断当前工作目录下的文件是否存在
	 * @param filename
	 * @return
	 */
	public boolean isFileExist(String filename){
		File f = new File(mRootPath + mWorkPath + filename);
		if(f.exists()){
			MyLog.i(tagDebugLog, "文件："+filename+"存在！");
			return true;
		}else{
			MyLog.e(tagDebugLog, "文件："+filename+"不存在！");
			return false;
		}
	}
	
	/**
	 * 删除当前路径下的文件
	 * @param filename
	 * @return
	 */
	public boolean deleteFile(String filename){
		
		File f = new File(mRootPath + mWorkPath + filename);
		// Directories are refused. The true result rests on this exists-and-not-directory check,
		// not on the value returned by delete().
		if(f.exists() && !f.isDirectory()){
			f.delete();
			MyLog.i(tagDebugLog, "文件："+filename+"删除成功！");
			return true;
		}else{
			MyLog.e(tagDebugLog, "文件："+filename+"删除失败，可能原因：路径错误、文件不存在、文件为目录！");
			return false;
		}
	}
	
	/**
	 * 删除当前路径下的所有文件
	 * @return
	 */
	public boolean deleteAllFile() {
		// Removes the working directory itself as well as its contents. Later writes into the work
		// path need setWorkPath to recreate it first.
		boolean result = deleteDir(mRootPath + mWorkPath);
		if (result) {
			MyLog.i(tagDebugLog, "删除当前路径下的所有文件成功");
		} else {
			MyLog.e(tagDebugLog, "删除当前路径下的所有文件失败");
		}
		return result;
	}
	
	/**
	 * 删除文件及目录
	 * @param dir 当前路径
	 * @return
	 */
	private boolean deleteDir(String dir) {
		// Depth-first: children are deleted before their parent, because File.delete cannot remove
		// a non-empty directory. The result comes only from the final delete of the top entry; a
		// path that does not exist returns false.
		File directory = new File(dir);
		
		if (!directory.exists()){
			return false;
		}
		
		if (directory.isFile() == true){
			return directory.delete();
		}
		
		File[] files = directory.listFiles();

		for (File file:files) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDir(file.getAbsolutePath());
		}

		return directory.delete();
	}
	
	/**
	 * 以输入流的方式访问文件内容，适合读取长度大、内容读取完毕即可丢弃的数据
	 * @param filename 目标文件
	 * @return 读取成功则返回输入流对象，否则返回null
	 */
	public InputStream readAsInputStream(String filename){
		// The caller owns the returned stream and must close it. Null means the file could not be
		// opened, for example because it is missing.
		InputStream is = null;
		MyLog.i(tagDebugLog, "读取输入流：目标文件" + mRootPath + mWorkPath + filename);
		try {
			is = new FileInputStream(mRootPath + mWorkPath + filename);
			MyLog.i(tagDebugLog, "读取输入流：完成");
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "读取输入流：异常（"+e.getMessage()+"）");
			e.printStackTrace();
			return null;
		}
		return is;
	}
	
	/**
	 * 保存字符串到文件
	 * 
	 * @param content
	 *            字符串内容
	 * @param filename
	 *            目标文件
	 * @return 成功标志
	 */
	public boolean saveAsString(String content, String filename) {
		MyLog.i(tagDebugLog, "保存字符串：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "保存字符串：正在打开文件...");
			// Overwrites any existing file. getBytes uses the platform default charset, which
			// matches the charset baos.toString uses in readAsString.
			FileOutputStream fos = new FileOutputStream(mRootPath + mWorkPath + filename);
			MyLog.i(tagDebugLog, "保存字符串：正在保存数据...");
			fos.write(content.getBytes());
			MyLog.i(tagDebugLog, "保存字符串：正在关闭输出流...");
			fos.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "保存字符串：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return false;
		}
		MyLog.i(tagDebugLog, "保存字符串：保存成功！");
		return true;
	}
	
	/**
	 * 追加字符串到文件
	 * 
	 * @param content
	 *            字符串内容
	 * @param filename
	 *            目标文件
	 * @return 成功标志
	 */
	public boolean appendAsString(String content, String filename) {
		MyLog.i(tagDebugLog, "追加字符串：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "追加字符串：正在打开文件...");
			// The true flag opens in append mode and creates the file if it is missing.
			FileOutputStream fos = new FileOutputStream(mRootPath + mWorkPath + filename,true);
			MyLog.i(tagDebugLog, "追加字符串：正在写入数据...");
			fos.write(content.getBytes());
			MyLog.i(tagDebugLog, "追加字符串：正在关闭输出流...");
			fos.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "追加字符串：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return false;
		}
		MyLog.i(tagDebugLog, "追加字符串：追加成功！");
		return true;
	}
	
	/**
	 * 读取指定文件内容为字符串
	 * 
	 * @param filename
	 *            目标文件
	 * @return 读取结果
	 */
	public String readAsString(String filename) {
		String result = null;
		MyLog.i(tagDebugLog, "读取字符串：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "读取字符串：正在打开文件...");
			FileInputStream fis = new FileInputStream(mRootPath + mWorkPath + filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			MyLog.i(tagDebugLog, "读取字符串：正在读取数据...");
			// Copies the file in 1024-byte chunks until read returns -1. An empty file yields ""
			// rather than null.
			while ((count = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, count);
			}
			result = baos.toString();
			baos.close();
			MyLog.i(tagDebugLog, "读取字符串：正在关闭输入流...");
			fis.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "读取字符串：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
		if (result != null) {
			MyLog.i(tagDebugLog, "读取字符串：读取成功！");
		}
		return result;
	}

	/**
	 * 保存位图到文件
	 * @param bitmap 位图对象
	 * @param filename 目标文件
	 * @return 成功标志
	 */
	public boolean saveAsBitmap(Bitmap bitmap, String filename) {
		MyLog.i(tagDebugLog, "保存图片：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "保存图片：正在打开文件...");
			FileOutputStream fos = new FileOutputStream(mRootPath + mWorkPath + filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality argument of 0. The whole image is
			// encoded in memory first and then written with a single write call.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			MyLog.i(tagDebugLog, "保存图片：正在保存数据...");
			fos.write(baos.toByteArray());
			MyLog.i(tagDebugLog, "保存图片：正在关闭输出流...");
			baos.close();
			fos.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "保存图片：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return false;
		}
		MyLog.i(tagDebugLog, "保存图片：保存成功");
		return true;
	}
	
	/**
	 * 读取目标文件指定图片
	 * @param filename 目标文件
	 * @return 读取结果
	 */
	public Bitmap readAsBitmap(String filename) {
		Bitmap result = null;
		MyLog.i(tagDebugLog, "读取图片：目标文件" + mRootPath + mWorkPath + filename);
		try {
			File f = new File(mRootPath + mWorkPath + filename);
			// The buffer is sized to the file length and decoded over that full length. A missing
			// file makes the FileInputStream constructor throw, so the method returns null. Data
			// BitmapFactory cannot decode also gives null, without the success log.
			long length = f.length();
			MyLog.i(tagDebugLog, "读取图片：正在打开文件...");
			FileInputStream fis = new FileInputStream(mRootPath + mWorkPath + filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[(int)length];
			int count = 0;
			MyLog.i(tagDebugLog, "读取图片：正在读取数据...");
			while ((count = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, count);
			}
			result = BitmapFactory.decodeByteArray(buffer, 0, (int)length);
			MyLog.i(tagDebugLog, "读取图片：正在关闭输入流...");
			baos.close();
			fis.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "读取图片：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
		if (result != null) {
			MyLog.i(tagDebugLog, "读取图片：读取成功！");
		}
		return result;
	}

	/**
	 * 保存对象到文件<br/>
	 * 要求对象要实现Serializable接口
	 * @param object 对象
	 * @param filename 目标文件
	 * @return 成功标志
	 */
	public boolean saveAsObject(Object object, String filename) {
		MyLog.i(tagDebugLog, "保存对象：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "保存对象：正在打开文件...");
			FileOutputStream fos = new FileOutputStream(mRootPath + mWorkPath + filename);
			// Every object in the graph must implement Serializable; otherwise writeObject throws,
			// and the method returns false. Closing oos also closes fos.
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			MyLog.i(tagDebugLog, "保存对象：正在保存数据...");
			oos.writeObject(object);
			MyLog.i(tagDebugLog, "保存对象：正在关闭流对象...");
			oos.flush();
			oos.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "保存对象：异常（Exception：" + e.getMessage() + "）");
			e.printStackTrace();
			return false;
		}
		MyLog.i(tagDebugLog, "保存对象：保存成功！");
		return true;
	}
	
	/**
	 * 读取对象内容
	 * @param filename 目标文件
	 * @return 读取结果
	 */
	public Object readAsObject(String filename) {
		Object result = null;
		MyLog.i(tagDebugLog, "读取对象：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "读取对象：正在打开文件...");
			FileInputStream fis = new FileInputStream(mRootPath + mWorkPath + filename);
			// The caller must cast the result. A missing file, a corrupt stream or a class that
			// cannot be found all return null.
			ObjectInputStream ois = new ObjectInputStream(fis);
			MyLog.i(tagDebugLog, "读取对象：正在读取数据...");
			result = ois.readObject();
			MyLog.i(tagDebugLog, "读取对象：正在关闭流对象...");
			ois.close();
			fis.close();
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "保存对象：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
		if (result != null) {
			MyLog.i(tagDebugLog, "读取对象：读取成功！");
		}
		return result;
	}

	/**
	 * 获取文件MD5值
	 * @param filename 目标文件
	 * @return 文件MD5值
	 */
	public String getMD5(String filename) {
		String result = null;
		MyLog.i(tagDebugLog, "获取MD5值：目标文件" + mRootPath + mWorkPath + filename);
		try {
			MyLog.i(tagDebugLog, "获取MD5值：正在打开文件...");
			MessageDigest digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(mRootPath + mWorkPath + filename);
			byte[] buffer = new byte[1024];
			int len;
			MyLog.i(tagDebugLog, "获取MD5值：正在计算文件MD5值...");
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			// Signum 1 makes BigInteger treat the 16-byte digest as unsigned. toString(16) drops
			// leading zero digits, so a digest whose first byte is 0x0a gives 31 characters and
			// needs the padding below.
			result = new BigInteger(1, digest.digest()).toString(16);
			if(result != null){
				MyLog.i(tagDebugLog, "获取MD5值：计算结果("+result+")");
			}
		} catch (Exception e) {
			MyLog.e(tagDebugLog, "获取MD5值：异常（" + e.getMessage() + "）");
			e.printStackTrace();
			return null;
		}
		// Reached only after a successful hash, so result is non-null here; left-padding restores
		// the fixed 32-character hex form.
		while (result.length() < 32) {
			result = "0" + result;
		}
		return result;
	}

    //通过流读取文件的MD5
    public static String getFileMD5(File file) {
        // Uses the same chunked MD5 and zero-padding as getMD5, but takes any File instead of a
        // name under the work path. It returns null on any failure.
        byte[] buffer = new byte[1024];
        MessageDigest md5;
        FileInputStream fis;
        try {
            //得到MessageDigest对象
            md5 = MessageDigest.getInstance("MD5");
            //creates a FileInputStream by opening a connection to an actual file,
            //the file named by the File object file in the file system
            fis = new FileInputStream(file);
            int length;
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                //update(byte[] input, int offset, int len)
                //using the specified array of bytes, starting at the specified offset
                md5.update(buffer, 0, length);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        //stringify
        BigInteger bigInt = new BigInteger(1, md5.digest());
        String result = bigInt.toString(16);
        while (result.length() < 32) {
            result = "0" + result;
        }
        return result;
    }
    
    //比较两个文件的MD5是否相同
    public static boolean compareMD5(File file1, File file2) {
    	boolean isDuplicated = false;
    	// Both arguments must be existing regular files, or the result is false. The second hash
    	// is computed only when the first is non-null, and a null second hash makes equals return
    	// false.
    	if (file1.isFile() && file2.isFile() && 
    			file1.exists() && file2.exists()) {
    		String md5 = getFileMD5(file1);
    		isDuplicated = md5 != null && md5.equals(getFileMD5(file2));
    	}
    	return isDuplicated;
    }
 
    /**
     * 删除目录：先重命名，再递归删除其中内容及目录本身
     * @param file
     */
	public void deleteSDCardFolder(File file) {
    	// The directory is renamed to its own path plus the current millisecond count, for example
    	// "dir" becomes "dir" followed by those digits, so the original name is free at once. If
    	// the rename fails, newFile does not exist and nothing is deleted. Only directories are
    	// emptied and removed; a plain file passed in is renamed and left in place.
    	File newFile = new File(file.getAbsolutePath()
                + System.currentTimeMillis());
    	file.renameTo(newFile); 
        if (newFile.isDirectory()) 
        { 
        	String[] fileNames = newFile.list(); 
        	for (int i=0;i<fileNames.length;i++) 
        	{ 
    	        File childFile = new File(newFile, fileNames[i]); 
    	        if (childFile.isDirectory()) { 
    	        	deleteSDCardFolder(childFile); 
    	        } 
				else { 
					childFile.delete(); 
				} 
        	}
        	newFile.delete(); 
        }
    } 
    
	/**
	 * Recurses through subdirectories and deletes only files whose lowercased names end in .jpg,
	 * .jpeg, .gif or .png. Other files and all directories, even ones left empty, are kept.
	 */
	public void deleteSDCardImageFolder(File file) {
		if (file.isDirectory()) {
			String[] fileNames = file.list();
			for (int i = 0; i < fileNames.length; i++) {
				File childFile = new File(file, fileNames[i]);
				if (childFile.isDirectory()) {
					deleteSDCardImageFolder(childFile);
				} else {
					String fileName = childFile.getName().toLowerCase();
					if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
							|| fileName.endsWith(".gif")
							|| fileName.endsWith(".png")) {
						childFile.delete();
					}
				}
			}
		}
	}
}
