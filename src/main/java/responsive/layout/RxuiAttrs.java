/*
 * Bundles the parsed attributes of one view: the base Android values, the view's own responsive
 * set, an optional RxuiStyle with further conditional sets, and the set currently applied.
 * findResponseAttrs chooses a set for a device state, and callers record the choice with
 * setCurrentResponseAttrs. getNumColumns then prefers the current set and falls back to the base
 * value. The rxuiEnabled flag decides whether the responsive values are used at all.
 */
package responsive.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;
import hover.HoverModeAttrs;

public class RxuiAttrs {

    // 是否开启rxui
    private boolean rxuiEnabled = false;

    // android 原生属性
    private ResponseAttrs androidAttrs;

    // 扩展属性
    private ResponseAttrs responseAttrs;

    private HoverModeAttrs responsiveConfig;

    private RxuiStyle rxuiStyle;

    // 当前匹配的属性
    private ResponseAttrs currentResponseAttrs;

    /**
     * Leaves currentResponseAttrs, rxuiStyle and responsiveConfig null, so getNumColumns with rxui
     * enabled needs setCurrentResponseAttrs to run first.
     */
    public RxuiAttrs() {
        androidAttrs = new ResponseAttrs();
        responseAttrs = new ResponseAttrs();
    }

    public RxuiAttrs(AttributeSet attrs, boolean enableRxui, Context context) {
        this.rxuiEnabled = enableRxui;
        androidAttrs = ResponsiveAttrParser.parseBaseAttrs(attrs, context);
        responseAttrs = ResponsiveAttrParser.parseResponsiveAttrs(attrs, context);
        // Until a device state is matched, the current set is the view's own responsive set.
        currentResponseAttrs = responseAttrs;
    }

    public ResponseAttrs getAndroidAttrs() {
        return androidAttrs;
    }

    public int getNumColumns() {
        int colNum = getAndroidAttrs().getNumColumns();
        // Uses the current set's value only when rxui is enabled and that value is above 0. With a
        // base of 2 and a current value of 4 it returns 4. With a current value of 0, or with rxui
        // disabled, it returns 2.
        return isRxuiEnabled() ? (getCurrentResponseAttrs().getNumColumns() > 0 ? getCurrentResponseAttrs().getNumColumns() : colNum) : colNum;
    }

    public HoverModeAttrs getResponsiveConfig() {
        return responsiveConfig;
    }

    public ResponseAttrs getCurrentResponseAttrs() {
        return currentResponseAttrs;
    }

    public ResponseAttrs getResponseAttrs() {
        return responseAttrs;
    }

    public RxuiStyle getRxuiStyle() {
        return rxuiStyle;
    }

    /**
     * The view's own set wins if its condition matches. Otherwise the first matching entry in
     * rxuiStyle is returned. The result is null when nothing matches or when there is no style.
     */
    public ResponseAttrs findResponseAttrs(DeviceInfo2 deviceInfo2) {
        ResponseAttrs responseAttrs = null;
        if (this.responseAttrs.matchesState(deviceInfo2)) {
            responseAttrs = this.responseAttrs;
        } else if (this.rxuiStyle != null) {
            responseAttrs = this.rxuiStyle.findMatchingResponseAttrs(deviceInfo2);
        }
        return responseAttrs;
    }

    /**
     * Replaces any existing config with a new, empty HoverModeAttrs.
     */
    public void createResponsiveConfig() {
        this.responsiveConfig = new HoverModeAttrs();
    }

    public boolean isRxuiEnabled() {
        return rxuiEnabled;
    }

    /**
     * True if the own set or any RxuiStyle entry has a conditional state.
     */
    public boolean isResponsive() {
        return this.responseAttrs.hasResponsiveState() || (this.rxuiStyle != null && this.rxuiStyle.hasAnyResponsiveState());
    }

    public void parseRxuiStyle(Context context, AttributeSet attrs) {
        if (context != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.RxuiStyle, 0, 0);
            if (typedArray != null) {
                int count = typedArray.getIndexCount();
                // A style is created only when the typed array holds at least one attribute.
                // Otherwise rxuiStyle keeps its previous value.
                if (count > 0) {
                    rxuiStyle = new RxuiStyle(context, typedArray);
                }
                // Recycled only after RxuiStyle has read the array in its constructor.
                typedArray.recycle();
            }
        }
    }

    public void setCurrentResponseAttrs(ResponseAttrs currentResponseAttrs) {
        this.currentResponseAttrs = currentResponseAttrs;
    }

    public void setRxuiEnabled(boolean rxuiEnabled) {
        this.rxuiEnabled = rxuiEnabled;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("RxuiAttrs{");
        stringBuffer.append(" androidAttrs = ");
        stringBuffer.append(androidAttrs);
        if (responseAttrs != null) {
            stringBuffer.append(", responseAttrs = ");
            stringBuffer.append(responseAttrs);
        }
        if (rxuiStyle != null) {
            stringBuffer.append(", rxuiStyle = ");
            stringBuffer.append(rxuiStyle.toString());
        }
        stringBuffer.append('}');
        String string = stringBuffer.toString();
        stringBuffer.setLength(0);
        return string;
    }
}
