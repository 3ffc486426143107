/*
 * Builds the app's icon bitmap. The region-specific drawable is loaded and turned into a bitmap,
 * passed through an external theme-icon builder, and then cropped to its opaque area by an alpha
 * scan. The raw drawable and its bitmap are cached in statics after first use.
 * getSoundRecorderIcon also caches the cropped result and, if building fails, decodes the icon
 * resource from the SDK config. getSoundRecorderIconDrawable runs the theme and crop steps again
 * on every call.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.RecordSdkGlobal;
import com.torviria.core.utils.VAppIconUtils;
import com.vivo.recordbase.R;

public class AppIconUtils {
    /**
     * Alpha ranges 0 to 255; only pixels above 100 count as opaque for cropping.
     */
    private static int ALPHA_THRESHOLD = 100;
    private static Bitmap cachedSoundRecorderIcon;
    private static Bitmap cachedAppIconBitmap;
    private static Drawable cachedSoundRecorderDrawable;

    /**
     * Four scans narrow the rectangle: top scans rows downward, left scans columns from the found
     * top, right scans columns from the far edge, and bottom scans rows upward. Each stops at its
     * first opaque pixel, and right and bottom become the index of that column or row. A fully
     * transparent bitmap finds nothing and keeps the full bounds 0, 0, width, height.
     */
    private static void calculateOpaqueBounds(Bitmap bitmap, Rect bounds) {
        if (bitmap == null || bounds == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // Pixels are row-major, so pixel (x, y) is at x + y * width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int left = 0;
        int top = 0;
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();

        boolean isRunning = true;
        // Stops at the first row that holds any opaque pixel.
        for (int y = top; y < bottom && isRunning; y++) {
            for (int x = left; x < right && isRunning; x++) {
                int alpha = Color.alpha(pixels[x + (y * right)]);
                if (alpha >  ALPHA_THRESHOLD) {
                    top = y;
                    isRunning = false;
                }
            }
        }

        isRunning = true;
        // Starts at the found top, since rows above it were proven transparent.
        for (int x = left; x < right && isRunning; x++) {
            for (int y = top; y < bottom && isRunning; y++) {
                int alpha = Color.alpha(pixels[x + (y * right)]);
                if (alpha >  ALPHA_THRESHOLD) {
                    left = x;
                    isRunning = false;
                }
            }
        }

        isRunning = true;
        for (int x = right - 1; x >= left && isRunning; x--) {
            for (int y = top; y < bottom && isRunning; y++) {
                int alpha = Color.alpha(pixels[x + (y * right)]);
                if (alpha >  ALPHA_THRESHOLD) {
                    right = x;
                    isRunning = false;
                }
            }
        }

        isRunning = true;
        for (int y = bottom - 1; y >= top && isRunning; y--) {
            // Uses the bitmap width for indexing because right may already hold a column index
            // here.
            for (int x = left; x < bitmap.getWidth() && isRunning; x++) {
                int alpha = Color.alpha(pixels[x + (y * bitmap.getWidth())]);
                if (alpha >  ALPHA_THRESHOLD) {
                    bottom = y;
                    isRunning = false;
                }
            }
        }
        bounds.set(left, top, right, bottom);
    }

    public static Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // A non-positive intrinsic size (a ColorDrawable reports -1) becomes 1 px, because
            // createBitmap rejects zero or negative sizes.
            int width = intrinsicWidth > 0 ? intrinsicWidth : 1;
            int height = intrinsicHeight > 0 ? intrinsicHeight : 1;

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The drawable is stretched to the whole canvas, so the bitmap matches its intrinsic
            // size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }


    public static Bitmap getSoundRecorderIcon() {
        try {
            // Rebuilds when there is no cached icon or it was recycled; otherwise the cached
            // bitmap is returned as is.
            if (cachedSoundRecorderIcon == null || cachedSoundRecorderIcon.isRecycled()) {
                cachedSoundRecorderIcon = buildCroppedAppIcon();
                if (cachedSoundRecorderIcon == null || cachedSoundRecorderIcon.isRecycled()) {
                    // Falls back to decoding the icon resource named by the SDK config when
                    // cropping produced nothing usable.
                    int iconResId = RecordSdkGlobal.getInstance().getConfig().getIconRes();
                    cachedSoundRecorderIcon = BitmapFactory.decodeResource(RecordSdkGlobal.getInstance().getContext().getResources(), iconResId);
                }
            }
        } catch (Exception e) {
            Logger.logError("SDK/AppIconUtils", "getSoundRecorderIcon error:" + e);
        }
        // May be null if both building and decoding fail, or if an exception was thrown before
        // either result was cached.
        return cachedSoundRecorderIcon;
    }


    public static Bitmap buildCroppedAppIcon() {
        Context plugCtx = RecordSdkGlobal.getInstance().getContext();
        Bitmap iconBitmap = getSoundRecordAppIconBitmap(plugCtx);

        Bitmap themeBitmap = getDefaultVivoThemeIcon(
                plugCtx,
                "com.android.activity.ReclistActivity",
                false,
                true,
                iconBitmap
        );
        Rect rect = new Rect();
        Bitmap bitmap = themeBitmap;
        // Uses the untouched app icon when the theme builder gives nothing usable.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = iconBitmap;
        }
        calculateOpaqueBounds(bitmap, rect);

        if (bitmap != null && !bitmap.isRecycled()) {
            // Copies just the opaque rectangle computed above out of the chosen bitmap.
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        }
        // Reached only when both bitmaps are null or recycled.
        return themeBitmap;
    }

    public static Bitmap getDefaultVivoThemeIcon(
            Context context,
            String mComponentName,
            boolean isUseResourceManagerIcon,
            boolean isForceDrawStrokeAndOutline,
            Bitmap defaultBitmap
    ) {
        try {
            Bitmap newBitmap = VAppIconUtils.createIconBitmap(
                    context,
                    mComponentName,
                    isUseResourceManagerIcon,
                    isForceDrawStrokeAndOutline,
                    defaultBitmap
            );
            // A null result from the builder falls through to returning defaultBitmap, as does an
            // exception.
            if (newBitmap != null) {
                return newBitmap;
            }
        } catch (Exception e) {
            Logger.logError("SDK/AppIconUtils", "getDefaultVivoThemeIcon error:" + e.getMessage());
        }
        return defaultBitmap;
    }

    public static Drawable getSoundRecorderIconDrawable() {
        return createBitmapDrawable(RecordSdkGlobal.getInstance().getContext(), buildCroppedAppIcon());
    }

    public static Bitmap getSoundRecordAppIconBitmap(Context context) {
        if (context == null) {
            Logger.logError("SDK/AppIconUtils", "getSoundRecordAppIconBitmap context is null");
            return null;
        }

        // Cached on the first call, so the context only matters then; a null drawable from the
        // resource lookup would reach drawableToBitmap.
        if (cachedAppIconBitmap == null) {
            cachedAppIconBitmap = drawableToBitmap(getSoundRecordAppIconDrawable(context));
        }
        Logger.debugTagged("SDK/AppIconUtils", "getSoundRecordAppIconBitmap mSoundRecordAppIconBitmap=" + cachedAppIconBitmap);
        return cachedAppIconBitmap;
    }

    public static Drawable getSoundRecordAppIconDrawable(Context context) {
        if (context == null) {
            Logger.logError("SDK/AppIconUtils", "getSoundRecordAppIconDrawable context is null");
            return null;
        }

        if (cachedSoundRecorderDrawable == null) {
            cachedSoundRecorderDrawable = AppCompatResources.getDrawable(context, getSoundRecordAppIconResId());
        }
        Logger.debugTagged("SDK/AppIconUtils", "getSoundRecordAppIconDrawable mSoundRecordAppIconDrawable=" + cachedSoundRecorderDrawable);
        return cachedSoundRecorderDrawable;
    }

    public static int getSoundRecordAppIconResId() {
        Logger.debugTagged("SDK/AppIconUtils", "getSounderRecordAppIconInt");
        boolean isExportVersion = OverseasUtils.isOverseas();
        // Overseas builds use the export logo; all others use the standard one.
        if (isExportVersion) {
            return R.drawable.ic_sound_recorder_logo_ex;
        }
        return R.drawable.ic_sound_recorder_logo;
    }
}
