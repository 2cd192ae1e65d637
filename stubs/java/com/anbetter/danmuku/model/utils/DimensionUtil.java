// Stand-in for the anbetter DanMu (danmaku) view library (com.anbetter.danmuku, not served by any
// registry): only the members this app uses. dp / sp to pixels.
package com.anbetter.danmuku.model.utils;

import android.content.Context;

public class DimensionUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
