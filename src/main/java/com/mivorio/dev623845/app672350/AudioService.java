/*
 * Holds a single nested enum of playback states, whose only value is Paused.
 */
package com.mivorio.dev623845.app672350;

public final class AudioService {
    public enum PlaybackState {
        Paused
    }
}
