package com.rennozo.smarticecap.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ABTextUtil {

	/**
	 * dp 转 px, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
