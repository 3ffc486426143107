/*
 * Hosts an app widget whose content includes animated children. After each applied RemoteViews
 * update it rescans its view tree into two lists. One holds views implementing IVivoWidgetBase,
 * which get state codes through onWidgetStateChange; the other holds other views AnimationHelper
 * reports as animatable, which AnimationHelper drives directly. Both lists then receive
 * start/stop, id-mapping and shortcut queries. Once a motion-0 activation has run, children added
 * later are started at once by a hierarchy listener. A frozen flag suppresses drawing, layout
 * requests, upward invalidation and RemoteViews updates until it is cleared.
 */
package widget.host.anim.view;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.VivoLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import anim.AnimationHelper;
import oi.LauncherApp;
import app.config.TextBuilder;

public final class AnimWidgetHostView extends AppWidgetHostView {
    public static final String KEY_NEW_WIDGET_ID = "new_widget_id";
    public static final String KEY_OLD_WIDGET_ID = "old_widget_id";
    public static final String KEY_SCENE = "scene";
    /**
     * State code that carries old and new widget ids; setOldNewWidgetMap sends the same value.
     */
    public static final int STATE_WIDGET_MAP = 4;
    public static final String TAG = "VivoAppWidgetHostView";
    /**
     * Descendants implementing IVivoWidgetBase, rebuilt on every rescan.
     */
    public ArrayList<IVivoWidgetBase> animViews;
    /**
     * Set by a motion-0 activation or by setAnimInitialized; while true, children added later are
     * started by the hierarchy listener.
     */
    public boolean animInitialized;
    /**
     * While true, draw, requestLayout, descendant invalidation and updateAppWidget are skipped.
     */
    public boolean frozen;
    public ViewGroup.OnHierarchyChangeListener hierarchyListener;
    public boolean initialized;
    /**
     * Old and new widget ids handed out on the next rescan, which then clears the map.
     */
    public Bundle oldNewWidgetIdMap;
    /**
     * Descendants AnimationHelper can animate that do not implement IVivoWidgetBase.
     */
    public ArrayList<View> oldAnimWidgets;
    /**
     * Lets one later null RemoteViews update be ignored; updateAppWidget consumes it.
     */
    public boolean providedChanged;
    public int widgetId;

    public void onAttachAnim() {
    }

    public void onDetachAnim() {
    }

    public void onMotionBegin() {
    }

    public void onMotionEnd() {
    }

    public void onWidgetHide() {
    }

    public void onWidgetShow() {
    }

    public void setProvidedChanged(boolean isProvidedChanged) {
        this.providedChanged = isProvidedChanged;
    }

    /**
     * Walks the tree children first, so nested views are listed before their parents. A view
     * implementing IVivoWidgetBase is never also checked for animatability, and a view group can
     * itself land in a list.
     */
    private void collectAnimViews(View view, List<IVivoWidgetBase> baseViews, List<View> animatableViews) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectAnimViews(viewGroup.getChildAt(i), baseViews, animatableViews);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            baseViews.add((IVivoWidgetBase) view);
        } else if (AnimationHelper.getInstance().isAnimatable(view)) {
            animatableViews.add(view);
        }
        Log.d(TAG, TextBuilder.start("getAnimViews ").append(baseViews.size()).append("; ").append(animatableViews.size()).append("; ").append(view).toString());
    }

    /**
     * Only IVivoWidgetBase views get the state; views in oldAnimWidgets are not notified.
     */
    public void dispatchWidgetState(int state, Bundle bundle) {
        if (this.animViews != null) {
            Iterator<IVivoWidgetBase> it = this.animViews.iterator();
            while (it.hasNext()) {
                it.next().onWidgetStateChange(state, bundle);
            }
        }
    }

    public void onWidgetColorChange(String color, Bundle bundle) {
        VivoLog.d(TAG, TextBuilder.start("onWidgetColorChange mAnimViews ").append(this.animViews.size()).toString());
        if (this.animViews != null) {
            Iterator<IVivoWidgetBase> it = this.animViews.iterator();
            while (it.hasNext()) {
                IVivoWidgetBase next = it.next();
                // One bundle is shared by all views: the caller's if given, otherwise one created
                // on first use. It gains a color_suggested entry, and state 30 carries the color.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("color_suggested", color);
                next.onWidgetStateChange(30, bundle);
            }
        }
    }

    public static void applyAnimViewsInit(AnimWidgetHostView animWidgetHostView, View view) {
        animWidgetHostView.setAnimViewsInit(view);
    }

    public void setFrozen(boolean isFrozen) {
        VivoLog.d(TAG, "enableFrozen " + isFrozen + ";old frozen state " + this.frozen);
        // Invalidates only on a frozen-to-unfrozen change, so invalidations skipped while frozen
        // are caught up. E.g. true then false redraws, while false then false does not.
        boolean changed = isFrozen != this.frozen;
        this.frozen = isFrozen;
        if (!isFrozen && changed) {
            invalidate();
        }
    }

    public void setAnimWidgetActive(boolean isActive, int motion, int direction) {
        String logMessage;
        VivoLog.d(TAG, "setAnimWidgetActive:" + isActive + " ,motion=" + AnimationHelper.getInstance().motionName(motion) + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
        // A disallowed motion, or a host with both lists empty, only logs. Otherwise every
        // animatable view is started or stopped, and every base view gets state 10 (active) or 11
        // (inactive).
        if (!checkMotionAllowed(isActive, motion)) {
            logMessage = "disallow";
        } else if (this.animViews.size() > 0 || this.oldAnimWidgets.size() > 0) {
            Iterator<View> it = this.oldAnimWidgets.iterator();
            while (it.hasNext()) {
                View next = it.next();
                System.currentTimeMillis();
                AnimationHelper instance = AnimationHelper.getInstance();
                if (isActive) {
                    instance.startAnim(next, motion, direction);
                } else {
                    instance.stopAnim(next, motion);
                }
                System.currentTimeMillis();
            }
            // A single bundle carrying direction and motion is shared by all base views.
            Bundle bundle = new Bundle();
            bundle.putInt("direction", direction);
            bundle.putInt("motion", motion);
            Iterator<IVivoWidgetBase> baseIterator = this.animViews.iterator();
            while (baseIterator.hasNext()) {
                IVivoWidgetBase base = baseIterator.next();
                System.currentTimeMillis();
                base.onWidgetStateChange(isActive ? 10 : 11, bundle);
                System.currentTimeMillis();
            }
            // Motion 0 marks the host initialized even on deactivation; from then on, children
            // added later are started by the hierarchy listener.
            if (motion == 0) {
                setAnimInitialized();
                return;
            }
            return;
        } else {
            logMessage = "setAnimWidgetActive anim size = 0, so return";
        }
        VivoLog.d(TAG, logMessage);
    }

    /**
     * Only blocks activation with motion 4 while the keyguard is locked; deactivation and motion 0
     * are always allowed. E.g. (true, 4) while locked gives false, and (false, 4) gives true.
     */
    public boolean checkMotionAllowed(boolean isActive, int motion) {
        if (isActive) {
            if (motion == 0) {
                return true;
            }
            if (motion == 4 && LauncherApp.getInstance().getKeyguard().isKeyguardLocked()) {
                VivoLog.i(TAG, "motion_window_resume, keyGuard locked, disallow");
                return false;
            }
        }
        return true;
    }

    public AnimWidgetHostView(Context context, int widgetId, AppWidgetProviderInfo appWidgetProviderInfo) {
        super(context);
        this.animViews = new ArrayList<>();
        this.oldAnimWidgets = new ArrayList<>();
        this.animInitialized = false;
        this.frozen = false;
        this.initialized = false;
        this.providedChanged = false;
        this.oldNewWidgetIdMap = null;
        // Fires for direct children of this host. Once animation is initialized, each new child's
        // whole subtree is started with motion 0 and direction -1.
        this.hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
            @Override 
            public void onChildViewAdded(View parent, View child) {
                VivoLog.d(AnimWidgetHostView.TAG, "onChildViewAdded " + child + "; " + AnimWidgetHostView.isAnimInitialized(AnimWidgetHostView.this));
                if (AnimWidgetHostView.isAnimInitialized(AnimWidgetHostView.this)) {
                    AnimWidgetHostView.applyAnimViewsInit(AnimWidgetHostView.this, child);
                }
            }

            @Override 
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        // Lets animated children draw outside their own bounds and into the padding.
        setClipChildren(false);
        setClipToPadding(false);
        setOnHierarchyChangeListener(this.hierarchyListener);
        this.widgetId = widgetId;
    }

    public static boolean isAnimInitialized(AnimWidgetHostView animWidgetHostView) {
        return animWidgetHostView.animInitialized;
    }

    /**
     * Handles children first, then the view itself. Base views get state 10 with motion 0 and
     * direction -1, and animatable views are started with the same values; other views are left
     * alone.
     */
    private void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setAnimViewsInit(viewGroup.getChildAt(i));
            }
        }
        if (view instanceof IVivoWidgetBase) {
            System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("direction", -1);
            bundle.putInt("motion", 0);
            ((IVivoWidgetBase) view).onWidgetStateChange(10, bundle);
        } else if (AnimationHelper.getInstance().isAnimatable(view)) {
            System.currentTimeMillis();
            AnimationHelper.getInstance().startAnim(view, 0, -1);
        } else {
            return;
        }
        System.currentTimeMillis();
    }

    /**
     * Expects oldNewWidgetIdMap to be non-null, which both callers check. Base views get state 4
     * with both ids, and animatable views get the same ids through setWidgetMap.
     */
    private void setOldNewWidgetMap(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setAnimViewsInit(viewGroup.getChildAt(i));
            }
        }
        if (view instanceof IVivoWidgetBase) {
            System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("old_widget_id", this.oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle.putInt("new_widget_id", this.oldNewWidgetIdMap.getInt("new_widget_id"));
            VivoLog.d(TAG, "setOldNewWidgetMap IVivoWidgetBase old widget id " + this.oldNewWidgetIdMap.getInt("old_widget_id") + " new Widget id " + this.oldNewWidgetIdMap.getInt("new_widget_id"));
            ((IVivoWidgetBase) view).onWidgetStateChange(4, bundle);
        } else if (AnimationHelper.getInstance().isAnimatable(view)) {
            System.currentTimeMillis();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("old_widget_id", this.oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle2.putInt("new_widget_id", this.oldNewWidgetIdMap.getInt("new_widget_id"));
            AnimationHelper.getInstance().setWidgetMap(view, 4, bundle2);
        } else {
            return;
        }
        System.currentTimeMillis();
    }

    private void initAnimViews() {
        // Cleared first so a rescan doesn't keep views from the content that was just replaced.
        this.animViews.clear();
        this.oldAnimWidgets.clear();
        collectAnimViews(this, this.animViews, this.oldAnimWidgets);
        Iterator<IVivoWidgetBase> it = this.animViews.iterator();
        while (it.hasNext()) {
            IVivoWidgetBase next = it.next();
            // Each base view is given the host's widget id before any id mapping is sent.
            next.updateWidgetId(this.widgetId);
            VivoLog.d(TAG, "widget id onChildViewAdded mOldNewWidgetIdMap " + this.oldNewWidgetIdMap);
            if (this.oldNewWidgetIdMap != null && (next instanceof View)) {
                setOldNewWidgetMap((View) next);
            }
        }
        Iterator<View> viewIterator = this.oldAnimWidgets.iterator();
        while (viewIterator.hasNext()) {
            View view = viewIterator.next();
            if (this.oldNewWidgetIdMap != null) {
                setOldNewWidgetMap(view);
            }
        }
        // Cleared after one pass, so a map set through setOldNewWidgetIdMap is delivered on one
        // rescan only.
        this.oldNewWidgetIdMap = null;
        VivoLog.d(TAG, TextBuilder.start("initAnimViews: ").append(getAppWidgetInfo()).append(";widgetId = ").append(getAppWidgetId()).append(";anim view size ").append(this.animViews.size()).append(";old anim view size ").append(this.oldAnimWidgets.size()).toString());
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        Log.d(TAG, "updateAppWidget, remoteViews " + remoteViews + ";frozen " + this.frozen + ";init " + this.initialized + ";provided changed " + this.providedChanged);
        // Null updates are filtered. The first one only marks the host initialized, and one
        // arriving while providedChanged is set just clears that flag; neither reaches super. E.g.
        // null, then null with providedChanged set, then null again reaches super only on the
        // third call.
        if (remoteViews == null) {
            if (!this.initialized) {
                this.initialized = true;
                return;
            }
            if (this.providedChanged) {
                this.providedChanged = false;
                return;
            }
        }
        this.initialized = true;
        // While frozen the update is dropped, not queued. Otherwise it is applied and the tree
        // rescanned, and any exception is logged and swallowed.
        if (!this.frozen) {
            try {
                super.updateAppWidget(remoteViews);
                initAnimViews();
            } catch (Exception e) {
                VivoLog.e(TAG, "updateAppWidget exception : " + e);
            }
        }
    }

    /**
     * Gathers non-null shortcut strings from base views first, then from animatable views through
     * AnimationHelper. The list may be empty but is never null.
     */
    public List<String> getDeepShortcutData() {
        ArrayList<String> arrayList = new ArrayList<>();
        VivoLog.d(TAG, TextBuilder.start("getDeepShortcutData mAnimViews ").append(this.animViews.size()).append(";mOldAnimWidgets ").append(this.oldAnimWidgets.size()).toString());
        if (this.animViews != null) {
            Iterator<IVivoWidgetBase> it = this.animViews.iterator();
            while (it.hasNext()) {
                String widgetDeepShortcutsData = it.next().getWidgetDeepShortcutsData();
                if (widgetDeepShortcutsData != null) {
                    arrayList.add(widgetDeepShortcutsData);
                }
            }
        }
        if (this.oldAnimWidgets != null) {
            Iterator<View> viewIterator = this.oldAnimWidgets.iterator();
            while (viewIterator.hasNext()) {
                String deepShortcutsData = AnimationHelper.getInstance().deepShortcutsData(viewIterator.next());
                if (deepShortcutsData != null) {
                    arrayList.add(deepShortcutsData);
                }
            }
        }
        return arrayList;
    }

    @Override
    public View getErrorView() {
        VivoLog.e(TAG, TextBuilder.start("getErrorView ").append(getAppWidgetInfo()).toString());
        return super.getErrorView();
    }

    @Override
    public View getDefaultView() {
        VivoLog.e(TAG, TextBuilder.start("getDefaultView ").append(getAppWidgetInfo()).toString());
        return super.getDefaultView();
    }

    /**
     * Empty override: window focus changes are not passed down to child views.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
    }

    public Bundle getOldNewWidgetIdMap() {
        return this.oldNewWidgetIdMap;
    }

    /**
     * Takes effect at the next applied RemoteViews update; keys missing from the bundle read as 0.
     */
    public void setOldNewWidgetIdMap(Bundle bundle) {
        this.oldNewWidgetIdMap = bundle;
    }

    @Override
    public void draw(Canvas canvas) {
        VivoLog.d(TAG, TextBuilder.start("frozen draw:  ").append(this.frozen).toString());
        // While frozen, nothing of this host or its children is drawn in that pass.
        if (!this.frozen) {
            super.draw(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void requestLayout() {
        // Layout requests from this host, or bubbling up from its children, stop here while
        // frozen.
        if (!this.frozen) {
            super.requestLayout();
        }
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        // While frozen, child invalidations stop here, so changes below don't trigger a redraw.
        if (!this.frozen) {
            super.onDescendantInvalidated(child, target);
        }
    }

    /**
     * One-way switch: nothing in this class sets the flag back to false.
     */
    public void setAnimInitialized() {
        this.animInitialized = true;
    }
}
