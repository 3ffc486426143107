package com.vivo.recordbase.core.constant;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content URIs the app watches.
 */
public class UriConstants {
    /** The device's audio files (recordings show up and disappear here). */
    public static class Media {
        public static final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
