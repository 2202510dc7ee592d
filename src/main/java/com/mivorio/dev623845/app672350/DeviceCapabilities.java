/*
 * Static device checks and the app's text share intent, built from string resources; nothing is
 * cached between calls. STORE_URL is package-visible so IdProvider's web fallback opens the same
 * store address that the share text carries.
 */
package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers, and the app's share intent.
 */
public final class DeviceCapabilities {
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * True on Amazon devices.
     */
    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Intent getShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text gets the app name and the store address followed by this package name, which
        // DashboardTest looks for.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text,
                context.getString(R.string.app_name), STORE_URL + context.getPackageName()));

        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
