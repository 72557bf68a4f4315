/*
 * Converts dp to pixels for a given context and reports the screen width in pixels.
 */
package com.valrerel.zft.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth() {
		// Reads the system resources, so no Context is needed.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
