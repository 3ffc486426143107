/*
 * Lays out BlockItem children either stacked top to bottom or split into two landscape columns,
 * choosing between them by the device's responsive state. onMeasure fetches DeviceInfo2 if needed
 * and sizes each child from its BlockItemLayoutParams percentages for the chosen orientation. For
 * any dimension not given exactly, it sums the children's measured sizes. onLayout reuses that
 * state: portrait places children by portraitIndex in one column, while landscape places part 1
 * children by landscapeIndex in a left column and part 2 children in a right column offset by the
 * widest left child. onDisplayChanged refreshes the state and requests a new pass.
 */
package com.vivo.rxui.view.blockview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

import app.util2.VLogUtils2;

import java.util.ArrayList;

/**
 * BlockView在横屏时分左右两部分布局，竖屏时自上而下依次布局
 */
public class BlockView extends ViewGroup implements DisplayChangeListener {

    private final String TAG = "BlockView";


    /**
     * Set only through setPadFirstPercent, which keeps it strictly between 0 and 100. The field
     * itself starts at 0.
     */
    int padFirstPercent;

    /**
     * Must be left, right, horizontal or vertical whenever a landscape measure sums sizes, since
     * calculateLandscapeHW throws RuntimeException for any other value.
     */
    String padLayoutMode = "left";
    String padLayoutOrder = "positive";
    String layoutStyle = "phone";

    /**
     * Filled lazily by the first onMeasure and replaced on every display change. onLayout reads it
     * without a null check, so it depends on a measure pass having run first.
     */
    private DeviceInfo2 currentDeviceInfo = null;

    public static final int DEF_PADFIRSTPERCENT = 20;

    public static final int PERCENT_100 = 100;

    public static final int PERCENT_0 = 0;

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width taken by the landscape left column including margins. layoutLandscapeLeftPart writes
     * it, and layoutLandscapeRightPart reads it as its x offset.
     */
    private int mUsedWidth = 0;

    /**
     * Ignores an unchanged value and anything outside 1 to 99, so 0, 100 or -5 leave the field as
     * it was. An accepted value triggers requestLayout.
     */
    public void setPadFirstPercent(int newPadFirstPercent) {
        if (padFirstPercent == newPadFirstPercent) {
            return;
        }

        if (newPadFirstPercent <= 0 || newPadFirstPercent >= 100) {
            return;
        }
        this.padFirstPercent = newPadFirstPercent;

        VLogUtils2.debug(TAG, "setPadFirstPercent newPadFirstPercent=" + newPadFirstPercent);

        requestLayout();
    }

    /**
     * 横屏，左右固定占，竖屏上下固定占
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        VLogUtils2.debug(TAG, "step1 onMeasure sizeWidth=" + sizeWidth + ", sizeHeight=" + sizeHeight
                + ", layoutStyle=" + layoutStyle);

        // The low four bits of the device type pick the layout: nonzero means portrait (stacked),
        // zero means landscape (two columns). currentDeviceInfo is fetched from the context if no
        // display change has set it yet.
        if (currentDeviceInfo == null) {
            currentDeviceInfo = getDeviceInfo(getContext());
        }
        int currentState = currentDeviceInfo.getResponsiveState() & 0xf;
        // Children must be measured here first, because calculatePortraitHW and
        // calculateLandscapeHW below read their measured sizes.
        if (currentState > 0) {
            updateItemsWHForPortrait(widthMeasureSpec, heightMeasureSpec, sizeWidth, sizeHeight);
        } else {
            updateItemsWHForLandscape(widthMeasureSpec, heightMeasureSpec, sizeWidth, sizeHeight);
        }

        int calculatedWidth = 0;
        int calculatedHeight = 0;

        // With an EXACTLY spec the parent's size is kept. In any other mode the children's extent
        // is used unclamped, so two stacked portrait children 100 and 50 tall with no margins give
        // a height of 150.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (currentState > 0) {
                calculatedWidth = calculatePortraitHW().second;
            } else {
                calculatedWidth = calculateLandscapeHW().second;
            }
        } else {
            calculatedWidth = sizeWidth;
            VLogUtils2.debug(TAG, "step1 onMeasure widthMode = MeasureSpec.EXACTLY sizeWidth=" + sizeWidth);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (currentState > 0) {
                calculatedHeight = calculatePortraitHW().first;
            } else {
                calculatedHeight = calculateLandscapeHW().first;
            }
        } else {
            calculatedHeight = sizeHeight;
            VLogUtils2.debug(TAG, "step1 onMeasure heightMode = MeasureSpec.EXACTLY sizeHeight=" + sizeHeight);
        }

        VLogUtils2.debug(TAG, "step1 onMeasure calculatedWidth=" + calculatedWidth +
                " ,calculatedHeight=" + calculatedHeight);

        setMeasuredDimension(calculatedWidth, calculatedHeight);
    }


    /**
     * 竖屏时更新宽高，宽高均按百分比算
     */
    private void updateItemsWHForPortrait(int widthMeasureSpec, int heightMeasureSpec,
                                          int sizeWidth, int sizeHeight) {
        // Rewrites each child's width and height in its layout params from the portrait percents
        // of the parent size, then measures it with getChildMeasureSpec, which turns a nonnegative
        // size into an exact spec.
        int childCount = getChildCount();

        for (int i=0;i<childCount;i++) {
            View child = getChildAt(i);

            BlockItemLayoutParams blockItemLayoutParams = (BlockItemLayoutParams) child.getLayoutParams();
            int canUseWidth = sizeWidth;
            // For example, sizeWidth 1080 and portraitWidthPercent 70 give 1080 * 0.7 = 756,
            // truncated by the int cast. The default of 100 gives the full 1080.
            blockItemLayoutParams.width = (int) (canUseWidth * (blockItemLayoutParams.getPortraitWidthPercent() * 1.0f / PERCENT_100));

            int canUseHeight = sizeHeight;
            blockItemLayoutParams.height = (int) (canUseHeight * (blockItemLayoutParams.getPortraitHeightPercent() * 1.0f / PERCENT_100));

            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, blockItemLayoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, blockItemLayoutParams.height));
        }
    }

    /**
     * 横屏时更新宽高，宽高均按百分比算
     */
    private void updateItemsWHForLandscape(int widthMeasureSpec, int heightMeasureSpec,
                                           int sizeWidth, int sizeHeight) {
        // Works the same as the portrait pass but uses the landscape percents, which default to 0,
        // so a child without landscape percents is measured to 0 by 0.
        int childCount = getChildCount();

        VLogUtils2.debug(TAG, "step1 onMeasure updateItemsWH childCount=" + childCount +
                ", totalWidth=" + sizeWidth + ", totalHeight=" + sizeHeight);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            BlockItemLayoutParams blockItemLayoutParams = (BlockItemLayoutParams) child.getLayoutParams();

            int canUseWidth = sizeWidth;
            blockItemLayoutParams.width = (int) (canUseWidth * (blockItemLayoutParams.getLandscapeWidthPercent() * 1.0f / PERCENT_100));

            int canUseHeight = sizeHeight;
            blockItemLayoutParams.height = (int) (canUseHeight * (blockItemLayoutParams.getLandscapeHeightPercent() * 1.0f / PERCENT_100));

            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, blockItemLayoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, blockItemLayoutParams.height));
        }
    }

    /**
     * Width is the widest child plus its horizontal margins, and height is the sum of all heights
     * plus vertical margins, returned as (height, width). For example, 300x100 and 200x50 children
     * with 10 px margins all round give width 320 and height 190.
     */
    private Pair<Integer, Integer> calculatePortraitHW() {
        VLogUtils2.debug(TAG, "step1 onMeasure calculatePhoneHW");
        int childCount = getChildCount();

        int canvasWidth = 0;
        int canvasHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View itemView = getChildAt(i);
            int childWidth = itemView.getMeasuredWidth();
            int childHeight = itemView.getMeasuredHeight();
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
            canvasWidth = Math.max(canvasWidth, childWidth + layoutParams.leftMargin + layoutParams.rightMargin);
            canvasHeight += childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
        }

        return new Pair<>(canvasHeight, canvasWidth);
    }

    /**
     * 计算横屏时所需的高和宽，first为高，second为宽
     * @return
     */
    private Pair<Integer, Integer> calculateLandscapeHW() {
        // Child 0 stands alone and the others form a group whose shape depends on padLayoutMode.
        // In left or right mode the group is a column beside child 0, in horizontal mode a row
        // beside it, and in vertical mode a column beneath it. For example, in left mode with no
        // margins, child 0 at 400x600 and two 300-wide children 200 and 250 tall give width 700
        // and height max(600, 450) = 600.
        VLogUtils2.debug(TAG, "step1 onMeasure calculatePadHW");
        int childCount = getChildCount();

        View firstChild = null;
        int firstChildWidth = 0;
        int firstChildHeight = 0;
        ViewGroup.MarginLayoutParams firstChildLayoutParams = null;

        // With no children every total stays 0 and neither padLayoutMode check runs, so any mode
        // value is tolerated.
        if (childCount > 0) {
            firstChild = getChildAt(0);
            firstChildWidth = firstChild.getMeasuredWidth();
            firstChildHeight = firstChild.getMeasuredHeight();
            firstChildLayoutParams = (MarginLayoutParams) firstChild.getLayoutParams();
        }

        int leftMaxWidth = 0;
        int leftTotalHeight = 0;

        int rightMaxWidth = 0;
        int rightTotalHeight = 0;

        int totalWidth = 0;
        int totalHeight = 0;

        // The group loop starts at child 1, since the first child is added separately below.
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++) {
                View itemView = getChildAt(i);
                int childWidth = itemView.getMeasuredWidth();
                int childHeight = itemView.getMeasuredHeight();

                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();

                if(TextUtils.equals(padLayoutMode, "left")
                        || TextUtils.equals(padLayoutMode, "right")) {
                    leftMaxWidth = Math.max(leftMaxWidth,
                            childWidth + layoutParams.leftMargin + layoutParams.rightMargin);
                    leftTotalHeight += childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                } else if (TextUtils.equals(padLayoutMode, "horizontal")) {
                    rightMaxWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;

                    rightTotalHeight = Math.max(rightTotalHeight,
                            childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
                } else if (TextUtils.equals(padLayoutMode, "vertical")) {
                    leftMaxWidth = Math.max(leftMaxWidth,
                            childWidth + layoutParams.leftMargin + layoutParams.rightMargin);
                    leftTotalHeight += childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                } else {
                    throw new RuntimeException("BlockView attr padMode value error.");
                }

            }
        }

        if (childCount > 0) {
            if(TextUtils.equals(padLayoutMode, "left")
                    || TextUtils.equals(padLayoutMode, "right")) {
                totalWidth = firstChildWidth + firstChildLayoutParams.leftMargin + firstChildLayoutParams.rightMargin
                        + leftMaxWidth;
                totalHeight = Math.max(firstChildHeight + firstChildLayoutParams.topMargin + firstChildLayoutParams.bottomMargin,
                        leftTotalHeight);
            } else if (TextUtils.equals(padLayoutMode, "horizontal")) {
                totalWidth = firstChildWidth + firstChildLayoutParams.leftMargin + firstChildLayoutParams.rightMargin
                        + rightMaxWidth;

                totalHeight = Math.max(firstChildHeight + firstChildLayoutParams.topMargin + firstChildLayoutParams.bottomMargin,
                        rightTotalHeight);
            } else if (TextUtils.equals(padLayoutMode, "vertical")) {
                totalWidth = Math.max(firstChildWidth + firstChildLayoutParams.leftMargin + firstChildLayoutParams.rightMargin,
                        leftMaxWidth);
                totalHeight = firstChildHeight + firstChildLayoutParams.topMargin + firstChildLayoutParams.bottomMargin
                        + leftTotalHeight;
            } else {
                throw new RuntimeException("BlockView attr padMode value error.");
            }
        }

        return new Pair<>(totalHeight, totalWidth);
    }

    /**
     * Reads the DeviceInfo2 stored by onMeasure with the same low-four-bits test, so measuring and
     * placing agree on orientation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        VLogUtils2.debug(TAG, "step2 onLayout layoutStyle=" + layoutStyle);

        int currentState = currentDeviceInfo.getResponsiveState() & 0xf;
        boolean isPortrait = (currentState > 0);
        if (isPortrait) {
            layoutPortraitState();
        } else {
            layoutLandscapeState();
        }
    }

    /**
     * Walks slots 0 to childCount - 1 and places the child whose portraitIndex equals the slot, so
     * screen order follows portraitIndex rather than child order. A child whose index is -1,
     * repeated or out of range is skipped. For example, children 100 then 50 tall, each with top
     * margin 10 and bottom margin 5, get tops at 10 and 125.
     */
    private void layoutPortraitState() {
        int childCount = getChildCount();
        int childTop = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildByIndex(i, true);
            if (child == null) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            ViewGroup.MarginLayoutParams layoutParamsTmp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = layoutParamsTmp.leftMargin;
            childTop += layoutParamsTmp.topMargin;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childTop += (childHeight + layoutParamsTmp.bottomMargin);
        }
    }

    /**
     * 按横屏所属部分分成左右两组，再分别布局
     */
    private void layoutLandscapeState() {
        // Children with landscapePart 1 go to the left list and those with 2 to the right list.
        // Any other value, including the default -1, leaves a child unplaced.
        ArrayList<View> leftPartViews = new ArrayList<>();
        ArrayList<View> rightPartViews = new ArrayList<>();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            BlockItemLayoutParams blockItemLayoutParams = (BlockItemLayoutParams) child.getLayoutParams();
            if (blockItemLayoutParams.getLandscapePart() == 1) {
                leftPartViews.add(child);
            } else if (blockItemLayoutParams.getLandscapePart() == 2) {
                rightPartViews.add(child);
            }
        }

        // The left part must be laid out first, because it sets mUsedWidth, which the right part
        // uses as its x offset.
        layoutLandscapeLeftPart(leftPartViews);

        layoutLandscapeRightPart(rightPartViews);
    }

    /**
     * Places left-column children top to bottom in landscapeIndex order from 0 to childCount - 1,
     * each at its own left margin. Meanwhile it tracks the widest child plus horizontal margins in
     * mUsedWidth.
     */
    private void layoutLandscapeLeftPart(ArrayList<View> leftPartViews) {
        int childTop = 0;
        mUsedWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildByIndex(i, leftPartViews, false);
            if (child == null) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            BlockItemLayoutParams blockItemLayoutParams = (BlockItemLayoutParams) child.getLayoutParams();

            if (blockItemLayoutParams.getLandscapePart() != 1) {
                continue;
            }

            int childLeft = blockItemLayoutParams.leftMargin;
            childTop += blockItemLayoutParams.topMargin;
            // mUsedWidth is reset on each layout pass, so the widest child of the current left
            // column sets the right column's offset.
            mUsedWidth = Math.max(childWidth + blockItemLayoutParams.leftMargin + blockItemLayoutParams.rightMargin, mUsedWidth);

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childTop += (childHeight + blockItemLayoutParams.bottomMargin);
        }
    }

    /**
     * Stacks right-column children by landscapeIndex in the same way, restarting childTop at 0 so
     * both columns begin at the top.
     */
    private void layoutLandscapeRightPart(ArrayList<View> rightPartViews) {
        int childTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildByIndex(i, rightPartViews, false);
            if (child == null) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            BlockItemLayoutParams blockItemLayoutParams = (BlockItemLayoutParams) child.getLayoutParams();

            if (blockItemLayoutParams.getLandscapePart() != 2) {
                continue;
            }

            // For example, a widest left child of 300 px with 10 px margins on each side sets
            // mUsedWidth to 320, so a right child with leftMargin 8 starts at x 328. With an empty
            // left column it starts at its own margin.
            int childLeft = mUsedWidth + blockItemLayoutParams.leftMargin;
            childTop += blockItemLayoutParams.topMargin;
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;

            VLogUtils2.debug(TAG, "step2 onLayout view[" + i + "] layoutPadLeft childLeft=" + childLeft
                    + " ,childTop=" + childTop + ", childRight=" + childRight + ", childBottom=" + childBottom);

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childTop += (childHeight + blockItemLayoutParams.bottomMargin);
        }
    }

    /**
     * Returns the first child whose portrait or landscape index equals index, or null when none
     * matches.
     */
    private View getChildByIndex(int index, boolean isPortrait) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            BlockItemLayoutParams tmp = (BlockItemLayoutParams) view.getLayoutParams();
            if (index == (isPortrait ? tmp.getPortraitIndex() : tmp.getLandscapeIndex())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Runs the same search limited to viewList, skipping null entries.
     */
    private View getChildByIndex(int index, ArrayList<View> viewList, boolean isPortrait) {
        int listSize = viewList.size();
        for (int i = 0; i < listSize; i++) {
            View view = viewList.get(i);
            if (view == null) {
                continue;
            }
            BlockItemLayoutParams tmp = (BlockItemLayoutParams) view.getLayoutParams();
            if (index == (isPortrait ? tmp.getPortraitIndex() : tmp.getLandscapeIndex())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Gives children inflated from XML BlockItemLayoutParams, which the casts in measurement and
     * layout require.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BlockItemLayoutParams(getContext(), attrs);
    }

    /**
     * Adds a BlockItem with the params stored on it by setBlockItemLayoutParams. If none were
     * stored, the params are null and the two-argument overload rejects them.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof BlockItem)) {
            throw new IllegalArgumentException("BlockView only accept BlockItem as child view");
        }
        BlockItemLayoutParams layoutParams = ((BlockItem) child).getBlockItemLayoutParams();
        addView(child, layoutParams);
    }

    /**
     * This overload rejects any child that is not a BlockItem and any params that are not
     * BlockItemLayoutParams, which the casts in measurement and layout rely on.
     */
    @Override
    public void addView(View child, LayoutParams params) {
        if (!(child instanceof BlockItem) || !(params instanceof BlockItemLayoutParams)) {
            throw new IllegalArgumentException("BlockView only accept BlockItem as child view " +
                    "and BlockItemLayoutParams as layoutParams");
        }
        super.addView(child, params);
    }

    /**
     * Re-reads the device info from the context rather than using the argument, then requests
     * layout so the next pass chooses the orientation again.
     */
    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        currentDeviceInfo = getDeviceInfo(getContext());
        requestLayout();
    }
}
