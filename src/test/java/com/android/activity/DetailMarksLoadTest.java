package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.recordbase.core.data.db.RecordDbUtils;

/** The load of a recording's saved marks on its details page (its own sandbox, as DetailSavedMarksTest). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.marksload",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailMarksLoadTest {

    /**
     * The saved marks are read off the main thread, but the list the marks page shows takes them
     * only on the main thread, when the read hands them over.
     */
    @Test
    public void savedMarksReachListOnMainThread() throws Exception {
        File recording = DetailPageJobsTest.addTone(6, "Tone 006.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        assertTrue(RecordDbUtils.addMarksToDB(6, recording.getAbsolutePath(), 2000));
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        tapRow(activity, "Tone 006");
        DetailPageViewModel model = new ViewModelProvider(activity).get(DetailPageViewModel.class);
        background.runAll();
        assertEquals(0, model.getMarkList().size());
        settle(10);
        assertEquals(1, model.getMarkList().size());
    }
}
