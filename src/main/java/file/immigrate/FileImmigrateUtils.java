/*
 * Rewrites the stored record paths in the database for all loaded recordings. It then decides
 * whether to offer a data-migration service. loadAudioAndImmigrate loads the records.
 * updateFileIds rewrites each one on a worker thread. Its result callback runs
 * checkImmigrateNeeded, which measures the recording folders. It either shows a dialog that starts
 * the migration service or clears the update flag. The activity given to the constructor hosts the
 * dialog and bounds the worker task.
 */
package file.immigrate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.service.DataImmigrateService;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import core.binder.ServiceController;

import java.io.File;
import java.util.List;

/**
 * 数据迁移——更改sql里的录音id和path
 */
public class FileImmigrateUtils {
    private static final String TAG = "SR/FileImmigrateUtils";

    private Dialog dialog;
    private Activity activity;
    private Context context = AppFeature.getInstance();

    public FileImmigrateUtils(Activity activity) {
        RecorderLog.debugTagged(TAG, "new FileImmigrateUtils()");
        this.activity = activity;
    }

    /**
     * On phones the call and smart-answer folders are subtracted from the recordings folder; for
     * example 10 MB total with 4 MB calls and 6 MB smart answers gives 0, so the flag is cleared
     * and no dialog appears.
     */
    private void checkImmigrateNeeded() {
        float totalSize;
        File filePath = StorageManagerWrapper.getRecordFilePath(context);
        // With no recordings folder the method returns without clearing the flag or showing
        // anything.
        if (filePath == null) {
            RecorderLog.info(TAG, "file is null");
            return;
        } else {
            if (!DeviceUtils3.isTablet()) {
                File callFile = StorageManagerWrapper.getRecordCallFilePath(context);
                File smartFile = StorageManagerWrapper.getRecordSmartAnswerFilePath(context);
                totalSize = (float) StorageManagerWrapper.getFolderSize(filePath) - StorageManagerWrapper.getFolderSize(callFile) - StorageManagerWrapper.getFolderSize(smartFile);
            } else {
                totalSize = StorageManagerWrapper.getFolderSize(filePath);
            }
        }
        RecorderLog.info(TAG, "size: " + totalSize);
        // Any non-zero remainder, even a small one, triggers the dialog.
        if (totalSize != 0) {
            showNetworkAccessDialog2();
        } else {
            SoundRecordUtils.setUpdateFileIdBefore(context, false);
        }
    }

    private static void startImmigrateService(DialogInterface dialog, int which) {
        RecorderLog.info(TAG, "启动数据迁移: ");
        // The service is started on the application context, not the activity, so it can outlive
        // the activity.
        ServiceController.getInstance().startService(AppFeature.getInstance(), DataImmigrateService.class);
    }

    private void showNetworkAccessDialog2() {
        // A dialog that is already showing is not shown a second time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        RecorderLog.debugTagged(TAG, "showNetworkAccessDialog()");
        dialog = DialogUtils.getInstance().showUncancelableTipDialog(activity, (dialog, which) -> {
            startImmigrateService(dialog, which);
        });
    }

    private void updateFileIds(List<AudioBean> audioBeans) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                // If the database cannot be opened no rows change, but onResult still runs the
                // size check.
                if (RecordDbUtils.ensureDb()) {
                    for (AudioBean bean : audioBeans) {
                        RecorderLog.debugTagged(TAG, "updataFileIdBefore:" + bean.getId());
                        // Records whose path contains "/trash/" are written with 2, and all others
                        // with 0.
                        RecordDbUtils.updateTablesPath(bean.getId(), bean.getPath(), bean.getPath().contains("/trash/") ? 2 : 0);
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Object o) {
                checkImmigrateNeeded();
            }
        }, activity);
    }

    public void loadAudioAndImmigrate() {
        AudioProvider.getInstance().loadAllRecords(context, new AudioListCallback<AudioBean>() {
            @Override
            public void onLoaded(List<AudioBean> dataList) {
                if (dataList != null) {
                    // An empty list only logs, leaving the update flag set so the work can run
                    // again, while a null list clears the flag.
                    if (dataList.size() == 0) {
                        RecorderLog.debugTagged(TAG, "dataList size is 0");
                    } else {
                        updateFileIds(dataList);
                    }
                } else {
                    //标志置false,不再执行
                    SoundRecordUtils.setUpdateFileIdBefore(context, false);
                }
            }
        });
    }

}
