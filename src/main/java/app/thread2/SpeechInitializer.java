/*
 * Wraps one-time speech SDK initialization in a singleton that gathers device and app data from
 * AudioUtils into the SDK parameters. Callers waiting for the result are queued, and the singleton
 * itself is the SDK's InitListener, fanning the success or error callback out to every queued
 * listener before emptying the queue.
 */
package app.thread2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.identifier.IdentifierManager;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpeechInitializer implements InitListener {
    private static volatile SpeechInitializer instance;

    /**
     * Listeners waiting for a pending init; onSuccess or onError notifies each one once and then
     * drops it.
     */
    private final List<InitListener> listeners = Collections.synchronizedList(new ArrayList<InitListener>());

    private SpeechInitializer() {
    }

    public static SpeechInitializer getInstance() {
        if (instance == null) {
            synchronized (SpeechInitializer.class) {
                if (instance == null) {
                    instance = new SpeechInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context, InitListener listener) {
        // When the SDK already reports initialized, the listener is called synchronously and no
        // parameters are built.
        if (SpeechSdk.isInit()) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        // The VAID is requested only outside overseas mode; if that fails it stays null, and the
        // vaid and user id are then left unset below.
        String vaid = null;
        try {
            if (!OverseasUtils.isOverseas()) {
                vaid = IdentifierManager.getVAID(context);
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SpeechSdkUtils", "getVAID null", e);
        }

        SpeechSdk.SdkParams.Builder builder = new SpeechSdk.SdkParams.Builder()
                .withModel(AudioUtils.getMarketName())
                .withSysVer(AudioUtils.getSystemVersion())
                .withAppVer(AudioUtils.getAppVersionName(context))
                .withProduct(AudioUtils.getDeviceModel())
                .withAnVer(String.valueOf(AudioUtils.getSdkVersion()))
                .withNetEnable(true)
                .withLogValue(2)
                .withPkg(context.getPackageName())
                .withConnPoolKeepTime(30000)
                .add("key_connection_resue_enable", true)
                .add("key_brand", GlobalUtils.getProductName())
                .withDebugEnable(false);
        // The overseas flag is passed only when the caller is one specific package.
        if ("com.vivo.smartanswer".equals(context.getPackageName())) {
            builder.withOverSea(OverseasUtils.isOverseas());
        }
        if (!TextUtils.isEmpty(vaid)) {
            builder.withVaid(vaid);
            builder.withUserId(vaid);
        }
        SpeechSdk.init(context, builder.build(), this);
    }

    @Override
    public void onError(SpeechError error) {
        // Listeners are called in registration order and then cleared, so a later init call starts
        // with an empty queue.
        for (int i = 0; i < listeners.size(); i++) {
            InitListener listener = listeners.get(i);
            listener.onError(error);
        }
        listeners.clear();
    }

    @Override
    public void onSuccess() {
        for (int i = 0; i < listeners.size(); i++) {
            InitListener listener = listeners.get(i);
            listener.onSuccess();
        }
        listeners.clear();
    }
}
