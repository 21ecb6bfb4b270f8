/*
 * Rotates a view around one axis through mRotateAngle degrees using a Camera, pivoting about the
 * view's centre. initialize records the centre and fixes the timing to one second, linear, and
 * keeping the last frame. applyTransformation then turns each frame's elapsed fraction into an
 * angle.
 */
package alderio.common.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 我的3D动画（绕指定轴旋转指定角度，默认360度）
 */

public class MyAnimation extends Animation
{
	int mCenterX,mCenterY;		//控件中点
	Camera mCamera;				//3维照相机

	int mRotateType;			//轴标识：X轴0,Y轴1,Z轴2
	int mRotateAngle = 360;		//旋转角度（默认为360°）

	public MyAnimation(int rotate)
	{
		mRotateType = rotate;
		mCamera = new Camera();
	}

	public MyAnimation(int rotate_type, int rotate_angle)
	{
		mRotateType = rotate_type;
		mRotateAngle = rotate_angle;
		mCamera = new Camera();
	}

	public void setAngle(int angle)
	{
		mRotateAngle = angle;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2;
		mCenterY = height / 2;
		
		// These are set after super.initialize, so they replace any duration or interpolator set
		// before the animation started.
		this.setDuration(1000);									//设置动画持续时间
		this.setFillAfter(true);								//保持动画结束画面
		this.setInterpolator(new LinearInterpolator());			//设置动画插入器，匀速
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		final Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from building on the one before.
		mCamera.save();

		// Any type other than 0 or 1 falls through to Z. For example, type 1 with 360 degrees at
		// time 0.25 gives rotateY(90).
		if (mRotateType == 0)
			mCamera.rotateX(mRotateAngle * interpolatedTime);
		else if (mRotateType == 1)
			mCamera.rotateY(mRotateAngle * interpolatedTime);
		else
			mCamera.rotateZ(mRotateAngle * interpolatedTime);
			

		mCamera.getMatrix(matrix);
		// Shifting by the centre before and after makes the rotation pivot on the view's midpoint
		// instead of its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
		mCamera.restore();
		super.applyTransformation(interpolatedTime, t);
	}
};
