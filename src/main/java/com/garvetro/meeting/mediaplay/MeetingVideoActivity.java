/*
 * Plays a video whose URL comes from the launching Intent, in a fullscreen SurfaceView with title
 * and control bars that hide themselves after a delay. onCreate starts a worker thread that
 * fetches a download-check URL and posts the outcome to mHandler. Only a response whose code is
 * "0" leads to initMediaPlay, which builds a MediaPlayer and prepares it asynchronously. The
 * prepared, seek-complete and play-button callbacks then call play(), and a self-reposting
 * MSG_UPDATE_SEEKBAR message keeps the seek bar and time text in step until isOver is set. A
 * headset broadcast receiver tracks plug state, which gates the volume keys and sets the music
 * stream volume; the player is released when the surface or the activity is destroyed.
 */
package com.garvetro.meeting.mediaplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TextUtils;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.OtherInfo;
import com.test.HttpLoader;
import com.test.Logger;

import java.io.IOException;
import java.util.Locale;

/**
 * Of the SurfaceHolder.Callback methods, only surfaceDestroyed does any work. The onInfo
 * implemented here is not the listener that initMediaPlay registers on the player.
 */
public class MeetingVideoActivity extends Activity implements OnInfoListener, Callback
{
    public static final String TAG = "MeetingVideoActivity";

    /**
     * 播放视频的路径,String类型
     */
    public static final String EXTRA_URI = "extra_path";

    /**
     * 播放视频的名称,String类型
     */
    public static final String EXTRA_TITLE = "extra_title";

    private static final int MSG_GET_FILE = 100000;
    /**
     * Posted by the download-check thread for a null response, a non-"0" code or a parse failure.
     * The handler ignores msg.obj and shows a fixed string resource.
     */
    private static final int MSG_CANNOT_DOWNLOAD = 200000;
    /**
     * Posted only when the server code is "0"; the handler then calls initMediaPlay on the main
     * thread.
     */
    private static final int MSG_CAN_DOWNLOAD = 300000;

    /**
     * 更新进度条
     */
    public static final int MSG_UPDATE_SEEKBAR = -10010;

    /**
     * 隐藏播放控件
     */
    public static final int MSG_HIDE_LAYOUT = -10009;

    /**
     * 控制布局
     */
    private RelativeLayout mLayoutControl;
    /**
     * Shown and hidden together with mLayoutControl in every place that changes either of them.
     */
    private RelativeLayout mLayoutTitle;
    /**
     * Loading spinner, made visible when the user drags the seek bar and hidden by play() and
     * onSeekComplete.
     */
    private ProgressBar mLoadingProgress;
    /**
     * 播放按钮
     */
    private Button mBtnPlay = null;

    /**
     * 播放时间
     */
    private TextView mTxtCurrTime = null;

    /**
     * 总时长
     */
    private TextView mTxtTotalTime = null;

    /**
     * 视频名称
     */
    private TextView mTxtTitle = null;
    /**
     * Finishes at once, without the confirmation that the back key gets through exitConfirm.
     */
    private TextView btnQuit;

    /**
     * SeekBar进度条对象
     */
    private SeekBar mSeekBar = null;

    // 音量大小
    private int mSoundPosition;

    // 音频管理器
    private AudioManager mAudioManager = null;

    /**
     * SurfaceView对象：(视图组件)视频显示
     */
    private SurfaceView mSurfaceView;

    /**
     * 记录播放位置
     */
    private int mPlayPosition;

    /**
     * 播放视频的名称
     */
    private String mMediaName;

    /**
     * 播放视频的路径
     */
    private String mMediaUrl = null;
    /**
     * Parsed from mMediaUrl in initMediaPlay and handed to setDataSource.
     */
    private Uri mMediaUri;

    /**
     * 耳机插拔广播接收器
     */
    private HeadsetPlugReceiver mHeadsetPlugReceiver;

    /**
     * 媒体库对象
     */
    private MediaPlayer mMediaPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible, so long playback does not
        // let the device sleep.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_media_player);

        mLayoutControl = (RelativeLayout) findViewById(R.id.video_contrlbar);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.video_titlebar);
        mTxtCurrTime = (TextView) findViewById(R.id.video_playtime);
        mTxtTotalTime = (TextView) findViewById(R.id.video_duration);
        mTxtTitle = (TextView) findViewById(R.id.play_movie_name);
        btnQuit = (TextView) findViewById(R.id.btn_quit);

        btnQuit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mBtnPlay = (Button) findViewById(R.id.video_playBtn);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        // Stays disabled until onPrepared enables it, because seeking needs a prepared player.
        mSeekBar.setEnabled(false);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSurfaceView = (SurfaceView) findViewById(R.id.meetSurfaceView);
        mLoadingProgress = (ProgressBar) findViewById(R.id.video_loding_progress);
        mMediaName = getIntent().getStringExtra(EXTRA_TITLE);
        // If this extra is missing, mMediaUrl stays null and the failure surfaces later in one of
        // initMediaPlay's error dialogs.
        mMediaUrl = getIntent().getStringExtra(EXTRA_URI);
        mLayoutControl.setVisibility(View.VISIBLE);
        mLayoutTitle.setVisibility(View.VISIBLE);
        // Runs on every layout pass and is never removed, so the title text is refitted to the
        // measured width whenever the layout changes.
        mTxtTitle.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                TextUtils.adjustTvTextSize(mTxtTitle, mTxtTitle.getMeasuredWidth(), mMediaName);
            }
        });
        mBtnPlay.setOnClickListener(onPlayClickListener);
        mSeekBar.setOnSeekBarChangeListener(onSeekbarChangerListener);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Tapping the video shows both bars again and restarts the 5-second hide timer.
        mSurfaceView.setOnClickListener(onSurfaceViewClickListener);
        // The receiver is registered after this call, but it is still in place before any handler
        // message runs, because mHandler delivers on this main thread only after onCreate returns.
        sendDownloadPermission();
        autoHideControlLayout();
        registerHeadsetPlugReceiver();
    }

    /**
     * Does the network request on a worker thread and touches no views there. Every outcome goes
     * through mHandler, so UI work runs on the main thread.
     */
    private void sendDownloadPermission()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The outer catch swallows failures in getting the loader, and in that case no
                    // message is posted at all.
                    HttpLoader httpLoader = HttpLoader.getInstance(getBaseContext());
                    try
                    {
                        String downloadString = httpLoader.downloadString(AppConfig.getUrlCheckDownloadFile(getBaseContext()));
                        if (downloadString == null)
                        {
                            Message msg = new Message();
                            msg.obj = "网络不可用！";
                            msg.what = MSG_CANNOT_DOWNLOAD;
                            mHandler.sendMessage(msg);
                        }
                        else
                        {
                            OtherInfo otherInfo = new OtherInfo(downloadString);
                            // A null code throws here and is caught below, which also ends as
                            // MSG_CANNOT_DOWNLOAD.
                            if (!otherInfo.code.equals("0"))
                            {
                                Message msg2 = new Message();
                                msg2.obj = otherInfo.message;
                                msg2.what = MSG_CANNOT_DOWNLOAD;
                                mHandler.sendMessage(msg2);
                            }
                            else
                            {
                                Message msg3 = new Message();
                                msg3.obj = otherInfo.message;
                                msg3.what = MSG_CAN_DOWNLOAD;
                                mHandler.sendMessage(msg3);
                            }
                        }
                    } catch (Exception e)
                    {
                        Message msg4 = new Message();
                        msg4.obj = "解析数据出错！";
                        msg4.what = MSG_CANNOT_DOWNLOAD;
                        mHandler.sendMessage(msg4);
                    }
                } catch (Exception e2)
                {
                    // 忽略获取加载器或发送消息时的异常
                }
            }
        }).start();
    }

    /**
     * Removing the pending hide first lets each call restart the countdown. Example: calls at t=0
     * s and t=3 s hide the bars at t=8 s, not t=5 s.
     */
    private void autoHideControlLayout()
    {
        mLayoutControl.setVisibility(View.VISIBLE);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_LAYOUT);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LAYOUT, 5000L);
    }


    /**
     * Created by a field initializer on the main thread, so every case below runs on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UPDATE_SEEKBAR:
                    // With no player, the last mPlayPosition is shown, for example the value set
                    // by a drag.
                    if (null != mMediaPlayer)
                    {
                        mPlayPosition = mMediaPlayer.getCurrentPosition();
                    }
                    mSeekBar.setProgress(mPlayPosition);
                    mTxtCurrTime.setText(formatTime(mPlayPosition));
                    // Reposts with no delay, so updates run back to back until onCompletion sets
                    // isOver or onDestroy clears the queue.
                    if (!isOver)
                    {
                        mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
                    }
                    break;
                case MSG_CANNOT_DOWNLOAD:
                    TipHelper.showToast(getString(R.string.cannot_play_video));
                    break;
                case MSG_CAN_DOWNLOAD:
                    initMediaPlay();
                    break;
                case MSG_HIDE_LAYOUT:
                    mLayoutControl.setVisibility(View.GONE);
                    mLayoutTitle.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化播放器并异步准备播放
     */
    private void initMediaPlay()
    {
        try
        {
            // Any earlier player is released before a new one is built, so only one player holds
            // the decoder and the surface.
            if (mMediaPlayer != null)
            {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            mMediaPlayer.setOnPreparedListener(onMediaPreparedListener);
            // Returning false reports every info event as not handled.
            mMediaPlayer.setOnInfoListener(new OnInfoListener()
            {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2)
                {
                    return false;
                }
            });
            Logger.log(TAG, "play media url:[ " + mMediaUrl + " ]");
            mMediaUri = Uri.parse(mMediaUrl);
            // The display is attached before preparation so that decoded frames go to the
            // SurfaceView.
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.setDataSource(this, mMediaUri);
            // Returns at once; playback continues in onMediaPreparedListener once preparation
            // finishes.
            mMediaPlayer.prepareAsync();
        } catch (NullPointerException e)
        {
            // Each failure type maps to its own code (1 to 4) in a dialog whose button finishes
            // the activity.
            Log.d(TAG, "initMediaPlay:" + e.getMessage());
            showDialog("该视频不能播放(代码：1)");
        } catch (IllegalStateException e2)
        {
            Log.d(TAG, "initMediaPlay:" + e2.getMessage());
            showDialog("该视频不能播放(代码：2)");
        } catch (IOException e3)
        {
            Log.d(TAG, "initMediaPlay:" + e3.getMessage());
            showDialog("该视频不能播放(代码：3)");
        } catch (Exception e4)
        {
            Log.d(TAG, "initMediaPlay:" + e4.getMessage());
            showDialog("该视频不能播放(代码：4)");
        }
    }

    /**
     * 播放视频的播放
     */
    private void play()
    {
        // Called from onPrepared, onSeekComplete and the play button. A null or unprepared player
        // throws here and ends in the code 5 dialog.
        try
        {
            mMediaPlayer.start();
            autoHideControlLayout();
            mLoadingProgress.setVisibility(View.GONE);
        } catch (Exception e)
        {
            Log.d(TAG, "play:" + e.getMessage());
            showDialog("该视频不能播放(代码：5)");
        }
    }

    /**
     * 暂停或播放按钮的点击监听器
     */
    OnClickListener onPlayClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mMediaPlayer == null)
            {
                return;
            }
            // The button background is swapped to show the action the next tap will perform.
            if (mMediaPlayer.isPlaying())
            {
                pause();
                mBtnPlay.setBackgroundResource(R.drawable.selector_ctrl_play);
            }
            else
            {
                play();
                mBtnPlay.setBackgroundResource(R.drawable.selector_ctrl_pause);
            }
        }
    };

    /**
     * Has no null check; its only caller returns early when mMediaPlayer is null.
     */
    private void pause()
    {
        mMediaPlayer.pause();
    }

    /**
     * Set by onCompletion and cleared by onPrepared and by user drags; while it is true the
     * seek-bar update loop stops reposting.
     */
    private boolean isOver;// 是否播放完毕

    /**
     * seekbar进度回调接口
     */
    SeekBar.OnSeekBarChangeListener onSeekbarChangerListener = new OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags seek. The handler's own setProgress calls pass fromUser false, so
            // the update loop does not cause seeks.
            if (fromUser)
            {
                mLoadingProgress.setVisibility(View.VISIBLE);
                // Both branches seek the same way; this one also clears isOver so that the update
                // loop can run again after playback ended.
                if (isOver)
                {
                    isOver = false;
                    mPlayPosition = progress;
                    mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
                    // 等待拖动后
                    mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                    // Progress is in milliseconds because onPrepared set the bar's max to the
                    // duration. Each drag step seeks, and onSeekComplete then calls play(), so
                    // playback resumes after a drag even if it was paused.
                    mMediaPlayer.seekTo(mPlayPosition);

                }
                else
                {
                    mPlayPosition = progress;
                    mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
                    // 等待拖动后
                    mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                    mMediaPlayer.seekTo(mPlayPosition);
                }
            }
        }
    };

    /**
     * 表面视图的单击监听
     */
    View.OnClickListener onSurfaceViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            autoHideControlLayout();
        }
    };

    /**
     * 缓冲进度监听器
     */
    MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {

            // Scales the buffer percentage to the bar's range. Example: max 120000 ms at 25 %
            // gives 30000.
            mSeekBar.setSecondaryProgress((mSeekBar.getMax() * percent) / 100);
        }
    };

    /**
     * 视频尺寸变化监听器(仅记录日志)
     */
    MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {

            // The size is only logged; the SurfaceView is not resized.
            Log.e(TAG, "OnVideoSizeChangedListener:" + "width" + width + "," + "height" + height);
        }
    };

    /**
     * 模式播放准备监听器
     */
    MediaPlayer.OnPreparedListener onMediaPreparedListener = new MediaPlayer.OnPreparedListener()
    {

        // 实现播放器已准备完毕可以播放的接口
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Seeking becomes possible only from here, and it is turned off again in onError.
            mSeekBar.setEnabled(true);
            // The duration in ms is the bar maximum, so progress and player position share units.
            mSeekBar.setMax(mp.getDuration());
            mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
            mTxtCurrTime.setText(formatTime(mp.getCurrentPosition()));
            mTxtTotalTime.setText(formatTime(mp.getDuration()));
            // 跳转到记录的播放位置
            mp.seekTo(mPlayPosition);
            isOver = false;
            play();
            // The audio manager is obtained again here, after preparation, and the volume-key
            // handling relies on it.
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // mIsPlugIn starts false, so this toast depends on whether the headset broadcast has
            // already arrived.
            if (!mHeadsetPlugReceiver.mIsPlugIn)
            {
                TipHelper.showToast(getString(R.string.device_can_not_use_video));
            }
        }
    };

    /**
     * 模式播放完成监听器
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener()
    {

        // 实现播放完成的接口
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // After completion, a start() from the play button plays the video again from the
            // beginning.
            TipHelper.showToast(getString(R.string.video_play_end));
            mBtnPlay.setBackgroundResource(R.drawable.selector_ctrl_play);
            mLayoutControl.setVisibility(View.VISIBLE);
            mLayoutTitle.setVisibility(View.VISIBLE);
            if (mLoadingProgress.getVisibility() == View.VISIBLE)
            {
                mLoadingProgress.setVisibility(View.GONE);
            }
            // Stops the MSG_UPDATE_SEEKBAR loop.
            isOver = true;
        }
    };

    /**
     * 播放异常监听器
     */
    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener()
    {
        // 出现异常的监听
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            Log.e(TAG, "OnErrorListener:" + "what" + what + "," + "extra" + extra);
            // 重置MediaPlayer
            mp.reset();
            // a reset player cannot seek: no dragging until it is prepared again
            mSeekBar.setEnabled(false);
            // Returning false makes MediaPlayer call onCompletionListener, so an error also shows
            // the end toast and sets isOver.
            return false;
        }

    };

    /**
     * 播放拖动监听器
     */
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            // 等缓冲完毕后才去播放
            mLoadingProgress.setVisibility(android.view.View.GONE);
            // Play is deferred until the seek has finished, and the spinner shown by the drag is
            // hidden here.
            play();
        }
    };

    /**
     * 格式化时间
     *
     * @param time 时间(毫秒数)
     * @return 时间字符串
     */
    public String formatTime(int time)
    {
        // Milliseconds are cut to whole seconds, then split. Example: 3723500 ms gives 3723 s, so
        // h=1, m=2, s=3 and the result is "01:02:03". Hours do not wrap, so 100 hours or more give
        // three digits.
        time = time / 1000;
        int s = time % 60;
        int m = (time / 60) % 60;
        int h = (time / 60) / 60;
        // A fixed locale keeps ASCII digits whatever the device locale is.
        String strTime = String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        return strTime;

    }

    /**
     * 表面视图改变回调，当表面视图创建以后将会立即调用
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
    }

    /**
     * 表面视图创建的时候被调用
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
    }

    /**
     * 表面视图销毁的时候被立即调用
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // When the surface goes away, for example when the app is backgrounded, the player is
        // released and the activity ends, so onDestroy later finds it null.
        if (mMediaPlayer != null)
        {
            // 创建一个新的用户使用之前的重置它.
            mMediaPlayer.reset();
            // 释放最初的MediaPlayer资源
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        finish();
    }

    /**
     * The player gets a separate anonymous listener in initMediaPlay, so this method is not called
     * by the shown player setup.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        return false;
    }

    /**
     * 音量键与返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Always returns true, so every key counts as consumed, even after the default handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:// 增大音量
                // Without a headset, the volume keys are swallowed and the stream keeps the volume
                // the receiver set. Example: with a headset, a reading of 7 becomes 8.
                if (mHeadsetPlugReceiver.mIsPlugIn)
                {
                    // 取当前音乐播放音量
                    mSoundPosition = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mSoundPosition = mSoundPosition + 1;
                    // Flags 0 changes the volume without showing the system volume UI.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundPosition, 0);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:// 减小音量
                if (mHeadsetPlugReceiver.mIsPlugIn)
                {
                    mSoundPosition = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mSoundPosition = mSoundPosition - 1;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundPosition, 0);
                }
                break;
            // Back goes through exitConfirm instead of the default finish.
            case KeyEvent.KEYCODE_BACK:
                exitConfirm();
                break;
            default:
                super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 退出确认提示对话框
     */
    private void exitConfirm()
    {
        // A paused or missing player exits without asking; only active playback gets the
        // confirmation.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying())
        {
            finish();
        }
        else
        {

            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("视频正在播放中，确认要退出吗？");
                builder.setTitle("提示");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        MeetingVideoActivity.this.finish();
                    }
                });
                AlertDialog dialog = builder.create();
                // The dialog window is given the application window type before show(). The whole build
                // is wrapped so that any failure only prints a trace.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialog.show();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册耳机插拔广播接收器
     */
    private void registerHeadsetPlugReceiver()
    {
        // The receiver is unregistered in onDestroy, matching this registration.
        // ACTION_HEADSET_PLUG is sticky, so the current plug state is delivered soon after
        // registering.
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetPlugReceiver, filter);
    }

    /**
     * Holds the plug state read by onKeyDown and onPrepared.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver
    {
        public boolean mIsPlugIn = false;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (intent.hasExtra("state"))
            {
                // State 0 (unplugged) mutes the music stream and state 1 sets it to half the
                // maximum, for example max 15 gives 7 by integer division. Other values, or no
                // "state" extra, leave everything as it was.
                if (intent.getIntExtra("state", 0) == 0)
                {
                    mIsPlugIn = false;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
                else if (intent.getIntExtra("state", 0) == 1)
                {
                    mIsPlugIn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
                }
            }
        }
    }

    /**
     * 当Activity被摧毁后要释放掉播放器 为下一次启动
     */
    @Override
    protected void onDestroy()
    {
        // Pending messages are removed first, so no seek-bar update or hide message runs after the
        // player is released.
        mHandler.removeCallbacksAndMessages(null);// 移除全部Handler里面的消息
        if (mMediaPlayer != null)
        {
            // Stop is called only while playing; reset and release run in either case.
            if (mMediaPlayer.isPlaying())
            {
                mMediaPlayer.stop();
            }
            // 创建一个新的用户使用之前的重置它.
            mMediaPlayer.reset();
            // 释放最初的MediaPlayer资源
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(mHeadsetPlugReceiver);
        super.onDestroy();
    }

    /**
     * Every caller passes a playback failure text, and confirming finishes the activity. An
     * exception while building or showing is only printed, and the activity stays open.
     */
    protected void showDialog(String msg)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            // Unlike exitConfirm, this dialog asks for a system alert window type before show().
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
