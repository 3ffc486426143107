package recognize.binder;

import com.vivo.aiaudiokit.service.RecognizeService;

import app.convert.FileConvertManager;
import app.service.ServiceTarget;
import app.service.binder.ServiceBinder;
import callback.ConvertCallback2;
import callback2.IntentProvider;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/**
 * What the recognize (speech to text) service hands to the screens that bind it. The conversion
 * job itself runs in FileConvertManager; the "speech actions" are its states: back or fore
 * (0 foreground, 1 background) and pause or resume (2 paused, 3 running).
 */
@ServiceTarget(RecognizeService.class)
public class RecognizeServiceBinder extends ServiceBinder<RecognizeService> {

    public RecognizeServiceBinder(RecognizeService service) {
        super(service);
    }

    /**
     * Whether a conversion is running in the service.
     */
    public boolean isActive2() {
        return isConverting();
    }

    public boolean isConverting() {
        RecognizeService service = getService();
        return service != null && service.isTranslating();
    }

    public String getFilePath() {
        RecognizeService service = getService();
        return service == null ? "" : service.getConvertFilePath();
    }

    public String getConvertingPath() {
        return getFilePath();
    }

    public int getProgress() {
        RecognizeService service = getService();
        return service == null ? 0 : service.getProgress();
    }

    /**
     * The pause-or-resume action: 2 paused, 3 running.
     */
    public int getSampleRate() {
        return FileConvertManager.getInstance().getSpeechAction();
    }

    public void setTimeout(int pauseOrResumeAction) {
        RecognizeService service = getService();
        if (service != null) {
            service.setPauseOrResumeAction(pauseOrResumeAction);
        }
    }

    /**
     * The back-or-fore action: 0 foreground, 1 background.
     */
    public int getDuration() {
        return FileConvertManager.getInstance().getDoSpeechAction();
    }

    public void setSensitivity(int backOrForeAction) {
        RecognizeService service = getService();
        if (service != null) {
            service.setBackOrForeAction(backOrForeAction);
        }
    }

    /**
     * Refreshes the service's notification for the given state.
     */
    public void setMode(int state) {
        RecognizeService service = getService();
        if (service != null) {
            service.updateNotification(state);
        }
    }

    public void stop() {
        RecognizeService service = getService();
        if (service != null) {
            service.stopSelf();
        }
    }

    /** Converts a recording in the service; fromUser for a job the user asked for. */
    public void startConvertJob(String filePath, String recordName, boolean fromUser) {
        RecognizeService service = getService();
        if (service != null) {
            service.startConvertJob(filePath, recordName, fromUser);
        }
    }

    /** Stops the running conversion of the service's file. */
    public void cancelTask() {
        FileConvertManager.getInstance().stopConvert(getFilePath());
    }

    /** The sentences recognised so far in the running conversion. */
    public List<RecognizeItem> getTempResult() {
        return FileConvertManager.getInstance().getTempResult();
    }

    public void registerCallback(ConvertCallback2 callback) {
        RecognizeService service = getService();
        if (service != null) {
            service.registerCallback(callback);
        }
    }

    public void unregisterCallback(ConvertCallback2 callback) {
        RecognizeService service = getService();
        if (service != null) {
            service.unregisterCallback(callback);
        }
    }

    /**
     * What the service's notification opens, for its state; null leaves an empty intent.
     */
    public void setListener(IntentProvider provider) {
        RecognizeService service = getService();
        if (service != null) {
            service.setPendingIntentFactory(provider);
        }
    }
}
