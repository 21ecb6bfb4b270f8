/*
 * Stores and reads strings, PNG bitmaps and serialized objects as files under one working
 * directory, and offers MD5 checksums and several ways to delete or empty directories. The
 * constructor picks the external cache directory when external storage is mounted, otherwise the
 * internal cache directory, and joins it with a caller-given subdirectory. Every file method
 * builds its path as baseDir + subDir + fileName, so setSubDir redirects all later reads and
 * writes. The I/O methods catch every exception, log it and return false or null instead of
 * throwing.
 */
package com.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.StringTokenizer;

/**
 * 文件管理器
 */
public class FileManager {

    /**
     * Shared by every instance and the static helpers as the prefix of each Logger call.
     */
    public static String tag = "[FileManager]";    // 输出Log信息时使用的标记

    /**
     * Chosen once in the constructor and never changed afterwards; only subDir can be switched
     * later.
     */
    private String baseDir;         // 基础存储目录（应用的缓存目录），结尾有“/”
    /**
     * Always ends with File.separator after the constructor or setSubDir runs, so a file name can
     * be appended directly; an empty argument becomes just the separator.
     */
    private String subDir;          // 用户指定的子目录（没有则为空），结尾有“/”

    private Context context;        // 上下文对象

    /**
     * 构造函数
     * @param context 上下文对象
     * @param subDir 指定的子目录（没有设置为空）
     */
    public FileManager(Context context, String subDir) {

        // The context is needed before baseDir is chosen, because both cache-path helpers read it.
        this.context = context;
        // subDir must be non-null, since endsWith is called on it next.
        this.subDir = subDir;

        // 在子目录后面添加“/”
        if (!this.subDir.endsWith(File.separator)) {
            this.subDir = this.subDir + File.separator;
        }

        // 设置目标目录（如果有可用SD卡就使用SD卡存储，没有则使用内部存储器）
        if (isSdCardAvailable()) {
            // The choice is made only here, so a storage state that changes later does not move an
            // existing instance.
            this.baseDir = getExternalCacheDirPath();
        } else {
            this.baseDir = getInternalCacheDirPath();
        }

        // 创建目标目录
        makeDirs(this.baseDir + this.subDir);
    }


    /**
     * 获取存储目录
     * @return
     */
    public String getDirectory() {

        // The result always ends with a separator, e.g. ".../cache/" + "img/" gives
        // ".../cache/img/".
        return baseDir + subDir;
    }


    /**
     * 设置子目录路径
     * @param subDir 子目录
     */
    public void setSubDir(String subDir) {

        // Same normalisation as the constructor; baseDir is kept, so only the part below the cache
        // directory changes.
        this.subDir = subDir;

        // 在子目录后面添加“/”
        if (!this.subDir.endsWith(File.separator)) {
            this.subDir = this.subDir + File.separator;
        }

        // 创建目标目录
        makeDirs(this.baseDir + this.subDir);
    }


    /**
     * 获取外部存储（SDCard）状态
     * @return
     */
    public static boolean isSdCardAvailable() {

        boolean isAvailable = false;

        // Only MEDIA_MOUNTED counts as available; states such as read-only mounting fall to the
        // internal cache.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            Logger.info(tag, "SD卡可用！");
            isAvailable = true;
        }
        else{

            Logger.error(tag, "SD卡不可用！");
            isAvailable = false;
        }

        return isAvailable;
    }


    /**
     * 获取当前应用的外部缓存目录路径
     *
     * @return
     */
    private String getExternalCacheDirPath() {
        // The trailing separator keeps the baseDir + subDir concatenation well formed.
        return this.context.getExternalCacheDir().getAbsolutePath() + File.separator;
    }


    /**
     * 获取当前应用的内部缓存目录路径
     *
     * @return
     */
    private String getInternalCacheDirPath() {
        return this.context.getCacheDir().getAbsolutePath() + File.separator;
    }


    /**
     * 创建多级目录（已经存在则不创建）
     *
     * 每次只创建第一个参数指定的末级目录，如果目录的父级目录没有则一起先创建。
     * 例如：makeDirs("/storage/emulated/0/Pictures/abc/bcd/") 只创建了“/bcd” 如果“/abc”没有则一并创建。
     *
     * @param dir
     */
    private void makeDirs(String dir) {

        Logger.info(tag, "创建目录：" + dir);
        // Splits on "/" and skips empty tokens, so doubled slashes such as the one from an empty
        // subDir collapse harmlessly.
        StringTokenizer dirs = new StringTokenizer(dir, "/");                // 目录列
        // The first component is only used as a prefix and is never created. For
        // "/data/cache/img/" the path starts as "/data/", then "/data/cache/" and
        // "/data/cache/img/" are each created if missing, in that order, so every parent exists
        // before its child.
        String path = (dir.startsWith("/") ? "/" : "") + dirs.nextToken() + "/"; // 基础路径（都带有“/”，绝对路径保留开头的“/”）
        while (dirs.hasMoreTokens()) {

            String nextDir = dirs.nextToken() + "/";
            path += nextDir;
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates one level at a time, which works because the loop has already
                // passed through each parent.
                file.mkdir();
            }
        }
    }


    /**
     * 获取File对象
     * @param fileName
     * @return
     */
    public File getFile(String fileName) {

        // Only builds the path; nothing is created or checked, and a fileName with extra path
        // parts needs those directories to exist already.
        return new File(this.baseDir + this.subDir + fileName);
    }


    /**
     * 检查源文件是否存在
     *
     * @param fileName  源文件名
     * @return 原文件存在true，不存在false
     */
    public boolean fileExists(String fileName) {

        boolean isExist = false;
        String filePath = this.baseDir + this.subDir + fileName;
        File desFile = new File(filePath);

        if(desFile.exists()){

            Logger.info(tag, "文件：" + fileName + "存在！");
            isExist = true;
        }
        else{

            Logger.error(tag, "文件：" + fileName + "不存在！");
            isExist = false;
        }

        return isExist;
    }


    /**
     * 删除子目录下指定的文件
     *
     * @param fileName
     * @return
     */
    public boolean deleteFile(String fileName) {

        boolean isSuccess = false;
        String desFilePath = null;
        File desFile = null;

        desFilePath = this.baseDir + this.subDir + fileName;
        desFile = new File(desFilePath);
        // Directories are refused here; deleteAll, deleteRecursive or deleteDirectory remove
        // directories.
        if(desFile != null && desFile.exists() && !desFile.isDirectory()){

            desFile.delete();
            Logger.info(tag, "文件：" + fileName + "删除成功！");
            // Success is reported once the checks pass, without looking at the boolean that delete
            // returned.
            isSuccess = true;
        }
        else{

            Logger.error(tag, "文件：" + fileName + "删除失败，可能原因：路径错误、文件不存在、文件为目录！");
            isSuccess = false;
        }

        return isSuccess;
    }


    /**
     * 递归删除当前子目录下的所有文件
     *
     * @return
     */
    public boolean deleteAll() {

        boolean isSuccess = false;

        // This removes the subdirectory itself, not just its contents.
        isSuccess = deleteRecursive(this.baseDir + this.subDir);
        // Recreates the now-empty subdirectory so later saves still find their parent directory;
        // this runs whether or not the deletion succeeded.
        makeDirs(this.baseDir + this.subDir);

        if(isSuccess){

            Logger.info(tag, "删除当前路径下的所有文件成功");
        }
        else{

            Logger.error(tag, "删除当前路径下的所有文件失败");
        }

        // Reflects only whether the subdirectory itself was deleted, which fails if any entry
        // inside could not be removed.
        return isSuccess;
    }


    /**
     * 删除指定路径的目录或文件
     *
     * @param directoryPath 文件目录路径
     * @return
     */
    private boolean deleteRecursive(String directoryPath) {

        File target = null;
        boolean isSuccess = false;

        target = new File(directoryPath);
        // A missing path returns false without touching anything.
        if(target != null && target.exists()){

            if(target.isFile()){

                isSuccess = target.delete();
            }
            else{

                File[] files = target.listFiles();
                for(File file : files){

                    if(file.isFile()){

                        // The results of these deletions and of the recursive calls are ignored; a
                        // leftover entry shows up only as a failed delete of the parent below.
                        file.delete();
                    }
                    else if(file.isDirectory()){

                        deleteRecursive(file.getAbsolutePath());
                    }
                }

                // A directory can only be deleted once it is empty, so this result covers the
                // whole tree.
                isSuccess = target.delete();
            }
        }

        return isSuccess;
    }


    /**
     * 保存字符串到本地文件
     *
     * 默认保存到基础存储目录（优先SDCard）
     *
     * @param content 字符串
     * @param fileName 保存文件名（不带路径，带子路径默认没有创建）
     * @return 保存成功返回true，失败false
     */
    public boolean saveString(String content, String fileName){

        Logger.info(tag, "保存字符串：目标文件" + this.baseDir + this.subDir + fileName);
        try {
            Logger.info(tag, "保存字符串：正在打开文件...");
            // Creates or overwrites the file; the parent directory must already exist.
            FileOutputStream fileOutputStream = new FileOutputStream(this.baseDir + this.subDir + fileName);
            Logger.info(tag, "保存字符串：正在保存数据...");
            // getBytes uses the platform default charset, the same one readString relies on when
            // decoding.
            fileOutputStream.write(content.getBytes());                               //保存数据
            Logger.info(tag, "保存字符串：正在关闭输出流...");
            // Not reached if write throws, in which case the method returns false.
            fileOutputStream.close();
        } catch (Exception e) {

            Logger.error(tag, "保存字符串：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            return false;
        }

        Logger.info(tag, "保存字符串：保存成功！");

        return true;
    }


    /**
     * 从本地文件中读取字符串
     *
     * @param fileName 文件名（不带路径）
     * @return 字符串
     */
    public String readString(String fileName){

        String inputContent = null;
        Logger.info(tag, "读取字符串：目标文件" + this.baseDir + this.subDir + fileName);
        try {
            Logger.info(tag, "读取字符串：正在打开文件...");
            FileInputStream fileInputStream = new FileInputStream(this.baseDir + this.subDir + fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            Logger.info(tag, "读取字符串：正在读取数据...");
            // Reads in 1024-byte chunks until read returns -1; an empty file yields an empty
            // string rather than null.
            while((len = fileInputStream.read(buffer)) > 0){                        //当没有读到结尾时
                byteArrayOutputStream.write(buffer, 0, len);                        //写入数据
            }
            // Decodes with the platform default charset, matching saveString.
            inputContent = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
            Logger.info(tag, "读取字符串：正在关闭输入流...");
            fileInputStream.close();

            if (inputContent == null) {
                return inputContent;
            }
        } catch (Exception e) {

            Logger.error(tag, "读取字符串：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            // A missing file ends here through FileNotFoundException, so callers see null both for
            // "not found" and for read errors.
            return null;

        }

        Logger.info(tag, "读取字符串：读取成功！");

        return inputContent;
    }


    /**
     * 保存键值图片到本地文件
     *
     * 默认保存到基础存储目录（优先SDCard）
     *
     * @param bitmap 键值图片
     * @param fileName 保存文件名（不带路径）
     * @return 保存成功返回true，失败false
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName){

        Logger.info(tag, "保存图片：目标文件" + this.baseDir + this.subDir + fileName);
        try {
            Logger.info(tag, "保存图片：正在打开文件...");
            FileOutputStream fileOutputStream = new FileOutputStream(this.baseDir + this.subDir + fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 0 and the image is not
            // degraded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);   //压缩图片到os中（第二个参数表示压缩率，0~100）
            Logger.info(tag, "保存图片：正在保存数据...");
            // The whole image is encoded in memory first, then written in a single call.
            fileOutputStream.write(byteArrayOutputStream.toByteArray());            //保存数据（boa转换为字节数组）
            Logger.info(tag, "保存图片：正在关闭输出流...");
            byteArrayOutputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {

            Logger.error(tag, "保存图片：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            return false;
        }

        Logger.info(tag, "保存图片：保存成功");

        return true;
    }


    /**
     * 从本地文件中读取图片
     *
     * @param fileName 文件名（不带路径）
     * @return
     */
    public Bitmap readBitmap(String fileName) {

        Bitmap bitmap = null;
        long length = 0;
        File file = null;

        Logger.info(tag, "读取图片：目标文件" + this.baseDir + this.subDir + fileName);
        try {

            file = new File(this.baseDir + this.subDir + fileName);
            // length() is 0 for a missing file; the FileInputStream constructor then throws and
            // the method returns null.
            length = file.length();

            Logger.info(tag, "读取图片：正在打开文件...");
            FileInputStream fileInputStream = new FileInputStream(this.baseDir + this.subDir + fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The buffer is sized to the whole file, so the read loop usually fills it in one
            // pass.
            byte[] buffer = new byte[(int)length];
            int len = -1;
            Logger.info(tag, "读取图片：正在读取数据...");
            while ((len = fileInputStream.read(buffer)) > 0) {                      // 当没有读到结尾时
                byteArrayOutputStream.write(buffer, 0, len);                        // 写入数据
            }
            // Decodes the full buffer; decodeByteArray returns null when the bytes are not a
            // supported image format.
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);       // byte数组转换为Bitmap
            Logger.info(tag, "读取图片：正在关闭输入流...");
            byteArrayOutputStream.close();
            fileInputStream.close();

            if (bitmap == null) {
                return bitmap;
            }
        } catch (Exception e) {

            Logger.error(tag, "读取图片：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            return null;
        }

        Logger.info(tag, "读取图片：读取成功！");

        return bitmap;
    }


    /**
     * 保存对象到本地文件
     *
     * 默认保存到基础存储目录（优先SDCard），对象必须实现Serializable接口
     *
     * @param object 任意对象
     * @param fileName 保存文件名（不带路径，带子路径默认没有创建）
     * @return 保存成功true，失败false
     */
    public boolean saveObject(Object object, String fileName){

        Logger.info(tag, "保存对象：目标文件" + this.baseDir + this.subDir + fileName);
        try {
            Logger.info(tag, "保存对象：正在打开文件...");
            // Overwrites any existing file; the object and everything it references must implement
            // Serializable, or writeObject throws and false is returned.
            FileOutputStream fileOutputStream = new FileOutputStream(this.baseDir + this.subDir + fileName);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            Logger.info(tag, "保存对象：正在保存数据...");
            objectOutputStream.writeObject(object);
            Logger.info(tag, "保存对象：正在关闭流对象...");
            objectOutputStream.flush();
            // Closing the ObjectOutputStream also closes the FileOutputStream it wraps.
            objectOutputStream.close();
        } catch (Exception e) {

            Logger.error(tag, "保存对象：异常（Exception：" + e.getMessage() + "）");
            e.printStackTrace();
            return false;
        }

        Logger.info(tag, "保存对象：保存成功！");

        return true;
    }


    /**
     * 从本地文件中读取对象
     *
     * 从对应的文件中读取一个对象并返回，读取失败返回null。
     *
     * @param fileName
     */
    public Object readObject(String fileName) {

        Object object = null;

        Logger.info(tag, "读取对象：目标文件" + this.baseDir + this.subDir + fileName);
        try {

            Logger.info(tag, "读取对象：正在打开文件...");
            FileInputStream fileInputStream = new FileInputStream(this.baseDir + this.subDir + fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            Logger.info(tag, "读取对象：正在读取数据...");
            // The result must be cast by the caller; a ClassNotFoundException or a corrupt stream
            // returns null like any other failure.
            object = objectInputStream.readObject();
            Logger.info(tag, "读取对象：正在关闭流对象...");
            objectInputStream.close();
            fileInputStream.close();

            if (object == null) {
                return object;
            }
        } catch (Exception e) {

            Logger.error(tag, "保存对象：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            return null;
        }

        Logger.info(tag, "读取对象：读取成功！");

        return object;
    }


    /**
     * 获取文件的MD5值
     *
     * @param fileName 文件名（自动关联 调用方法对象的路径）
     * @return MD5值
     */
    public String getMd5(String fileName){

        MessageDigest messageDigest = null;
        String md5 = null;

        Logger.info(tag, "获取MD5值：目标文件" + this.baseDir + this.subDir + fileName);
        try {

            Logger.info(tag, "获取MD5值：正在打开文件...");
            // The digest object is created before the file is opened, so an unknown algorithm
            // fails before any I/O is done.
            messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(this.baseDir + this.subDir + fileName);
            byte[] buffer = new byte[1024];
            int len = -1;
            Logger.info(tag, "获取MD5值：正在计算文件MD5值...");
            // Streams the file in 1024-byte blocks, so large files are never loaded into memory at
            // once.
            while((len = fileInputStream.read(buffer, 0, 1024)) != -1){

                messageDigest.update(buffer, 0, len);
            }
            fileInputStream.close();
            // Signum 1 treats the 16-byte digest as a positive number, so the hex text has no
            // minus sign but loses leading zeros.
            md5 = new BigInteger(1, messageDigest.digest()).toString(16);     // 高端在前，低端在后
            if (md5 != null) {

                Logger.info(tag, "获取MD5值：计算结果(" + md5 + ")");
            }

        } catch (Exception e) {

            Logger.error(tag, "获取MD5值：异常（" + e.getMessage() + "）");
            e.printStackTrace();
            return null;
        }

        // 补齐前导0至32位
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }

        return md5;
    }


    /**
     * 根据File文件对象获取MD5值
     *
     * @param file
     * @return
     */
    public static String getFileMd5(File file){

        int len = 0;
        byte[] buffer = new byte[1024];
        String md5 = null;
        MessageDigest messageDigest = null;

        try {

            messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(file);
            while((len = fileInputStream.read(buffer, 0, 1024)) != -1){

                messageDigest.update(buffer, 0, len);
            }
            fileInputStream.close();
            md5 = new BigInteger(1, messageDigest.digest()).toString(16);

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        // 补齐前导0至32位
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }

        return md5;
    }


    /**
     * 删除指定目录（重命名方式）
     *
     * @param srcDir
     */
    public void deleteDirectory(File srcDir) {

        // The new name is the old absolute path with the current millisecond count appended, e.g.
        // ".../img" becomes ".../img" followed by those digits.
        File desFile = new File(srcDir.getAbsolutePath() + System.currentTimeMillis());

        // 先重命名目录，再删除
        srcDir.renameTo(desFile);

        if (desFile.isDirectory()) {
            String[] children = desFile.list();
            // 递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                File current = new File(desFile, children[i]);
                if (current.isDirectory()) {
                    // Each subdirectory goes through the same rename-then-delete steps before its
                    // parent is removed.
                    deleteDirectory(current);
                } else {
                    if (!current.delete()) {

                    }
                }
            }
            // Runs after all children are handled, since only an empty directory can be deleted.
            desFile.delete();
        }
    }


    /**
     * 清空指定目录
     *
     * @param srcDir 目录路径
     * @return
     */
    public boolean clearDirectory(String srcDir) {

        boolean isSuccess = false;
        File desFile = null;

        desFile = new File(srcDir);
        // Accepts only an existing path that is not a file, so a missing path or a plain file
        // returns false.
        if (desFile != null && desFile.exists() && !desFile.isFile()) {

            File[] files = desFile.listFiles();
            for (File file : files) {

                if (file.isFile()) {

                    // Only files are removed; subdirectories are emptied by the recursion but left
                    // in place, so the tree structure stays.
                    file.delete();
                } else if (file.isDirectory()) {

                    clearDirectory(file.getAbsolutePath());     // 递归
                }
            }
            // True means the top directory was walked; the results of the individual deletes and
            // of the nested calls are not checked.
            isSuccess = true;
        }

        return isSuccess;
    }
}
