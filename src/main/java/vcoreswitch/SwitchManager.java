package vcoreswitch;

import app.RecordSdkGlobal;
import app.databus.BusInitializer;
import switches.SwitchListener;

/**
 * Holds the one listener that wants the island switches' changes (the record service while it
 * runs). The first listener starts the data bus and the switch helpers (BusInitializer), which
 * report to this manager; it passes each change on to the current listener.
 */
public class SwitchManager implements SwitchListener {
    private static final SwitchManager INSTANCE = new SwitchManager();
    private volatile SwitchListener listener;
    private boolean busStarted;

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(SwitchListener listener) {
        this.listener = listener;
        if (listener != null && !busStarted) {
            busStarted = true;
            BusInitializer.initBus(RecordSdkGlobal.getInstance().getContext(), this);
        }
    }

    @Override
    public void onVersionChanged() {
        SwitchListener l = listener;
        if (l != null) {
            l.onVersionChanged();
        }
    }

    @Override
    public void onJoviStateChanged() {
        SwitchListener l = listener;
        if (l != null) {
            l.onJoviStateChanged();
        }
    }

    @Override
    public void onDisplayStateChanged(int displayState) {
        SwitchListener l = listener;
        if (l != null) {
            l.onDisplayStateChanged(displayState);
        }
    }

    @Override
    public void onSwitchStateChanged() {
        SwitchListener l = listener;
        if (l != null) {
            l.onSwitchStateChanged();
        }
    }

    @Override
    public void onBusinessStateChanged() {
        SwitchListener l = listener;
        if (l != null) {
            l.onBusinessStateChanged();
        }
    }
}
