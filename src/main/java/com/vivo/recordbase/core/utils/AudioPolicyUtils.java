/*
 * Wraps audio-policy and phone-call queries. Static reflective calls register and unregister an
 * AudioPolicy on an AudioManager, and the singleton answers call and VoIP state by sending a
 * feature string to AudioManager.getParameters. It also fans out call-state changes: the first
 * registerListener creates one AudioFeatures callback, whose onCallback parses the pushed string
 * and hands both flags to phoneStateListener, which forwards them to every registered listener.
 * The shared listener list decides how long that callback lives, and it is torn down once the last
 * listener is removed.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AudioPolicyUtils {

    private AudioFeatures audioFeatures;
    private AudioFeatures.AudioFeatureCallback featureCallback;
    /**
     * This sink reads listeners only when it is invoked, so being declared before that field is
     * harmless. It is the single target that FeatureCallback reports to.
     */
    private PhoneStateCallback phoneStateListener = new PhoneStateCallback() {
        @Override
        public void onPhoneStateChanged(boolean isPhoneCallState, boolean isInComing) {
            if (!listeners.isEmpty()) {
                Iterator<PhoneStateCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    PhoneStateCallback listener = it.next();
                    listener.onPhoneStateChanged(isPhoneCallState, isInComing);
                }
            }
        }
    };

    /**
     * Copy-on-write lets listeners be added or removed, even from inside a callback, while
     * phoneStateListener iterates, without ConcurrentModificationException.
     */
    private List<PhoneStateCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * The holder class is initialised on the first call, which the JVM makes both lazy and
     * thread-safe.
     */
    public static AudioPolicyUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns whatever the platform method returns, or -1 when the method is missing, inaccessible
     * or throws.
     */
    public static int registerAudioPolicy(final AudioManager audioManager, AudioPolicy audioPolicyListener) {
        int result;
        try {
            Class<?> clz = AudioManager.class;
            Method method = clz.getDeclaredMethod("registerAudioPolicy", AudioPolicy.class);
            result = (int) method.invoke(audioManager, audioPolicyListener);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            RecorderLog.logErrorWithThrowable("SR/AudioManagerUtils",
                    "registerAudioPolicyStatic error ", e);
            result = -1;
        }
        return result;
    }

    /**
     * Uses the asynchronous unregister variant; reflection failures are only logged, so the caller
     * gets no signal of them.
     */
    public static void unregisterAudioPolicy(AudioManager audioManager, AudioPolicy polilcy) {
        try {
            Class<?> clz = AudioManager.class;
            Method method = clz.getDeclaredMethod("unregisterAudioPolicyAsync", AudioPolicy.class);
            method.invoke(audioManager, polilcy);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            RecorderLog.logErrorWithThrowable("SR/AudioManagerUtils",
                    "unregisterAudioPolicyAsyncStatic error ", e);
        }
    }

    /**
     * Only an exact "true" reply counts. A null manager, or isSdkAtLeastT being false, gives false
     * without any query.
     */
    public boolean isPhoneCallState(AudioManager audioManager) {
        if (audioManager == null) {
            RecorderLog.logError("SR/AudioManagerUtils", "<CallState> audioManager is null");
            return false;
        }
        if (!DeviceUtils2.isSdkAtLeastT) {
            RecorderLog.logError("SR/AudioManagerUtils", "<CallState> android version is low");
            return false;
        }
        String values = "audiofeature:isPhoneCallState";
        String result = audioManager.getParameters(values);
        RecorderLog.debugTagged("SR/AudioManagerUtils", "<CallState> result :" + result);
        return "true".equals(result);
    }

    public boolean isVoipState(AudioManager audioManager, String packageName) {
        if (audioManager == null) {
            RecorderLog.logError("SR/AudioManagerUtils", "<isVoipState> audioManager is null");
            return false;
        }
        if (!DeviceUtils2.isSdkAtLeastT) {
            RecorderLog.logError("SR/AudioManagerUtils", "<isVoipState> android version is low");
            return false;
        }
        // The package name is appended after "pkgName:", so a null name is sent as the text
        // "null".
        String values = "audiofeature:isVoipState,pkgName:" + packageName;
        String result = audioManager.getParameters(values);
        RecorderLog.debugTagged("SR/AudioManagerUtils", "<isVoipState> values = "
                + values + ", result = " + result);
        return "true".equals(result);
    }

    public void registerListener(Context context, PhoneStateCallback listener) {
        if (context == null || listener == null) {
            RecorderLog.logError("SR/AudioManagerUtils",
                    "registerAudioFeature argument is null");
            return;
        }
        // Only the first registration, or the first one after the list has emptied, creates the
        // feature callback and AudioFeatures; later registrations just join the list.
        if (featureCallback == null) {
            featureCallback = new FeatureCallback(context, "updatePhoneState",
                    new Object(), phoneStateListener);
            audioFeatures = new AudioFeatures(context, "updatePhoneState", null);
            audioFeatures.registerAudioFeatureCallback(featureCallback, "updatePhoneState", null);
        }
        // Duplicates are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        RecorderLog.debugTagged("SR/AudioManagerUtils", "registerAudioFeature success");
    }

    public void unregisterListener(PhoneStateCallback listener) {
        RecorderLog.debugTagged("SR/AudioManagerUtils", "unRegisterAudioFeature");
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        // When the last listener leaves, the platform callback is unregistered and both fields are
        // cleared, so the next registerListener builds them again.
        if (listeners.isEmpty()) {
            if (audioFeatures != null) {
                audioFeatures.unregisterAudioFeatureCallback(featureCallback, "updatePhoneState", null);
                audioFeatures = null;
            }
            if (featureCallback != null) {
                featureCallback = null;
            }
        }
    }

    public interface PhoneStateCallback {
        void onPhoneStateChanged(boolean isPhoneCallState, boolean isInComing);
    }

    private AudioPolicyUtils() {
    }

    private static class InstanceHolder {
        private static final AudioPolicyUtils instance = new AudioPolicyUtils();
    }

    private static class FeatureCallback extends AudioFeatures.AudioFeatureCallback {
        private final PhoneStateCallback callback;

        FeatureCallback(Context context, String feature, Object lock, PhoneStateCallback callback) {
            // Keeps the application context rather than the context that was passed in.
            super(context.getApplicationContext(), feature, lock);
            this.callback = callback;
        }

        @Override
        public String onCallback(String feature, Object args) {
            RecorderLog.debugTagged("SR/AudioManagerUtils",
                    "onCallback() value:" + feature);
            // Example: "updatePhoneState:callState=true;inComing=false" gives the groups "true"
            // and "false", so the callback receives (true, false). Any value other than an exact
            // "true" maps to false, and strings that don't match are ignored.
            if (!TextUtils.isEmpty(feature) && feature.startsWith("updatePhoneState:")) {
                Pattern pattern = Pattern.compile("updatePhoneState:callState=(.*?);inComing=(.*)");
                Matcher matcher = pattern.matcher(feature);
                if (matcher.matches()) {
                    String isPhoneCallState = matcher.group(1);
                    String isInComing = matcher.group(2);
                    if (callback != null) {
                        callback.onPhoneStateChanged("true".equals(isPhoneCallState),
                                "true".equals(isInComing));
                    }
                }
            }
            // Returns null whether or not the string matched.
            return null;
        }
    }
}
