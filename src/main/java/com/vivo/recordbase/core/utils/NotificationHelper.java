/*
 * Sets up the recorder's notification channel and notification builders, reaching the channel and
 * builder APIs through reflection. When isSdkAtLeastO holds, construction creates one channel
 * whose id is the same package-name string that createBuilder later passes. The two must stay
 * equal, or notifications will not land in that channel. Reflected Method objects and the audio
 * attributes are cached in fields, and the NotificationManager is fetched lazily. The remaining
 * methods decorate a builder with foreground-service behaviour, custom extras and the small icon
 * from the SDK config.
 */
package com.vivo.recordbase.core.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;

import app.RecordSdkGlobal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper extends ContextWrapper {

    /**
     * Android reads this as alternating off and on durations in milliseconds, starting with an off
     * period. It is used only when isSdkAtLeastU is false, and because it is public and mutable,
     * any change affects channels created afterwards.
     */
    public static long[] vibrationPattern = new long[]{
            100, 200, 300, 400, 500, 400, 300, 200, 400
    };
    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads
     * once it is assigned.
     */
    private static volatile NotificationHelper sInstance;
    private NotificationManager notificationManager;
    private Method setDescriptionMethod;
    private Method enableLightsMethod;
    private Method setLightColorMethod;
    private Method setSoundMethod;
    private AudioAttributes audioAttributes;
    private Method enableVibrationMethod;
    private Method setVibrationPatternMethod;

    public NotificationHelper(Context context) {
        super(context);
        if (DeviceUtils2.isSdkAtLeastO) {
            createChannel();
        }
    }

    /**
     * The context from the first call is kept for the lifetime of the instance, and contexts
     * passed later are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void createChannel() {
        try {
            Class<?> notificationManagerClass = Class.forName("android.app.NotificationManager");
            // Reads the importance constant by name: IMPORTANCE_DEFAULT when isSdkAtLeastU holds,
            // otherwise IMPORTANCE_LOW.
            Field importanceField =
                    notificationManagerClass.getDeclaredField(DeviceUtils2.isSdkAtLeastU
                            ? "IMPORTANCE_DEFAULT" : "IMPORTANCE_LOW");
            importanceField.setAccessible(true);
            // The field is static, so the object passed to get is ignored.
            int importance = ((Integer) importanceField.get(notificationManagerClass)).intValue();
            Class<?> notificationChannelClass =
                    Class.forName("android.app.NotificationChannel");
            Constructor<?> constructor =
                    notificationChannelClass.getConstructor(String.class, CharSequence.class, int.class);
            String pkg = OverseasUtils.isOverseas()
                    ? "com.vivo.soundrecorder" : "com.android.bbksoundrecorder";
            // The channel id is the package-name string, and the channel's user-visible name comes
            // from getPositiveText in the SDK config.
            Object notificationChannel = constructor.newInstance(
                    pkg,
                    RecordSdkGlobal.getInstance().getConfig().getPositiveText(),
                    importance);
            // Each reflected method is looked up once and reused if createChannel runs again.
            if (setDescriptionMethod == null) {
                setDescriptionMethod =
                        notificationChannelClass.getDeclaredMethod("setDescription", String.class);
            }
            setDescriptionMethod.setAccessible(true);
            setDescriptionMethod.invoke(notificationChannel, "BBKSOUNDRECORDER");
            if (enableLightsMethod == null) {
                enableLightsMethod =
                        notificationChannelClass.getDeclaredMethod("enableLights", boolean.class);
            }
            enableLightsMethod.setAccessible(true);
            enableLightsMethod.invoke(notificationChannel, new Object[]{
                    Boolean.TRUE
            });
            if (setLightColorMethod == null) {
                setLightColorMethod =
                        notificationChannelClass.getDeclaredMethod("setLightColor", int.class);
            }
            setLightColorMethod.setAccessible(true);
            setLightColorMethod.invoke(notificationChannel, new Object[]{
                    -65536
            });
            // The branches differ. One sets a null sound URI, which gives the channel no sound,
            // together with the cached AudioAttributes; the other enables vibration with
            // vibrationPattern.
            if (DeviceUtils2.isSdkAtLeastU) {
                if (setSoundMethod == null) {
                    setSoundMethod =
                            notificationChannelClass.getDeclaredMethod("setSound", Uri.class, AudioAttributes.class);
                }
                if (audioAttributes == null) {
                    audioAttributes = new AudioAttributes.Builder()
                            .setContentType(4)
                            .setUsage(5).build();
                }
                setSoundMethod.setAccessible(true);
                setSoundMethod.invoke(notificationChannel, (Object) null, audioAttributes);
            } else {
                if (enableVibrationMethod == null) {
                    enableVibrationMethod =
                            notificationChannelClass.getDeclaredMethod("enableVibration", boolean.class);
                }
                enableVibrationMethod.setAccessible(true);
                enableVibrationMethod.invoke(notificationChannel, Boolean.TRUE);
                if (setVibrationPatternMethod == null) {
                    setVibrationPatternMethod =
                            notificationChannelClass.getDeclaredMethod("setVibrationPattern", long[].class);
                }
                setVibrationPatternMethod.setAccessible(true);
                setVibrationPatternMethod.invoke(notificationChannel, vibrationPattern);
            }
            // The channel takes effect only once it is registered here. A failure at any earlier
            // step is logged and leaves no channel created.
            Method createChannelMethod = notificationManagerClass.getDeclaredMethod("createNotificationChannel", notificationChannelClass);
            createChannelMethod.setAccessible(true);
            createChannelMethod.invoke(getNotificationManager(), notificationChannel);
        } catch (Exception e) {
            RecorderLog.logError("NotificationChannelUtils", "e:" + e);
        }
    }

    public Notification.Builder createBuilder() {
        Notification.Builder builder;
        // Uses the two-argument constructor that takes the channel id; if reflection fails, it
        // falls back to the single-argument constructor, which carries no channel.
        if (DeviceUtils2.isSdkAtLeastO) {
            try {
                Constructor<?> constructor = Class.forName("android.app.Notification$Builder").getConstructor(
                        Context.class, String.class);
                Object newInstance = constructor.newInstance(this,
                        OverseasUtils.isOverseas() ? "com.vivo.soundrecorder" : "com.android.bbksoundrecorder"
                        );
                builder = (Notification.Builder) newInstance;
            } catch (Exception e) {
                builder = new Notification.Builder(this);
            }
        } else {
            builder = new Notification.Builder(this);
        }
        return builder;
    }

    public NotificationManager getNotificationManager() {
        // Fetched once and then cached. super(context) has already attached the base context, so
        // getSystemService works even when this is called from the constructor through
        // createChannel.
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void applyForegroundServiceBehavior(Notification.Builder builder) {
        // Applied only when isSdkAtLeastS holds; the value is passed as is, and every failure is
        // silently ignored.
        if (DeviceUtils2.isSdkAtLeastS) {
            try {
                Method declaredMethod = builder.getClass().getDeclaredMethod("setForegroundServiceBehavior", int.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(builder, 1);
            } catch (Exception e) {
            }
        }
    }

    public void applyNotificationStyle(Notification.Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("custom_ongoing_notification_on_keyguard", true);
        bundle.putBoolean("custom_always_expand", false);
        // Both flags go into the extras of every builder, but the icon entries are added only when
        // neither FeatureUtils check holds.
        if (!FeatureUtils.isSpecialAtLeast7() && !FeatureUtils.isSpecialAtLeast6()) {
            Bitmap soundRecorderIcon = AppIconUtils.getSoundRecorderIcon();
            // Prefers the bitmap; without one, the int from getProgress is stored under a
            // different key.
            if (soundRecorderIcon != null) {
                bundle.putParcelable("vivo.summaryIconResBitmap", soundRecorderIcon);
            } else {
                bundle.putInt("vivo.summaryIconRes",
                        RecordSdkGlobal.getInstance().getConfig().getProgress());
            }
        }
        // The small icon comes from getIconRes in the SDK config, and the bundle is set as the
        // builder's extras.
        builder
                .setSmallIcon(RecordSdkGlobal.getInstance().getConfig().getIconRes())
                .setExtras(bundle);
    }

}
