/*
 * Renders a horizontal tab strip bound to a ViewPager2. It builds one equal-width text tab per
 * adapter page and styles the selected tab, and onDraw paints an underline that slides between
 * tabs as the pager scrolls. A tab tap does not call setCurrentItem: SmoothScrollHelper animates a
 * fake drag of the pager instead. Page events from the pager update the shared selection fields,
 * scroll the strip, redraw it and are forwarded to an optional external callback. setViewPager
 * must run first, because it fills the titles, finds the pager's RecyclerView and builds the tabs
 * that every other method indexes into.
 */
package com.android.bbksoundrecorder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.bbksoundrecorder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.torviria.core.utils.VPixelUtils;
import com.vivo.recordbase.core.utils.FontUtils2;

import logging.Logger;

import theme.ThemeManager;

/**
 * The view's only scroll child is an outer LinearLayout that holds mTabsLayout, and each child of
 * mTabsLayout is a wrapper LinearLayout whose child 0 is the tab's TextView.
 */
public class TabSlidingView extends HorizontalScrollView {
    private static final int TAB_BOTTOM_LINE_WIDTH_DP = 24;
    /**
     * The constructor sets this from TAB_BOTTOM_LINE_WIDTH_DP, but onDraw overwrites it on every
     * frame with the measured width of the selected tab's text.
     */
    private float mTabBottomLineWidth;
    private static final String TAG = "SR/TabSlidingView";
    private SmoothScrollHelper mViewpagerHelper;
    private int mTextSize;
    private int mSelectedTextSize;
    private int mTextColor;
    private int mSelectedLineHeight;
    private int mSelectedTextColor;
    private int mSelectedLineColor;
    private int mUnderLineMarginTopValue;
    private LinearLayout mTabsLayout;
    private int mTabCount;
    private ViewPager2 mViewPager2;
    private int mTabSelectedPosition;
    /**
     * Holds the selection that was current before the latest tap or page selection;
     * animateToSelected compares it with mTabSelectedPosition to choose the drag direction.
     */
    private int mLastClickPos;
    private int mTabTextHeight;
    private ViewPager2.OnPageChangeCallback mOnPageChangeCallback;
    private Paint mPaint;
    private List<String> mTitles;
    /**
     * mCurrentPagePosition and mCurrentPagePositionOffset come from onPageScrolled and position
     * the underline while a swipe is in progress.
     */
    private int mCurrentPagePosition;
    private float mCurrentPagePositionOffset;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Scratch buffer for getLocationInWindow calls in onDraw, allocated once so drawing does not
     * allocate.
     */
    private int[] mPosition;

    public TabSlidingView(Context context) {
        this(context, null);
    }

    public TabSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These defaults are in sp or dp units and are converted below, or replaced by XML
        // attributes when the layout supplies them.
        mTextSize = 15;
        mSelectedTextSize = 15;
        mTextColor = 0xffb2b2b2;
        mSelectedLineHeight = 7;

        mTabBottomLineWidth = 72.0f;

        mTabCount = 0;
        mCurrentPagePosition = 0;
        mCurrentPagePositionOffset = 0.0f;
        mTabSelectedPosition = 0;
        mPosition = new int[2];
        mTitles = new ArrayList<String>();

        mSelectedTextColor = context.getResources().getColor(R.color.point_color, null);
        mSelectedLineColor = context.getResources().getColor(R.color.fold_title_line_color, null);

        mViewpagerHelper = new SmoothScrollHelper();

        mUnderLineMarginTopValue = context.getResources()
                .getDimensionPixelOffset(R.dimen.tab_line_margin);
        mTabTextHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.tab_text_height);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // sp to px
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabSlidingView);
        mTextSize = a.getDimensionPixelSize(R.styleable.TabSlidingView_textSize, mTextSize);
        mTextColor = a.getColor(R.styleable.TabSlidingView_tabTextColor, mTextColor);
        // The fallback values are converted from dp here, so an attribute given in the layout
        // replaces the whole default.
        mSelectedLineHeight = a.getDimensionPixelSize(R.styleable.TabSlidingView_selectedLineHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSelectedLineHeight, dm));
        mSelectedTextSize = a.getDimensionPixelSize(R.styleable.TabSlidingView_selectedTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSelectedTextSize, dm));
        a.recycle();

        mTabBottomLineWidth = VPixelUtils.dp2Px(TAB_BOTTOM_LINE_WIDTH_DP);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // HorizontalScrollView accepts a single child, so the tabs row is nested inside this
        // horizontally centred container.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        addView(linearLayout);

        mTabsLayout = new LinearLayout(context);
        mTabsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mTabsLayout.setGravity(Gravity.CENTER);
        mTabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(mTabsLayout);

        setFillViewport(true);
        // Needed so onDraw runs and the indicator line gets painted.
        setWillNotDraw(false);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mSelectedLineHeight);
        // Any value other than -1 from the theme replaces the resource line colour before it is
        // set on the paint.
        int titleLineColor = ThemeManager.getInstance().getColor(1);
        if (titleLineColor != -1) {
            mSelectedLineColor = titleLineColor;
        }
        mPaint.setColor(mSelectedLineColor);

    }

    /**
     * Moves the pager one page width toward the tapped tab by animating a value from 0 to plus or
     * minus the page width and feeding each frame's delta into a ViewPager2 fake drag.
     */
    class SmoothScrollHelper {

        private ValueAnimator animator;
        private int totalDistance;
        private int lastOffset;
        private boolean cancelled = false;

        public SmoothScrollHelper() {

        }

        /**
         * cancel() on a started animator invokes onAnimationCancel and then onAnimationEnd, so a
         * cancelled run still ends its fake drag.
         */
        public void cancelAnimation() {
            if (this.animator != null && this.animator.isStarted()) {
                this.animator.cancel();
            }
        }

        public void animateToSelected(ViewPager2 viewPager2) {
            Logger.d(TAG, "mLastClickPos: " + mLastClickPos + " mTabSelectedPosition: " + mTabSelectedPosition);
            // Tapping the tab that is already selected starts no animation.
            if (mLastClickPos == mTabSelectedPosition) {
                return;
            }

            cancelled = false;
            cancelAnimation();

            int pageW = viewPager2.getWidth();

            final int offset = updateScrollEventValues();

            // Moving to a higher index drags a positive page width, and moving to a lower one
            // drags a negative width; for example, from tab 0 to tab 1 with pageW 1080,
            // totalDistance is 1080.
            if (mLastClickPos < mTabSelectedPosition) {
                totalDistance = pageW;
            } else {
                totalDistance = -pageW;
            }

            Logger.d(TAG, "pageW:" +pageW + "pageW + offset:" + (pageW + offset) + " offset:" + offset);

            viewPager2.beginFakeDrag();
            lastOffset = 0;
            // With a single value, ofInt animates from 0, which is why lastOffset starts at 0.
            this.animator = ValueAnimator.ofInt(totalDistance);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int integerValue = (Integer)animation.getAnimatedValue();
                    // Only the change since the previous frame is dragged, so the steps sum
                    // exactly to totalDistance; for example, frames at 200 then 450 drag 200 and
                    // then 250.
                    float offset = integerValue - lastOffset;

                    // Restarts the fake drag if something ended it while the animation was still
                    // running.
                    if (!viewPager2.isFakeDragging()){
                        viewPager2.beginFakeDrag();
                    }

                    // viewpager2 Ltr direction is opposite to animator direction
                    viewPager2.fakeDragBy(isRtl() ? offset : -offset);
                    lastOffset = integerValue;
                }
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a run that finished without cancellation reports the new page to the
                    // external callback.
                    if (!cancelled && mOnPageChangeCallback != null) {
                        mOnPageChangeCallback.onPageSelected(mTabSelectedPosition);
                    }
                    viewPager2.endFakeDrag();
                }
            });

            // Eases out over 300 ms, so the page moves quickly at first and settles gently.
            PathInterpolator decelerateInterpolator = new PathInterpolator(0.28f, 0.6f, 0.2f, 1.0f);
            this.animator.setInterpolator(decelerateInterpolator);
            this.animator.setDuration(300);
            this.animator.start();
        }
    }

    /**
     * Reads the direction from the default locale, not from this view's resolved layout direction.
     */
    private boolean isRtl() {
        final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Rebuilds every tab from scratch, with the count taken from the pager adapter and the titles
     * indexed from mTitles, so the adapter must not report more items than there are titles.
     */
    private void addTabTextLayout() {
        mTabsLayout.removeAllViews();
        mTabCount = mViewPager2.getAdapter().getItemCount();
        for (int i = 0; i < mTabCount; i++) {
            if (mViewPager2 != null) {
                final int position = i;
                final String title = mTitles.get(i);
                TextView tabTextView = new TextView(getContext());
                tabTextView.setText(title);
                tabTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15);
                tabTextView.setSingleLine();
                tabTextView.setLineHeight(VPixelUtils.dp2Px(18));
                tabTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tabTextView.setMarqueeRepeatLimit(-1);
                // Marquee scrolling of a single-line TextView needs the view to be focusable.
                tabTextView.setFocusable(true);

                LinearLayout tabLayout = new LinearLayout(getContext());
                // Width 0 with weight 1 gives every tab an equal share of the row.
                tabLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                tabLayout.setOrientation(LinearLayout.HORIZONTAL);
                tabLayout.setGravity(Gravity.CENTER);
                tabLayout.addView(tabTextView);
                tabLayout.setContentDescription(title);// TalkBack
                tabLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The previous selection is saved before it is overwritten so that
                        // animateToSelected can compare the two.
                        mLastClickPos = mTabSelectedPosition;
                        mTabSelectedPosition = position;
                        if (mViewPager2 != null) {
                            updateTabText();
                            mViewpagerHelper.animateToSelected(mViewPager2);
                        }
                    }
                });

                mTabsLayout.addView(tabLayout, i, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }

        // Applies selected and unselected styling once all tabs exist.
        updateTabText();
    }

    /**
     * Returns the first visible pager item's offset from the RecyclerView's content start, after
     * removing decoration, margin and padding. For example, an item left of -300 with no
     * decoration, margin or padding gives -300, or 300 in RTL. It relies on setViewPager having
     * found the layout manager and on a visible item being present.
     */
    private int updateScrollEventValues() {
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        View firstViewholder = mLinearLayoutManager.findViewByPosition(firstVisibleItemPosition);

        int decorationLeft = mLinearLayoutManager.getLeftDecorationWidth(firstViewholder);
        int decorationTop = mLinearLayoutManager.getTopDecorationHeight(firstViewholder);

        // consider both effects of decoration: margins and item decorations
        final ViewGroup.LayoutParams lp = firstViewholder.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) lp;
            decorationLeft += marginLayoutParams.leftMargin;
            decorationTop += marginLayoutParams.topMargin;
        }

        int offset;
        final boolean isHorizontal =
                mLinearLayoutManager.getOrientation() == OrientationHelper.HORIZONTAL;
        if (isHorizontal) {
            offset = firstViewholder.getLeft() - decorationLeft
                    - mRecyclerView.getPaddingLeft();
            if (mLinearLayoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                offset = -offset;
            }
        } else {
            offset = firstViewholder.getTop() - decorationTop
                    - mRecyclerView.getPaddingTop();
        }
        return offset;
    }

    /**
     * isSelectedTitle is true for every tab except the selected one, so the first branch styles
     * unselected tabs and the else branch styles the selected tab in bold with the highlight
     * colour.
     */
    private void updateTabText() {
        for (int i = 0; i < mTabCount; i++) {
            LinearLayout tabLayout = (LinearLayout) mTabsLayout.getChildAt(i);
            TextView textView = (TextView) tabLayout.getChildAt(0);
            // The text is hidden from accessibility because the wrapper carries the content
            // description, so TalkBack announces each tab once.
            textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            boolean isSelectedTitle = (mTabSelectedPosition != i ? true : false);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (isSelectedTitle) {
                textView.setTextColor(mTextColor);
                FontUtils2.setTypefaceWithWeight(textView, 60);
            } else {
                textView.setTextColor(mSelectedTextColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // A new delegate is installed on each call so that the selected state it reports
            // follows the current selection.
            ViewCompat.setAccessibilityDelegate(tabLayout, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v,
                                                              AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    // report the current tab as selected to accessibility services
                    info.setSelected(!isSelectedTitle);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no tabs built there is no child to measure, so nothing is drawn.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        View currentTabView = mTabsLayout.getChildAt(mCurrentPagePosition);
        currentTabView.getLocationInWindow(mPosition);

        // The line sits below the text height plus the top margin, and its bottom edge lies
        // mSelectedLineHeight further down.
        int bottom = mTabTextHeight + mSelectedLineHeight + mUnderLineMarginTopValue;

        // draw underline
        float lineLeft = currentTabView.getX() + getScrollX();
        if (lineLeft < 0) {
            lineLeft = -lineLeft;
        }
        float lineRight = lineLeft + currentTabView.getMeasuredWidth();

        // During a swipe the line's edges are blended linearly toward the next tab; for example,
        // tab 0 spanning 0 to 300 and tab 1 spanning 300 to 600 at offset 0.25 gives 75 to 375.
        // The last tab has no next tab, so it keeps its own edges.
        if (mCurrentPagePositionOffset > 0.0F && mCurrentPagePosition < mTabCount - 1) {
            View nextTabView = mTabsLayout.getChildAt(mCurrentPagePosition + 1);
            nextTabView.getLocationInWindow(mPosition);

            float nextLineLeft = nextTabView.getX() + getScrollX();
            if (nextLineLeft < 0) {
                nextLineLeft = -nextLineLeft;
            }
            float nextLineRight = nextLineLeft + nextTabView.getMeasuredWidth();

            lineLeft = (1.0f - mCurrentPagePositionOffset) * lineLeft
                    + nextLineLeft * mCurrentPagePositionOffset;
            lineRight = (1.0f - mCurrentPagePositionOffset) * lineRight
                    + nextLineRight * mCurrentPagePositionOffset;
        }

        // get tab text width
        LinearLayout tabTextLayout = (LinearLayout) mTabsLayout.getChildAt(mTabSelectedPosition);
        TextView textView = (TextView) tabTextLayout.getChildAt(0);
        // The visible line is as wide as the selected tab's text, not the whole tab.
        mTabBottomLineWidth = textView.getMeasuredWidth();

        // Center the line under the text
        if (lineRight - lineLeft < mTabBottomLineWidth) {
            lineLeft -= (mTabBottomLineWidth - (lineRight - lineLeft)) / 2;
        } else {
            lineLeft += ((lineRight - lineLeft) - mTabBottomLineWidth) / 2;
        }

        lineRight = lineLeft + mTabBottomLineWidth;

        // Draw tab indicator line
        canvas.drawRect(lineLeft, bottom - mSelectedLineHeight, lineRight, bottom, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adjustment below changes only mTabTextHeight, which onDraw reads; the measured size
        // is left as super computed it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 当字体 >= 110% 时, 调整Tab文字高度(即底部Tab Line的位置)
        final Configuration configuration = getResources().getConfiguration();
        if (configuration.fontScale >= 1.1f) {
            // The extra height grows with the scale above 1; for example, if dp2Px(15) returns 45,
            // a fontScale of 1.3 adds (int)(45 * 0.3) = 13.
            int iAdded = (int) (VPixelUtils.dp2Px(15) * (configuration.fontScale - 1));
            mTabTextHeight = VPixelUtils.dp2Px(18) + iAdded;
        }
    }

    /**
     * Stops any running tab-switch animation and ends the pager's fake drag.
     */
    public void release() {
        if (this.mViewpagerHelper != null) {
            this.mViewpagerHelper.cancelAnimation();
        }
        if (this.mViewPager2 != null) {
            this.mViewPager2.endFakeDrag();
        }
    }

    /**
     * The listener is read each time an event fires, so it can be set before or after
     * setViewPager.
     */
    public void setPagerChangerCallback(ViewPager2.OnPageChangeCallback listener) {
        this.mOnPageChangeCallback = listener;
    }

    /**
     * A disabled wrapper does not deliver clicks, so the tab cannot be tapped; position must name
     * an existing tab.
     */
    public void setTabClickable(int position, boolean enable) {
        if (mTabsLayout != null) {
            View view = mTabsLayout.getChildAt(position);
            view.setEnabled(enable);
        }
    }

    /**
     * Scrolls the strip so that the tab's left edge plus the swipe offset is at the start of the
     * viewport.
     */
    private void tabLayoutScroll(int position, int offset) {

        int lastChildLeft = mTabsLayout.getChildAt(position).getLeft() + offset;

        Logger.d(TAG, "tabLayoutScroll newX:" + lastChildLeft);

        scrollTo(lastChildLeft, 0);
    }

    public void setViewPager(ViewPager2 viewPager2) {
        this.mViewPager2 = viewPager2;

        // The titles are always these two strings, in this order, no matter what the adapter
        // holds.
        mTitles.clear();
        mTitles.add(this.getResources().getString(R.string.recording_list));
        mTitles.add(this.getResources().getString(R.string.recorderfile_call));

        // Without an adapter the titles are filled, but no callback is registered and no tabs are
        // built.
        if (mViewPager2.getAdapter() == null) {
            return;
        }

        View child;
        // ViewPager2 hosts its pages in a RecyclerView child; its layout manager is kept for
        // updateScrollEventValues.
        for(int i = 0; i < viewPager2.getChildCount(); i++){
            child = viewPager2.getChildAt(i);
            if(child instanceof RecyclerView) {
                viewPager2.getChildAt(i).setOverScrollMode(View.OVER_SCROLL_NEVER);
                mRecyclerView = (RecyclerView)viewPager2.getChildAt(i);
                mLinearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                break;
            }

        }

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public void onPageScrollStateChanged(int state) {
                Logger.d(TAG,"OnPageChangeListener onPageScrollStateChanged state: " + state);
                if (mOnPageChangeCallback != null) {
                    mOnPageChangeCallback.onPageScrollStateChanged(state);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Logger.d(TAG,"OnPageChangeListener onPageSelected position1: " + positionOffset + "  " + positionOffsetPixels);
                Logger.d(TAG,"OnPageChangeListener mTabsLayout.getWidth(): " + mTabsLayout.getChildAt(position).getWidth());
                mCurrentPagePosition = position;
                mCurrentPagePositionOffset = positionOffset;

                // Scrolls the strip in proportion to the swipe; for example, position 0 with
                // offset 0.5 and a 540 px tab scrolls to that tab's left edge plus 270.
                int newX = (int) (positionOffset * mTabsLayout.getChildAt(position).getWidth());
                tabLayoutScroll(position, newX);

                invalidate();
                if (mOnPageChangeCallback != null) {
                    mOnPageChangeCallback.onPageScrolled(mCurrentPagePosition,
                            mCurrentPagePositionOffset, positionOffsetPixels);
                }
            }

            public void onPageSelected(int position) {
                Logger.d(TAG,"OnPageChangeListener onPageSelected position: " + position);
                // The same bookkeeping as a tab tap, so that a later tap compares against the page
                // the user swiped to.
                mLastClickPos = mTabSelectedPosition;
                mTabSelectedPosition = position;
                if (mOnPageChangeCallback != null) {
                    mOnPageChangeCallback.onPageSelected(position);
                }
                updateTabText();
            }
        });

        updateTabView();
    }

    /**
     * Rebuilds the tabs and then, after the next layout pass, reports the pager's current item
     * once to the external callback; the listener removes itself so it fires once, and any
     * negative item is reported as 0.
     */
    public void updateTabView() {
        addTabTextLayout();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mViewPager2 != null) {
                    mCurrentPagePosition = mViewPager2.getCurrentItem();
                }
                if (mOnPageChangeCallback != null) {
                    mOnPageChangeCallback
                            .onPageSelected(mCurrentPagePosition > 0 ? mCurrentPagePosition : 0);
                }
            }
        });
    }
}
