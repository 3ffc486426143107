/*
 * A RelativeLayout that shows the current page number and the total page count in two text views,
 * with a third center view styled alongside them. It binds to a ViewPager or ViewPager2 in one of
 * two ways: ids from XML attributes are looked up among ancestors when the view is attached, or a
 * pager is passed to setViewPager. Pager events go to one shared PageChangeCallback, which feeds
 * onPageSelect, which stores the position and count and redraws the numbers through setTextValue.
 * Text color is re-resolved by initTextColor on creation, configuration change and visibility
 * change. Grid and breakpoint work is delegated to GridContainerManager, keyed by this view.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.grid.GridRule;
import app.grid.GridRuleHandler;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.responsive.grid.container.GridContainerManager;
import com.torviria.widget.responsive.ResponsiveState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 页面导航器，数字类型，可指定 ViewPager 或 ViewPager2,否则会自动搜索.<br>
 */
public class VPageIndicatorNumber extends RelativeLayout implements GridRuleHandler {

    /**
     * Used as a log tag only in updateState.
     */
    static final String TAG = "VPageIndicatorNumber";
    /**
     * No text is set on this view here; it only receives the same color and weight as the two
     * number views.
     */
    TextView mCenter;
    /**
     * Shows the one-based current page, or the total when isFollowRtl() is true; mTvRight holds
     * the other value.
     */
    TextView mTvLeft;
    TextView mTvRight;

    /**
     * 接收viewpager的id
     */
    private int mViewPagerId = -1;

    /*
     * 对VIEW PAGER的监听片段
     */
    private ViewPager mViewPager = null;
    /**
     * Both listeners are created lazily and then reused, so releaseViewPager can remove the same
     * instances that were added.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
    private ViewPager.OnAdapterChangeListener mOnAdapterChangeListener = null;

    /*
     * 对VIEW PAGER2的监听片段
     */
    private int mViewPager2Id = -1;
    /**
     * Only one ViewPager2 is bound at a time; binding another one releases the previous binding
     * first.
     */
    private ViewPager2 mViewPager2 = null;
    private ViewPager2.OnPageChangeCallback mOnPage2ChangeListener = null;

    /**
     * The left and right numbers are swapped only when this attribute is set and the layout
     * direction is also RTL.
     */
    private boolean followRtl = false;
    private boolean isRtl = false;

    /**
     * Color resource id that initTextColor can resolve again later; -1 means a literal XML color
     * was used instead.
     */
    private int mTextColorId = -1;
    private int mCustomTextColor = -1;
    /**
     * Once setTextColor sets this, initTextColor returns early, so theme and system color updates
     * no longer override the caller's color.
     */
    private boolean mHasCustomTextColor = false;

    private boolean mIsApplyGlobalTheme = false;
    /**
     * Only has an effect in the overseas branch of initTextColor.
     */
    private boolean mFollowSystemColor = VReflectionUtils.isOverSeas();  //海外版默认跟随系统主色

    /**
     * Zero-based index; the -1 here is replaced in initView by the attribute default of 0.
     */
    private int mSelectedPosition = -1;
    private int mCount = 0;

    /**
     * Both pager adapters and any manual caller through manualGetChangeListener funnel events
     * here, so every pager type ends in the same onPageSelect path.
     */
    private final PageChangeCallback pageChangeCallback = new PageChangeCallback() {
        @Override
        public void onScrollStateChanged(boolean state) {
        }

        @Override
        public void onPageScrolled2(int position, float positionOffset) {
            // The number switches to the next page once a drag passes the halfway point, e.g.
            // position 2 with offset 0.6 selects index 3, which displays as 4.
            if(positionOffset > 0.5f){
                onPageSelect(position + 1, getCount());
            }else{
                onPageSelect(position, getCount());
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The stored count is reused because a page selection does not change the total.
            onPageSelect(position, getCount());
        }
    };

    public VPageIndicatorNumber(@NonNull Context context) {
        this(context, null);
    }

    /**
     * initView must run first because it inflates the child views and reads attributes before grid
     * attributes are parsed.
     */
    public VPageIndicatorNumber(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        gridAttrParse(attrs,0,0);

        //设置控件可聚焦
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setFocusable(true);
    }

    /**
     * Always returns true after delegating to the grid container registered for this view.
     */
    @Override
    public boolean filterBreakPoint(int systemDpi, Configuration newConfig,
                                    ResponsiveState responsiveState, Object initFlag) {
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(systemDpi, newConfig,responsiveState, initFlag);
        return true;
    }

    /**
     * Rebuilds the arguments from the current resource configuration and the container's stored
     * responsive state, with a null init flag.
     */
    public boolean filterBreakPoint(int targetDPI) {
        Configuration newConfig = getView().getContext().getResources().getConfiguration();
        ResponsiveState responsiveState = GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState();
        filterBreakPoint(targetDPI, newConfig, responsiveState, null);
        return true;
    }

    /**
     * Returns null when the id is -1, the group has no children, no view with that id is found in
     * its subtree, or the found view is not the requested pager type.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewPager(ViewGroup viewParent, int viewPagerId, boolean isViewPager2) {
        if(-1 == viewPagerId) {
            return null;
        }

        if (viewParent.getChildCount() > 0) {
            View viewPagerView = viewParent.findViewById(viewPagerId);
            if (viewPagerView != null) {
                if(isViewPager2 && viewPagerView instanceof ViewPager2) {
                    return (T) viewPagerView;
                }
                if (isViewPager2 == false && viewPagerView instanceof ViewPager) {
                    return (T) viewPagerView;
                }
            }
        }

        return null;
    }

    /**
     * Walks up the ancestor chain one level per call, so a pager that is a sibling or cousin of
     * this indicator can be found by id.
     */
    private void getViewPager(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) parent;
            if (viewParent.getChildCount() > 0) {
                View viewPagerView = null;
                View viewPagerView2 = null;

                viewPagerView = findViewPager(viewParent, mViewPagerId, false);
                viewPagerView2 = findViewPager(viewParent, mViewPager2Id, true);
                if (viewPagerView != null) {
                    setViewPager((ViewGroup) viewPagerView, false);
                }

                if (viewPagerView2 != null) {
                    setViewPager((ViewGroup) viewPagerView2, true);
                }

                // Recurses while a configured id is still unresolved; it stops at the first parent
                // that is not a ViewGroup, or when an ancestor has no children.
                if((-1!=mViewPagerId && viewPagerView==null) ||
                        (-1!=mViewPager2Id && viewPagerView2==null)){
                    getViewPager(parent.getParent());
                }
            }
        }
    }

    /**
     * A new adapter on a ViewPager can change both the count and the current item, so the full
     * state is read again.
     */
    private ViewPager.OnAdapterChangeListener initAdapterChangeListener() {
        if(mOnAdapterChangeListener == null){
            mOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                    updateState(false);
                }
            };
        }
        return mOnAdapterChangeListener;
    }

    private ViewPager2.OnPageChangeCallback initPage2ChangeCallback() {
        if(mOnPage2ChangeListener == null){
            mOnPage2ChangeListener = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    VLogUtils.d("onPageScrollStateChanged state : " + state);
                    // The int scroll state is reduced to a scrolling or not scrolling flag; the
                    // shared callback currently ignores it.
                    pageChangeCallback.onScrollStateChanged(state != ViewPager2.SCROLL_STATE_IDLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                    VLogUtils.d("onPageScrolled position : " + position + " positionOffset：" + positionOffset + " positionOffsetPixels:" + positionOffsetPx);
                    pageChangeCallback.onPageScrolled2(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    VLogUtils.d("onPageSelected position : " + position);
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }
        return mOnPage2ChangeListener;
    }

    private ViewPager.OnPageChangeListener initPageChangeListener() {
        if(mOnPageChangeListener == null){
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.onScrollStateChanged(state != ViewPager.SCROLL_STATE_IDLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled2(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }
        return mOnPageChangeListener;
    }

    /**
     * The color source is chosen in priority order: the caller's color, then the global theme on a
     * merged ROM version of 14.0 or higher, then the system dynamic color when overseas and
     * following it, and finally mTextColorId.
     */
    private void initTextColor() {
        if(mHasCustomTextColor){
            return;
        }
        mIsApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext) && VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f;
        if (mIsApplyGlobalTheme) {
            // Resolves a global-theme color identifier, with the library's own text color resource
            // as the fallback.
            int id = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vpageindicator_text_color, mIsApplyGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            int color = VResUtils.getColor(mContext, id);
            updateTextColor(color);
        } else if (VReflectionUtils.isOverSeas() && mFollowSystemColor) {
            // The callbacks pick a neutral palette entry for day mode and another for night mode;
            // the default-color callback falls back to the resource id.
            VThemeIconUtils.setSystemColorOS4(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                    updateTextColor(myDynamicColorByType);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    updateTextColor(myDynamicColorByType);
                }

                @Override
                public void setViewDefaultColor() {
                    if (mTextColorId != -1) {
                        int color = VResUtils.getColor(mContext, mTextColorId);
                        updateTextColor(color);
                    }
                }
            });
        } else {
            // With a literal XML color, mTextColorId is -1, so the color applied in initView stays
            // unchanged.
            if (mTextColorId != -1) {
                updateTextColor(VResUtils.getColor(mContext, mTextColorId));
            }
        }
    }

    /**
     * Steps run in order: inflate, look up children, read attributes, then apply color, weight and
     * text, because every later step uses the child views.
     */
    private void initView(Context context, AttributeSet attrs) {
        initLayoutView(context);
        mCenter = findViewById(R.id.tv_center);
        mTvLeft = findViewById(R.id.tv_left);
        mTvRight = findViewById(R.id.tv_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VPageIndicatorNumber);
        mViewPagerId = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager, -1);
        mViewPager2Id = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager2, -1);
        mSelectedPosition = typedArray.getInt(R.styleable.VPageIndicatorNumber_indicatorSelect, 0);
        mCount = typedArray.getInt(R.styleable.VPageIndicatorNumber_indicatorCount, 0);
        // Captured once here; onConfigurationChanged refreshes it and redraws if it flips.
        isRtl = VDisplayUtils.isRtl();
        followRtl = typedArray.getBoolean(R.styleable.VPageIndicatorNumber_followRtl, false);

        mTextColorId = R.color.torviria_vpageindicator_text_color;
        // A resource reference is stored as an id so it can be resolved again; otherwise a literal
        // color is read and applied right away.
        int tetColorId = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_android_textColor, -1);
        if(tetColorId == -1){
            int color = typedArray.getColor(R.styleable.VPageIndicatorNumber_android_textColor, 0);
            VLogUtils.d("initView xmlColor : " + Integer.toHexString(color) );
            // A color value of 0 counts as unset, so the default color resource is kept.
            if(color != 0){
                mTextColorId = -1;
                updateTextColor(color);
            }
        }else{
            mTextColorId = tetColorId;
        }
        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();

        initTextColor();
        setWeight();
        setTextValue();
    }

    private boolean isFollowRtl() {
        return isRtl && followRtl;
    }

    /**
     * Clamps to the range 0 to count-1; with a count of 0 the second check returns -1, e.g.
     * position 3 gives -1, and setTextValue then shows 0.
     */
    private int limitPosition(int position) {
        if(position < 0) {
            return 0;
        }

        if(position > getCount()-1) {
            return getCount()-1;
        }

        return position;
    }

    /**
     * Skips the redraw when neither value changed, which often happens during the many
     * onPageScrolled2 calls of one drag.
     */
    private void onPageSelect(int selectedPosition, int count) {
        if(selectedPosition == mSelectedPosition && count == mCount){
            return;
        }
        mSelectedPosition = selectedPosition;
        mCount = count;
        setTextValue();
    }

    /**
     * The stored index is zero-based and the display is one-based, e.g. index 2 with count 5 shows
     * 3 and 5; a count of 0 forces the page number to 0.
     */
    private void setTextValue() {
        // The "#" pattern with default-locale symbols prints integers with no grouping, using that
        // locale's digits.
        DecimalFormat df = new DecimalFormat("#", new DecimalFormatSymbols());
        int position = getSelectedPosition() + 1;
        if(getCount() == 0){
            position = 0;
        }
        // In followed RTL the total goes on the left and the current page on the right.
        if(isFollowRtl()){
            mTvLeft.setText(df.format(getCount()));
            mTvRight.setText(df.format(position));
        }else{
            mTvRight.setText(df.format(getCount()));
            mTvLeft.setText(df.format(position));
        }
    }

    /**
     * The weight value depends only on isOverSeas and is applied the same way to all three text
     * views.
     */
    private void setWeight() {
        if(VReflectionUtils.isOverSeas()){
            VTextWeightUtils.setTextWeightCustom(mCenter, 400);
            VTextWeightUtils.setTextWeightCustom(mTvLeft, 400);
            VTextWeightUtils.setTextWeightCustom(mTvRight, 400);
        } else {
            VTextWeightUtils.setTextWeightCustom(mCenter, 50);
            VTextWeightUtils.setTextWeightCustom(mTvLeft, 50);
            VTextWeightUtils.setTextWeightCustom(mTvRight, 50);
        }
    }

    /**
     * With no pager or no adapter, both values stay 0, so the indicator shows 0 for both numbers.
     */
    private void updateState(boolean viewPager2) {
        int selectedPos = 0;
        int count = 0;
        if (viewPager2) {
            if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
                selectedPos = mViewPager2.getCurrentItem();
                count = mViewPager2.getAdapter().getItemCount();
            }
        } else {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                selectedPos = mViewPager.getCurrentItem();
                count = mViewPager.getAdapter().getCount();
            }
        }
        onPageSelect(selectedPos, count);
        VLogUtils.d(TAG, "updateState, selectedPos = " + selectedPos + ", mCount = " + getCount());
        // A layout pass is requested because the new numbers can change the width of the text.
        requestLayout();
    }

    private void updateTextColor(int textColor) {
        mCenter.setTextColor(textColor);
        mTvLeft.setTextColor(textColor);
        mTvRight.setTextColor(textColor);
    }

    /**
     * Grid state is stored by GridContainerManager, keyed by this view, instead of in fields here.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public GridRule getGridRule() {
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    /**
     * 获取当前页码
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Returns this view, which is the key used in every GridContainerManager call.
     */
    public View getView() {
        return this;
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * An override must still inflate views with the ids tv_center, tv_left and tv_right, because
     * initView looks them up right after this call.
     */
    protected void initLayoutView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.torviria_page_indicator_number, this, true);
    }

    /**
     * Lets a caller forward page events from its own source when no pager is bound.
     */
    public PageChangeCallback manualGetChangeListener() {
        return pageChangeCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach; setViewPager records the pager's id, so a pager bound in code is
        // found and bound again after a reattach.
        getViewPager(getParent());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the work runs after the new configuration has been applied to the view tree.
        post(new Runnable() {
            @Override
            public void run() {
                boolean isRTL = VDisplayUtils.isRtl();
                if(isRtl != isRTL){
                    VLogUtils.d("onConfigurationChanged isRtl : " + isRtl + " to " + isRTL );
                    isRtl = isRTL;
                    setTextValue();
                }
                // Runs even when the direction did not change, because a configuration change can
                // also switch between day and night colors.
                initTextColor();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // The description uses the one-based page and the total, matching the numbers shown on
        // screen.
        super.onInitializeAccessibilityNodeInfo(info);
        //设置当控件被选中（获取到焦点）时的提示语
        info.setContentDescription(VResUtils.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, getSelectedPosition() + 1, getCount()));

        //设置无障碍角色描述
        String classString = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        // The role description is passed through node extras under this key, and the click action
        // is removed so the indicator is announced as information only.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", classString);
        info.setClickable(false);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Color is re-resolved whenever visibility changes, so theme changes made while hidden
        // take effect.
        initTextColor();
    }

    /**
     * 解除与ViewPager的绑定
     *
     * @param viewPager2 是否解除ViewPager2
     */
    public void releaseViewPager(boolean viewPager2) {
        // Only the pager of the requested type is released; the listener objects and the stored
        // ids are kept for reuse.
        if(viewPager2) {
            if (mViewPager2 != null) {
                if (mOnPage2ChangeListener != null) {
                    mViewPager2.unregisterOnPageChangeCallback(mOnPage2ChangeListener);
                }
                mViewPager2 = null;
            }
        } else {
            if (mViewPager != null) {
                if (mOnPageChangeListener != null) {
                    mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                }
                if (mOnAdapterChangeListener != null) {
                    mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
                }

                mViewPager = null;
            }
        }
    }

    /**
     * 设置总页数，负数将被忽略
     */
    public void setCount(int count) {
        // Negative counts are ignored and leave the current state unchanged.
        if(count < 0){
            return;
        }
        // The current index is clamped against the new total before it is stored.
        int position = getSelectedPosition() < 0 ? 0 : getSelectedPosition();
        // For example, index 7 with setCount(5) becomes 4; setCount(0) stores -1, and setTextValue
        // shows 0.
        onPageSelect(position > count - 1 ? count - 1 : position, count);
    }

    /**
     * 设置是否跟随系统主题色进行适配颜色（仅海外版生效）.
     * */
    public void setFollowSystemColor(boolean followSystemColor){
        // Re-resolves the color only on a real change; the result matters only when no custom
        // color and no global theme apply.
        if (mFollowSystemColor != followSystemColor) {
            VLogUtils.d("setFollowSystemColor mFollowSystemColor: " + mFollowSystemColor + " , to : " + followSystemColor);
            mFollowSystemColor = followSystemColor;
            initTextColor();
        }
    }

    /**
     * 设置页面指示符的当前位置
     */
    public void setSelection(int position) {
        // Clamped against the current count through limitPosition before it is stored.
        onPageSelect(limitPosition(position), getCount());
    }

    /**
     * No method here clears mHasCustomTextColor, so later theme updates never replace this color.
     */
    public void setTextColor(int textColor) {
        mCustomTextColor = textColor;
        mHasCustomTextColor = true;
        updateTextColor(textColor);
    }

    /**
     * 绑定ViewPager或ViewPager2
     *
     * @param viewPager 要绑定的ViewPager或ViewPager2
     */
    public void setViewPager(@Nullable ViewGroup viewPager, boolean viewPager2) {
        // Releases the previous pager of the same type first, so two pagers never feed the
        // indicator at once; passing null just unbinds it.
        releaseViewPager(viewPager2);

        if(viewPager != null){
            // ViewPager2的绑定监听
            if (viewPager2) {
                mViewPager2 = (ViewPager2) viewPager;
                mViewPager2.registerOnPageChangeCallback(initPage2ChangeCallback());
                // The id is recorded so that getViewPager can find this pager again on a later
                // attach.
                mViewPager2Id = mViewPager2.getId();
            }
            else {
                mViewPager = (ViewPager) viewPager;
                mViewPager.addOnPageChangeListener(initPageChangeListener());
                mViewPager.addOnAdapterChangeListener(initAdapterChangeListener());
                mViewPagerId = mViewPager.getId();
            }
        }

        // Reads the pager state right away so the numbers are correct before any page event
        // arrives.
        updateState(viewPager2);
    }

    /**
     * The contract through which the pager adapters and manual callers report scroll, offset and
     * selection events.
     */
    public interface PageChangeCallback {

        void onScrollStateChanged(boolean isScroll);
        void onPageScrolled2(int position, float positionOffset);
        void onPageSelected(int position);
    }
}
