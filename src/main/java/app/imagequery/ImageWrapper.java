/*
 * Looks up one image in the external MediaStore image table by row id and stores its file path in
 * the public filePath field. queryImageData opens a cursor, reads the path only when exactly one
 * row matches, and hands the cursor to closeCursor in a finally block; closeCursor logs close
 * errors instead of throwing them.
 */
package app.imagequery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.recordbase.core.utils.RecorderLog;

public class ImageWrapper {
    private final String widthColumn = "width";
    private final String heightColumn = "height";
    private final String[] projection = new String[]{"_id", "title", "mime_type", "latitude", "longitude", "datetaken", "date_added", "date_modified", "_data", "orientation", "bucket_id", "_size", "_display_name", "bucket_display_name", widthColumn, heightColumn};
    private Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Cursor imageCursor;
    private final String sortOrder = "date_added DESC";
    /**
     * Overwritten only by a single-row match, so after a miss it keeps whatever value it held
     * before.
     */
    public String filePath = "NoFilePath";

    /**
     * Catches Throwable so a failing close is logged instead of escaping the finally block in
     * queryImageData.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                RecorderLog.logError("SR/ImageWrapper", "<closeSilently>,fail to close = " + e);
            }
        }
    }

    public boolean queryImageData(Context context, long imageId) {
        RecorderLog.debugTagged("SR/ImageWrapper", "<getDataFromImageCursor>");
        boolean found = false;
        this.imageCursor = null;

        try {
            this.imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "_id=?", new String[]{String.valueOf(imageId)}, "date_added DESC");
            // A null cursor only produces a warning here; the method carries on.
            if (this.imageCursor != null && this.imageCursor.getCount() >= 0) {
                RecorderLog.debugTagged("SR/ImageWrapper", "<getDataFromImageCursor>,mImageCursor.getCount() = " + this.imageCursor.getCount());
            } else {
                RecorderLog.warn("SR/ImageWrapper", "<getDataFromImageCursor>,mImageCursor.getCount() < 0 ");
            }

            // Zero or several matches leave found false and filePath unchanged; moveToNext
            // positions the cursor on its only row.
            if (this.imageCursor != null && this.imageCursor.getCount() == 1) {
                this.imageCursor.moveToNext();
                // column 8 is "_data", the absolute file path
                this.filePath = this.imageCursor.getString(8);
                RecorderLog.debugTagged("SR/ImageWrapper", "<getDataFromImageCursor>,mFilePathAbsolute " + this.filePath);
                found = true;
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/ImageWrapper", "getDataFromImageCursor error : " + e);
        } finally {
            // Runs after a match, after no match and after a caught exception; the field still
            // refers to the closed cursor afterwards.
            this.closeCursor(this.imageCursor);
        }

        return found;
    }
}
