/*
 * Turns Jetpack WindowManager fold reports into a hover on/off state and passes each change to
 * notifyHoverState. init registers a lifecycle callback for the context. Its onCreate builds the
 * tracker adapter, onStart subscribes layoutStateChangeCallback on the activity, and onStop
 * unsubscribes it and clears the state. onCreate must therefore run before onStart or onStop. Each
 * layout report classifies every folding feature as tabletop, book or normal, and applyHoverState
 * forwards only changes of the enabled flag.
 */
package com.vivo.responsivecore.rxuiattrs.impl.hover;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.vivo.rxui.util.LogUtils;

import lifecycle.LifecycleListener;

import hover.HoverState;
import hover.PlaybackServiceListener;

import java.util.List;

public class JetpackHoverModeState extends PlaybackServiceListener {
    public LifecycleListener hoverCallback;
    /**
     * Null until the first folding report and again after onStop; once created, this one instance
     * is changed in place rather than replaced.
     */
    public HoverState hoverState;
    public WindowInfoTrackerCallbackAdapter windowInfoTracker;
    /**
     * Kept as a single field so that onStop removes the same object onStart added.
     */
    public final LayoutStateChangeCallback layoutStateChangeCallback =
            new LayoutStateChangeCallback();
    public Context context;
    private static final String TAG = "JetpackHoverModeState";

    /**
     * 监听Jetpack悬停模式变化
     */
    public JetpackHoverModeState(Context context) {
        // init runs straight away, so the lifecycle callback is registered as soon as the object
        // is built.
        this.context = context;
        init();
    }

    @Override
    public HoverState getHoverState() {
        return hoverState;
    }

    @Override
    public void init() {
        super.init();
        hoverCallback = new LifecycleListener() {
            @Override
            public void onCreate() {
                LogUtils.logDebugIfCtrlOpen(TAG, "onCreate");
                // onStart and onStop both dereference this adapter, so they rely on onCreate
                // having run first.
                windowInfoTracker = new WindowInfoTrackerCallbackAdapter(
                        WindowInfoTracker.getOrCreate(context));
            }

            @Override
            public void onStart() {
                LogUtils.logDebugIfCtrlOpen(TAG, "onStart");
                Activity activity = getActivity(context);
                // Without an activity there is nothing to listen on, so layout reports never
                // arrive and hoverState stays as it was.
                if (activity == null) {
                    LogUtils.logError(TAG, "addLifecycleFragment activity is null");
                    return;
                }
                // Runnable::run delivers each layout report on the thread that produced it,
                // without handing it to another executor.
                windowInfoTracker.addWindowLayoutInfoListener(activity,
                        Runnable::run, layoutStateChangeCallback);
            }

            @Override
            public void onStop() {
                LogUtils.logDebugIfCtrlOpen(TAG, "onStop");
                windowInfoTracker.removeWindowLayoutInfoListener(layoutStateChangeCallback);
                // Clearing the state makes the first report after the next start always notify,
                // even if the posture is unchanged.
                hoverState = null;
            }
        };
        registerLifecycle(context, hoverCallback);
    }

    /**
     * 进入书本模式
     *
     * @param feature FoldingFeature
     */
    public void enterBookMode(FoldingFeature feature) {
        LogUtils.logDebugIfCtrlOpen(TAG, "enterBookMode : " + feature);
        applyHoverState(new HoverState()
                .setHoverEnabled(true)
                .setFoldingFeature(feature));
    }

    /**
     * 进入常规模式
     *
     * @param feature FoldingFeature
     */
    public void enterNormalMode(FoldingFeature feature) {
        LogUtils.logDebugIfCtrlOpen(TAG, "enterNormalMode : " + feature);
        applyHoverState(new HoverState()
                .setHoverEnabled(false)
                .setFoldingFeature(feature));
    }

    /**
     * 进入桌面模式
     *
     * @param feature FoldingFeature
     */
    public void enterTabletopMode(FoldingFeature feature) {
        LogUtils.logDebugIfCtrlOpen(TAG, "enterTabletopMode : " + feature);
        applyHoverState(new HoverState()
                .setHoverEnabled(true)
                .setFoldingFeature(feature));
    }

    /**
     * The first call creates the stored state and always notifies. Later calls return early when
     * the enabled flag matches, so only transitions notify. Example: normal (false) to tabletop
     * (true) notifies; tabletop to tabletop does nothing, even with a new feature.
     */
    public void applyHoverState(HoverState hoverState) {
        if (this.hoverState == null) {
            this.hoverState = new HoverState();
        } else if (this.hoverState.isHoverEnabled() == hoverState.isHoverEnabled()) {
            return;
        }
        this.hoverState.setHoverEnabled(hoverState.isHoverEnabled())
                .setFoldingFeature(hoverState.getFoldingFeature());
        notifyHoverState(this.hoverState);
    }

    /**
     * mode state change callback
     */
    public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {
        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            final List<DisplayFeature> displayFeatures = windowLayoutInfo.getDisplayFeatures();
            // An empty report returns early and leaves the current state untouched.
            if (displayFeatures.size() == 0) {
                return;
            }
            // Features that are not folding features are skipped. If several folding features are
            // reported, each is applied in turn, so the last one decides the final state.
            for (final DisplayFeature feature : displayFeatures) {
                if (feature instanceof FoldingFeature) {
                    final FoldingFeature foldingFeature = (FoldingFeature) feature;
                    if (isHalfOpenedHorizontal(foldingFeature)) {
                        enterTabletopMode(foldingFeature);
                    } else if (isHalfOpenedVertical(foldingFeature)) {
                        enterBookMode(foldingFeature);
                    } else {
                        enterNormalMode(foldingFeature);
                    }
                }
            }
        }
    }

    private boolean isHalfOpenedHorizontal(final FoldingFeature feature) {
        return feature != null &&
                feature.getState() == FoldingFeature.State.HALF_OPENED &&
                feature.getOrientation() == FoldingFeature.Orientation.HORIZONTAL;
    }

    private boolean isHalfOpenedVertical(final FoldingFeature feature) {
        return feature != null &&
                feature.getState() == FoldingFeature.State.HALF_OPENED &&
                feature.getOrientation() == FoldingFeature.Orientation.VERTICAL;
    }
}
