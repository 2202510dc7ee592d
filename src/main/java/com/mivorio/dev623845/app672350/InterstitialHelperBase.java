/*
 * Base for interstitial ad helpers. Subclasses report readiness, availability and display state
 * through the abstract methods, while this class decides when a caller's follow-up action runs
 * relative to the ad. showWithCallback stores the action and runs it before the ad or immediately,
 * depending on getAdState and availability; otherwise onDismissed or onClosed runs it later.
 * Static fields and AudioServiceReceiver hold audio state shared by every instance.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

abstract public class InterstitialHelperBase {

    /**
     * Holds at most one follow-up action; a new showWithCallback call replaces any action still
     * waiting.
     */
    private Runnable pendingAction;

    static boolean awaitingAudioItem;
    boolean enabled = true;
    static AudioItem currentAudioItem;
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;

    /**
     * The action is cleared after it runs, so each stored action runs at most once even if several
     * hooks fire.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShow();
    protected abstract boolean isReady();
    protected abstract boolean isAdAvailable();
    protected abstract void prepareLayout();
    protected abstract boolean showAd(Activity activity);
    protected abstract int getAdState();

    public String getAdTag() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Returns whether an ad was available. In the BEFORE_SHOW state the action runs in the first
     * branch, and the second branch then finds pendingAction null, so the action is not repeated.
     */
    public final boolean showWithCallback(Runnable callback) {
        pendingAction = callback;

        if (getAdState() == AdDisplayState.BEFORE_SHOW) {
            // Callback runs before the ad is shown
            runPendingAction();
            AdBannerLoader.refresh();
        }

        boolean activeAd = isAdAvailable();

        if (!activeAd || getAdState() == AdDisplayState.AFTER_SHOW) {
            // Callback to be run immediately
            runPendingAction();
            AdBannerLoader.refresh();
        }

        return activeAd;
    }

    /**
     * Runs the stored action when the state is ON_DISMISSED or ON_CLOSED; the banner is refreshed
     * in every case.
     */
    protected final void onDismissed() {
        if (getAdState() == AdDisplayState.ON_DISMISSED
                || getAdState() == AdDisplayState.ON_CLOSED) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }

    /**
     * Runs the stored action only in the ON_CLOSED state; the banner is refreshed in every case.
     */
    protected final void onClosed() {
        if (getAdState() == AdDisplayState.ON_CLOSED) {
            runPendingAction();
        }
        AdBannerLoader.refresh();
    }


    /**
     * Reads a playback command from the broadcast. On Paused, it stores the parcelable audio item
     * only while awaitingAudioItem is set, then clears the flag so later pauses do not overwrite
     * the stored item.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();

                if ("".equals(action)) {

                    String commandReceived = intent.getStringExtra("");

                    AudioService.PlaybackState command = AudioService.PlaybackState.valueOf(commandReceived);

                    switch (command) {

                        case Paused:

                            if (awaitingAudioItem) {
                                currentAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
