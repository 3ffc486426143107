/*
 * Registers the menu item views of a bottom navigation bar as hover targets with a hover manager.
 * The manager is taken from a tag on the activity's decor view and is called only by reflection.
 * scheduleUpdate looks up the manager, posts to the view, then queues message 255 with a 100 ms
 * delay, dropping any pending one. The main-thread handler rebuilds parallel lists of item views
 * and their dp sizes, and re-registers targets only when those lists differ from the cached ones.
 * setNavigationBarView must run before the first update.
 */
package com.torviria.widget.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class NavigationHoverHelper {

    /**
     * Decor view tag key shared by all instances; 0 means it has not been resolved yet.
     */
    private static int hoverTagId;
    /**
     * Cache of the registered targets; the three lists are parallel, so index i of each describes
     * the same view.
     */
    private List<View> targetViews = new ArrayList<>();
    private List<Integer> targetWidths = new ArrayList<>();
    private List<Integer> targetHeights = new ArrayList<>();
    private VBottomNavigationView bottomNavigationView;
    private VNavigationBarViewInternal navigationBarView;
    /**
     * Reached only by reflection; while it is null, updates and clearTargets do nothing.
     */
    private Object hoverManager;
    private ViewGroup hostParent;
    private boolean enabled = true;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (255 == msg.what && hoverManager != null && canShowHover()) {
                List<View> newTargetViews = new ArrayList<>();
                List<Integer> newTargetWidths = new ArrayList<>();
                List<Integer> newTargetHeights = new ArrayList<>();
                // The new lists and the scene are built even when the comparison below discards
                // them.
                Object scene = createScene(newTargetViews, newTargetWidths, newTargetHeights);
                // Skip the reflective update when the menu items are unchanged
                if (targetViews.equals(newTargetViews)
                        && targetWidths.equals(newTargetWidths)
                        && targetHeights.equals(newTargetHeights)) {
                    return;
                }
                // Returning before clearTargets leaves the previous targets registered.
                Class<?> classScene = loadClass("com.vivo.widget.hover.base.Scene");
                if (classScene == null) return;
                // Old targets for hostParent are removed and the cache is refilled, so the next
                // comparison sees these items.
                clearTargets();
                VCollectionUtils.clearAndAddAll(targetViews, newTargetViews);
                VCollectionUtils.clearAndAddAll(targetWidths, newTargetWidths);
                VCollectionUtils.clearAndAddAll(targetHeights, newTargetHeights);
                VReflectionUtils.invokeMethod(hoverManager, "addHoverTargets", new Class[]{
                        List.class, View.class, classScene, List.class, List.class, int.class
                }, new Object[]{
                        newTargetViews, hostParent, scene, newTargetWidths, newTargetHeights, 8
                });
                VReflectionUtils.invokeMethod(hoverManager, "updateAllTargetsPosition", new Class[]{}, new Object[]{});
                VReflectionUtils.invokeMethod(hoverManager, "resetPointer", new Class[]{boolean.class}, new Object[]{false});
            }
        }
    };

    public NavigationHoverHelper(VBottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    /**
     * Null children are skipped; a view that has not been measured yet contributes its zero
     * measured size.
     */
    private static void addTarget(List<View> newTargetViews, List<Integer> newTargetWidths, List<Integer> newTargetHeights, View targetView) {
        if (targetView == null) return;
        targetView.setPointerIcon(PointerIcon.getSystemIcon(targetView.getContext(), PointerIcon.TYPE_ARROW));
        newTargetViews.add(targetView);
        newTargetWidths.add(VResUtils.px2Dp(targetView.getMeasuredWidth()));
        newTargetHeights.add(VResUtils.px2Dp(targetView.getMeasuredHeight()));
    }

    /**
     * A null responsive state short-circuits before deviceType is read.
     */
    private boolean canShowHover() {
        return bottomNavigationView.getResponsiveState() != null
                && bottomNavigationView.getResponsiveState().deviceType == 2
                && enabled && bottomNavigationView.isAttachedToWindow();
    }

    private Class<?> loadClass(String name) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (Exception ignore) {

        }
        return clazz;
    }

    /**
     * Adds children in layout order, so three menu items give three entries per list;
     * navigationBarView must already be set.
     */
    private Object createScene(List<View> newTargetViews, List<Integer> newTargetWidths, List<Integer> newTargetHeights) {
        ViewGroup menuLayout = navigationBarView.getMenuLayout();
        int childCount = menuLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            addTarget(newTargetViews, newTargetWidths, newTargetHeights, menuLayout.getChildAt(i));
        }
        return VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[]{}, new Object[]{});
    }

    /**
     * Removing pending messages with the same what makes repeated scheduleUpdate calls within 100
     * ms collapse into one run after the last call.
     */
    private void sendMessage(Message message, boolean cancelPrevious, long delayTime) {
        if (message == null) return;
        if (cancelPrevious) {
            handler.removeMessages(message.what);
        }
        handler.sendMessageDelayed(message, delayTime);
    }

    // Fetches the hover manager stored as a tag on the activity's decor view
    public void attachHoverTag() {
        if (hoverManager != null) return;
        if (!canShowHover()) return;
        Context context = bottomNavigationView.getContext();
        Activity activity = VViewUtils.getActivityFromContext(context);
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        // Looked up once per process; a result of 0 is retried on the next call.
        if (hoverTagId == 0) {
            hoverTagId = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
        }
        hoverManager = VViewUtils.getTag(decorView, hoverTagId);
    }

    /**
     * Emptying the cache means an update after re-enabling cannot match stale lists and skip
     * registration.
     */
    public void clearTargets() {
        if (hoverManager == null) return;
        targetViews.clear();
        targetHeights.clear();
        targetWidths.clear();
        VReflectionUtils.invokeMethod(hoverManager, "clearTargetsByParent", new Class[]{View.class}, new Object[]{hostParent});
    }

    /**
     * Targets are cleared on the old manager before the swap.
     */
    public void setHoverManager(Object hoverManager) {
        clearTargets();
        this.hoverManager = hoverManager;
        scheduleUpdate();
    }

    /**
     * Disabling clears targets at once; an update that is already queued still runs but stops at
     * canShowHover.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            attachHoverTag();
            scheduleUpdate();
        } else {
            clearTargets();
        }
    }

    public void setNavigationBarView(@NonNull VNavigationBarViewInternal navigationBarView) {
        this.navigationBarView = navigationBarView;
        hostParent = bottomNavigationView;
    }

    /**
     * post defers sending until the view's queue runs the runnable; the message then waits 100 ms
     * more.
     */
    public void scheduleUpdate() {
        attachHoverTag();
        bottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                sendMessage(handler.obtainMessage(255), true, 100);
            }
        });
    }
}
