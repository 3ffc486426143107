/*
 * Inflates a guide card layout into a FrameLayout and drives a text line plus one action button
 * whose colors depend on the state value. Guide text, button text and state come from XML
 * attributes or later setters; setState recolors the button, and setCallback reports the state
 * held at click time. The card is clipped to a rounded rectangle, and its inner RelativeLayout
 * holds the background, which configuration changes reset unless a custom one was set.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

public class VSearchGuideCard extends FrameLayout {

    /**
     * STATE_OPERATION uses theme colors; every other value, including STATE_INTERRUPT, takes the
     * interrupt colors.
     */
    public static final int STATE_INTERRUPT = 0;
    public static final int STATE_OPERATION = 1;
    private Context mContext;
    private View mSearchGuideCardView;
    private TextView mGuideTextView;
    private VButton mOperationBtn;
    private RelativeLayout mRootView;
    private OperationCallback mCallback;
    /**
     * Set by either background setter so later configuration changes keep the caller's background.
     */
    private boolean mUseCustomBackground = false;
    private boolean mFollowSystemRadius = true;
    /**
     * Stays 0 (STATE_INTERRUPT) when built without attributes, but defaults to STATE_OPERATION
     * when attributes exist and omit operationType.
     */
    private int mState;
    private String mGuideText;
    private String mOperationText;
    private float mRadius;

    public VSearchGuideCard(@NonNull Context context) {
        this(context, null);
    }

    public VSearchGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchGuideCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSearchGuideCard);
            mGuideText = typedArray.getString(R.styleable.VSearchGuideCard_guideText);
            mOperationText = typedArray.getString(R.styleable.VSearchGuideCard_operationText);
            mState = typedArray.getInt(R.styleable.VSearchGuideCard_operationType, STATE_OPERATION);
        }
        // Passing this as the parent attaches the layout to the card and returns the card itself,
        // so the lookups below search its new children.
        mSearchGuideCardView = LayoutInflater.from(mContext).inflate(R.layout.torviria_search_guide_card_rom16_0, this);
        mGuideTextView = mSearchGuideCardView.findViewById(R.id.guide_text_view);
        // Text is only set when the check passes, so otherwise the layout's own text stays.
        if (!VStringUtils.isEmpty(mGuideText)) {
            mGuideTextView.setText(mGuideText);
        }

        mOperationBtn = mSearchGuideCardView.findViewById(R.id.operation_btn);
        if (!VStringUtils.isEmpty(mOperationText)) {
            mOperationBtn.setText(mOperationText);
        }
        mRootView = mSearchGuideCardView.findViewById(R.id.root_view);
        // Must follow the operation_btn lookup, since the colors are applied to that button.
        refreshOperationBtnColor();
        mRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius);
        checkRadius();
    }

    // Clips the card to a rounded rectangle using the current radius
    private void checkRadius() {
        // The provider reads mRadius and the view's size whenever the outline is computed, so it
        // uses the current values.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    private void refreshOperationBtnColor() {
        // Example: setState(1) gives a theme-colored fill; setState(0) or any unknown value gives
        // the interrupt colors.
        if (mState == STATE_OPERATION) {
            mOperationBtn.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vsearch_guide_card_operation_button_text_color_rom16_0));
            mOperationBtn.setFillColor(VThemeIconUtils.getThemeMainColor(mContext));
        } else {
            mOperationBtn.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0));
            mOperationBtn.setFillColor(VResUtils.getColor(mContext, R.color.torviria_vsearch_guide_card_interrupt_button_background_color_rom16_0));
        }
        mOperationBtn.updateColorAndFillet();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGuideTextView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vsearch_guide_card_text_color_rom16_0));
        // A color or resource set through the setters below survives this reset.
        if (!mUseCustomBackground) {
            mRootView.setBackgroundColor(VResUtils.getColor(mContext, R.color.torviria_vsearch_guide_card_background_color_rom16_0));
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Applied to the inner RelativeLayout, not the FrameLayout itself, so the card's clipping
        // outline still rounds it.
        mRootView.setBackgroundColor(color);
        mUseCustomBackground = true;
    }

    @Override
    public void setBackgroundResource(int resId) {
        mRootView.setBackgroundResource(resId);
        mUseCustomBackground = true;
    }

    public void setCallback(OperationCallback callback) {
        mCallback = callback;
        // The listener checks its own callback argument, so passing null makes clicks do nothing;
        // mState is read at click time.
        mOperationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOperationClick(mState);
                }

            }
        });
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        mFollowSystemRadius = followSystemRadius;
        // Recomputes the radius, replacing any value given to setRadius.
        mRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius);
        checkRadius();
    }

    public void setGuideText(String guideText) {
        mGuideTextView.setText(guideText);
        mGuideText = guideText;
    }

    public void setOperationBtn(String operationBtn) {
        mOperationBtn.setText(operationBtn);
        mOperationText = operationBtn;
    }

    public void setRadius(float radius) {
        // Kept until the next setFollowSystemRadius call recomputes it.
        mRadius = radius;
        checkRadius();
    }

    public void setState(int state) {
        // No range check: any int is stored and reported to the callback.
        mState = state;
        refreshOperationBtnColor();
    }

    public interface OperationCallback {
        void onOperationClick(int state);
    }
}
