/*
 * Carries a silent-reboot request through a Parcel: three boolean flags, a reason string and an
 * extras Bundle. writeToParcel writes the flags, then the reason, then the extras. The protected
 * constructor that CREATOR calls reads them back in that same order, so the two must change
 * together. Equality looks only at the flags and the reason.
 */
package com.sp.sdk.silent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SpSilentRebootRequest implements Parcelable {
    public boolean includeSuperSavingMode;
    public boolean includeActiveState;
    public boolean includeTestMode;
    public String reason;
    public Bundle extras;

    protected SpSilentRebootRequest(Parcel in) {
        // Each flag takes one byte; writeToParcel writes 1 or 0, and any non-zero byte reads as
        // true.
        includeSuperSavingMode = in.readByte() != 0;
        includeActiveState = in.readByte() != 0;
        includeTestMode = in.readByte() != 0;
        reason = in.readString();
        extras = in.readBundle();
    }

    /**
     * TextUtils.equals lets two null reasons match; extras are not compared, and a null other
     * gives false.
     */
    public boolean isSameRequest(SpSilentRebootRequest other) {
        if (other == null) return false;
        return includeSuperSavingMode == other.includeSuperSavingMode
                && includeActiveState == other.includeActiveState
                && includeTestMode == other.includeTestMode
                && TextUtils.equals(reason, other.reason);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SpSilentRebootRequest) {
            // Any object that is not an SpSilentRebootRequest, including null, fails the
            // instanceof check and returns false.
            return isSameRequest((SpSilentRebootRequest) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant value keeps hashCode consistent with equals whatever the extras hold.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("includeSuperSavingMode：").append(includeSuperSavingMode)
                .append(", includeActiveState：").append(includeActiveState)
                .append(", includeTestMode：").append(includeTestMode)
                .append(", reason：").append(reason)
                .append(", extras: ").append(extras != null ? extras.toString() : "null");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (includeSuperSavingMode ? 1 : 0));
        dest.writeByte((byte) (includeActiveState ? 1 : 0));
        dest.writeByte((byte) (includeTestMode ? 1 : 0));
        dest.writeString(reason);
        dest.writeBundle(extras);
    }

    public static final Creator<SpSilentRebootRequest> CREATOR = new Creator<SpSilentRebootRequest>() {
        @Override
        public SpSilentRebootRequest createFromParcel(Parcel in) {
            return new SpSilentRebootRequest(in);
        }

        @Override
        public SpSilentRebootRequest[] newArray(int size) {
            return new SpSilentRebootRequest[size];
        }
    };
}
