/*
 * Renders a RecordView into an off-screen 300x150 bitmap, first while it is fed gain frames and
 * its animation clock is advanced, then once more after saveRecordViewAnim. drawn counts the
 * pixels whose colour differs from the view's background colour. The first count must be above
 * zero and the second must be zero.
 */
package com.vivo.recorderwidget.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The widget's recording wave as it draws itself. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordViewTest {

    /** A wave that recorded and was then saved draws no waveform, neither paused nor running. */
    @Test
    public void savedWaveDrawsNoWaveform() {
        Application app = RuntimeEnvironment.getApplication();
        RecordView wave = new RecordView(app);
        // Without an exact measure and layout the view has zero width and height, so draw would
        // paint nothing and the first assertion could not pass.
        wave.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        wave.layout(0, 0, 300, 150);
        wave.startLineAnim(0);
        Bitmap bitmap = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        // 100 frames of 20 ms each advance about 2 seconds of looper time, with a fresh gain value
        // set before every frame.
        for (int frame = 0; frame < 100; frame++) {
            wave.setRecordGain(30f);
            // Robolectric's main looper is paused, so animation callbacks run only when idleFor
            // moves its clock forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wave.draw(new Canvas(bitmap));
        }
        // The cast needs the view's background to be a ColorDrawable; any other drawable throws
        // ClassCastException here.
        int background = ((ColorDrawable) wave.getBackground()).getColor();
        assertTrue("the recording wave drew nothing", drawn(bitmap, background) > 0);

        wave.saveRecordViewAnim(0);
        // Clearing the bitmap removes earlier frames, so any non-background pixel found afterwards
        // comes from this single draw.
        bitmap.eraseColor(Color.TRANSPARENT);
        wave.draw(new Canvas(bitmap));
        int left = drawn(bitmap, background);
        assertTrue("the saved wave still draws " + left + " pixels of waveform", left == 0);
    }

    /** The pixels that differ from the view's background. */
    private static int drawn(Bitmap bitmap, int background) {
        // The comparison is on the full ARGB int, so a pixel that differs only in alpha still
        // counts. A 300x150 bitmap gives a count from 0 to 45,000.
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) != background ? 1 : 0;
            }
        }
        return count;
    }
}
