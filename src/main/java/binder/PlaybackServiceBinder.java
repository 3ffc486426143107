/*
 * Forwards a bound screen's playback commands and queries to the playback service and its player,
 * so screens never hold either directly. Every method fetches the service afresh through
 * getService, and some go one step further to the service's RecordPlayer. When either is missing,
 * commands are dropped and getters return 0, -1, "", false or null. Several public names are
 * aliases that call the same forwarding method.
 */
package binder;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.service.PlaybackService;

import app.audiowave.PathIndexResolver;
import app.service.ServiceTarget;
import app.service.binder.ServiceBinder;
import playback2.PlaybackCallback;
import playback2.PlaybackTimeSource;
import playback2.RecordPlayer;

/**
 * What the playback service hands to the screens that bind it: play, pause, seek and the state of
 * the one recording being played, and which screen ("home", "play", "crop" ...) the playback
 * notification leads back to. Every call goes to the service; with the service gone, getters
 * answer as for an idle player and commands do nothing.
 */
@ServiceTarget(PlaybackService.class)
public class PlaybackServiceBinder extends ServiceBinder<PlaybackService> {

    public PlaybackServiceBinder(PlaybackService service) {
        super(service);
    }

    /**
     * Two hops, service then its player; null when either is missing, so callers must check before
     * use.
     */
    private RecordPlayer player() {
        PlaybackService service = getService();
        return service == null ? null : service.getPlayer();
    }

    /**
     * The position is passed through as given, null included.
     */
    public void startWithPath(String path, Integer position) {
        PlaybackService service = getService();
        if (service != null) {
            service.startWithPath(path, position);
        }
    }

    public void play(String path, Integer position) {
        startWithPath(path, position);
    }

    public void startWithUri(Uri uri, Integer position) {
        PlaybackService service = getService();
        if (service != null) {
            service.startWithUri(uri, position);
        }
    }

    /**
     * Pause and seek go to the player itself, whereas resume and stop go through the service.
     */
    public void pause() {
        RecordPlayer player = player();
        if (player != null) {
            player.pausePlayback2();
        }
    }

    public void resume() {
        PlaybackService service = getService();
        if (service != null) {
            service.resumePlayback3();
        }
    }

    public void stop() {
        PlaybackService service = getService();
        if (service != null) {
            service.stopPlayback3();
        }
    }

    public void seekTo(int position) {
        RecordPlayer player = player();
        if (player != null) {
            player.seekTo2(position);
        }
    }

    /**
     * Position is read from the service while duration is read from the player, so the two can
     * come from different sources.
     */
    public int getCurrentPosition() {
        PlaybackService service = getService();
        return service == null ? 0 : service.getPlayPosition();
    }

    public int getDuration() {
        RecordPlayer player = player();
        return player == null ? 0 : player.getDuration();
    }

    public int getPlaybackState() {
        PlaybackService service = getService();
        return service == null ? 0 : service.getPlaybackState();
    }

    public int getPlayState() {
        return getPlaybackState();
    }

    public int getState() {
        return getPlaybackState();
    }

    public String getFilePath() {
        PlaybackService service = getService();
        return service == null ? null : service.getFilePath();
    }

    public String getPath() {
        return getFilePath();
    }

    /** The media id of the recording being played (as the media store knows its path), or -1. */
    public int getFileId() {
        // A null or empty path returns -1 without a database lookup; otherwise the media id is
        // looked up by path, so a playing file at /a.m4a is answered with whatever id the media
        // database holds for /a.m4a.
        String path = getFilePath();
        return TextUtils.isEmpty(path) ? -1 : MediaSqliteHelper.getInstance().getMediaIdByPath(path);
    }

    public String getPlayPath() {
        return getFilePath();
    }

    public void setPlayPath(String path) {
        PlaybackService service = getService();
        if (service != null) {
            service.setFilePath(path);
        }
    }

    public void updateFilePath(String path) {
        setPlayPath(path);
    }

    /**
     * Names the screen the playback belongs to; the notification is refreshed when it changes.
     */
    public void changePackage(String target) {
        // Forwarded as the service's reassignPackage.
        PlaybackService service = getService();
        if (service != null) {
            service.reassignPackage(target);
        }
    }

    public void setTarget(String target) {
        changePackage(target);
    }

    public void setPageName(String target) {
        changePackage(target);
    }

    public String getPageName() {
        PlaybackService service = getService();
        // An absent service gives an empty name rather than null.
        return service == null ? "" : service.getPageName();
    }

    public String getTarget() {
        return getPageName();
    }

    public void setPageState(int state) {
        PlaybackService service = getService();
        if (service != null) {
            service.setPlayPageState(state);
        }
    }

    public int getPageState() {
        PlaybackService service = getService();
        return service == null ? 0 : service.getPageState();
    }

    /**
     * The flag is forwarded as the service's setAudioTrack.
     */
    public void setSpeakerMode(boolean speaker) {
        PlaybackService service = getService();
        if (service != null) {
            service.setAudioTrack(speaker);
        }
    }

    public void setForegroundConfig(ForegroundNotificationConfig config) {
        PlaybackService service = getService();
        if (service != null) {
            service.setForegroundNotificationConfig(config);
        }
    }

    public void setNotificationConfig(ForegroundNotificationConfig config) {
        setForegroundConfig(config);
    }

    /**
     * Installed on the service as its mark provider.
     */
    public void setTimeSource(PlaybackTimeSource source) {
        PlaybackService service = getService();
        if (service != null) {
            service.setMarkProvider(source);
        }
    }

    /**
     * Installed on the service as its seek adjuster.
     */
    public void setPathResolver(PathIndexResolver resolver) {
        PlaybackService service = getService();
        if (service != null) {
            service.setSeekAdjuster(resolver);
        }
    }

    public void addCallback(PlaybackCallback callback) {
        PlaybackService service = getService();
        // Adds to the service's own listener list; null and an already present callback are
        // skipped, so a screen that registers twice is still notified once.
        if (service != null && callback != null && !service.getStateListeners().contains(callback)) {
            service.getStateListeners().add(callback);
        }
    }

    public void setPlayerListener(PlaybackCallback callback) {
        addCallback(callback);
    }

    /**
     * Removing a callback that is not in the list, or null, changes nothing.
     */
    public void removeCallback(PlaybackCallback callback) {
        PlaybackService service = getService();
        if (service != null) {
            service.getStateListeners().remove(callback);
        }
    }

    public boolean canAutoPlay() {
        PlaybackService service = getService();
        return service != null && service.isPlaybackAllowed();
    }

    /**
     * Asks the service to apply its speed rate again, for example after the rate setting changed.
     */
    public void applyPlayRate() {
        PlaybackService service = getService();
        if (service != null) {
            service.updateSpeedRate();
        }
    }

    /**
     * Goes straight to the player's voice enhancement; dropped when no player exists yet.
     */
    public void setAecEnabled(boolean enabled) {
        RecordPlayer player = player();
        if (player != null) {
            player.setVoiceEnhancement(enabled);
        }
    }

    public void syncState() {
        PlaybackService service = getService();
        if (service != null) {
            service.refreshActiveNotification();
        }
    }

    // The list's play settings panel: skipping silent parts, looping, voice enhancement.
    public void setJumpMute(boolean enabled) {
        // Forwarded as setSpeedRateEnabled, and isUseSpeaker reads the same flag back.
        PlaybackService service = getService();
        if (service != null) {
            service.setSpeedRateEnabled(enabled);
        }
    }

    public boolean isUseSpeaker() {
        PlaybackService service = getService();
        return service != null && service.isSpeedRateEnabled();
    }

    /**
     * Forwarded as setKeepAlive; isEarMode returns that flag.
     */
    public void setRightSwitchChecked(boolean checked) {
        PlaybackService service = getService();
        if (service != null) {
            service.setKeepAlive(checked);
        }
    }

    public boolean isEarMode() {
        PlaybackService service = getService();
        return service != null && service.isKeepAlive();
    }

    /**
     * Forwarded as setSkipSilence; isOpenMute returns that flag.
     */
    public void setSpeakerSwitchChecked(boolean checked) {
        PlaybackService service = getService();
        if (service != null) {
            service.setSkipSilence(checked);
        }
    }

    public boolean isOpenMute() {
        PlaybackService service = getService();
        return service != null && service.isSkipSilence();
    }
}
