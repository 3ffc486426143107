/*
 * Builds one view per helper on first use and gives subclasses shared utilities for measuring,
 * ellipsis checks and icon tinting. getView calls createView and then onInit the first time only,
 * so state set on the helper beforehand can be applied in onInit. hasView tests for the view
 * without building it.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.widget.search.R;

import java.util.HashMap;

public abstract class BaseViewHelper<T extends View> {
    protected Context context;
    protected ViewGroup parent;
    protected View.OnClickListener clickListener;
    protected boolean hasDefaultIcon;
    protected  T view;

    public BaseViewHelper(Context context, ViewGroup parent, boolean hasDefaultIcon, View.OnClickListener onClickListener) {
        this.context = context;
        this.parent = parent;
        this.hasDefaultIcon = hasDefaultIcon;
        this.clickListener = onClickListener;
    }

    protected int measureWidth(T view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Gives the view wrap-content layout params when it has none, before it is measured.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(lp);
        // Both specs are UNSPECIFIED, so the result is the view's natural width with no limit from
        // a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public boolean hasView() {
        return this.view != null;
    }

    public T getView() {
        if (this.view == null) {
            this.view = createView();
            this.onInit();
        }
        return this.view;
    }

    protected void onInit() {
    }

    protected abstract T createView();

    protected boolean isEllipsized(TextView origin) {
        Layout layout = origin.getLayout();
        // Returns false until the text has been laid out, and only the ellipsis count of the last
        // line is checked.
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    protected void tintVectorIcon(Drawable drawable, String vtag) {
        // Tints only on systems that pass the version check, with accessibility enabled, for a
        // VectorDrawable and a non-empty tag. The tag names the path that receives the high-text
        // color.
        if (VRomVersionUtils.isGreaterThanVos6_0(this.context) && VAccessibilityUtils.isAccessibilityEnabled(this.context) && drawable instanceof VectorDrawable && !TextUtils.isEmpty(vtag)) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put(vtag, VResUtils.getColor(this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0));
            VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, hashMap);
        }
    }
}
