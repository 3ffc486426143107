/*
 * Convert button made of an icon and a label, inflated from convert_layout through
 * AsyncLayoutInflater. Until the inflate callback runs, textConvert and ivIcon are null, so
 * setConvertState only stores the requested state in currentState and the callback applies it once
 * the views exist. State 1 is the normal look, state 2 uses the unclickable artwork but stays
 * enabled, state 3 is dimmed and disabled, and state 4 shows the cancel label. convertState holds
 * the last applied state, and a change to it refreshes the accessibility description. A click
 * forwards the plain convert string to the registered listener, whatever the current state.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;

import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import util.ThemeUtils;

public class CovertView extends LinearLayout {
    private static final String TAG = "SR/" + CovertView.class.getSimpleName();
    private Context mContext;
    private TextView textConvert;
    private ImageView ivIcon;
    /**
     * Last state applied to the views; getCovertState returns it, so before inflation it stays 1
     * even if another state is pending.
     */
    private int convertState = 1;
    /**
     * State waiting for inflation; the inflate callback applies it.
     */
    private int currentState = 1;
    /**
     * Only consulted when state 3 is applied, where 1 picks the weight label.
     */
    private int mConvertType = 0;
    private OnConvertClickListener mClickListener;

    public CovertView(Context context) {
        this(context, null);
    }

    public CovertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initTalkBack(Context context) {
        int accessId = ThemeUtils.isConvertToWeight() ?
                R.string.convert_to_weight : R.string.convert;

        // State 4 announces cancel; any other state announces the weight or plain convert text,
        // chosen by the theme.
        setContentDescription(getResources().getString(4 == convertState ? R.string.cancel_convert : accessId));
        SoundRecordSPUtils.setAccessibilityRoleDescription(this, mContext.getResources().getString(R.string.accessibility_button));
    }

    private void initViews(Context context) {
        Logger.debugTagged(TAG, "initViews ");
        mContext = context;
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(mContext);
        // The callback also attaches the inflated view to this layout, so the button shows nothing
        // until inflation finishes.
        inflater.inflate(R.layout.convert_layout, CovertView.this, (view, resId, parent) -> {
            textConvert = view.findViewById(R.id.convert_text);
            FontUtils2.setLiLiangHeiTypeface(textConvert);
            SystemFontScale.limitTextViewFontSize(context, textConvert, 4);
            ivIcon = view.findViewById(R.id.convert_remove_bg);
            ThemeUtils.applyIconStyle(ivIcon, 0);
            initTalkBack(context);
            Logger.debugTagged(TAG, "initViews currentState=" + currentState);
            setConvertState(currentState, "initViews");
            addView(view);
        });
        setGravity(Gravity.CENTER);
        // Registered at once, so a click before inflation still reaches the listener.
        setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onConvertClick(getResources().getString(R.string.convert));
            }
        });
    }

    private void setConvertText() {
        if (ThemeUtils.isConvertToWeight()) {
            textConvert.setText(mContext.getString(R.string.convert_to_weight));
        } else {
            textConvert.setText(mContext.getString(R.string.convert));
        }
    }

    /**
     * 设置转换按钮状态，控件尚未加载完成时先保存，加载后再应用
     *
     * @param state 状态（1~4）
     * @param intf  调用来源，仅用于日志
     */
    public void setConvertState(int state, String intf) {
        Logger.debugTagged(TAG, "setConvertState tag=" + intf);
        // Before inflation the state is only stored; nothing is drawn and convertState is left
        // unchanged.
        if (textConvert == null || ivIcon == null) {
            currentState = state;
            return;
        }
        // Every applied state first resets alpha and enabled, so only state 3 leaves the button
        // dimmed and disabled.
        setAlpha(1.0f);
        setEnabled(true);
        Logger.debugTagged(TAG, "setConvertState state=" + state + " mConvertType:" + mConvertType);
        switch (state) {
            case 1:
                setImageResourceUnConvert(R.drawable.convert_default_icon);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.play_button_primary_color, null));
                setBackgroundResource(R.drawable.convert_default_bg);
                setConvertText();
                break;
            case 2:
                setImageResourceUnConvert(R.drawable.default_convert_unclickable_icon);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.play_button_disable_color, null));
                setImageDrawableConvert(R.drawable.default_convert_unclickable);
                setConvertText();
                break;
            case 3:
                setImageResourceUnConvert(R.drawable.default_convert_unclickable_icon);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.play_button_disable_color, null));
                setImageResourceUnConvert(R.drawable.default_convert_unclickable_icon);
                setImageDrawableConvert(R.drawable.default_convert_unclickable);
                setAlpha(0.3f);
                setEnabled(false);
                if (mConvertType == 1) {
                    textConvert.setText(mContext.getString(R.string.convert_to_weight));
                } else {
                    textConvert.setText(mContext.getString(R.string.convert));
                }
                break;
            case 4:
                setImageResourceUnConvert(R.drawable.convert_default_icon);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.play_button_primary_color, null));
                textConvert.setText(mContext.getString(R.string.cancel_convert));
                setBackgroundResource(R.drawable.convert_default_bg);
                break;
        }
        // A value outside 1–4 changes no artwork but is still recorded and announced as a new
        // state.
        if (convertState != state) {
            convertState = state;
            initTalkBack(mContext);
        }
    }

    public void setImageDrawableConvert(int id) {
        Logger.debugTagged(TAG, "setImageDrawableConvert ");
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), id,
                AppFeature.getInstance().getTheme());
        // An unknown resource leaves the current background in place.
        if (drawableCompat == null) {
            return;
        }
        if (ThemeUtils.isNightMode() && VThemeIconUtils.isSystemColorModeEnable()) {
            drawableCompat.setTint(AppFeature.getInstance().getColor(R.color.button_disable_color_dark));
        }
        // The vector drawable becomes this layout's background, not the icon.
        setBackground(drawableCompat);
    }

    public void setImageResourceUnConvert(int id) {
        Logger.debugTagged(TAG, "setImageResourceUnConvert ");
        // Needs the inflated ivIcon; setConvertState calls it only after its null check.
        ivIcon.setImageResource(id);
    }

    public int getCovertState() {
        return convertState;
    }

    public void setOnCovertClickListener(OnConvertClickListener listener) {
        mClickListener = listener;
    }

    public void setConvertViewType(int convertViewType) {
        Logger.debugTagged(TAG, "setTextConvert convertViewType=" + convertViewType);
        // Takes effect only the next time state 3 is applied.
        mConvertType = convertViewType;
    }

    /**
     * Callback for a click on the button, receiving the convert label string.
     */
    public interface OnConvertClickListener {
        void onConvertClick(String s);
    }
}
