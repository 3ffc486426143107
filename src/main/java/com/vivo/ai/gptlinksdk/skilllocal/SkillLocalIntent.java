/*
 * Starts an activity from either a ready Intent under "_intent" or one built from the action,
 * componentName and baseURI params. When the component string does not parse, the built intent is
 * replaced by the launch intent of the package named in uriParams. The intent then passes
 * checkIntentTarget, gains FLAG_ACTIVITY_NEW_TASK and is started by onExecute; every failure
 * becomes retCode 1. When a callback is given, it receives the result, tagged resultTypeIntent
 * with the pass-through fields copied.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.LogUtils;

public class SkillLocalIntent implements SkillLocalExecute {
    public static final String FUNCID = "_SkillLocalIntent";
    private static final String TAG = "SkillLocalIntent";
    private static final String KEY_ACTION = "action";
    private static final String KEY_PKGNAME = "pkgName";
    private static final String KEY_COMPONENTNAME = "componentName";
    private static final String KEY_BASEURI = "baseURI";
    private static final String KEY_URIPARAMS = "uriParams";

    @Override
    public void execute(Context context, Bundle params, IGptLinkCallback callback) {
        Bundle result = new Bundle();
        result.putString("resultType",
                "resultTypeIntent");
        Intent intent = null;
        try {
            if (params.containsKey("_intent")) {
                intent = params.getParcelable("_intent");
            } else {
                intent = new Intent();
                String paramAction = params.getString(KEY_ACTION);
                if (!TextUtils.isEmpty(paramAction)) {
                    intent.setAction(paramAction);
                }
                Bundle uriParams = params.getBundle(KEY_URIPARAMS);
                String paramsComponentName = params.getString(KEY_COMPONENTNAME);
                // An unparsable componentName leaves the intent without a component; the launch
                // intent of the package is used instead.
                if (!TextUtils.isEmpty(paramsComponentName)) {
                    ComponentName componentName = null;
                    try {
                        // A string such as "pkg/.Main" becomes a component; a string without "/"
                        // yields null, which leads to the fallback below.
                        componentName = ComponentName.unflattenFromString(paramsComponentName);
                        intent.setComponent(componentName);
                    } catch (Exception e) {
                    }
                    if (componentName == null) {
                        // Replacing the intent drops the action set above. A missing uriParams
                        // bundle, or a package with no launch intent, throws here and ends in
                        // retCode 1.
                        String pkgName = uriParams.getString(KEY_PKGNAME);
                        Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                        startIntent.setPackage(pkgName);
                        intent = startIntent;
                    }
                }
                String uriBasePath = params.getString(KEY_BASEURI);
                // An empty value or a bare "/" leaves the intent without data.
                if (!TextUtils.isEmpty(uriBasePath) && !"/".equals(uriBasePath)) {
                    Uri uri = Uri.parse(uriBasePath);
                    intent.setData(uri);
                }
            }
            checkIntentTarget(context, intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onExecute(context, params, callback, intent);
            result.putInt("retCode", 0);
            result.putString("log",
                    "start intent " + intent + " success");
        } catch (Exception e) {
            LogUtils.e(TAG, "start intent failed: ", e);
            result.putInt("retCode", 1);
            // The log carries the intent's string form, or null when no intent was obtained.
            result.putString("log",
                    "start intent " + intent + " failed");
        }
        if (callback != null) {
            try {
                SkillLocalExecute.putPassThroughIfExist(result, params);
                // A failure inside the callback is rethrown as a RuntimeException.
                callback.onResult(null, true, result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * This is the launch step; a subclass can override it to start the intent differently.
     */
    public void onExecute(Context context, Bundle params, IGptLinkCallback callback, Intent intent) {
        context.startActivity(intent);
    }

    private static void checkIntentTarget(Context context, Intent intent) {
        // Strips the URI-grant flags before resolving. Throws SecurityException when the resolved
        // activity belongs to this app and is not exported, and the catch in execute turns that
        // into retCode 1.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName)
                && !info.activityInfo.exported) {
            throw new SecurityException("Target activity is not exported");
        }
    }

}
