package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** null when the file is missing or not an image */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** scaled to exactly width x height */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Bilinear filtering is on; the aspect ratio changes unless width and height keep it.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
