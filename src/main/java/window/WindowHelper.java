package window;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Keeps a floating window's size fixed while it is dragged: locking replaces wrap/match sizes in
 * the window's layout params by the size the view has now, so layout passes during the drag
 * cannot resize the window; unlocking puts the original sizes back.
 */
public class WindowHelper {

    private final View view;
    private boolean locked;
    private int savedWidth;
    private int savedHeight;

    public WindowHelper(View view) {
        this.view = view;
    }

    /** Whether the view is a window's root, placed through WindowManager layout params. */
    public boolean isAttachable() {
        return view != null && view.getLayoutParams() instanceof WindowManager.LayoutParams;
    }

    public void lockWindowParams() {
        if (locked || !isAttachable()) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        savedWidth = params.width;
        savedHeight = params.height;
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = view.getWidth();
        }
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = view.getHeight();
        }
        locked = true;
    }

    public void unlockWindowParams() {
        if (!locked || !isAttachable()) {
            locked = false;
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.width = savedWidth;
        params.height = savedHeight;
        locked = false;
    }
}
