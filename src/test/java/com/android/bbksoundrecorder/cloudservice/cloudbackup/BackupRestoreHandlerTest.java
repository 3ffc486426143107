package com.android.bbksoundrecorder.cloudservice.cloudbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.core.BackupSdkService;
import com.evmerel.cloud.backupsdk.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The cloud app's backup calls through the app's backup service reach the recorder's handler,
 * which AppFeature.onCreate registers through CloudServiceInit.registerBackupHandler. The real
 * Application runs once per process (PlaybackManager refuses a second start), so this test takes a
 * sandbox of its own (its own instrumented packages) rather than StartTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.evmerel.cloud.backupsdk")
public class BackupRestoreHandlerTest {

    private final BlockingQueue<Bundle> mResults = new ArrayBlockingQueue<>(4);
    private final BackupCallBackAidlToClient mCallBack = new BackupCallBackAidlToClient.Stub() {
        @Override
        public void onResult(Bundle bundle) {
            mResults.add(bundle);
        }
    };

    @Test
    public void backupConfigAndRestoreCheckComeFromTheRecorderHandler() throws Exception {
        BackupSdkService service = Robolectric.buildService(BackupSdkService.class).create().get();
        BackupAidlFromServer server = BackupAidlFromServer.Stub.asInterface(service.onBind(new Intent()));

        // Backup: the recorder offers its one module.
        server.invokeMethod(call("getConfigWhenBackup", 0, null), mCallBack);
        Bundle result = mResults.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(result.getString("bundleMsg"), 0, result.getInt("bundleCode"));
        String config = FileUtils.transFileDescriptorToJson(
                result.<ParcelFileDescriptor>getParcelable("bundleJsonDescriptor")).toString();
        assertTrue(config, config.contains("125201") && config.contains("WP_RECORDER_ZIP"));

        // Restore: a backup from a recent version is taken, one older than 1070200 is refused.
        assertEquals(1, restoreSupportCode(server, 1080000));
        assertEquals(-1008, restoreSupportCode(server, 1070100));
    }

    private int restoreSupportCode(BackupAidlFromServer server, int resolveVersion) throws Exception {
        DataCompatInfo compat = new DataCompatInfo.Builder().setResolveVersion(resolveVersion).build();
        DataSummaryInfo summary = new DataSummaryInfo.Builder()
                .setModuleId(125201).setDataCount(1).setDataSize(100).setDataCompatInfo(compat).build();
        File json = new File(RuntimeEnvironment.getApplication().getCacheDir(), "summary" + resolveVersion + ".json");
        try (FileOutputStream out = new FileOutputStream(json)) {
            out.write(summary.toJsonObj().toString().getBytes(StandardCharsets.UTF_8));
        }
        server.invokeMethod(call("getSubModuleConfigWhenRestore", 125201,
                ParcelFileDescriptor.open(json, ParcelFileDescriptor.MODE_READ_ONLY)), mCallBack);
        Bundle result = mResults.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(result.getString("bundleMsg"), 0, result.getInt("bundleCode"));
        JSONObject restore = FileUtils.transFileDescriptorToJson(
                result.<ParcelFileDescriptor>getParcelable("bundleJsonDescriptor"));
        SubModuleRestoreConfig config = new SubModuleRestoreConfig().toData(restore);
        assertEquals(125201, config.getModuleId());
        return config.getSupportCode();
    }

    private static Bundle call(String method, int moduleId, ParcelFileDescriptor json) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundleCloudType", 4);
        bundle.putString("bundleMethodName", method);
        bundle.putInt("bundleModuleId", moduleId);
        if (json != null) {
            bundle.putParcelable("bundleJsonDescriptor", json);
        }
        return bundle;
    }
}
