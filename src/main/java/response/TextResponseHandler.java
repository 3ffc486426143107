/*
 * Applies text color and size to a TextView, taken from the current response attrs in responsive
 * mode and from the Android attrs otherwise, skipping any value that is not positive.
 */
package response;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.responsive.ResponsiveTouchHandler;
import responsive.layout.RxuiAttrs;

/**
 * TextView、Button、EditText
 */
public class TextResponseHandler implements ResponsiveTouchHandler {

    @Override
    public boolean handleTouch(View view, boolean isRxuiEnabled , RxuiAttrs rxuiAttrs) {
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            // The responsive path returns true, which stops the dispatch walk below this view; the
            // Android path falls through and returns false.
            if(isRxuiEnabled && rxuiAttrs.getCurrentResponseAttrs() != null){
                if (rxuiAttrs.getCurrentResponseAttrs().getTextColor() > 0) {
                    textView.setTextColor(view.getResources().getColor(rxuiAttrs.getCurrentResponseAttrs().getTextColor(),null));
                }
                if (rxuiAttrs.getCurrentResponseAttrs().getTextSize() > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resolveDimen(view.getContext().getResources(), rxuiAttrs.getCurrentResponseAttrs().getTextSize()));
                }
                return true;
            }
            if (rxuiAttrs.getAndroidAttrs().getTextColor() > 0) {
                textView.setTextColor(view.getResources().getColor(rxuiAttrs.getAndroidAttrs().getTextColor(),null));
            }
            if (rxuiAttrs.getAndroidAttrs().getTextSize() > 0) {
                // The Android text size is passed directly as pixels, unlike the responsive size,
                // which goes through resolveDimen.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,rxuiAttrs.getAndroidAttrs().getTextSize());
            }
        }
        return false;
    }

    /**
     * Reads a dimension resource as whole pixels. If the lookup throws, a value from 1 to 99999 is
     * returned as a raw pixel count (for example 24 gives 24), and anything else gives 0.
     */
    public int resolveDimen(Resources resources, int dimeId) {
        if (resources != null && dimeId > 0) {
            try {
                return resources.getDimensionPixelSize(dimeId);
            } catch (Throwable throwable) {
                if (dimeId > 0 && dimeId < 100 * 1000) {
                    return dimeId;
                }
            }
        }
        return 0;
    }

}
