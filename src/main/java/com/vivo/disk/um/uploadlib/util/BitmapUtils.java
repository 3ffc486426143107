/*
 * Helpers for building upload thumbnails. One set scales an in-memory bitmap to fit inside a
 * target box while keeping its aspect ratio, or decodes an image file with a subsampling factor.
 * bitmapToByte encodes a bitmap to PNG or JPEG bytes and recycles it afterwards. Two more take a
 * frame from a video, one through MediaMetadataRetriever called by reflection and one calling it
 * directly.
 */
package com.vivo.disk.um.uploadlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.vivo.disk.commonlib.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * 图片相关工具类
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 压缩Bitmap文件
     *
     * @param originalBitmap 原图
     * @param reqWidth       目标宽
     * @param reqHeight      目标高
     * @return bitmap
     */
    public static Bitmap decodeImage(Bitmap originalBitmap, int reqWidth,
                                     int reqHeight) {
        if (originalBitmap == null) {
            UmLog.w(TAG, "originalBitmap is null");
            return null;
        }

        final int height = originalBitmap.getHeight();
        final int width = originalBitmap.getWidth();
        // Returns the same instance, not a copy, when the image already fits the box.
        if (width <= reqWidth && height <= reqHeight) {
            return originalBitmap;
        }

        // A zero in either target means keep the original size; the bitmap is then scaled to its
        // own dimensions.
        if (reqWidth == 0 || reqHeight == 0) {
            reqWidth = width;
            reqHeight = height;
        }

        int newHeight = reqHeight;
        int newWidth = reqWidth;

        // 长和宽比
        float radios = ((float) width) / ((float) height);
        float targetRadios = ((float) reqWidth) / ((float) reqHeight);
        // The smaller fit factor wins: 4000x3000 into 1080x720 gives ratio 1.33 ≤ 1.5, so width =
        // (int)(720 × 1.33) = 960 and the result is 960x720; 3000x1000 into 1080x720 gives ratio 3
        // > 1.5, so height = (int)(1080 / 3) = 360, i.e. 1080x360.
        if (targetRadios >= radios) {
            newWidth = (int) (newHeight * radios);
        } else {
            newHeight = (int) (newWidth / radios);
        }

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }


    /**
     * 压缩Bitmap文件
     *
     * @param pathName      图片路径
     * @param originOptions 原option
     * @param reqWidth      目标宽
     * @param reqHeight     目标高
     */
    public static Bitmap decodeImage(String pathName, BitmapFactory.Options originOptions,
                                     int reqWidth, int reqHeight) {
        // originOptions must already hold outWidth and outHeight from an earlier bounds-only
        // decode of the same file.
        if (originOptions == null) {
            UmLog.w(TAG, "originalBitmap is null");
            return null;
        }

        int width = originOptions.outWidth;
        int height = originOptions.outHeight;

        if (width <= reqWidth && height <= reqHeight) {
            // Small enough images are decoded at full size with default options.
            return BitmapFactory.decodeFile(pathName);
        }

        if (reqWidth == 0 || reqHeight == 0) {
            reqWidth = width;
            reqHeight = height;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The division is already integer, so floor changes nothing; e.g. 4000x3000 to 1080x720
        // gives max(3, 4) = 4. The decoder may round the factor down to a power of two, so the
        // result can be larger than the target.
        options.inSampleSize = Math.max((int) Math.floor(width / reqWidth), (int) Math.floor(height / reqHeight));

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 压缩Bitmap文件到byte[]
     *
     * @param bitmap 原图
     * @return byte[]
     */
    public static byte[] bitmapToByte(String mimeType, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            UmLog.w(TAG, "bitmapToByte bitmap is null");
            return null;
        }

        // Quality 0 is treated as unset and replaced by 70.
        if (quality == 0) {
            quality = 70;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG and GIF sources are encoded as PNG, which is lossless and ignores quality; all other
        // types become JPEG.
        if ("image/png".equals(mimeType) || "image/gif".equals(mimeType)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }

        try {
            return os.toByteArray();
        } catch (Exception e) {
            UmLog.w(TAG, "bitmapToByte toByteArray error", e);
        } finally {
            try {
                bitmap.recycle();
                CloseUtils.close(os);
            } catch (Exception e) {
                UmLog.w(TAG, "bitmapToByte recycle error", e);
            }
        }

        return null;
    }

    /**
     * 创建视频缩略图
     *
     * @param filePath 视频文件全路径
     * @param kind     截取帧的时间（微秒）
     * @return 缩略图
     */
    public static Bitmap createVideoThumbnail(String filePath, long kind) {
        // On any caught failure the method returns null; the retriever is released in finally only
        // if it was created.
        Bitmap bitmap;
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            clazz.getMethod("setDataSource", String.class).invoke(instance, filePath);
            bitmap = (Bitmap) clazz.getMethod("getFrameAtTime", long.class).invoke(instance, kind);
            return bitmap;
        } catch (RuntimeException | InstantiationException | InvocationTargetException | ClassNotFoundException |
                NoSuchMethodException | IllegalAccessException e) {
            UmLog.e(TAG, "createVideoThumbnail", e);
        } finally {
            if (instance != null) {
                try {
                    clazz.getMethod("release").invoke(instance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        UmLog.i(TAG, "createvideothumb use vlc");
        return null;
    }

    /**
     * 获取视频缩略图
     *
     * @param filePath 视频文件全路径
     * @return 缩略图
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        // Frames are taken at the retriever's default time; a failing data source or frame read
        // returns null after logging, and release runs in every case.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            UmLog.w(TAG, "retriever getVideoThumbnail error : " + filePath, e);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                UmLog.w(TAG, "retriever release error", e);
            }
        }
        return bitmap;
    }
}
