/*
 * Combines an image and a text label into one button-like layout. It is inflated from
 * two_state_button only by the two-argument constructor, which also binds the child views and
 * applies fixed sizes. Callers switch its look through updateState or setValue. updateState
 * changes the image, text colour, enabled and selected state together, and setEnabled passes the
 * enabled flag down to both children.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bbksoundrecorder.R;
import util.Logger;

public class TwoStateLayout extends LinearLayout {
    private static final String TAG = "SR/TwoStateLayout";
    private ImageView mImageView;
    private TextView mTexView;
    private LinearLayout mTwoStateLayout;

    public TwoStateLayout(Context context) {
        super(context);
    }

    public TwoStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoStateLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.two_state_button, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mTexView = (TextView) findViewById(R.id.text);
        mTwoStateLayout= (LinearLayout) findViewById(R.id.two_state);
        fitRecord();
    }

    /**
     * Rounds to the nearest pixel. For example, 113 dp at density 2.75 is 310.75 + 0.5, truncated
     * to 311.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp*density + 0.5f);
    }

    private void setColor(ColorStateList colors, int id) {
        mImageView.setImageResource(id);
        mTexView.setTextColor(colors);
    }

    public void setValue(String text,int resId, int topDistance){
        setText(text);
        setImageResource(resId);
        setMarginTop(topDistance);
    }
    public void setValue(String text,int resId){
        setText(text);
        setImageResource(resId);
    }

    private void setImageResource(int id) {
        mImageView.setImageResource(id);
    }

    private void setMarginTop(int topDistance) {

    }

    /**
     * Reassigns layout params only when the width or height actually differs, so an unchanged size
     * does not trigger another layout pass. The values -2 and -1 are ViewGroup.LayoutParams
     * WRAP_CONTENT and MATCH_PARENT.
     */
    public static void setViewLayoutParams(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean needUpdate = false;
        if (layoutParams.height != height) {
            needUpdate = true;
        }
        if (layoutParams.width != width) {
            needUpdate = true;
        }
        if (needUpdate) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The image and text wrap their content, while the inner container fills the width at a fixed
     * 113 dp height.
     */
    public void fitRecord() {
        setViewLayoutParams(mImageView, -2, -2);
        setViewLayoutParams(mTexView, -2, -2);
        setViewLayoutParams(mTwoStateLayout,-1, dpToPx(113));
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

    /**
     * Propagates the enabled flag to both children so their state-dependent drawables and text
     * colours follow the parent.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mTexView.setEnabled(enabled);
    }

    public void setText(String text) {
        mTexView.setText(text);
    }

    public void setTextColor(ColorStateList colors) {
        mTexView.setTextColor(colors);
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size scales with the user's font setting.
     */
    public void setTextSize(float recordTextSize) {
        mTexView.setTextSize(2, recordTextSize);
    }

    /**
     * Applies the image, colour list, enabled flag and text selection together. Because enabled is
     * set on the children too, the colour list resolves against their new state.
     */
    public void updateState(ColorStateList colors, int resId, boolean enable, boolean selected) {
        Logger.debug(TAG, "update: " + enable);
        setColor(colors, resId);
        setEnabled(enable);
        mTexView.setSelected(selected);
    }
}
