/*
 * Provides a one-column projection array that queries only "_photo_uri".
 */
package com.vivo.recordbase.core.constant;

public interface NotesConstants {

    String[] photoUriColumns = new String[]{"_photo_uri"};
}
