package app.offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.torviria.widget.dialog.VDialogCompatBuilder;
import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager;
import com.vivo.ai.gpt.kit.locallm.ModelInfo;
import com.vivo.ai.gpt.kit.locallm.SupportInfo;
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.PlaybackManager;
import callbacks2.ValueListener;

/**
 * The device's offline models as the app sees them: the local large-model switch (a secure
 * setting read through the kit's LocalLMSwitchManager, which holds one listener, so the app's
 * observers are fanned out from here), the 3B model's support info from the kit's local LM, and
 * the offline speech packages that SmartOfflineDownloader keeps.
 */
public final class OfflineModelManager {
    private static final String TAG = "SR/OfflineModelManager";
    private static final String MODEL_3B = "llm_common_3b";
    private static final String AGENT_PACKAGE = "com.vivo.ai.gptagent";
    private static final String KEY_LOCAL_MODEL_DOWNLOADED = "has_downloaded_offline_smart_naming_bag";

    private static final List<ILocalLMSwitchObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final ILocalLMSwitchObserver DISPATCHER = isOpen -> {
        for (ILocalLMSwitchObserver observer : OBSERVERS) {
            observer.onChange(isOpen);
        }
    };

    private volatile SupportInfo supportInfo;

    private static class SingletonHolder {
        private static final OfflineModelManager INSTANCE = new OfflineModelManager();
    }

    private OfflineModelManager() {
    }

    public static OfflineModelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static Context context() {
        return PlaybackManager.getInstance().getApplication();
    }

    public static boolean isLocalLMSupported() {
        return LocalLMSwitchManager.INSTANCE.isSupportLocalLMSwitch(context());
    }

    /** The switch reads as on where the device has none (the setting is then absent). */
    public static boolean isLocalLMEnabled() {
        return LocalLMSwitchManager.INSTANCE.getLocalLMSwitchState(context());
    }

    /** A failed download is worth a retry only while the switch is on; turning it off pauses it. */
    public static boolean shouldShowRetryDialog() {
        return isLocalLMEnabled();
    }

    /** The device has the switch and it is off: the user has to turn it on first. */
    public static boolean needOpenLocalLM() {
        return isLocalLMSupported() && !isLocalLMEnabled();
    }

    public static boolean isSupportedSwitchOff() {
        return needOpenLocalLM();
    }

    public static void openLocalLM() {
        LocalLMSwitchManager.INSTANCE.openLocalLMSwitch(context());
    }

    public static void openOfflineSwitch() {
        openLocalLM();
    }

    /** The user agreed to summaries by the offline model: the switch goes on and the choice is kept. */
    public static void openOfflineSummary() {
        openLocalLM();
        SoundRecordSPUtils.putBooleanValue(context(), "offline_summary_opened_key", true);
    }

    /** Summaries can run offline: the device supports the 3B model and it is on the device. */
    public static boolean isOfflineModelAvailable() {
        return getInstance().isDeviceSupport3B() && getInstance().has3BModel();
    }

    public static void registerSwitchObserver(ILocalLMSwitchObserver observer) {
        if (observer == null || OBSERVERS.contains(observer)) {
            return;
        }
        OBSERVERS.add(observer);
        if (OBSERVERS.size() == 1) {
            LocalLMSwitchManager.INSTANCE.registerLocalLMSwitchListener(context(), DISPATCHER);
        }
    }

    public static void unregisterSwitchObserver(ILocalLMSwitchObserver observer) {
        if (OBSERVERS.remove(observer) && OBSERVERS.isEmpty()) {
            LocalLMSwitchManager.INSTANCE.unRegisterLocalLMSwitchListener(context());
        }
    }

    public static void addSwitchObserver(ILocalLMSwitchObserver observer) {
        registerSwitchObserver(observer);
    }

    public static void removeSwitchObserver(ILocalLMSwitchObserver observer) {
        unregisterSwitchObserver(observer);
    }

    public static void registerLocalSwitchObserver(ILocalLMSwitchObserver observer) {
        registerSwitchObserver(observer);
    }

    public static void unregisterLocalSwitchObserver(ILocalLMSwitchObserver observer) {
        unregisterSwitchObserver(observer);
    }

    /** Offline speech packages that a finished download left on the device. */
    public static boolean hasLocalModel() {
        return SoundRecordSPUtils.getBooleanValue(context(), KEY_LOCAL_MODEL_DOWNLOADED);
    }

    /** Stops a running package download and forgets the downloaded packages. */
    public static void clearLocalModel() {
        RecorderLog.debugTagged(TAG, "clearLocalModel");
        SmartOfflineDownloader.getInstance().cancelDownload();
        SoundRecordSPUtils.putBooleanValue(context(), KEY_LOCAL_MODEL_DOWNLOADED, false);
    }

    /** 0: a package is missing, 1: all present, 2: an update is available (the last check). */
    public int getModelStatus() {
        return SmartOfflineDownloader.getInstance().getLastUpdateStatus();
    }

    public boolean isModelReady() {
        return getModelStatus() > 0;
    }

    private ModelInfo find3BModel() {
        SupportInfo info = supportInfo;
        if (info == null || info.getModelInfos() == null) {
            return null;
        }
        for (ModelInfo modelInfo : info.getModelInfos()) {
            if (MODEL_3B.equals(modelInfo.getModelName())) {
                return modelInfo;
            }
        }
        return null;
    }

    public boolean isDeviceSupport3B() {
        ModelInfo modelInfo = find3BModel();
        return modelInfo != null && modelInfo.getDeviceSupport();
    }

    public boolean has3BModel() {
        ModelInfo modelInfo = find3BModel();
        return modelInfo != null && modelInfo.getDownloaded();
    }

    /**
     * Asks the kit's local LM what the 3B model can do here and keeps the answer: onBoolChanged
     * with its availability, or onIntChanged with the error code (-1 when the local LM is not set up).
     */
    public void querySupportInfo(ValueListener listener) {
        if (GPTKit.INSTANCE.getLocalLM() == null) {
            RecorderLog.logError(TAG, "querySupportInfo: local LM not initialised");
            if (listener != null) {
                listener.onIntChanged(-1);
            }
            return;
        }
        BaseIntentionRequestLocal request = new BaseIntentionRequestLocal();
        request.setFirstIntention("direct_llm");
        request.setSecondIntention("text_summary");
        request.setThirdIntention("recorder");
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("model", MODEL_3B);
        request.setExtraData(extraData);
        GPTKit.INSTANCE.getLocalLM().getSupportInfo(request, new SupportInfoCallback() {
            @Override
            public void onSuccess(String requestId, SupportInfo info) {
                RecorderLog.debugTagged(TAG, "querySupportInfo onSuccess " + info);
                supportInfo = info;
                if (listener != null) {
                    listener.onBoolChanged(info.getAvailable());
                }
            }

            @Override
            public void onFail(String requestId, int errorCode, String bizMessage) {
                RecorderLog.logError(TAG, "querySupportInfo onFail " + errorCode + " " + bizMessage);
                if (listener != null) {
                    listener.onIntChanged(errorCode);
                }
            }
        });
    }

    /** Names the services that use the offline model. */
    public static void showAssociatedAppDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(R.string.viewing_associated_services)
                .setMessage(R.string.offline_model_associated_services).setPositiveButton(R.string.dialog_button_got, null).create();
        dialog.show();
    }

    /** The offline model and its downloads are managed in the AI agent's settings page. */
    public static void openModelDownloadManager(Activity activity) {
        openLocalLMSettings(activity);
    }

    public static void openLocalLMSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", AGENT_PACKAGE, null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            RecorderLog.logError(TAG, "openLocalLMSettings: " + e);
        }
    }
}
