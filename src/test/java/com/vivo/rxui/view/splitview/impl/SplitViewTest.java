package com.vivo.rxui.view.splitview.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The launcher on a wide screen: on an unfolded foldable (device type "foldable", a not-long
 * screen) at 1280x800dp the recordings list and the details side stand side by side in the split
 * view. The launcher's layout sets none of the split view's pad or landscape attributes, so a
 * tablet or a phone at that size keeps one column. Own sandbox: the real AppFeature runs once per
 * process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h800dp-notlong-land-mdpi", instrumentedPackages = "com.vivo.rxui.view.splitview",
        application = SplitViewTest.UnfoldedFoldable.class)
public class SplitViewTest {

    /** The app on a device whose system reports a foldable. */
    public static class UnfoldedFoldable extends AppFeature {
        @Override
        public void onCreate() {
            ShadowSystemProperties.override("ro.vivo.device.type", "foldable");
            super.onCreate();
        }
    }

    @Test
    public void launcherPutsListAndDetailsSideBySide() throws Exception {
        SoundRecordSPUtils.setLaunchPermissionsAccess(RuntimeEnvironment.getApplication(), true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ReclistActivity.class.getName());
        ReclistActivity activity = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        SplitView split = activity.findViewById(R.id.split_view);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(split.isSplitShow());
        assertFalse(split.isMainFullMode());
        Rect list = split.getSplitViewHolder().getSplitMainRectInWindow();
        Rect details = split.getSplitViewHolder().getSplitContentRectInWindow();
        System.out.println("split view " + split.getWidth() + " wide: list " + list + ", details " + details);
        assertTrue(list + " / " + details, list.width() > 0 && details.width() > 0);
        assertTrue(list + " / " + details, list.right <= details.left);
    }
}
