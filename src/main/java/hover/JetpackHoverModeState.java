/*
 * Hover-state provider built on Jetpack WindowManager. Its constructor registers a lifecycle
 * listener with the host Activity's headless fragment. That listener builds the tracker adapter in
 * onCreate, subscribes layoutConsumer for the Activity in onStart, and unsubscribes and clears the
 * state in onStop. Each layout update maps every FoldingFeature to tabletop, book or normal mode.
 * updateState notifies observers only for the first state after a start or when the hover flag
 * flips; the angle is never set here and stays 0.
 */
package hover;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import app.util2.VLogUtils2;
import lifecycle.ComponentLifecycle;

import java.util.List;
import java.util.concurrent.Executor;

public class JetpackHoverModeState extends BaseHoverModeState {

    /**
     * Null until the first folding feature arrives after each start; onStop resets it, so the next
     * update notifies again.
     */
    private HoverStateInfo currentState;
    private ComponentLifecycle lifecycleListener;
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter;
    private final WindowLayoutConsumer layoutConsumer = new WindowLayoutConsumer();
    /**
     * Used both to create the tracker and to find the Activity to subscribe with.
     */
    private Context hostContext;


    public JetpackHoverModeState(Context context) {
        this.hostContext = context;
        this.initHoverMode();
    }

    /**
     * Book mode is a half-opened fold with vertical orientation; a null feature or any other state
     * returns false.
     */
    private boolean isVerticalHalfOpened(FoldingFeature foldingFeature) {

        if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
            FoldingFeature.Orientation tempOrientation = foldingFeature.getOrientation();
            return tempOrientation == FoldingFeature.Orientation.VERTICAL;
        }

        return false;
    }

    /**
     * Tabletop mode is a half-opened fold with horizontal orientation; a null feature or any other
     * state returns false.
     */
    private boolean isHorizontalHalfOpened(FoldingFeature foldingFeature) {

        if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
            FoldingFeature.Orientation tempOrientation = foldingFeature.getOrientation();
            return tempOrientation == FoldingFeature.Orientation.HORIZONTAL;
        }

        return false;
    }

    @Override
    public HoverStateInfo getItem() {
        return this.currentState;
    }

    @Override
    public void initHoverMode() {
        super.initHoverMode();
        this.lifecycleListener = new ComponentLifecycle() {
            @Override
            public void onCreate() {

                VLogUtils2.debug("JetpackHoverModeState", "onCreate");

                // onStart and onStop use this adapter, so onCreate must run first; for a reused
                // fragment, addLifecycleFragment calls onCreate directly.
                windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(hostContext)
                );
            }

            @Override
            public void onStart() {

                VLogUtils2.debug("JetpackHoverModeState", "onStart");

                // Without an Activity there is nothing to subscribe to, so no listener is added.
                Activity activity = findActivity(hostContext);
                if (activity == null) {
                    VLogUtils2.error("JetpackHoverModeState", "addLifecycleFragment activity is null");
                    return;
                }

                // This executor runs each callback on the thread that delivers it rather than
                // handing it to another thread.
                windowInfoAdapter.addWindowLayoutInfoListener(activity, new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                }, layoutConsumer);


            }

            @Override
            public void onStop() {

                VLogUtils2.debug("JetpackHoverModeState", "onStop");

                // The same consumer instance that was added is passed back, so the removal matches
                // the subscription.
                windowInfoAdapter.removeWindowLayoutInfoListener(layoutConsumer);
                currentState = null;
            }
        };
        this.addLifecycleFragment(hostContext, lifecycleListener);
    }

    /**
     * Book and tabletop modes both set hover to true, so switching between them never notifies.
     */
    public void enterBookMode(FoldingFeature foldingFeature) {
        VLogUtils2.debug("JetpackHoverModeState", "enterBookMode : " + foldingFeature);
        this.updateState(new HoverStateInfo().setHover(true).setFoldingFeature(foldingFeature));
    }

    public void enterNormalMode(FoldingFeature foldingFeature) {
        VLogUtils2.debug("JetpackHoverModeState", "enterNormalMode : " + foldingFeature);
        this.updateState(new HoverStateInfo().setHover(false).setFoldingFeature(foldingFeature));
    }

    public void enterTabletopMode(FoldingFeature foldingFeature) {
        VLogUtils2.debug("JetpackHoverModeState", "enterTabletopMode : " + foldingFeature);
        this.updateState(new HoverStateInfo().setHover(true).setFoldingFeature(foldingFeature));
    }

    /**
     * Example: with current hover false, a tabletop update (hover true) copies the flag and the
     * feature and notifies. A following book update keeps hover true and is ignored entirely, so
     * the stored FoldingFeature stays the tabletop one.
     */
    public void updateState(HoverStateInfo stateInfo) {
        if (this.currentState == null) {
            // A new object is filled in rather than storing stateInfo, so the caller's instance is
            // never kept.
            this.currentState = new HoverStateInfo();
            this.currentState.setHover(stateInfo.isHover()).setFoldingFeature(stateInfo.getFoldingFeature());
            this.notifyHoverState(this.currentState);
        } else if (this.currentState.isHover() != stateInfo.isHover()) {
            this.currentState.setHover(stateInfo.isHover()).setFoldingFeature(stateInfo.getFoldingFeature());
            this.notifyHoverState(this.currentState);
        }
    }

    class WindowLayoutConsumer implements Consumer<WindowLayoutInfo> {

        @Override
        public void accept(WindowLayoutInfo info) {
            List<DisplayFeature> displayFeatureList = info.getDisplayFeatures();
            // An empty feature list returns and leaves the current state unchanged.
            if (displayFeatureList.size() == 0) {
                return;
            }

            // Each folding feature in the list goes through updateState in order, so a later
            // feature can override an earlier one.
            for (DisplayFeature displayFeature : displayFeatureList) {

                if (displayFeature instanceof FoldingFeature) {

                    FoldingFeature foldingFeature = (FoldingFeature) displayFeature;

                    if (isHorizontalHalfOpened(foldingFeature)) {
                        enterTabletopMode(foldingFeature);
                    } else if (isVerticalHalfOpened(foldingFeature)) {
                        enterBookMode(foldingFeature);
                    } else {
                        enterNormalMode(foldingFeature);
                    }
                }
            }

        }
    }

}
