/*
 * Full-screen activity that streams a video from a URL passed in its launching intent, signing the
 * request with device headers. onCreate reads the extras, shows a loading dialog and calls setup,
 * which builds a fresh MediaPlayer in loadClip and prepares it asynchronously. The prepared
 * listener sizes the seek bar, seeks to the stored position, starts playback and starts a Handler
 * loop that mirrors the playback position into the seek bar and time label. The surface callbacks
 * attach the player's display when the surface exists and release the player and close the
 * activity when it goes away. Tapping the video shows the title and control bars and schedules
 * them to hide after five seconds, and a load failure shows a dialog whose button closes the
 * player.
 */
package com.garvetro.meeting.mediaplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import alderio.common.helper.CryptHelper;
import alderio.common.helper.GetDeviceId;
import alderio.common.helper.HttpLoader;
import alderio.common.helper.MyLog;

import com.garvetro.meeting.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MeetingVideoPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{

    public static final String TAG = "MeetingVideoPlayer";

    /**
     * Intent extra keys read in onCreate: the title shown in the title bar and the media URL
     * string that loadClip parses.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URI = "extra_path";
    /**
     * Handler message codes: the hide message fires once after its delay, while the update message
     * re-posts itself to keep refreshing the seek bar.
     */
    public static final int MSG_HIDE_LAYOUT = -10009;
    public static final int MSG_UPDATE_SEEKBAR = -10010;

    private Button mBtnPlay = null;
    private TextView mTxtCurrTime = null;
    private TextView mTxtTotalTime = null;
    private TextView mTxtTitle = null;
    private SeekBar mSeekBar = null;
    private AudioManager mAudioManager = null;

    private RelativeLayout mLayoutControl;
    private RelativeLayout mLayoutTitle;

    private MediaPlayer mMediaPlayer;
    /**
     * Last known playback position in milliseconds, refreshed by the update loop and used as the
     * seek target once the player is prepared.
     */
    private int mPlayPosition = 0;
    private SurfaceView mSurfaceView;
    private ProgressDialog mLoadingDialog;

    private Uri mMediaUri;
    private String mMediaName;
    private String mMediaUrl = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Keeps the display awake for the whole time the activity is shown, so the screen does not
        // dim during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_media_player);

        mLayoutControl = (RelativeLayout)findViewById(R.id.video_contrlbar);
        mLayoutTitle   = (RelativeLayout)findViewById(R.id.video_titlebar);

        mTxtCurrTime   = (TextView)findViewById(R.id.video_playtime);
        mTxtTotalTime   = (TextView)findViewById(R.id.video_duration);
        mTxtTitle       = (TextView)findViewById(R.id.play_movie_name);
        mBtnPlay       = (Button)findViewById(R.id.video_playBtn);
        mSeekBar        = (SeekBar)findViewById(R.id.video_seekbar);
        mSurfaceView    = (SurfaceView)findViewById(R.id.meetSurfaceView);

        mMediaName	   = getIntent().getStringExtra(EXTRA_TITLE);
        mMediaUrl	= getIntent().getStringExtra(EXTRA_URI);

        mLayoutControl.setVisibility(View.VISIBLE);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage("加载中...");
        // Stays visible until play() dismisses it, which first happens in the prepared callback.
        mLoadingDialog.show();
        mTxtTitle.setText(mMediaName);
        mBtnPlay.setOnClickListener(onPlayClickListener);
        mSeekBar.setOnSeekBarChangeListener(onSeekbarChangerListener);

        mSurfaceView.getHolder().addCallback(this);
        // Push-buffer surfaces are what older Android versions require for video output; newer
        // versions ignore this setting.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mSurfaceView.setOnClickListener(onSurfaceViewClickListener);
        // setup runs inside onCreate, so mMediaPlayer already exists by the time the surface is
        // created and surfaceCreated attaches it as the display.
        setup();
        autoHideControlLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void autoHideControlLayout() {

        mLayoutControl.setVisibility(View.VISIBLE);
        mLayoutTitle.setVisibility(View.VISIBLE);

        // Dropping any pending hide before posting a new one means each tap restarts the full
        // five-second countdown instead of hiding early.
        mHandler.removeMessages(MSG_HIDE_LAYOUT);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT, 5000);
    }

    private void setup() {
        loadClip();
        try {
            // Returns at once; when preparation finishes the player calls onMediaPreparedListener.
            // If setDataSource failed in loadClip, this call throws and the code 2 dialog is
            // shown.
            mMediaPlayer.prepareAsync();

        } catch (Exception ex) {
            ex.printStackTrace();
            showDialog("该视频不能播放(代码：2)");
        }
    }

    private void loadClip() {
        // Any earlier player is reset and released before a new one is made, so only one native
        // player is ever held.
        if (null != mMediaPlayer ) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        // Preparation is routed to the anonymous listener field, which drives the seek bar and
        // starts playback.
        mMediaPlayer.setOnPreparedListener(onMediaPreparedListener);

        SecureRandom random = new SecureRandom();
        int rnd = random.nextInt(999999);
        // nextInt(999999) yields 0 to 999998, and lifting values below 100000 keeps the nonce at
        // six digits, e.g. 4213 becomes 104213.
        if(rnd < 100000){
            rnd += 100000;
        }
        String deviceLicense = HttpLoader.getInstance(MeetingVideoPlayer.this).getDeviceLicense();
        // The signature is computed over the device id, the stored license and the nonce
        // concatenated in that order; the same id and nonce are sent as headers.
        String hash = CryptHelper.doMD5Decode(GetDeviceId.getDeviceId(MeetingVideoPlayer.this)+deviceLicense+rnd);

        mMediaUri = Uri.parse(mMediaUrl);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Api-Device", GetDeviceId.getDeviceId(MeetingVideoPlayer.this));
        extraHeaders.put("Api-Nonce", rnd+"");
        extraHeaders.put("Api-Sign", hash);
        MyLog.d(TAG, "媒体地址:"+mMediaUrl);
        try {
            // Passing the header map makes the player send the device, nonce and signature headers
            // with its request for the stream.
            mMediaPlayer.setDataSource(this,mMediaUri,extraHeaders);
        } catch (Exception ex) {
            MyLog.d(TAG, "Exception1:"+ex.getMessage());
            showDialog("该视频不能播放(代码：1)");
        }
    }
    View.OnClickListener onPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button icon shows the action the next tap will perform: after pausing it shows
            // play, after starting it shows pause.
            if (mMediaPlayer.isPlaying()) {
                pause();
                mBtnPlay.setBackgroundResource(R.drawable.selector_ctrl_play);
            }else {
                play();
                mBtnPlay.setBackgroundResource(R.drawable.selector_ctrl_pause);
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekbarChangerListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the update loop's own setProgress calls arrive with fromUser
            // false and would otherwise seek to the position just read.
            if (fromUser) {
                mMediaPlayer.seekTo(progress);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    View.OnClickListener onSurfaceViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            autoHideControlLayout();
        }
    };

    private void play() {
        MyLog.d(TAG, "cancel dialog:" + mLoadingDialog);
        mMediaPlayer.start();
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        autoHideControlLayout();
    }

    private void pause() {
        mMediaPlayer.pause();
    }

    MediaPlayer.OnPreparedListener onMediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The seek bar maximum is the duration in milliseconds, so progress values are
            // positions in milliseconds and can be passed straight to seekTo.
            mSeekBar.setMax(mp.getDuration());

            mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
            mTxtCurrTime.setText(formatTime(mp.getCurrentPosition()));
            mTxtTotalTime.setText(formatTime(mp.getDuration()));
            // mPlayPosition is 0 on first load, so playback starts from the beginning.
            mp.seekTo(mPlayPosition);
            play();
            mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_HIDE_LAYOUT:
                    mLayoutControl.setVisibility(View.GONE);
                    mLayoutTitle.setVisibility(View.GONE);
                    break;

                 case MSG_UPDATE_SEEKBAR:
                     // Once the player has been released this keeps the last recorded position
                     // instead of reading from a null player.
                     if(null != mMediaPlayer) {
                         mPlayPosition = mMediaPlayer.getCurrentPosition();
                     }
                    mSeekBar.setProgress(mPlayPosition);

                    mTxtCurrTime.setText(formatTime(mPlayPosition));
                    // Re-posting with no delay makes this a continuous refresh loop that only ends
                    // when onDestroy clears the handler's messages.
                    this.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
                    break;
            }
        }
    } ;

    /**
     * Converts milliseconds to hours, minutes and seconds, e.g. 3725000 gives 3725 s, 62 min, 1 h
     * and prints 01:02:05; hours are not wrapped, so they can exceed two digits.
     */
    public String formatTime(int progress) {
        int sec = progress / 1000;
        int min = (sec / 60);
        int hour = (min / 60);   //算出小时
        sec = sec % 60;
        min = min % 60;

        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false tells MediaPlayer the error was not handled, which leads it to call the
        // completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return false;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

       MyLog.d(TAG, "surafce created");
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface releases the player and ends the activity, so playback does not
        // continue without a display.
        if (null != mMediaPlayer) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        finish();
    }
    private void exitBy2Click() {
        finish();
    }

    @Override
    protected void onDestroy() {

        // Removing every message stops both the pending hide and the self-repeating seek bar
        // update before the activity goes away.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void showDialog(String msg) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(MeetingVideoPlayer.this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            // Confirming the dialog closes the activity, and any exception while building or
            // showing the dialog is only printed.
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
