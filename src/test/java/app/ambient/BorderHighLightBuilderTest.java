package app.ambient;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;

import com.vivo.systemlighteffect.HardwareDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A light effect drawable set as a view's background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderHighLightBuilderTest {

    private static int alphaAtTopEdge(View view) {
        return Color.alpha(HardwareDraw.draw(view, 400, 400, 0, 0, 400, 400).getPixel(200, 0));
    }

    /** The effect is made after the view was laid out and drawn, and still draws along the view's edge. */
    @Test
    public void borderMadeAfterLayoutDrawsAtTheEdge() {
        View view = new View(RuntimeEnvironment.getApplication());
        BorderHighLightBuilder border = BorderHighLightBuilder.create(view);
        view.setBackground(border);
        alphaAtTopEdge(view);
        border.initEffect().show();
        assertTrue(alphaAtTopEdge(view) > 0);
    }
}
