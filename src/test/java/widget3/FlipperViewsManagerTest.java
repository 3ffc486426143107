package widget3;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The light record widget's manager of one widget's views. */
@RunWith(RobolectricTestRunner.class)
public class FlipperViewsManagerTest {

    /** A manager built on a worker thread, which has no Looper, is built and the thread goes on. */
    @Test
    public void buildsOnThreadWithoutLooper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FlipperViewsManager[] built = new FlipperViewsManager[1];
        Thread worker = new Thread(() -> built[0] = new FlipperViewsManager(app, 1));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertNotNull("the manager's constructor did not return", built[0]);
    }
}
