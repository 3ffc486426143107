/*
 * Chooses snackbar layout and style resources according to the ROM. The include layout is a single
 * fixed resource. The snackbar style and the content-layout style apply the same two checks:
 * domestic style 16 together with greater than Vos6_0 gives the Vos7_0 resource, style 16 alone
 * gives Rom16_0, and anything else gives Rom15_0. Subclasses can override each method;
 * DefaultSnackbarStyleProvider overrides none.
 */
package snackbar;

import android.content.Context;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.snackbar.R;

public class SnackbarStyleProvider {

    /**
     * 获取布局布局文件，这里可以复写此方法，然后自定义布局文件修改实现自定义
     */
    public int getSnackbarIncludeLayout(Context context) {
        return R.layout.torviria_snackbar_mtrl_layout_snackbar_include_rom13_5;
    }

    /**
     * 获取相应style，这里可以复写此方法，指定对应的style和内容布局实现自定义。
     */
    public int getSnackbarStyle(Context context) {
        // The Vos6_0 check is only consulted when style 16 passes, so a device that fails it gets
        // Rom15_0 whatever its Vos version.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                return R.style.VSnackbarStyleCommon_Overseas_Vos7_0;
            } else {
                return R.style.VSnackbarStyleCommon_Domestic_Rom16_0;
            }
        }

        return R.style.VSnackbarStyleCommon_Domestic_Rom15_0;
    }

    /**
     * 获取不同rom版本的内容区域配置Style，
     * 这里可以复写此方法，指定对应的style实现自定义内容区域
     */
    public int getContentLayoutStyle(Context context) {
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                return R.style.VSnackbarContentLayoutStyle_Vos7_0;
            } else {
                return R.style.VSnackbarContentLayoutStyle_Rom16_0;
            }
        }

        return R.style.VSnackbarContentLayoutStyle_Rom15_0;
    }
}
