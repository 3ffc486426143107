/*
 * Builds the dialog's whole view tree in code in the constructor: one vertical panel holding, in
 * order, icon, title, scrolling message, description, hint, progress row, check box, list, custom
 * panel and a column of three buttons, all hidden at first. Package-private setters fill one part
 * and make it visible only when given content, so a dialog shows just what was set. Button and
 * list clicks call DialogInterface listeners with this dialog as the first argument, then close
 * the dialog as each setter decides. The back key goes to an optional listener before the usual
 * cancel.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;

import java.util.List;

/**
 * The library's dialog: a title, a message (with an optional description and hint line), an
 * optional progress row, check box, list or custom view, and up to three buttons. Built by
 * {@link VDialogBuilder} and {@link VDialogCompatBuilder}. It extends Dialog directly: callers keep a refused
 * rename open through Dialog's mShowing, found on the dialog's superclass (DialogUtils.forceDialogShowing).
 */
public class VDialog extends Dialog {

    /** Called on the back key; true consumes it, false lets the dialog cancel as usual. */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    private final LinearLayout mParentPanel;
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mDescriptionView;
    private final TextView mHintView;
    private final LinearLayout mProgressLayout;
    private final VProgressBar mProgressBar;
    private final TextView mProgressText;
    private final CheckBox mCheckBox;
    private final ListView mListView;
    private final LinearLayout mCustomPanel;
    private final VButton mPositiveButton;
    private final VButton mNegativeButton;
    private final VButton mNeutralButton;
    private boolean mAutoDismiss = true;
    private boolean mContentScrollable;
    private OnBackPressedListener mOnBackPressedListener;

    public VDialog(Context context) {
        this(context, 0);
    }

    public VDialog(Context context, int theme) {
        // A zero or negative theme becomes 0, which lets Dialog use the context's default dialog
        // theme.
        super(context, theme > 0 ? theme : 0);
        // Must run before setContentView below; the platform rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        // dp rounds density times value, e.g. 24 dp at density 2.75 gives 66 px.
        int pad = dp(24);
        mParentPanel = new LinearLayout(ctx);
        mParentPanel.setId(R.id.parentPanel);
        mParentPanel.setOrientation(LinearLayout.VERTICAL);
        mParentPanel.setPadding(pad, pad, pad, dp(16));

        mIconView = new ImageView(ctx);
        mIconView.setId(android.R.id.icon);
        mIconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.bottomMargin = dp(12);
        mParentPanel.addView(mIconView, iconParams);
        // addText appends to mParentPanel, so the panel must exist first and the call order sets
        // the vertical order.
        mTitleView = addText(ctx, 20, Gravity.CENTER);
        mTitleView.setId(android.R.id.title);
        ScrollView scroll = new ScrollView(ctx);
        mMessageView = new TextView(ctx);
        mMessageView.setId(android.R.id.message);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setVisibility(View.GONE);
        scroll.addView(mMessageView);
        // Weight 1 lets the message scroll take the height left over by the other rows; the list
        // uses the same weight.
        mParentPanel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mDescriptionView = addText(ctx, 13, Gravity.START);
        mHintView = addText(ctx, 13, Gravity.START);

        mProgressLayout = new LinearLayout(ctx);
        mProgressLayout.setOrientation(LinearLayout.HORIZONTAL);
        mProgressLayout.setGravity(Gravity.CENTER_VERTICAL);
        mProgressLayout.setVisibility(View.GONE);
        // Horizontal style with a maximum of 100, so progress is set in percent.
        mProgressBar = new VProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // Width 0 with weight 1 gives the bar the width the percentage text does not take.
        mProgressLayout.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mProgressText = new TextView(ctx);
        mProgressText.setPadding(dp(8), 0, 0, 0);
        mProgressLayout.addView(mProgressText);
        mParentPanel.addView(mProgressLayout);

        mCheckBox = new CheckBox(ctx);
        mCheckBox.setVisibility(View.GONE);
        mParentPanel.addView(mCheckBox);

        mListView = new ListView(ctx);
        mListView.setVisibility(View.GONE);
        mParentPanel.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mCustomPanel = new LinearLayout(ctx);
        mCustomPanel.setOrientation(LinearLayout.VERTICAL);
        mCustomPanel.setVisibility(View.GONE);
        mParentPanel.addView(mCustomPanel);

        LinearLayout buttonPanel = new LinearLayout(ctx);
        buttonPanel.setOrientation(LinearLayout.VERTICAL);
        buttonPanel.setPadding(0, dp(16), 0, 0);
        // The buttons stack top to bottom as positive, neutral, negative; only the positive one is
        // filled, the others are text-only.
        mPositiveButton = addButton(ctx, buttonPanel, DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setDrawType(VButton.DRAW_TYPE_FILL);
        mNeutralButton = addButton(ctx, buttonPanel, DialogInterface.BUTTON_NEUTRAL);
        mNegativeButton = addButton(ctx, buttonPanel, DialogInterface.BUTTON_NEGATIVE);
        mParentPanel.addView(buttonPanel);
        setContentView(mParentPanel);
    }

    private int dp(int value) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * value);
    }

    private TextView addText(Context ctx, int sizeSp, int gravity) {
        TextView view = new TextView(ctx);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(gravity);
        view.setVisibility(View.GONE);
        mParentPanel.addView(view);
        return view;
    }

    private VButton addButton(Context ctx, LinearLayout panel, int which) {
        VButton button = new VButton(ctx);
        button.setVisibility(View.GONE);
        button.setDrawType(VButton.DRAW_TYPE_TEXT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        panel.addView(button, lp);
        return button;
    }

    void setTitleText(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty text hides the view again; the next three setters follow the same rule.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setMessageText(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** A message holding clickable spans: its links take touches. */
    void setLinkMessageText(CharSequence message) {
        setMessageText(message);
        // Clickable spans in a TextView only receive taps with a link movement method installed.
        mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void setDescriptionText(CharSequence description) {
        mDescriptionView.setText(description);
        mDescriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    void setHintText(CharSequence hint) {
        mHintView.setText(hint);
        mHintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only shows the row; the bar and its text are set through the getters below.
     */
    void showProgress() {
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    void setCheckBoxText(CharSequence text) {
        mCheckBox.setText(text);
        // The check box shows once this is called, even with empty text.
        mCheckBox.setVisibility(View.VISIBLE);
    }

    void setIcon(android.graphics.drawable.Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    void setCustomView(View view) {
        // Each call drops the previous custom view first.
        mCustomPanel.removeAllViews();
        if (view != null) {
            // A view can have only one parent, so addView would throw if it were still attached
            // elsewhere.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The flag is read here, so setContentScrollable has to be called before setView.
            if (mContentScrollable) {
                ScrollView scroll = new ScrollView(getContext());
                scroll.addView(view);
                mCustomPanel.addView(scroll);
            } else {
                mCustomPanel.addView(view);
            }
        }
        mCustomPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // A plain list closes after every tap, whatever mAutoDismiss says.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(this, position);
            }
            dismiss();
        });
        mListView.setVisibility(View.VISIBLE);
    }

    void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        // -1 or any out-of-range index leaves no row checked.
        if (checkedItem >= 0 && checkedItem < items.length) {
            mListView.setItemChecked(checkedItem, true);
        }
        // A single-choice tap does not close the dialog, so the choice is confirmed with a button.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(this, position);
            }
        });
        mListView.setVisibility(View.VISIBLE);
    }

    /** Items with a title, an optional summary and a checked state; one may be checked. */
    void setListItems(List<VDialogListItem> items, DialogInterface.OnClickListener listener) {
        CharSequence[] texts = new CharSequence[items.size()];
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            VDialogListItem item = items.get(i);
            // E.g. items A with summary "x" and B checked give the rows "A\nx" and "B" with row 1
            // checked.
            texts[i] = TextUtils.isEmpty(item.getSummary()) ? item.getTitle() : item.getTitle() + "\n" + item.getSummary();
            // If several items are checked, the last one wins.
            if (item.isChecked()) {
                checked = i;
            }
        }
        setSingleChoiceItems(texts, checked, (dialog, which) -> {
            // Item states are updated before the caller's listener, so only the tapped item reads
            // as checked.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == which);
            }
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });
    }

    void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        VButton button = findButton(which);
        // A value other than the three DialogInterface button ids is ignored.
        if (button == null) {
            return;
        }
        button.setText(text);
        // Empty text hides the button; each call replaces its click handler.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            // mAutoDismiss is read at click time, so setAutoDismiss also applies to buttons set
            // earlier.
            if (mAutoDismiss) {
                dismiss();
            }
        });
    }

    TextView getMessageView() {
        return mMessageView;
    }

    TextView getProgressTextView() {
        return mProgressText;
    }

    View getProgressBarView() {
        return mProgressBar;
    }

    View getCheckBoxView() {
        return mCheckBox;
    }

    /** A custom content view under the message. */
    public void setView(View view) {
        setCustomView(view);
    }

    /** Whether a custom view set from now on scrolls inside the dialog (default false). */
    public void setContentScrollable(boolean scrollable) {
        // Affects only custom views set after this call.
        mContentScrollable = scrollable;
    }

    public VButton getButton(int which) {
        return findButton(which);
    }

    /** The button for DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL, or null. */
    public VButton findButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return mPositiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return mNegativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return mNeutralButton;
            default:
                return null;
        }
    }

    /** Whether a touch outside the dialog closes it. */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /** Whether a button click closes the dialog after its listener ran (default true). */
    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    /** Sets the message text (the loading dialog's label). */
    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /** The special (bottom) style: the dialog spans the screen's width. */
    public void setSpecialStyle(boolean special) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The special style matches the window to the screen's width; otherwise it wraps its
        // content.
        lp.width = special ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /** Dismisses the dialog if it is showing and its window is still attached. */
    public void dismissIfAttached() {
        Window window = getWindow();
        // The decor view has a parent only while the window is attached to the window manager.
        if (isShowing() && window != null && window.getDecorView().getParent() != null) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // A listener returning true stops the default cancel.
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
