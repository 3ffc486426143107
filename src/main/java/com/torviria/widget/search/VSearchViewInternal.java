/*
 * Builds a search bar in code inside the host view and runs its switch between normal and search
 * states. The constructor adds the icon, edit field, clear icon and cancel button to a horizontal
 * row. Tapping or focusing the field calls switchToSearch, the clear icon empties the text, and
 * the button calls switchToNormal unless a click listener replaces that. A spring animator from
 * SearchAnimators drives the switch through the update callbacks into applyProgress, or the switch
 * happens at once when animation is off. mInSearch and the text decide which of the list and the
 * mask show, and the listener hears state, text and progress changes.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The search bar of {@link VSearchView} in the domestic style: a search icon, the edit field, a
 * clear icon and a cancel button in the host view. Tapping the field switches to search: the
 * title fades and the container moves up over it, the mask over the page fades in and the
 * keyboard opens; typing shows the search list in place of the mask; cancel switches back.
 */
class VSearchViewInternal implements SysSearchViewApi, SearchAnimators.AnimatorCallback {
    private final Context mContext;
    private final ViewGroup mRootView;
    private final LinearLayout mContent;
    private final ImageView mSearchIcon;
    private final VSearchEditText mSearchEdit;
    private final ImageView mSearchClear;
    private final Button mRightButton;
    private final SearchAnimators mAnimators = new SearchAnimators();
    /**
     * Set only through setTitleAndContainer; while null, applyProgress skips the title fade and
     * the container move.
     */
    private View mTitleView;
    private View mContainerView;
    private View mSearchList;
    private View mSearchListMask;
    private AlphaUpdateListener mMaskAlphaListener;
    private SysSearchListener mSearchListener;
    private View.OnClickListener mRightButtonClickListener;
    /**
     * Set at the start of each switch, before any animation, so repeated taps during a switch are
     * ignored.
     */
    private boolean mInSearch;
    /**
     * Animated by default; setSwitchWithAnimator(false) makes both switches jump straight to their
     * end state.
     */
    private boolean mSwitchWithAnimator = true;

    VSearchViewInternal(Context context, AttributeSet attrs, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        int dp8 = dp(8);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER_VERTICAL);
        mContent.setPadding(dp(16), dp8, dp(16), dp8);

        mSearchIcon = new ImageView(context);
        mSearchIcon.setImageResource(android.R.drawable.ic_menu_search);
        mContent.addView(mSearchIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        mSearchEdit = new VSearchEditText(context);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setBackground(null);
        mSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The cursor stays hidden until switchToSearch; the field still takes taps, which start
        // the search.
        mSearchEdit.setCursorVisible(false);
        // Zero width with weight 1 gives the field whatever space the icons and button leave.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        editParams.setMarginStart(dp8);
        mContent.addView(mSearchEdit, editParams);

        mSearchClear = new ImageView(context);
        mSearchClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mSearchClear.setVisibility(View.GONE);
        mContent.addView(mSearchClear, new LinearLayout.LayoutParams(dp(24), dp(24)));

        mRightButton = new Button(context);
        mRightButton.setText(android.R.string.cancel);
        mRightButton.setBackground(null);
        mRightButton.setVisibility(View.GONE);
        mContent.addView(mRightButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row fills the host's width; the switch methods toggle the host's visibility.
        rootView.addView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mSearchEdit.setOnClickListener(v -> switchToSearch());
        // Focus arriving any other way also starts the search; the mInSearch check stops the
        // requestFocus inside switchToSearch from starting it a second time.
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !mInSearch) {
                switchToSearch();
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear done by switchToNormal, refreshes the clear
                // icon, list and mask before the listener hears the new text.
                updateResultViews();
                if (mSearchListener != null) {
                    mSearchListener.onTextChanged(s.toString());
                }
            }
        });
        mSearchClear.setOnClickListener(v -> mSearchEdit.setText(""));
        mRightButton.setOnClickListener(v -> {
            // With a custom click listener, the button no longer leaves search on its own.
            if (mRightButtonClickListener != null) {
                mRightButtonClickListener.onClick(v);
            } else {
                switchToNormal();
            }
        });
    }

    private int dp(float value) {
        // Rounded to whole pixels: 8 dp at density 2.75 is 22 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    /** In search: the list with text, the mask without; out of search: neither. */
    private void updateResultViews() {
        // The clear icon shows with any text and the list only in search with text. The mask is
        // set only in search, where it shows exactly when the list does not; outside search the
        // switch methods handle it.
        boolean hasText = !TextUtils.isEmpty(mSearchEdit.getText());
        mSearchClear.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (mSearchList != null) {
            mSearchList.setVisibility(mInSearch && hasText ? View.VISIBLE : View.GONE);
        }
        if (mSearchListMask != null && mInSearch) {
            mSearchListMask.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service there is nothing to show or hide.
        if (imm == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(mSearchEdit, 0);
        } else {
            // Hiding goes by the field's window token rather than by the field itself.
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    /** Progress 0 normal to 1 in search: the title fades, the container takes its place, the mask fades in. */
    private void applyProgress(float progress) {
        if (mTitleView != null) {
            // Alpha is clamped to 0..1 while the container's translation uses the raw progress.
            // Example: a 56 px title at progress 0.5 gives alpha 0.5 and a shift of -28 px.
            mTitleView.setAlpha(1f - Math.max(0f, Math.min(1f, progress)));
            if (mContainerView != null) {
                mContainerView.setTranslationY(-mTitleView.getHeight() * progress);
            }
        }
        if (mSearchListMask != null) {
            float alpha = Math.max(0f, Math.min(1f, progress));
            mSearchListMask.setAlpha(alpha);
            if (mMaskAlphaListener != null) {
                // The listener gets the clamped alpha together with whether a switch animation is
                // still running.
                mMaskAlphaListener.onAlphaUpdate(isAnimRunning(), alpha);
            }
        }
    }

    @Override
    public void switchToSearch() {
        // Ignored when already in search, while either switch animation runs, or when a listener
        // reports that search is not active.
        if (mInSearch || isAnimRunning()) {
            return;
        }
        if (mSearchListener != null && !mSearchListener.isSearchActive()) {
            return;
        }
        // Set before the focus request below, so the focus listener sees the search already
        // started.
        mInSearch = true;
        // the host comes in hidden (VCommonLayoutCoordinator.getSearchView): searching shows it
        mRootView.setVisibility(View.VISIBLE);
        // The cancel button and mask appear at once; the mask's alpha then rises with the
        // progress.
        mRightButton.setVisibility(View.VISIBLE);
        if (mSearchListMask != null) {
            mSearchListMask.setVisibility(View.VISIBLE);
        }
        if (mSearchListener != null) {
            mSearchListener.onSearchStateChanged(true);
        }
        mSearchEdit.setCursorVisible(true);
        mSearchEdit.requestFocus();
        updateResultViews();
        // When animated, the keyboard opens in onSpringShowEnd once the spring finishes; otherwise
        // progress jumps to 1 and the keyboard opens here.
        if (mSwitchWithAnimator) {
            mAnimators.createSpringAnimator(true, this).start();
        } else {
            applyProgress(1f);
            showKeyboard(true);
        }
    }

    @Override
    public void switchToNormal() {
        if (!mInSearch) {
            return;
        }
        mInSearch = false;
        // The keyboard closes and the text clears before the animation; because mInSearch is
        // already false, the text watcher hides the list but leaves the mask until the hide
        // finishes.
        showKeyboard(false);
        mSearchEdit.setText("");
        mSearchEdit.clearFocus();
        mSearchEdit.setCursorVisible(false);
        mRightButton.setVisibility(View.GONE);
        updateResultViews();
        if (mSearchListener != null) {
            mSearchListener.onSearchStateChanged(false);
        }
        // When animated, the host is hidden and the mask removed in onSpringHideEnd; otherwise
        // that happens at once.
        if (mSwitchWithAnimator) {
            mAnimators.createSpringAnimator(false, this).start();
        } else {
            finishSwitchToNormal();
        }
    }

    private void finishSwitchToNormal() {
        // Ends at progress 0 with the host INVISIBLE, still taking its space, and the mask gone,
        // then tells the listener through onSearchToggled(true).
        applyProgress(0f);
        mRootView.setVisibility(View.INVISIBLE);
        if (mSearchListMask != null) {
            mSearchListMask.setVisibility(View.GONE);
        }
        if (mSearchListener != null) {
            mSearchListener.onSearchToggled(true);
        }
    }

    @Override
    public void topSwitchToSearch() {
        switchToSearch();
    }

    @Override
    public void topSwitchToSearch(int state) {
        // The state argument is ignored; same as the no-argument form.
        switchToSearch();
    }

    @Override
    public void switchToSearchViaVToolbarSearchMenu() {
        // The toolbar-menu entries take the same paths as the direct switches.
        switchToSearch();
    }

    @Override
    public void switchToNormalViaVToolbarSearchMenu() {
        switchToNormal();
    }

    @Override
    public void setSwitchWithAnimator(boolean switchWithAnimator) {
        mSwitchWithAnimator = switchWithAnimator;
    }

    @Override
    public boolean isInSearch() {
        return mInSearch;
    }

    @Override
    public boolean isAnimRunning() {
        // Read from SearchAnimators, so one answer covers both switch directions.
        return mAnimators.isAnimating();
    }

    @Override
    public boolean isInSearchByPreStart() {
        // Same flag as isInSearch, which is already true from the start of the switch.
        return mInSearch;
    }

    @Override
    public String getSearchText() {
        return mSearchEdit.getText().toString();
    }

    @Override
    public void setSearchText(CharSequence searchText) {
        // Setting text runs the text watcher just as typing does; the cursor then moves to the
        // end.
        mSearchEdit.setText(searchText);
        mSearchEdit.setSelection(mSearchEdit.getText().length());
    }

    @Override
    public EditText getSearchEdit() {
        return mSearchEdit;
    }

    @Override
    public ImageView getSearchClear() {
        return mSearchClear;
    }

    @Override
    public Button getRightButton() {
        return mRightButton;
    }

    @Override
    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
    }

    @Override
    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        // Null restores the default of leaving search on a tap.
        mRightButtonClickListener = listener;
    }

    @Override
    public void setSearchHint(String hintText) {
        mSearchEdit.setHint(hintText);
    }

    @Override
    public void setSearchListener(SysSearchListener listener) {
        mSearchListener = listener;
    }

    @Override
    public void setTitleAndContainer(View titleView, View containerView) {
        mTitleView = titleView;
        mContainerView = containerView;
    }

    @Override
    public void setSearchList(View view) {
        mSearchList = view;
        // Applies the current state to the new list at once.
        updateResultViews();
    }

    @Override
    public View getSearchList() {
        return mSearchList;
    }

    @Override
    public void setSearchListMask(View searchListMask) {
        mSearchListMask = searchListMask;
        if (searchListMask != null) {
            // The mask's visibility follows the current state, and tapping it leaves search.
            searchListMask.setVisibility(mInSearch ? View.VISIBLE : View.GONE);
            searchListMask.setOnClickListener(v -> switchToNormal());
        }
    }

    @Override
    public View getSearchListMask() {
        return mSearchListMask;
    }

    @Override
    public void setListMaskAlphaAnimUpdateListener(AlphaUpdateListener listener) {
        mMaskAlphaListener = listener;
    }

    // the spring animators of SearchAnimators drive the switch

    @Override
    public void onSpringShowUpdate(float value) {
        // Show updates move the layout and report through onProgressChanged; hide updates report
        // through onOffsetChanged instead.
        applyProgress(value);
        if (mSearchListener != null) {
            mSearchListener.onProgressChanged(value);
        }
    }

    @Override
    public void onSpringHideUpdate(float value) {
        applyProgress(value);
        if (mSearchListener != null) {
            mSearchListener.onOffsetChanged(value);
        }
    }

    @Override
    public void onSpringShowEnd(Animator animation) {
        // Forces the final state to exactly 1, whatever the last update value was, before opening
        // the keyboard.
        applyProgress(1f);
        showKeyboard(true);
    }

    @Override
    public void onSpringHideEnd(Animator animation) {
        finishSwitchToNormal();
    }

    @Override
    public void onShowStart(Animator animation) {
    }

    @Override
    public void onSpringShowStart(Animator animation) {
    }

    @Override
    public void onSpringHideStart(Animator animation) {
    }

    @Override
    public void onHideStart(Animator animation) {
    }

    @Override
    public void onShowEnd(Animator animation) {
    }

    @Override
    public void onHideEnd(Animator animation) {
    }

    @Override
    public void onShowUpdate(float value) {
    }

    @Override
    public void onShowFadeUpdate(float value) {
    }

    @Override
    public void onHideUpdate(float value) {
    }

    @Override
    public void onHideContentUpdate(float value) {
    }

    @Override
    public void onFadeOutUpdate(float value) {
    }

    @Override
    public void onFadeInUpdate(float value) {
    }
}
