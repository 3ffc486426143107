package ui.colorball;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A ball's color through its 50 s cycle. */
public class ColorBallTest {

    /** With interpolation off, the color at each sample time is the one the samples hold, so it cycles. */
    @Test
    public void colorCyclesWithoutInterpolation() {
        RoundedSquarePath path = new RoundedSquarePath(540, 1200, 400, 1080, 2400, -0.39269908169872414, 0, 1.0f);
        ColorBall ball = new ColorBall(600, 0, path, false);
        for (long t = 0; t < 50000; t += 500) {
            ball.updateColor(t, true);
            float sampled = ball.colorPosition;
            ball.updateColor(t, false);
            assertEquals("color at " + t + " ms", sampled, ball.colorPosition, 0.001f);
        }
    }
}
