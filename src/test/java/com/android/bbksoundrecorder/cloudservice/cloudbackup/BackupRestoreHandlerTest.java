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
import com.evmerel.cloud.backupsdk.BackupSdkController;
import com.evmerel.cloud.backupsdk.core.BackupSdkService;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.FileInfoListCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandlerV3;
import com.evmerel.cloud.backupsdk.open.RestoreWriteCallback;
import com.evmerel.cloud.backupsdk.utils.PathUtils;
import com.evmerel.cloud.backupsdk.utils.FileUtils;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.MediaStoreStandIn;
import app.screen.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /**
     * A backup to the cloud and its restore on a device emptied of the recordings, with the calls
     * the SDK's service makes on the handler AppFeature registered: the summary writes the list's
     * settings and the recordings' marks into the app's backup folder, the file list names what
     * the cloud keeps; on restore the SDK writes those files back under its transfer folder and
     * the handler puts them in place. The recordings (in the folder the app records into) come
     * back, the mark on its recording's new media id, and the list sorted by name again.
     */
    @Test
    @Config(application = com.android.activity.ListEditJobsTest.Device.class, // its primary storage volume
            instrumentedPackages = {"com.evmerel.cloud.backupsdk", "job.backup"})
    public void backupBringsBackRecordingsMarkAndSorting() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install();
        com.vivo.recordbase.core.utils.SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        long now = System.currentTimeMillis() / 1000;
        File walk = MediaStoreStandIn.add(1, "Zebra walk.m4a", 65_000L, now - 60);
        File hike = MediaStoreStandIn.add(2, "Alpine hike.m4a", 95_000L, now - 3_600);
        MarkBean mark = new MarkBean();
        mark.setMarkName("Summit");
        mark.setMarkTime(42_000);
        MarkSqliteHelper.getInstance().insertMark(1, walk.getAbsolutePath(), mark, 0);
        // sorted by name, as the list's sort dialog keeps it
        app.getSharedPreferences("SortingData", 0).edit().putInt("item", 2).commit();

        // the cloud app binds the SDK's service, whose calls reach the handler
        Robolectric.buildService(BackupSdkService.class).create();
        IBackupRestoreHandlerV3 handler = BackupSdkController.getInstance().getDataHandlerV3();
        List<DataSummaryInfo> summary = new ArrayList<>();
        handler.onGetSummaryForBackup(125201, new BackupDataSummaryCallback() {
            @Override
            public void onDataSummaryFinish(DataSummaryInfo info) {
                summary.add(info);
            }

            @Override
            public void onDataSummaryProgress(int index, long size, float speed) {
            }
        });
        assertEquals(2, summary.get(0).getDataCount());
        settle();
        List<String> listed = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        handler.onGetFileListForBackup(125201, new FileInfoListCallback() {
            @Override
            public void onFileInfoList(boolean finished, List<String> paths) {
                if (paths != null) {
                    listed.addAll(paths);
                }
            }

            @Override
            public void onFileInfoListProgress(int index, long size, float speed) {
                progress.add(speed);
            }
        });
        // the progress the cloud app shows rises within 0..100 and ends at 100
        for (int i = 0; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= 0 && progress.get(i) <= 100
                    && (i == 0 || progress.get(i) >= progress.get(i - 1)));
        }
        assertEquals(progress.toString(), 100f, progress.get(progress.size() - 1), 0f);
        Map<String, byte[]> cloud = new HashMap<>();
        for (String path : listed) {
            cloud.put(path, Files.readAllBytes(new File(path).toPath()));
        }

        // the device emptied of them: files, media rows, marks, the sorting
        for (File file : new File[]{walk, hike}) {
            assertTrue(file.delete());
        }
        app.getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"), null, null);
        RecordDbHelper.getInstance().getWritableDatabase().delete("recordermarks", null, null);
        app.getSharedPreferences("SortingData", 0).edit().clear().commit();

        for (Map.Entry<String, byte[]> file : cloud.entrySet()) {
            File written = new File(PathUtils.CLOUD_TRANS_FILE_PATH + file.getKey());
            written.getParentFile().mkdirs();
            Files.write(written.toPath(), file.getValue());
        }
        List<Integer> finished = new ArrayList<>();
        handler.onRestoreWrite(125201, PathUtils.CLOUD_TRANS_FILE_PATH, new RestoreWriteCallback() {
            @Override
            public void onRestoreProgress(int count, int index, long done, long total, float percent) {
            }

            @Override
            public void onRestoreFinish(int code, String path) {
                finished.add(code);
            }
        });
        assertEquals("[1]", finished.toString());
        settle();

        assertTrue(walk.exists() && hike.exists());
        int walkId = MediaStoreStandIn.rows("_data=?", walk.getAbsolutePath()).get(0).getAsInteger("_id");
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(walkId, 0);
        assertEquals(1, marks.size());
        assertEquals("Summit", marks.get(0).getMarkName());
        List<String> shown = Screen.texts(Screen.openList().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("Alpine hike") >= 0
                && shown.indexOf("Alpine hike") < shown.indexOf("Zebra walk"));
    }

    /** Lets the main thread's posts and the app's worker threads run out (at most 10 s). */
    private static void settle() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor workers = (java.util.concurrent.ThreadPoolExecutor)
                com.vivo.recordbase.core.utils.ThreadPoolUtil.getInstance().getNonCoreExecutor();
        for (int i = 0; i < 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (i > 3 && workers.getActiveCount() == 0 && workers.getQueue().isEmpty()) {
                return;
            }
        }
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
