/*
 * Checks that an extra view given to addAtomCompressView through a ComposeNode lands in the
 * ComposeView beside a named sibling. The layout is one horizontal LinearCompose holding a single
 * child whose ViewHook returns the sibling. After a 1000×400 measure and layout, the extra view is
 * expected first at 250 px wide, with the sibling after it at 750.
 */
package app.compose.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.content.Context;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.rxui.view.compose.ComposeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.compose.api.ContainerNode;
import app.compose.api.ViewHook;

/** A compose view's row: an extra view is put beside a sibling and takes its share of the row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeNodeTest {

    @Test
    public void extraViewTakesItsShareBesideTheSibling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View sibling = new View(activity);
        // ComposeNode names its sibling by this id, so the id must be set before the node is made.
        sibling.setId(View.generateViewId());
        ArrayList<ContainerNode> row = new ArrayList<>();
        row.add(new LinearCompose(1, new ViewHook() {
            @Override
            public View createView(Context context, View hostRoot, DeviceInfo2 deviceInfo) {
                return sibling;
            }
        }));
        ComposeView compose = new ComposeView(activity);
        compose.updateCompose(new LinearCompose(LinearLayout.HORIZONTAL, row));

        View extra = new View(activity);
        // A share of 0.25 of the 1000 px row gives the extra view 250, leaving 750 for the sibling
        // starting at 250.
        compose.addAtomCompressView(new ComposeNode(extra, sibling.getId(), 0.25f, 1));
        compose.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Layout runs after measure so getLeft and getWidth have values to assert.
        compose.layout(0, 0, 1000, 400);

        assertSame(compose, extra.getParent());
        assertEquals(0, extra.getLeft());
        assertEquals(250, extra.getWidth());
        assertEquals(250, sibling.getLeft());
        assertEquals(750, sibling.getWidth());
    }
}
