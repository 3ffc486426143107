/*
 * Picks a control corner radius in pixels. It returns a fixed 12dp when the app does not follow
 * the system fillet setting, or when the device is overseas with a merged ROM version below 7.0.
 * Otherwise it maps the system fillet level to a size.
 */
package app.ui;

import android.content.Context;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class CornerRadiusUtils {
    // 获取控件圆角弧度
    public static int getFilletRadius(Context context) {
        boolean mIsFollowSystemColor = VThemeIconUtils.getFollowSystemFillet();
        boolean forbiddenFollowMatrix = VReflectionUtils.isOverSeas()
                && VRomVersionUtils.getMergedRomVersion(context) < 7.0f;
        if(!mIsFollowSystemColor || forbiddenFollowMatrix) {
            //未跟随系统适配，圆角由app内部适配层判断
            return VPixelUtils.dp2Px(12.0f);
        }

        // Level 0 gives 4dp, level 2 gives 12dp and level 3 gives 17dp; level 1 and any other
        // value fall through to 24dp.
        int filletLevel = VThemeIconUtils.getSystemFilletLevel();
        switch (filletLevel) {
            case 0 -> {
                return VResUtils.dp2Px(4);
            }
            case 2 -> {
                return VResUtils.dp2Px(12);
            }
            case 3 -> {
                return VResUtils.dp2Px(17);
            }
        }

        return VResUtils.dp2Px(24);

    }
}
