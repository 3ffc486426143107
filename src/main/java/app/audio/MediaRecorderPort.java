/*
 * Adds pause, resume and HD-record-mode control to MediaRecorder through methods that the static
 * initializer looks up by reflection once, when the class loads. There are two sources: resume and
 * pause on MediaRecorder itself, and pause and setHDRecordMode on a separate MediaRecorderEx class
 * that take the recorder as an argument. A boolean feature field is also read. Any lookup that
 * fails is logged and leaves its handle null or the flag false. The instance methods then pick
 * whichever path was resolved, and they log reflection errors instead of throwing them, except for
 * an IllegalStateException raised inside resume.
 */
package app.audio;

import android.media.MediaRecorder;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaRecorderPort extends MediaRecorder {
    private static final String TAG = "SR/MediaRecorderPort";
    /**
     * Stays null when the lookup fails, in which case resumeRecording starts the recorder again
     * instead.
     */
    private static Method resumeMethod = null;
    private static Method pauseMethod = null;
    /**
     * Resolved with recorderParamTypes, so it takes exactly one MediaRecorder argument;
     * pauseRecording uses it only when pauseMethod is null.
     */
    private static Method pauseExMethod = null;
    private static Method sSetHDRecordModeMethodEx = null;
    /**
     * Read together with sSetHDRecordModeMethodEx: setHdRecordMode acts only when this flag is
     * true and that handle is non-null.
     */
    private static boolean supportHdRec = false;
    private static final java.lang.Class[] recorderParamTypes = {
        MediaRecorder.class
    };

    static {
        // Each lookup has its own try block, so a class or method missing here does not stop the
        // later lookups from running.
        try {
            // A null Class[] means no parameters, so this matches resume(). getDeclaredMethod
            // searches only MediaRecorder's own declarations, and setAccessible lets a non-public
            // match be invoked.
            resumeMethod = Class.forName("android.media.MediaRecorder").getDeclaredMethod("resume",
                    (Class[]) null);
            if (null != resumeMethod) {
                resumeMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            RecorderLog.error(TAG, "<static>,NoSuchMethodException: resume");
        } catch (ClassNotFoundException e) {
            RecorderLog
                    .error(TAG, "<static>,ClassNotFoundException: android.media.MediaRecorder");
        }

        try {
            pauseMethod = Class.forName("android.media.MediaRecorder").getDeclaredMethod("pause",
                    (Class[]) null);
            if (null != pauseMethod) {
                pauseMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            RecorderLog.error(TAG, "<static>,NoSuchMethodException: pause");
        } catch (ClassNotFoundException e) {
            RecorderLog
                    .error(TAG, "<static>,ClassNotFoundException: android.media.MediaRecorder");
        }

        try {
            pauseExMethod = Class.forName("com.mediatek.media.MediaRecorderEx").getDeclaredMethod("pause", recorderParamTypes);
            if (null != pauseExMethod) {
                pauseExMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            RecorderLog.error(TAG, "<static>,NoSuchMethodException: pause");
        } catch (ClassNotFoundException e) {
            RecorderLog.error(TAG, "<static>,ClassNotFoundException: com.mediatek.media.MediaRecorderEx");
        }

        try {
            // The signature must match (MediaRecorder, int, boolean) exactly. This block also
            // catches any other exception and logs it at info level, so every failure leaves the
            // handle null.
            sSetHDRecordModeMethodEx = Class.forName("com.mediatek.media.MediaRecorderEx")
                .getDeclaredMethod("setHDRecordMode", MediaRecorder.class, int.class, boolean.class);
            if (null != sSetHDRecordModeMethodEx) {
                RecorderLog.info(TAG, "<static>,load sSetHDRecordModeMethodEx = "
                        + sSetHDRecordModeMethodEx);
                sSetHDRecordModeMethodEx.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            RecorderLog.error(TAG, "<static>,NoSuchMethodException: setHDRecordMode");
        } catch (ClassNotFoundException e) {
            RecorderLog.error(TAG, "<static>,ClassNotFoundException: com.mediatek.media.MediaRecorderEx");
        } catch (IllegalArgumentException e) {
            RecorderLog.info(TAG, "<static>,IllegalArgumentException = " + e);
        } catch (RuntimeException e) {
            RecorderLog.info(TAG, "<static>,RuntimeException = " + e);
        } catch (Exception e) {
            RecorderLog.info(TAG, "<static>,Exception = " + e);
        }

        try {
            final String FIELD_NAME = "MTK_AUDIO_HD_REC_SUPPORT";
            final Class<?> fOClass = Class
                    .forName("com.mediatek.common.featureoption.FeatureOption");
            // An instance is created only to read the field from it. Each of the four caught
            // exceptions leaves supportHdRec at its default of false.
            final Object fO = fOClass.newInstance();
            supportHdRec = fOClass.getField(FIELD_NAME).getBoolean(fO);
            RecorderLog.info(TAG, "<static>,load HDRECMODE_FIELD_NAME,mSupportHDRec = "
                    + supportHdRec);
        } catch (NoSuchFieldException e) {
            RecorderLog.error(TAG, "<static>,NoSuchFieldException: MTK_AUDIO_HD_REC_SUPPORT");
        } catch (ClassNotFoundException e) {
            RecorderLog
                    .error(TAG, "<static>,ClassNotFoundException: com.mediatek.common.featureoption.FeatureOption");
        } catch (InstantiationException e) {
            RecorderLog.error(TAG, "<static>, InstantiationException:");
        } catch (IllegalAccessException e) {
            RecorderLog.error(TAG, "<static>, IllegalAccessException:");
        }
    }

    /**
     * The platform pause is preferred over the extension. If neither was resolved, the call does
     * nothing, and because errors are only logged, the caller cannot tell whether the pause took
     * effect.
     */
    public void pauseRecording(int dep) {
        if (pauseMethod != null) {
            try {
                RecorderLog.info(TAG, "<pause>,MediaRecoder.pause");
                pauseMethod.invoke(this, (Object[]) null);
            } catch (IllegalAccessException e) {
                RecorderLog.error(TAG, "<pause>,IllegalAccessException = " + e);
            } catch (InvocationTargetException e) {
                RecorderLog.error(TAG, "<pause>,InvocationTargetException = " + e);
            } catch (IllegalArgumentException e) {
                RecorderLog.error(TAG, "<pause>,IllegalArgumentException = " + e);
            }
        } else if (pauseExMethod != null) {
            try {
                RecorderLog.info(TAG, "MediaRecorderEx.pause");
                // The recorder is passed as the method's single MediaRecorder argument, matching
                // recorderParamTypes.
                pauseExMethod.invoke(this, this);
            } catch (IllegalAccessException e) {
                RecorderLog.error(TAG, "<pause>,IllegalAccessException = " + e);
            } catch (InvocationTargetException e) {
                RecorderLog.error(TAG, "<pause>,InvocationTargetException = " + e);
            } catch (IllegalArgumentException e) {
                RecorderLog.error(TAG, "<pause>,IllegalArgumentException = " + e);
            }
        }
    }

    public void resumeRecording(int dep) {
        if (resumeMethod != null) {
            RecorderLog.info(TAG, "<resume>,MediaRecorder.resume()");
            try {
                resumeMethod.invoke(this, (Object[]) null);
            } catch (IllegalAccessException e) {
                RecorderLog.error(TAG, "<resume>,IllegalAccessException = " + e);
            } catch (InvocationTargetException e) {
                RecorderLog.error(TAG,
                        "<resume>,InvocationTargetException = "
                                + e.getTargetException());
                // Only an IllegalStateException thrown by resume itself, such as when resuming a
                // recorder in the wrong state, is unwrapped and rethrown, so callers see the same
                // exception a direct call would raise. Other target exceptions are only logged.
                if (e.getTargetException() instanceof IllegalStateException) {
                    RecorderLog.error(TAG,
                            "<resume>,InvocationTargetException throw IllegalStateException.");
                    throw (IllegalStateException) (e.getTargetException());
                }
            } catch (IllegalArgumentException e) {
                RecorderLog.error(TAG, "<resume>,IllegalArgumentException = " + e);
            }
        } else {
            // No resume method available: fall back to starting the recorder again
            RecorderLog.info(TAG, "<resume>,MediaRecorder.start()");
            super.start();
        }

    }

    public void setHdRecordMode(int sMode, boolean sFlag) {
        RecorderLog.info(TAG, "<setHDRecordMode>,sMode = " + sMode + ",sFlag = " + sFlag);
        // If either the flag or the handle is missing, the call only logs its arguments and has no
        // other effect.
        if (supportHdRec && sSetHDRecordModeMethodEx != null) {
            try {
                RecorderLog.info(TAG, "<setHDRecordMode>,MediaRecorderEx.setHDRecordMode");
                // The arguments follow the resolved signature: this recorder, then the mode, then
                // the flag.
                sSetHDRecordModeMethodEx.invoke(this, this, sMode, sFlag);
            } catch (IllegalAccessException e) {
                RecorderLog.error(TAG, "<setHDRecordMode>,IllegalAccessException = " + e);
            } catch (InvocationTargetException e) {
              RecorderLog.error(TAG, "<setHDRecordMode>,InvocationTargetException = " + e);
            } catch (IllegalArgumentException e) {
              RecorderLog.error(TAG, "<setHDRecordMode>,IllegalArgumentException = " + e);
            }
        }
    } 

    @Override
    public void start() {
        super.start();
    }
}
