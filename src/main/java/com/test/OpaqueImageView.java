/*
 * An ImageView that always reports itself opaque, so the view system can skip drawing what lies
 * behind it.
 */
package com.test;

import android.content.Context;
import android.widget.ImageView;

public class OpaqueImageView extends ImageView {
    public OpaqueImageView(Context context) {
        super(context);
    }

    @Override public boolean isOpaque() {
        return true;
    }
}
