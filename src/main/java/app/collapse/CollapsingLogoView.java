package app.collapse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.VToolbarInternal;

/**
 * The toolbar's logo, which shrinks from its expanded size to its collapsed size as the app bar
 * collapses. The two sizes come from the toolbar holding it ({@link VToolbarInternal#setLogoViewExpandCollapseSize}).
 */
public class CollapsingLogoView extends AppCompatImageView {
    private final CollapsingItem collapsingItem = new CollapsingItem(this);

    public CollapsingLogoView(Context context) {
        this(context, null);
    }

    public CollapsingLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item describing this logo, its sizes and positions taken from the current layout: the
     * expanded and collapsed squares share the logo's start edge and vertical centre.
     */
    public CollapsingItem getCollapsingItem(float collapsingScrollY, int speed) {
        float expanded = getWidth();
        float collapsed = getWidth();
        boolean sized = false;
        ViewParent parent = getParent();
        if (parent instanceof VToolbarInternal) {
            int[] sizes = ((VToolbarInternal) parent).getLogoViewExpandCollapseSize();
            if (sizes != null && sizes.length >= 2) {
                expanded = sizes[0];
                collapsed = sizes[1];
                sized = true;
            }
        }
        // Without sizes from the toolbar the logo keeps its own size.
        collapsingItem.setCollapsingEnable(sized);
        float centerY = getTop() + getHeight() / 2f;
        collapsingItem.setExpandedState(expanded, expanded, getLeft(), centerY - expanded / 2f);
        collapsingItem.setCollapsedState(collapsed, collapsed, getLeft(), centerY - collapsed / 2f);
        return collapsingItem;
    }

    /** Before the size changes: the picture follows the view's bounds. */
    public void collapsingPrepare(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /** After the size changed: the toolbar lays out the title beside the logo again. */
    public void collapsingOthers(float collapsingScrollY, int speed) {
        requestLayout();
    }
}
