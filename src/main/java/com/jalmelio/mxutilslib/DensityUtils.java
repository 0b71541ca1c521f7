/*
 * Converts dp to pixels with the system density, rounding by adding 0.5: 10dp at density 2.75
 * gives 27.5 + 0.5, which truncates to 28.
 */
package com.jalmelio.mxutilslib;

public class DensityUtils extends BaseUtils {
    
    public static int dpToPx(float dpVal ){
        float scale = DisplayUtils.getScreenDensity();
        return (int) (dpVal * scale + 0.5f);
    }
    
}
