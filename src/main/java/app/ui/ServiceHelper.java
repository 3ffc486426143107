/*
 * Fetches the running playback and recognition service binders, returning null when a service is
 * not bound or its binder has another type.
 */
package app.ui;

import android.os.Binder;

import binder.PlaybackServiceBinder;

import com.vivo.aiaudiokit.service.RecognizeService;

import core.binder.ServiceController;

import recognize.binder.RecognizeServiceBinder;

import recordplay.playback.PlaybackManager;

public class ServiceHelper {
    /**
     * Evaluates to "/SRServiceHelper".
     */
    private static final String logTag = "/SR" + ServiceHelper.class.getSimpleName();

    public static PlaybackServiceBinder getActiveSession() {
        PlaybackManager pmgr = PlaybackManager.getInstance();
        PlaybackServiceBinder playbackService = pmgr.getPlaybackService();
        // This only rules out null, since the getter already returns the PlaybackServiceBinder type.
        if (playbackService instanceof PlaybackServiceBinder) {
            return playbackService;
        } else {
            return null;
        }
    }

    public static RecognizeServiceBinder getRecognizeBinder() {
        ServiceController ctrl = ServiceController.getInstance();
        Binder binder = ctrl.getBinder(RecognizeService.class);
        // The binder is looked up by the service class; instanceof also rejects null, so callers
        // must handle a null result.
        if (binder instanceof RecognizeServiceBinder) {
            return (RecognizeServiceBinder) binder;
        } else {
            return null;
        }
    }

}
