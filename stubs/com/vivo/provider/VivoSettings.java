// Stand-in for the ROM's com.vivo.provider.VivoSettings (the device's extra settings keys), which is not served.
package com.vivo.provider;

/** The keys of the device's extra system settings that the app reads. */
public final class VivoSettings {
    private VivoSettings() {
    }

    /** Keys of the system settings table. */
    public static final class System {
        private System() {
        }

        /** The message sound setting of the second SIM card. */
        public static final String MESSAGE_SOUND_SIM2 = "message_sound_sim2";
    }
}
