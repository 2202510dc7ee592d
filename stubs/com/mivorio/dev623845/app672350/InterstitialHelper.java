/*
 * Stand-in for the ad network's interstitial: no ad network is here, so it never has an ad to
 * show and InterstitialHelperBase runs each pending action at once.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    protected void prepareLayout() {
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdDisplayState.AFTER_SHOW;
    }
}
