/*
 * Small helpers around InputMethodManager: showing and hiding the soft keyboard for a view, and
 * clearing View references the manager keeps into an activity. fixImeLeak reaches the manager's
 * private fields by reflection and nulls only those whose View belongs to the given activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vivo.recordbase.core.utils.Logger;

import java.lang.reflect.Field;

public class KeyboardUtils {

    private static final String TAG = "SR/KeyboardUtils";

    /**
     * 清除输入法管理器中仍指向该 activity 的 View 引用
     */
    public static void fixImeLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        String[] fields =
                new String[]{"mCurRootView", "mServedView", "mNextServedView", "mImeInsetsConsumer"};
        // Each field is tried on its own, so a field that is absent or unreadable, or a null
        // manager, is only logged and the remaining fields are still checked.
        for (String field : fields) {
            try {
                final Field imf = InputMethodManager.class.getDeclaredField(field);
                imf.setAccessible(true);
                final Object value = imf.get(imm);
                if (value instanceof View) {
                    final View view = (View) value;
                    // Identity check on the view's Context; views whose context is another
                    // activity are left in place.
                    if (view.getContext() == activity) {
                        imf.set(imm, null);
                        Logger.debugTagged(TAG, "fixImeLeak: success = " + field);
                    }
                }
            } catch (Exception e) {
                Logger.debugTagged(TAG, "fixImeLeak:  exception = " + e.getMessage());
            }
        }
    }

    /**
     * hideKeyboard
     */
    public static void hideKeyboard(final View view) {
        Logger.debugTagged(TAG, "hideKeyboard:  view=" +view);
        if (view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the hide request to the window holding the view; a view not
            // attached to a window has a null token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * showKeyboard
     */
    public static void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        Logger.debugTagged(TAG, "showKeyboard:  view=" +view);
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method serves the focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

}
