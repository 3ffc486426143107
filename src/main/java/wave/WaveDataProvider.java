package wave;

/**
 * Gives playback the position to continue from (in seconds), e.g. past a silent stretch the
 * waveform decode found.
 */
public interface WaveDataProvider {
    int getPosition(int position, int fileId, String path);
}
