/*
 * Turns an incoming launch Intent into a Bundle of routing keys, then adjusts it against the live
 * recording and playback services. The two public parse entry points first call parseIntentData,
 * which reads the component name, the action, any audio URI and the URI query parameters, maps the
 * caller package to a start type, and turns the "target" key into a "PagesConstantFragmentTag".
 * resolveServiceState then checks that result: an active recording, a running playback or a full
 * naming queue can rewrite or clear the tag. The caller hands the final Bundle to jumpToPage,
 * which only opens a page when the tag is non-empty.
 */
package com.android.bbksoundrecorder.utils;

import com.vivo.record.syletia.VNormalNtManager;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import binder.PlaybackServiceBinder;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.ImportRecordActivity;
import com.vivo.aiaudiokit.service.RecognizeService;
import com.vivo.record.record.RecordService;
import com.vivo.record.record.RecordServiceBinder;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.data.bean.ConvertJumpBean;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.FileFormatUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import logging.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.service.PlaybackService;

import app.audio2.AudioProvider;
import app.download.OfflineDialogHelper;
import app.eventtrace.VcodeTrackerUtil;
import app.engine2.InitCallback;
import app.recorder.RecordSdkInteractor;
import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import app.ui.RoleUtils;
import core.binder.ServiceController;
import recognize.binder.RecognizeServiceBinder;
import recorder.RecordManager;
import recordplay.playback.PlaybackManager;
import app.nordanor.NordaNorManager;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the keyguard handle below; every method is static and passes data only
 * through the Bundle keys it reads and writes.
 */
public class ParsePageIntentUtils {
    private static final String TAG = "SR/ParsePageIntentUtils";

    /**
     * Fetched once when the class loads, from the application-level context; parseComeFrom reads
     * it to tell whether the lock screen is showing.
     */
    private static KeyguardManager keyguardManager =
        (KeyguardManager) AppFeature.getInstance().getSystemService(Context.KEYGUARD_SERVICE);

    /**
     * Returns the details-page tag unless "RecListViewFileId" is positive and AudioProvider cannot
     * find that id. Example: id -1 gives "RecDetailsMainFragment"; id 42 that no longer exists
     * gives null, so the page tag becomes null and jumpToPage later returns false.
     */
    @Nullable
    private static String resolvePlayPageTag(Bundle bundle) {
        String targetFragmentTag = null;
        int fileId = bundle.getInt("RecListViewFileId", -1);
        if (fileId > 0) {
            if (!AudioProvider.getInstance().checkFileIdExist(AppFeature.getInstance(), fileId)) {
                handleRecognizeOrigin(bundle);
                return targetFragmentTag;
            }
        }
        targetFragmentTag = "RecDetailsMainFragment";
        return targetFragmentTag;
    }

    /**
     * Only acts when the origin string contains the RecognizeService class name. It stops the
     * running recognition through its binder, and for post_data "2" it also shows the
     * translation-unavailable toast.
     */
    private static void handleRecognizeOrigin(Bundle bundle) {
        String origin = bundle.getString("origin", null);
        if (origin != null && origin.contains(RecognizeService.class.getName())) {
            Binder binder = ServiceController.getInstance().getBinder(RecognizeService.class);
            if (binder instanceof RecognizeServiceBinder) {
                ((RecognizeServiceBinder) binder).stop();
            }
            // 不支持多语言提示
            String translateType = bundle.getString("post_data", "");
            // Compares as text, so post_data must be exactly "2"; values such as "02" do not show
            // the toast.
            if (String.valueOf(2).equals(translateType)) {
                ToastUtils.showToast(AppFeature.getInstance(),
                    AppFeature.getInstance().getString(R.string.no_access_to_translation_tip));
            }
        }
    }

    /**
     * Mutates the given Bundle in place from the current playback state. For states that pass
     * isType3Or4 it may set IsPlayNow. It returns early when the crop or text-editor page is
     * already open. Otherwise it stops playback for crop, text-editor, empty or private files, or
     * routes a "play" target to the details page. A null service leaves the Bundle unchanged.
     */
    private static void applyPlaybackServiceState(PlaybackServiceBinder playbackService,
                                                  Bundle bundle,
                                                  Activity activity) {
        Logger.e(TAG, "checkPlaybackServiceMakeBundle bundle:" + bundle);
        if (playbackService == null) {
            return;
        }
        int playState = playbackService.getPlayState();
        String filePath = playbackService.getFilePath();
        String target = playbackService.getTarget();
        playbackService.getPageName();
        Logger.e(TAG, "checkPlaybackServiceMakeBundle playState:" + playState
            + ", filePath=" + filePath
            + " , target=" + target
        );
        // Playback states outside this check leave the Bundle exactly as parsed.
        if (PlayStateConstants.isType3Or4(playState)) {
            RecordStorageConfig storageConfig =
                RecordStorageConfig.getInstance(AppFeature.getInstance());
            // IsPlayNow is set only for state exactly 3 and a path inside the storage folder.
            // Example: storage "/sdcard/Recordings", path "/sdcard/Recordings/a.m4a", state 3 sets
            // true; the same path in state 4 sets nothing.
            if (storageConfig != null && !TextUtils.isEmpty(storageConfig.getStorageFileLocation())
                && !TextUtils.isEmpty(filePath) && playState == 3
                && filePath.contains(storageConfig.getStorageFileLocation())) {
                bundle.putBoolean("IsPlayNow", true);
            }

            // Returning here skips the stop further down, so playback keeps running while the
            // matching crop or text-editor page is already attached to this activity.
            if (activity instanceof FragmentActivity) {
                if ("crop".equals(target)) {
                    Fragment recorderFragment = FragmentUtils.findFragmentByTag(
                        ((FragmentActivity) activity).getSupportFragmentManager(),
                        "RecorderCropFragment");
                    if (recorderFragment != null) {
                        return;
                    }
                } else if ("textEditor".equals(target)) {
                    Fragment textEditorFragment = FragmentUtils.findFragmentByTag(
                        ((FragmentActivity) activity).getSupportFragmentManager(),
                        "TextEditorFragment");
                    if (textEditorFragment != null) {
                        return;
                    }
                }
            }

            // Counts as private when the playing file lies outside the configured storage folder.
            // The check is a plain substring test against that folder path.
            boolean isPrivatePlay = filePath != null && !filePath.contains(
                RecordStorageConfig.getInstance(AppFeature.getInstance()).getStorageFileLocation());
            // Any of these conditions stops playback. For private files the service target is
            // switched to "home" before the stop.
            if (TextUtils.isEmpty(filePath)
                || "textEditor".equals(target)
                || "crop".equals(target)
                || isPrivatePlay) { // 私密播放音频 播放结束不进详情
                Logger.e(TAG, "checkPlaybackServiceMakeBundle stop");
                if (isPrivatePlay) {
                    playbackService.setTarget("home");
                }
                PlaybackManager.getInstance().stop();
            } else if (!TextUtils.isEmpty(filePath)
                && !filePath.contains(
                RecordStorageConfig.getInstance(AppFeature.getInstance()).getStorageFileLocation())
                && "play".equals(target)) {

            } else if (bundle != null && "play".equals(target)) {
                // Overwrites whatever tag resolvePageFragmentTag produced. A file inside the
                // storage folder with target "play" therefore always opens the details page.
                bundle.putString("PagesConstantFragmentTag",
                    "RecDetailsMainFragment");
            }
        }
    }

    /**
     * 检查录音的状态
     */
    public static boolean applyRecordServiceState(Bundle bundle) {
        // Returns true only when the recorder SDK reports record-from value 2 or 4.
        // resolveServiceState then skips every playback check. Service mode 3 clears any tag other
        // than crop and shows the naming-in-progress toast. Mode 1 forces the recorder page and
        // posts a cancel-edit event. Any other mode clears a non-empty tag and shows the
        // now-recording toast. Example: mode 5 with tag "RecDetailsMainFragment" shows the toast,
        // and the tag becomes "".
        Logger.e(TAG, "checkRecordServiceState bundle:" + bundle);
        if (bundle != null) {
            int recordState = RecordSdkInteractor.getInstance().getRecordFrom();
            Logger.e(TAG, "checkRecordServiceState recordState:" + recordState);

            if (recordState == 2
                || recordState == 4) {
                int recordStartType = RecordManager.getInstance(AppFeature.getInstance()).getServiceMode();
                Logger.e(TAG, "checkRecordServiceState recordStartType :" + recordStartType);
                if (3 == recordStartType) {
                    if (!TextUtils.isEmpty(bundle.getString("PagesConstantFragmentTag"))
                        && !"RecorderCropFragment".equals(
                        bundle.getString("PagesConstantFragmentTag"))) {
                        ToastUtils.showToast(AppFeature.getInstance(),
                            AppFeature.getInstance().getString(R.string.smart_naming_doing));
                        // Writing "" rather than removing the key is enough for jumpToPage, which
                        // treats an empty tag as "do not navigate".
                        bundle.putString("PagesConstantFragmentTag", "");
                    }
                } else if (1 == recordStartType) {
                    bundle.putString("PagesConstantFragmentTag",
                        "SoundRecorderFragment");
                    // 退出编辑状态
                    LiveDataBus.getInstance()
                        .getLiveData("home_page_cancel_edit_state").setValue(true);
                } else if (!TextUtils.isEmpty(bundle.getString("PagesConstantFragmentTag"))) {
                    ToastUtils.showToast(AppFeature.getInstance(),
                        AppFeature.getInstance().getString(R.string.sound_recorder_now_recording));
                    bundle.putString("PagesConstantFragmentTag", "");
                }
                Logger.e(TAG, "checkRecordServiceState bundle:" + bundle);

                // True means "recording owns the screen"; the caller returns this Bundle untouched
                // by playback logic.
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null. A null Bundle from parseIntentData is replaced by an empty one, so
     * public callers always get a Bundle. Recording is checked first, then playback when the
     * destination is not the recorder page, then the naming-queue limit when it is.
     */
    private static Bundle resolveServiceState(Bundle bundle, Activity activity) {
        Logger.e(TAG, "checkServiceState bundle=" + bundle);
        Bundle bundleState = bundle;
        if (bundleState == null) {
            bundleState = new Bundle();
        }

        if (applyRecordServiceState(bundleState)) {
            return bundleState;
        }

        // A recorder-page tag set by the recording check never reaches here, because that check
        // returns early; this tag comes from the parsed target.
        if (!"SoundRecorderFragment".equals(
            bundleState.getString("PagesConstantFragmentTag", ""))) {
            Binder binder = ServiceController.getInstance()
                .getBinder(PlaybackService.class);
            boolean isBinderAlive = false;
            // When the binder is alive but PlaybackManager has lost its service reference, a fresh
            // bind is started. The bind completes asynchronously, so this call still works with
            // the binder fetched above.
            if (binder != null) {
                isBinderAlive = binder.isBinderAlive();
                PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
                Logger.e(TAG, "checkServiceState isBinderAlive=" + isBinderAlive);
                if (isBinderAlive && playbackService == null) {
                    rebindPlaybackService(); // 播放服务解绑后，再次绑定
                }
            }

            // A null binder fails this instanceof test, so no playback adjustment happens when the
            // service was never bound.
            if (binder instanceof PlaybackServiceBinder) { // 播放情况
                PlaybackServiceBinder playbackService = (PlaybackServiceBinder) binder;
                applyPlaybackServiceState(playbackService, bundleState, activity);
            }
        } else { // 跳转录音首页的时候
            // Applies only when the naming queue reports full and the "smart_service_switch_key"
            // preference is on. A bottom toast is shown, the activity is closed for short-message
            // launches, and a new empty Bundle is returned. All parsed data is discarded, so
            // jumpToPage will not navigate.
            if (NordaNorManager.getInstance().isQueueFull()
                && SoundRecordSPUtils.getBooleanValue(
                AppFeature.getInstance(),
                "smart_service_switch_key")) {
                Logger.e(TAG, "checkServiceState smart naming max size");
                ToastUtils.showBottomToast(AppFeature.getInstance(), AppFeature.getInstance().getString(R.string.create_restrict_by_smart_naming));
                if ("shortMessageStart".equals(bundleState.getString(
                    "startType"))) {
                    activity.finish();
                }
                return new Bundle();
            }
        }
        Logger.e(TAG, "checkServiceState bundle:" + bundleState);
        return bundleState;
    }

    private static int parseContentFileId(Uri uri) {
        try {
            return (int) ContentUris.parseId(uri);
        } catch (Exception e) {
            Logger.e(TAG, "parseIntentData contentParseId e:" + e);
            return -1;
        }
    }

    /**
     * 解析URL的uri的fileProvider
     * 解码后截取 file:/// 开始的部分，通过Uri#parse转换后返回路径
     */
    public static String decodeDoubleEncodedFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        Logger.e(TAG, "decodeDoubleEncodedFilePath uri=" + uri);
        try {
            String uriString = URLDecoder.decode(uri.toString(), "UTF-8");
            int index = uriString.indexOf("file:///");
            Logger.e(TAG, "decodeDoubleEncodedFilePath  uriString="+uriString + " index:"+index);
            // Without an embedded file URI the method gives null, and callers fall back to reading
            // a numeric id from the URI.
            if (index == -1) {
                return null;
            }
            Uri filePathUri = Uri.parse(uriString.substring(index));
            Logger.e(TAG, "decodeDoubleEncodedFilePath  return filePathUri=" + filePathUri + " index:"+index);
            return filePathUri.getPath();
        } catch (Exception e) {
            Logger.logError(TAG, "decodeDoubleEncodedFilePath Exception  e=" + e);
            return null;
        }
    }

    //CHECKSTYLE:OFF
    private static String resolveStartType(String pkg, String startType, Bundle bundleParseIntent) {
        // Maps a caller package to a start-type string. An empty package returns the incoming
        // value unchanged, and an unknown package keeps it through the default branch. Two cases
        // also write into the Bundle: the file manager forces IsPlayNow, and the action-button
        // case records whether both permissions are granted.
        String startTypeValue;
        if (TextUtils.isEmpty(pkg)) {
            return startType;
        } else {
            switch (pkg) {
                case "vivoDocumentStart":
                case "com.android.mms":
                    startTypeValue = "shortMessageStart";
                    break;
                case "com.android.filemanager":
                    bundleParseIntent.putBoolean("IsPlayNow", true);
                    startTypeValue = "fileManager";
                    break;
                case "com.vivo.floatingball":
                    startTypeValue = "floatingBallStart";
                    break;
                case "com.vivo.SmartKey":
                    startTypeValue = "smartKeyStart";
                    break;
                case "com.vivo.systemuiplugin":
                    startTypeValue = "systemUiPlugin";
                    break;
                case "com.vivo.globalsearch":
                    startTypeValue = "openSearch";
                    break;
                case "com.vivo.SmartKey_Action":
                    //录音权限
                    boolean voiceRecordPermission = PermissionUtils2.hasRecordPermission(AppFeature.getInstance());
                    boolean sdcardPermission = SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance());
                    // True only when the recording permission and the launch storage permission
                    // are both allowed; either missing stores false.
                    bundleParseIntent.putBoolean("haveRecordPermission",
                        voiceRecordPermission && sdcardPermission);
                    startTypeValue = "actionButton";
                    break;
                case "com.vivo.agent":
                    startTypeValue = "joviVoiceStart";
                    break;
                case "com.android.systemui":
                    startTypeValue = "controlCenter";
                    break;
                default:
                    startTypeValue = startType;
                    break;
            }
        }

        Logger.e(TAG, "getStartTypeValue startTypeValue : " + startTypeValue);
        return startTypeValue;
    }
    //CHECKSTYLE:ON

    private static String findSupportAudioPath(Uri uri) {
        // Returns a path only when both a positive media id and a non-empty path are found. File
        // URIs use their path directly; other URIs go through decodeDoubleEncodedFilePath. The
        // path then looks up the id, or, without a path, the numeric URI id looks up the path. Any
        // exception gives null.
        Logger.e(TAG, "parseIntentData checkSupportAudio uri= " + uri);
        try {
            if (uri == null || uri.toString().length() <= 0) {
                return null;
            }
            int fileId = -1;
            String filePath = "";
            if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
            } else {
                filePath = decodeDoubleEncodedFilePath(uri);
                Logger.e(TAG, "decodeDoubleEncodedFilePath filePath = " + filePath);
            }
            if (!TextUtils.isEmpty(filePath)) {
                // getPath返回的是路径，应该先通过路径查找musicId
                fileId = MediaSqliteHelper.getInstance().getMediaIdByPath(filePath);
            } else {
                // 另外一种方式就是uri通过parseId函数 查找到musicId
                fileId = parseContentFileId(uri);
                if (fileId > 0) {
                    filePath =  MediaSqliteHelper.getInstance().getMediaPathById(fileId);
                }
            }
            // A file that exists but is unknown to the media database ends with id ≤ 0 and returns
            // null. parseIntentData then takes its import route instead of the play route.
            if (fileId <= 0 || TextUtils.isEmpty(filePath)) {
                Logger.logError(TAG, "getSupportAudioPath fileId = " + fileId + "  filePath=" + filePath);
                return null;
            }
            return filePath;
        } catch (Exception e) {
            Logger.logError(TAG, "parseIntentData checkSupportAudio error = "+ uri);
            return null;
        }
    }

    /**
     * Needs a non-null activity and a non-empty "PagesConstantFragmentTag". The whole Bundle is
     * passed to FragmentJumpHelper, and true means it was handed off, not that a page was shown.
     */
    public static boolean jumpToPage(FragmentActivity activity, Bundle bundle) {
        Logger.e(TAG, "jumpPageParse bundle= " + bundle);
        if (activity == null) {
            return false;
        } else if (bundle != null) {
            String tag = bundle.getString(
                "PagesConstantFragmentTag", "");
            Logger.e(TAG, "jumpPageParse tag= " + tag);
            if (TextUtils.isEmpty(tag)) {
                return false;
            }
            // 解析tag跳转页面
            FragmentJumpHelper.getInstance(activity).startFragment(activity, bundle);
            return true;
        }
        return false;
    }

    /**
     * Runs on the core pool thread scheduled by getRecordFrom. It reports the start source to the
     * event tracker between the two icon initialisations.
     */
    private static void initRecordIcon(int startAppFrom) {
        SyleTiaManager.initIcon("parseIntentData");
        //录音来源
        VcodeTrackerUtil.reportStartAppFromEvent(startAppFrom);
        VNormalNtManager.initIcon("parseIntentData");
    }

    /**
     * Returns null only for a null Intent; otherwise it always returns a Bundle, even when parts
     * of parsing throw. The component and action set initial keys, audio intents may be rewritten
     * into an internal play URI, and URI query parameters or string extras fill the rest.
     * come_from handling and the target-to-tag mapping follow, and start type and record source
     * are written last.
     */
    @Nullable
    private static Bundle parseIntentData(Activity activity, Intent intent, boolean isPublicization) {
        Logger.e(TAG, "parseIntentData intent:" + intent + "  audio " + isPublicization);
        if (intent == null) {
            return null;
        }

        Uri uri = null;
        String action = null;
        String startTypeValue = "default";
        Bundle bundleParseIntent = new Bundle();
        try {
            // A share intent carries its file in EXTRA_STREAM; all other actions use the intent
            // data URI.
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else {
                uri = intent.getData();
            }
            String name = intent.getComponent().getClassName();
            action = intent.getAction();
            Logger.i(TAG, "parseIntentData uri:" + uri + "\nname:" + name);

            // Any non-empty "SyleTiaManager" extra triggers one tracker report; the value itself
            // is not read.
            if (!TextUtils.isEmpty(intent.getStringExtra("SyleTiaManager"))) {
                //埋点
                VcodeTrackerUtil.reportParams("A107|12|1|12", null);
            }

            // The legacy recorder component names and the record, pick and get-content actions go
            // to the recorder page. The notes component names go to the play page. The edit
            // component goes to the crop page.
            if ("com.android.activity.SoundRecorder".equals(name)
                || "com.vivo.activity.SoundRecorder".equals(name)
                || "com.android.bbksoundrecorder.SoundRecorder".equals(name)
                || "android.provider.MediaStore.RECORD_SOUND".equals(action)
                || "android.intent.action.PICK".equals(action)
                || "android.intent.action.GET_CONTENT".equals(action)) {
                startTypeValue = parseLegacyIntent(activity, intent, bundleParseIntent);
            } else if ("com.android.activity.RecNotesActivity".equals(name)
                || "com.vivo.activity.RecNotesActivity".equals(name)
                || "com.android.recording.notes.RecNotesActivity".equals(name)) {
                startTypeValue = parseFileManagerIntent(intent, bundleParseIntent);
            } else if ("com.android.activity.EditActivity".equals(name)) {
                String action2 = intent.getAction();
                // stopRecording is flagged only for this exact action string; other actions on the
                // edit component just open the crop page.
                if (!TextUtils.isEmpty(action2) && action2.equals("com.record.finish.eidtrecord")) {
                    bundleParseIntent.putBoolean("stopRecording", true);
                }
                bundleParseIntent.putString("target", "crop");
            }
        } catch (Exception e) {
            Logger.logError(TAG, "parseIntentData Exception  e:" + e);
        }
        String type = intent.getType();
        boolean isImportAudio = false;
        // Counts as an audio import only when the MIME type contains "audio/" and the action is
        // VIEW or SEND; other actions with audio types are ignored.
        if (type != null && type.contains("audio/") && ("android.intent.action.VIEW"
            .equals(action)
            || "android.intent.action.SEND"
            .equals(action))) {
            isImportAudio = true;
        }

        Logger.e(TAG, "parseIntentData   type:" + type + " audioType:" + isImportAudio);
        // isPublicization forces this lookup even without an audio MIME type. A resolved path
        // replaces the URI with an internal one carrying target=play, the file-manager package,
        // the encoded path and IsPlayNow. The original URI goes into "data", so the query block
        // below handles it like a file-manager play request. Example: "/sdcard/a b.m4a" becomes
        // play_file_path=/sdcard/a%20b.m4a, with "/" kept.
        if (isImportAudio || isPublicization) {
            String supportAudioPath = findSupportAudioPath(uri);
            Logger.e(TAG, "parseIntentData supportAudioPath :" + supportAudioPath);
            if (!TextUtils.isEmpty(supportAudioPath)) {
                String urlStr = "vivo://bbksoundrecorder/soundrecorder?&"
                    + "target=play&pkg=com.android.filemanager&origin=file_origin_single&play_file_path="
                    + Uri.encode(supportAudioPath, "/") + "&IsPlayNow=true&" + "data" + "=" + uri;
                uri = Uri.parse(urlStr);
            } else if (uri != null) {
                String path = uri.getPath();
                Logger.e(TAG, "path :" + path);
                if (FileFormatUtils.isFileFormatSupported(path)) {
                    LiveDataBus.getInstance().getLiveData("import_record_data").setValue(uri);
                    activity.startActivityForResult(new Intent(activity, ImportRecordActivity.class), 1003);
                } else {
                    ToastUtils.showToast(AppFeature.getInstance(),
                        AppFeature.getInstance().getString(R.string.import_unsupported_file_tips));
                }
            }
        }

        // Each query parameter is copied only when non-empty. Later writes replace earlier ones,
        // so a URI "target" overrides the "recorder" or "play" set by the component branches
        // above.
        if (uri != null) {
            String pkg = uri.getQueryParameter("pkg");
            Logger.i(TAG, "parseIntentData URI_PKG=" + pkg);
            if (!TextUtils.isEmpty(pkg)) {
                bundleParseIntent.putString("pkg", pkg);
            }

            String origin = uri.getQueryParameter("origin");
            if (!TextUtils.isEmpty(origin)) {
                bundleParseIntent.putString("origin", origin);
            }

            String target = uri.getQueryParameter("target");
            if (!TextUtils.isEmpty(target)) {
                bundleParseIntent.putString("target", target);
            }

            String data = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(data)) {
                bundleParseIntent.putString("data", data);
            }

            String postData = uri.getQueryParameter("post_data");
            if (!TextUtils.isEmpty(postData)) {
                bundleParseIntent.putString("post_data", postData);
                VcodeTrackerUtil.reportParams("A107|21|1|10", null);
            }

            String postDurationLimit = uri.getQueryParameter("durationRecordLimit");
            if (!TextUtils.isEmpty(postDurationLimit)) {
                bundleParseIntent.putString("durationRecordLimit", postDurationLimit);
            }
            String postFileSizeLimit = uri.getQueryParameter("fileSizeLimit");
            // The value must pass RoleUtils.isNumeric and Long.parseLong; a number too large for a
            // long is caught and simply not stored.
            if (!TextUtils.isEmpty(postFileSizeLimit) && RoleUtils.isNumeric(postFileSizeLimit)) {
                try {
                    bundleParseIntent.putLong("fileSizeLimit", Long.parseLong(postFileSizeLimit));
                } catch (Exception e) {
                    Logger.logError(TAG, "SoundRecorderConstant.URI_POST_FILE_SIZE_LIMIT  error parseLong="+e);
                }
            }

            String playFilePath = uri.getQueryParameter("play_file_path");
            if (!TextUtils.isEmpty(playFilePath)) {
                bundleParseIntent.putString("play_file_path", playFilePath);
            }

            String comeFrom = uri.getQueryParameter("come_from");
            // The flip report uses the target already in the Bundle, from the URI or an earlier
            // branch: 2 for recorder, 3 for crop, 1 for anything else.
            if (!TextUtils.isEmpty(comeFrom) && "flip".equals(comeFrom)) {
                bundleParseIntent.putString("come_from",
                    comeFrom);
                String targetFlip = bundleParseIntent.getString("target");
                Logger.e(TAG, "parserComeFrom flip target:" + targetFlip);
                if ("recorder".equals(targetFlip)) {//录音
                    VcodeTrackerUtil.reportFlipContinueBtn(2);
                } else if ("crop".equals(targetFlip)) {//剪辑界面
                    VcodeTrackerUtil.reportFlipContinueBtn(3);
                } else {
                    VcodeTrackerUtil.reportFlipContinueBtn(1);
                }
            }

            // Only a true value is written; false or a missing parameter never clears an IsPlayNow
            // set earlier by the file-manager or package logic.
            boolean playNow = uri.getBooleanQueryParameter("IsPlayNow", false);
            Logger.i(TAG, "parseIntentData playNow=" + playNow);
            if (playNow) {
                bundleParseIntent.putBoolean("IsPlayNow", playNow);
            }

            // A nested "data" URI is resolved into "play_file_path" and "RecListViewFileId". The
            // returned id lets parseStartTime look up a text-based start position; it stays -1
            // when there is no data.
            int fileId = -1;
            if (!TextUtils.isEmpty(uri.getQueryParameter("data"))) {
                Uri uriFromFileManager = Uri.parse(uri.getQueryParameter("data"));
                Logger.e(TAG, "parseIntentData uriFromFileManager= " + uriFromFileManager);
                if (uriFromFileManager != null && uriFromFileManager.toString().length() > 0) {
                    fileId = parseFileUri(uriFromFileManager, bundleParseIntent);
                }
            }
            //跳转时间
            parseStartTime(uri, bundleParseIntent, fileId);

            Logger.e(TAG, "getStartTypeValue 11 startTypeValue : " + startTypeValue);
            //根据pkg跳转关系
            startTypeValue = resolveStartType(pkg, startTypeValue, bundleParseIntent);

        } else {
            // Without any URI, the caller package can still come from a plain "pkg" string extra.
            String pkg1 = intent.getStringExtra("pkg");
            Logger.e(TAG, "getStartTypeValue 22 startTypeValue : " + startTypeValue);
            //根据pkg跳转关系
            startTypeValue = resolveStartType(pkg1, startTypeValue, bundleParseIntent);
        }
        //处理from
        parseComeFrom(intent, bundleParseIntent);
        //跳转页面
        resolvePageFragmentTag(bundleParseIntent);


        // Written after come_from handling and tag resolution. At this point the target has
        // already been turned into the page tag, and this value replaces any start type
        // parseLegacyIntent stored.
        bundleParseIntent.putString("startType", startTypeValue);
        bundleParseIntent.putString("openPage",
            intent.getStringExtra("openPage"));

        boolean clickNotifyJump = intent.getBooleanExtra("clickNotifyJump", false);
        // Setting target "play" here changes only the target key; the page tag derived above is
        // not recomputed.
        if (clickNotifyJump && OfflineDialogHelper.getInstance().getSelectedOption()
            == 3) {
            bundleParseIntent.putString("target", "play");
        }

        bundleParseIntent.putBoolean("clickNotifyJump", clickNotifyJump);
        Logger.i(TAG, "parseIntentData bundleParseIntent:" + bundleParseIntent +
            " startTypeValue : " + startTypeValue);
        // getRecordFrom also schedules the icon and tracker work, so each parse triggers that work
        // once.
        bundleParseIntent.putInt("record_from", getRecordFrom(startTypeValue));

        return bundleParseIntent;
    }

    /**
     * Always marks the request as play-now with target "play", even if reading the extras throws.
     * The start type becomes "fileManager" only when a file-manager URI or a "RecListViewFileId"
     * extra is present.
     */
    @NonNull
    private static String parseFileManagerIntent(Intent intent, Bundle bundleParseIntent) {
        String startTypeValue = "default";
        try {
            Uri uriFromFileManager = intent.getParcelableExtra("dataFromFileManager");
            Logger.e(TAG, "<parseForFileManagerIntent> has uriFromFileManager: " + intent.hasExtra("dataFromFileManager"));
            if (uriFromFileManager != null && uriFromFileManager.toString().length() > 0) {
                parseFileUri(uriFromFileManager, bundleParseIntent);
                startTypeValue = "fileManager";
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("RecListViewFileId")) {
                    bundleParseIntent.putInt("RecListViewFileId", bundle.getInt("RecListViewFileId"));
                    startTypeValue = "fileManager";
                }
            }
            Logger.e(TAG, "onReceive action:" + intent.getAction());
        } catch (Exception e) {
            Logger.e(TAG, " Exception  e=" + e);
        }
        bundleParseIntent.putBoolean("IsPlayNow", true);
        bundleParseIntent.putString("target", "play");
        return startTypeValue;
    }

    /**
     * Always targets the recorder page unless an exception interrupts it. Each later check
     * overrides the start type set by an earlier one, in order: floating ball, smart key, system
     * UI or keyguard, then the record, pick or share actions. Example: a floating-ball launch with
     * the GET_CONTENT action and no matching referrer ends as "shortMessageStart".
     */
    @NonNull
    private static String parseLegacyIntent(Activity activity, Intent intent, Bundle bundleParseIntent) {
        String startTypeValue = "default";
        try {
            String str = intent.getStringExtra("com.vivo.smartkey.SOUNDRECORDER_EXTRA");
            String startMode = (String) intent.getSerializableExtra("startMode");
            Logger.e(TAG, "parseOS1SoundRecorder startMode:" + startMode);
            if ("com.vivo.floatingball".equals(startMode)) {
                startTypeValue = "floatingBallStart";
                bundleParseIntent.putString("startType",
                    "floatingBallStart");
            }
            if ("start".equals(str)) {
                startTypeValue = "smartKeyStart";
                bundleParseIntent.putString("startType",
                    "smartKeyStart");
            }

            Bundle bundle = intent.getExtras();
            // MediaStore's byte limit becomes "fileSizeLimit"; a numeric "fileSizeLimit" URI
            // parameter read later replaces it.
            if (bundle != null && bundle.containsKey("android.provider.MediaStore.extra.MAX_BYTES")) {
                bundleParseIntent.putLong("fileSizeLimit", bundle.getLong("android.provider.MediaStore.extra.MAX_BYTES"));
            }

            // Overseas builds decide system-UI launches from the start mode; other builds use the
            // "isFromKeyguard" extra instead.
            if (OverseasUtils.isOverseas()) {
                if ("com.android.systemui".equals(startMode)) {
                    bundleParseIntent.putString("startType", "systemUiPlugin");
                    startTypeValue = "systemUiPlugin";
                }
            } else {
                boolean start_from_keyguard = intent.getBooleanExtra("isFromKeyguard", false);
                if (start_from_keyguard) {
                    bundleParseIntent.putString("startType", "systemUiPlugin");
                    startTypeValue = "systemUiPlugin";
                }
            }

            String action = intent.getAction();
            Logger.e(TAG, "<parseNormalIntent>,getAction =" + action);
            if ("android.provider.MediaStore.RECORD_SOUND".equals(action) || "android.intent.action.GET_CONTENT".equals(action)
                || "android.intent.action.PICK".equals(action) || "android.intent.action.SEND".equals(action)) {
                Logger.e(TAG, "<parseNormalIntent>,getType =" + intent.getType());
                String referrerStr = getReferrer(activity);
                Logger.e(TAG, "<parseNormalIntent>, referrerStr: " + referrerStr);

                // The referrer is null unless the app holds the platform signature, and a null
                // referrer counts as a short-message launch. Only a referrer containing the named
                // share package keeps the earlier start type.
                if (referrerStr == null || !referrerStr.contains(
                    "com.vivo.easyshare")) {
                    Logger.e(TAG, "<parseNormalIntent>,startType");
                    startTypeValue = "shortMessageStart";
                    bundleParseIntent.putString("startType",
                        "shortMessageStart");
                }
            }
            // 跳转录音
            bundleParseIntent.putString("target", "recorder");

        } catch (Exception e) {
            Logger.e(TAG, " Exception  e=" + e);
        }
        return startTypeValue;
    }


    /**
     * A null Intent makes parseIntentData return null, and resolveServiceState then supplies an
     * empty Bundle, so this never returns null.
     */
    public static Bundle parseIntent(Activity activity, Intent intent) {
        Bundle bundleParseIntent = parseIntentData(activity, intent, false);
        return resolveServiceState(bundleParseIntent, activity);
    }

    /**
     * Same two stages, but a true isPublicization makes parseIntentData try the audio path lookup
     * even without an audio MIME type.
     */
    public static Bundle parseIntentWithAudio(FragmentActivity activity, Intent intent, boolean isPublicization) {
        Bundle bundleParseIntent = parseIntentData(activity, intent, isPublicization);
        return resolveServiceState(bundleParseIntent, activity);
    }

    /**
     * Copies "come_from" and applies its side effects. For "incallui" it selects home with pager
     * index 2 and category 1. The finish and syletia values report notification taps, and the
     * finish value also targets home. For "normal_noti" it clears the recording notification and
     * reports the tap. Missing or failing extras leave the Bundle unchanged.
     */
    private static void parseComeFrom(Intent intent, Bundle bundleParseIntent) {
        if (intent == null) {
            return;
        }

        String comeFrom = null;
        try {
            comeFrom = intent.getStringExtra("come_from");
            Logger.e(TAG, "parserComeFrom comeFrom:" + comeFrom);
        } catch (Exception e) {
            Logger.logError(TAG, "parserComeFrom Exception  e=" + e);
        }
        if (TextUtils.isEmpty(comeFrom)) {
            return;
        }
        bundleParseIntent.putString("come_from",
            comeFrom);

        if ("incallui".equals(comeFrom)) {
            bundleParseIntent.putInt("page_viewpager_index",
                2);
            bundleParseIntent.putInt("record_category_bundle_key",
                1);
            bundleParseIntent.putString("target",
                "home");

        } else if ("IN_VCORE_NT_finish".equals(comeFrom)
            || "syletia".equals(comeFrom)) {
            if ("IN_VCORE_NT_finish".equals(comeFrom)) {
                bundleParseIntent.putInt("record_category_bundle_key",
                    1);
                bundleParseIntent.putString("target",
                    "home");
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "5");
            // The trigger-location extra defaults to 0. Location 0 reports the lock-screen scene
            // as 2, or 1 when unlocked, with type 1; location 3 reports scene and type 3. Any
            // other value sends only the button name.
            int fromType = intent.getIntExtra("superx.intent.triggerLocation", 0);
            Logger.e(TAG, "parserComeFrom fromType=" + fromType);
            if (fromType == 0) {
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    //在lock-screen界面
                    map.put("noti_scenes", "2");
                } else {
                    map.put("noti_scenes", "1");
                }
                map.put("noti_type", "1");
            } else if (fromType == 3) {
                map.put("noti_scenes", "3");
                map.put("noti_type", "3");
            }
            //埋点上传
            VcodeTrackerUtil.reportParams("A107|12|2|10", map);

        } else if ("normal_noti".equals(comeFrom)) {
            // The notification is cleared only when RecordService is bound and its binder still
            // holds a live service.
            Binder binder = ServiceController.getInstance()
                .getBinder(RecordService.class);
            Logger.e(TAG, "binder=" + binder);
            if (binder instanceof RecordServiceBinder) {
                RecordServiceBinder recordServiceBinder = (RecordServiceBinder) binder;
                if (recordServiceBinder.getService() != null) {
                    recordServiceBinder.getService().clearNotification();
                }
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "5");
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                //在lock-screen界面
                map.put("noti_scenes", "2");
            } else {
                map.put("noti_scenes", "1");
            }
            //埋点上传
            VcodeTrackerUtil.reportParams("A107|7|1|10", map);
        }
    }

    /**
     * An explicit numeric "start_time" wins and is parsed as int; values beyond int range are
     * caught and skipped. Without it, a positive file id and a "play_convert_text" value look up
     * the stored text start time. Math.toIntExact throws ArithmeticException instead of
     * truncating, and the foreground-text flag is set when the record's background value is 0.
     */
    private static void parseStartTime(Uri uri, Bundle bundleParseIntent, int fileId) {
        //跳转到播放段，然后设置起始播放时间
        String timeFromApp = uri.getQueryParameter("start_time");
        String playConvertText = uri.getQueryParameter("play_convert_text");
        if (!TextUtils.isEmpty(timeFromApp)) {
            if (RoleUtils.isNumeric(timeFromApp)) {
                Logger.e(TAG, "startTime :" + timeFromApp);
                try {
                    bundleParseIntent.putInt("start_time", Integer.parseInt(timeFromApp));
                } catch (Exception e) {
                    Logger.logError(TAG, "URI_PLAY_START_TIME error ="+e);
                }
            }
        } else if (fileId > 0 && !TextUtils.isEmpty(playConvertText)) {
            ConvertJumpBean convertJumpBean = SoundSpeechSqliteHelper.getInstance()
                .getConvertJumpBean(fileId, playConvertText, 0);
            if (convertJumpBean != null) {
                Logger.e(TAG, "getConvertTextStartTimeByMediaId  fileId:" +
                    fileId + "   playConvertText:" + playConvertText
                    + "   startTime:" + convertJumpBean.getTextStartTime());
                bundleParseIntent.putInt("start_time",
                    Math.toIntExact(convertJumpBean.getTextStartTime()));
                if (convertJumpBean.getIsBackground() == 0) {
                    bundleParseIntent.putBoolean("is_from_foreground_text", true);
                }
            }
        }
    }

    /**
     * Resolves a path and id the same way findSupportAudioPath does, but always writes
     * "RecListViewFileId", even -1. A non-positive id makes resolvePlayPageTag pick the details
     * page without checking that the file exists.
     */
    private static int parseFileUri(Uri uriFromFileManager, Bundle bundleParseIntent) {
        Logger.e(TAG, "parserUriInfo  uri :" + uriFromFileManager);
        int fileId;
        String scheme = uriFromFileManager.getScheme();
        String filePath = "";
        if ("file".equals(scheme)) {
            filePath = uriFromFileManager.getPath();
        } else {
            filePath = decodeDoubleEncodedFilePath(uriFromFileManager);
        }
        Logger.e(TAG, "parserUriInfo  scheme :" + scheme+ " filePath:" + filePath);

        if (!TextUtils.isEmpty(filePath)) {
            // getPath返回的是路径，应该先通过路径查找musicId
            fileId = MediaSqliteHelper.getInstance().getMediaIdByPath(filePath);
        } else {
            // 另外一种方式就是uri通过parseId函数 查找到musicId
            fileId = parseContentFileId(uriFromFileManager);
            if (fileId > 0) {
                filePath = MediaSqliteHelper.getInstance().getMediaPathById(fileId);
            }
        }
        Logger.e(TAG, "parserUriInfo  fileId :" + fileId + " filePath:" + filePath);

        if (!TextUtils.isEmpty(filePath)) {
            bundleParseIntent.putString("play_file_path", filePath);
        }
        bundleParseIntent.putInt("RecListViewFileId", fileId);
        return fileId;
    }

    /**
     * Unknown or missing targets store a null tag, replacing any earlier value. For "play" the tag
     * may also be null when the file id no longer exists, and jumpToPage then does nothing.
     */
    private static void resolvePageFragmentTag(Bundle bundle) {
        // 跳转界面
        String target = bundle.getString("target", null);
        String targetFragmentTag = null;
        if ("recorder".equals(target)) {
            targetFragmentTag = "SoundRecorderFragment";
        } else if ("play".equals(target)) {
            targetFragmentTag = resolvePlayPageTag(bundle);
        } else if ("crop".equals(target)) {
            targetFragmentTag = "RecorderCropFragment";
        } else if ("home".equals(target)) {
            targetFragmentTag = "RecListMainFragment";
        } else if ("textEditor".equals(target)) {
            targetFragmentTag = "TextEditorFragment";
        }
        bundle.putString("PagesConstantFragmentTag", targetFragmentTag);
    }

    /**
     * Starts a new PlaybackManager initialisation with a callback that only logs. Nothing waits
     * for onInitSuccess, so the rebinding is visible only on later calls.
     */
    private static void rebindPlaybackService() {
        Logger.e(TAG, "rebindPlaybackService");
        PlaybackManager.getInstance().init(AppFeature.getInstance(),
            new InitCallback() {
                @Override
                public void onStateChanged(int playerRunState) {
                    Logger.e(TAG, "rebindPlaybackService onPlayerStateChanged curState=" +
                        playerRunState);
                }

                @Override
                public void onProgress(int curPos) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Logger.e(TAG, "rebindPlaybackService onError code=" + errorCode +
                        ", message=" + errorMsg);
                }

                @Override
                public void onInitSuccess() {
                    Logger.e(TAG, "rebindPlaybackService onInitSuccess");
                }
            });
    }

    /**
     * The referrer is read only when this package's signature matches the platform's ("android"),
     * by reflecting on Activity's hidden mReferrer field. A signature mismatch, a null activity or
     * any reflection failure gives null.
     */
    private static String getReferrer(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            if (activity.getPackageManager().checkSignatures("android", activity.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
                //验证是系统应用
                Class<?> als = Class.forName("android.app.Activity");
                Field field = als.getDeclaredField("mReferrer");
                field.setAccessible(true);
                return (String)field.get(activity);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<reflectGetReferrer>,Exception: " + e.toString());
        }
        return null;
    }

    /**
     * 获取录音来源
     */
    private static int getRecordFrom(String startTypeValue) {
        // Unlisted start types such as "fileManager" or "openSearch" keep the base value 8.
        // Example: "actionButton" gives 11, and "default" gives 1.
        int recordForm = 8;
        switch (startTypeValue) {
            case "smartKeyStart":
                recordForm = 5;
                break;

            case "floatingBallStart":
                recordForm = 4;
                break;

            case "shortMessageStart":
                recordForm = 6;
                break;

            case "default":
                recordForm = 1;
                break;

            case "actionButton":
                recordForm = 11;
                break;

            case "systemUiPlugin":
                recordForm = 10;
                break;

            case "controlCenter":
                recordForm = 9;
                break;

            default:
                break;
        }

        int finalValue = recordForm;
        // The lambda needs an effectively final copy because recordForm is reassigned in the
        // switch; the icon work runs on the core pool thread, so the value is returned right away.
        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> initRecordIcon(finalValue));
        return recordForm;
    }
}
