/*
 * Checks that the app's resources resolve under Robolectric and that SpUtils keeps a stored
 * value's type. An absent key returns the given default, and an Integer put replaces it. An int
 * array is refused.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.android.bbksoundrecorder.R;

/** The harness: the app's resources load, and a first-commit class runs on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilsTest {

    @Test
    public void preferencesKeepTheirTypeAndResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves only if the app's own string resources were loaded into the test application.
        assertEquals("Recorder", context.getString(R.string.app_name));
        // Asked before any put, so the default 7 comes back as an Integer.
        assertEquals(Integer.valueOf(7), SpUtils.getPreference("count", 7, context));
        assertTrue(SpUtils.putPreference("count", 3, context));
        assertEquals(Integer.valueOf(3), SpUtils.getPreference("count", 7, context));
        // putPreference reports false for an int[] value, a type it does not store.
        assertFalse(SpUtils.putPreference("list", new int[0], context));
    }
}
