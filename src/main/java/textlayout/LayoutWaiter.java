package textlayout;

import android.view.ViewTreeObserver;
import android.widget.TextView;

/** Runs an action once a TextView has a laid-out text layout (now, or after its next layout pass). */
public final class LayoutWaiter {

    private LayoutWaiter() {
    }

    public static void runAfterLayout(final TextView view, final Runnable action) {
        if (view == null || action == null) {
            return;
        }
        if (view.getLayout() != null && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getLayout() == null) {
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
