/*
 * Stacks a full-size TextureView under a full-size ImageView whose background is the face-frame
 * drawable, so anything rendered into the preview shows through behind the overlay. Every
 * constructor ends in init, because the one- and two-argument forms chain into the three-argument
 * one. Callers reach the TextureView through getPreviewView and render into it; the overlay is not
 * exposed.
 */
package com.garvetro.meeting.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvetro.meeting.R;

public class FaceScanView extends FrameLayout {

    private Context mContext;

    private TextureView previewView;
    private ImageView ivFaceFg;

    public FaceScanView(@NonNull Context context) {
        this(context, null);
    }

    public FaceScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewView = new TextureView(mContext);
        ivFaceFg = new ImageView(mContext);
        ivFaceFg.setBackground(mContext.getDrawable(R.drawable.ic_face_bg));
        // The order of addView sets the drawing order: the preview is added first, so the
        // ImageView added next draws above it.
        addView(previewView, lp);
        addView(ivFaceFg, lp);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
    }

    public TextureView getPreviewView() {
        return previewView;
    }
}
