/*
 * Draws a name label for each meeting seat over a zoomable PhotoView background. Seat offsets are
 * pixels in the original seat image, whose size comes from setSeatOriginImgSize. Each offset is
 * rescaled to the drawable's intrinsic size and mapped through the current image matrix, so labels
 * follow zoom and pan. One inflated TextView is reused as a stamp that is measured, drawn into a
 * new bitmap and copied onto the canvas for each seat. The switch methods step between PhotoView's
 * minimum, medium and maximum scales.
 */
package com.garvetro.meeting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.MeetingSeatInfo;
import com.test.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SeatView extends PhotoView {
private List<MeetingSeatInfo> data;
private Bitmap bgBitmap;
private String imgUrl;
private Paint bitmapPaint;
private int bgOriginWidth;
private int bgOriginHeight;
/**
 * Never added to the view hierarchy; drawPeople measures and lays it out by hand for each seat.
 */
private TextView content;
/**
 * Starts at 0 and changes only in switchNextScale and switchPreScale, not through pinch or
 * double-tap zoom.
 */
private float currentScale;
private int textSize;
private int nameSizewidth;
private int nameSizeHeight;

    public SeatView(Context context) {
        this(context, null);
    }

    public SeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        content = (TextView) inflater.inflate(R.layout.seat_text_view, null, false);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        nameSizewidth = DensityUtil.dp2px(context, 55);
        nameSizeHeight = DensityUtil.dp2px(context, 35);
    }



    private void initView() {
        data = new ArrayList<>();
        bitmapPaint = new Paint();
        bitmapPaint.setStrokeWidth(10);
    }

    private void drawPeople(MeetingSeatInfo info, Canvas canvas) {
        int x = info.getOffsetX();
        int y = info.getOffsetY();
        // An AT_MOST spec with a very large bound lets the label take its natural text size.
        int w = View.MeasureSpec.makeMeasureSpec(500000, MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(500000, MeasureSpec.AT_MOST);

        content.setText(info.getEmployeeName());
        // Enabled is set before measuring, so any state-based styling in seat_text_view shows
        // whether the person has signed.
        if (info.isIsSigned()) {
            content.setEnabled(true);
        }else {
            content.setEnabled(false);
        }
        content.measure(w, h);
        int cW = content.getMeasuredWidth();
        int cH = content.getMeasuredHeight();

        // 将原图坐标换算为当前视图坐标
        float[] img = {((float)x / bgOriginWidth) * getDrawable().getIntrinsicWidth(), ((float)y / bgOriginHeight) * getDrawable().getIntrinsicHeight()};
        // Example: origin width 2000 and intrinsic width 1000 turn offset 500 into 250, and a
        // matrix with scale 2 and no translation maps that to view x 500.
        getImageMatrix().mapPoints(img);
        float imgX = img[0];
        float imgY = img[1];

        content.layout(0, 0, cW, cH);
        Bitmap bitmap = Bitmap.createBitmap(content.getMeasuredWidth(), content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas2 = new Canvas(bitmap);

        content.draw(canvas2);
        // The mapped point becomes the label's top-left corner; a new bitmap is made for each seat
        // on every draw.
        canvas.drawBitmap(bitmap, imgX, imgY, bitmapPaint);
    }

    /**
     * Replaces the earlier seats with a copy of the given list and redraws; a null list throws
     * from addAll.
     */
    public void setSeats(List<MeetingSeatInfo> seats) {
        data.clear();
        data.addAll(seats);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning while the origin size is unset keeps drawPeople from dividing by zero.
        if (getDrawable() == null || bgOriginWidth <= 0 || bgOriginHeight <= 0) {
            return;
        }
        for (MeetingSeatInfo info : data) {
            drawPeople(info, canvas);
        }
    }

    public void setSeatOriginImgSize(int w, int h) {
        bgOriginHeight = h;
        bgOriginWidth = w;
    }

    public boolean isHaveNextScaleSize() {
        float scale = getScale();
        if (scale < SeatView.this.getMaximumScale()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starting from 0, the first call sets medium, the second maximum, and later calls stay at
     * maximum; the result tells whether maximum is reached.
     */
    public boolean switchNextScale() {
        if (currentScale <= SeatView.this.getMinimumScale()) {
            currentScale = SeatView.this.getMediumScale();
            SeatView.this.setScale(currentScale);
        } else if (currentScale <= SeatView.this.getMediumScale()) {
            currentScale = SeatView.this.getMaximumScale();
            SeatView.this.setScale(currentScale);
        }
        return currentScale == SeatView.this.getMaximumScale();
    }

    public boolean isHavePreScaleSize() {
        float scale = getScale();
        if (scale > SeatView.this.getMinimumScale()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * From maximum this goes to medium and then to minimum; at or below medium it always lands on
     * minimum and returns true.
     */
    public boolean switchPreScale() {
        if (currentScale <= SeatView.this.getMediumScale()) {
            currentScale = SeatView.this.getMinimumScale();
            SeatView.this.setScale(currentScale);
        } else if (currentScale <= SeatView.this.getMaximumScale()) {
            currentScale = SeatView.this.getMediumScale();
            SeatView.this.setScale(currentScale);
        }
        return currentScale == SeatView.this.getMinimumScale();
    }
}
