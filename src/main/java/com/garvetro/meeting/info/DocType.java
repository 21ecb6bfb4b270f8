/*
 * Maps a file extension to a list icon id through a static table filled once at class load, and
 * tells whether an extension is a photo type. Callers may pass the extension with or without dots,
 * because every dot is stripped before the lookup. The same static block also fills a private
 * extension-to-MIME-type map.
 */
package com.garvetro.meeting.info;

import com.garvetro.meeting.R;

import java.util.HashMap;

public class DocType
{
    /**
     * Keys are lowercase extensions without a dot. Lookups are case-sensitive, so "PDF" finds no
     * entry and gets the document icon.
     */
    private static HashMap<String, Integer> type = new HashMap<String, Integer>();
    private static HashMap<String, String> mime;
    
    static
    {
        // The empty key maps to the folder icon. An empty argument, or one made only of dots,
        // becomes "" after stripping and lands here.
        type.put("", R.drawable.icon_folder);
        type.put("doc", R.drawable.icon_document);
        type.put("docx", R.drawable.icon_document);
        type.put("css", R.drawable.icon_document);
        type.put("eps", R.drawable.icon_document);
        type.put("txt", R.drawable.icon_document);
        type.put("html", R.drawable.icon_document);
        type.put("htm", R.drawable.icon_document);
        type.put("xps", R.drawable.icon_document);
        type.put("cbz", R.drawable.icon_document);
        type.put("ind", R.drawable.icon_document);
        
        type.put("fla", R.drawable.icon_media);
        type.put("gif", R.drawable.icon_media);
        type.put("jpg", R.drawable.icon_media);
        type.put("jpeg", R.drawable.icon_media);
        type.put("jfif", R.drawable.icon_media);
        type.put("tif", R.drawable.icon_media);
        type.put("tiff", R.drawable.icon_media);
        type.put("png", R.drawable.icon_media);
        type.put("mp4", R.drawable.icon_media);
        type.put("mpg", R.drawable.icon_media);
        type.put("mov", R.drawable.icon_media);
        type.put("mp3", R.drawable.icon_media);
        type.put("wav", R.drawable.icon_media);
        type.put("zip", R.drawable.icon_media);
        
        type.put("pdf", R.drawable.icon_document);
        type.put("php", R.drawable.icon_document);
        type.put("ppt", R.drawable.icon_document);
        type.put("pptx", R.drawable.icon_document);
        type.put("xls", R.drawable.icon_document);
        type.put("xlsx", R.drawable.icon_document);
        
        // Keyed the same way as the icon table. "mht", "chm" and "rtf" have MIME entries here but
        // no icon entry.
        mime = new HashMap<String, String>();
        mime.put("doc", "application/vnd.ms-word");
        mime.put("docx",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mime.put("xls", "application/vnd.ms-excel");
        mime.put("xlsx",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mime.put("ppt", "application/vnd.ms-powerpoint");
        mime.put("pptx",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mime.put("txt", "text/plain");
        mime.put("html", "text/html");
        mime.put("htm", "text/html");
        mime.put("mht", "message/rfc822");
        mime.put("chm", "application/vnd.lanrobex-chm");
        mime.put("pdf", "application/pdf");
        mime.put("rtf", "application/rtf");
    }
    
    public static int getFileIcon(String file)
    {
        // String.replace removes every dot, not just a leading one. For example ".tar.gz" becomes
        // "targz", finds no entry and gets the document icon. A null argument throws
        // NullPointerException.
        String filetype = file.replace(".", "");
        int icon;
        if (type.containsKey(filetype))
            icon = type.get(filetype);
        else
            icon = R.drawable.icon_document;
        return icon;
    }
    
    /**
     * Only jpg, jpeg, gif and png count as photos. This is a narrower set than those mapped to the
     * media icon: tif and mp4, for example, get the media icon but return false here.
     */
    public static boolean isPhotoType(String file)
    {
        String filetype = file.replace(".", "");
        return (filetype.equals("jpg") || filetype.equals("jpeg")
            || filetype.equals("gif") || filetype.equals("png"));
    }
}
