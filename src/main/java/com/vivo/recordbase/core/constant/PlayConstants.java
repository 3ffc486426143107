/*
 * Holds a marker byte array identical to Constants.markerBytes. Its nested RecordUris class
 * exposes MediaStore's external audio content Uri for queries.
 */
package com.vivo.recordbase.core.constant;

import android.net.Uri;
import android.provider.MediaStore;

public class PlayConstants {

    public static final byte[] markerBytes = {(byte) 0xe5, (byte) 0xbd, (byte) 0x95, (byte) 0xe9, (byte) 0x9f, (byte) 0xb3};

    public static class RecordUris {
        public static final Uri audioContentUri =
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
