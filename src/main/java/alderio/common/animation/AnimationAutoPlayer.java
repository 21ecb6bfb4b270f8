/*
 * Plays a 3D rotation on a view picked at random from a set of IDs, repeating at random delays
 * through a Handler. start() posts the first delayed message. Each message that is handled
 * animates one view and posts the next one, so the loop keeps itself going until stop() removes
 * the pending message. Both the Handler and start() draw their delay from the same seeded Random.
 */
package alderio.common.animation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

/**
 * 动画自动器
 */

public class AnimationAutoPlayer
{
	private int[] mViewsId;						//想要显示动画的View的ID集
	private static final int MSG_SHOW_ANIMATION = 9878333;	//消息类别：显示动画
	private Random mRandom;						//随机数生成器
	private Activity mActivity;					//调用的活动（Activity）
	private int mInterval = 3;					//间隔时间上限（秒）
	private int mRotateType = 1;				//旋转类型
	public static final String TAG_DEBUG = "AnimationAutoPlayer";	//调试用标签

	/**
	 * @param viewsId：需要显示动画的控件ID集
	 */
	public AnimationAutoPlayer(Activity activity, int[] viewsId)
	{
		// Uses rotate type 1, which MyAnimation treats as the Y axis.
		this(activity,viewsId,3,1);
	}

	/**
	 * @param viewsId：需要显示动画的控件ID集
	 * @param interval：未使用，间隔时间上限固定为3秒
	 * @param rotateType：旋转的轴（X轴旋转0、Y轴旋转1、Z轴旋转2）
	 */
	public AnimationAutoPlayer(Activity activity, int[] viewsId, int interval, int rotateType)
	{
		mActivity = activity;
		mViewsId = viewsId;
		mRotateType = rotateType;
		mRandom = new Random(System.currentTimeMillis());
	}

	//显示动画
	private void showAnimation(int id)
	{
		// Each call builds a new animation, so a view that is chosen twice starts again from angle
		// zero.
		MyAnimation anim = new MyAnimation(mRotateType);				//创建3D动画效果
		mActivity.findViewById(id).startAnimation(anim);				//开始动画
		mActivity.findViewById(id).invalidate();						//重绘画面
	}

	//管理显示动画的简单Handler
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_SHOW_ANIMATION)
			{
				// nextInt needs a positive bound, so an empty ID array throws here.
				int ID_MM = mRandom.nextInt(mViewsId.length);			//随机选取一个ID
				showAnimation(mViewsId[ID_MM]);							//显示动画
				// With mInterval at 3, nextInt gives 0, 1 or 2, so the delay is 0, 1000 or 2000
				// ms. A 0 delay posts the next message at once.
				int interval_Time = mRandom.nextInt(mInterval);			//随机一段间隔时间（秒）
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_ANIMATION, interval_Time * 1000);			//延时发送消息
			}

			super.handleMessage(msg);
		}
	};

	//开始
	public void start()
	{
		int interval_Time = mRandom.nextInt(mInterval);			//随机一段间隔时间（秒）
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_ANIMATION, interval_Time * 1000);			//延时发送消息
	}

	//停止
	public void stop()
	{
		// This only drops queued messages. An animation that is already running plays to its end.
		mHandler.removeMessages(MSG_SHOW_ANIMATION);				//停止发送消息，只显示当前画面
	}
}
