/*
 * Static helpers that pick a localized label string from the application context. The choice
 * depends on the overseas flag, OS version checks and device feature flags. Each method is a
 * single nested conditional expression and keeps no state.
 */
package com.android.bbksoundrecorder.utils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;

public class RecordLabelUtils {

    public static String getLocationLabel () {
        // Overseas builds choose by OsVersionUtils.isAtLeast14(), others by OsVersionUtils.isAtLeast14;
        // both use the v14 string when true, and only the fallback string differs.
        return OverseasUtils.isOverseas() ? (OsVersionUtils.isAtLeast14() ? AppFeature.getAppContext().getString(R.string.input_position_location_opa_v14)
                : AppFeature.getAppContext().getString(R.string.input_position_location_opa))
                : (OsVersionUtils.isAtLeast14() ? AppFeature.getAppContext().getString(R.string.input_position_location_opa_v14):
                AppFeature.getAppContext().getString(R.string.input_position_location_opa_low));
    }

    /**
     * Overseas builds choose between wave_opa and wave using isSpecialAtLeast7. Other builds check
     * in order: v14 gives wave_opa, v12 gives wav_v12, and otherwise sound-record-enhance support
     * picks wav_high or wav_low. A non-overseas v14 device therefore gets wave_opa whatever its
     * enhance support.
     */
    public static String getFormatLabel () {
        return OverseasUtils.isOverseas() ? (OsVersionUtils.isSpecialAtLeast7() ? AppFeature.getAppContext().getString(R.string.input_format_wave_opa)
                : AppFeature.getAppContext().getString(R.string.input_format_wave))
                : (OsVersionUtils.isAtLeast14() ? AppFeature.getAppContext().getString(R.string.input_format_wave_opa) :
                (OsVersionUtils.isAtLeast12() ? AppFeature.getAppContext().getString(R.string.input_format_wav_v12) :
                        (GlobalUtils.isSupportSoundRecordEnhance() ? AppFeature.getAppContext().getString(R.string.input_format_wav_high) : AppFeature.getAppContext().getString(R.string.input_format_wav_low))));
    }

    public static String getQualityLabel() {
        // Chooses between the retain and not-retain quality strings by the
        // GlobalUtils.isSupportLeaLossless() flag.
        return GlobalUtils.isSupportLeaLossless() ? AppFeature.getAppContext().getString(R.string.input_quality_retain) :
                AppFeature.getAppContext().getString(R.string.input_quality_not_retain);
    }
}
