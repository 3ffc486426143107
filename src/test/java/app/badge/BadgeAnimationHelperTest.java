package app.badge;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.torviria.widget.vbadgedrawable.VBadgeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A badge shown on a view's overlay and hidden again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeAnimationHelperTest {

    /** Shown again while its hide still runs, the badge stays on the overlay (which sets itself as its callback). */
    @Test
    public void showDuringHideKeepsBadge() {
        Context context = RuntimeEnvironment.getApplication();
        View target = new View(context);
        VBadgeDrawable badge = VBadgeDrawable.create(context);
        BadgeAnimationHelper.showBadge(badge, target, null);
        BadgeAnimationHelper.hideBadge(badge, target);
        BadgeAnimationHelper.showBadge(badge, target, null);
        assertNotNull(badge.getCallback());
    }
}
