package view.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.vivo.systemlighteffect.HardwareDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The builder attaches a version-1 border highlight that strokes the inside of the view's edge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewEffectBuilderTest {

    @Test
    public void borderLightStrokesTheViewEdge() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        ViewEffectBuilder.create(view)
                .setBorderVersion(1)
                .addBorderLightDefault()
                .setBorderInnerColor(Color.WHITE)
                .setBorderInnerAlpha(255)
                .setBorderStrokeWidth(6f);

        Bitmap picture = HardwareDraw.draw(view, 200, 100, 100, 100, 400, 300);
        // 2 px inside the left edge lies on the 6 px stroke; the middle of the view is untouched.
        assertTrue("edge alpha " + Color.alpha(picture.getPixel(102, 150)), Color.alpha(picture.getPixel(102, 150)) > 0);
        assertEquals(0, Color.alpha(picture.getPixel(200, 150)));
    }
}
