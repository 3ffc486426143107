package player;

import com.vivo.aiaudiokit.widget.detailsview.RecorderDetailsViewPager;
import com.vivo.aiaudiokit.widget.detailsview.RecorderDetailsWaveView;
import com.vivo.recordbase.core.bean.MarkItem;

import java.util.ArrayList;
import java.util.List;

import binder.PlaybackServiceBinder;
import recordplay.playback.PlaybackManager;

/**
 * The detail page's view of one recording's playback: which file part is selected on the wave
 * (start, end and current position in ms), the total duration, the play state the page last saw
 * (3 playing, 4 paused, 5 stopped) and the position the next play starts from; play and stop go
 * through the bound playback service.
 */
public class PlayerWrapper {
    public RecorderDetailsWaveView waveView;
    public RecorderDetailsViewPager viewPager;
    public final List<MarkItem> markList = new ArrayList<>();
    /** Where the next play starts (ms). */
    public long playNow;
    public int playState;
    public int startPosition;
    public int currentPosition;
    public int endPosition;
    public long totalDuration;
    private PlaybackServiceBinder playbackBinder;

    public void attach(PlaybackServiceBinder binder) {
        this.playbackBinder = binder;
    }

    /**
     * Plays the file from playNow through the service (or, where the service holds it paused, on
     * from where it stands) and sets the wave going; fileId names the recording in logs only.
     */
    public void play(String filePath, int fileId) {
        if (playbackBinder == null || filePath == null) {
            return;
        }
        int from = (int) Math.max(playNow, 0);
        if (4 == playbackBinder.getState() && filePath.equals(playbackBinder.getPath())) {
            from = playbackBinder.getCurrentPosition();
            PlaybackManager.getInstance().play();
        } else {
            playbackBinder.play(filePath, from);
        }
        playState = 3;
        currentPosition = from;
        if (waveView != null) {
            waveView.onPlay();
        }
    }

    public void stop() {
        if (playbackBinder != null) {
            playbackBinder.stop();
        }
        playState = 5;
    }

    public void updateState(int state) {
        playState = state;
    }

    public int getPlayState() {
        return playState;
    }

    public int getState() {
        return playState;
    }

    public long getDuration() {
        return totalDuration;
    }

    public void setDuration(long duration) {
        totalDuration = duration;
    }

    /** The wave's seek bar moved to time of totalTime. */
    public void updateProgress(long time, long totalTime) {
        currentPosition = (int) time;
        if (totalTime > 0) {
            totalDuration = totalTime;
        }
    }

    /** Back from the service (or a seek): the position and duration it holds; play resumes there. */
    public void restoreProgress(long position, long duration) {
        updateProgress(position, duration);
        playNow = position;
    }

    public void release() {
        playbackBinder = null;
        waveView = null;
        viewPager = null;
        markList.clear();
    }
}
