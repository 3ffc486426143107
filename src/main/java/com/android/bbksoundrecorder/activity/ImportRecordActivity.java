/*
 * Imports one audio file, given as a Uri on the LiveDataBus key "import_record_data", into the
 * app's record folder. initData shows a unique target name built by loadFileName, which also sets
 * saveDir and newName, so it must run before startImport uses them. The save button opens a
 * cancelable progress dialog and submits the copy to a background executor. After a successful
 * copy, MediaScannerConnection scans the new file, and its callback moves to the UI thread to
 * toast and return the scanned Uri as the result. The Future in importTask is shared by the
 * dialog's cancel button and onDestroy, and both cancel it with interrupt.
 */
package com.android.bbksoundrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.bbksoundrecorder.AppFeature;
import com.evmerel.cloud.syncsdk.R;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import app.ui.ThemeColorUtils;

import java.net.URLDecoder;
import java.util.concurrent.Future;

public class ImportRecordActivity extends BaseActivity {
    /**
     * Read from the bus in initData; if it stays null, initData returns before any view or
     * listener is set up.
     */
    public Uri importUri;
    private String newName;
    private String saveDir;
    /**
     * Set by submitImportTask; cancelled with interrupt by the dialog's cancel button and again in
     * onDestroy.
     */
    Future<Object> importTask;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // The bus value is read once, and only a Uri is accepted; any other type leaves importUri
        // null.
        Object dataObj = LiveDataBus.getInstance().getLiveData("import_record_data").getValue();
        if (dataObj instanceof Uri) {
            importUri = (Uri) dataObj;
        }

        if (importUri == null) {
            return;
        }
        TextView tvSavePath = findViewById(R.id.tv_save_dir);
        // The label is a fixed string and is not built from saveDir.
        tvSavePath.setText(getResources().getString(R.string.record_internal_storage) + "/Recordings/Record");

        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0.0f);
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setNavigationIcon(3859);
        toolbar.setTitle(getString(R.string.import_record_save_dir));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns RESULT_OK like a success does, but with no Uri in the data.
                ImportRecordActivity.this.setResult(RESULT_OK, null);
                ImportRecordActivity.this.finish();
            }
        });

        VButton btnSave = findViewById(R.id.btn_save);
        applyButtonStroke(btnSave);
        btnSave.setOnClickListener(this::onImportClick);
        TextView titleTextView = findViewById(R.id.tl);
        loadFileName(titleTextView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean isNotFromPrivacyPolicy() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_record;
    }

    private void startImport() {
        Logger.debugTagged("SR/ImportRecordActivity", "importRecordData newName " + newName);
        // Rejects names with no dot, for example "memo" when getAudioSuffix found no known MIME
        // type to append.
        if (TextUtils.isEmpty(newName) || !newName.contains(".")) {
            ToastUtils.showBottomToast(this, getString(R.string.recording_save_path_error));
            return;
        }

        // The button handler cancels the copy if it was submitted; if no dialog is returned,
        // nothing is submitted.
        VDialog progressDialog = DialogUtils.getInstance().showDialogWithButton(this, getResources().getString(R.string.cancel_import_record_title), (dialog, which) -> {
            if (importTask != null) {
                Logger.logError("SR/ImportRecordActivity", "中断复制");
                importTask.cancel(true);
            }
            dialog.dismiss();
        });

        if (progressDialog == null) {
            return;
        }
        progressDialog.show();
        submitImportTask(progressDialog);
    }

    private void loadFileName(TextView titleTextView) {
        if (importUri == null || importUri.getPath() == null) {
            return;
        }

        Logger.debugTagged("SR/ImportRecordActivity", "importRecordData path " + importUri.getPath());
        String pathDecode;
        try {
            // Undoes percent-escapes, so "/a/My%20Song" becomes "/a/My Song"; if decoding throws,
            // the raw path is used.
            pathDecode = URLDecoder.decode(importUri.getPath(), "UTF-8");
        }catch (Exception e) {
            Logger.debugTagged("SR/ImportRecordActivity", "importRecordData path " + e);
            pathDecode = importUri.getPath();
        }
        // The resolver's display name wins; otherwise the last path segment is used, e.g. "My
        // Song" from the example above.
        String displayName = FileUtils2.getDisplayName(this, importUri);
        if (TextUtils.isEmpty(displayName)) {
            String[] filePaths = pathDecode.split("/");
            if (filePaths == null || filePaths.length == 0) {
                return;
            }
            displayName = filePaths[filePaths.length - 1];
        }
        // Append an extension derived from the MIME type when the name has none
        if (!TextUtils.isEmpty(displayName) && !displayName.contains(".")) {
            String suffix = getAudioSuffix();
            if (!TextUtils.isEmpty(suffix)) {
                displayName += suffix;
            }
        }
        RecordStorageConfig recordStorageConfig = new RecordStorageConfig(this);
        saveDir = recordStorageConfig.getRecordFileLocation();
        // FileUtils2 makes the name unique within saveDir; the result is both shown and used for
        // the copy.
        newName = FileUtils2.getUniqueFileName(saveDir, displayName);
        titleTextView.setText(newName);
    }

    private void onImportClick(View view) {
        startImport();
    }

    private void onSaveFailed(VDialog progressDialog) {
        // If the user has already dismissed the dialog by cancelling, no toast is shown.
        if (progressDialog.isShowing()) {
            ToastUtils.showBottomToast(this, getString(R.string.import_record_fail));
            progressDialog.dismiss();
        }
    }

    private void finishWithResult(VDialog progressDialog, Uri scannedUri) {
        // Finishes only while the dialog still shows, so a cancelled import does not close the
        // screen.
        if (progressDialog.isShowing()) {
            ToastUtils.showBottomToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string.import_record_success));
            progressDialog.dismiss();

            Intent intent = new Intent();
            intent.setData(scannedUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onSaveSuccess(VDialog progressDialog, String path, Uri scannedUri) {
        Logger.debugTagged("SR/ImportRecordActivity", "<onSaveSuccess> onScanCompleted. Uri " + scannedUri);
        // Moves to the UI thread before touching the dialog, the result and finish().
        runOnUiThread(() -> finishWithResult(progressDialog, scannedUri));
    }

    private Object saveRecordFile(VDialog progressDialog) {
        // Runs on the executor thread; an empty or null path means the copy failed.
        String recordFilePath = FileUtils2.copyFileToPublicDirectory(this, importUri, saveDir, newName);
        if (TextUtils.isEmpty(recordFilePath)) {
            runOnUiThread(() -> onSaveFailed(progressDialog));
        } else {
            MediaScannerConnection.scanFile(this, new String[]{recordFilePath}, null, (String scannedPath, Uri scannedUri) ->
                onSaveSuccess(progressDialog, scannedPath, scannedUri)
            );
        }
        // Returning a value makes the lambda a Callable, which gives the Future<Object> type of
        // importTask.
        return null;
    }

    private void applyButtonStroke(VButton button) {
        // The stroke is set only for overseas builds, using the system color when Material You
        // overlay is on and the theme color otherwise.
        if (OverseasUtils.isOverseas()) {
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(AppFeature.getInstance())) {
                int themeColor = ThemeColorUtils.refreshSystemColor(AppFeature.getInstance());
                button.setStrokeColor(themeColor);
            } else {
                button.setStrokeColor(AppFeature.getInstance().getColor(R.color.record_theme_color));
            }
        }
    }

    private void submitImportTask(VDialog progressDialog) {
        importTask = ThreadPoolUtil.getInstance().getNonCoreExecutor().submit(() -> saveRecordFile(progressDialog));
    }

    /**
     * Maps the resolver's MIME type to an extension, e.g. "audio/mpeg" gives ".m4a"; a missing or
     * unlisted type gives "".
     */
    public String getAudioSuffix() {
        String type = getContentResolver().getType(importUri);
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        switch (type) {
            case "audio/amr":
                return ".amr";
            case "audio/mpeg":
            case "mp4a-latm":
            case "audio/m4a":
                return ".m4a";
            case "audio/x-wav":
            case "audio/wav":
                return ".wav";
            case "audio/aac":
            case "audio/aac-adts":
                return ".aac";
            case "audio/mp4":
                return ".mp4";
            default:
                return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a copy still running when the screen closes; clearing the field prevents a
        // second cancel.
        if (importTask != null) {
            importTask.cancel(true);
            importTask = null;
        }
    }
}
