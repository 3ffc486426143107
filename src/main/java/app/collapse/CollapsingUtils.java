/*
 * Static helpers that push text sizes and auto-size settings from a CollapsingItem onto its target
 * view. Each setter returns silently unless the view is a TextView and none of its inputs holds
 * the -9999 marker. approxEqual supplies the float tolerance that collapseBigTextSizeWorkaround
 * uses to skip redundant size changes.
 */
package app.collapse;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VViewUtils;

public class CollapsingUtils {
    /**
     * Read once when the class loads; it is true only when the system property reads exactly 1,
     * and 0 is the fallback when the property is absent.
     */
    public static final boolean DEBUG_ENABLED = VSystemPropertiesUtils.get("com.torviria.debug.collapse", 0) == 1;
    public static final float DEFAULT_SCALE = 1;

    // Returns false if any size still holds the -9999 placeholder.
    private static boolean isValidSizes(float[] sizes) {
        // A zero-length array passes, because the loop never runs.
        for (int index = 0; index < VCollectionUtils.size(sizes); index++) {
            if (VCollectionUtils.getItem(sizes, index, -9999f) == -9999f) {
                return false;
            }
        }
        return true;
    }

    /**
     * The tolerance is 0.001, so 24.0 and 24.0005 count as equal while 24.0 and 24.002 do not.
     */
    public static boolean approxEqual(float a, float b) {
        return Math.abs(a - b) < 0.001F;
    }

    public static void setAutoSizeSteps(CollapsingItem state, float[] presetSizes, int unit) {
        if (!(state.getTargetView() instanceof TextView)) {
            return;
        }
        if (!isValidSizes(presetSizes)) {
            return;
        }
        if (state.getTextSizeUnit() == -9999) {
            return;
        }
        if (unit == -9999) {
            return;
        }

        // This is reached only when the view, the preset sizes, the item's unit and the passed
        // unit all cleared the checks above. The passed unit, not the item's, is the one applied.
        VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(
                state.getTargetView(), presetSizes, unit);
    }

    public static void setTextSizeIfValid(CollapsingItem state, float size) {
        if (!(state.getTargetView() instanceof TextView)) {
            return;
        }
        if (!state.shouldApplyTextSize()) {
            return;
        }
        if (state.getTextSizeUnit() == -9999) {
            return;
        }
        if (size == -9999f) {
            return;
        }
        // The size is read in the item's own unit, so the same number means different sizes under
        // different units.
        VViewUtils.setTextSize((TextView) state.getTargetView(), state.getTextSizeUnit(), size);
    }

    /**
     * Sets the text size only when it differs from the shown one, so a text view at a large size
     * is not laid out again on every step of the collapse.
     */
    public static void collapseBigTextSizeWorkaround(CollapsingItem state, float size) {
        if (!(state.getTargetView() instanceof TextView)) {
            return;
        }
        if (approxEqual(((TextView) state.getTargetView()).getTextSize(), size)) {
            return;
        }
        setTextSizeIfValid(state, size);
    }

    /** Lets the text size itself between the two sizes (px). */
    public static void applyAutoSizeTextSize(CollapsingItem state, float minSize, float maxSize) {
        if (!(state.getTargetView() instanceof TextView) || minSize == -9999f || maxSize == -9999f || minSize >= maxSize) {
            return;
        }
        // Sizes are rounded to whole pixels and stepped by 1 px, so 13.6 and 20.4 become 14 and
        // 20. The min >= max check above runs on the unrounded values.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((TextView) state.getTargetView(),
                Math.round(minSize), Math.round(maxSize), 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
