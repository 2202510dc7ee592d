/*
 * Turns the rate menu item into a store visit and reports whether the item was handled, so the
 * caller can pass any other item on.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Handles the dashboard's options menu items.
 */
public final class IdProvider {

    /**
     * Rate opens the app in the store app, or on the store's web page when no store app answers.
     * Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.rate_app)
            return false;

        String packageName = activity.getPackageName();

        try {
            // The store app's own URI scheme is tried first; when nothing handles it,
            // startActivity throws ActivityNotFoundException, and that exception selects the web
            // page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second start is outside the try, so if no browser answers either, its exception
            // reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceCapabilities.STORE_URL + packageName)));
        }

        return true;
    }
}
