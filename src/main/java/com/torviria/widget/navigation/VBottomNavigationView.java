package com.torviria.widget.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveUtils;

/**
 * The bottom navigation bar as the common layout drives it: a bar with a hairline divider on its
 * top edge, which can be hidden and faded as the content scrolls under the bar; with the style
 * facts the navigation helpers read (card style, theme, ROM version, a background of its own).
 */
public class VBottomNavigationView extends FrameLayout {
    private static final int DIVIDER_COLOR_ALPHA = 0x1F;
    /** True while the bars take a blurred background, which replaces the drawn shadow. */
    public static boolean mIsAdapterBlur;
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDividerLineVisible = true;
    private final boolean mIsCardStyle;
    private final boolean mIsApplyTheme;
    private final boolean mIsCustomBackground;
    private final float mRomVersion;

    /** A listener on the bar's menu items (the menu layout's operation listener). */
    public interface ItemListener {
    }

    /** A listener on the selection of the bar's menu items. */
    public interface ItemSelectedListener {
    }

    public VBottomNavigationView(Context context) {
        this(context, null);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(DIVIDER_COLOR_ALPHA << 24);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBottomNavigationView);
        mIsCardStyle = a.getBoolean(R.styleable.VBottomNavigationView_vIsCardStyle, false);
        a.recycle();
        mIsApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        // The layout's android:background is set by the View constructor.
        mIsCustomBackground = getBackground() != null;
    }

    public ResponsiveState getResponsiveState() {
        return ResponsiveUtils.getResponsiveState(getContext());
    }

    public boolean isCardStyle() {
        return mIsCardStyle;
    }

    public boolean isApplyTheme() {
        return mIsApplyTheme;
    }

    /** Whether the bar follows the system colours. */
    public boolean isAutoTheme() {
        return VThemeIconUtils.getFollowSystemColor();
    }

    public boolean isCustomBackground() {
        return mIsCustomBackground;
    }

    public float getRomversion() {
        return mRomVersion;
    }

    public void setDividerLineVisibility(boolean visible) {
        if (mDividerLineVisible != visible) {
            mDividerLineVisible = visible;
            invalidate();
        }
    }

    /** 0-1, a fraction of the divider colour's own alpha. */
    public void setDividerLineAlpha(float alpha) {
        mDividerPaint.setAlpha((int) (Math.min(1, Math.max(alpha, 0)) * DIVIDER_COLOR_ALPHA));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerLineVisible) {
            float height = Math.max(1f, getResources().getDisplayMetrics().density / 2);
            canvas.drawRect(0, 0, getWidth(), height, mDividerPaint);
        }
    }
}
