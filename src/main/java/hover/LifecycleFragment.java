/*
 * Headless platform Fragment that relays its own onCreate, onStart and onStop to a set of
 * ComponentLifecycle listeners, so non-UI objects can follow an Activity's lifecycle. Each
 * listener is added once and called in the ArraySet's iteration order. No listener is ever removed
 * here.
 */
package hover;

import android.app.Fragment;
import android.os.Bundle;
import android.util.ArraySet;

import app.util2.VLogUtils2;
import lifecycle.ComponentLifecycle;

public class LifecycleFragment extends Fragment {

    /**
     * Listeners live only in memory, so a fragment the system recreates starts with an empty set.
     */
    private ArraySet<ComponentLifecycle> listeners = new ArraySet<>();

    public LifecycleFragment() {
        super();
    }

    /**
     * The contains check keeps each listener registered once and logs only real additions.
     */
    public void addLifecycleListener(ComponentLifecycle lifecycleListener) {
        if (!listeners.contains(lifecycleListener)) {
            listeners.add(lifecycleListener);
            VLogUtils2.debug("LifecycleFragment", "addLifecycleListener listener : " + lifecycleListener + " , size : " + listeners.size());
        }
    }

    public void notifyCreate() {
        int size = listeners.size();
        VLogUtils2.debug("LifecycleFragment", "notifyCreate size : " + size);
        if (size > 0) {
            for (ComponentLifecycle l : listeners) {
                l.onCreate();
            }
        }
    }

    public void notifyStart() {
        int size = listeners.size();
        VLogUtils2.debug("LifecycleFragment", "notifyStart size : " + size);
        if (size > 0) {
            for (ComponentLifecycle l : listeners) {
                l.onStart();
            }
        }
    }

    public void notifyStop() {
        int size = listeners.size();
        VLogUtils2.debug("LifecycleFragment", "notifyStop size : " + size);
        if (size > 0) {
            for (ComponentLifecycle l : listeners) {
                l.onStop();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform Fragment requires the super call. Listeners are notified after it, so they
        // run once the fragment has created.
        super.onCreate(savedInstanceState);
        notifyCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStart();
    }

    @Override
    public void onStop() {
        // The super call comes first here too, and listeners are told only after the fragment has
        // stopped.
        super.onStop();
        notifyStop();
    }

}
