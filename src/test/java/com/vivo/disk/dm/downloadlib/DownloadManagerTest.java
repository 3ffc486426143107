/*
 * Checks the download queue kept in DownloadProvider. setUp registers the provider under the
 * package name plus .THIRDDM, initialises CoApplication with no account and initialises the
 * DownloadManager singleton. enqueueOne then adds one request and reads it back as the only row.
 * The tests check the stored fields and a pause, that progress is written back only when it
 * changed, and that a service binding lost while connecting is made again by the next enqueue.
 */
package com.vivo.disk.dm.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;
import android.util.Pair;

import com.vivo.disk.CoApplication;
import com.vivo.disk.um.model.AccountAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    private DownloadManager mManager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DownloadProvider.class, app.getPackageName() + ".THIRDDM");
        CoApplication.getInstance().init(app, null, null);
        mManager = DownloadManager.getInstance();
        mManager.init();
    }

    /**
     * Enqueues a request with a title, meta id, save path and one header. It returns the row that
     * query reads back, asserting that the id is positive and that the row is the only one.
     */
    private DownloadInfo enqueueOne() {
        long id = mManager.enqueue(new DownloadManager.Request()
                .setTitle("memo.m4a").setMetaId("meta-1").setSavePath("/sdcard/Recordings")
                .addRequestHeader("x-yun-metaid", "meta-1"));
        assertTrue(id > 0);
        List<DownloadInfo> infos = mManager.query(new DownloadManager.Query());
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void enqueuedDownloadIsReadBackPendingAndPauseStopsIt() {
        DownloadInfo info = enqueueOne();
        assertEquals("memo.m4a", info.getTitle());
        assertEquals("meta-1", info.getMetaId());
        assertEquals("/sdcard/Recordings", info.getSavePath());
        // A freshly enqueued row reads back with status 190 and counts as ready to start.
        assertEquals(190, info.getStatus());
        assertTrue(info.isReadyToStart());
        // Request headers come back as an ordered list of name/value pairs, not a map.
        Pair<String, String> header = info.getRequestHeaders().get(0);
        assertEquals("x-yun-metaid", header.first);
        assertEquals("meta-1", header.second);

        // Pausing the one id returns 1. Read again, the row holds status 193 and control 1, and it
        // is no longer ready to start.
        assertEquals(1, mManager.pause(info.getId()));
        DownloadInfo paused = mManager.query(new DownloadManager.Query()).get(0);
        assertEquals(193, paused.getStatus());
        assertEquals(1, paused.getControl());
        assertTrue(!paused.isReadyToStart());
    }

    @Test
    public void progressIsWrittenBackOnlyWhenChanged() {
        DownloadInfo info = enqueueOne();
        // No setter has run since the row was read, so writeToDatabase writes nothing and returns
        // -1.
        assertEquals(-1, info.writeToDatabase("nothing changed"));
        info.setCurrentBytes(4096);
        info.setTotalBytes(8192);
        // After the two setters the same call writes and returns 1, and the object's modified flag
        // is cleared.
        assertEquals(1, info.writeToDatabase("progress"));
        assertTrue(!info.isModify());
        // Reading the row again proves the byte counts reached the provider, not just the
        // in-memory object.
        DownloadInfo again = mManager.query(new DownloadManager.Query()).get(0);
        assertEquals(4096, again.getCurrentBytes());
        assertEquals(8192, again.getTotalBytes());
    }

    /** A signed-in download whose service dies as it connects (its messenger fails) is unbound; the next download binds it again. */
    @Test
    public void nextDownloadBindsTheServiceAgainAfterItDiedOnConnect() {
        Application app = RuntimeEnvironment.getApplication();
        // Re-initialising with an account turns the next download into the signed-in kind
        // described in the method comment.
        CoApplication.getInstance().init(app, () -> new AccountAuth("openid-1", "token-1"), null);
        // Robolectric hands this binder to any bind of DownloadService. Every transaction on it
        // throws DeadObjectException, so the first send through the messenger fails.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        enqueueOne();
        // only the connection: Robolectric also posts onServiceDisconnected on unbind, which a device doesn't
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Once the connection and its failed send have been handled, the connection is unbound and
        // none remain.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // A second enqueue must bind again, leaving exactly one connection: the new one.
        mManager.enqueue(new DownloadManager.Request().setTitle("call.m4a").setMetaId("meta-2").setSavePath("/sdcard/Recordings"));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
