package com.dravetix.modle.space;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class UnitsUtil {

	/**
	 * dp to whole pixels, rounded: 10dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
