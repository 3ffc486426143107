/*
 * A RelativeLayout button that inflates an icon layout into itself and enlarges the icon to 30dp
 * on a qualifying platform. It adds a click animation and tells accessibility services it is a
 * Button. The background setters are redirected to the icon, so styling lands on the icon and not
 * on the container.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * 功能：热点Icon Button
 */
public class VHotspotButton extends RelativeLayout {
    /**
     * Kept for init, which every constructor calls after its super constructor.
     */
    private Context mContext;
    private ImageView mButtonIcon;

    public VHotspotButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VHotspotButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VHotspotButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public VHotspotButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout and returns this view, so the later
        // touch listener covers the whole button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.torviria_sheet_hotspot_button_rom14_0,
            this);
        mButtonIcon = view.findViewById(R.id.button_icon);

        // 满足版本条件时图标宽高设为30dp
        if (SheetVersionUtils.isNewPlatformOrVos(mContext)) {
            // Both checks must pass; on other platforms the icon keeps the size from the layout
            // file.
            if(SheetVersionUtils.isVosRomAboveSix(mContext)){
                // Converts 30dp to pixels and truncates; at density 3.0 this gives 90.
                int iconWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30, getResources().getDisplayMetrics()));
                int iconHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30, getResources().getDisplayMetrics()));

                ViewGroup.LayoutParams lp = mButtonIcon.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconHeight;

                // The changed params are set again so the icon is laid out anew at the new size.
                mButtonIcon.setLayoutParams(lp);
            }
        }

        VViewUtils.setClickAnimByTouchListener(view);
        VReflectionUtils.setNightMode(mButtonIcon, 0);

        mButtonIcon.setForceDarkAllowed(false); //禁止强制深色模式
    }

    /**
     * The inflated icon, for callers that set its image or other properties.
     */
    public ImageView getButtonIcon() {
        return mButtonIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reporting Button as the class name makes accessibility services treat this layout as a
        // button.
        info.setClassName(Button.class.getName());
    }

    //设置背景.背景最终会设置到图标对象上
    @Override
    public void setBackground(Drawable background) {
        // mButtonIcon is null until init runs after the super constructor, so background calls
        // made before that are dropped.
        if(mButtonIcon != null) {
            mButtonIcon.setBackground(background);
        }
    }
    @Override
    public void setBackgroundResource(int resid) {
        if(mButtonIcon != null) {
            mButtonIcon.setBackgroundResource(resid);
        }
    }
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if(mButtonIcon != null) {
            mButtonIcon.setBackgroundDrawable(background);
        }
    }
}
