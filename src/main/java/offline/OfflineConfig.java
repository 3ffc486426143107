package offline;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A mutable holder for the state of the offline speech-resource download. The constructor of
 * GalsaZaManager receives it.
 */
public class OfflineConfig {
    private String action = "update";
    /**
     * Atomic, so the flag can be written from the download thread and read elsewhere.
     */
    private AtomicBoolean offlineSupported = new AtomicBoolean(true);
    private int progress = 0;
    private String status = "waiting";
    private String asrVerNameCloud;
    private String asrVerNameLocal;
    /**
     * -1 until a status has been reported.
     */
    private int asrVerStatus = -1;
    private int asrVerCode;
    private long asrResFileSize;

    public String getAction() {
        return this.action;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setAction(String str) {
        this.action = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setAsrResFileSize(long j) {
        this.asrResFileSize = j;
    }

    public void setAsrVerCode(int i) {
        this.asrVerCode = i;
    }

    public void setAsrVerNameCloud(String str) {
        this.asrVerNameCloud = str;
    }

    public void setAsrVerNameLocal(String str) {
        this.asrVerNameLocal = str;
    }

    public void setAsrVerStatus(int i) {
        this.asrVerStatus = i;
    }

    public void setOfflineSupported(boolean z) {
        this.offlineSupported.getAndSet(z);
    }

    public void setProgress(int i) {
        this.progress = i;
    }

    /**
     * action, progress and status are left out of the output.
     */
    @Override
    public synchronized String toString() {
        return "OfflineConfig{asrVerStatus=" + this.asrVerStatus + ", asrVerNameCloud=" + this.asrVerNameCloud + ", asrVerNameLocal=" + this.asrVerNameLocal + ", asrVerCode=" + this.asrVerCode + ", asrResFileSize=" + this.asrResFileSize + ", offlineSupportedStatus=" + this.offlineSupported + '}';
    }
}
