package ui2;

import android.content.Context;

import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

/**
 * The new-feature red dot of the play panel's voice enhancement setting: shown until the user has
 * seen it once (kept in the app's preferences).
 */
public final class VoiceEnhancementBadge {
    private static final String KEY_VOICE_ENHANCEMENT_BADGE_SHOWN = "voice_enhancement_badge_shown";

    private VoiceEnhancementBadge() {
    }

    public static boolean needShowBadge(Context context) {
        return context != null
                && !SoundRecordSPUtils.getBooleanValue(context, KEY_VOICE_ENHANCEMENT_BADGE_SHOWN);
    }

    public static void markBadgeShown(Context context) {
        if (context != null) {
            SoundRecordSPUtils.putBooleanValue(context, KEY_VOICE_ENHANCEMENT_BADGE_SHOWN, true);
        }
    }
}
