package audio.decode;

/** A view that draws the waveform while the file decodes: it takes the decode progress. */
public interface WaveformListener extends DecodeListener {
}
