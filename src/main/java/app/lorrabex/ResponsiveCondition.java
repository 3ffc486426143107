/*
 * Decides whether a responsive rule applies to a device. Status, device type, OS and model are bit
 * masks where 0 means any, and height and width are optional bounds where 0 means unbounded.
 * matches joins all checks with AND, stops at the first failure, and needs at least one constraint
 * set. Each mask check logs its operands when debug logging is on.
 */
package app.lorrabex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;

public class ResponsiveCondition {

    private int status; // 0 : 所有状态都可以匹配

    private int device; // 0 所有设备都可以匹配 , 手机 1， 平板 2，折叠屏 4 ， 展开状态的折叠屏 8

    private int os; // 0 所有系统都可以匹配

    private int model; // 0 所有手机都可以匹配

    /**
     * The constructor leaves the height and width bounds at 0, so they take effect only after
     * their setters run.
     */
    private int minHeight;

    private int maxHeight;

    private int minWidth;

    private int maxWidth;

    private final String  TAG = "ResponsiveState";

    /**
     * Maps a device type name to its bit: "tablet" gives 2, "foldable" 4 and "foldable_unfold" 8,
     * while an empty string, "phone" or an unknown name gives 1.
     */
    public static int parseDeviceType(String deviceType) {
        if(TextUtils.isEmpty(deviceType)) {
            return 1;
        }
        int ret;
        switch (deviceType) {
            case "tablet":
                ret =2;
                break;
            case "foldable":
                ret = 4;
                break;

            case "foldable_unfold":
                ret = 8;
                break;
            case "phone":
            default:
                ret = 1;
                break;
        }
        return ret;
    }

    public ResponsiveCondition(int status , int device , int os , int model) {
        this.status = status;
        this.device = device;
        this.os = os;
        this.model = model;
    }

    public int getModel() {
        return model;
    }

    public boolean isDeviceTypeResponse(String deviceType) {
        boolean ret = true;
        // Passes when no device mask is set or the type is empty; otherwise the type's bit must
        // lie inside the mask. Example: with device 6, "tablet" gives 6 & 2 = 2, a match, and
        // "phone" gives 6 & 1 = 0, no match.
        if(device > 0 && !TextUtils.isEmpty(deviceType)) {
            int now = parseDeviceType(deviceType);
            int realRet = device & now;
            if(VLogUtils2.isDebugEnabled()) {
                VLogUtils2.debugIfEnabled(TAG , "isDeviceTypeResponse now : " + now + " , support : " + device + " , ret : " + realRet);
            }
            ret = realRet == now;
        }

        return ret;
    }

    public boolean isHeightResponse(int height) {
        boolean ret = true;
        // A height of zero or less skips the check. Example: with minHeight 600 and maxHeight 0,
        // 500 is rejected and 800 accepted; with both bounds set, the height must lie in the
        // inclusive range.
        if((minHeight > 0 || maxHeight > 0) && height > 0) {
            if(minHeight > 0) {
                ret = height >= minHeight;
            }
            if(maxHeight > 0) {
                ret = ret && height <= maxHeight;
            }
        }
        return ret;
    }

    public boolean matches(DeviceInfo2 deviceInfo) {
        // With no constraints at all this returns false, so an empty condition never matches.
        boolean ret = hasConstraints();
        if(ret)  {
            // The OS check always uses the fixed value 2, not a value read from deviceInfo.
            ret = isStatusResponsive(deviceInfo.getResponsiveState())
                    && isDeviceTypeResponse(deviceInfo.getDeviceType())
                    && isOsResponsive(2)
                    && isModelResponsive(deviceInfo.getDisplayMode())
                    && isHeightResponse(deviceInfo.getHeight())
                    && isWidthResponse(deviceInfo.getWidth());
        }
        return ret;
    }

    public boolean hasConstraints() {
        return status > 0 || device > 0 || os > 0 || model > 0 || minHeight > 0 || maxHeight > 0 || minWidth > 0 || maxWidth > 0;
    }

    public boolean isModelResponsive(int model) {
        boolean ret = true;
        if(this.model > 0) {
            // Every bit of the argument must be in the mask, so a value with several bits fails if
            // any one is missing: mask 3 and model 5 give 1, not 5. An argument of 0 always
            // passes, since 0 & mask is 0.
            int realRet = this.model & model;
            if(VLogUtils2.isDebugEnabled()) {
                VLogUtils2.debugIfEnabled(TAG , "isResponsiveModel now : " + model + " , support : " + this.model + " , ret : " + realRet);
            }
            ret = realRet == model;
        }
        return ret;
    }

    public boolean isOsResponsive(int os) {
        boolean ret = true;
        if(this.os > 0) {
            // Same subset rule as isModelResponsive, applied to the OS mask.
            int realRet = this.os & os;
            if(VLogUtils2.isDebugEnabled()) {
                VLogUtils2.debugIfEnabled(TAG , "isResponsiveOs now : " + os + " , support : " + this.os + " , ret : " + realRet);
            }
            ret = realRet == os;
        }
        return ret;
    }

    public boolean isStatusResponsive(int status) {
        boolean ret = true;
        if(this.status > 0) {
            // Same subset rule as isModelResponsive, applied to the status mask.
            int realRet = this.status & status;
            if(VLogUtils2.isDebugEnabled()) {
                VLogUtils2.debugIfEnabled(TAG , "isResponsiveStatus now : " + status + " , support : " + this.status + " , ret : " + realRet);
            }
            ret = realRet == status;
        }
        return ret;
    }

    public boolean isWidthResponse(int width) {
        boolean ret = true;
        // Same rules as isHeightResponse, applied to width.
        if((minWidth > 0 || maxWidth > 0) && width > 0) {
            if(minWidth > 0) {
                ret = width >= minWidth;
            }
            if(maxWidth > 0) {
                ret = ret && width <= maxWidth;
            }
        }
        return ret;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        // Only positive fields are printed. Every entry after status starts with ", ", so with
        // status 0 the text opens as "{, ".
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        if(status > 0) {
            sb.append(" status = ").append(status);
        }
        if(device > 0) {
            sb.append(", device = ").append(device);
        }
        if(os > 0) {
            sb.append(", os = ").append(os);
        }
        if(model > 0) {
            sb.append(", model = ").append(model);
        }
        if(minHeight > 0) {
            sb.append(", minHeight = ").append(minHeight);
        }
        if(maxHeight > 0) {
            sb.append(", maxHeight = ").append(maxHeight);
        }
        if(minWidth > 0) {
            sb.append(", minWidth = ").append(minWidth);
        }
        if(maxWidth > 0) {
            sb.append(", maxWidth = ").append(maxWidth);
        }

        sb.append('}');
        String ret = sb.toString();
        sb.setLength(0);
        return ret;
    }
}
