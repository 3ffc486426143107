package notifyview;

import android.view.View;
import android.widget.RemoteViews;

import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordplay.R;

/**
 * Layout choice and button images of the playing notification. The layout follows the same OS
 * checks as the recording notification: the OS 6 layout on OS 16 (or overseas OS 7), the OS
 * layout on OS 15 or overseas builds, the plain one otherwise. Button images use the newer
 * selectors from OS 14 on and the os2 ones before.
 */
public class PlayNotificationViews {

    public static void traceLog(String message) {
        RecorderLog.debug(message);
    }

    public static boolean isOs6() {
        return OsVersionUtils.isAtLeast16() || OsVersionUtils.isSpecialAtLeast7();
    }

    public static boolean isOs() {
        return OsVersionUtils.isAtLeast15() || OverseasUtils.isOverseas();
    }

    /** The close button stops playback, so it shows the stop image. */
    public static void setCloseIcon(RemoteViews views, int id) {
        views.setImageViewResource(id, R.drawable.notification_record_stop);
    }

    public static void showAddMark(RemoteViews views, int id) {
        views.setImageViewResource(id, OsVersionUtils.isAtLeast14()
                ? R.drawable.btn_notification_add_mark_selector : R.drawable.btn_notification_add_mark_selector_os2);
        views.setViewVisibility(id, View.VISIBLE);
    }

    public static void hideAddMark(RemoteViews views, int id) {
        views.setViewVisibility(id, View.GONE);
    }

    public static void setPauseIcon(RemoteViews views, int id) {
        views.setImageViewResource(id, OsVersionUtils.isAtLeast14()
                ? R.drawable.btn_notification_status_pause_selector : R.drawable.btn_notification_status_pause_selector_os2);
    }

    public static void setPlayIcon(RemoteViews views, int id) {
        views.setImageViewResource(id, OsVersionUtils.isAtLeast14()
                ? R.drawable.btn_notification_status_play_selector : R.drawable.btn_notification_status_play_selector_os2);
    }
}
