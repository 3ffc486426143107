package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import java.lang.reflect.Method;

/**
 * The library's tab layout: text tabs with an indicator, a bottom divider, a background colour
 * taken from a resource, and the theme colour when it follows the system.
 */
public class VTabLayout extends VTabLayoutInternal {
    /** The plain (not collapsing) tab layout type. */
    public static final int TAB_LAYOUT_TYPE_NORMAL = 10;

    private final Paint mDividerPaint = new Paint();
    private boolean mDividerEnabled = true;
    private float mDividerAlpha = 1f;
    private boolean mFollowSystemColor;
    private boolean mFollowSystemBackgroundColor;
    private boolean mBlurEnable;
    private boolean mCardStyle;
    private float mCoordinatorOffset;

    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr == 0 ? com.google.android.material.R.attr.tabStyle : defStyleAttr);
        init();
    }

    private void init() {
        mDividerPaint.setColor(0x1F000000);
        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        setWillNotDraw(false);
    }

    /** Calls the platform's hidden TextView.setEnableFLayout(false) where it exists. */
    public static void disableFLayout(Context context, TextView textView) {
        try {
            Method method = TextView.class.getDeclaredMethod("setEnableFLayout", boolean.class);
            method.setAccessible(true);
            method.invoke(textView, false);
        } catch (Exception ignored) {
            // not on this platform: the TextView keeps its default
        }
    }

    public void addTabItem(String title) {
        addTab(newTab().setTabText(title));
    }

    public void onConfigureTab(VTab tab, String title) {
        if (tab != null) {
            tab.setTabText(title);
        }
    }

    /** Selects the tab at this position, if there is one. */
    public void setSelectTab(int position) {
        VTab tab = getTabAt(position);
        if (tab != null) {
            selectTab(tab);
        }
    }

    public void setTabViewAlpha(float alpha) {
        for (int i = 0; i < getTabCount(); i++) {
            VTab tab = getTabAt(i);
            if (tab != null && tab.tabView != null) {
                tab.tabView.setAlpha(alpha);
            }
        }
    }

    /** Each tab's view becomes a hover target of the device's hover effect, its shadow the tab's size. */
    public void setHoverEffect(HoverEffect hoverEffect) {
        if (hoverEffect == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getTabCount(); i++) {
            VTab tab = getTabAt(i);
            if (tab != null && tab.tabView != null) {
                hoverEffect.addHoverTarget(tab.tabView, new SingleScene(), Math.round(tab.tabView.getWidth() / density),
                        Math.round(tab.tabView.getHeight() / density), 8);
            }
        }
    }

    public void setIndicatorColor(int color) {
        setSelectedTabIndicatorColor(color);
    }

    /** The theme colour for the indicator and the selected text. */
    public void setFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
        if (follow) {
            TypedValue value = new TypedValue();
            if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                setSelectedTabIndicatorColor(value.data);
                setTabTextColors(getTabTextColors() == null ? 0xFF000000 : getTabTextColors().getDefaultColor(), value.data);
            }
        }
    }

    /** The background colour from a colour resource; 0 leaves the background alone. */
    public void setBackgroundColorResId(int colorResId) {
        if (colorResId != 0) {
            setBackgroundColor(getContext().getColor(colorResId));
        }
    }

    public void setFollowSystemBackgroundColor(boolean follow) {
        mFollowSystemBackgroundColor = follow;
    }

    public void setBlurEnable(boolean enable) {
        mBlurEnable = enable;
    }

    public void setCardStyle(boolean cardStyle) {
        mCardStyle = cardStyle;
    }

    public boolean isShowCardStyleBg() {
        return mCardStyle;
    }

    public boolean isCollapsingTabLayout() {
        return false;
    }

    public int getTabLayoutType() {
        return TAB_LAYOUT_TYPE_NORMAL;
    }

    /** The tab strip's height in dp for an orientation (landscape is lower). */
    public int getTabLayoutHeight(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 40 : 48;
    }

    /** Moves the accessibility focus to the last tab. */
    public void requestEndFocus() {
        VTab tab = getTabAt(getTabCount() - 1);
        if (tab != null && tab.tabView != null) {
            tab.tabView.requestFocus();
        }
    }

    public void setCoordinatorOffsetChanged(float offsetRatio) {
        mCoordinatorOffset = offsetRatio;
    }

    /** Hides the bottom divider (disable true) or shows it at this alpha. */
    public void disableDivider(float alpha, boolean disable) {
        mDividerEnabled = !disable;
        mDividerAlpha = alpha;
        invalidate();
    }

    public void setDividerAlpha(float alpha) {
        mDividerAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDividerEnabled && mDividerAlpha > 0f) {
            mDividerPaint.setAlpha(Math.round(0x1F * mDividerAlpha));
            float y = getHeight() - mDividerPaint.getStrokeWidth() / 2;
            canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mDividerPaint);
        }
    }
}
