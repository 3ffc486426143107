package com.vivo.draritia.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.io.FileOutputStream;

/** What a person sees of an AI panel: the window drawn to a PNG, views wholly on screen, readable text, a finger's tap. */
public final class PanelLook {
    private PanelLook() {
    }

    public static void draw(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The view is shown, none of it cut off by the panel or the window. */
    public static void assertWhollyShown(View view) {
        Rect visible = new Rect();
        assertTrue(view + " not shown", view.isShown() && view.getGlobalVisibleRect(visible));
        assertEquals(view + " cut off", view.getWidth() * view.getHeight(), visible.width() * visible.height());
    }

    /** The panel's sheet lies at the bottom of the page, its text readable on it (contrast at least 4.5). */
    public static void assertOnSheet(BasePanel<?, ?> panel, View page, TextView... texts) {
        View sheet = panel.getBottomSheet();
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        int[] pageAt = new int[2];
        page.getLocationInWindow(pageAt);
        assertEquals("the sheet's bottom", pageAt[1] + page.getHeight(), at[1] + sheet.getHeight());
        int background = ((ColorDrawable) sheet.getBackground()).getColor();
        for (TextView text : texts) {
            assertWhollyShown(text);
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor() | 0xFF000000, background);
            assertTrue(text.getText() + " contrast " + contrast, contrast >= 4.5);
        }
    }

    /** A finger's tap at the view's centre, through the window's touch dispatch. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
