/*
 * Extracts image files from a zip archive in the roster cache directory into that same directory,
 * flattening entry paths to bare file names. Entry names are decoded as GBK. Any failure stops
 * extraction of the remaining entries and is only logged.
 */
package com.garvetro.meeting.helper;

import android.content.Context;

import com.garvetro.meeting.R;
import com.test.FileManager;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipHelper {
    /**
     * Used both as the read chunk size and as the output stream's buffer size.
     */
    private final static int buffer = 2048;

    /**
     * 解压缩包中可以作为图片格式的文件
     *
     * @param context  应用上下文
     * @param zipPath  分析的压缩文件
     */
    public static void unZip(Context context, String zipPath) {
        // The archive is resolved inside the roster cache, so zipPath is a name relative to that
        // directory.
        FileManager fileManager = new FileManager(context, context.getString(R.string.roster_cache));
        String rosterCache = fileManager.getDirectory();
        String path = fileManager.getFile(zipPath).getAbsolutePath();
        try {
            // 通过ZipFile的构造函数创建ZipFile实例
            ZipFile archive = new ZipFile(path, "GBK");
            //遍历zip包里面所有条目
            Enumeration<ZipEntry> emu = archive.getEntries();
            while (emu.hasMoreElements()) {
                byte[] data = new byte[buffer];
                // 得到zip条目实例
                ZipEntry item = emu.nextElement();
                String fileNameFilter = item.getName();
                // Dropping the folder part means entries with the same file name in different
                // folders overwrite each other; directory entries become an empty name and fail
                // the image check.
                int p = fileNameFilter.lastIndexOf("/");
                if (p > -1) {
                    fileNameFilter = fileNameFilter.substring(p + 1);
                }
                // Joined by plain concatenation, so the directory string must carry its own
                // trailing separator.
                String localFullPicPath = rosterCache + fileNameFilter;
                if (isPics(localFullPicPath)) {
                    File uncompressFile = new File(localFullPicPath);
                    // Any previous copy is removed so the extracted file always starts empty.
                    if (uncompressFile.exists()) {
                        uncompressFile.delete();
                    }
                    uncompressFile.createNewFile();
                    InputStream is = archive.getInputStream(item);
                    FileOutputStream fos = new FileOutputStream(uncompressFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, buffer);
                    int len = -1;
                    while ((len = is.read(data)) > -1) {
                        bos.write(data, 0, len);
                    }
                    bos.flush();
                    bos.close();
                    fos.close();
                    is.close();
                }
            }
            archive.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFilepath(Context context,String fileName) {
        FileManager fileManager = new FileManager(context, context.getString(R.string.roster_cache));
        return fileManager.getFile(fileName).getAbsolutePath();
    }

    /**
     * Case-sensitive suffix match, so ".JPG" or ".jpeg" names are not treated as images.
     */
    public static boolean isPics(String path) {
        return path.endsWith(".jpg") || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".png");
    }
}
