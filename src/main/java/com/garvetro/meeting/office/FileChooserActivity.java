/*
 * Routes a file to a viewer chosen from its lowercased suffix. The local path comes from the cache
 * directory for the current meeting. Images go to the image viewer. Word, Excel and PowerPoint
 * files go to the matching document activity. PDFs go to one of two viewers depending on
 * AppConfig.CAN_MASTER. Several other formats go to the Alderio PDF viewer. Anything else is
 * offered to the system with an ACTION_VIEW intent. Each intent sets FLAG_ACTIVITY_NEW_TASK so the
 * call works from a non-activity context.
 */
package com.garvetro.meeting.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.alderio.pdfviewer.AlderioPDFActivity;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.ImageViewerActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.test.FileManager;

import java.io.File;
import java.util.Locale;

/**
 * 启动文件的分配器.
 */
public class FileChooserActivity extends Activity {

    /**
     * The intent extra key under which the path is passed to the viewers; BaseDocumentActivity
     * reads the same key.
     */
    public static final String EXTRA_FILE_NAME = "FILE";

	/**
	 * Picks a viewer by the suffix of fileId; with no '.' in fileId, the suffix is empty.
	 */
	public static void open(Context context, String fileId, String fileUrl, String fileMd5) {
		int dotIndex = fileId.lastIndexOf('.');
		// The suffix keeps its dot, so "Minutes.PDF" gives ".pdf".
		String suffix = dotIndex >= 0 ? fileId.substring(dotIndex).toLowerCase(Locale.US) : "";
        // The cache folder name is the doc_cache string resource followed by the meeting id, so
        // each meeting has its own cached files.
        String fileName = new FileManager(context, context.getString(R.string.doc_cache) + AppConfig.MEETING_ID).getFile(fileId).getAbsolutePath();
		Intent intent;
		// The branches are tested in order, and the first match wins.
		if (suffix.endsWith(".jpg") || suffix.endsWith(".png") || suffix.endsWith(".bmp") || suffix.endsWith(".jpeg") || suffix.endsWith(".dib")
                || suffix.endsWith(".gif") || suffix.endsWith(".tif") || suffix.endsWith(".tiff")) {
			intent = new Intent(context, ImageViewerActivity.class);
			intent.putExtra(EXTRA_FILE_NAME, fileName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (suffix.endsWith(".doc") || suffix.endsWith(".docx")) {
			intent = new Intent(context, WordActivity.class);
			intent.putExtra(EXTRA_FILE_NAME, fileName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")) {
			intent = new Intent(context, ExcelActivity.class);
			intent.putExtra(EXTRA_FILE_NAME, fileName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (suffix.endsWith(".ppt") || suffix.endsWith(".pptx")) {
			intent = new Intent(context, PowerpointActivity.class);
			intent.putExtra(EXTRA_FILE_NAME, fileName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (!AppConfig.CAN_MASTER && suffix.endsWith(".pdf")) {//master不支持pdf文件加载就用BassyPDFActivity
            intent = new Intent(context, AlderioPDFActivity.class);
            intent.putExtra("extra_file_path", fileName);
            intent.putExtra("extra_file_name", fileId);
            intent.putExtra("extra_file_url", fileUrl);
            intent.putExtra("extra_file_md5", fileMd5);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (AppConfig.CAN_MASTER && suffix.endsWith(".pdf")) {//master支持pdf文件加载就用PDFActivity
            intent = new Intent(context, PDFActivity.class);
            intent.putExtra(EXTRA_FILE_NAME, fileId);
            intent.putExtra("extra_file_url", fileUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (suffix.endsWith(".txt") || suffix.endsWith(".xps") || suffix.endsWith(".cbz") || suffix.endsWith(".png") || suffix.endsWith(".jpe")
                || suffix.endsWith(".jpeg") || suffix.endsWith(".jpg") || suffix.endsWith(".jfif") || suffix.endsWith(".jfif-tbnl") || suffix.endsWith(".tif")
                || suffix.endsWith(".tiff")) {
            intent = new Intent(context, AlderioPDFActivity.class);
            intent.putExtra("extra_file_path", fileName);
            intent.putExtra("extra_file_name", fileId);
            intent.putExtra("extra_file_url", fileUrl);
            intent.putExtra("extra_file_md5", fileMd5);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            try {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // substring(1) removes the dot, so ".csv" is looked up as "csv". An empty suffix
                // makes substring throw, and the catch below then shows the cannot-open toast.
                String dataType = mimeTypeMap.getMimeTypeFromExtension(suffix.substring(1));

                Intent otherIntent = new Intent();
                otherIntent.setAction(Intent.ACTION_VIEW);
                otherIntent.setDataAndType(Uri.fromFile(new File(fileName)), dataType);
                otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(otherIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building or starting the intent, including no app able to
                // handle it, ends in this toast naming the suffix.
                TipHelper.showToast("无法打开后缀名为*" + suffix + "的文件类型！");
            }
		}
	}
}
