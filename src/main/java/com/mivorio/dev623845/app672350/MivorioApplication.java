/*
 * Sets up process-wide state once at start: the static instance behind getInstance, and the static
 * fields InterstitialHelperBase reads, including its audio receiver on the local broadcast
 * manager.
 */
package com.mivorio.dev623845.app672350;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The application. At start it registers the interstitial helper's audio receiver with the local
 * broadcast manager.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Until this runs, getInstance returns null, so code such as WallpaperFallback.canFallback
        // must not run before the application is created.
        instance = this;

        // The context and the broadcast manager are stored before the receiver is registered on
        // that same manager.
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action name that AudioServiceReceiver tests for.
        InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
                new IntentFilter(""));
    }
}
