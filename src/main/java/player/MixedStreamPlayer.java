/*
 * SmartPcmPlayer preset with 4 and false in the base call; applyVolume does nothing, so volume
 * changes are ignored.
 */
package player;

import android.content.Context;

public class MixedStreamPlayer extends SmartPcmPlayer {
    public MixedStreamPlayer(Context context, int audioRole, String packageName, String callId) {
        super(context, 4, audioRole, packageName, false, callId);
    }

    @Override
    public synchronized void applyVolume(int volume) {
    }
}
