/*
 * Shows generated result text and steers its scrolling by an integer creation state set from
 * outside. Every request to bring a point into view is redirected to the end of the text. Outside
 * states 2, 4 and 6, such requests scroll only through the default path while a layout is pending.
 * After one attempt in state 4, requests are suppressed until a call arrives in state 2. When a
 * selection handle is dragged onto a new line, a posted task smooth-scrolls an enclosing scroll
 * view, found by id, to keep that line visible.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ScrollView;

import com.torviria.widget.teltano.VLuminTextView;
import com.vivo.draritia.R;

import draritia.DrariTiaLog;
import config.BoundsHolder;

public class ResultOutputTextView extends VLuminTextView {
    public ScrollView nestedScrollView;
    /**
     * States 2, 4 and 6 count as active for focus and scrolling, and 4 is the starting value.
     */
    public int state;//ai creation state

    public boolean autoScrollEnabled;
    public BoundsHolder scrollTarget = new BoundsHolder();
    /**
     * While set, bringPointIntoView returns false at once. It is set after an attempt in state 4
     * and cleared by the next call in state 2.
     */
    public boolean scrollSuppressed;

    /**
     * Previous selection bounds and the last line scrolled to while the selection changes.
     */
    public int lastSelectionStart = -1, lastSelectionEnd = -1;
    public int lastSelectedLine = -1;

    public ResultOutputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        state = 4;
        autoScrollEnabled = true;
        scrollSuppressed = false;

        // The arrow-key movement method lets the cursor and the selection move through the text.
        setMovementMethod(ArrowKeyMovementMethod.getInstance());
    }

    /**
     * Scrolls to the end of the text, depending on the creation state.
     */
    @Override
    public boolean bringPointIntoView(int offset) {
        // The requested offset is ignored. Every call targets length(), the end of the text, with
        // the rectangle spanning the full line height (topOffset 1.0).
        if (state == 2) {
            scrollSuppressed = false;
        }
        if (scrollSuppressed) {
            return false;
        }
        DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoView offset=" + offset + ", mState=" + state);
        boolean at = (state == 2 || state == 6 || state == 4);
        if (state == 4) {
            scrollSuppressed = true;
        }
        return bringPointIntoViewInternal(length(), true, at, 1.0f);
    }

    @Override
    public boolean hasFocus() {
        // Focus is reported from the state, not from real focus, so the no-focus guard in
        // bringPointIntoViewInternal passes only in states 2, 4 and 6.
        return state == 2 || state == 6 || state == 4;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Acts only when the selection spans more than one line. If the start is unchanged the end
        // handle moved, and if the end is unchanged the start handle moved. A scroll is posted
        // only when that end lands on a different line than last time, top-aligned when the end
        // moved back or the start moved up. For example, going from 10..50 to 10..80 on a lower
        // line scrolls to show that line's bottom.
        if (hasSelection() && getLayout().getLineForOffset(selStart) != getLayout().getLineForOffset(selEnd)) {
            if (lastSelectionStart == selStart) {
                int line = getLayout().getLineForOffset(selEnd);
                if (lastSelectedLine != line) {
                    postScrollToLine(selEnd, lastSelectionEnd >= selEnd);
                }
                lastSelectedLine = line;
            } else if (lastSelectionEnd == selEnd) {
                int line = getLayout().getLineForOffset(selStart);
                if (lastSelectedLine != line) {
                    postScrollToLine(selStart, lastSelectionStart > selStart);
                }
                lastSelectedLine = line;
            }
        }
        // Stored on every call, even for single-line or empty selections, so the next call
        // compares against these.
        lastSelectionStart = selStart;
        lastSelectionEnd = selEnd;
    }

    /**
     * Like {@link #bringPointIntoView(int)}, but can also scroll when the view has no focus.
     */
    public final boolean bringPointIntoViewInternal(int offset, boolean calledByScreen, boolean forceScroll, float topOffset) {
        // Builds a small rectangle around offset and asks ancestors to scroll it on screen,
        // passing calledByScreen as the immediate flag. Returns false when auto scroll is off,
        // when offset is past the end, when the text is empty, when there is no layout, or when
        // neither forceScroll nor the state-based focus holds. While a layout is pending, it
        // defers to the default method instead.
        if (!autoScrollEnabled) {
            DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoViewInternal: mAutoScrollEnabled is false");
            return false;
        }
        if (offset > length() || TextUtils.isEmpty(getText())) {
            DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoViewInternal: wrong offset = " + offset + ", length = " + length());
            return false;
        }
        if (isLayoutRequested()) {
            DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoViewInternal: isLayoutRequested");
            return super.bringPointIntoView(offset);
        }
        if (!forceScroll && !hasFocus()) {
            DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoView: no focus");
            return false;
        }
        if (getLayout() == null) {
            DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoViewInternal: layout null");
            return false;
        }
        if (scrollTarget != null && getLayout() != null) {
            Layout lSuper = getLayout();
            int line = lSuper.getLineForOffset(offset);
            // Adds 5 px below the line while text is selected.
            int selHeight = hasSelection() ? 5 : 0;

            Layout.Alignment alignment = lSuper.getParagraphAlignment(line);
            if (alignment == Layout.Alignment.ALIGN_NORMAL || alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                lSuper.getParagraphDirection(line);
            }

            int x = (int) lSuper.getPrimaryHorizontal(offset);
            int top = lSuper.getLineTop(line);
            int bottom = lSuper.getLineTop(line + 1);
            int left = (int) Math.floor(lSuper.getLineLeft(line));
            int right = (int) Math.ceil(lSuper.getLineRight(line));

            lSuper.getHeight();
            int width = getRight() - getLeft() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            getBottom();
            getTop();
            getExtendedPaddingTop();
            getExtendedPaddingBottom();
            if (right - left > width && right > x) {
                Math.max(x, left + width);
            }
            int lineHeight = bottom - top;
            getScrollX();
            getScrollY();

            Rect rect = new Rect();
            // The rectangle is 4 px wide around the offset's x. It runs from topOffset line
            // heights above the line bottom down to the bottom plus selHeight. For example, a line
            // from 100 to 140 at x 30 with topOffset 1.0 gives 28..32 by 100..140.
            rect.set(x - 2, (int) (bottom - lineHeight * topOffset), x + 2, bottom + selHeight);
            // Moves from layout coordinates into view coordinates: padding is added and the
            // current scroll is subtracted.
            int paddingScrollX = getCompoundPaddingLeft() - getScrollX();
            rect.left += paddingScrollX;
            rect.right += paddingScrollX;
            int paddingScrollY = getExtendedPaddingTop() - getScrollY();
            // With non-top gravity the text shifts down as the view draws it. The space left under
            // short text is added in full for bottom gravity and halved otherwise. For example,
            // 400 px of room and 100 px of text give 300 for bottom and 150 for center.
            boolean needFixVerticalGlass =
                    (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP;
            if (needFixVerticalGlass) {
                int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                Layout layoutHack = getLayout();
                int vspace = getMeasuredHeight()
                        - getExtendedPaddingTop() - getExtendedPaddingBottom();
                int height1 = layoutHack.getHeight();
                int voffset = 0;
                if (height1 < vspace) {
                    voffset = vspace - height1;
                    if (gravity != Gravity.BOTTOM) {       // center vertically
                        voffset >>= 1;
                    }
                }
                paddingScrollY += voffset;
            }
            rect.top += paddingScrollY;
            rect.bottom += paddingScrollY;
            // Adding the scroll back cancels the subtraction above, leaving layout coordinates
            // plus the padding and gravity shifts.
            rect.offset(getScrollX(), getScrollY());
            scrollTarget.bounds.set(rect);
        }

        boolean result = false;
        // The request is made only if forced or the view truly holds focus. The rectangle is kept
        // in scrollTarget between calls.
        if ((forceScroll || isFocused()) && requestRectangleOnScreen(scrollTarget.bounds, calledByScreen)) {
            result = true;
        }

        DrariTiaLog.debug("ResultOutputTextView", "bringPointIntoViewInternal: return " + result);
        return result;
    }

    public void setAICreationState(int state) {
        DrariTiaLog.debug("ResultOutputTextView", "setAICreationState, state = " + state);
        this.state = state;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        DrariTiaLog.debug("ResultOutputTextView", "setAutoScrollEnabled, enabled = " + enabled);
        autoScrollEnabled = enabled;
    }

    public final void postScrollToLine(int offset, boolean topLine) {
        // Runs the scroll later from the view's message queue, not inside the selection callback.
        post(() -> {
            scrollLineIntoNestedView(offset, topLine);
        });
    }

    private void scrollLineIntoNestedView(int offset, boolean topLine) {
        // The enclosing scroll view is found by id on first use and then cached. Line bounds in
        // this view's coordinates are compared directly with that view's scroll position.
        Layout layout = getLayout();
        int line = layout.getLineForOffset(offset);
        Rect rect = new Rect();
        layout.getLineBounds(line, rect);

        if (nestedScrollView == null) {
            nestedScrollView = (ScrollView) getRootView().findViewById(R.id.nested_scroll_view);
        }
        int scrollY = nestedScrollView.getScrollY();
        int viewHeight = nestedScrollView.getHeight();

        // Scrolling up aligns the line top with the viewport top, and scrolling down places the
        // line bottom 20 px above the viewport bottom. For example, scrollY 0, height 800 and line
        // bottom 900 scroll to 120. Nothing moves when the line is already inside.
        final int EXTRA_PADDING = 20;
        if (topLine) {
            if (rect.top < scrollY) {
                nestedScrollView.smoothScrollTo(0, rect.top);
            }
        } else {
            if (rect.bottom > scrollY + viewHeight) {
                nestedScrollView.smoothScrollTo(0, rect.bottom - viewHeight + EXTRA_PADDING);
            }
        }
    }
}
