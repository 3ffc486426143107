/*
 * Label view for bottom navigation items that shrinks its text to fit the item width. Each
 * non-empty setText posts a task that settles a base size in sp, taken from updateTextSize or else
 * from dimension resources chosen by device and region. The task then builds an AutoTextChangeRule
 * capped at mNavMenuItemWidth and hands it to VTextUtils.adjustMultiLineTextSize. A configuration
 * change reruns that adjustment with the last rule built. The width is read only when the posted
 * task runs, so setNavMenuItemWidth has to be called before then.
 */
package com.torviria.widget.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextUtils;

@SuppressLint("AppCompatCustomView")
public class VMenuTextView extends TextView {
    private static final String TAG = "VMenuTextView";
    private int mNavMenuItemWidth;
    private float currentTextSize;
    private VTextUtils.AutoTextChangeRule mAutoTextChangeRule;

    public VMenuTextView(Context context) {
        super(context);
    }

    public VMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VMenuTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adjustment runs on a later pass of the message loop, after this callback returns,
        // and reuses the rule from the most recent setText task.
        this.post(() -> {
            VTextUtils.adjustMultiLineTextSize(this, mAutoTextChangeRule);
        });
    }

    public void setNavMenuItemWidth(int width) {
        this.mNavMenuItemWidth = width;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text == null || text.length() == 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Zero means no size was supplied through updateTextSize; the resource size
                // computed here is then kept, so later texts reuse it instead of reading resources
                // again.
                if (currentTextSize == 0) {
                    int fontSizeResId = R.dimen.origin_navigation_item_inactive_text_size_rom14;
                    // The pad dimension only takes effect on the non-overseas path, because the
                    // overseas branch reads its own resource.
                    if (VDeviceUtils.isPad() && VRomVersionUtils.isDomesticStyle16(mContext)) {
                        fontSizeResId = R.dimen.origin_navigation_item_inactive_text_size_pad_rom16;
                    }
                    if (VReflectionUtils.isOverSeas()) {
                        int fontSizePx = mContext.getResources().getDimensionPixelSize(R.dimen.origin_navigation_item_inactive_text_size_vos5_0);
                        currentTextSize = VPixelUtils.px2sp(mContext, fontSizePx);
                    } else {
                        currentTextSize = VResUtils.getDimensionNoMetrics(mContext, fontSizeResId);
                    }
                }
                mAutoTextChangeRule = new VTextUtils.AutoTextChangeRule(1f, currentTextSize, 1f, true);
                mAutoTextChangeRule.setMaxWidth(mNavMenuItemWidth);
                // Non-overseas builds cap the shrink with setFontLimit(4). Overseas builds instead
                // rescale the step by density over scaledDensity: density 3 with scaledDensity 3.3
                // (font scale 1.1) turns a step of 1 into about 0.91.
                if (!VReflectionUtils.isOverSeas()) {
                    mAutoTextChangeRule.setFontLimit(4);
                } else {
                    final float density = Resources.getSystem().getDisplayMetrics().density;
                    final float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
                    mAutoTextChangeRule.setStep((mAutoTextChangeRule.getStep() * density)/scaledDensity);
                }
                VTextUtils.adjustMultiLineTextSize(VMenuTextView.this, mAutoTextChangeRule);
            }
        });
    }

    public void updateTextSize(int unit, float size) {
        // SP and DP values are stored as given. Any other unit is taken as pixels and converted,
        // so in that case currentTextSize still holds sp.
        if (unit == TypedValue.COMPLEX_UNIT_SP || unit == TypedValue.COMPLEX_UNIT_DIP) {
            currentTextSize = size;
        } else {
            currentTextSize = VPixelUtils.px2sp(getContext(), size);
        }
    }
}
