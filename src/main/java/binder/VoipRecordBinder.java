package binder;

import android.net.Uri;

import com.android.bbksoundrecorder.voiprecorder.service.VoipAudioRecordService;

import app.service.ServiceTarget;
import app.service.binder.ServiceBinder;

/**
 * What the app-call (VoIP) recording service hands to the floating window that binds it: start,
 * pause and resume the call's recording, stop it and save (the saved recording's uri), and clear
 * the service's state and notification once the window lets it go. With the service gone, every
 * call does nothing (stopAndSave answers null).
 */
@ServiceTarget(VoipAudioRecordService.class)
public class VoipRecordBinder extends ServiceBinder<VoipAudioRecordService> {

    public VoipRecordBinder(VoipAudioRecordService service) {
        super(service);
    }

    public void startRecord() {
        VoipAudioRecordService service = getService();
        if (service != null) {
            service.startRecord2();
        }
    }

    public void pauseRecord() {
        VoipAudioRecordService service = getService();
        if (service != null) {
            service.pauseRecord2();
        }
    }

    public void resumeRecord() {
        VoipAudioRecordService service = getService();
        if (service != null) {
            service.resumeRecord2();
        }
    }

    public Uri stopAndSave() {
        VoipAudioRecordService service = getService();
        return service == null ? null : service.stopRecord2();
    }

    public void release() {
        VoipAudioRecordService service = getService();
        if (service != null) {
            service.clearAll2();
        }
    }
}
