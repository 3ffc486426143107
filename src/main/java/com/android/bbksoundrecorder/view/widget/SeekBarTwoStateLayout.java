/*
 * Pairs an icon with a text label, inflated from a layout resource into this LinearLayout. Callers
 * set the label and icon through setValue or updateState, and updateState picks one of two fixed
 * strings. Icons load through setImageViewData, which uses either a plain resource or a symbol
 * drawable and may resize the image. setEnabled and setTint keep the icon and text in step, and
 * fitRecord resizes the children for one fixed layout.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.cloud.syncsdk.R;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import logging.Logger;
import com.vivo.recordbase.core.utils.SystemFontScale;

import app.ui.ItemEffectUtils;
import app.ui.SymbolUtils;

public class SeekBarTwoStateLayout extends LinearLayout {
    private static final String TAG = "SR/TwoStateLayout";

    private ImageView mImageView;

    private TextView mTexView;

    private LinearLayout mTwoStateLayout;

    /**
     * Only the (Context, AttributeSet) constructor inflates the layout and finds the children.
     * Instances built with this constructor or the three-argument one keep null view fields.
     */
    public SeekBarTwoStateLayout(Context context) {
        super(context);
    }

    public void setValue(String text, int iconId) {
        setValue(text, iconId, -1);
    }

    public SeekBarTwoStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(String text, int iconId, int color) {
        setText(text);
        setImageViewData(iconId, color);
    }

    public SeekBarTwoStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        layoutInflater.inflate(2131493243, this);
        this.mImageView = ((ImageView) findViewById(R.id.image));
        GlobalUtils.forbidViewNightMode(mImageView, 0);
        this.mTexView = ((TextView) findViewById(androidx.media.R.id.text));
        SystemFontScale.limitTextViewFontSize(mContext, mTexView, 4);
        mTwoStateLayout = (LinearLayout) findViewById(2131297691);
        ItemEffectUtils.applyItemEffect(this);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 113 dp at density
     * 2.75 gives 310.75 + 0.5 = 311.25, which becomes 311 px.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setImageResource(int iconId) {
        mImageView.setImageResource(iconId);
    }

    /**
     * A second argument of -1 means a plain drawable resource. Any other value is treated as a
     * symbol icon id and drawn through SymbolUtils, with resId passed alongside. Size changes made
     * here stay on the image view's layout params, and the -1 path does not restore them.
     */
    private void setImageViewData(int resId, int oldIconId) {
        if (oldIconId == -1) {
            setImageResource(resId);
        } else {
            if (mImageView != null) {
                // The symbol check comes first, so a tablet showing a supported symbol icon gets
                // the 24 dp square size, not 50 by 36 dp.
                if (symbol.SymbolManager.isSupported() && symbol.SymbolManager.isSymbolIcon(oldIconId)) {
                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(mContext, 24.0f);
                    layoutParams.height = DensityUtils.dp2px(mContext, 24.0f);
                    mImageView.setLayoutParams(layoutParams);
                } else if (com.vivo.recordbase.core.utils.DeviceUtils3.isTablet()) {
                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(mContext, 50.0f);
                    layoutParams.height = DensityUtils.dp2px(mContext, 36.0f);
                    mImageView.setLayoutParams(layoutParams);
                }
                mImageView.setImageDrawable(SymbolUtils.getIconSymbolDrawable(mContext, oldIconId, resId));
            }
        }
    }

    public static void setViewLayoutParams(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Calls setLayoutParams only when the width or height actually changes, which avoids a
        // layout request on repeated calls. A null view is ignored.
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The container is fixed at 113 dp tall via dpToPx, while the children size to their content
     * or to the full width.
     */
    public void fitRecord() {
        setViewLayoutParams(mImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewLayoutParams(mTexView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewLayoutParams(mTwoStateLayout, LayoutParams.MATCH_PARENT, dpToPx(113));
    }

    public TextView getTexView() {
        return mTexView;
    }

    public int getTextHeight() {
        return mTexView.getHeight();
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public int getmImageViewHeight() {
        return mImageView.getHeight();
    }

    public int getmImageViewWidth() {
        return mImageView.getWidth();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mTexView.setEnabled(enabled);
        if (enabled) {
            mImageView.setAlpha(1.0f);
            mTexView.setAlpha(1.0f);
        } else {
            mImageView.setAlpha(0.3f);
            mTexView.setAlpha(0.3f);
        }
    }

    public void setText(String text) {
        mTexView.setText(text);
    }

    public void setTextColor(ColorStateList colorStateList) {
        mTexView.setTextColor(colorStateList);
    }

    public void setTextSize(float size) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size scales with the user's font setting.
        mTexView.setTextSize(2, size);
    }

    public void setTint(int color) {
        mTexView.setTextColor(color);
        // SRC_IN keeps the image's shape and replaces its colours with the tint.
        mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Chooses one of two string resources by isTimeType, then sets the icon through the same path
     * as setValue. The enabled state is applied last.
     */
    public void updateState(int resId, boolean isEnabled, boolean isTimeType, int oldIcon) {
        Logger.d(TAG, "update: " + isEnabled);
        if (isTimeType) {
            mTexView.setText(2131689769);
        } else {
            mTexView.setText(2131690547);
        }
        setImageViewData(resId, oldIcon);
        setEnabled(isEnabled);
    }

}
