package app.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: an activity's window drawn to a PNG (native graphics), and what a person sees of it. */
public final class Screen {

    private Screen() {
    }

    /** Draws the activity's window as it is laid out into pngPath; returns what was drawn. */
    public static Bitmap draw(Activity activity, String pngPath) throws Exception {
        return draw(activity.getWindow().getDecorView(), pngPath);
    }

    /** Draws a window's root view (an activity's or a dialog's) as it is laid out into pngPath; returns what was drawn. */
    public static Bitmap draw(View root, String pngPath) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(pngPath);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** A finger's tap at the view's centre, through the window's touch dispatch. */
    public static void tap(Activity activity, View view) {
        Rect at = bounds(view);
        long down = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
    }

    /** When the last click through tapGuarded ran, by the wall clock (System.currentTimeMillis). */
    private static long lastGuardedClick;

    /**
     * A finger's tap on a control that drops a tap within a second of the last one by the wall clock
     * (ViewTouchUtils.isFastClick, RapidClickGuard.isRapidClick), not by the device's clock that the
     * tests move: it comes a real second or more after the last tap made here, as a person's next
     * tap would. Its click has run when this returns.
     */
    public static void tapGuarded(Activity activity, View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastGuardedClick + 1000 - System.currentTimeMillis()));
        tap(activity, view);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        lastGuardedClick = System.currentTimeMillis();
    }

    /**
     * The recordings list opened as the launcher opens it (ReclistActivity), let settle and laid
     * out at the display's size.
     */
    public static Activity openList() throws InterruptedException {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent launch = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER).setClass(app, com.android.activity.ReclistActivity.class);
        Activity list = org.robolectric.Robolectric.buildActivity(com.android.activity.ReclistActivity.class, launch)
                .setup().visible().get();
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = list.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return list;
    }

    /** Where the view stands in the window. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The texts a person sees: shown text views inside the window, neither faded out (alpha 0 on
     * the way down) nor covered by opaque views drawn after them.
     */
    public static List<String> texts(View root) {
        List<Object[]> drawn = new ArrayList<>();
        collect(root, 1f, drawn);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.get(i)[1] == null) {
                continue;
            }
            Region seen = new Region((Rect) drawn.get(i)[0]);
            seen.op(0, 0, root.getWidth(), root.getHeight(), Region.Op.INTERSECT);
            for (int j = i + 1; j < drawn.size() && !seen.isEmpty(); j++) {
                if (drawn.get(j)[1] == null) {
                    seen.op((Rect) drawn.get(j)[0], Region.Op.DIFFERENCE);
                }
            }
            if (!seen.isEmpty()) {
                out.add((String) drawn.get(i)[1]);
            }
        }
        return out;
    }

    /**
     * In drawing order (children by their z, then their order): each text view's bounds and text,
     * each opaque view's bounds (text null).
     */
    private static void collect(View view, float alpha, List<Object[]> drawn) {
        alpha *= view.getAlpha();
        if (!view.isShown() || alpha == 0f) {
            return;
        }
        Drawable background = view.getBackground();
        if (alpha == 1f && background != null && background.getOpacity() == PixelFormat.OPAQUE) {
            drawn.add(new Object[]{bounds(view), null});
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            drawn.add(new Object[]{bounds(view), ((TextView) view).getText().toString().trim()});
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (View child : children) {
                collect(child, alpha, drawn);
            }
        }
    }
}
