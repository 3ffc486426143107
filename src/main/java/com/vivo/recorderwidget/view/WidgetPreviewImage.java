/*
 * Shows the launcher's preview picture of the recorder widget and picks its drawable at
 * construction, with an overseas variant. On an OS that passes isSpecialAtLeast7, on a non-tablet,
 * with icon color enabled, it recolors the vector's named parts using DeformedManager's colors.
 * Otherwise it shows the plain resource.
 */
package com.vivo.recorderwidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.HashMap;

import app.widget.DeformedManager;

/**
 * @Desc: 桌面预览图支持变色
 */
@RemoteViews.RemoteView
@SuppressLint("AppCompatCustomView")
public class WidgetPreviewImage extends ImageView {

    private static final String TAG = "WidgetPreviewImage";

    public WidgetPreviewImage(Context context) {
        super(context);
        initPreviewImage();
    }

    public WidgetPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewImage();
    }

    public WidgetPreviewImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreviewImage();
    }

    /**
     * Maps vector part names to colors: the record button's outline and center reuse the label
     * color, and its middle reuses the back color.
     */
    private HashMap<String, Integer> createWidgetColorMap() {
        HashMap<String, Integer> widgetTextColorMap = new HashMap();
        int iconBackColor = DeformedManager.getInstance().getWidgetBackColor();
        int labelColor = DeformedManager.getInstance().getIconForeColor();

        widgetTextColorMap.put("background", iconBackColor);
        widgetTextColorMap.put("label", labelColor);
        if (labelColor != -1) {
            // ANDs the alpha byte with 0x4d and keeps the RGB; an opaque label 0xFF112233 gives
            // 0x4D112233. When the label is -1 (0xFFFFFFFF) no "wave" entry is added.
            int alphaColor = 0x4dffffff & labelColor;
            widgetTextColorMap.put("wave", alphaColor);
        }

        widgetTextColorMap.put("record_button_outline", labelColor);
        widgetTextColorMap.put("record_button_middle", iconBackColor);
        widgetTextColorMap.put("record_button_center", labelColor);

        return widgetTextColorMap;
    }

    private void initPreviewImage() {
        Context context = getContext();
        int resId = OverseasUtils.isOverseas() ? R.drawable.os_cw_preview_no_logo : R.drawable.cw_preview_no_logo;
        // Unlike the control widget, this passes the view's own context to DeformedManager.
        DeformedManager.getInstance().setContext(context);

        if (OsVersionUtils.isSpecialAtLeast7() && !DeviceUtils3.isTablet()
                && DeformedManager.getInstance().isIconColorEnabled() && context != null) {
            RecorderLog.debugTagged(TAG, "show color mode preview");
            Drawable drawable = VResUtils.getDrawable(getContext(), resId);
            VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, createWidgetColorMap());
            setImageDrawable(drawable);
        } else {
            RecorderLog.debugTagged(TAG, "show normal preview");
            setImageResource(resId);
        }
    }

}
