/*
 * Static helpers that add or remove a global-layout listener on a view's ViewTreeObserver, doing
 * nothing when the view is null.
 */
package snackbar;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GlobalLayoutListeners {
    public static void addLayoutListener(
            @Nullable View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeLayoutListener(
            @Nullable View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            removeObserverListener(observer, listener);
        }
    }

    /**
     * Takes the observer directly so a caller can remove a listener from an observer it kept; a
     * view's getViewTreeObserver can return a different object after the view is attached.
     * Removing from an observer that is no longer alive throws IllegalStateException.
     */
    public static void removeObserverListener(
            @NonNull ViewTreeObserver observer, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
