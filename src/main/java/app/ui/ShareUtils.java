/*
 * Builds share intents and ClipData for audio, text and Word files, and exports transcript text to
 * .txt or Word files. The export methods write the file on a worker through ThreadPoolUtil. In the
 * result callback they ask the media scanner to index the file, then either show a save snackbar
 * or open a share chooser. Each chooser lists general handlers for the content and pins a second
 * intent, aimed at one fixed third-party activity, as an initial choice. Launch failures are
 * caught and logged rather than thrown.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import app.RecordSdkGlobal;
import app.melbelia.ConfigManager;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import recorder.RecordManager;
import snackbar.SnackbarBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import document.WordDocumentBuilder;

public class ShareUtils {

    public static ClipData createClipData(List<Uri> uris) {
        ClipData clipData = null;
        for (Uri uri : uris) {
            RecorderLog.debugTagged("SR/ShareUtils", "startDragShare createClipData uri:" + uri);
            if (clipData == null) {
                clipData = new ClipData("", new String[]{"audio/*"}, new ClipData.Item(uri));
            } else {
                clipData.addItem(new ClipData.Item(uri));
            }
        }

        return clipData;
    }

    public static ClipData createTextClipData(String strResultText) {
        return new ClipData("", new String[]{"text/plain"}, new ClipData.Item(strResultText));
    }

    public static void exportTextAndShare(String title, String content, Activity activity, View view) {
        // call() writes the file and onResult receives its return value; the activity is handed to
        // the pool together with the callback.
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback<String>(){
            @Override
            protected String call() {
                String exportDocumentPath = ExportWordUtil.checkExportFilePath(title, ".txt");
                FileUtils2.writeStringToFile(exportDocumentPath, content);
                return exportDocumentPath;
            }

            @Override
            protected void onResult(String exportDocumentPath) {
                // An empty path skips the media scan, and showSaveSuccessSnackbar also returns
                // without showing anything for it.
                if (!TextUtils.isEmpty(exportDocumentPath)) {
                    scanMediaFile(new File(exportDocumentPath), activity);
                }
                showSaveSuccessSnackbar(activity, exportDocumentPath, view);
            }
        }, activity);
    }

    public static void exportWordAndShare(String title, String content, Activity activity, View view) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback<File>(){
            @Override
            protected File call() {
                RecorderLog.debugTagged("SR/ShareUtils", "exportWord call title ： " + title);
                return buildWordFile(title, content);
            }

            @Override
            protected void onResult(File exportDocumentPath) {
                // A null file is still passed to scanMediaFile, which only logs it; the snackbar
                // is shown only when a file was built.
                scanMediaFile(exportDocumentPath, activity);
                if (exportDocumentPath != null) {
                    showSaveSuccessSnackbar(activity, exportDocumentPath.getAbsolutePath(), view);
                }
            }
        }, activity);
    }

    private static File buildWordFile(String title, String content) {
        WordDocumentBuilder builder = new WordDocumentBuilder();
        // The file name is set even when the title is empty, while title and content are applied
        // only when non-empty, so empty content still goes through build().
        builder.setFileName(title);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }

        RecorderLog.debugTagged("SR/ShareUtils", "exportWord title : " + title);

        // The file is read from the builder only after build() has run.
        builder.build();
        return builder.getFile();
    }

    public static boolean isVivoFileManagerInstalled() {
        PackageInfo packageInfo = null;
        try {
            // Looks up a fixed file-manager package; a NameNotFoundException leaves packageInfo
            // null, so the method returns false.
            packageInfo = RecordManager.getInstance(null).getContext().getPackageManager().getPackageInfo("com.android.filemanager", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo != null) {
            return true;
        }

        return false;
    }

    private static void openInFileManager(Activity activity, String showPath, String exportDocumentPath, View view) {
        RecorderLog.debugTagged("SR/ShareUtils", "showSaveFileSuccessSnackbar click");
        Intent intent = new Intent();
        // The extras give the file manager the parent folder to open and the full file path to
        // highlight; NEW_TASK together with CLEAR_TASK launches it in a fresh task.
        intent.setAction("com.android.filemanager.FILE_OPEN");
        intent.putExtra("from", activity.getPackageName());
        intent.putExtra("FilePathToBeOpenAfterScan", showPath);
        intent.putExtra("directBack", false);
        intent.putExtra("is_need_show_highlight", true);
        intent.putExtra("AfterCreateFileToLocationDestFile", exportDocumentPath);
        intent.putExtra("newest_file_path", exportDocumentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void shareMultipleFiles(Context activity, ArrayList<Uri> uris, String recordDisplayName) {
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // This intent targets one fixed third-party activity and is later pinned into the chooser
        // as an initial choice.
        textIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

        textIntent.setType("*/*");
        // 授予目录临时共享权限
        textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The URIs go both into EXTRA_STREAM for receivers and into the ClipData, which carries
        // the read grant for each URI. The same ClipData object is also given to the audio intent.
        textIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ClipData clipData = createClipData(uris);
        textIntent.setClipData(clipData);
        textIntent.putExtra(Intent.EXTRA_TITLE, recordDisplayName);


        Intent audioIntent = new Intent();
        audioIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        audioIntent.setType("audio/*");

        audioIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        audioIntent.setClipData(clipData);
        audioIntent.putExtra(Intent.EXTRA_TITLE, recordDisplayName);
        // 授予目录临时共享权限
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent receiverQQIntent = Intent.createChooser(audioIntent, activity.getString(R.string.share));

        receiverQQIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{textIntent});

        // A failed launch, for example when no activity matches, is only logged.
        try {
            activity.startActivity(receiverQQIntent);
        } catch (Exception ex) {
            RecorderLog.logError("SR/ShareUtils", "shareDialog fail ex=" + ex);
        }
    }

    private static void scanMediaFile(File file, Context context) {
        if (file != null && context != null) {
            RecorderLog.debugTagged("SR/ShareUtils", "sendScanMediaFile file:" + file.getAbsolutePath());
            // Scanning the absolute path lets the file appear in media queries; no scan-complete
            // callback is passed.
            android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } else {
            RecorderLog.logError("SR/ShareUtils", "file or content is null file:" + file);
        }
    }

    /**
     * Unlike exportWordAndShare, a null file ends here without a scan. A built file is scanned,
     * turned into a content URI and sent to the share chooser.
     */
    public static void exportWordAndShareByUri(String title, String content, Activity activity) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithActivity(new ThreadPoolUtil.WorkerCallback<File>() {
            @Override
            protected File call() {
                return buildWordFile(title, content);
            }

            @Override
            protected void onResult(File result) {
                if (result == null) {
                    return;
                }

                scanMediaFile(result, activity);
                // The authority is the package name plus .provider, which must match a
                // FileProvider declared for this app, and the file must lie under a path that
                // provider exposes, or getUriForFile throws.
                Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", result);
                shareWordFile(activity, fileUri);
            }
        }, activity);
    }

    private static void showSaveSuccessSnackbar(Activity activity, String exportDocumentPath, View view) {
        RecorderLog.debugTagged("SR/ShareUtils", "showSaveFileSuccessSnackbar exportDocumentPath=" + exportDocumentPath + "snackbarParentView:" + view);
        // Nothing is shown when the activity is null or the path is empty.
        if (activity != null && !TextUtils.isEmpty(exportDocumentPath)) {
            // The snackbar action opens the containing folder, so only the parent directory of the
            // export path is kept here.
            String showPath = new File(exportDocumentPath).getParent();
            String snackBarText = activity.getString(R.string.record_to_text_save_snack_bar_load_text) + "  ";

            if (view == null) {
                // Without a caller view, the snackbar attaches to the window's decor view.
                view = activity.getWindow().getDecorView();
                RecorderLog.debugTagged("SR/ShareUtils", "showSaveFileSuccessSnackbar getWindow  snackbarParentView:" + view);
            }

            SnackbarBuilder snackbarBuilder = new SnackbarBuilder(activity, view, snackBarText, -1).build2();
            // Whether the snackbar dismisses itself, and after what delay, comes from
            // ConfigManager.
            snackbarBuilder.setAutoDismiss(ConfigManager.getInstance().isAutoDismissEnabled(), ConfigManager.getInstance().getAutoDismissDelay());
            boolean isVivoFileManagerExists = isVivoFileManagerInstalled();
            RecorderLog.debugTagged("SR/ShareUtils", "showSaveFileSuccessSnackbar getWindow  isVivoFileManagerExists:" + isVivoFileManagerExists);
            // The open-in-folder action is added only when the file-manager package is installed,
            // because openInFileManager sends an action meant for that package.
            if (isVivoFileManagerExists) {
                snackbarBuilder.setAction2(activity.getString(R.string.record_to_text_save_snack_bar_click_text),
                        v -> {
                            openInFileManager(activity, showPath, exportDocumentPath, v);
                        });
            }
            snackbarBuilder.show();
        }
    }

    public static void shareAudioToWeChat(Context context, Uri uri, String recordDisplayName) {
        // A null context returns before any intent is built.
        if (context == null) {
            return;
        }

        Intent textIntent = new Intent();

        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        textIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        textIntent.setType("audio/*");
        textIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // newRawUri wraps the single URI so the read grant reaches it, just as createClipData does
        // for lists.
        textIntent.setClipData(ClipData.newRawUri("", uri));
        textIntent.putExtra(Intent.EXTRA_TITLE, recordDisplayName);

        Intent audioIntent = new Intent();


        audioIntent.setAction(Intent.ACTION_SEND);
        audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        audioIntent.setType("audio/*");
        audioIntent.putExtra(Intent.EXTRA_STREAM, uri);
        audioIntent.setClipData(ClipData.newRawUri("", uri));
        audioIntent.putExtra(Intent.EXTRA_TITLE, recordDisplayName);


        Intent chooserIntent = Intent.createChooser(audioIntent, context.getString(R.string.share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{textIntent});
        // The component excluded from the chooser is built from this app's package name and the
        // config's getNegativeText() value. It is added only when both the global instance and its
        // config exist.
        if (RecordSdkGlobal.getInstance() != null && RecordSdkGlobal.getInstance().getConfig() != null) {
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{
                    new ComponentName(context.getPackageName(), RecordSdkGlobal.getInstance().getConfig().getNegativeText())
            });
        }
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            RecorderLog.logError("SR/ShareUtils", "shareDialog fail:" + e);
        }
    }

    public static void shareSingleText(Context context, String showDes, String recordDisplayName) {
        RecorderLog.debugTagged("SR/ShareUtils", "singleTextShare shareText=" + showDes);
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        textIntent.putExtra(Intent.EXTRA_TITLE, recordDisplayName);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, showDes);

        // Plain text travels in EXTRA_TEXT, so no URI grant or ClipData is involved. The context
        // is used without a null check here.
        Intent receiverIntent = Intent.createChooser(textIntent, context.getString(R.string.share));
        try {
            context.startActivity(receiverIntent);
        } catch (Exception ex) {
            RecorderLog.logError("SR/ShareUtils", "singleTextShare fail ex=" + ex);
        }
    }

    public static void shareWordFile(Context context, Uri uri) {
        if (context == null) {
            return;
        }

        Intent textIntent = new Intent();

        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        textIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        // Both intents share the Word MIME type and one URI; the targeted one again becomes an
        // initial choice in the chooser.
        textIntent.setType("application/msword");
        textIntent.putExtra(Intent.EXTRA_STREAM, uri);
        textIntent.setClipData(ClipData.newRawUri("", uri));


        Intent wordIntent = new Intent();


        wordIntent.setAction(Intent.ACTION_SEND);
        wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        wordIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        wordIntent.setType("application/msword");
        wordIntent.putExtra(Intent.EXTRA_STREAM, uri);
        wordIntent.setClipData(ClipData.newRawUri("", uri));


        Intent chooserIntent = Intent.createChooser(wordIntent, context.getString(R.string.share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{textIntent});
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            RecorderLog.logError("SR/ShareUtils", "singleWordFileShare fail ex=" + e);
        }
    }
}
