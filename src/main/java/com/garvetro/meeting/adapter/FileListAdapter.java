/*
 * Binds FileInfo.ItemInfo rows into either a list or a grid layout, picked for the whole adapter
 * by showListMode, which getDefItemViewType turns into TYPE_LIST or TYPE_GIRD and
 * onCreateDefViewHolder turns into an inflated layout. convert fills the name, two optional
 * description lines, a new-item badge and an icon chosen from the item type and file extension.
 * The FileManager built in the constructor is used only for PDF rows, to choose between two
 * document icons. setShowListMode only changes the flag, so the caller must refresh the adapter
 * before the other layout appears.
 */
package com.garvetro.meeting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alderio.common.helper.FileManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.DocType;
import com.garvetro.meeting.info.FileInfo;

import java.util.ArrayList;

/**
 * 通用文件适配器
 */
public class FileListAdapter extends BaseQuickAdapter<FileInfo.ItemInfo, BaseViewHolder> {
    private FileManager mFileManager;
    /**
     * True by default, so rows use the list layout until setShowListMode(false) is called.
     */
    private boolean showListMode = true;

    public void setShowListMode(boolean showListMode) {
        this.showListMode = showListMode;
    }

    public static final int TYPE_LIST = 0;
    public static final int TYPE_GIRD = 1;

    public FileListAdapter(Context context) {
        // item_common_list is handed to the base class, but onCreateDefViewHolder inflates the
        // views itself, so this id does not decide the layout.
        super(R.layout.item_common_list, new ArrayList<FileInfo.ItemInfo>());
        // Built with the doc_cache string resource; convert checks PDF note files through it.
        mFileManager = new FileManager(context, context.getString(R.string.doc_cache));
    }

    @Override
    protected int getDefItemViewType(int position) {
        return showListMode ? TYPE_LIST : TYPE_GIRD;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo.ItemInfo item) {
        helper.setText(R.id.item_common_desc, item.name);
        helper.setText(R.id.item_common_desc_other, item.otherDes);
        helper.setText(R.id.item_common_desc_other2, item.otherDes2);

        // Type "A" rows show the fixed marker 新, while "F" rows show the count itself. Both
        // branches make the badge visible.
        if (item.newCount > 0 && item.type.equals("A")) {
            helper.setText(R.id.item_common_new_count, "新");
            helper.setVisible(R.id.item_common_new_count, true);
        } else if (item.newCount > 0 && item.type.equals("F")) {
            helper.setText(R.id.item_common_new_count, item.newCount + "");
            helper.setVisible(R.id.item_common_new_count, true);
        } else {
            helper.setVisible(R.id.item_common_new_count, false);
        }
        // GONE rather than invisible, so an empty description takes no space. The else branch has
        // to show the view again because a recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(item.otherDes)) {
            helper.getView(R.id.item_common_desc_other).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.item_common_desc_other, true);
        }
        if (TextUtils.isEmpty(item.otherDes2)) {
            helper.getView(R.id.item_common_desc_other2).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.item_common_desc_other2, true);
        }

        // Failures here are only logged, so a row whose icon step throws keeps whatever icon its
        // recycled view last showed.
        try {
            //格式 F(folder)/A(file)
            if (item.type.equalsIgnoreCase("A") && item.name.lastIndexOf(".") != -1) {
                String fileType = item.name.substring(item.name.lastIndexOf(".") + 1);
                if (fileType.replace(".", "").equalsIgnoreCase("pdf")) {
                    // The PDF icon shows whether the note file named by
                    // AppConfig.getNoteFileName(md5, name) is present in mFileManager.
                    String pdfFile = AppConfig.getNoteFileName(item.md5, item.name);
                    helper.setImageResource(R.id.item_common_icon, mFileManager.isFileExist(pdfFile) ? R.drawable.icon_document_modify : R.drawable.icon_document);
                } else if (DocType.isPhotoType(fileType)) {
                    String fileName = AppConfig.ATTACHMENT_THUMB_PHOTO_NAME_PREFIX + item.name;
                    ImageView imageView = helper.getView(R.id.item_common_icon);
                    // Glide loads the thumbnail path made by putting
                    // ATTACHMENT_THUMB_PHOTO_NAME_PREFIX before the item name.
                    Glide.with(imageView).load(fileName).into(imageView);
                } else {
                    helper.setImageResource(R.id.item_common_icon, DocType.getFileIcon(fileType));
                }
            } else {
                helper.setImageResource(R.id.item_common_icon, R.drawable.icon_folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getDefItemViewType; any value other than TYPE_LIST inflates the grid
        // layout.
        View view;
        if (viewType == TYPE_LIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_grid, parent, false);
        }
        return new BaseViewHolder(view);
    }
}
