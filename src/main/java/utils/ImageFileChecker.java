package utils;

import android.graphics.BitmapFactory;

/**
 * Whether a file holds a picture, from what the bitmap decoder reads of its header.
 */
public final class ImageFileChecker {
    private ImageFileChecker() {
    }

    public static boolean isImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null && options.outMimeType.startsWith("image/");
    }
}
