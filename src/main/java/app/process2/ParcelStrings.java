package app.process2;

import android.os.Parcel;

/**
 * Strings in the process records' parcels: a null string is written and read back as null.
 */
public final class ParcelStrings {

    private ParcelStrings() {
    }

    public static void writeString(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }
}
