// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which is not served: the view
// holder under the package name of the library's later versions, the same holder as
// com.chad.library.adapter.base.BaseViewHolder.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
