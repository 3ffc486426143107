package com.torviria.widget.responsive.grid.container;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** The grid containers the manager gives plain views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridContainerManagerTest {

    /** A view whose container was asked for can be collected once nothing else holds it. */
    @Test
    public void discardedViewIsCollected() throws InterruptedException {
        View view = new View(RuntimeEnvironment.getApplication());
        GridContainerManager.getInstance().getGridContainer(view);
        WeakReference<View> ref = new WeakReference<>(view);
        view = null;
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull("the manager still holds the view", ref.get());
    }
}
