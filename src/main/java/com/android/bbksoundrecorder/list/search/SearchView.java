/*
 * A search title bar that switches between a normal state and a search mode and reports that
 * switch and the typed text to listeners. showSearch and hidenSearch flip mButtonVisible, then run
 * a 300 ms ValueAnimator whose values go to SearchViewListener as show or hide progress. At the
 * end of the show animation the field takes focus and the soft keyboard opens. The hide path
 * closes the keyboard first and disables the field until its animation stops. Neither transition
 * runs until getSearchControl has created mSearchControl, or while an animation is running, and
 * typed text is capped at 200 characters before it reaches the listeners.
 */
package com.android.bbksoundrecorder.list.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.common.BbkSearchTitleView;
import com.vivo.recordbase.core.utils.DeviceUtils2;

import logging.Logger;

import util.ThemeUtils;
import app.ui.AccessibilityUtils;

public class SearchView extends BbkSearchTitleView {

    private static final String TAG = "SR/SearchView";
    private EditText mEditText;
    private Button mButton;
    private Button mClearButton;
    /**
     * True while in search mode. It is set before each transition animator starts, so the update
     * listeners use its new value to choose between show and hide progress.
     */
    private boolean mButtonVisible = false;
    /**
     * Replaced in init by the right button's measured width, so the initial 100 is not kept once
     * construction finishes.
     */
    private int mButtonWidth = 100;
    private OnSearchTextListener mSearchListener;
    private SearchViewListener mSearchViewListener = null;
    /**
     * Set only for the duration of clearEditText, so afterTextChanged returns early and neither
     * listener hears about a clear done by code.
     */
    private boolean mCodeClear = false;
    /**
     * Holds the most recent transition animator. isAnimRun reads it so a second show or hide
     * cannot start while one is running.
     */
    private ValueAnimator mAnimator;
    private static final int MAX_TEXT_LEN = 200;
    private String editMaxLength;

    private Context mContext;

    ScrollLock mIScrollLock;

    /**
     * Created only by getSearchControl. While it is null, showSearch and hidenSearch do nothing.
     */
    private SearchControl mSearchControl;


    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each background or text change can alter the button's natural size, so these setters
     * remeasure it and pin its layout width.
     */
    public void setButtonBackground(int resid) {
        mButton.setBackgroundResource(resid);
        resetButtonWidth(mButton);
    }

    public void setButtonBackground(Drawable d) {
        mButton.setBackground(d);
        resetButtonWidth(mButton);
    }

    public void setButtonBackground(Bitmap b) {
        mButton.setBackground(new BitmapDrawable(null, b));
        resetButtonWidth(mButton);
    }

    public void setButtonText(String value) {
        mButton.setText(value);
        resetButtonWidth(mButton);
    }

    public void setButtonTextColor(int color) {
        mButton.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList colors) {
        mButton.setTextColor(colors);
    }

    /**
     * Size is taken in dp, unlike the pixel size set in init.
     */
    public void setButtonTextSize(float size) {
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        resetButtonWidth(mButton);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setTextSize(int size) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * On show end, the listener is told before showInput runs, so it sees the end before the field
     * takes focus and the keyboard opens.
     */
    private Animator.AnimatorListener mAnimatorShowListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (mSearchViewListener != null) {
                mSearchViewListener.onShowAnimationStart();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSearchViewListener != null) {
                mSearchViewListener.onShowAnimationEnd();
            }
            showInput();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * Disables the field for the whole hide animation and enables it again on end or cancel, so it
     * cannot take input while it is being hidden.
     */
    private Animator.AnimatorListener mAnimatorHidenListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (mSearchViewListener != null) {
                mSearchViewListener.onHideAnimationStart();
            }
            mEditText.setEnabled(false);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSearchViewListener != null) {
                mSearchViewListener.onHideAnimationEnd();
            }
            mEditText.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mEditText.setEnabled(true);
        }
    };

    /**
     * Hides the soft keyboard and clears the touch-mode focusability that showInput set.
     */
    private void hidenInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        mEditText.setFocusableInTouchMode(false);
    }

    /**
     * The keyboard's search action only closes the keyboard and returns true to consume it.
     * Queries have already gone out through the text watcher.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hidenInput();
                return true;
            }
            return false;
        }
    };

    /**
     * The field starts unfocusable, so the first tap goes to mOnClickListener and enters search
     * mode through showSearch rather than raising the keyboard directly.
     */
    @SuppressLint("NewApi")
    private void init(Context context) {
        mContext = context;
        editMaxLength = mContext.getResources().getString(R.string.edit_max_len);
        mEditText = getSearchEditTextView();
        mEditText.setTextDirection(TEXT_DIRECTION_ANY_RTL);
        mEditText.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        mEditText.setSingleLine();
        mEditText.setBackground(null);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnClickListener(mOnClickListener);
        mEditText.setOnEditorActionListener(mOnEditorActionListener);
        mClearButton = getSearchDeleteButton();
        mClearButton.setOnClickListener(mOnClickListener);
        mClearButton.setVisibility(GONE);
        mClearButton.setContentDescription(mContext.getResources().getString(R.string.delete));
        mButton = getSearchRightButton();
        mButton.setSingleLine(true);
        mButton.setSingleLine(true);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_16_view_12_pt));
        // Measured once here so mButtonWidth holds the button's natural width from the start.
        mButtonWidth = getButtonWidth(mButton);
        mButton.setOnClickListener(mOnClickListener);
        setY(-2.0f);
        // The handle and cursor drawable getters and setters used below need API 29 or higher.
        if (DeviceUtils2.isSdkAtLeastQ) {
            int colorAccent;
            if (ThemeUtils.isNewThemeSupported() && VThemeIconUtils.isSystemColorModeEnable()) {
                colorAccent = AppFeature.getAppContext().getColor(R.color.color_appco);
            } else {
                colorAccent = AppFeature.getAppContext().getResources().getColor(R.color.dark_default_color, null);
            }
            // 设置搜索editText左右提示点颜色
            Drawable leftHandle = mEditText.getTextSelectHandleLeft();
            leftHandle.setTint(colorAccent);
            Drawable rightHandle = mEditText.getTextSelectHandleRight();
            rightHandle.setTint(colorAccent);
            mEditText.setTextSelectHandleLeft(leftHandle);
            mEditText.setTextSelectHandleRight(rightHandle);
            // 设置搜索editText光标颜色
            Drawable pencil = mEditText.getTextCursorDrawable();
            pencil.setTint(colorAccent);
            mEditText.setTextCursorDrawable(pencil);
            // 设置搜索editText文字下方的提示点颜色
            Drawable handle = mEditText.getTextSelectHandle();
            handle.setTint(colorAccent);
            mEditText.setTextSelectHandle(handle);
            // 设置搜索editText文字背景色
            int colorSelect = Color.argb((int) (Color.alpha(colorAccent) * 0.3), Color.red(colorAccent), Color.green(colorAccent), Color.blue(colorAccent));
            mEditText.setHighlightColor(colorSelect);
        }
    }

    /**
     * Measures with no constraints and returns mButton's measured width. Every caller in this
     * class passes mButton.
     */
    private int getButtonWidth(View v) {
        int width = 0;
        measureButton(v);
        width = mButton.getMeasuredWidth();
        return width;
    }

    /**
     * isStarted stays true from start() until the animator ends or is cancelled, which covers the
     * whole transition.
     */
    private boolean isAnimRun() {
        if (mAnimator == null) return false;
        return mAnimator.isStarted();
    }

    /**
     * Gives the view WRAP_CONTENT layout params if it has none, then measures it with UNSPECIFIED
     * specs so the result is its content size.
     */
    private void measureButton(View v) {
        ViewGroup.LayoutParams params = mButton.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        v.setLayoutParams(params);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * measureButton has just set layout params, so params is non-null here. Pinning the width to
     * the measured value makes the button follow its new content.
     */
    private void resetButtonWidth(View v) {
        mButtonWidth = getButtonWidth(v);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = mButtonWidth;
        v.requestLayout();
    }

    /**
     * Making the field focusable in touch mode first lets requestFocus succeed, and showSoftInput
     * then targets the focused field.
     */
    private void showInput() {
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
    }

    /**
     * Since hidenSearch has already cleared mButtonVisible, the updates go to onHideProgress and
     * run from 1.0 down to 0.0. The keyboard is closed before the animation starts.
     */
    private void switchToNormal() {
        Logger.e(TAG, "<switchToNormal>");
        if (mClearButton.getVisibility() == VISIBLE) {
            mClearButton.setVisibility(GONE);
        }
        mAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f);
        mAnimator.addUpdateListener((ValueAnimator valueAnimator) -> {
            Object valueObjuect = valueAnimator.getAnimatedValue();
            float percent = 0f;
            if (valueObjuect instanceof Float) {
                percent = (float) valueObjuect;
                if (mSearchViewListener != null) {
                    if (mButtonVisible) {
                        mSearchViewListener.onShowProgress(percent);
                    } else {
                        mSearchViewListener.onHideProgress(percent);
                    }
                }
            }
        });
        mAnimator.addListener(mAnimatorHidenListener);
        mAnimator.setDuration(300);
        hidenInput();
        mAnimator.start();
    }

    /**
     * Since showSearch has already set mButtonVisible, the updates go to onShowProgress and run
     * from 0.0 up to 1.0. The keyboard waits until mAnimatorShowListener's end callback.
     */
    private void switchToSearchModle() {
        Logger.e(TAG, "<switchToSearchModle>");
        mAnimator = ValueAnimator.ofFloat(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        mAnimator.addUpdateListener((ValueAnimator valueAnimator) -> {
            Object valueObjuect = valueAnimator.getAnimatedValue();
            float percent = 0f;
            if (valueObjuect instanceof Float) {
                percent = (float) valueObjuect;
                if (mSearchViewListener != null) {
                    if (mButtonVisible) {
                        mSearchViewListener.onShowProgress(percent);
                    } else {
                        mSearchViewListener.onHideProgress(percent);
                    }
                }
            }
        });
        mAnimator.addListener(mAnimatorShowListener);
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /**
     * Package-private, for use by SearchControl in this package.
     */
    void setAnimatorProgressListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public void setSearchHint(String value) {
        mEditText.setHint(value);
    }

    public void setScrollLockImp(ScrollLock imp) {
        mIScrollLock = imp;
    }

    /**
     * The flag is set before switchToSearchModle so the animator's progress is routed to
     * onShowProgress.
     */
    public void showSearch() {
        if (!mButtonVisible && !isAnimRun()) {
            if (mSearchControl != null) {
                mButtonVisible = true;
                switchToSearchModle();
            }
        }
    }

    /**
     * The text is cleared through clearEditText before the animation starts, so listeners get no
     * empty-string callback when search mode closes.
     */
    public void hidenSearch() {
        if (mButtonVisible && !isAnimRun()) {
            if (mSearchControl != null) {
                mButtonVisible = false;
                clearEditText();
                switchToNormal();
            }
        }
    }

    /**
     * Sends each click to the right action by comparing the source view with the three child
     * views.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mButton.equals(v)) {
                if (mButtonVisible && !isAnimRun()) {
                    hidenSearch();
                }
            } else if (mEditText.equals(v)) {
                // Entering search mode by tapping the field also needs an OnSearchTextListener to
                // be set.
                if (mSearchListener != null && !mButtonVisible && !isAnimRun()) {
                    showSearch();
                }
            } else if (mClearButton.equals(v)) {
                // Unlike clearEditText, this path leaves mCodeClear false, so both listeners
                // receive the empty string.
                showInput();
                mEditText.setText("");
                if (AccessibilityUtils.isAccessibilityEnabled()) {
                    mEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mEditText.getText();
            // If trimmed text is over 200 characters, the untrimmed text is cut to its first 200.
            // For example, pasting to reach 205 characters keeps 200, and a cursor at 205 is moved
            // to 200.
            if (editable.toString().trim().length() > MAX_TEXT_LEN) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                if (str.length() > MAX_TEXT_LEN) {
                    str = str.substring(0, MAX_TEXT_LEN);
                }
                // setText fires onTextChanged again, but with 200 or fewer characters, so it does
                // not recurse further.
                mEditText.setText(str);
                editable = mEditText.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                Toast.makeText(mContext, editMaxLength, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // mSearchListener is told only when mSearchViewListener is also set. With no
            // mSearchViewListener, neither listener receives text.
            if (mSearchViewListener != null) {
                if (mCodeClear) return;
                mSearchViewListener.onSearchTextChanged(editable.toString());
                if (mSearchListener != null) {
                    mSearchListener.onSearchTextChanged(editable.toString());
                }
            }
        }

    };

    /**
     * The flag is raised around setText so afterTextChanged skips its listeners for this clear.
     */
    public void clearEditText() {
        mCodeClear = true;
        mEditText.setText("");
        mCodeClear = false;
    }

    /**
     * Makes the clear button square, with a side equal to the smaller of its background's minimum
     * width and height. For example, 80×64 becomes 64×64, and a zero in either dimension falls
     * back to 72×72 pixels.
     */
    public void keepClearBtnWHSame() {
        int width = mClearButton.getBackground().getMinimumWidth();
        int higth = mClearButton.getBackground().getMinimumHeight();
        if (width == 0 || higth == 0) {
            width = 72;
            higth = 72;
        }
        if (width > higth) {
            width = higth;
        }
        mClearButton.getLayoutParams().width = width;
        mClearButton.getLayoutParams().height = width;
        mClearButton.requestLayout();
    }

    /**
     * Created lazily and linked back to this view. Calling this is what makes showSearch and
     * hidenSearch take effect.
     */
    public SearchControl getSearchControl() {
        if (mSearchControl == null) {
            mSearchControl = new SearchControl(mContext);
            mSearchControl.setSearchView(this);
        }
        return mSearchControl;
    }

    public void setSearchLinstener(OnSearchTextListener listener) {
        mSearchListener = listener;
    }

    /**
     * Receives each user text change after SearchViewListener has received it.
     */
    public interface OnSearchTextListener {
        void onSearchTextChanged(String search);
    }

    public interface ScrollLock {

        void lockScroll();

        void unLockScroll();
    }

    /**
     * Receives transition progress, animation start and end events, and text changes. Progress
     * values run between 0.0 and 1.0.
     */
    interface SearchViewListener {

        void onSearchTextChanged(String searchText);

        void onHideProgress(float percent);

        void onShowProgress(float percent);

        void onShowAnimationEnd();

        void onHideAnimationEnd();

        void onShowAnimationStart();

        void onHideAnimationStart();
    }

    /**
     * Exposes the same EditText that this class configures and watches.
     */
    public EditText getmEditText() {
        return mEditText;
    }

}
