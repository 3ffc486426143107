/*
 * Opens a video with MediaMetadataRetriever and reads its duration, width and height into a
 * VideoInfo. Any runtime failure is turned into an IOException, and the retriever is released on
 * every path.
 */
package com.vivo.disk.commonlib.util;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads a video file's length and size for its upload details.
 */
public class MediaUtils {

    public static VideoInfo getVideoInfo(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            // Missing keys read as 0, and width and height are narrowed to int.
            info.mDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.mWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.mHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return info;
        } catch (RuntimeException e) {
            throw new IOException("cannot read video info of " + path, e);
        } finally {
            // Runs on both success and failure, so the retriever is freed either way.
            retriever.release();
        }
    }

    private static long parse(String value) {
        // null gives 0. A non-numeric value throws NumberFormatException, which the catch above
        // turns into an IOException.
        return value == null ? 0 : Long.parseLong(value);
    }

    public static class VideoInfo {
        private long mDuration;
        private int mWidth;
        private int mHeight;

        public long getDuration() {
            return mDuration;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
