/*
 * Base for hover-state providers. create picks an implementation from the display's feature type.
 * Subclasses follow an Activity's lifecycle through a headless LifecycleFragment and push state to
 * the registered ItemObservers. notifyHoverState forwards to each observer's onItemRemoved and
 * notifyHoverStateAngle forwards to onItemAdded; each subclass decides which change fires which.
 */
package hover;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.ArraySet;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DisplayManager2;
import lifecycle.ComponentLifecycle;
import lifecycle.ItemObserver;
import lifecycle.ItemProvider;

public abstract class BaseHoverModeState implements ItemProvider {
    public ArraySet<ItemObserver> listeners = new ArraySet<ItemObserver>();
    public Context context;

    /**
     * A feature type equal to "flip" selects the window-layout provider; any other value, null
     * included, selects the sensor provider. Both constructors register their lifecycle listener
     * at once.
     */
    public static ItemProvider create(Context context) {
        ItemProvider modeState = null;
        String featureType = DisplayManager2.getInstance().getFeatureType();
        final boolean equals = TextUtils.equals("flip", featureType);
        if (equals) {
            modeState = new JetpackHoverModeState(context);
        } else {
            modeState = new VivoHoverModeState(context);
        }
        return modeState;
    }


    @Override
    public void registerObserver(ItemObserver observer) {
        // The contains check keeps each observer registered once and logs only real additions.
        if (!listeners.contains(observer)) {
            listeners.add(observer);
            VLogUtils2.debug("BaseHoverModeState", "addHoverStateListener hoverStateListener : " + observer + " , size : " + listeners.size());
        }
    }

    /**
     * One headless fragment per Activity is reused, looked up by tag. A new fragment gets the
     * listener before it is added, so its own onCreate delivers the callback. An existing fragment
     * is treated as already created, so lifecycle.onCreate is called here directly. Committing
     * with allowed state loss means adding after the Activity has saved its state does not throw.
     */
    public void addLifecycleFragment(Context context, ComponentLifecycle lifecycle) {

        Activity activity = findActivity(context);

        if (activity == null) {
            VLogUtils2.error("BaseHoverModeState", "addLifecycleFragment activity is null");
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();

            LifecycleFragment current = (LifecycleFragment) fragmentManager.findFragmentByTag("rxui_lifecycle_fragment");

            if (current == null) {
                VLogUtils2.debug("BaseHoverModeState", "addLifecycleFragment current is null");
                current = new LifecycleFragment();
                current.addLifecycleListener(lifecycle);
                fragmentManager.beginTransaction().add(current, "rxui_lifecycle_fragment").commitAllowingStateLoss();

            } else {
                current.addLifecycleListener(lifecycle);
                lifecycle.onCreate();
            }

        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity; an application or any
     * other non-wrapper context yields null.
     */
    public Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }


    public void initHoverMode() {
        VLogUtils2.debug("BaseHoverModeState", "initHoverMode");
    }

    public void notifyHoverState(HoverStateInfo info) {
        int size = listeners.size();
        VLogUtils2.debugIfEnabled("BaseHoverModeState", "notifyHoverState ---- " + info);
        if (size > 0) {
            for (ItemObserver l : listeners) {
                l.onItemRemoved(info);
            }
        }
    }

    public void notifyHoverStateAngle(HoverStateInfo info) {
        int size = listeners.size();
        VLogUtils2.debugIfEnabled("BaseHoverModeState", "notifyHoverStateAngle : " + info);
        if (size > 0) {
            for (ItemObserver l : listeners) {
                l.onItemAdded(info);
            }
        }
    }

}
