/*
 * Joins a responsive lifecycle callback with a view binder. Attach, detach and release go to a
 * ResponseAttrsView, while enablement, activity binding and display changes go to the callback.
 * When the callback accepts a display change, the view given to setCurrentView is released if the
 * callback is enabled and detached otherwise.
 */
package app.lorrabex;

import android.app.Activity;
import android.view.View;

import app.responsive.ResponsiveFilter;
import app.responsive.ResponsiveLifecycle;
import app.responsive.ResponsiveViewBinder;
import app.responsive.impl.DefaultResponsiveFilter;
import app.responsive.impl.FilteredResponse;
import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;
import response.ResponseAttrsView;

public class ResponseDispatcher implements ResponsiveLifecycle, ResponsiveViewBinder {
    private View currentView = null;

    /**
     * A null filter falls back to DefaultResponsiveFilter, so the callback built here is never
     * null.
     */
    public static ResponseDispatcher create(ResponsiveFilter filter) {
        if (filter != null) {
            return new ResponseDispatcher(new FilteredResponse(filter));
        }else {
            return new ResponseDispatcher(new FilteredResponse(new DefaultResponsiveFilter()));
        }
    }


    /**
     * One per instance, created during field initialization before the constructor body runs.
     */
    private ResponsiveViewBinder fallbackResponder = new ResponseAttrsView();
    private ResponsiveLifecycle responseCallback = null;
    public ResponseDispatcher(ResponsiveLifecycle response) {
        VLogUtils2.debug("ResponseDispatcher","ResponseDispatcher response:" + response);
        this.responseCallback = response;
    }

    @Override
    public void attach(View root, DeviceInfo2 currentDeviceInfo) {
        fallbackResponder.attach(root, currentDeviceInfo);
    }

    @Override
    public void detach(View root) {
        fallbackResponder.detach(root);
    }

    @Override
    public boolean isEnabled() {
        // With no callback, the dispatcher reports itself disabled.
        if(responseCallback != null) {
            return responseCallback.isEnabled();
        }
        return false;
    }

    @Override
    public void release(View root) {
        fallbackResponder.release(root);
    }

    @Override
    public void bindActivity(Activity activity) {
        if(responseCallback != null) {
            responseCallback.bindActivity(activity);
        }
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    @Override
    public boolean onDisplayChanged(DeviceInfo2 xDeviceInfo) {
        // currentView is passed on as it is, so it is null unless setCurrentView ran first.
        // Returns true only when a callback exists and reports that it handled the change.
        if(responseCallback != null) {
           if(responseCallback.onDisplayChanged(xDeviceInfo)) {
               if(isEnabled()) {
                   release(currentView);
               }else {
                   detach(currentView);
               }
               return true;
           }
        }
        return false;
    }
}
