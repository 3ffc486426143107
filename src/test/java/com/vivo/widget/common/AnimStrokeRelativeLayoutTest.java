package com.vivo.widget.common;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The layout's stroke as its parent draws it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimStrokeRelativeLayoutTest {

    /** With the stroke on and no background, the layout drawn in its parent shows the stroke along its edge. */
    @Test
    public void strokeDrawnWithoutBackground() {
        AnimStrokeRelativeLayout layout = new AnimStrokeRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setStrokeEnable(true);
        Bitmap bitmap = drawInParent(layout);
        assertNotEquals("no stroke at the top edge", 0, Color.alpha(bitmap.getPixel(100, 4)));
    }

    /** The layout drawn with native graphics inside a 200 x 100 px parent. */
    public static Bitmap drawInParent(View layout) {
        FrameLayout parent = new FrameLayout(layout.getContext());
        parent.addView(layout, new FrameLayout.LayoutParams(200, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap;
    }
}
