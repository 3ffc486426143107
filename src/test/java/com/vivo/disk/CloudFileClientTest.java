/*
 * Registers UploadProvider and initialises the client with a signed-in account. It then installs a
 * proxy listener that records the second argument of each uploadFail call, and starts an upload of
 * a path with no file behind it. The list overload of startUpload returns null, and the listener
 * has already heard one failure, carrying 452, by the time the call returns.
 */
package com.vivo.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vivo.disk.um.listener.IUploadStateListener;
import com.vivo.disk.um.model.AccountAuth;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.uploadlib.UploadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Uploads the client refuses before they start: the upload state listener hears each one failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudFileClientTest {

    @Test
    public void refusedFileListWithoutResultCallbackIsReportedFailed() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the package name plus .THIRDUM before the client is
        // initialised.
        Robolectric.setupContentProvider(UploadProvider.class, app.getPackageName() + ".THIRDUM");
        CloudFileClient.getInstance().init(app, () -> new AccountAuth("openid-1", "token-1"), null);
        List<Integer> failed = new ArrayList<>();
        // A dynamic proxy implements the whole listener interface at once. Every method returns
        // null, and only uploadFail calls add their second argument, cast to Integer, to failed.
        CloudFileClient.getInstance().setUploadStateListener((IUploadStateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IUploadStateListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("uploadFail")) {
                        failed.add((Integer) args[1]);
                    }
                    return null;
                }));
        UploadFileParamModel model = new UploadFileParamModel();
        // The file is named but never written, so the path points at nothing on disk.
        model.setPath(new File(app.getFilesDir(), "missing.m4a").getPath());

        // No looper is run before the second assert, so the failure must already have reached the
        // listener on this thread when startUpload returns.
        assertNull(CloudFileClient.getInstance().startUpload(Collections.singletonList(model)));
        assertEquals(Collections.singletonList(452), failed);
    }
}
