// Stand-in for the launcher widget-host SDK's animation helper (the short name anim.AnimationHelper),
// which can't be had: it drives the launcher's own old-style animated widget views, none of which
// exist outside the launcher, so no view here is animatable; start, stop and id-map calls are logged.
package anim;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public final class AnimationHelper {
    private static final String TAG = "AnimationHelper";
    private static AnimationHelper sInstance;

    private AnimationHelper() {
    }

    public static synchronized AnimationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AnimationHelper();
        }
        return sInstance;
    }

    public boolean isAnimatable(View view) {
        return false;
    }

    public String motionName(int motion) {
        return "motion_" + motion;
    }

    public void startAnim(View view, int motion, int direction) {
        Log.d(TAG, "startAnim " + view + " " + motionName(motion) + " " + direction);
    }

    public void stopAnim(View view, int motion) {
        Log.d(TAG, "stopAnim " + view + " " + motionName(motion));
    }

    public void setWidgetMap(View view, int state, Bundle map) {
        Log.d(TAG, "setWidgetMap " + view + " " + state + " " + map);
    }

    public String deepShortcutsData(View view) {
        return null;
    }
}
