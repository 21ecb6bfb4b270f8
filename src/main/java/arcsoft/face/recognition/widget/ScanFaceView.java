/*
 * Draws a translucent black mask over the whole view, leaving a face-shaped hole outlined by a
 * green stroke. The hole's edge is made of two quadratic curves per side, from a chin point up to
 * a forehead point, with the right side mirroring the left across the vertical centre line. All
 * points are fractions of the width and height that onMeasure stores, so onDraw depends on a
 * measure pass having run first and the shape scales with the view.
 */
package arcsoft.face.recognition.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.test.DensityUtil;

public class ScanFaceView extends View {

    private int defaultWidth = 200;
    private int defaultHeight = 400;
    /**
     * Left-side curve points as fractions of width and height: the chin curve bends toward (0.2,
     * 0.76) and ends at (0.265, 0.34), then the forehead curve bends toward (0.318, 0.18) and ends
     * at the face top (0.5, 0.17).
     */
    private float LEFI_FACE_CHEEK_X = 0.2f;
    private float LEFI_FACE_CHEEK_Y = 0.76f;
    private float LEFI_FACE_CHEEK_END_X = 0.265f;
    private float LEFI_FACE_CHEEK_END_Y = 0.34f;
    private float LEFI_FACE_FOREHEAD_X = 0.318f;
    private float LEFI_FACE_FOREHEAD_Y = 0.18f;
    private float FACE_START_X = 0.5f;
    private float FACE_START_Y = 0.8f;
    private float FACE_END_X = 0.5f;
    private float FACE_END_Y = 0.17f;
    /**
     * Right points are mirrored once when the field is set (x = 1 - left x, same y), e.g. 1 - 0.2
     * = 0.8; changing a left field later does not update these.
     */
    private float RIGHT_FACE_CHEEK_X = 1 - LEFI_FACE_CHEEK_X;
    private float RIGHT_FACE_CHEEK_Y = LEFI_FACE_CHEEK_Y;
    private float RIGHT_FACE_FOREHEAD_X = 1 - LEFI_FACE_FOREHEAD_X;
    private float RIGHT_FACE_FOREHEAD_Y = LEFI_FACE_FOREHEAD_Y;
    private float RIGHT_FACE_CHEEK_END_X = 1 - LEFI_FACE_CHEEK_END_X;
    private float RIGHT_FACE_CHEEK_END_Y = LEFI_FACE_CHEEK_END_Y;


    public ScanFaceView(Context context) {
        this(context, null);
    }

    public ScanFaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    Paint bgPaint;
    Paint facePaint;

    /**
     * Alpha 100 of 255 makes the black mask partly see-through; the face stroke is 5dp wide.
     */
    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setStrokeWidth(DensityUtil.dp2px(getContext(),5.0f));
        bgPaint.setStrokeWidth(DensityUtil.dp2px(getContext(),5.0f));
        facePaint.setColor(Color.parseColor("#31ac49"));
        facePaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.parseColor("#000000"));
        bgPaint.setAlpha(100);
    }

    /**
     * The measured size: the spec's size under EXACTLY, at most 200x400 under AT_MOST, and 200x400
     * under UNSPECIFIED.
     */
    private int width, height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by setMeasuredDimension below, e.g. AT_MOST 300 gives
        // 200 and AT_MOST 150 gives 150.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int wieghtSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            width = wieghtSize > defaultWidth ? defaultWidth : wieghtSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = wieghtSize;
        } else {
            width = defaultWidth;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = heightSize > defaultHeight ? defaultHeight : heightSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultHeight;
        }
        // the view is as large as the area it shades
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Left mask: down the left edge, along the bottom to the middle, up to the chin, along the
        // left face curves to the face top, up to the top middle and back. Width / 2 is integer
        // division, so a width of 201 gives 100 while the chin x is 100.5.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, height);
        path.lineTo(width / 2, height);
        path.lineTo(width * FACE_START_X, height * FACE_START_Y);
        path.quadTo(width * LEFI_FACE_CHEEK_X, height * LEFI_FACE_CHEEK_Y, width * LEFI_FACE_CHEEK_END_X, height * LEFI_FACE_CHEEK_END_Y);
        path.quadTo(width * LEFI_FACE_FOREHEAD_X, height * LEFI_FACE_FOREHEAD_Y, width * FACE_END_X, height * FACE_END_Y);
        path.lineTo(width / 2, 0);
        path.lineTo(0, 0);

        // Same shape as the left mask, mirrored to the right edge using the mirrored points.
        Path r_path = new Path();
        r_path.moveTo(width, 0);
        r_path.lineTo(width, height);
        r_path.lineTo(width / 2, height);
        r_path.lineTo(width * FACE_START_X, height * FACE_START_Y);
        r_path.quadTo(width * RIGHT_FACE_CHEEK_X, height * RIGHT_FACE_CHEEK_Y, width * RIGHT_FACE_CHEEK_END_X, height * RIGHT_FACE_CHEEK_END_Y);
        r_path.quadTo(width * RIGHT_FACE_FOREHEAD_X, height * RIGHT_FACE_FOREHEAD_Y, width * FACE_END_X, height * FACE_END_Y);
        r_path.lineTo(width / 2, 0);
        r_path.lineTo(width, 0);

        Path cheek_path = new Path();
        cheek_path.moveTo(width * FACE_START_X, height * FACE_START_Y);
        cheek_path.quadTo(width * LEFI_FACE_CHEEK_X, height * LEFI_FACE_CHEEK_Y, width * LEFI_FACE_CHEEK_END_X, height * LEFI_FACE_CHEEK_END_Y);
        cheek_path.quadTo(width * LEFI_FACE_FOREHEAD_X, height * LEFI_FACE_FOREHEAD_Y, width * FACE_END_X, height * FACE_END_Y);
        // moveTo starts the right half at the chin again, so the two outline halves are not joined
        // by a line from the face top.
        cheek_path.moveTo(width * FACE_START_X, height * FACE_START_Y);
        cheek_path.quadTo(width * RIGHT_FACE_CHEEK_X, height * RIGHT_FACE_CHEEK_Y, width * RIGHT_FACE_CHEEK_END_X, height * RIGHT_FACE_CHEEK_END_Y);
        cheek_path.quadTo(width * RIGHT_FACE_FOREHEAD_X, height * RIGHT_FACE_FOREHEAD_Y, width * FACE_END_X, height * FACE_END_Y);
        // Masks go first so the green outline is drawn over their inner edge.
        canvas.drawPath(path, bgPaint);
        canvas.drawPath(r_path, bgPaint);
        canvas.drawPath(cheek_path, facePaint);
    }
}
