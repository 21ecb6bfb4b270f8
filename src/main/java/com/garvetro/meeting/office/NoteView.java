/*
 * A SurfaceView whiteboard that, on a master device, records finger strokes and sends them over
 * the push connection, and on a viewing device replays strokes received as JSON. Both roles draw
 * into one shared Path, which redraw repaints in full over white. Local touches extend the Path
 * and append point records to sbPoints. A touch-down, or a one-second Rx timer, wraps the pending
 * records into a "Path {"data":[...]}" message for PushService. Text passed to receiveJson goes
 * into a queue; a thread started in surfaceCreated parses each entry with Gson and replays it as
 * moveTo and lineTo calls.
 */
package com.garvetro.meeting.office;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.test.DensityUtil;
import alderio.common.helper.MyLog;

import com.google.gson.Gson;
import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.PathInfo;
import com.garvetro.meeting.service.PushService;
import com.garvetro.socket.message.data.json.ServerBroadCast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class NoteView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable {

    /**
     * Coordinate pair added to points for every MOVE event; getPoints exposes that list.
     */
    class TestPoint {
        public float x;
        public float y;

        public TestPoint(float x, float y){
            this.x = x;
            this.y = y;
        }
    }

    private float mDefaultWidth = 500f;
    private float mDefaultHeight = 400f;
    private Paint drawLinePaint;
    /**
     * Holds every stroke, local or replayed; nothing here resets it, so each redraw repaints all
     * strokes so far.
     */
    private Path currentPath;
    private float mWidth;
    private float mHeight;
    private Gson gson;
    private Disposable timingDsposable;

    private List<TestPoint> points = new ArrayList<>();

    private static final String DOWN_INTERNAL_FLAG = "DOWN";
    /**
     * sbPoints is reset to exactly this prefix after each upload, so a length above the prefix
     * length means points are pending.
     */
    public static final String BUFFER_HEAD = "{\"data\":[";
    private StringBuffer sbPoints = new StringBuffer(BUFFER_HEAD);
    private int sbPointsLength = 0;

    private static final long UPLOAD_INTERVAL = 1;

    /**
     * A ConcurrentLinkedQueue lets receiveJson offer and the replay thread poll without extra
     * locking.
     */
    private Queue<String> jsonQueue = new ConcurrentLinkedQueue<String>();

    /**
     * run keeps looping only while this field names the running thread; volatile makes the null
     * written by surfaceDestroyed visible to that thread, so the loop ends.
     */
    private volatile Thread replayThread;

    /**
     * Written as the "t" field of each point and matched again in run: 0 starts a subpath, 1
     * extends it.
     */
    public static final int EVENT_DOWN = 0;
    public static final int EVENT_MOVE = 1;

    private String TAGs = "NoteView";

    private int MAX_BUFFER_SIZE = 100;

    public NoteView(Context context) {
        this(context, null);
    }

    public NoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gson = new Gson();
        initView();
    }

    private void initView() {
        drawLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawLinePaint.setColor(getContext().getResources().getColor(R.color.bg_main_title));
        drawLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 10));
        drawLinePaint.setStyle(Paint.Style.STROKE);
        currentPath = new Path();

        getHolder().addCallback(this);
        // Only a master device with the push link up receives touches, so viewers cannot draw
        // locally.
        if (AppConfig.getPushOnline() && AppConfig.CAN_MASTER) {
            setOnTouchListener(this);
        }
    }

    public StringBuffer getSbPointsBuffer() {
        return sbPoints;
    }

    public List<TestPoint> getPoints() {
        return points;
    }

    /**
     * Example: an AT_MOST width of 800 px is clamped to 500, while EXACTLY 800 stays 800. An
     * UNSPECIFIED width leaves mWidth at its earlier value, 0 on the first pass; an UNSPECIFIED
     * height takes the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST){
            mWidth = (widthSize > mDefaultWidth) ? mDefaultWidth : widthSize;
        }else if (widthMode == MeasureSpec.EXACTLY){
            mWidth = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST){
            mHeight = (heightSize > mDefaultHeight) ? mDefaultHeight : heightSize;
        }else if (heightMode == MeasureSpec.EXACTLY){
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = heightSize;
        }

        setMeasuredDimension((int) mWidth, (int) mHeight);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw();
        // A viewing device starts the replay thread; it loops until the surface is destroyed.
        if (AppConfig.getPushOnline() && !AppConfig.CAN_MASTER) {
            replayThread = new Thread(this);
            replayThread.start();
        }

        // Disposing any earlier timer first keeps a re-created surface from running two upload
        // intervals at once.
        stopTiming();
        timing();
    }

    /**
     * Fires every UPLOAD_INTERVAL seconds on the main thread; the Disposable is kept in
     * onSubscribe so stopTiming can cancel it. MOVE points gathered between ticks are sent from
     * here.
     */
    private void timing(){
        Observable.interval(UPLOAD_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())  //在主线程工作
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timingDsposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (sbPoints.length() > BUFFER_HEAD.length()) {
                            uploadPoint();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void stopTiming() {

        if (timingDsposable != null && !timingDsposable.isDisposed()) {
            timingDsposable.dispose();
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        replayThread = null;
    }

    /**
     * Always returns true so the view keeps getting the rest of the gesture; actions other than
     * DOWN and MOVE, such as UP, change nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                currentPath.moveTo(x, y);
                append(x, y, EVENT_DOWN);
                // A touch-down sends at once, carrying any MOVE points still buffered from the
                // previous stroke ahead of the new DOWN point.
                uploadPoint();
                redraw();
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                points.add(new TestPoint(x, y));
                append(x, y, EVENT_MOVE);
                sbPointsLength ++;
                redraw();
                break;
        }

        return true;
    }

    /**
     * Writes one JSON object with a trailing comma; e.g. append(3.5f, 4.0f, EVENT_MOVE) adds
     * {"x":3.5,"y":4.0,"t":1}, and setupJson later strips the last comma.
     */
    private void append(float x, float y, int eventType) {
        sbPoints.append("{\"x\":").append(x).append(",")
                .append("\"y\":").append(y).append(",\"t\":").append(eventType).append("},");
    }

    /**
     * Without a push client nothing is sent, and the buffer keeps growing until a later call finds
     * one.
     */
    private void uploadPoint() {
        if (PushService.mPushClient != null) {
            ServerBroadCast data = new ServerBroadCast();
            data.setBroadCastMsg(setupJson());
            PushService.mPushClient.addToWriteTask(data);
            // Must follow setupJson, which closes the array and adds the "Path " prefix in place;
            // this clears all of it back to the bare header.
            sbPoints.delete(0, sbPoints.length()).append(BUFFER_HEAD);
        }
    }

    /**
     * Example: {"data":[{"x":1.0,"y":2.0,"t":0}, becomes Path {"data":[{"x":1.0,"y":2.0,"t":0}]},
     * and a buffer holding only the header gives Path {"data":[]}.
     */
    private String setupJson() {
        if (sbPoints.toString().endsWith(",")) {
            sbPoints.deleteCharAt(sbPoints.length() - 1);
        }
        sbPoints.append("]}").insert(0, "Path ");
        MyLog.d(TAGs, "setupJson: " + sbPoints.toString());
        return sbPoints.toString();
    }

    public void receiveJson(String json) {
        jsonQueue.offer(json);
    }

    /**
     * Returns true once MAX_BUFFER_SIZE MOVE events have been counted, and resets the count in the
     * same call.
     */
    private boolean canUpload() {
        boolean upload = sbPointsLength >= MAX_BUFFER_SIZE;
        if (upload) {
            sbPointsLength = 0;
        }
        return upload;
    }

    /**
     * Spins without sleeping while it is the replay thread; each message is parsed as PathInfo and
     * applied point by point.
     */
    @Override
    public void run() {
        while (Thread.currentThread() == replayThread) {
            if (jsonQueue.size() > 0) {
                String data = jsonQueue.poll();
                PathInfo pathInfo = gson.fromJson(data, PathInfo.class);
                for (PathInfo.DataBean dataBean : pathInfo.getData()) {
                    int t = dataBean.getT();
                    if (t == EVENT_DOWN) {
                        currentPath.moveTo(dataBean.getX(), dataBean.getY());
                    } else if (t == EVENT_MOVE){
                        currentPath.lineTo(dataBean.getX(), dataBean.getY());
                    }
                    // Repaints after every point, so a message with n points locks and posts the
                    // canvas n times; a point with an unknown t still triggers a repaint.
                    redraw();
                }
            }
        }
    }

    private void redraw() {
        // Can be called from the touch thread, the replay thread and surfaceCreated; it skips
        // drawing when the surface is gone.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        // The surface keeps no content between lockCanvas calls, so the background is cleared and
        // the whole path redrawn each time.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(currentPath, drawLinePaint);
        getHolder().unlockCanvasAndPost(canvas);
    }
}
