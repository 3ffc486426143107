package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolbar inside a {@link com.torviria.widget.toolbar.VToolbar}: the androidx Toolbar that lays
 * out the navigation icon, the logo, the title and the action menu.
 */
public class VToolbarInternal extends Toolbar {
    private int[] mLogoViewExpandCollapseSize;

    public VToolbarInternal(Context context) {
        this(context, null);
    }

    public VToolbarInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The sizes the logo takes when the title bar is expanded ([0]) and collapsed ([1]). */
    public void setLogoViewExpandCollapseSize(int[] size) {
        mLogoViewExpandCollapseSize = size;
        requestLayout();
    }

    public int[] getLogoViewExpandCollapseSize() {
        return mLogoViewExpandCollapseSize;
    }
}
