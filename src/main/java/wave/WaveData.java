package wave;

/**
 * One tick of the live recording waveform: its volume (bar height), whether a mark sits on it (and its time),
 * and the time label drawn under it (null for none). Ticks are reused as the wave scrolls, so
 * reset clears them.
 */
public class WaveData {
    private float volume;
    private boolean mark;
    private String text;
    private long markTime;

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public long getMarkTime() {
        return markTime;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void reset() {
        volume = 0f;
        mark = false;
        markTime = 0L;
        text = null;
    }
}
