/*
 * A Parcelable type that carries no data: writeToParcel writes nothing, and CREATOR builds a fresh
 * instance without reading the parcel, so each unparcelled object is an empty AudioItem.
 */
package com.mivorio.dev604137.app619734;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int i) {
            return new AudioItem[i];
        }
    };

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
