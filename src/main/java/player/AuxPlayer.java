package player;

import android.content.Context;

/**
 * Player for audio type 2; it follows the call volume.
 */
public class AuxPlayer extends SmartPcmPlayer {
    public AuxPlayer(Context context, int audioRole, String packageName, String callId) {
        super(context, 2, audioRole, packageName, true, callId);
    }
}
