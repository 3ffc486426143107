package app.ui;

import android.view.View;

import com.android.bbksoundrecorder.utils.SoundRecordUtils;

/**
 * The press feedback of buttons and list items: the view scales down while pressed and back when
 * released (SoundRecordUtils' touch animation).
 */
public class ItemEffectUtils {

    public static void applyItemEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }

    public static void applyPressEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }

    public static void addPressEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }
}
