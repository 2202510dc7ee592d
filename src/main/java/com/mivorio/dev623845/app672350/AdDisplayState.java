/*
 * Four distinct int codes, 0 to 3, one for each moment at which an interstitial's pending action
 * may run.
 */
package com.mivorio.dev623845.app672350;

/**
 * When an interstitial's pending action runs: before the ad, right after it is shown, when it is
 * dismissed, or when it is closed.
 */
public final class AdDisplayState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISSED = 2;
    public static final int ON_CLOSED = 3;
}
