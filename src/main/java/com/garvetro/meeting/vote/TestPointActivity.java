/*
 * Shows how many points a NoteView holds while stroke data arrives by broadcast. A receiver
 * registered in onCreate takes each DRAW_PATH intent and hands its PATH_DATA string to
 * NoteView.receiveJson. Meanwhile a ten-second RxJava interval appends a status line to a running
 * text, giving the point count and the length of the view's pending point buffer. onDestroy
 * disposes the interval and unregisters the receiver, which ends both activities started in
 * onCreate.
 */
package com.garvetro.meeting.vote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.office.NoteView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TestPointActivity extends Activity {

    TestPointReceiver receiver;
    public static final String DRAW_PATH = "DRAW_PATH";
    public static final String PATH_DATA = "PATH_DATA";

    NoteView nv;
    TextView tvResult;
    /**
     * Grows on every tick and is never reset, so the TextView shows the whole history of status
     * lines, not just the latest.
     */
    StringBuffer sbResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_point);

        sbResult = new StringBuffer();

        receiver = new TestPointReceiver();
        IntentFilter filter = new IntentFilter(DRAW_PATH);
        // Registration here is paired with unregisterReceiver in onDestroy; removing either side
        // breaks that pairing.
        registerReceiver(receiver, filter);

        nv = (NoteView) findViewById(R.id.nv);
        tvResult = (TextView) findViewById(R.id.tv_result);

        timing();
    }

    private Disposable timingDsposable;

    private void timing() {

        // interval emits 0, 1, 2… on a background scheduler, and observeOn moves onNext to the
        // main thread because it touches views; the emission with aLong = 2 reports 20 seconds.
        Observable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so stopTiming can cancel the subscription later.
                        timingDsposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sbResult.append("当前已经绘制[ ").append(aLong * 10).append(" ]秒，集合里的坐标点数为：").append(nv.getPoints().size());
                        String path = nv.getSbPointsBuffer().toString();
                        // The buffer length, and the newline, are only added when the buffer holds
                        // non-whitespace text.
                        if (path.trim().length() > 0) {
                            sbResult.append(",待上传的字符串长度为").append(path.length()).append("\n");
                        }
                        tvResult.setText(sbResult);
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
        // The null check covers a call made before onSubscribe has run, and isDisposed skips a
        // second dispose.
        if (null != timingDsposable && !timingDsposable.isDisposed()) timingDsposable.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTiming();
        unregisterReceiver(receiver);
    }


    class TestPointReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate only admits DRAW_PATH, and this check repeats that
            // test before the payload is passed to the NoteView.
            if (action.equals(DRAW_PATH)) {//绘制笔迹
                String pathData = intent.getStringExtra(PATH_DATA);
                nv.receiveJson(pathData);
            }
        }
    }


}
