package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetTest.homeScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.FlipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.flip", shadows = RecordControlWidgetTest.HomeScreen.class)
public class FlipRecordControlWidgetTest {

    /**
     * Job (issue 34): the cover-screen widget placed (listed by its APPWIDGET_UPDATE receiver and
     * provider info; the system's APPWIDGET_UPDATE has FlipWidgetControllerCenter bind its clicks):
     * a tap on it opens the cover screen's page, FlipActivity.
     */
    @Test
    public void coverWidgetTapOpensFlipPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordControlWidgetTest.HomeScreen home = homeScreen();
        home.place(FlipRecordControlWidget.class);
        home.draw("target/widget-cover.png");

        home.tap(R.id.center);
        RecordControlWidgetTest.waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", started);
        assertEquals(FlipActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull("FlipActivity is not declared", app.getPackageManager().resolveActivity(started, 0));
    }
}
