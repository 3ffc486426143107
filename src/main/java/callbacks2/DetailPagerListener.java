package callbacks2;

/**
 * Type of the play detail's waveform page, as the detail pager knows it; the marks-list events
 * come through ListCallback.
 */
public interface DetailPagerListener {
}
