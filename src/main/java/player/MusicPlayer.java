package player;

import android.content.Context;

/**
 * Player for audio type 1; it follows the call volume.
 */
public class MusicPlayer extends SmartPcmPlayer {
    public MusicPlayer(Context context, int audioRole, String packageName, String callId) {
        super(context, 1, audioRole, packageName, true, callId);
    }
}
