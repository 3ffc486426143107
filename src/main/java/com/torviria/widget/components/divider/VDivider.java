/*
 * A view that draws a divider line: its thickness is mHeight, and its length is the size the
 * parent offers along the chosen orientation. The constructor reads color, thickness and
 * orientation from layout attributes and the default style. checkFollowColor then picks the
 * background in a fixed priority: a global-theme drawable, a color from setDividerColor, a
 * non-default attribute color, and otherwise the system color callbacks. That selection runs again
 * on every configuration change, when the view becomes visible and in setFollowColor, so it can
 * overwrite a background set earlier.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.components.R;

public class VDivider extends View {
    private int mColor;
    private int mCurrentUiMode;
    private int mHeight;
    private final Context mContext;
    private int mOrientation;
    final private static int VERTICAL = 1;

    final private static int HORIZONTAL = 0;
    private int mCustomColor;
    private boolean isApplyGlobalTheme = false;
    private int globalThemeDividerResId = 0;
    private boolean followColor = true;
    private int mColorResId;

    public VDivider(@NonNull Context context) {
        this(context, null);
    }

    public VDivider(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VReflectionUtils.setNightMode(this, 0);
        // Stored so onConfigurationChanged can tell a day/night switch apart from other
        // configuration changes.
        mCurrentUiMode = getResources().getConfiguration().uiMode;
        this.mContext = context;
        // Attributes missing from the layout fall back to the VDivider_Default style, then to the
        // code defaults given below.
        TypedArray attributes =
                context.obtainStyledAttributes(
                        attrs, R.styleable.VDivider, 0, R.style.VDivider_Default);
        mColor =
                attributes.getColor(
                        R.styleable.VDivider_dividerColor,
                        ContextCompat.getColor(context, R.color.torviria_divider_default_rom13_0));
        // getDimensionPixelOffset truncates to whole pixels, so a 1.5px dimension becomes 1px.
        mHeight =
                attributes.getDimensionPixelOffset(
                        R.styleable.VDivider_dividerHeight,
                        context.getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.vigour_horizontal_divider_height));
        // Three cases: a color resource reference keeps its id; a literal color such as #FF000000
        // yields 0, because hasValue is true and no resource exists; an absent attribute yields
        // the default resource. Only a nonzero id is read again after a day/night switch.
        mColorResId =
                attributes.getResourceId(
                        R.styleable.VDivider_dividerColor,
                        attributes.hasValue(R.styleable.VDivider_dividerColor)
                                ? 0
                                : R.color.torviria_divider_default_rom13_0);
        // Only 0 means horizontal. onMeasure treats any other value as vertical.
        mOrientation = attributes.getInt(R.styleable.VDivider_android_orientation, HORIZONTAL);
        attributes.recycle();

        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Resolved once here. When nonzero it wins over every color in checkFollowColor, including
        // one set through setDividerColor.
        globalThemeDividerResId = VGlobalThemeUtils.getGlobalIdentifier(context, globalThemeDividerResId, isApplyGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
        checkFollowColor();
    }

    /**
     * Chooses the background by priority. mCustomColor of 0 counts as unset.
     */
    private void checkFollowColor() {
        if (globalThemeDividerResId != 0) {
            setBackground(VResUtils.getDrawable(getContext(), globalThemeDividerResId));
        } else if (mCustomColor != 0){
            setBackgroundColor(mCustomColor);
        } else if (mColor != ContextCompat.getColor(mContext, R.color.torviria_divider_default_rom13_0)) {
            setBackgroundColor(mColor);
        } else {
            // VThemeIconUtils decides which callback runs. The day and night callbacks take fixed
            // entries of the supplied array; the other two fall back to mColor.
            VThemeIconUtils.applySystemColor(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorByDayModeRom14(int[] sysEventColor) {
                    int brandColorRes = sysEventColor[12];
                    setBackgroundColor(brandColorRes);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] sysEventColor) {
                    int brandColorRes = sysEventColor[6];
                    setBackgroundColor(brandColorRes);
                }

                @Override
                public void setSystemColorRom13AndLess(float colorVersion) {
                    setViewDefaultColor();
                }

                @Override
                public void setViewDefaultColor() {
                    setBackgroundColor(mColor);
                }

            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The color is only read again when uiMode changes, so a day or night switch picks up the
        // matching resource. The color resource resolved at construction is read again, so a
        // color from the layout XML is kept; a literal color value stays as it is.
        if (mCurrentUiMode != newConfig.uiMode) {
            mCurrentUiMode = newConfig.uiMode;
            final Context context = mContext;
            if (mColorResId != 0) {
                mColor = ContextCompat.getColor(context, mColorResId);
            }
        }
        // Runs on every configuration change, not only on uiMode changes.
        checkFollowColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever the spec mode. For example, a width spec of EXACTLY 1080
        // with mHeight 2 measures 1080x2; a vertical divider swaps these to 2x1080.
        if (mOrientation == HORIZONTAL) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(widthSize, mHeight);
        } else {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(mHeight, heightSize);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be an ancestor, so showing a parent also
        // re-runs the color selection.
        if(visibility==VISIBLE){
            checkFollowColor();
        }
    }

    /**
     * Stored so later re-selection keeps this color. Passing 0 clears the background now, and the
     * next re-selection falls through to the other sources.
     */
    public void setDividerColor(int color) {
        if (mCustomColor != color) {
            mCustomColor = color;
            setBackgroundColor(color);
        }
    }

    /**
     * Height is in pixels. requestLayout makes onMeasure pick up the new thickness.
     */
    public void setDividerHeight(int height) {
        if (mHeight != height) {
            mHeight = height;
            requestLayout();
        }
    }

    /**
     * 用于系统色彩跟随。
     *
     * true： 跟随系统色彩；
     */
    public void setFollowColor(boolean followColor) {
        // Takes effect at once, because the selection runs again here.
        this.followColor = followColor;
        checkFollowColor();
    }

    /**
     * Same encoding as the orientation attribute: 0 is horizontal, anything else is vertical.
     */
    public void setOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }
}
