/*
 * Carries the app bar's scroll state through a Parcel, next to the superclass state. The fields
 * are public and set by the caller before saving. The parcel constructor restores them in the same
 * order that writeToParcel writes them.
 */
package com.torviria.widget.vcoordinatorlayout.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.view.AbsSavedState;

/**
 * The app bar's scroll position saved across recreation: whether it was fully scrolled, else its
 * first visible child and how much of it showed, and whether the bar was kept from scrolling.
 */
public class VAppbarLayoutSavedState extends AbsSavedState {
    public boolean fullyScrolled;
    public int firstVisibleChildIndex;
    public float firstVisibleChildPercentageShown;
    public boolean firstVisibleChildAtMinimumHeight;
    public boolean forceNoScroll;

    public VAppbarLayoutSavedState(@NonNull Parcelable superState) {
        super(superState);
    }

    public VAppbarLayoutSavedState(@NonNull Parcel source, @Nullable ClassLoader loader) {
        super(source, loader);
        // Booleans travel as single bytes, and any nonzero byte is read back as true.
        fullyScrolled = source.readByte() != 0;
        firstVisibleChildIndex = source.readInt();
        firstVisibleChildPercentageShown = source.readFloat();
        firstVisibleChildAtMinimumHeight = source.readByte() != 0;
        forceNoScroll = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The superclass state is written first, and the parcel constructor reads it first. The
        // field order after it must therefore match in both places.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (fullyScrolled ? 1 : 0));
        dest.writeInt(firstVisibleChildIndex);
        dest.writeFloat(firstVisibleChildPercentageShown);
        dest.writeByte((byte) (firstVisibleChildAtMinimumHeight ? 1 : 0));
        dest.writeByte((byte) (forceNoScroll ? 1 : 0));
    }

    /**
     * A ClassLoaderCreator lets the caller's class loader reach the superclass state; the plain
     * overload passes null instead.
     */
    public static final Creator<VAppbarLayoutSavedState> CREATOR = new ClassLoaderCreator<VAppbarLayoutSavedState>() {
        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new VAppbarLayoutSavedState(source, loader);
        }

        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source) {
            return new VAppbarLayoutSavedState(source, null);
        }

        @Override
        public VAppbarLayoutSavedState[] newArray(int size) {
            return new VAppbarLayoutSavedState[size];
        }
    };
}
