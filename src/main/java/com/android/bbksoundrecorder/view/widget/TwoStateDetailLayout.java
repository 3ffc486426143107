/*
 * An icon-and-label control inflated into this LinearLayout and shown to accessibility services as
 * a clickable, focusable button. setValue fills the label and the icon, either from a plain
 * resource or as a symbol drawable. updateState sets the icon, text colour, enabled state and text
 * selection together, so a colour state list on the text can follow the enabled and selected
 * states.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.evmerel.cloud.syncsdk.R;
import com.vivo.recordbase.core.utils.FontUtils2;
import logging.Logger;
import com.vivo.recordbase.core.utils.SystemFontScale;

import app.ui.SymbolUtils;

public class TwoStateDetailLayout extends LinearLayout {

    private static final String TAG = "SR/TwoStateDetailLayout";

    private ImageView mImageView;

    private TextView mTexView;

    public TwoStateDetailLayout(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TwoStateDetailLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the children; the other two leave the
     * view fields null. The text gets a font size cap of level 5 and a weighted typeface built
     * from 50 and 0.
     */
    public TwoStateDetailLayout(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService("layout_inflater");
        layoutInflater.inflate(2131493276, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mTexView = (TextView) findViewById(androidx.media.R.id.text);
        SystemFontScale.limitTextViewFontSize(context, mTexView, 5);
        mTexView.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(50, 0));

        // The delegate reports the class name as Button and marks the node clickable and
        // focusable, so accessibility services present the control as a button.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setClickable(true);
                info.setFocusable(true);
            }
        });
    }

    private void setColor(ColorStateList color, int resId) {
        mImageView.setImageResource(resId);
        mTexView.setTextColor(color);
    }

    private void setImageResource(int resId) {
        mImageView.setImageResource(resId);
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
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        // The super call reaches the delegate installed in the constructor, which adds the button
        // role.
        super.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mTexView.setEnabled(enabled);
        if (enabled) {
            mImageView.setAlpha(1.0F);
        } else {
            mImageView.setAlpha(0.3F);
        }
    }

    public void setText(String text) {
        mTexView.setText(text);
    }

    public void setTextColor(int color) {
        mTexView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        mTexView.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTexView.setTextSize(2, size);
    }

    /**
     * When iconId is -1, strId is used directly as a drawable resource. Any other iconId is drawn
     * as a symbol, with strId passed alongside.
     */
    public void setValue(String text, int strId, int iconId) {
        setText(text);
        if (iconId == -1) {
            setImageResource(strId);
        } else {
           if (mImageView != null) {
               mImageView.setImageDrawable(SymbolUtils.getIconSymbolDrawable(mContext, iconId, strId));
           }
        }
    }

    public void setValue(String text, int resId) {
        setValue(text, resId, -1);
    }

    /**
     * Icon and colour are set first, then the enabled state, then the text's selected state, which
     * a colour state list can use to pick the selected colour.
     */
    public void updateState(ColorStateList color, int resId, boolean isEnabled, boolean isSelected) {
        Logger.d(TAG, "update: " + isEnabled);
        setColor(color, resId);
        setEnabled(isEnabled);
        mTexView.setSelected(isSelected);
    }

}
