package com.vivo.easytransfer.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.bbksoundrecorder.service.RecordTransferService;
import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The migration app's side of the easy-transfer binder the recorder's transfer service hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyTransferBinderTest {

    private IEasyBackupRestore bind() {
        RecordTransferService service = Robolectric.buildService(RecordTransferService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        IEasyBackupRestore api = IEasyBackupRestore.Stub.asInterface(binder);
        assertNotNull(api);
        return api;
    }

    @Test
    public void migrationAppReadsTheSdkVersionThroughTheBinder() throws Exception {
        assertEquals("1.2.3.2", bind().getInfo(-1));
    }

    @Test
    public void backupFromAnUntrustedCallerIsRefused() throws Exception {
        final List<Integer> results = new ArrayList<>();
        IEasyBackupRestoreProgressCallBack callBack = new IEasyBackupRestoreProgressCallBack() {
            @Override
            public void onFinish(int result) {
                results.add(result);
            }

            @Override
            public void onFinishWithFinishInfo(Bundle info) {
            }

            @Override
            public void onProgress(Bundle info) {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        IEasyBackupRestore api = bind();
        assertFalse(api.backup(callBack));
        assertEquals(1, results.size());
        assertEquals(-3, (int) results.get(0));
    }
}
