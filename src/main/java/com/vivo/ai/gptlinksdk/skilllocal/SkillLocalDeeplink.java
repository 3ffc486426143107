/*
 * Starts an activity for a deep link, either from a ready Intent under "_intent" or from a URI
 * built from basePath and the other params. The intent passes checkIntentTarget, gains
 * FLAG_ACTIVITY_NEW_TASK and is launched by onExecute; any failure is caught and becomes retCode
 * 1. When a callback is given, it receives the result bundle, tagged resultTypeDeepLink and
 * carrying the pass-through fields.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.LogUtils;

/**
 * 本地deeplink
 */
public class SkillLocalDeeplink implements SkillLocalExecute {
    public static final String FUNCID = "_SkillLocalDeeplink";
    private static final String TAG = "SkillLocalDeeplink";
    private static final String KEY_BASEPATH = "basePath";

    @Override
    public void execute(Context context, Bundle params, IGptLinkCallback callback) {
        Bundle result = new Bundle();
        result.putString("resultType",
                "resultTypeDeepLink");
        // uri stays null on the _intent path, so the log text shows null there.
        Uri uri = null;
        try {
            Intent intent;
            if (params.containsKey("_intent")) {
                intent = params.getParcelable("_intent");
            } else {
                String basePath = params.getString(KEY_BASEPATH);
                StringBuilder param = new StringBuilder();
                String[] keys = params.keySet().toArray(new String[0]);
                for (int i = 0, j = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (KEY_BASEPATH.equals(key)
                            || "retCode".equals(key)
                            || "resultType".equals(key)) {
                        continue;
                    }
                    if (j > 0) {
                        param.append("&");
                    }
                    j++;
                    param.append(key).append("=").append(params.get(key).toString());
                }
                uri = Uri.parse((basePath + "?" + param.toString()));
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            checkIntentTarget(context, intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onExecute(context, params, callback, intent);
            result.putInt("retCode", 0);
            result.putString("log",
                    "start deeplink " + uri + " success");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            result.putInt("retCode", 1);
            result.putString("log",
                    "start deeplink " + uri + " failed");
        }
        if (callback != null) {
            try {
                SkillLocalExecute.putPassThroughIfExist(result, params);
                // A failure inside the callback is rethrown to the caller as a RuntimeException.
                callback.onResult(null, true, result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void onExecute(Context context, Bundle params, IGptLinkCallback callback, Intent intent) {
        context.startActivity(intent);
    }

    private static void checkIntentTarget(Context context, Intent intent) {
        // Clears all four URI-grant flags, then refuses a resolved target that is a non-exported
        // activity of this app's own package. Activities of other packages are not checked here.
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
