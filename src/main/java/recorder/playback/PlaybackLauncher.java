/*
 * Singleton that connects a RecognizeServiceBinder to the recorder's playback screen. attach
 * stores the binder and installs a listener that builds a ReclistActivity Intent for each recorder
 * status it receives. stop and cancel remove that listener, but only while the binder reports
 * isActive2() false.
 */
package recorder.playback;

import android.content.Intent;
import android.net.Uri;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.vivo.aiaudiokit.service.RecognizeService;

import app.convert.FileConvertManager;
import recognize.binder.RecognizeServiceBinder;

public final class PlaybackLauncher {

    private RecognizeServiceBinder controller;

    private PlaybackLauncher() { }

    public static PlaybackLauncher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static Intent buildIntent(int recorderStatus) {
        Intent intent = new Intent();
        // The path is read each time the listener fires, not at attach time, so it follows the
        // current FileConvertManager bean.
        String filePath = FileConvertManager.getInstance().getFileConvertBean().getFilePath();
        // Uri.encode leaves '/' unescaped. The origin value is the Class.toString() text of
        // RecognizeService.
        intent.setData(Uri.parse("vivo://bbksoundrecorder/soundrecorder?" + "&target=play"
                + "&pkg=" + AppFeature.getInstance().getPackageName()
                + "&origin=" + String.valueOf(RecognizeService.class)
                + "&post_data=" + recorderStatus
                + "&data=" + Uri.encode(filePath, "/")));
        intent.setClassName(AppFeature.getInstance().getPackageName(),
                ReclistActivity.class.getName());
        intent.setFlags(268435456);
        return intent;
    }

    public void stop() {
        cancel();
    }

    public void cancel() {
        // The binder reference is kept in either case, so a later cancel can try again.
        if ((controller != null) && !controller.isActive2() ) {
            controller.setListener(null);
        }
    }

    public void attach(RecognizeServiceBinder recognizeServiceBinder) {
        // A binder attached earlier is simply replaced, and a null argument throws on the next
        // line.
        controller = recognizeServiceBinder;
        controller.setListener(recorderStatus -> buildIntent(recorderStatus));
    }

    private static class InstanceHolder {
        private static final PlaybackLauncher INSTANCE = new PlaybackLauncher();
    }
}
