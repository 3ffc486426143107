/*
 * Watches notifications for text that looks like a call and records the sending package and title
 * through AudioOriginKeywords.saveVoipCallInfo. Text counts as a call when it contains any of six
 * phrases from resources; the match ignores case only in English regions. Binding or starting the
 * service with a "packageName" extra also scans that package's active notifications once. onCreate
 * registers the service as a system notification listener through reflection and sets the static
 * isStarted flag. onDestroy unregisters only while that flag is set.
 */
package com.android.bbksoundrecorder.voiprecorder.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.Method;
import java.util.Locale;

import audio.AudioOriginKeywords;

public class VoipNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "SR/VoipNotificationListenerService";

    /**
     * Static, so the state is visible without an instance; set in onCreate and cleared in
     * onDestroy.
     */
    public static boolean isStarted = false;

    private int lastState = -2;
    // Package whose active notifications are inspected
    private String currentPackageName;
    /**
     * The reflection handles are cached after the first lookup, so later register or unregister
     * calls skip getDeclaredMethod.
     */
    private Class<?> serviceClass;
    private Method registerMethod;
    private Method unregisterMethod;

    /**
     * Method Description: voipNotification determines whether a word is included
     *
     * @param notificationText    notificationText
     * @param voipNotificationString voipNotificationString
     * @return boolean
     */
    private boolean containsVoipKeyword(String notificationText, String voipNotificationString) {
        RecorderLog.debugTagged(TAG, "saveVoipCallInfo" + " notificationText=" + notificationText
                + ", voipNotificationString=" + voipNotificationString);
        // A null or empty value on either side never matches.
        if (TextUtils.isEmpty(notificationText)) {
            return false;
        }
        if (TextUtils.isEmpty(voipNotificationString)) {
            return false;
        }
        // Only the keyword is lowercased here; isVoipNotification lowercases the text, so both
        // sides compare in lower case. Outside English regions the match is case-sensitive.
        if (LocaleUtils.isEnglishRegion()) {
            voipNotificationString = voipNotificationString.toLowerCase(Locale.ROOT);
        }
        return notificationText.contains(voipNotificationString);
    }

    private void parseIntent(Intent intent) {
        RecorderLog.debugTagged(TAG, "parseIntent intent=" + intent);
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Replaces the package filter with the extra's value. If the extra is absent the value is
        // null, and the scan below returns at once.
        currentPackageName = bundle.getString("packageName");
        RecorderLog.debugTagged(TAG, "onStartCommand mCurrentPackageName=" + currentPackageName);
        getActiveNotificationsInfo();
    }

    /**
     * Method Description: Checks whether the notification text looks like a VoIP call
     *
     * @param notificationText notificationText
     * @return boolean
     */
    private boolean isVoipNotification(String notificationText) {
        // Notification bar information is empty
        if (TextUtils.isEmpty(notificationText)) {
            return false;
        }
        if (LocaleUtils.isEnglishRegion()) {
            notificationText = notificationText.toLowerCase(Locale.ROOT);
        }

        // The six phrases are looked up from resources on every call rather than cached.
        final String videoCall = AppFeature.getInstance().getResources().getString(R.string.string_video_call);
        final String voiceCall = AppFeature.getInstance().getResources().getString(R.string.string_voice_call);
        final String callInProgress = AppFeature.getInstance().getResources().getString(R.string.string_call_in_progress);
        final String callingInProgress = AppFeature.getInstance().getResources().getString(R.string.string_calling_in_progress);
        final String incomingCall = AppFeature.getInstance().getResources().getString(R.string.string_incoming_call);
        final String missedCall = AppFeature.getInstance().getResources().getString(R.string.string_missed_call);

        // All six checks run even after a hit. Any single match, incoming and missed-call phrases
        // included, marks the text as a call.
        boolean voipNotificationVideoCall = containsVoipKeyword(notificationText, videoCall);
        boolean voipNotificationVoiceCall = containsVoipKeyword(notificationText, voiceCall);
        boolean vipNotificationCallInProgress = containsVoipKeyword(notificationText, callInProgress);
        boolean vipNotificationCallingInProgress = containsVoipKeyword(notificationText, callingInProgress);
        boolean vipNotificationIncomingCall = containsVoipKeyword(notificationText, incomingCall);
        boolean vipNotificationMissedCall = containsVoipKeyword(notificationText, missedCall);
        RecorderLog.debugTagged(TAG, "saveVoipCallInfo voipNotificationVideoCall="
                + voipNotificationVideoCall + "voipNotificationVoiceCall ="
                + voipNotificationVoiceCall
                + "vipNotificationCallInProgress =" + vipNotificationCallInProgress
                + "vipNotificationCallingInProgress =" + vipNotificationCallingInProgress);
        if (voipNotificationVideoCall || voipNotificationVoiceCall || vipNotificationCallInProgress ||
                vipNotificationCallingInProgress || vipNotificationIncomingCall || vipNotificationMissedCall) {
            return true;
        } else {
            return false;
        }
    }

    public void getActiveNotificationsInfo() {
        RecorderLog.debugTagged(TAG, "getActiveNotificationsInfo mCurrentPackageName=" + currentPackageName);
            // Nothing is scanned until parseIntent has supplied a package.
            if (TextUtils.isEmpty(currentPackageName)) {
                return;
            }

            StatusBarNotification[] statusBarNotifications = getActiveNotifications();
            if (null == statusBarNotifications || 0 == statusBarNotifications.length) {
                return;
            }

            // Walks from the last entry to the first. Each matching notification from the package
            // triggers its own saveVoipCallInfo, so the match nearest the array start is saved
            // last.
            for (int i = statusBarNotifications.length - 1; i >= 0; i--) {
                StatusBarNotification statusNotification = statusBarNotifications[i];
                if (statusNotification == null) {
                    continue;
                }
                String pkg = statusNotification.getPackageName();
                RecorderLog.debugTagged(TAG, "getActiveNotificationsInfo pkg=" + pkg);
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                if (currentPackageName.equals(pkg)) {
                    Notification notification = statusNotification.getNotification();
                    if (null == notification) {
                        continue;
                    }
                    Bundle bundle = notification.extras;
                    if (null == bundle) {
                        continue;
                    }
                    // Bundle.getString yields null when the extra is absent or not a String, so
                    // the saved title may be null.
                    String title = bundle.getString(Notification.EXTRA_TITLE);
                    String notificationText = bundle.getString(Notification.EXTRA_TEXT);
                    boolean verifyTitleNotification = isVoipNotification(notificationText);
                    RecorderLog.debugTagged(TAG, "getActiveNotificationsInfo title=" + title + ", notificationText=" + notificationText + ", pkg=" + pkg + ", verifyTitleNotification=" + verifyTitleNotification);
                    if (verifyTitleNotification) {
                        AudioOriginKeywords.saveVoipCallInfo(pkg, title);
                    }
                }
            }
    }

    public void registerListener() {
        RecorderLog.debugTagged(TAG, "register start");
        try {
            if (serviceClass == null) {
                // getDeclaredMethod finds non-public methods declared directly on a class, which
                // is why the lookup targets NotificationListenerService rather than this subclass.
                serviceClass = NotificationListenerService.class;
            }

            if (registerMethod == null)
                registerMethod = serviceClass.getDeclaredMethod(
                        "registerAsSystemService", Context.class, ComponentName.class, int.class);

            ComponentName componentName = new ComponentName(getPackageName(), "com.android.bbksoundrecorder.voiprecorder.service.VoipNotificationListenerService");
            // The component names this class within the app's own package. A failed lookup or
            // invoke is only logged, and the service stays unregistered.
            registerMethod.invoke(this, getApplication().getApplicationContext(), componentName, -1);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "register ", e);
        }
    }

    public void unregisterListener() {
        RecorderLog.debugTagged(TAG, "unregister");
        try {
            if (serviceClass == null) {
                serviceClass = NotificationListenerService.class;
            }
            if (unregisterMethod == null) {
                unregisterMethod = serviceClass.getDeclaredMethod("unregisterAsSystemService");
            }
            // Failures are logged and swallowed, so onDestroy carries on.
            unregisterMethod.invoke(this);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "unregister ", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onBind");
        // Binding only triggers the package scan; no IBinder is returned.
        parseIntent(intent);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecorderLog.debugTagged(TAG, "onCreate");
        // Set before registration is tried, so it stays true even when registration fails, and
        // onDestroy will still attempt to unregister.
        isStarted = true;
        registerListener();
    }

    @Override
    public void onDestroy() {
        RecorderLog.debugTagged(TAG, "onDestroy isStarted=" + isStarted);
        // The extra try covers exceptions thrown outside unregisterListener's own catch; isStarted
        // is cleared either way.
        if (isStarted) {
            try {
                unregisterListener();
            } catch (Exception e) {
                RecorderLog.logError(TAG, "onDestroy Unable to unregister notification listener e=" + e);
            }
        }
        isStarted = false;
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        RecorderLog.debugTagged(TAG, "onListenerConnected ");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        RecorderLog.debugTagged(TAG, "onListenerDisconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // A notification is tested only when it has extras, a package name and non-empty text;
        // each early return logs which check failed.
        if (statusBarNotification == null) {
            RecorderLog.debugTagged(TAG, "onNotificationPosted statusBarNotification is null");
            return;
        }

        Notification notification = statusBarNotification.getNotification();
        if (notification == null) {
            RecorderLog.debugTagged(TAG, "onNotificationPosted notification is null");
            return;
        }

        Bundle bundle = notification.extras;
        if (bundle == null) {
            RecorderLog.debugTagged(TAG, "onNotificationPosted bundle is null");
            return;
        }

        String pkg = statusBarNotification.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            RecorderLog.debugTagged(TAG, "onNotificationPosted pkg is isEmpty");
            return;
        }

        String notificationText = bundle.getString(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(notificationText)) {
            RecorderLog.debugTagged(TAG, "onNotificationPosted notificationText is isEmpty");
            return;
        }

        // Unlike the active-notification scan, posts from every package are tested, not only
        // currentPackageName.
        boolean verifyTitleNotification = isVoipNotification(notificationText);
        RecorderLog.debugTagged(TAG, "onNotificationPosted " + " notificationText=" + notificationText
                + ", pkg=" + pkg + ", verifyTitleNotification=" + verifyTitleNotification);

        if (verifyTitleNotification) {
            // The title is read only once the text has matched.
            String title = bundle.getString(Notification.EXTRA_TITLE);
            AudioOriginKeywords.saveVoipCallInfo(pkg, title);
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusbarnotification) {
        super.onNotificationRemoved(statusbarnotification);
        RecorderLog.debugTagged(TAG, "onNotificationRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog.debugTagged(TAG, "onStartCommand");
        // parseIntent runs first, and super.onStartCommand's result is passed through unchanged.
        parseIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

}
