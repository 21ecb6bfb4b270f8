/*
 * Shows a draggable button that floats above other windows, through the WindowManager. The
 * constructor inflates the button and measures it with unspecified specs to size its window, then
 * configures it as a non-focusable overlay anchored at the top left. show and hide add and remove
 * that window. The touch listener moves the window with the finger and keeps it inside the screen.
 * Because the listener never consumes events, the click listener still fires.
 */
package com.garvetro.meeting.office;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.garvetro.meeting.R;

public class FloatButton {

    Context mContext;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mLayoutParams;

    Button mButton;

    public FloatButton(final Context context, OnClickListener onClick) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mButton = (Button) inflater.inflate(R.layout.btn_back2main, null);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // With UNSPECIFIED specs the button reports its natural size, which becomes the fixed
        // window width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mButton.measure(w, h);
        int height = mButton.getMeasuredHeight();
        int width = mButton.getMeasuredWidth();
        // 弹窗的类型
        mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        // 设置弹窗的像素格式
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // 设置弹窗的标志
        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        // 设置弹窗的对齐方式
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置弹窗的宽度和高度
        mLayoutParams.width = width;
        mLayoutParams.height = height;

        mButton.setOnTouchListener(onTouchListener);
        mButton.setOnClickListener(onClick);
    }

    public void show() {
        try {
            // show can be called again while the button is visible: it removes the view first and
            // ignores the failure if the view was not attached.
            mWindowManager.removeView(mButton);// 保证重复添加时候不出错
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mWindowManager.addView(mButton, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Removing a view that is not attached is caught, so calling hide twice does nothing
            // harmful.
            mWindowManager.removeView(mButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    OnTouchListener onTouchListener = new OnTouchListener() {

        private int lastX;
        private int lastY;

        private int screenWidth;
        private int screenHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // The screen size is read at the start of each gesture, so a rotation between
                // drags is reflected in the clamping.
                screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are measured in raw screen coordinates relative to the previous event, so
                // each step adds only the latest delta to the window position.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int left = mLayoutParams.x + dx;
                int top = mLayoutParams.y + dy;
                int right = left + v.getWidth();
                int bottom = top + v.getHeight();

                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                // Example: on a 1080 px wide screen, a 200 px button with left 950 gives right
                // 1150, which is clamped to 1080, so left becomes 880.
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }
                // the window's x and y take the clamped left and top
                // values
                mLayoutParams.x = left;
                mLayoutParams.y = top;
                mWindowManager.updateViewLayout(mButton, mLayoutParams);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                v.postInvalidate();
                break;
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // runs on a tap.
            return false;
        }
    };
}
