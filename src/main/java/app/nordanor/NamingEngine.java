package app.nordanor;

import android.app.Application;

import java.util.HashMap;

/** An engine that names a recording from its text: online, offline or through the assistant. */
public abstract class NamingEngine {

    public abstract void startNordaNor(Application application, HashMap<String, String> params,
                                       SmartNameBean smartNameBean, NordaNorListener listener);

    public abstract void cancelTask();

    /** Whether the engine can take a naming job now; an engine that can't tell says yes. */
    public boolean isAvailable() {
        return true;
    }

    /** Lets go of what the engine holds between jobs; an engine that holds nothing does nothing. */
    public void release() {
    }
}
