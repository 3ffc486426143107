/*
 * An EditText that acts as its own focus and text listener and, on Android Q and later, tints its
 * selection handles, cursor and highlight with the system color. It tells a
 * DialogRenameDeleteListener only when its text switches between empty and non-empty.
 */
package com.vivo.aiaudiokit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;

import app.ui.ThemeColorUtils;

import callback.DialogRenameDeleteListener;

@SuppressLint("AppCompatCustomView")
public class VivoEditTextView extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private DialogRenameDeleteListener dialogRenameDeleteShowListener;
    /**
     * Last empty or non-empty value reported; it starts false, so the first non-empty text is
     * reported as true.
     */
    private boolean isShowHasContent;
    private Context mContext;

    public VivoEditTextView(Context context) {
        this(context, null);
    }

    public VivoEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VivoEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // The getters and setters for the handle and cursor drawables exist only from API 29,
        // which is why this check is needed.
        if (DeviceUtils2.isSdkAtLeastQ) {
            int color = ThemeColorUtils.refreshSystemColor(mContext);
            Drawable leftDrawable = getTextSelectHandleLeft();
            leftDrawable.setTint(color);
            Drawable rightDrawable = getTextSelectHandleRight();
            rightDrawable.setTint(color);
            setTextSelectHandleLeft(leftDrawable);
            setTextSelectHandleRight(rightDrawable);
            Drawable drawableCursor = getTextCursorDrawable();
            drawableCursor.setTint(color);
            setTextCursorDrawable(drawableCursor);
            Drawable drawable = getTextSelectHandle();
            drawable.setTint(color);
            setTextSelectHandle(drawable);

            // The highlight keeps the color's hue at 30% of its alpha; for example, 255 becomes 76
            // after truncation.
            double alpha = Color.alpha(color) * 0.3;
            setHighlightColor(Color.argb((int) alpha, Color.red(color), Color.green(color),
                                         Color.blue(color)));

            if (GlobalUtils.isNightMode(mContext)) {
                setTextColor(mContext.getColor(R.color.notify_time_color));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The signature matches both TextView.onTextChanged and TextWatcher.onTextChanged, so this
        // can run twice for one edit; comparing with isShowHasContent keeps the listener from
        // hearing the same value twice.
        super.onTextChanged(charSequence, start, before, count);
        // With no listener set, nothing is tracked: after setText("a") and then setting the
        // listener, the next edit to "ab" still reports true.
        if (dialogRenameDeleteShowListener != null) {
            boolean hasContent = charSequence.length() > 0;
            if (isShowHasContent != hasContent) {
                dialogRenameDeleteShowListener.onHasContentChanged(hasContent);
                isShowHasContent = hasContent;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void setDialogRenameDeleteListener(DialogRenameDeleteListener listener) {
        this.dialogRenameDeleteShowListener = listener;
    }
}
