/*
 * Converts between dp, sp and pixels using the display metrics of the application instance's
 * resources.
 */
package com.bramelor.utils;

import android.util.TypedValue;

import com.bramelor.common.GameShowApp;

public class UnitFormatter {

    public static int getDPUnit(int size) {
        // applyDimension returns a float that the cast truncates, while dp2px rounds; at density
        // 1.5, getDPUnit(3) gives 4 but dp2px(3) gives 5.
        int valueInDp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, GameShowApp
                                                                                                    .getInstance().getApplicationContext().getResources()
                .getDisplayMetrics()));
        return valueInDp;
    }

    public static int getSPUnit(int size) {
        // sp also scales with the user's font size setting, so this can differ from getDPUnit for
        // the same input.
        int spUnit =
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, GameShowApp.getInstance()
                        .getApplicationContext().getResources().getDisplayMetrics()));
        return spUnit;
    }
    
    
    public static int dp2px(int dp) {
        final float scale = GameShowApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    public static int px2dp(float px){
        final float scale = GameShowApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        // Rounds half up for positive input: at density 2.0, px2dp(5) gives 3.
        return (int) (px/scale + 0.5f);
    }
}
