/*
 * Tints the cursor, the selection handles and the selection highlight of an AppCompat edit text
 * with one color, chosen once when the view is constructed. The two- and three-argument
 * constructors run init(); the one-argument constructor does not, so a view built that way keeps
 * the default drawables. init() does nothing unless DeviceUtils2.isSdkAtLeastQ is true. The color
 * comes from the application held by PlaybackManager.
 */
package com.vivo.aiaudiokit.widget.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.PlaybackManager;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;

/**
 * Edit text whose selection handles, cursor and selection highlight are tinted with one app color
 * when DeviceUtils2.isSdkAtLeastQ is set.
 */
public class CustomAppCompatEditText extends AppCompatEditText {

    /**
     * This constructor does not call init(), so no tint is applied.
     */
    public CustomAppCompatEditText(@NonNull Context context) {
        super(context);
    }

    public CustomAppCompatEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passing defStyleAttr 0 routes through the three-argument constructor, which is where
        // init() runs.
        this(context, attrs, 0);
    }

    public CustomAppCompatEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @SuppressLint("NewApi")
    private void init(){
        if(DeviceUtils2.isSdkAtLeastQ){
            int color;
            // The primary color resource is used only when both the device check and the overlay
            // check pass; otherwise os4_main_color is used.
            if(GlobalUtils.isSupportSpecialDevice() && MaterialYouUtils.isMaterialYouOverlayEnabled(getContext())){
                color = PlaybackManager.getInstance().getApplication().getColor(R.color.vivo_color_primary);
            }else{
                color = PlaybackManager.getInstance().getApplication().getResources().getColor(R.color.os4_main_color, null);
            }
            // Each drawable is read, tinted in place and then set back, so the view uses the
            // tinted instance for both handles.
            Drawable leftHandle = getTextSelectHandleLeft();
            leftHandle.setTint(color);
            Drawable rightHandle = getTextSelectHandleRight();
            rightHandle.setTint(color);
            setTextSelectHandleLeft(leftHandle);
            setTextSelectHandleRight(rightHandle);

            // The cursor drawable is tinted the same way, which keeps the cursor and the handles
            // in one color.
            Drawable cursor = getTextCursorDrawable();
            cursor.setTint(color);
            setTextCursorDrawable(cursor);

            Drawable handle = getTextSelectHandle();
            handle.setTint(color);
            setTextSelectHandle(handle);

            // Selection highlight uses the tint color at 30% of its alpha
            setHighlightColor(Color.argb((int) (Color.alpha(color) * 0.3), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
