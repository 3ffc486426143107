package player;

import android.content.Context;

/**
 * Player for audio type 3; it follows the call volume.
 */
public class RemotePlayer extends SmartPcmPlayer {
    public RemotePlayer(Context context, int audioRole, String packageName, String callId) {
        super(context, 3, audioRole, packageName, true, callId);
    }
}
