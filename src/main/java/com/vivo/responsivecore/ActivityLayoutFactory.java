/*
 * Installs itself as the Factory2 of an activity window's LayoutInflater and decides how each
 * inflated view is created. A FrameLayout whose id resolves to "content" or "side_content" is
 * replaced by a ResponsiveLayout bound to the shared ResponseDispatcher. Other tags go first to
 * the custom factories in list order, then to a ResponsiveViewFactory that wraps whatever factory
 * the inflater already had. Views with rxui or response_hover attributes get an RxuiAttrs tag and
 * are handed to the dispatcher on attach. The first hover-enabled view creates a hover controller
 * whose observer pushes hover changes to DisplayManager2, the dispatcher and the ResponsiveLayout.
 */
package com.vivo.responsivecore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.responsive.ResponsiveFilter;
import app.util2.VLogUtils2;
import com.vivo.libresponsive.R;
import app.lorrabex.ResponseDispatcher;
import app.lorrabex.RxuiInflater;
import hover.BaseHoverModeState;
import hover.HoverStateInfo;
import lifecycle.ItemObserver;
import lifecycle.ItemProvider;
import responsive.layout.RxuiAttrs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class ActivityLayoutFactory implements LayoutInflater.Factory2 {
    private Activity activity;
    /**
     * Fallback creator used when no custom factory returns a view; it wraps the inflater's
     * previous Factory2.
     */
    private ResponsiveViewFactory defaultFactory = new ResponsiveViewFactory();
    /**
     * Stays null until a non-null list is passed; factories are asked in insertion order, and the
     * first non-null view wins.
     */
    private List<LayoutInflater.Factory2> customFactories;
    /**
     * Replaced each time a content frame is inflated; the hover observer returns early while it is
     * null.
     */
    private ResponsiveLayout responsiveLayout;
    private ResponseDispatcher responseDispatcher = null;
    /**
     * Created lazily by the first view with response_hover true, then reused for all later ones.
     */
    private ItemProvider hoverController = null;


    public ActivityLayoutFactory(Activity activity,
                                 List<LayoutInflater.Factory2> customFactory2List, ResponsiveFilter responsiveFilter) {
        this.activity = activity;
        addCustomFactories(customFactory2List);
        LayoutInflater inflater = this.activity.getWindow().getLayoutInflater();
        LayoutInflater.Factory2 factory2 = inflater.getFactory2();
        if (factory2 != null) {
            VLogUtils2.debug("BizResponsive", "BizResponsive factory2 : " + factory2);
        }
        // The earlier factory is wrapped before being replaced, so it can still be reached through
        // defaultFactory.
        defaultFactory.setWrappedFactory(factory2);
        // LayoutInflater rejects a second setFactory2 call, so an existing factory is overwritten
        // through the private mFactory2 field by reflection instead.
        if (factory2 == null) {
            inflater.setFactory2(this);
        } else {
            try {
                Field field = LayoutInflater.class.getDeclaredField("mFactory2");
                field.setAccessible(true);
                field.set(inflater, this);
            } catch (Throwable t) {
                // On failure this factory is not installed, yet the constructor goes on to create
                // the dispatcher.
                VLogUtils2.errorWithThrowable("BizResponsive", "BizResponsive", t);
            }
        }
        // createView and the attach listeners use this dispatcher without a null check, so it must
        // be set before any inflation.
        responseDispatcher = ResponseDispatcher.create(responsiveFilter);
        responseDispatcher.bindActivity(this.activity);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return createView(parent, name, context, attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return createView(null, name, context, attrs);
    }

    private View createView(View parent, String name, Context context, AttributeSet attributeSet) {
        // Content frames are checked first and never reach the custom factories or the attribute
        // pass.
        boolean isContentFrame = isContentFrame(name, context, attributeSet);
        if (isContentFrame) {
            responsiveLayout = new ResponsiveLayout(context, attributeSet);
            responsiveLayout.setActivity(activity, responseDispatcher);
            responseDispatcher.setCurrentView(responsiveLayout);
            return responsiveLayout;
        }
        View view = null;
        if (customFactories != null && customFactories.size() > 0) {
            for (int i = 0; i < customFactories.size(); i++) {
                LayoutInflater.Factory2 factory2 = customFactories.get(i);
                if (factory2 != null) {
                    // The parent-aware overload is tried first when a parent exists; otherwise
                    // only the parent-less one is asked.
                    if (parent != null) {
                        view = factory2.onCreateView(parent, name, context, attributeSet);
                    }
                    if (view == null) {
                        view = factory2.onCreateView(name, context, attributeSet);
                    }
                    if (view != null) {
                        applyResponseAttributes(view, attributeSet);
                        return view;
                    }
                }
            }
        }
        // Reached when every custom factory returned null or none were given.
        if (parent != null) {
            view = defaultFactory.onCreateView(parent, name, context, attributeSet);
        }
        if (view == null) {
            view = defaultFactory.onCreateView(name, context, attributeSet);
        }
        // applyResponseAttributes ignores null, so a tag no factory builds returns null, and
        // LayoutInflater then creates the view itself without this attribute pass.
        applyResponseAttributes(view, attributeSet);
        return view;
    }

    /**
     * Checks only FrameLayout tags and resolves the android:id resource to its entry name. With no
     * id, looking up -1 throws and the catch returns false. Example: a FrameLayout with
     * android:id/content yields "content", so the result is true.
     */
    private boolean isContentFrame(String tag, Context context, AttributeSet attrs) {
        if (!TextUtils.equals(tag, "FrameLayout")) {
            return false;
        }
        boolean result = false;
        try {
            int viewId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android"
                    , "id", -1);
            String idName = context.getResources().getResourceEntryName(viewId);
            result = TextUtils.equals(idName, "content") || TextUtils.equals(idName, "side_content");
            VLogUtils2.debug("BizResponsive", "isContent result:" + result + "," + idName);
        } catch (Throwable th) {
            return false;
        }
        return result;
    }

    private void applyResponseAttributes(View view, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return;
        }
        // Read from the rxui namespace; defaults to false when absent.
        boolean hoverEnable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "response_hover", false);
        // Views with neither rxui attributes nor response_hover are left untouched.
        if (RxuiInflater.hasRxuiAttrs(attrs, view.getContext()) || hoverEnable) {
            final RxuiAttrs rxuiAttrs = new RxuiAttrs(attrs, responseDispatcher.isEnabled(), view.getContext());
            rxuiAttrs.parseRxuiStyle(view.getContext(), attrs);
            // Only hover-enabled views build their responsive config at inflation time.
            if (hoverEnable) {
                rxuiAttrs.createResponsiveConfig();
            }
            view.setTag(R.id.tag_rxui_response_attrs, rxuiAttrs);
            //创建悬停事件
            if (hoverEnable && hoverController == null) {
                hoverController = BaseHoverModeState.create(view.getContext());
                // The shared hoverListener is registered only once, together with the controller.
                hoverController.registerObserver(hoverListener);
            }
            // Work is deferred until attach and repeats on each re-attach; detaching does nothing.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (VLogUtils2.isDebugEnabled()) {
                        VLogUtils2.debugIfEnabled("BizResponsive", "onViewAttachedToWindow view : " + v + " | " + rxuiAttrs.toString());
                    }
                    // Responsive views are attached with fresh device info plus the controller's
                    // current hover item. Non-responsive views are released, but only while the
                    // dispatcher is enabled.
                    if (rxuiAttrs.isResponsive()) {
                        DeviceInfo2 deviceInfo = DisplayManager2.getInstance().queryDeviceInfo(activity);
                        if (hoverController != null) {
                            deviceInfo.setHoverState(hoverController.getItem());
                        }
                        responseDispatcher.attach(v, deviceInfo);
                    } else {
                        if (responseDispatcher.isEnabled()) {
                            responseDispatcher.release(v);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    /**
     * When a hover item is added, the new state is only published through DisplayManager2. When
     * one is removed, the ResponsiveLayout is also updated: through the dispatcher as well while
     * it is attached, or with notify false while it is detached.
     */
    private ItemObserver hoverListener = new ItemObserver() {
        @Override
        public void onItemAdded(@Nullable HoverStateInfo hoverStateInfo) {
            DeviceInfo2 deviceInfo = DisplayManager2.getInstance().refreshAndGetDeviceInfo(activity);
            deviceInfo.setHoverState(hoverStateInfo);
            DisplayManager2.getInstance().notifyDeviceChanged(deviceInfo);
        }

        @Override
        public void onItemRemoved(@Nullable HoverStateInfo hoverStateInfo) {
            // A null state or a missing content layout turns the removal into a logged no-op.
            if (hoverStateInfo == null || responsiveLayout == null) {
                VLogUtils2.debug("BizResponsive", "onHoverStateChange null error ! ");
                return;
            }
            DeviceInfo2 deviceInfo = DisplayManager2.getInstance().refreshAndGetDeviceInfo(activity);
            deviceInfo.setHoverState(hoverStateInfo);
            DisplayManager2.getInstance().notifyDeviceChanged(deviceInfo);
            if (responsiveLayout.isAttachedToWindow()) {
                if (responseDispatcher != null) {
                    responseDispatcher.onDisplayChanged(deviceInfo);
                }
                responsiveLayout.onDisplayChanged(deviceInfo);
            } else {
                responsiveLayout.onDisplayChanged(deviceInfo, false);
            }
        }
    };

    /**
     * A null list leaves customFactories null; each call appends, so duplicates and null entries
     * are kept, and createView skips the nulls.
     */
    private void addCustomFactories(List<LayoutInflater.Factory2> customFactory2List) {
        if (customFactory2List == null) {
            return;
        }
        VLogUtils2.debug("BizResponsive", "setFactory2List customFactory2List : " + customFactory2List);
        if (customFactories == null) {
            this.customFactories = new ArrayList<>();
        }
        this.customFactories.addAll(customFactory2List);
    }
}
