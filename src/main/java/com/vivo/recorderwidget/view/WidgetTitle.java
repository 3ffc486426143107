/*
 * Title text for the recorder widget; a remotely callable method switches it between light text
 * with a one-pixel drop shadow and dark text with no shadow.
 */
package com.vivo.recorderwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.bbksoundrecorder.R;

@RemoteViews.RemoteView
public class WidgetTitle extends AppCompatTextView {
    public WidgetTitle(Context context) {
        super(context);
    }

    public WidgetTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RemotableViewMethod
    public void setColorAndShadow(boolean hasColor) {
        // With hasColor true, the shadow uses radius 1 and offset (0, 1); when false, radius 0
        // turns the shadow off.
        if (hasColor) {
            setShadowLayer(1, 0, 1, getResources().getColor(R.color.cw_recoder_text_shodow_color, null));
            setTextColor(getResources().getColor(R.color.color_e0e3e9, null));
        } else {
            setShadowLayer(0, 0, 0, getResources().getColor(R.color.cw_recoder_text_off_shodow_color, null));
            setTextColor(getResources().getColor(R.color.color_293545, null));
        }
    }
}
