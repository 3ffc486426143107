/*
 * Keeps the offline speech-resource download's progress and version details as plain fields. They
 * start from action "update", status "waiting", progress 0 and offline support on. Only action and
 * progress have getters. toString is the one place that reads the version, size and
 * offline-support fields back.
 */
package offline;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A mutable holder for the state of the offline speech-resource download. The constructor of
 * GalsaZaManager receives it.
 */
public class OfflineConfig {
    private String action = "update";
    /**
     * Starts true. setOfflineSupported replaces the value, and toString prints it.
     */
    private AtomicBoolean offlineSupported = new AtomicBoolean(true);
    private int progress = 0;
    private String status = "waiting";
    private String asrVerNameCloud;
    private String asrVerNameLocal;
    /**
     * Holds -1 until setAsrVerStatus is called, so a printed -1 can mean it was never written.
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

    public void setAction(String action) {
        this.action = action;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAsrResFileSize(long asrResFileSize) {
        this.asrResFileSize = asrResFileSize;
    }

    public void setAsrVerCode(int asrVerCode) {
        this.asrVerCode = asrVerCode;
    }

    public void setAsrVerNameCloud(String asrVerNameCloud) {
        this.asrVerNameCloud = asrVerNameCloud;
    }

    public void setAsrVerNameLocal(String asrVerNameLocal) {
        this.asrVerNameLocal = asrVerNameLocal;
    }

    public void setAsrVerStatus(int asrVerStatus) {
        this.asrVerStatus = asrVerStatus;
    }

    public void setOfflineSupported(boolean offlineSupported) {
        // The old value that getAndSet returns is thrown away, so this acts as a plain atomic set.
        this.offlineSupported.getAndSet(offlineSupported);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public synchronized String toString() {
        // Leaves out action, progress and status. The AtomicBoolean prints as its current true or
        // false value.
        return "OfflineConfig{asrVerStatus=" + this.asrVerStatus + ", asrVerNameCloud=" + this.asrVerNameCloud + ", asrVerNameLocal=" + this.asrVerNameLocal + ", asrVerCode=" + this.asrVerCode + ", asrResFileSize=" + this.asrResFileSize + ", offlineSupportedStatus=" + this.offlineSupported + '}';
    }
}
