/*
 * Parcelable with no fields: writing puts nothing into the parcel, and reading consumes nothing
 * and returns a fresh instance.
 */
package com.mivorio.dev623845.app672350;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR =
        new Parcelable.Creator<AudioItem>() {

            @Override
            public final AudioItem createFromParcel(Parcel parcel) {
                return new AudioItem();
            }

            @Override
            public final AudioItem[] newArray(int size) {
                return new AudioItem[size];
            }
    };

    /**
     * Private, so instances come only from CREATOR.
     */
    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        // No file descriptors or other special objects are flattened.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
