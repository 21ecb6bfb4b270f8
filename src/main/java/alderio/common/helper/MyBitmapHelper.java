/*
 * Image utilities: one method masks a bitmap to a rounded shape, and the other shrinks a large
 * image file by an integer sample size and writes it as PNG to a new path. compressBitmap first
 * decodes only the image bounds, derives the sample size from them, and then decodes the pixels
 * with that size.
 */
package alderio.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class MyBitmapHelper {
	public static final String TAG_DEUBG = "[MyBitmapHelper]";
	/**
	 * 生成圆角bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		// ARGB_8888 gives the output an alpha channel, so pixels outside the rounded shape stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius is half the width, computed with integer division; for example, a 100x100
		// bitmap gets radius 50 and becomes a full circle.
		final float roundPx = bitmap.getWidth() / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the rounded shape was already drawn, so the shape
		// must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 执行压缩操作
	 * 
	 * @param origPath
	 * @param destPath
	 * @param width
	 *            目标宽，若值为0，则将按比例缩放处理
	 * @param height
	 *            目标高，同上处理
	 */
	public static boolean compressBitmap(String origPath, String destPath, int width, int height) {
		MyLog.d(TAG_DEUBG, "压缩操作：源（" + origPath + "） 目标：（" + destPath + "）");
		BitmapFactory.Options optsOri = new BitmapFactory.Options();
		optsOri.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(origPath, optsOri);

		// Returns false without writing destPath when the image is already small enough. This test
		// compares outWidth with width and outHeight with height; a zero or negative limit is ignored.
		if ((width <= 0 || optsOri.outWidth <= width) && (height <= 0 || optsOri.outHeight <= height))
			return false;
		// The sample size is the whole-number ratio on the limited side, or the larger of both
		// ratios when both limits are set; for example, 4000x3000 limited to 800x800 gives
		// floor(5.0)=5 and floor(3.75)=3, so 5.
		double rate;
		if (optsOri.outWidth > width && height <= 0) {
			rate = Math.floor(optsOri.outWidth / (double) width);
		} else if (optsOri.outHeight > height && width <= 0) {
			rate = Math.floor(optsOri.outHeight / (double) height);
		} else {
			rate = Math.floor(optsOri.outWidth / (double) width);
			double rate2 = Math.floor(optsOri.outHeight / (double) height);
			if (rate <= rate2)
				rate = rate2;
		}

		try {
			MyLog.d(TAG_DEUBG, "图片原宽高(" + optsOri.outWidth + ":" + optsOri.outHeight + ")");
			MyLog.d(TAG_DEUBG, "压缩比例：" + rate);
			// inSampleSize makes the decoder keep every Nth pixel in each dimension.
			optsOri.inSampleSize = (int) rate;
			optsOri.inJustDecodeBounds = false;
			Bitmap origBitmap = BitmapFactory.decodeFile(origPath, optsOri);
			FileOutputStream fos = new FileOutputStream(destPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			origBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			fos.write(baos.toByteArray());
			fos.close();
			MyLog.d(TAG_DEUBG, "图片压缩后宽高(" + optsOri.outWidth + ":" + optsOri.outHeight + ")");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
