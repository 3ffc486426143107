package effect;

/**
 * Durations of the text light effects, from the size of the text they run over.
 */
public final class EffectDurationUtils {
    /** The light band moves this many pixels per step. */
    private static final float STEP_PX = 10f;

    private EffectDurationUtils() {
    }

    /**
     * The time the light band takes to cross one character of the given text size (px), moving a
     * step every {@code stepMillis} ms; at least one step.
     */
    public static long calculateDuration(float textSizePx, long stepMillis) {
        long steps = Math.max(1, (long) Math.ceil(textSizePx / STEP_PX));
        return steps * stepMillis;
    }
}
