package breakpoint;

/**
 * Told by a grid rule which of its ops the current width resolved to.
 */
public interface BreakPointChangeListener {
    void onBreakPointChange(BreakPointInfo breakPointInfo);
}
