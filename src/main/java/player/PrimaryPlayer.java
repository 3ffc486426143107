/*
 * SmartPcmPlayer preset with 0 and false in the base call; applyVolume does nothing, so volume
 * changes are ignored.
 */
package player;

import android.content.Context;

public class PrimaryPlayer extends SmartPcmPlayer {
    public PrimaryPlayer(Context context, int audioRole, String packageName, String callId) {
        super(context, 0, audioRole, packageName, false, callId);
    }

    @Override
    public synchronized void applyVolume(int volume) {
    }
}
