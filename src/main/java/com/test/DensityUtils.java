/*
 * Adds an int-argument alias of dip2px to DensityUtil.
 */
package com.test;

import android.content.Context;

public class DensityUtils extends DensityUtil {

	public static int dipToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
