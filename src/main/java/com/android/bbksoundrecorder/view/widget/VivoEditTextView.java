/*
 * A text field that, on Android Q and later, tints its cursor, selection handles and highlight
 * with a theme-dependent color, and tells a registered listener when its text flips between empty
 * and non-empty. It registers itself as its own text watcher, so onTextChanged drives the
 * notifications, and a remembered state prevents repeats while the text stays on one side.
 */
package com.android.bbksoundrecorder.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.android.bbksoundrecorder.AppFeature;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;

import callback.DialogRenameDeleteListener;
import util.ThemeUtils;

@SuppressLint("AppCompatCustomView")
public class VivoEditTextView extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Last reported state; it starts false, so the first non-empty text triggers a notification.
     */
    private boolean isShowHasContent;
    private DialogRenameDeleteListener dialogRenameDeleteShowListener;

    public VivoEditTextView(Context pContext) {
        this(pContext, null);
    }

    public VivoEditTextView(Context pContext, AttributeSet pAttrs) {
        this(pContext, pAttrs, android.R.attr.editTextStyle);
    }

    public VivoEditTextView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        int tint;
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // The handle and cursor drawable getters and setters below exist only from API 29, so
        // older devices keep the default styling.
        if (DeviceUtils2.isSdkAtLeastQ) {
            // The system color resource is used only when supported and enabled; otherwise a fixed
            // app color is used.
            if (ThemeUtils.supportsSystemColor() && VThemeIconUtils.isSystemColorModeEnable()) {
                tint = AppFeature.getAppContext().getColor(2131100297);
            } else {
                tint = AppFeature.getAppContext().getResources().getColor(2131100172, null);
            }

            Drawable leftHandle = getTextSelectHandleLeft();
            leftHandle.setTint(tint);
            Drawable rightHandle = getTextSelectHandleRight();
            rightHandle.setTint(tint);
            setTextSelectHandleLeft(leftHandle);
            setTextSelectHandleRight(rightHandle);
            Drawable cursorHandle = getTextCursorDrawable();
            cursorHandle.setTint(tint);
            setTextCursorDrawable(cursorHandle);
            Drawable textSelectHandle = getTextSelectHandle();
            textSelectHandle.setTint(tint);
            setTextSelectHandle(textSelectHandle);
            // Keeps the tint's hue but scales its alpha to 30%; for example, an opaque tint (alpha
            // 255) gives a highlight alpha of 76.
            setHighlightColor(Color.argb((int) (0.3 * Color.alpha(tint)), Color.red(tint), Color.green(tint),
                    Color.blue(tint)));
        }
    }

    @Override
    public void onFocusChange(View pV, boolean pHasFocus) {
    }

    @Override
    public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount) {
        // This method is both the view's hook and the registered watcher callback, so it can run
        // twice per edit; the state check keeps the listener from hearing it twice.
        super.onTextChanged(pS, pStart, pBefore, pCount);
        // State is tracked only while a listener is set, so text entered earlier is reported at
        // the next change.
        if (dialogRenameDeleteShowListener != null) {
            // Notify only when the text switches between empty and non-empty
            boolean contentState = (pS.length() > 0 ? true : false);
            if (isShowHasContent != contentState) {
                dialogRenameDeleteShowListener.onHasContentChanged(contentState);
                isShowHasContent = contentState;
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter) {
    }

    @Override
    public void afterTextChanged(Editable pS) {
    }

    /**
     * Passing null stops notifications but keeps the stored state.
     */
    public void setDialogRenameDeleteListener(DialogRenameDeleteListener pDialogRenameDeleteListener) {
        dialogRenameDeleteShowListener = pDialogRenameDeleteListener;
    }
}
