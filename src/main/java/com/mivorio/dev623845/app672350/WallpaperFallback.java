/*
 * Static checks and a launch for the system wallpaper picker, plus a manufacturer test for devices
 * where the app cannot set the wallpaper itself.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the photo.
 */
public final class WallpaperFallback {

    public static boolean canFallback() {
        // resolveActivity returns null when no activity handles the intent; this uses
        // MivorioApplication's instance, which must already exist.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Amazon devices do not set the wallpaper for the app.
     */
    public static boolean isUnsupported() {
        return DeviceCapabilities.isAmazonDevice();
    }
}
