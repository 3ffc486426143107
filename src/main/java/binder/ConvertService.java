package binder;

import com.android.bbksoundrecorder.service.RecognizeService;

import app.service.ServiceTarget;
import app.service.binder.ServiceBinder;
import callback.ConvertCallback2;

/**
 * What the app's recognize service hands to the screens that bind it to turn a recording into
 * text (and a smart name): start a conversion, follow it through callbacks, and read which
 * recording it is working on. With the service gone, getters answer as for no conversion.
 */
@ServiceTarget(RecognizeService.class)
public class ConvertService extends ServiceBinder<RecognizeService> {

    public ConvertService(RecognizeService service) {
        super(service);
    }

    /**
     * Converts the file; fileId is the media id the service watches for the file being removed.
     */
    public void convert(String filePath, String name, int fileId, boolean userConvert) {
        RecognizeService service = getService();
        if (service != null) {
            service.startSpeechRecognize(filePath, name, fileId, userConvert);
        }
    }

    public void registerCallback(ConvertCallback2 callback) {
        RecognizeService service = getService();
        if (service != null) {
            service.registerSpeechCallBack(callback);
        }
    }

    public void unregisterCallback(ConvertCallback2 callback) {
        RecognizeService service = getService();
        if (service != null) {
            service.unregisterSpeechCallBack(callback);
        }
    }

    public int getConvertFileId() {
        RecognizeService service = getService();
        return service == null ? -1 : service.getFileId();
    }

    /**
     * 1 while the conversion runs in the background, 0 in the foreground.
     */
    public int getMode() {
        RecognizeService service = getService();
        return service == null ? 0 : service.getSpeechActionIsBackground();
    }

    /**
     * Whether the conversion was asked for by the user (and so shows its notification).
     */
    public void setActive(boolean userConvert) {
        RecognizeService service = getService();
        if (service != null) {
            service.setUserConvert(userConvert);
        }
    }

    /**
     * Shows the conversion notification for the given state.
     */
    public void setConvertState(int state) {
        RecognizeService service = getService();
        if (service != null) {
            service.showNotification(state);
        }
    }

    public boolean isConverting() {
        RecognizeService service = getService();
        return service != null && service.isConverting();
    }

    public int getProgress() {
        RecognizeService service = getService();
        return service == null ? 0 : service.getProgress();
    }
}
