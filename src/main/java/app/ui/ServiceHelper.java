package app.ui;

import android.os.Binder;

import binder.PlaybackService2;

import com.vivo.aiaudiokit.service.RecognizeService;

import core.binder.ServiceController;

import recognize.binder.RecognizeServiceBinder;

import recordplay.playback.PlaybackManager;

public class ServiceHelper {
    private static final String logTag = "/SR" + ServiceHelper.class.getSimpleName();

    public static PlaybackService2 getActiveSession() {
        PlaybackManager pmgr = PlaybackManager.getInstance();
        PlaybackService2 playbackService = pmgr.getPlaybackService();
        // This only rules out null, since the getter already returns the PlaybackService2 type.
        if (playbackService instanceof PlaybackService2) {
            return playbackService;
        } else {
            return null;
        }
    }

    public static RecognizeServiceBinder getRecognizeBinder() {
        ServiceController ctrl = ServiceController.getInstance();
        Binder binder = ctrl.getBinder(RecognizeService.class);
        // Returns null both when no binder is registered and when the registered binder has a
        // different type.
        if (binder instanceof RecognizeServiceBinder) {
            return (RecognizeServiceBinder) binder;
        } else {
            return null;
        }
    }

}
