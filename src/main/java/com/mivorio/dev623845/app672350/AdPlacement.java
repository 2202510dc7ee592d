/*
 * Holds a single nested enum of ad locations, whose only value is CONTENT.
 */
package com.mivorio.dev623845.app672350;

public final class AdPlacement {
    public enum Location {
        CONTENT
    }
}
