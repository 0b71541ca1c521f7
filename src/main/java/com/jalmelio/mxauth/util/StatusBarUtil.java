/*
 * Reads the status bar height from the system's own resources, so no Context is needed.
 */
package com.jalmelio.mxauth.util;

import android.content.res.Resources;

public class StatusBarUtil {

    /**
     * The system status bar height in px, 0 where the system names none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
