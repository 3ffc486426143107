package com.torviria.widget.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.smartrefresh.header.VClassicsHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The list's pull to refresh: a started refresh reaches the listener, and finishing closes the header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VSmartRefreshLayoutTest {

    @Test
    public void refreshReachesListenerAndFinishClosesHeader() {
        Application app = RuntimeEnvironment.getApplication();
        VSmartRefreshLayout layout = new VSmartRefreshLayout(app);
        VClassicsHeader header = new VClassicsHeader(app);
        layout.addView(header);
        layout.addView(new RecyclerView(app));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 720, 1280);
        int[] refreshed = new int[1];
        layout.setOnRefreshListener(refreshLayout -> refreshed[0]++);

        assertTrue(layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshed[0]);
        assertTrue(layout.isRefreshing());
        assertTrue(header.getTranslationY() > 0);

        header.setFinishDuration(100);
        layout.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0f, header.getTranslationY(), 0f);
    }
}
