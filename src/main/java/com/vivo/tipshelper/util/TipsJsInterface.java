/*
 * Bridges a help web page to its hosting activity. The page calls the JavaScript-annotated methods
 * to read request parameters as JSON, check whether an in-app jump link points at a usable target,
 * report statistics events, drive loading and error states, and open a feedback dialog. The
 * activity is held weakly, so each method re-reads it on use, and several skip their work once it
 * has been collected. Calls that touch the UI are posted with runOnUiThread because bridge calls
 * arrive off the main thread. The title and go-back flag set by the page stay in fields that
 * native code reads through plain getters, and the feedback dialog and its submit task are also
 * kept between calls.
 */
package com.vivo.tipshelper.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torviria.core.utils.VBlurUtils;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.ui.FeedbackDialog;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.StatReporter;

public class TipsJsInterface {
    private static final String TAG = "TipsJsInterface";
    /**
     * Weak so the bridge does not keep a finished activity alive; it can be cleared at any moment,
     * hence the fresh get() in every method.
     */
    private final WeakReference<Activity> mRef;
    /**
     * Entry id sent to the page and added to every report as control_id; it is -1 from the
     * one-argument constructor, and feedback extras are only attached when it is above zero.
     */
    private int mJumpId;
    private String mTitleName;
    /**
     * Read only by getReqParams, which sends it inverted as the filter value.
     */
    private boolean needFilter = false;
    /**
     * Set by the page through needGoBack() and never cleared here; the host reads it via
     * isNeedGoBack().
     */
    private boolean needGoBack = false;

    /**
     * Created lazily by showFeedbackDialog and set to null on dismiss or submit, so the next
     * request builds a fresh dialog whose listeners are bound to that request's arguments.
     */
    private FeedbackDialog mFeedbackDialog;
    /**
     * Last submit task; one still running is cancelled before a new one starts.
     */
    private FeedbackCommitTask mTask;

    /**
     * Uses -1 as the entry id and leaves needFilter false.
     */
    public TipsJsInterface(final Activity activity) {
        mRef = new WeakReference<>(activity);
        mJumpId = -1;
    }

    public TipsJsInterface(final Activity activity, final int jumpId, final boolean needFilter) {
        mRef = new WeakReference<>(activity);
        this.mJumpId = jumpId;
        this.needFilter = needFilter;
    }

    /**
     * Callers check instanceof TipsJumperActivity before posting this, so the cast holds.
     */
    private static void notifyDetailLoadFail(final Activity activity, final String msg) {
        ((TipsJumperActivity) activity).onDetailPageLoadFail(msg);
    }

    /**
     * Finishes the host activity if it still exists; otherwise does nothing.
     */
    @JavascriptInterface
    public void exit() {
        SLog.i(TAG, "exit...");
        final Activity activity = mRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns a JSON object with id, show_pkg, show_pkg_name and versionCode, or an empty string
     * if building the JSON throws; the two package fields are added only while the activity is
     * alive.
     */
    @JavascriptInterface
    public String getHelpGuideParams() {
        SLog.v(TAG, "getHelpGuideParams...");
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mJumpId));
        String curPackage;
        Activity activity = mRef.get();
        PackageInfo packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo(activity);
        curPackage = packageInfo.packageName;
        if (activity != null) {
            params.put("show_pkg", curPackage);
            params.put("show_pkg_name", LibUtil.getAppLabel(activity, curPackage));
        }
        params.put("versionCode", String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo(activity).versionCode));
        try {
            JSONObject jsonObject = new JSONObject(params);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the full request body for the page as JSON: system parameters from SystemInfoUtil
     * plus app and meta info, entry id, package name, label, version, filter and a fixed type of
     * "2". It returns an empty string when the activity is gone or any step throws, and the error
     * is logged.
     */
    @JavascriptInterface
    public String getReqParams() {
        SLog.d(TAG, "getReqParams...");
        final Activity activity = mRef.get();
        if (activity == null) {
            return "";
        }
        try {
            AppInfoUtils.loadAppPackages();
            Map<String, String> params = SystemInfoUtil.getParams(activity);
            params.put("appInfo", AppInfoUtils.buildAppInfo(activity));
            params.put("metaDataInfo", AppInfoUtils.buildMetaInfo(activity));
            params.put("entryId", String.valueOf(mJumpId));
            params.put("appPackageName", TipsHelperSdk.getInstance().getCurPackageInfo(activity).packageName);
            params.put("appName", LibUtil.getAppLabel(activity, TipsHelperSdk.getInstance().getCurPackageInfo().packageName));
            params.put("versionCode", String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo(activity).versionCode));
            // Example: needFilter true sends "0", false sends "1".
            params.put("filter", needFilter ? "0" : "1");
            params.put("type", "2");

            SLog.d(TAG, "getReqParams = " + params.toString());
            JSONObject jsonObject = new JSONObject(params);
            return jsonObject.toString();
        } catch (Exception e) {
            SLog.d(TAG, "getReqParams:", e);
        }
        return "";
    }

    /**
     * 告诉H5,当前系统是否支持模糊
     */
    @JavascriptInterface
    public String getSpaceSystemSupportVersion() {
        // The page gets "1" or "0" as a string rather than a boolean.
        final Activity activity = mRef.get();
        return VBlurUtils.isSystemSupportBlur(activity) ? "1" : "0";
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        SLog.i(TAG, "getStatusBarHeight...");
        final Activity activity = mRef.get();
        // Converts the pixel height to dp so the page can lay out in its own units.
        return SystemInfoUtil.px2dp(activity, SystemInfoUtil.getStatusBarHeight(activity));
    }

    /**
     * Plain getter, not exposed to the page; returns the last name the page passed to titleBar, or
     * null if it never called it.
     */
    public String getTitleName() {
        return mTitleName;
    }

    /**
     * Plain getter for the host; true once the page has called needGoBack.
     */
    public boolean isNeedGoBack() {
        return needGoBack;
    }

    /**
     * Decides whether an openapp link from the page points at a usable target. Empty or
     * non-openapp input gives false; otherwise the query parameters are copied into an IntentInfo
     * and ExperienceUtils judges it by jumpType. Any exception while parsing also gives false.
     */
    @JavascriptInterface
    public boolean isShowExperience(String content) {
        SLog.d(TAG, "url:" + content);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            if (!content.startsWith("openapp")) {
                return false;
            }

            final Uri uri = Uri.parse(content);
            final String action = uri.getQueryParameter("intentAction");
            final String category = uri.getQueryParameter("intentCategory");
            final String pkg = uri.getQueryParameter("jumpPackage");
            final String cls = uri.getQueryParameter("jumpPage");
            final String type = uri.getQueryParameter("jumpType");
            String extra = uri.getQueryParameter("intentExtra");
            final String permission = uri.getQueryParameter("jumpPermission");
            // The intentExtra value may itself contain & or =, which Uri parsing cuts off. When
            // the parsed value is empty or ends with the key, or the query does not end with
            // "end", the raw link is split on & and the first segment starting with "intentExtra="
            // supplies what follows its 12-character key.
            if ((extra == null || extra.equals("") || extra.endsWith("intentExtra=")) || (uri.getQuery() != null && !uri.getQuery().endsWith("end"))) {
                String[] api_url = uri.toString().split("&");
                if (api_url.length > 0) {
                    for (int i = 0; i < api_url.length; i++) {
                        if (api_url[i] != null && api_url[i].startsWith("intentExtra=") && api_url[i].length() > 12) {
                            extra = api_url[i].substring(12, api_url[i].length());
                            break;
                        }
                    }
                }
            }
            String[] api_url1 = uri.toString().split("intentExtra=");
            String extra1 = "";
            if (api_url1.length > 1) {
                extra1 = api_url1[1];
            }
            // extra is still null when the parameter is missing and no "intentExtra=" segment
            // exists; it then takes extra1, which is "".
            if (extra == null || extra1.length() > extra.length()) {
                extra = extra1;
            }
            final IntentInfo intentInfo = new IntentInfo();
            intentInfo.setAvailable(true);
            intentInfo.setAction(action);
            intentInfo.setCategory(category);
            intentInfo.setPackageName(pkg);
            intentInfo.setComponentName(cls);
            intentInfo.setIntentUri(extra);
            intentInfo.setPermission(permission);
            SLog.d(TAG, "action:" + action + ", category:" + category + ", pkg:" + pkg + ", cls:" + cls + ", type:" + type + ", extra:" + extra + ", permission:" + permission);
            return ExperienceUtils.isAvailableByType(mRef.get(), intentInfo, type, false);
        } catch (Exception e) {
        }
        return false;
    }

    @JavascriptInterface
    public void needGoBack() {
        needGoBack = true;
    }

    /**
     * Posts the host's error handler to the UI thread; ignored when the host is gone or is not a
     * TipsJumperActivity.
     */
    @JavascriptInterface
    public void onDetailPageLoadError() {
        SLog.i(TAG, "onDetailPageLoadError...");
        final Activity activity = mRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onDetailPageLoadError);
        }
    }

    /**
     * Same as onDetailPageLoadError, but forwards the page's message through notifyDetailLoadFail.
     */
    @JavascriptInterface
    public void onDetailPageLoadFail(final String msg) {
        SLog.i(TAG, "onDetailPageLoadFail...");
        final Activity activity = mRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(() -> notifyDetailLoadFail(activity, msg));
        }
    }

    /**
     * Only the exact string "false" counts as success and triggers onLoadSuccess; any other value,
     * null included, does nothing.
     */
    @JavascriptInterface
    public void onLoadComplete(String isError) {
        SLog.i(TAG, "onLoadComplete...");
        final Activity activity = mRef.get();
        if (activity instanceof TipsJumperActivity && TextUtils.equals(isError, "false")) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onLoadSuccess);
        }
    }

    /**
     * Parses the page's JSON event into a map and adds control_id. While the activity lives it
     * also adds show_pkg and show_pkg_name, then reports the event under a fixed event id. The
     * three report methods below follow the same steps and differ only in that id and the log
     * level.
     */
    @JavascriptInterface
    public void reportClickData(final String eventJson) {
        SLog.d(TAG, "params = " + eventJson);
        try {
            Gson gson = new Gson();
            // Gson returns null for empty input, so the put below then throws and the catch drops
            // the event with a log line.
            Map<String, String> params = gson.fromJson(eventJson, HashMap.class);
            params.put("control_id", String.valueOf(mJumpId));
            final Activity activity = mRef.get();
            if (activity != null) {
                String curPackage;
                PackageInfo packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo(activity);
                curPackage = packageInfo.packageName;
                params.put("show_pkg", curPackage);
                params.put("show_pkg_name", LibUtil.getAppLabel(activity, curPackage));
            }
            // Still reports when the activity is gone, with a null context and no package fields.
            StatReporter.getInstance().reportEvent(activity, "46|38|1|10", 1, params);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    /**
     * 上报设计点位数据
     */
    @JavascriptInterface
    public void reportExporsureData(final String eventJson) {
        SLog.d(TAG, "params = " + eventJson);
        try {
            Gson gson = new Gson();
            Map<String, String> params = gson.fromJson(eventJson, HashMap.class);
            params.put("control_id", String.valueOf(mJumpId));
            final Activity activity = mRef.get();
            if (activity != null) {
                String curPackage;
                PackageInfo packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo(activity);
                curPackage = packageInfo.packageName;
                params.put("show_pkg", curPackage);
                params.put("show_pkg_name", LibUtil.getAppLabel(activity, curPackage));
            }
            StatReporter.getInstance().reportEvent(activity, "46|38|1|7", 1, params);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    /***
     * 上报H5点击数据
     */
    @JavascriptInterface
    public void reportH5CardClick(final String eventJson) {
        SLog.v(TAG, "params = " + eventJson);
        try {
            Gson gson = new Gson();
            Map<String, String> params = gson.fromJson(eventJson, HashMap.class);
            params.put("control_id", String.valueOf(mJumpId));
            final Activity activity = mRef.get();
            if (activity != null) {
                String curPackage;
                PackageInfo packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo(activity);
                curPackage = packageInfo.packageName;
                params.put("show_pkg", curPackage);
                params.put("show_pkg_name", LibUtil.getAppLabel(activity, curPackage));
            }
            StatReporter.getInstance().reportEvent(activity, "46|39|1|10", 1, params);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    /**
     * 上报H5曝光数据
     */
    @JavascriptInterface
    public void reportH5CardExposure(final String eventJson) {
        SLog.v(TAG, "params = " + eventJson);
        try {
            Gson gson = new Gson();
            Map<String, String> params = gson.fromJson(eventJson, HashMap.class);
            params.put("control_id", String.valueOf(mJumpId));
            final Activity activity = mRef.get();
            if (activity != null) {
                String curPackage;
                PackageInfo packageInfo = TipsHelperSdk.getInstance().getCurPackageInfo(activity);
                curPackage = packageInfo.packageName;
                params.put("show_pkg", curPackage);
                params.put("show_pkg_name", LibUtil.getAppLabel(activity, curPackage));
            }
            StatReporter.getInstance().reportEvent(activity, "46|39|1|7", 1, params);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    /**
     * Posts the host's loading state to the UI thread when the host is a TipsJumperActivity.
     */
    @JavascriptInterface
    public void showLoading() {
        SLog.i(TAG, "showLoading...");
        final Activity activity = mRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onLoading);
        }
    }

    /**
     * Opens the feedback dialog on the UI thread; packageName travels on as the extras argument
     * and ends up in the submit task.
     */
    @JavascriptInterface
    public void startFaqActivity(final String contentId, final String contentType, final String title, String packageName, boolean showExperienceButton) {
        SLog.d(TAG, "title = " + title + " , packageName = " + packageName + " , showExperienceButton = " + showExperienceButton);
        if (mRef.get() == null) {
            return;
        }

        final Context context = mRef.get();
        final Activity activity = (Activity) context;
        activity.runOnUiThread(() -> showFeedbackDialog(context, contentType, contentId, packageName, activity, title, showExperienceButton));
    }

    /**
     * Builds the dialog once and wires its commit, cancel, online-service and dismiss listeners to
     * this call's arguments; later calls reuse those bindings while the dialog exists. An exposure
     * event is reported only when the dialog goes from hidden to shown, while the extra-type
     * section is toggled on every call.
     */
    private void showFeedbackDialog(Context context, final String contentType, final String contentId, final String extras, final Activity activity, final String title, boolean showExperienceButton) {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new FeedbackDialog(context);
            mFeedbackDialog.setCommitListener(v -> {
                submitFeedback(context, contentType, contentId, extras, activity, title, v);
            });
            mFeedbackDialog.setCancelListener(v -> {
                reportDialogFeedback(title, contentId, contentType, context, v);
            });

            mFeedbackDialog.setOnlineServiceListener(v -> {
                reportDialogSkip(title, contentId, contentType, context, v);
            });

            mFeedbackDialog.setDismissListener(dialog -> {
                onDialogDismiss(dialog);
            });
        }

        if (!mFeedbackDialog.isShowing()) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("title", title);
            eventParams.put("id", contentId);
            // Content type "4" is reported as "5", and every other type, null included, passes
            // through; the three click reports repeat this mapping.
            if (TextUtils.equals(contentType, "4")) {
                eventParams.put("type", "5");
            } else {
                eventParams.put("type", contentType);
            }
            eventParams.put("source", "sdk");
            StatReporter.getInstance().reportEvent(context, "46|35|1|7", 1, eventParams);
            mFeedbackDialog.show();
        }

        if (showExperienceButton) {
            mFeedbackDialog.showExtraType();
        } else {
            mFeedbackDialog.hideExtraType();
        }
    }

    /**
     * Dropping the reference here lets the next startFaqActivity create a new dialog.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        mFeedbackDialog = null;
    }

    /**
     * Cancel-button click report, marked with button_name 3.
     */
    private static void reportDialogFeedback(String title, String contentId, String contentType, Context context, View v) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("title", title);
        eventParams.put("id", contentId);
        if (TextUtils.equals(contentType, "4")) {
            eventParams.put("type", "5");
        } else {
            eventParams.put("type", contentType);
        }
        eventParams.put("source", "sdk");
        eventParams.put("button_name", String.valueOf(3));
        StatReporter.getInstance().reportEvent(context, "46|35|2|10", 1, eventParams);
    }

    /**
     * Commit handler: cancels a running task and starts a new one on the thread pool with the
     * dialog's text and selected types. It then forgets the dialog, shows a toast and reports the
     * click with button_name 2.
     */
    private void submitFeedback(Context context, final String contentType, final String contentId, final String extras, final Activity activity, final String title, View v) {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        // Reads the dialog's input before the field is cleared below; a null extras is sent as an
        // empty string.
        mTask = new FeedbackCommitTask(context, contentType, contentId, mFeedbackDialog.getInputText(), mFeedbackDialog.getSelectedTypes().toString(), extras == null ? "" : extras);
        //  传递help_guide 的控件ID以及packagename 以及 相应的versioncode
        if (mJumpId > 0) {
            // Skipped for the default id of -1 and for 0.
            mTask.setExtraInfo(String.valueOf(mJumpId), TipsHelperSdk.getInstance().getCurPackageInfo(mRef.get()).packageName, String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo(activity).versionCode));
        }
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Cleared right after use, so the next feedback request creates a new dialog.
        mFeedbackDialog = null;
        Toast.makeText(context, context.getResources().getString(R.string.tips_sdk_feedback_commit_toast), Toast.LENGTH_LONG).show();

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("title", title);
        eventParams.put("id", contentId);
        if (TextUtils.equals(contentType, "4")) {
            eventParams.put("type", "5");
        } else {
            eventParams.put("type", contentType);
        }
        eventParams.put("source", "sdk");
        eventParams.put("button_name", String.valueOf(2));
        StatReporter.getInstance().reportEvent(context, "46|35|2|10", 1, eventParams);
    }

    /**
     * Online-service click report with button_name 1, after which a browser page is opened through
     * the browser utility.
     */
    private static void reportDialogSkip(String title, String contentId, String contentType, Context context, View v) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("title", title);
        eventParams.put("id", contentId);
        if (TextUtils.equals(contentType, "4")) {
            eventParams.put("type", "5");
        } else {
            eventParams.put("type", contentType);
        }
        eventParams.put("source", "sdk");
        eventParams.put("button_name", String.valueOf(1));
        StatReporter.getInstance().reportEvent(context, "46|35|2|10", 1, eventParams);
        VivoBrowserUtils.openVivoBrowserPage(context);
    }

    /**
     * Stores the page's title for getTitleName; null or empty values are stored as given.
     */
    @JavascriptInterface
    public void titleBar(String name) {
        mTitleName = name;
        SLog.d(TAG, "mTitleName：" + mTitleName);
    }
}
