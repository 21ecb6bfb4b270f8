/*
 * Binds FileInfo.ItemInfo rows that each show a name, a new-item badge, an icon and a send button.
 * Items of type A are treated as documents: the icon comes from a note file, a cached or
 * downloaded image thumbnail, or the name's extension. Every other type gets the folder icon and
 * no send button. The constructor points an AsyncLoader and a FileManager at one per-meeting cache
 * directory. convert checks that directory before setImageToView starts a download. Screen size,
 * read once, sets the thumbnail scale.
 */
package com.garvetro.meeting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.AsyncLoader;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;
import com.test.BitmapUtil;
import com.test.DensityUtil;
import com.test.FileManager;

import java.util.List;
import java.util.Locale;

public class FileExplorerAdapter extends BaseQuickAdapter<FileInfo.ItemInfo, FileExplorerAdapter.FileViewHolder> {

    Context context;
    AsyncLoader mAsyncLoader;
    FileManager mFileManager;

    /**
     * Screen width and height captured at construction; thumbnails are scaled with targets of a
     * tenth of each.
     */
    int window_width;
    int window_height;

    public FileExplorerAdapter(int layoutResId, Context context, @Nullable List<FileInfo.ItemInfo> data) {
        super(layoutResId, data);
        this.context = context;
        // Both helpers use doc_cache plus AppConfig.MEETING_ID, read once here, so they share one
        // directory and a later MEETING_ID change is not seen by this adapter.
        mAsyncLoader = new AsyncLoader(context, context.getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        mFileManager = new FileManager(context, context.getString(R.string.doc_cache) + AppConfig.MEETING_ID);

        window_width = DensityUtil.getScreenWidth(context);
        window_height = DensityUtil.getScreenHeight(context);

    }


    @Override
    protected void convert(FileViewHolder helper, FileInfo.ItemInfo item) {
        TextView tvName = helper.tvName;
        TextView tvNewCount = helper.tvNewCount;
        ImageView imgIcon = helper.imgIcon;
        Button btnSend = helper.btnSend;
        imgIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvNewCount.setTag(item);

        // type and pushTime are used outside the try below, so they must be non-null for every
        // item.
        String item_name = item.name;
        tvName.setText(item_name);
        // Only type F with a non-empty pushTime gets the time appended; name "a" with pushTime
        // "10:00" reads "a(推送时间:10:00)".
        if (item.type.equals("F") && !item.pushTime.equals("")) {
            tvName.setText(item.name + "(推送时间:" + item.pushTime + ")");
        }
        // The badge shows the fixed text 新 for type A and the number for type F. It is hidden for
        // a count of zero or less, or for any other type. These checks are case-sensitive.
        if (item.newCount > 0 && item.type.equals("A")) {
            tvNewCount.setVisibility(View.VISIBLE);
            tvNewCount.setText("新");
        } else if (item.newCount > 0 && item.type.equals("F")) {
            tvNewCount.setVisibility(View.VISIBLE);
            tvNewCount.setText(item.newCount + "");
        } else {
            tvNewCount.setVisibility(View.GONE);
        }

        // Rows are recycled, so the button is made visible again for mailable items.
        if (!item.mailable){
            btnSend.setVisibility(View.GONE);
        } else {
            btnSend.setVisibility(View.VISIBLE);
        }

        try {
            // Case-insensitive here, so type "a" gets document icons even though the badge and
            // push-time checks above did not match it.
            if (item.type.equalsIgnoreCase("A")) {
                // An existing note file for this md5 and name takes priority over every
                // extension-based icon.
                String noteFile = AppConfig.getNoteFileName(item.md5, item.name);
                if (mFileManager.fileExists(noteFile)) {
                    imgIcon.setImageResource(R.drawable.ic_pdf_note);
                } else {
                    // A name with no dot sets no icon in this branch.
                    if (item.name.lastIndexOf(".") != -1) {
                        // The extension is the text after the last dot, lowercased; "Plan.JPG"
                        // gives "jpg".
                        String fileExt = item.name.substring(item.name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
                        DocType.getFileIcon(fileExt);
                        if (DocType.isPhotoType(fileExt)) {
                            // The local copy is shown only if it exists and its MD5 equals
                            // item.md5. A missing or stale copy falls back to downloading the path
                            // with fileType=P, using avatar_default_big as both placeholder and
                            // failure image.
                            if (mFileManager.fileExists(item.name) &&
                                    mFileManager.getMd5(item.name).equals(item.md5)) {
                                imgIcon.setImageBitmap(BitmapUtil.decodeFile(mFileManager.getDirectory()
                                        + item.name));
                            } else {
                                setImageToView(imgIcon,
                                        AppConfig.getDownLoadFileUrl(item.path) + "&fileType=P",
                                        item.name,
                                        R.drawable.avatar_default_big,
                                        R.drawable.avatar_default_big);
                            }
                        } else {
                            // These checks call endsWith on the full name as given, not on the
                            // lowercased fileExt, so "Report.PDF" matches none of them and gets
                            // ic_file_unknown.
                            if (item_name.endsWith("pdf")) {
                                imgIcon.setImageResource(R.drawable.ic_file_pdf);
                            } else if (item_name.endsWith("docx") || item_name.endsWith("doc")) {
                                imgIcon.setImageResource(R.drawable.ic_file_word);
                            } else if (item_name.endsWith("ppt") || item_name.endsWith("pptx")) {
                                imgIcon.setImageResource(R.drawable.ic_file_ppt);
                            } else if (item_name.endsWith("word") || item_name.endsWith("txt")) {
                                imgIcon.setImageResource(R.drawable.ic_file_word);
                            } else if (item_name.endsWith("jpg") || item_name.endsWith("png")
                                    || item_name.endsWith("jpeg") || item_name.endsWith("jfif")
                                    || item_name.endsWith("tif") || item_name.endsWith("tiff")) {
                                imgIcon.setImageResource(R.drawable.ic_file_image);
                            } else if (item_name.endsWith("xlsx") || item_name.endsWith("xls")) {
                                imgIcon.setImageResource(R.drawable.ic_file_excel);
                            } else if (item_name.endsWith("mp4") || item_name.endsWith("mp3")
                                    || item_name.endsWith("wav")) {
                                imgIcon.setImageResource(R.drawable.ic_file_media);
                            } else {
                                imgIcon.setImageResource(R.drawable.ic_file_unknown);
                            }
                        }
                    }
                }
                // Only document rows get the item as the send button's tag, and an exception
                // earlier in this block skips it.
                btnSend.setTag(item);
            } else {
                // Non-document rows hide the send button even when mailable, overriding the
                // visibility set above.
                btnSend.setVisibility(View.GONE);
                imgIcon.setImageResource(R.drawable.ic_folder_open);
            }
        } catch (Exception e) {
            // Any exception, such as a null md5 or name, is printed and the row keeps whatever
            // icon was already set.
            e.printStackTrace();
        }
        // This runs after the visibility checks above; folders keep the count set there.
        if (!item.type.equals("F")) {
            tvNewCount.setText("新");
        }

    }

    /**
     * The loader's return value is shown at once when non-null; the listener handles the result it
     * is called with.
     */
    private void setImageToView(final ImageView view, String url, final String filename,
                                final int resFailed, int resDefault) {
        Bitmap bitmap = mAsyncLoader.downloadBitmapFromURL(url, view, filename
                , new AsyncLoader.ImageDownloadListener() {
            @Override
            public void onFinish(String tag, Bitmap result, ImageView view) {
                if (result != null) {
                    // Scaled with targets of a tenth of the screen each way, 108 and 192 on a
                    // 1080x1920 screen.
                    view.setImageBitmap(BitmapUtil.scaleBitmap(result, window_width / 10, window_height / 10));
                } else {
                    view.setImageResource(resFailed);
                }
            }
        });
        // A non-null return uses the same scaling; null shows resDefault until the listener sets
        // the result or resFailed.
        if (bitmap != null) {
            view.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, window_width / 10, window_height / 10));
        } else {
            view.setImageResource(resDefault);
        }
    }


    /**
     * Finds the row's four views once when the holder is created, so convert only reads fields.
     */
    class FileViewHolder extends BaseViewHolder {

        TextView tvName;
        TextView tvNewCount;
        ImageView imgIcon;
        Button btnSend;

        public FileViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.item_common_name);
            tvNewCount = view.findViewById(R.id.item_common_new_count);
            imgIcon = view.findViewById(R.id.item_common_icon);
            btnSend = view.findViewById(R.id.item_common_send);
        }
    }
}
