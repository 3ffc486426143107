/*
 * Divides totalDuration by timeSpan, scales by 1000 and rounds; for example, 30 and 500 give 60.
 */
package app.util4;

public class FrameRateUtils {

    public static int computeFrameRate(float totalDuration, long timeSpan) {
        return (int) Math.round((totalDuration / timeSpan) * 1000.0f);
    }
}
