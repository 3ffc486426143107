/*
 * A LinearLayout button whose inner layout is inflated asynchronously, so its text and icon views
 * stay null until the inflate callback runs. setConvertState drives the look: before inflation it
 * only records the wanted state in currentState, and the callback replays that state before adding
 * the inflated view. Once the views exist, each call resets opacity and the enabled flag, sets
 * background, icon, label, text color and accessibility role for states 1 to 5, and refreshes the
 * content description when the state changes. Clicks are throttled and passed to the registered
 * listener.
 */
package com.vivo.aiaudiokit.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ViewTouchUtils;

import app.ui.CornerRadiusUtils;
import app.ui.ThemeColorUtils;

public class CovertView extends LinearLayout {
    private OnCovertClickListener mClickListener;
    private static final String TAG = "CovertView";
    private ImageView ivIcon;
    private TextView textConvert;
    private Context mContext;
    /**
     * Last state applied to the inflated views; getCovertState can report 1 while another state is
     * still pending.
     */
    private int convertState = 1;
    /**
     * Written only while the views are null, so after inflation it no longer tracks the shown
     * state.
     */
    private int currentState = 1;
    /**
     * In states 3 and 5, a value of 1 selects the offline label and any other value selects the
     * recording-to-text label.
     */
    private int mConvertType = 0;

    public CovertView(Context context) {
        this(context, null);
    }

    public CovertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initTalkBack(Context context) {
        int ttsTextResId = R.string.rtot_recording_to_text;
        // State 4 gets the view-text description; every other state, including unknown ones, gets
        // the recording-to-text one.
        if (4 == convertState){
            ttsTextResId = R.string.view_text;
        }
        setContentDescription(getResources().getString(ttsTextResId));
    }

    private void initViews(Context context) {
        RecorderLog.debugTagged(TAG, "initViews ");
        mContext = context;
        Context finalCx = context;
        // The callback runs later on the main thread, after the constructor has returned.
        new AsyncLayoutInflater(mContext).inflate(R.layout.layout_recognize_add_text, this, (view, resid, parent) -> {
            textConvert = view.findViewById(R.id.tv_convert);
            FontUtils2.setLiLiangHeiTypeface(textConvert);
            SystemFontScale.limitTextViewFontSize(finalCx, textConvert, 4);
            ivIcon = view.findViewById(R.id.iv_icon);
            // Needed here because setConvertState refreshes the description only when the state
            // differs from convertState, and with the default state 1 it would not refresh it.
            initTalkBack(mContext);
            RecorderLog.debugTagged(TAG,"initViews currentState="+currentState);
            setConvertState(currentState,"initViews");
            addView(view);
        });
        setGravity(Gravity.CENTER);
        // The listener is attached at once, before inflation, and always passes the
        // recording-to-text string, whatever label is shown. setEnabled(false) in states 3 and 5
        // stops clicks from reaching it.
        setOnClickListener(view -> {
            if (ViewTouchUtils.isFastClick(this)) {
                return;
            }
            if (mClickListener != null) {
                mClickListener.onClick(getResources().getString(R.string.rtot_recording_to_text));
            }
        });
    }

    // 根据系统主题变化更新边框等颜色
    private void setBackgroundAndTextColor() {
        if (ThemeColorUtils.shouldApplySystemColor(mContext)) {
            // The cast relies on view_text_bg, which states 1 and 4 set just before calling this;
            // the vector background used by states 2, 3 and 5 is a different drawable class.
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            int strokeWidth = DensityUtils.dpToPx(mContext, 1.0f);
            gradientDrawable.setStroke(strokeWidth, ThemeColorUtils.refreshSystemColor(mContext));
            gradientDrawable.setCornerRadius(CornerRadiusUtils.getFilletRadius(mContext));
            ivIcon.setImageDrawable(ThemeColorUtils.getTintedDrawable(mContext,R.drawable.ic_detail_convert));
            gradientDrawable.setColor(ThemeColorUtils.getBackgroundColor(mContext));
            textConvert.setTextColor(ThemeColorUtils.refreshSystemColor(mContext));
        } else {
            ((GradientDrawable) getBackground()).setCornerRadius(CornerRadiusUtils.getFilletRadius(mContext));
            // Without the system color, only the corner radius, the plain icon and the text colors
            // are set, and stroke and fill are left untouched.
            setImageResourceUnConvert(R.drawable.ic_detail_convert);
            textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.text_convert, null));
        }
    }

    private void setConvertText() {
        // Used by states 1 and 2; states 3 and 5 choose their label from mConvertType instead.
        if (GlobalUtils.isConvertListenerEnabled()) {
            textConvert.setText(mContext.getString(R.string.offline_covert_text));
        } else {
            textConvert.setText(mContext.getString(R.string.rtot_recording_to_text));
        }
    }

    public int getCovertState(){
        return convertState;
    }

    /**
     * 转文本状态
     * state 1 转文本按钮
     * state 2 转文本中样式
     * state 3、5 转文本中样式，按钮不可点击
     * state 4 查看文本
     */
    public void setConvertState(int state, String useTag) {
        RecorderLog.debugTagged(TAG, "setConvertState tag="+useTag);
        if (null == textConvert || null == ivIcon) {
            currentState = state;
            return;
        }
        // Reset on every call so that leaving state 3 or 5 restores full opacity and clicks.
        setAlpha(1.0f);
        setEnabled(true);
        GlobalUtils.forbidViewNightMode(textConvert, 1);
        RecorderLog.debugTagged(TAG, "setConvertState state=" + state + " mConvertType:" + mConvertType);
        // A state outside 1 to 5 matches no case: the view keeps its old look but is re-enabled at
        // full opacity, and the value is still stored in convertState.
        switch (state) {
            case 3:
            case 5:
                // Replaces the background with a vector drawable tinted in the system color;
                // states 1 and 4 switch back to view_text_bg.
                setImageDrawableConvert(R.drawable.view_text_converting_bg);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.text_converting, null));
                setImageResourceUnConvert(R.drawable.ic_detail_converting);
                setAlpha(0.3f);
                setEnabled(false);
                if (mConvertType == 1) {
                    textConvert.setText(mContext.getString(R.string.offline_covert_text));
                } else {
                    textConvert.setText(mContext.getString(R.string.rtot_recording_to_text));
                }
                SoundRecordSPUtils.setAccessibilityRoleDescription(this, mContext.getResources().getString(R.string.button_talkback) + "," + mContext.getResources().getString(R.string.talkback_button_open));
                break;
            case 2:
                setImageDrawableConvert(R.drawable.view_text_converting_bg);
                textConvert.setTextColor(mContext.getResources().getColorStateList(R.color.text_converting, null));
                setImageResourceUnConvert(R.drawable.ic_detail_converting);
                setConvertText();
                SoundRecordSPUtils.setAccessibilityRoleDescription(this, mContext.getResources().getString(R.string.button_talkback) + "," + mContext.getResources().getString(R.string.talkback_button_open));
                break;
            case 1:
                setBackgroundResource(R.drawable.view_text_bg);
                setBackgroundAndTextColor();
                setConvertText();
                // The role text ends with the close string in state 1, with the open string in
                // states 2, 3 and 5, and has no suffix in state 4.
                SoundRecordSPUtils.setAccessibilityRoleDescription(this, mContext.getResources().getString(R.string.button_talkback) + "," + mContext.getResources().getString(R.string.talkback_button_close));
                break;
            case 4:
                setBackgroundResource(R.drawable.view_text_bg);
                setBackgroundAndTextColor();
                textConvert.setText(mContext.getString(R.string.view_text));
                SoundRecordSPUtils.setAccessibilityRoleDescription(this, mContext.getResources().getString(R.string.button_talkback));
                break;
        }
        // The description is rebuilt only on a real change, for example from 1 to 4, and not on
        // repeated calls with the same state.
        if (convertState != state) {
            convertState = state;
            initTalkBack(mContext);
        }
    }

    public void setConvertViewType(int convertViewType) {
        RecorderLog.debugTagged(TAG, "setTextConvert convertViewType="+convertViewType);
        // Only stores the value; setConvertState must be called afterwards for a shown state 3 or
        // 5 to pick up the new label.
        this.mConvertType = convertViewType;
    }

    public void setImageDrawableConvert(int resourceId) {
        RecorderLog.debugTagged(TAG, "setImageDrawableConvert ");
        // Sets the view's background, not the icon. A null drawable makes the method return
        // silently and leaves the previous background.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                resourceId, getContext().getApplicationContext().getTheme());
        if (drawable == null) {
            return;
        }
        drawable.setTint(ThemeColorUtils.refreshSystemColor(mContext));
        setBackground(drawable);
    }

    public void setImageResourceUnConvert(int resourceId) {
        RecorderLog.debugTagged(TAG, "setImageResourceUnConvert ");
        // ivIcon is null until inflation completes, so this needs the inflated layout.
        ivIcon.setImageResource(resourceId);
    }

    public void setOnCovertClickListener(OnCovertClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface OnCovertClickListener {
        void onClick(String label);
    }
}
