/*
 * Adapts an array of OutlineItem entries for a list view: each row shows one entry's title and
 * page, the count is the array length, and each position serves as its own item id. A row layout
 * is inflated only when no recycled view is passed in, and every getView call refills the row's
 * two text views.
 */
package cn.alderio.pdfviewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PDFDirectoryAdapter extends BaseAdapter {
    Activity mActivity;
    LayoutInflater mInflater;
    OutlineItem[] datas;

    public PDFDirectoryAdapter(Activity activity, OutlineItem[] datas) {
        this.mActivity = activity;
        this.datas = datas;
        mInflater = this.mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pdf_dircetory,viewGroup, false);
        }
        TextView tvDirectoryName = convertView.findViewById(R.id.tv_dircetory_name);
        TextView tvPage = convertView.findViewById(R.id.tv_page);
        tvDirectoryName.setText(datas[i].title);
        // Concatenating with an empty string hands setText text rather than a number.
        tvPage.setText(datas[i].page +"");
        return convertView;
    }
}
