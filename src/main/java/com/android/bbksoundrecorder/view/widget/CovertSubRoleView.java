/*
 * Inflates a two-part row, a convert entry with a leading icon and a sub-role entry with a check
 * box, and uses property animators to slide them apart on expand and back together on collapse.
 * Both rows move by translationX, and the sub-role row also fades in or out. Each run builds a new
 * 350 ms AnimatorSet that starts from the current offsets, so reversing mid-run continues from
 * where the views are. mIsExpanding stops the same transition from repeating, except in the
 * untracked expand mode, where expand and collapse skip the flag and either animate after layout
 * or snap into place.
 */
package com.android.bbksoundrecorder.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import app.ui.AccessibilityUtils;
import app.config.AppConfig;
import n0.DeviceConfig;
import logging.Logger;
import r.ThemeManager;

public class CovertSubRoleView extends LinearLayout {
    private static final String TAG = "/SR" + CovertSubRoleView.class.getSimpleName();

    /**
     * onConvertClick always gets the recording-to-text string resource, not text read from the
     * view.
     */
    public interface OnSubRoleClickListener {

        void onConvertClick(String title);

        void onSubRoleCheckedChange(boolean checked);

    }

    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Set when a tracked expand or a stop variant starts expanding, and cleared only by a tracked
     * collapse; each entry point checks it to skip a transition already in effect.
     */
    private boolean mIsExpanding = false;
    private LinearLayout mConvertLinearLayout;
    private OnSubRoleClickListener mClickListener;
    private CheckBox mSubRoleCheckBox;
    private RelativeLayout mConvertLinearLayoutRoot;
    private TextView textConvert;
    private TextView textSubRole;
    private LinearLayout subRoleLinearLayout;
    /**
     * Every setAnimationLayout call rebuilds these three animators, so the fields hold only the
     * latest run's.
     */
    private ObjectAnimator mConvertTranslationAnimator;
    private ObjectAnimator mSubRoleTranslationAnimator;
    private ObjectAnimator mSubRoleAlphaAnimator;
    private AnimatorSet animSet;
    private long delayMillis = 0L;

    public CovertSubRoleView(Context context) {
        this(context, null);
    }

    public CovertSubRoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Rounds to the nearest pixel: at density 3, 12dp gives 36.5, truncated to 36.
     */
    private int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initExpandView(final Context context) {
        // attachToRoot is true, so view is this view and the lookups search its newly added
        // children. Under TalkBack, each row's description is its label followed by the button
        // suffix; this is checked only once here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recognize_add_text, this, true);
        mConvertLinearLayoutRoot = (RelativeLayout) view.findViewById(R.id.add_text_layout_root);
        mConvertLinearLayout = (LinearLayout) view.findViewById(R.id.convert_linear);
        textConvert = (TextView) view.findViewById(R.id.tv_convert);
        subRoleLinearLayout = (LinearLayout) view.findViewById(R.id.sub_role_linear);
        mSubRoleCheckBox = (CheckBox) view.findViewById(R.id.sub_role_checkbox);
        textSubRole = (TextView) view.findViewById(R.id.tv_role);
        if (AccessibilityUtils.isTalkBackEnabled(context)) {
            mConvertLinearLayout.setContentDescription(getResources().getString(R.string.rtot_recording_to_text) + getResources().getString(R.string.button_talkback));
            subRoleLinearLayout.setContentDescription(getResources().getString(R.string.sub_role) + getResources().getString(R.string.button_talkback));
        }
        // The whole convert row, not the text view, takes the tap.
        mConvertLinearLayout.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onConvertClick(getResources().getString(R.string.rtot_recording_to_text));
            }
        });
        mSubRoleCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (mClickListener != null) {
                mClickListener.onSubRoleCheckedChange(isChecked);
            }
        });
        // setAnimationLayout cancels this set and replaces it with a new one for each animation,
        // so each set holds only the animators of one run.
        animSet = new AnimatorSet();
        mIsExpanding = false;
    }

    private void initViews(Context context) {
        Logger.log(TAG, "initViews ");
        initExpandView(context);
    }

    /**
     * Starts one 350 ms run. With flag true, the convert row slides left and the sub-role row
     * slides right, each by half its own width plus 12dp, while the sub-role row fades in through
     * 0.6. With flag false, both return to offset 0 and the sub-role row fades out. Example at
     * density 3 with a 201px convert row: 201/2 is 100 in integer division, and adding 36 gives a
     * target of -136.
     */
    private void setAnimationLayout(boolean flag) {
        Logger.log(TAG, "setAnimationLayout ");
        Logger.log(TAG, "setAnimationLayout mConvertLinearLayout.getWidth()=" + mConvertLinearLayout.getWidth());
        Logger.log(TAG, "setAnimationLayout subRoleLinearLayout.getWidth()=" + subRoleLinearLayout.getWidth());
        Logger.log(TAG, "setAnimationLayout mConvertLinearLayout.getTranslationX()=" + mConvertLinearLayout.getTranslationX());
        Logger.log(TAG, "setAnimationLayout subRoleLinearLayout.getTranslationX()=" + subRoleLinearLayout.getTranslationX());
        // clearAnimation removes a view-level Animation on this view; the animators of an earlier
        // run are stopped by animSet.cancel() below.
        clearAnimation();
        if (flag) {
            // Starting from the current translationX rather than 0 lets an interrupted run turn
            // around without a jump.
            mConvertTranslationAnimator = ObjectAnimator.ofFloat(mConvertLinearLayout, "translationX",
                    mConvertLinearLayout.getTranslationX(), -(mConvertLinearLayout.getWidth() / 2 + dip2px(12)));
            mConvertTranslationAnimator.setInterpolator(new PathInterpolator(0.09f, 0.13f, 0.23f, 1.0f));
            mSubRoleTranslationAnimator = ObjectAnimator.ofFloat(subRoleLinearLayout, "translationX",
                    subRoleLinearLayout.getTranslationX(), (subRoleLinearLayout.getWidth() / 2 + dip2px(12)));
            // The sub-role animators get no interpolator, so they keep the animator's default
            // easing.
            mSubRoleAlphaAnimator = ObjectAnimator.ofFloat(subRoleLinearLayout, "alpha",
                    0.0f, 0.6f, 1.0f);

        } else {
            mConvertTranslationAnimator = ObjectAnimator.ofFloat(mConvertLinearLayout, "translationX",
                    mConvertLinearLayout.getTranslationX(), 0);
            mConvertTranslationAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
            mSubRoleTranslationAnimator = ObjectAnimator.ofFloat(subRoleLinearLayout, "translationX",
                    subRoleLinearLayout.getTranslationX(), 0);
            mSubRoleAlphaAnimator = ObjectAnimator.ofFloat(subRoleLinearLayout, "alpha",
                    1.0f, 0.6f, 0.0f);
        }
        animSet.cancel();
        animSet = new AnimatorSet();
        animSet.play(mConvertTranslationAnimator).with(mSubRoleTranslationAnimator).with(mSubRoleAlphaAnimator);
        // setDuration on the set applies to each child, so all three animators run 350 ms
        // together.
        animSet.setDuration(350);
        animSet.start();
        // Every run, whether expanding or collapsing, makes the sub-role row focusable while
        // TalkBack is on; nothing here turns that off again.
        if (AccessibilityUtils.isTalkBackEnabled(getContext())) {
            subRoleLinearLayout.setFocusable(true);
            subRoleLinearLayout.setFocusableInTouchMode(true);
        }
    }

    /**
     * In the expand-enabled but untracked mode, the convert row jumps back to offset 0 and the
     * sub-role row turns transparent at once, leaving mIsExpanding and the sub-role offset
     * unchanged. Otherwise it animates back only if an expand was recorded, and clears the flag
     * first, so a second collapse does nothing.
     */
    public void collapse() {
        Logger.log(TAG, "collapse  mIsExpanding=" + mIsExpanding);
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        if (AppConfig.isExpandEnabled() && !DeviceConfig.getInstance(getContext()).isTrackingExpandState()) {
            mConvertLinearLayout.setTranslationX(0);
            subRoleLinearLayout.setAlpha(0.0f);
            return;
        }
        if (!mIsExpanding) {
            return;
        }
        mIsExpanding = false;
        if (AppConfig.isExpandEnabled()) {
            setAnimationLayout(false);
        }
    }

    /**
     * Follows the same rules as collapse(), but in the untracked mode isRefreshUi chooses between
     * snapping into place (true) and a posted collapse animation (false).
     */
    public void collapse(boolean isRefreshUi) {
        Logger.log(TAG, "collapse  mIsExpanding=" + mIsExpanding);
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        if (AppConfig.isExpandEnabled() && !DeviceConfig.getInstance(getContext()).isTrackingExpandState()) {
            if (isRefreshUi) {
                mConvertLinearLayout.setTranslationX(0);
                subRoleLinearLayout.setAlpha(0.0f);
            } else {
                // Animate after layout so the current widths are known
                post(() -> setAnimationLayout(false));
            }
            return;
        }
        if (!mIsExpanding) {
            return;
        }
        mIsExpanding = false;
        if (AppConfig.isExpandEnabled()) {
            setAnimationLayout(false);
        }
    }

    /**
     * Runs the expand slide only when not already expanded and leaves the plain icon on the
     * convert entry; here the slide does not depend on AppConfig.isExpandEnabled().
     */
    public void collapseStopCovertView() {
        Logger.log(TAG, "expand  mIsExpanding=" + mIsExpanding);
        if (mIsExpanding) {
            return;
        }
        mIsExpanding = true;
        setAnimationLayout(true);
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        if (AppConfig.isExpandEnabled()) {
            clearAnimation();
        }
    }

    /**
     * Affects only the mAnimatorSet field; animSet, which holds each run, is a separate object.
     */
    public void destroy() {
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.cancel();
    }

    /**
     * Always shows the tinted selected icon first. In the untracked mode the slide is posted so it
     * runs after the next layout pass, when row widths are known, and mIsExpanding is not changed;
     * otherwise the flag stops a repeated expand from restarting the run.
     */
    public void expand() {
        Logger.log(TAG, "expand  mIsExpanding=" + mIsExpanding);
        setImageDrawableConvert(R.drawable.ic_detail_convert_selected);
        if (AppConfig.isExpandEnabled() && !DeviceConfig.getInstance(getContext()).isTrackingExpandState()) {
            post(() -> setAnimationLayout(true));
            return;
        }
        if (mIsExpanding) {
            return;
        }
        mIsExpanding = true;
        if (AppConfig.isExpandEnabled()) {
            setAnimationLayout(true);
        }
    }

    /**
     * Resets the plain icon even when already expanded; the slide then runs only on a first expand
     * and only when expansion is enabled.
     */
    public void expandStopCovertView() {
        Logger.log(TAG, "expand  mIsExpanding=" + mIsExpanding);
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        if (mIsExpanding) {
            return;
        }
        mIsExpanding = true;
        if (AppConfig.isExpandEnabled()) {
            setAnimationLayout(true);
            clearAnimation();
        }
    }

    public CheckBox getCovertSubRoleView() {
        return mSubRoleCheckBox;
    }

    /**
     * Returns the row that takes the convert tap; any translationX set on it from outside becomes
     * the starting point of the next animation run.
     */
    public LinearLayout getCovertView() {
        return mConvertLinearLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but forces the height to 24dp.
        setMeasuredDimension(getMeasuredWidth(), dip2px(24));
    }

    /**
     * Follows the same steps as CovertExpandAnimationView.setImageDrawableConvert, but puts the
     * drawable on textConvert, not on the row that takes the tap.
     */
    public void setImageDrawableConvert(int resId) {
        Logger.log(TAG, "setImageDrawableConvert  resId=" + resId);
        VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(getResources(), resId,
                AppFeature.getAppContext().getTheme());
        if (null == imgDrawable) {
            return;
        }
        int textColor = ThemeManager.getInstance().getColor(1);
        if (textColor != -1) {
            imgDrawable.setTint(textColor);
        }
        imgDrawable.setBounds(0, 0, dip2px(24), dip2px(24));
        textConvert.setCompoundDrawables(imgDrawable, null, null, null);
        textConvert.setCompoundDrawablePadding(dip2px(6));
    }

    /**
     * Loads the plain icon with no theme and no tint; a null result is still applied, which
     * removes textConvert's left icon.
     */
    public void setImageResourceUnConvert(int imageResource) {
        Logger.log(TAG, "setImageResourceUnConvert  imageResource=" + imageResource);
        Drawable img = ResourcesCompat.getDrawable(getContext().getResources(), imageResource, null);
        if (img != null) {
            img.setBounds(0, 0, dip2px(24), dip2px(24));
        }
        textConvert.setCompoundDrawables(img, null, null, null);
        textConvert.setCompoundDrawablePadding(dip2px(6));
    }

    /**
     * Replaces any earlier listener; each forwarding lambda reads it when the event fires, so null
     * stops forwarding.
     */
    public void setOnExpandViewClickListener(OnSubRoleClickListener clickListener) {
        this.mClickListener = clickListener;
    }
}
