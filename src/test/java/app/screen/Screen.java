package app.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

    /** Draws the activity's window as it is laid out into pngPath. */
    public static void draw(Activity activity, String pngPath) throws Exception {
        draw(activity.getWindow().getDecorView(), pngPath);
    }

    /** Draws a window's root view (an activity's or a dialog's) as it is laid out into pngPath. */
    public static void draw(View root, String pngPath) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(pngPath);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A finger's tap at the view's centre, through the window's touch dispatch. */
    public static void tap(Activity activity, View view) {
        Rect at = bounds(view);
        long down = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
    }

    /** Where the view stands in the window. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The texts of the shown text views that lie (at least partly) inside the window. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, new Rect(0, 0, root.getWidth(), root.getHeight()), out);
        return out;
    }

    private static void collect(View view, Rect window, List<String> out) {
        if (!view.isShown() || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof TextView && Rect.intersects(window, bounds(view))) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), window, out);
            }
        }
    }
}
