/*
 * A process-wide instance, built on first use, wraps Glide, which does the loading and caching;
 * callers pass an asset-relative path and the target view.
 */
package com.mivorio.dev623845.app672350;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the app's asset images into views through Glide, which caches them.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;

    private ImageCache(Context context) {
        // Keeping only the application context means the shared instance does not hold the
        // activity or fragment that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static ImageCache getInstance(Context context) {
        // Only the first caller's context is used; once the instance exists, later arguments are
        // ignored.
        if (instance == null)
            instance = new ImageCache(context);

        return instance;
    }

    public void loadImage(String assetPath, ImageView view) {
        // Turns an asset-relative path such as Gallery104569/gallery_0/dragon_2.png into an
        // android_asset file URI for Glide.
        Glide.with(context).load("file:///android_asset/" + assetPath).into(view);
    }
}
