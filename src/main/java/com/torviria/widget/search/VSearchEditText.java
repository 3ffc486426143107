/*
 * A search text field built on EditText that limits input length, takes over click handling, and,
 * when a style check passes at construction, fades out the end of text too wide to fit while the
 * field is unfocused. Touch events drive clicks: ACTION_UP calls the stored listener directly and
 * raises a flag so performClick does not call it again for the same tap. The fade uses a
 * LinearGradient rebuilt from the text color on size, color and size changes; onDraw spans the
 * text with EdgeMaskSpan, which hands that gradient to the paint. A keyboard observer is
 * registered on attach and removed on detach.
 */
package com.torviria.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.HashSet;
import java.util.Set;

public class VSearchEditText extends EditText {
    private static final int LONG_CLICK_THRESHOLD = ViewConfiguration.getLongPressTimeout();
    private static final String TAG = "VSearchEditText";
    private static final int MAX_TEXT_LEN = 255;

    /**
     * When the keyboard hides with text present, focus is cleared, which in turn triggers the
     * scroll back to the head; with empty text the field stays focused.
     */
    private final InputMethodStateObserver.InputMethodStateListener mKeyboardStateChangeCallback =
            new InputMethodStateObserver.InputMethodStateListener() {
                @Override
                public void onStateChanged(boolean isShown) {
                    if (!isShown && !TextUtils.isEmpty(getText())) {
                        clearFocus();
                    }
                }
            };

    /**
     * A HashSet, so adding the same listener twice notifies it once, and notification order is
     * unspecified.
     */
    private final Set<View.OnFocusChangeListener> mWindowFocusChangeListeners = new HashSet<>();
    /**
     * Kept here instead of passed to super, so View's own click dispatch never sees it;
     * callOnClick, performClick and onTouchEvent call it themselves.
     */
    private View.OnClickListener mClickListener;
    private boolean mIsAutoAdjustEndPadding;
    private boolean mIsLongClick = false;
    private Handler mHandler = new Handler();
    private CharacterStyle mEdgeMaskStyle = new EdgeMaskSpan();
    /**
     * Paired by index with MASK_ALPHA_POSITION as gradient stops; for opaque text (alpha 255) the
     * stops get alpha 255, 239 (255 * 0.94 truncated) and 0, at 0, 80% and 98% of the span.
     */
    private final float[] MASK_ALPHA_SCALE = {1.00f, 0.94f, 0.00f};
    private final float[] MASK_ALPHA_POSITION = {0f, 0.8f, 0.98f};
    /**
     * Set when ACTION_UP has already called the listener, so performClick skips a second call;
     * cleared by a posted runnable.
     */
    private boolean mIsClickListenerInvoked = false;
    /**
     * Negative means the dimension has not been loaded yet; setAutoAdjustEndPadding loads it once.
     */
    private int mAdjustPaddingEnd = -1;
    private Shader mEdgeShader;
    private final View.OnFocusChangeListener mOnFocusChangeListener =
            new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Posted so the scroll reset runs after the focus change has been handled.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setToTextHead();
                            }
                        });
                    }
                }
            };
    /**
     * Field initializers run after the super constructor, so mContext is already assigned here.
     */
    private final InputMethodStateObserver mKeyboardMonitor = new InputMethodStateObserver(mContext);
    private boolean mShouldOptimizeLongTextVisibility;

    public VSearchEditText(@NonNull Context context) {
        this(context, null);
    }

    public VSearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public VSearchEditText(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Decided once; auto end padding and the focus listener follow the same flag, and a later
        // setOnFocusChangeListener call by a caller replaces this listener.
        mShouldOptimizeLongTextVisibility = VRomVersionUtils.isDomesticStyle16(mContext);
        setAutoAdjustEndPadding(mShouldOptimizeLongTextVisibility);
        if (mShouldOptimizeLongTextVisibility) {
            setOnFocusChangeListener(mOnFocusChangeListener);
        }
        // The setFilters override sees a LengthLimitInputFilter already present, so no second one
        // is appended.
        setFilters(new InputFilter[]{new LengthLimitInputFilter()});
    }


    public static class LengthLimitInputFilter implements InputFilter {

        public LengthLimitInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // While the input method is composing, the change is accepted unchanged, so composing
            // text is never cut mid-word and the limit is not applied to it.
            if (source instanceof Spanned) {
                Spanned sourceSpanned = (Spanned) source;
                Object[] spans = sourceSpanned.getSpans(0, sourceSpanned.length(), Object.class);
                for (Object span : spans) {
                    int flags = sourceSpanned.getSpanFlags(span);
                    if ((flags & Spanned.SPAN_COMPOSING) != 0) {
                        return null;
                    }
                }
            }
            int sourceLength = source.length();
            // Room left once the replaced range is removed; e.g. dest length 250 with an insert at
            // 250 gives keep 5, so source "abcdefgh" from 0 is cut to "abcde".
            int keep = MAX_TEXT_LEN - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= sourceLength - start) {
                return source;
            } else {
                keep += start;
                // Dropping the high surrogate avoids splitting a pair; if that leaves no
                // characters, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    private void removeEdgeEffect() {
        if (mShouldOptimizeLongTextVisibility) {
            Editable editable = getText();
            // Removes every EdgeMaskSpan, including mEdgeMaskStyle, so onDraw can attach it again
            // later.
            EdgeMaskSpan[] removeSpans =
                    editable.getSpans(0, getText().length(), EdgeMaskSpan.class);
            for (EdgeMaskSpan span : removeSpans) {
                editable.removeSpan(span);
            }
        }
    }

    private void setToTextHead() {
        // In RTL the first line's right end is aligned to the inner right edge; e.g. line right
        // 900, width 600, padding end 40 scrolls to 340, clamped at 0. Without a layout nothing
        // scrolls.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            Layout layout = getLayout();
            if (layout != null) {
                int scrollX = (int) (layout.getLineRight(0) - getWidth() + getPaddingEnd());
                scrollTo(Math.max(0, scrollX), 0);
            }
        } else {
            scrollTo(0, 0);
        }
    }

    private void setupMaskShader() {
        int width = getMeasuredWidth();
        // Without a measured width or layout the previous shader, possibly null, is kept.
        if (width > 0 && getLayout() != null) {
            int originTextColor = getCurrentTextColor();
            int[] colors = new int[MASK_ALPHA_SCALE.length];
            int originAlpha = Color.alpha(originTextColor);
            if (originAlpha < 0 || originAlpha > 255) {
                VLogUtils.e(TAG,
                        "Get origin alpha failed, alpha is " + originAlpha + " origin color is " + originTextColor);
                originAlpha = 0;
            }
            boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            for (int i = 0; i < MASK_ALPHA_SCALE.length; i++) {
                int alpha = (int) (originAlpha * MASK_ALPHA_SCALE[i]);
                // Keeps the text's RGB and replaces only its alpha with the scaled value.
                colors[i] = (originTextColor & 0x00ffffff) | (alpha << 24);
            }
            if (!isRtl) {
                mEdgeShader = new LinearGradient(0, 0, width, 0, colors, MASK_ALPHA_POSITION,
                        Shader.TileMode.CLAMP);
            } else {
                // In RTL the gradient starts at the first character's x and runs leftward one view
                // width, so the fade falls on the left side.
                int startX = (int) getLayout().getPrimaryHorizontal(0);
                int endX = startX - getWidth();
                mEdgeShader =
                        new LinearGradient(startX, 0, endX, 0, colors, MASK_ALPHA_POSITION,
                                Shader.TileMode.CLAMP);
            }
        }
    }

    public void addWindowFocusChangeListener(View.OnFocusChangeListener listener) {
        mWindowFocusChangeListeners.add(listener);
    }

    @Override
    public boolean callOnClick() {
        // Super has no listener registered, so the result depends only on the stored one.
        super.callOnClick();
        if (mClickListener != null) {
            mClickListener.onClick(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasOnClickListeners() {
        super.hasOnClickListeners();
        return mClickListener != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mKeyboardMonitor.registerListener(mKeyboardStateChangeCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mKeyboardMonitor.unregisterListener();
    }

    /**
     * The span is attached before super.onDraw so this frame's text is drawn with the shader.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mShouldOptimizeLongTextVisibility) {
            if (!isFocused()) {
                // With no layout the width counts as 0, so the text is treated as fitting and the
                // fade is removed.
                float oneLineWidth = getLayout() != null ? getLayout().getLineWidth(0) : 0;
                if (oneLineWidth > getWidth()) {
                    setToTextHead();
                    // A span start of -1 means the shared span is not attached, which avoids
                    // re-adding it every frame.
                    if (getText().getSpanStart(mEdgeMaskStyle) == -1) {
                        getText().setSpan(mEdgeMaskStyle, 0, getText().length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    removeEdgeEffect();
                }
            } else {
                removeEdgeEffect();
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // End padding is applied when the view touches the parent's end edge: in RTL at left 0, or
        // with right equal to the parent's width, e.g. 1080 in a 1080 parent. Start, top and
        // bottom padding are set to 0.
        if (mIsAutoAdjustEndPadding && getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            boolean enable = getLayoutDirection() == LAYOUT_DIRECTION_RTL && left == 0;
            if (enable || parent.getMeasuredWidth() == right) {
                setPaddingRelative(0, 0, mAdjustPaddingEnd, 0);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mShouldOptimizeLongTextVisibility) {
            setupMaskShader();
        }
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsLongClick = false;
                // If the finger stays down past the long-press timeout, the tap counts as a long
                // click and the fade is removed so selected text shows unmasked.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsLongClick = true;
                        removeEdgeEffect();
                    }
                }, LONG_CLICK_THRESHOLD);
                break;
            case MotionEvent.ACTION_UP:
                // mHandler is used only for the long-press runnable, so clearing all its messages
                // cancels just that timer.
                mHandler.removeCallbacksAndMessages(null);
                if (!mIsLongClick) {
                    if (mClickListener != null) {
                        // The listener runs only if the finger lifts inside the view and the view
                        // is enabled.
                        if (VViewUtils.isTouchInTarget(this, event) && isEnabled()) {
                            removeEdgeEffect();
                            mClickListener.onClick(this);
                            mIsClickListenerInvoked = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacksAndMessages(null);
                mIsLongClick = false;
                break;
            default:
                break;
        }

        // Super still handles the event, so cursor placement, selection and keyboard behaviour go
        // on as in EditText.
        boolean result = super.onTouchEvent(event);
        // restore status
        if (mIsClickListenerInvoked) {
            // Posted rather than reset inline so the flag is still set when a performClick that
            // super.onTouchEvent queued on the same looper runs.
            post(new Runnable() {
                @Override
                public void run() {
                    mIsClickListenerInvoked = false;
                }
            });
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Listeners are told only about gaining window focus, always with true and this view.
        if (hasWindowFocus) {
            // Notify the listeners that wait for the window focus.
            if (!mWindowFocusChangeListeners.isEmpty()) {
                for (View.OnFocusChangeListener onFocusChangeListener : mWindowFocusChangeListeners) {
                    onFocusChangeListener.onFocusChange(this, true);
                    VLogUtils.d(TAG, "SearchEdit get delayed windows focus");
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        // Notify the system about the click first.
        super.performClick();
        // View only makes a sound effect for the click, so we add it here.
        if (mClickListener != null) {
            // Plays the click sound itself and returns true whenever a listener is stored, even
            // when the tap was already handled on ACTION_UP.
            playSoundEffect(SoundEffectConstants.CLICK);
            if (!mIsClickListenerInvoked) {
                mClickListener.onClick(this);
            }
            return true;
        } else {
            return false;
        }
    }

    public void removeWindowFocusChangeListener(View.OnFocusChangeListener listener) {
        mWindowFocusChangeListeners.remove(listener);
    }

    public void setAutoAdjustEndPadding(boolean autoAdjust) {
        mIsAutoAdjustEndPadding = autoAdjust;
        // The dimension is read only on the first enabling call; later calls reuse it.
        if (mIsAutoAdjustEndPadding && mAdjustPaddingEnd < 0) {
            mAdjustPaddingEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_search_view_edit_padding_end_rom16_0);
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // Null or empty arrays pass through unchanged, so they leave no length limit. Otherwise,
        // e.g. [A] becomes [A, LengthLimitInputFilter]; if A is itself a LengthLimitInputFilter,
        // the original array is kept.
        if (filters != null && filters.length > 0) {
            int length = filters.length;
            InputFilter[] newFilters = new InputFilter[length + 1];
            boolean longFilterExist = false;
            for (int i = 0; i < newFilters.length; i++) {
                if (i < filters.length) {
                    newFilters[i] = filters[i];
                    if (filters[i] instanceof LengthLimitInputFilter) {
                        longFilterExist = true;
                    }
                }
                if (!longFilterExist && (i == length)) {
                    newFilters[i] = new LengthLimitInputFilter();
                    filters = newFilters;
                }
            }
        }
        super.setFilters(filters);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The gradient colors come from the text color, so the shader is rebuilt.
        if (mShouldOptimizeLongTextVisibility) {
            setupMaskShader();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A new text size can change the layout the shader depends on, so it is rebuilt.
        if (mShouldOptimizeLongTextVisibility) {
            setupMaskShader();
        }
    }

    /**
     * Reads mEdgeShader at draw time, so a rebuilt shader takes effect without re-attaching the
     * span; UpdateAppearance marks it as affecting drawing only.
     */
    private final class EdgeMaskSpan extends CharacterStyle implements UpdateAppearance {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setShader(mEdgeShader);
        }
    }
}
