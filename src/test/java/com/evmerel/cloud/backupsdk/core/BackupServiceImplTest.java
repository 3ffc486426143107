package com.evmerel.cloud.backupsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The backup service's answers to calls it can't run reach the cloud side as its error codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupServiceImplTest {

    private final BlockingQueue<Bundle> mResults = new ArrayBlockingQueue<>(1);
    private final BackupCallBackAidlToClient mCallBack = new BackupCallBackAidlToClient.Stub() {
        @Override
        public void onResult(Bundle bundle) {
            mResults.add(bundle);
        }
    };

    @Test
    public void missingParamsAndUnregisteredHandlerAreRefused() throws Exception {
        BackupServiceImpl service = new BackupServiceImpl();
        service.dispatchByMethodName(null, mCallBack);
        assertEquals(-30036, mResults.poll(5, TimeUnit.SECONDS).getInt("bundleCode"));

        Bundle params = new Bundle();
        params.putInt("bundleCloudType", 4);
        params.putString("bundleMethodName", "getConfigWhenBackup");
        params.putInt("bundleModuleId", 1);
        service.dispatchByMethodName(params, mCallBack);
        Bundle result = mResults.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(-30035, result.getInt("bundleCode"));
    }
}
