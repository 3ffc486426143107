/*
 * Keeps an ordered list of ResponseAttrs, built from the style references in an RxuiStyle typed
 * array, and answers queries over that list. The constructor fills the list through
 * collectResponseAttrs, so its order follows the typed array's index order.
 * findMatchingResponseAttrs returns the first entry whose condition matches, so that order sets
 * priority. The three has* checks stop at the first entry that passes their test. Null entries are
 * skipped in every loop.
 */
package responsive.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;

import java.util.ArrayList;
import java.util.Iterator;

public class RxuiStyle {

    private final String tag = "RxuiStyle";

    private ArrayList<ResponseAttrs> responseAttrsList;

    public RxuiStyle(Context context, TypedArray typedArray) {
        responseAttrsList = new ArrayList<>();
        // The list must exist before collectResponseAttrs appends to it.
        collectResponseAttrs(context, typedArray);
    }

    /**
     * Returns the first matching entry in list order, or null when the list is empty or nothing
     * matches.
     */
    public ResponseAttrs findMatchingResponseAttrs(DeviceInfo2 deviceInfo2) {
        ResponseAttrs responseAttrs = null;
        if (responseAttrsList.size() > 0) {
            for (ResponseAttrs responseAttrs2 : this.responseAttrsList) {
                if (responseAttrs2 != null) {
                    if (responseAttrs2.matchesState(deviceInfo2)) {
                        responseAttrs = responseAttrs2;
                        break;
                    }
                }
            }
        }
        return responseAttrs;
    }

    public boolean hasAnyResponsiveState() {
        if (responseAttrsList.size() > 0) {
            for (ResponseAttrs responseAttrs : this.responseAttrsList) {
                if (responseAttrs != null) {
                    if (responseAttrs.hasResponsiveState()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each attribute in the outer array is read as a reference. Its resourceId names a style,
     * which is resolved against the theme as a ResponseAttr array and parsed into one
     * ResponseAttrs. Styles with no attributes and null parse results add nothing. Repeated calls
     * append without clearing, so entries can appear twice.
     */
    public void collectResponseAttrs(Context context, TypedArray typedArray) {
        if (typedArray != null && context != null) {
            int count = typedArray.getIndexCount();
            if (count > 0) {
                Resources.Theme theme = context.getTheme();
                for (int loop = 0; loop < count; loop++) {
                    int resId = typedArray.getIndex(loop);
                    TypedValue typedValue = new TypedValue();
                    typedArray.getValue(resId, typedValue);
                    int resStyleId = typedValue.resourceId;
                    TypedArray responseTypedArray = theme.obtainStyledAttributes(resStyleId, R.styleable.ResponseAttr);
                    if (responseTypedArray != null) {
                        int responseCount = responseTypedArray.getIndexCount();
                        if (responseCount > 0) {
                            ResponseAttrs responseAttrs = ResponsiveAttrParser.parseResponsiveArray(context, responseTypedArray);
                            if (responseAttrs != null) {
                                responseAttrsList.add(responseAttrs);
                            }
                        }
                        // Each inner array is recycled whether or not it produced an entry. The
                        // outer array is left for the caller to recycle.
                        responseTypedArray.recycle();
                    }
                }
            }
        }
    }

    /**
     * True as soon as any entry has a non-null transition whose isBannerAdapt returns true.
     */
    public boolean hasEnabledAnimation() {
        boolean hasAnimation = false;
        if (this.responseAttrsList.size() > 0) {
            Iterator<ResponseAttrs> it = this.responseAttrsList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ResponseAttrs responseAttrs = it.next();
                if (responseAttrs != null) {
                    BannerConfig transition = responseAttrs.getTransition();

                    if (transition != null && transition.isBannerAdapt()) {
                        hasAnimation = true;
                        break;
                    }
                }
            }
        }
        return hasAnimation;
    }

    /**
     * True as soon as any entry has visible set. Entries that never had setVisible called report
     * false.
     */
    public boolean hasVisibleAttrs() {
        boolean hasVisible = false;
        if (this.responseAttrsList.size() > 0) {
            Iterator<ResponseAttrs> it = this.responseAttrsList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ResponseAttrs responseAttrs = it.next();
                if (responseAttrs != null) {
                    if (responseAttrs.isVisible()) {
                        hasVisible = true;
                        break;
                    }
                }
            }
        }
        return hasVisible;
    }

    @Override
    public String toString() {
        // Appends " responseAttrs : " and the entry's own summary for each non-null entry, so an
        // empty list gives "{}".
        StringBuffer stringBuffer = new StringBuffer("{");
        if (this.responseAttrsList.size() > 0) {
            for (ResponseAttrs responseAttrs : this.responseAttrsList) {
                if (responseAttrs != null) {
                    stringBuffer.append(" responseAttrs : ");
                    stringBuffer.append(responseAttrs.toString());
                }
            }
        }
        stringBuffer.append('}');
        String result = stringBuffer.toString();
        stringBuffer.setLength(0);
        return result;
    }
}
