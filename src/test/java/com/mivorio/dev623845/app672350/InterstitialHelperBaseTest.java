/*
 * Tests, under Robolectric, when InterstitialHelperBase runs a pending action around an
 * interstitial, and how its static audio receiver handles commands. The private Helper fixes every
 * availability answer and the ad state, so each case picks one branch of showWithCallback. One
 * shared counter records how often the action ran, and the later callbacks check it is never run
 * twice. The receiver tests go through the static localBroadcastManager and set the static
 * currentAudioItem and awaitingAudioItem fields directly, so they reset what they read first.
 */
package com.mivorio.dev623845.app672350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * canShow, isReady, isAdAvailable and showAd all return the same flag, so an ad is either
     * fully available or not at all.
     */
    private static final class Helper extends InterstitialHelperBase {
        final int state;
        final boolean available;

        Helper(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        @Override protected boolean canShow() { return available; }
        @Override protected boolean isReady() { return available; }
        @Override protected boolean isAdAvailable() { return available; }
        @Override protected void prepareLayout() { }
        @Override protected boolean showAd(Activity activity) { return available; }
        @Override protected int getAdState() { return state; }
    }

    /**
     * A one-element array lets the anonymous Runnable count runs; JUnit builds a new test instance
     * per method, so each test starts at zero.
     */
    private final int[] runs = new int[1];
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs[0]++;
        }
    };

    @Test
    public void actionRunsAtOnceBeforeOrAfterShowOrWithoutAd() {
        // Each pair is {state, flag}; the flag is both the availability and the expected result of
        // showWithCallback, e.g. {ON_DISMISSED, 0} has no ad, so the call returns false and still
        // runs the action at once.
        int[][] cases = { { AdDisplayState.BEFORE_SHOW, 1 }, { AdDisplayState.AFTER_SHOW, 1 },
                { AdDisplayState.ON_DISMISSED, 0 } };
        for (int[] c : cases) {
            runs[0] = 0;
            Helper helper = new Helper(c[0], c[1] == 1);
            assertEquals(c[1] == 1, helper.showWithCallback(action));
            assertEquals(1, runs[0]);
            // Callbacks after the action has already run must not run it a second time.
            helper.onDismissed();
            helper.onClosed();
            assertEquals(1, runs[0]);
        }
    }

    @Test
    public void actionWaitsForDismissOrClose() {
        // With ON_DISMISSED the action waits: onClosed leaves the count at 0, the first
        // onDismissed makes it 1 and a second one adds nothing.
        Helper dismissed = new Helper(AdDisplayState.ON_DISMISSED, true);
        dismissed.showWithCallback(action);
        dismissed.onClosed();
        assertEquals(0, runs[0]);
        dismissed.onDismissed();
        dismissed.onDismissed();
        assertEquals(1, runs[0]);

        // With ON_CLOSED only onClosed runs it, taking the shared count from 1 to 2; the later
        // onDismissed adds nothing.
        Helper closed = new Helper(AdDisplayState.ON_CLOSED, true);
        closed.showWithCallback(action);
        assertEquals(1, runs[0]);
        closed.onClosed();
        closed.onDismissed();
        assertEquals(2, runs[0]);
    }

    /**
     * The command and the item travel under extra names that the code keeps hidden as ""; this
     * intent answers each read with its own value.
     */
    private static Intent command(final String name, final AudioItem item) {
        return new Intent("") {
            @Override
            public String getStringExtra(String key) {
                return name;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String key) {
                return (T) item;
            }
        };
    }

    @Test
    public void receiverRegisteredAtStartKeepsFirstPausedItemWhileAwaited() {
        // Two separate instances, so assertSame can tell which one the receiver kept.
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        AudioItem second = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // currentAudioItem is static and may hold a value from another test.
        InterstitialHelperBase.currentAudioItem = null;

        // sendBroadcastSync delivers before returning, so the assert on the next line sees the
        // result; without awaitingAudioItem set, a Paused command stores nothing.
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(command("Paused", first));
        assertNull(InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.awaitingAudioItem = true;
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(command("Paused", first));
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(command("Paused", second));
        // The first Paused item is kept and the flag is cleared, so the second item is ignored.
        assertSame(first, InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }

    @Test(expected = IllegalArgumentException.class)
    public void receiverRejectsUnknownCommand() {
        // onReceive is called directly, so the IllegalArgumentException for the unknown command
        // reaches the test instead of the broadcast manager.
        InterstitialHelperBase.audioReceiver.onReceive(InterstitialHelperBase.appContext, command("Stopped", null));
    }
}
