/*
 * Maps a speaker role number to a colored item background, checks whether the default locale's
 * language code starts with one of a fixed set of prefixes, and checks that a string is all
 * digits.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Locale;

public class RoleUtils {
    private static final String TAG = "/SR" + RoleUtils.class.getSimpleName();

    public static Drawable getRoleDrawable(int roleType, TextView roleTitle) {
        RecorderLog.debugTagged(TAG, "getRoleDrawable roleType=" + roleType);
        RecorderLog.debugTagged(TAG, "getRoleDrawable roleTitle=" + roleTitle);
        // Colors repeat every six roles: 7 % 6 = 1 gives red and 6 % 6 = 0 gives purple. A
        // negative roleType gives a negative remainder, matches no case and keeps the red default.
        int colorIndex = roleType % 6;
        RecorderLog.debugTagged(TAG, "getRoleDrawable roleType=" + colorIndex);
        int drawableId = R.drawable.recognize_sub_role_item_red;
        switch (colorIndex) {
            case 0:
                // Remainder 0 splits on the value: role 0 itself is red, while 6, 12 and so on are
                // purple.
                if (roleType > 0) {
                    drawableId = R.drawable.recognize_sub_role_item_purple;
                } else {
                    drawableId = R.drawable.recognize_sub_role_item_red;
                }
                break;
            case 1:
                drawableId = R.drawable.recognize_sub_role_item_red;
                break;
            case 2:
                drawableId = R.drawable.recognize_sub_role_item_blue;
                break;
            case 3:
                drawableId = R.drawable.recognize_sub_role_item_yellow;
                break;
            case 4:
                drawableId = R.drawable.recognize_sub_role_item_green;
                break;
            case 5:
                drawableId = R.drawable.recognize_sub_role_item_light_blue;
                break;
        }

        // Loading with the view's theme lets theme attributes inside the drawable resolve.
        Drawable drawable = roleTitle.getResources().getDrawable(drawableId,
                roleTitle.getContext().getTheme());
        return drawable;
    }

    public static boolean isRtlLanguage(){
        String language = Locale.getDefault().getLanguage();
        return language.startsWith("ar") ||
                language.startsWith("ne") ||
                language.startsWith("as") ||
                language.startsWith("mr") ||
                language.startsWith("bn");
    }

    /**
     * An empty string returns true because the loop never runs. Character.isDigit also accepts
     * non-ASCII Unicode digits, and each character is logged.
     */
    public static boolean isNumeric(String text){
        for (int i = 0; i < text.length(); i++){
            RecorderLog.debugTagged(TAG, "isNumeric s=" + text.charAt(i));
            if (!Character.isDigit(text.charAt(i))){
                return false;
            }
        }
        return true;
    }
}
