// Stand-in for com.vivo.provider.VivoSettings, the ROM's extra settings keys (dual-SIM ringtones and
// message sounds). A plain device keeps these keys in Settings.System under the same names; nothing
// on it reads them.
package com.vivo.provider;

public final class VivoSettings {
    private VivoSettings() {
    }

    /** Keys of Settings.System added by the ROM. */
    public static final class System {
        private System() {
        }

        /** Call ringtone of the second SIM slot. */
        public static final String RINGTONE_SIM2 = "ringtone_sim2";
        /** Message sound of the first SIM slot. */
        public static final String MESSAGE_SOUND = "message_sound";
        /** Message sound of the second SIM slot. */
        public static final String MESSAGE_SOUND_SIM2 = "message_sound_sim2";
    }
}
