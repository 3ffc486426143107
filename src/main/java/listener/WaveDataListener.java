package listener;

/** Told when the waveform of the file has been read. */
public interface WaveDataListener {
    void onWaveDataReady();
}
