package androidx.appcompat.widget.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.widget.toolbar.VToolbar;

/**
 * A toolbar's holder for one child view: the subclass builds the child when the holder is made,
 * and lays it out with its own params each time the holder's params are set.
 *
 * @param <T> the child's type
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<T extends View> extends FrameLayout {
    protected final Context mContext;
    protected final VToolbar mVToolbar;
    protected T mChildView;
    /** The holder's UI mode (1 and 2 put the toolbar's side padding around the child). */
    protected int mViewGroupUIMode;

    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar vToolbar, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        mContext = context;
        mVToolbar = vToolbar;
        createChildView();
    }

    public abstract T createChildView();

    public abstract FrameLayout.LayoutParams getChildViewLayoutPrams(View childView);

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (mChildView != null) {
            mChildView.setLayoutParams(getChildViewLayoutPrams(mChildView));
        }
    }
}
