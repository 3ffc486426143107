/*
 * Turns a JSON jump description into an IntentInfo and then either checks whether its target
 * exists or launches it as an activity, broadcast, service or launcher card, chosen by the
 * "jumpType" value. Most launch and check methods try candidate intents in a fixed order: first
 * one parsed from the "intentExtra" intent URI, then one built from action, category and package,
 * and for activities and services one built from package and component class name. jumpFromJson
 * and jumpFromJsonAvailable are the JSON entry points; they parse and then dispatch through
 * jumpByType or isAvailableByType on the same type string. The class keeps no state, and its
 * methods report failure by returning false, usually after logging.
 */
package com.vivo.tipshelper.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.common.SLog;

import java.net.URISyntaxException;

import org.json.JSONObject;

public final class ExperienceUtils {

    /**
     * Missing keys fall back to optString's empty string and optInt's 0, so an object without
     * "jumpType" becomes type "0" (activity) and one without "jumpApp" is marked unavailable.
     * Empty input or malformed JSON returns null instead of throwing.
     */
    private static IntentInfo parseIntentInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            IntentInfo intentInfo = new IntentInfo();
            intentInfo.setAction(jsonObject.optString("intentAction"));
            intentInfo.setCategory(jsonObject.optString("intentCategory"));
            intentInfo.setPackageName(jsonObject.optString("jumpPackage"));
            intentInfo.setComponentName(jsonObject.optString("jumpPage"));
            intentInfo.setPermission(jsonObject.optString("jumpPermission"));
            intentInfo.setIntentUri(jsonObject.optString("intentExtra"));
            // Only the number 1 enables the target; the is*Available checks below return false at
            // once for any other value.
            intentInfo.setAvailable(jsonObject.optInt("jumpApp") == 1);
            // Kept as a decimal string because both dispatchers switch on "0" to "3"; for example
            // jumpType 2 becomes "2" and routes to the service methods.
            intentInfo.setType(String.valueOf(jsonObject.optInt("jumpType")));
            return intentInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Leading and trailing whitespace is trimmed before parsing with no flags; a
     * URISyntaxException reaches the caller, which logs it and moves on to the next candidate
     * intent.
     */
    private static Intent parseIntentUri(String uriInfo) throws URISyntaxException {
        Intent intent = Intent.parseUri(uriInfo.trim(), 0);
        // Clearing the selector and the four URI-grant flags means the intent resolves by its own
        // fields and carries no URI read, write, persistable or prefix grant taken from the JSON.
        intent.setSelector(null);
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        return intent;
    }

    /**
     * Any row whose type column equals cardId counts as present. A failing query is logged and
     * reported as absent, and the cursor is closed in finally on every path.
     */
    private static boolean isHiboardCardExist(Context context, int cardId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.vivo.hiboard/cards");
        boolean isCardExist = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, "type=?", new String[]{String.valueOf(cardId)},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                isCardExist = true;
            }
        } catch (Exception e) {
            SLog.e("ExperienceUtils", "e = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SLog.v("ExperienceUtils", "isHiboardCardIsExist = " + isCardExist);
        return isCardExist;
    }

    /**
     * The URI intent is sent if it parsed and either resolves to a receiver or the package is
     * "com.vivo.Tips", which skips the resolution check; otherwise the action/package intent is
     * tried. The result is true even when neither candidate qualifies and nothing is sent; false
     * comes only from null info or an exception.
     */
    public static boolean sendBroadcastForInfo(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        String action = intentInfo.getAction();
        String packageName = intentInfo.getPackageName();
        intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        try {
            Intent intent = null;
            try {
                if (!TextUtils.isEmpty(uriInfo)) {
                    intent = parseIntentUri(uriInfo);
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
            Intent intentForAction = new Intent();
            if (!(action == null || action.equals(""))) {
                intentForAction.setAction(action);
            }
            if (!(packageName == null || packageName.equals(""))) {
                intentForAction.setPackage(packageName);
            }
            // True here means the URI intent is not usable, so control falls to the action/package
            // intent below.
            if (intent == null || !(IntentUtils.isBroadcastAvailable(context, intent) || TextUtils.equals("com.vivo.Tips", packageName))) {
                // The action intent is skipped when it has no action, or when it resolves to no
                // receiver and the package is not "com.vivo.Tips"; this path still returns true.
                if ((!IntentUtils.isBroadcastAvailable(context, intentForAction) && !TextUtils.equals("com.vivo.Tips", packageName)) || action == null || action.equals("")) {
                    return true;
                }
                intentForAction.putExtra("from", "com.vivo.Tips");
                context.sendBroadcast(intentForAction);
                SLog.v("ExperienceUtils", " intentForAction");
                return true;
            }
            intent.putExtra("from", "com.vivo.Tips");
            // A non-empty package from the JSON replaces whatever package the URI set, limiting
            // delivery to that app.
            if (!(packageName == null || packageName.equals(""))) {
                intent.setPackage(packageName);
            }
            context.sendBroadcast(intent);
            SLog.v("ExperienceUtils", "intentForExtra");
            return true;
        } catch (Exception e) {
            SLog.e("ExperienceUtils", "e = " + e.getMessage());
            return false;
        }
    }

    /**
     * Routes "0" to activities, "1" to broadcasts, "2" to services and "3" to launcher cards; any
     * other value returns false. type must not be null, since switching on a null String throws
     * NullPointerException, and the "0" and "3" branches dereference intentInfo directly.
     */
    public static boolean jumpByType(Context context, IntentInfo intentInfo, String type) {
        switch (type) {
            case "0":
                // A gallery edit jump goes to openGalleryEditUri with the info's file URI instead
                // of starting an activity.
                if (TextUtils.equals(intentInfo.getAction(), "com.vivo.Tips.EDIT") && TextUtils.equals(intentInfo.getPackageName(), "com.vivo.gallery")) {
                    return openGalleryEditUri(context, intentInfo.getFileUri());
                }
                return startActivityForInfo(context, intentInfo);
            case "1":
                return sendBroadcastForInfo(context, intentInfo);
            case "2":
                return startServiceForInfo(context, intentInfo);
            case "3":
                return jumpByCardType(context, intentInfo);
            default:
                return false;
        }
    }

    /**
     * Same routing as jumpByType but for checks, gated by non-null info and context and by
     * IntentUtils.hasPermission on the JSON's "jumpPermission". Type "3" depends only on launcher
     * support, not on the info.
     */
    public static boolean isAvailableByType(Context context, IntentInfo intentInfo, String type, boolean z) {
        if (intentInfo == null || context == null || !IntentUtils.hasPermission(context, intentInfo.getPermission())) {
            return false;
        }
        switch (type) {
            case "0":
                if (TextUtils.equals(intentInfo.getAction(), "com.vivo.Tips.EDIT") && TextUtils.equals(intentInfo.getPackageName(), "com.vivo.gallery")) {
                    return checkGalleryEditUri(context, intentInfo.getFileUri());
                }
                return isActivityAvailable(context, intentInfo);
            case "1":
                return isBroadcastAvailable(context, intentInfo);
            case "2":
                return isServiceAvailable(context, intentInfo);
            case "3":
                return IntentUtils.isLauncherSupport(context);
            default:
                return false;
        }
    }

    /**
     * Checks the target using the JSON's own jumpType; empty or unparsable JSON gives false.
     */
    public static boolean jumpFromJsonAvailable(Context context, String json) {
        IntentInfo intentInfo = parseIntentInfo(json);
        if (intentInfo != null) {
            return isAvailableByType(context, intentInfo, intentInfo.getType(), false);
        }
        return false;
    }

    private static boolean openCardDetail(Context context, int cardId) {
        String uri = "vivocard://details/" + cardId;
        try {
            Intent intent = Intent.parseUri(uri, 0);
            intent.setPackage("com.vivo.hiboard");
            intent.putExtra("come_from", "com.vivo.Tips");
            return IntentUtils.startActivitySafely(context, intent);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * The URI intent is started only if IntentUtils.isIntentAvailable accepts it; next the action
     * intent if it has an action and resolves; otherwise the component intent is started without a
     * resolution check, so the result then rests on startActivitySafely alone.
     */
    public static boolean startActivityForInfo(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        String action = intentInfo.getAction();
        String category = intentInfo.getCategory();
        String packageName = intentInfo.getPackageName();
        String componentName = intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        SystemInfoUtil.isTablet();
        try {
            Intent intent = null;
            try {
                if (!TextUtils.isEmpty(uriInfo)) {
                    intent = parseIntentUri(uriInfo);
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
            Intent intentForAction = new Intent();
            if (action != null && !action.equals("")) {
                intentForAction.setAction(action);
            }
            if (category != null && !category.equals("")) {
                intentForAction.addCategory(category);
            }
            if (packageName != null && !packageName.equals("")) {
                intentForAction.setPackage(packageName);
            }
            if (intent != null && IntentUtils.isIntentAvailable(context, intent)) {
                intent.putExtra("fromPkg", "com.vivo.Tips");
                if (!(packageName == null || packageName.equals(""))) {
                    intent.setPackage(packageName);
                }
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a
                // context that is not an Activity.
                intent.addFlags(268435456);
                SLog.v("ExperienceUtils", "startActivity with intentForExtra");
                return IntentUtils.startActivitySafely(context, intent);
            } else if (!IntentUtils.isIntentAvailable(context, intentForAction) || action == null || action.equals("")) {
                Intent intentForComponent = new Intent();
                if (!(packageName == null || packageName.equals(""))) {
                    intentForComponent.setPackage(packageName);
                }
                // The component is set only when both package and class name are non-empty; with
                // only a package the intent is matched by package alone.
                if (!(componentName == null || componentName.equals("") || packageName == null || packageName.equals(""))) {
                    intentForComponent.setComponent(new ComponentName(packageName, componentName));
                }
                intentForComponent.putExtra("fromPkg", "com.vivo.Tips");
                intentForComponent.addFlags(268435456);
                SLog.v("ExperienceUtils", "startActivity with intentForComponent");
                return IntentUtils.startActivitySafely(context, intentForComponent);
            } else {
                intentForAction.putExtra("fromPkg", "com.vivo.Tips");
                intentForAction.addFlags(268435456);
                SLog.v("ExperienceUtils", "startActivity with intentForAction");
                return IntentUtils.startActivitySafely(context, intentForAction);
            }
        } catch (Exception e2) {
            SLog.e("ExperienceUtils", "e = " + e2.getMessage());
            return false;
        }
    }

    /**
     * Parses the JSON and launches by its own jumpType; empty or unparsable JSON gives false.
     */
    public static boolean jumpFromJson(Context context, String json) {
        IntentInfo intentInfo = parseIntentInfo(json);
        if (intentInfo != null) {
            return jumpByType(context, intentInfo, intentInfo.getType());
        }
        return false;
    }

    /**
     * Same three candidates as startActivityForInfo, but only the URI and action intents are
     * checked, and the ComponentName returned by startService is ignored, so any start that throws
     * nothing counts as true. A SecurityException, for example from a service the caller may not
     * start, is logged and returns false like any other exception.
     */
    public static boolean startServiceForInfo(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        String action = intentInfo.getAction();
        String packageName = intentInfo.getPackageName();
        String componentName = intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        try {
            Intent intent = null;
            try {
                if (!TextUtils.isEmpty(uriInfo)) {
                    intent = parseIntentUri(uriInfo);
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
            Intent intentForAction = new Intent();
            if (action != null && !action.equals("")) {
                intentForAction.setAction(action);
            }
            if (packageName != null && !packageName.equals("")) {
                intentForAction.setPackage(packageName);
            }
            if (intent == null || !IntentUtils.isServiceAvailable(context, intent)) {
                // Falls back to the component intent when the action intent has no action or no
                // matching service.
                if (!IntentUtils.isServiceAvailable(context, intentForAction) || action == null || action.equals("")) {
                    Intent intentForComponent = new Intent();
                    if (!(packageName == null || packageName.equals(""))) {
                        intentForComponent.setPackage(packageName);
                    }
                    if (!(componentName == null || componentName.equals("") || packageName == null || packageName.equals(""))) {
                        intentForComponent.setComponent(new ComponentName(packageName, componentName));
                    }
                    intentForComponent.putExtra("from", "com.vivo.Tips");
                    context.startService(intentForComponent);
                    SLog.v("ExperienceUtils", "startService with intentForComponent");
                    return true;
                }
                intentForAction.putExtra("from", "com.vivo.Tips");
                context.startService(intentForAction);
                SLog.v("ExperienceUtils", "startService with intentForAction");
                return true;
            }
            intent.putExtra("from", "com.vivo.Tips");
            if (!(packageName == null || packageName.equals(""))) {
                intent.setPackage(packageName);
            }
            context.startService(intent);
            SLog.v("ExperienceUtils", "startService with intentForExtra");
            return true;
        } catch (SecurityException e) {
            SLog.e("ExperienceUtils", "e = " + e.getMessage());
            return false;
        } catch (Exception e2) {
            SLog.e("ExperienceUtils", "e = " + e2.getMessage());
            return false;
        }
    }

    /**
     * Appends "cFrom=" plus this app's package unless "cFrom" already appears anywhere in the
     * string, choosing "&" when a query exists: "a/b" becomes "a/b?cFrom=<package>" and "a/b?x=1"
     * becomes "a/b?x=1&cFrom=<package>".
     */
    public static boolean openUrl(Context context, String url) {
        if (url == null) {
            return false;
        }
        String urls = url;
        if (!urls.contains("cFrom")) {
            urls = urls + (urls.contains("?") ? "&" : "?") + "cFrom=" + context.getPackageName();
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urls));
            // An Activity context can start the viewer in its own task; any other context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            return IntentUtils.startActivitySafely(context, intent);
        } catch (Exception e) {
            SLog.e("ExperienceUtils", "e = " + e.getMessage());
            return false;
        }
    }

    /**
     * True when jumpApp is enabled and either the URI intent resolves to a receiver, or the action
     * intent has an action and resolves, or the package is "com.vivo.Tips" whatever resolves.
     */
    public static boolean isBroadcastAvailable(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        if (!intentInfo.isAvailable()) {
            return false;
        }
        String action = intentInfo.getAction();
        String packageName = intentInfo.getPackageName();
        intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        if (!(uriInfo == null || uriInfo.equals(""))) {
            try {
                Intent intent = parseIntentUri(uriInfo);
                if (intent != null && IntentUtils.isBroadcastAvailable(context, intent)) {
                    SLog.v("ExperienceUtils", "Uri is Avaliable");
                    return true;
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
        }
        Intent intentForAction = new Intent();
        if (!(action == null || action.equals(""))) {
            intentForAction.setAction(action);
        }
        if (!(packageName == null || packageName.equals(""))) {
            intentForAction.setPackage(packageName);
        }
        if (!(action == null || action.equals("")) && IntentUtils.isBroadcastAvailable(context, intentForAction)) {
            SLog.v("ExperienceUtils", "Action is Avaliable");
            return true;
        } else if (TextUtils.equals("com.vivo.Tips", packageName)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean openGalleryEditUri(Context context, String fileUri) {
        return false;
    }

    /**
     * Checks candidates in the same order as startActivityForInfo, but here the component fallback
     * must also resolve, so a true result means at least one candidate matched an activity.
     */
    public static boolean isActivityAvailable(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        if (!intentInfo.isAvailable()) {
            return false;
        }
        String action = intentInfo.getAction();
        String category = intentInfo.getCategory();
        String packageName = intentInfo.getPackageName();
        String componentName = intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        if (!(uriInfo == null || uriInfo.equals(""))) {
            try {
                Intent intent = parseIntentUri(uriInfo);
                if (intent != null && IntentUtils.isIntentAvailable(context, intent)) {
                    SLog.v("ExperienceUtils", "intentForUri is Avaliable");
                    return true;
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
        }
        Intent intentForAction = new Intent();
        if (!(action == null || action.equals(""))) {
            intentForAction.setAction(action);
        }
        if (!(category == null || category.equals(""))) {
            intentForAction.addCategory(category);
        }
        if (!(packageName == null || packageName.equals(""))) {
            intentForAction.setPackage(packageName);
        }
        // An empty action skips the action check, since an intent with only a package and category
        // would not describe the target.
        if ((action == null || action.equals("")) || !IntentUtils.isIntentAvailable(context, intentForAction)) {
            Intent intentForComponent = new Intent();
            if (!(packageName == null || packageName.equals(""))) {
                intentForComponent.setPackage(packageName);
            }
            if (!(componentName == null || componentName.equals("") || packageName == null || packageName.equals(""))) {
                intentForComponent.setComponent(new ComponentName(packageName, componentName));
            }
            if (!IntentUtils.isIntentAvailable(context, intentForComponent)) {
                return false;
            }
            SLog.v("ExperienceUtils", "intentForComponent is Avaliable");
            return true;
        }
        SLog.v("ExperienceUtils", "intentForAction is Avaliable");
        return true;
    }

    private static boolean checkGalleryEditUri(Context context, String fileUri) {
        TextUtils.isEmpty(fileUri);
        return false;
    }

    /**
     * Service version of isActivityAvailable: URI intent, then action/package intent, then
     * package/component intent, each checked with IntentUtils.isServiceAvailable.
     */
    public static boolean isServiceAvailable(Context context, IntentInfo intentInfo) {
        if (intentInfo == null) {
            return false;
        }
        if (!intentInfo.isAvailable()) {
            return false;
        }
        String action = intentInfo.getAction();
        String packageName = intentInfo.getPackageName();
        String componentName = intentInfo.getComponentName();
        String uriInfo = intentInfo.getIntentUri();
        if (!(uriInfo == null || uriInfo.equals(""))) {
            try {
                Intent intent = parseIntentUri(uriInfo);
                if (intent != null && IntentUtils.isServiceAvailable(context, intent)) {
                    SLog.v("ExperienceUtils", "intentServiceForUri is Avaliable");
                    return true;
                }
            } catch (URISyntaxException e) {
                SLog.e("ExperienceUtils", "e = " + e.getMessage());
            }
        }
        Intent intentForAction = new Intent();
        if (!(action == null || action.equals(""))) {
            intentForAction.setAction(action);
        }
        if (!(packageName == null || packageName.equals(""))) {
            intentForAction.setPackage(packageName);
        }
        if ((action == null || action.equals("")) || !IntentUtils.isServiceAvailable(context, intentForAction)) {
            Intent intentForComponent = new Intent();
            if (!(packageName == null || packageName.equals(""))) {
                intentForComponent.setPackage(packageName);
            }
            if (!(componentName == null || componentName.equals("") || packageName == null || packageName.equals(""))) {
                intentForComponent.setComponent(new ComponentName(packageName, componentName));
            }
            if (!IntentUtils.isServiceAvailable(context, intentForComponent)) {
                return false;
            }
            SLog.v("ExperienceUtils", "intentServiceForComponent is Avaliable");
            return true;
        }
        SLog.v("ExperienceUtils", "intentServiceForAction is Avaliable");
        return true;
    }

    /**
     * Needs a URI intent carrying the int extra "card_type" (-1 when absent). If hiboard already
     * holds that card the URI intent itself is broadcast; otherwise the card's details page is
     * opened. A missing or unparsable URI gives false, and intentInfo must not be null.
     */
    public static boolean jumpByCardType(Context context, IntentInfo intentInfo) {
        String uriInfo = intentInfo.getIntentUri();
        Intent intent = null;
        try {
            if (!TextUtils.isEmpty(uriInfo)) {
                intent = parseIntentUri(uriInfo);
            }
        } catch (URISyntaxException e) {
            SLog.e("ExperienceUtils", "e = " + e.getMessage());
        }
        if (intent == null) {
            return false;
        }
        // The same intent read here is the one broadcast below, so its action and extras reach the
        // receiver unchanged.
        int cardId = intent.getIntExtra("card_type", -1);
        SLog.v("ExperienceUtils", "card id = " + cardId);
        if (isHiboardCardExist(context, cardId)) {
            context.sendBroadcast(intent);
            return true;
        }
        return openCardDetail(context, cardId);
    }
}
