/*
 * MarkupView subclass that only supplies the two standard view constructors and adds no behavior.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.common.MarkupView;

public class CustomMarkupView extends MarkupView {
    public CustomMarkupView(Context context) {
        super(context);
    }

    public CustomMarkupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
