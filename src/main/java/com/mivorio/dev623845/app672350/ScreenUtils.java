/*
 * Reads the screen's size class from the current configuration, and its width in pixels from the
 * display metrics.
 */
package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

    public static boolean isLargeScreen(Context context) {
        // The size values rise with screen size, so both large and xlarge pass.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
