/*
 * Posts a user feedback report off the main thread: the constructor captures content ids, question
 * texts and the target package, setExtraInfo optionally adds three more fields, and doInBackground
 * builds the request body and posts it. The Context is held weakly, so if it is collected before
 * the task runs nothing is sent. The server result is only logged.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.CallResult;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FeedbackCommitTask extends AsyncTask<Void, Void, Void> {
    private final String contentId;
    private final String contentType;
    /**
     * A weak reference lets the Context be freed while the task waits or runs.
     */
    private final WeakReference<Context> contextRef;
    private String entryId;
    private final String question;
    private final String questionInput;
    private String sdkPackageName;
    private final String appPackageName;
    private String versionCode;

    /**
     * Returns the installed app's label, or "" when the package is not found or has no label.
     */
    private static String getAppName(Context context, String pkgName) {
        SLog.i("FeedbackCommitTask", "get app name:" + pkgName);
        PackageManager pManager = context.getPackageManager();
        String appName = "";
        try {
            CharSequence cs = pManager.getApplicationLabel(pManager.getApplicationInfo(pkgName, 0));
            if (cs != null) {
                appName = cs.toString();
            }
        } catch (Exception e) {
            SLog.e("FeedbackCommitTask", e);
        }
        return appName;
    }

    /**
     * Returns the package's versionCode as a decimal string, or "" when the lookup fails, for
     * example for an uninstalled package.
     */
    private static String getAppVersion(Context context, String pkgName) {
        SLog.i("FeedbackCommitTask", "get version:" + pkgName);
        String appVersion = "";
        PackageManager pManager = context.getPackageManager();
        try {
            appVersion = String.valueOf(pManager.getPackageInfo(pkgName, 0).versionCode);
            return appVersion;
        } catch (Exception e) {
            SLog.e("FeedbackCommitTask", e);
            return appVersion;
        }
    }

    /**
     * question is stored as questionInput and showQuestion as question; null texts and package
     * become "" so the body always has these keys as strings.
     */
    public FeedbackCommitTask(Context context, String contentType, String contentId, String question, String showQuestion, String pkgName) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.questionInput = question == null ? "" : question;
        this.question = showQuestion == null ? "" : showQuestion;
        this.appPackageName = pkgName == null ? "" : pkgName;
        this.contextRef = new WeakReference<>(context);
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void... params) {
        if (this.contextRef == null || this.contextRef.get() == null) {
            return null;
        }
        Context context = this.contextRef.get();
        Map<String, String> bodyMap = SystemInfoUtil.getParams(context);
        bodyMap.put("appInfo", AppInfoUtils.buildAppInfo(context));
        bodyMap.put("skillId", "1");
        bodyMap.put("metaDataInfo", AppInfoUtils.buildMetaInfo(context));
        bodyMap.put("questionInput", this.questionInput);
        bodyMap.put("question", this.question);
        bodyMap.put("contentId", this.contentId);
        bodyMap.put("contentType", this.contentType);
        bodyMap.put("appVer", getAppVersion(context, this.appPackageName));
        bodyMap.put("appPackageName", this.appPackageName);
        // The three extra fields are added only when non-empty, so setExtraInfo takes effect only
        // if it is called before doInBackground runs.
        if (!TextUtils.isEmpty(this.entryId)) {
            bodyMap.put("entryId", this.entryId);
        }
        if (!TextUtils.isEmpty(this.sdkPackageName)) {
            bodyMap.put("sdkPackageName", this.sdkPackageName);
        }
        if (!TextUtils.isEmpty(this.versionCode)) {
            bodyMap.put("versionCode", this.versionCode);
        }
        bodyMap.put("scope", LibUtil.getBaseUrl() == "aHR0cHM6Ly90aXBzLnZpdm8uY29tLmNu" ? "0" : "1");
        String url = LibUtil.getBaseUrl() + "/content/feedback";
        // Tablets post to the "/pad" variant of the same feedback path on the same base URL.
        if (SystemInfoUtil.isTablet()) {
            url = LibUtil.getBaseUrl() + "/pad/content/feedback";
        }
        CallResult<Object> result = NetDataTransfer.postAndParse(bodyMap, "FeedbackCommitTask", url, Object.class);
        // Logs only whether any result object came back, not its content.
        SLog.v("FeedbackCommitTask", "feedback_commit:" + (result != null));
        return null;
    }

    public void setExtraInfo(String entryId, String sdkPackageName, String versionCode) {
        this.entryId = entryId;
        this.sdkPackageName = sdkPackageName;
        this.versionCode = versionCode;
    }
}
