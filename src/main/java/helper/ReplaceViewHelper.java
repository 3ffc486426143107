/*
 * Swaps one view into another's slot inside their shared parent and remembers both, so restore()
 * can swap them back. Only the last pair replaced is kept.
 */
package helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a view in another view's place in its parent (same index and layout params), and the
 * original back on restore.
 */
public class ReplaceViewHelper {
    private View mSourceView;
    private View mReplaceView;

    public ReplaceViewHelper(Context context) {
    }

    public void replace(View sourceView, View replaceView) {
        // Null views or a source without a parent leave the remembered pair as it was.
        if (sourceView == null || replaceView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) sourceView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(sourceView);
        ViewGroup.LayoutParams params = sourceView.getLayoutParams();
        // The index is read before removal so the replacement lands in the same position; a source
        // at index 2 leaves the replacement at index 2.
        parent.removeViewAt(index);
        parent.addView(replaceView, index, params);
        mSourceView = sourceView;
        mReplaceView = replaceView;
    }

    public void restore() {
        if (mReplaceView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mReplaceView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(mReplaceView);
            ViewGroup.LayoutParams params = mReplaceView.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(mSourceView, index, params);
        }
        mSourceView = null;
        mReplaceView = null;
    }
}
