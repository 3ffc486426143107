package com.evmerel.cloud.syncsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.evmerel.cloud.syncsdk.cloudService.SdkSyncService;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Turning cloud sync on for recordings (module 38): the sync client binds the cloud app's sync
 * service, registers, asks for the account's uuid and only then sets the switch. No account is
 * signed in (sign-in is a stand-in that refuses), so the cloud service's "account not login"
 * comes back to the caller and the switch is not taken as on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncSwitchTest {

    @Test
    public void turningSyncOnWithoutASignedInAccountIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService"),
                Robolectric.setupService(SdkSyncService.class).onBind(null));
        SyncSdk.getInstance().init(app);

        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(2);
        SyncSdk.getInstance().setCloudSwitchStatus(38, true, new ISyncSwitchCallback() {
            @Override
            public void onSuc() {
                results.add(0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        Integer result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(Integer.valueOf(80101), result);
        assertEquals(-1, SwitchStatusUitl.getSwitchStatusFromCache(38));
    }
}
