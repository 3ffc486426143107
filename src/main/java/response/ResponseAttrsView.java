/*
 * Walks a view tree and pushes responsive changes to each view that carries RxuiAttrs under the
 * tag_rxui_response_attrs tag. attach works on views marked responsive: it picks the ResponseAttrs
 * that match the given DeviceInfo and dispatches through ResponseViewFactory only when the mode or
 * the chosen attrs changed. detach and release instead force views not marked responsive off or
 * on. In both walks, a dispatch that returns true stops the descent below that view; otherwise
 * each child of a ViewGroup is visited depth first.
 */
package response;

import android.view.View;
import android.view.ViewGroup;

import app.responsive.ResponsiveViewBinder;
import app.util2.VLogUtils2;
import responsive.layout.ResponseAttrs;
import responsive.layout.RxuiAttrs;

import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

public class ResponseAttrsView implements ResponsiveViewBinder {
    private final String tag = "ResponseAttrsView";

    /**
     * Only views whose attrs are not responsive are changed here, and they are dispatched on every
     * call with no change check. Responsive views are skipped, but their children are still
     * visited.
     */
    private void notifyResponseChanged(View view, boolean responsiveMode) {
        if (view != null) {
            Object tag = view.getTag(R.id.tag_rxui_response_attrs);
            if (tag instanceof RxuiAttrs) {
                RxuiAttrs rxuiAttrs = ((RxuiAttrs) tag);
                if (!rxuiAttrs.isResponsive()) {
                    if (VLogUtils2.isDebugEnabled()) {
                        VLogUtils2.debugIfEnabled("ResponseAttrsView", "onResponseChanged parent : " + view + ", rxuiAttrs:" + rxuiAttrs);
                    }
                    rxuiAttrs.setRxuiEnabled(responsiveMode);
                    if (ResponseViewFactory.dispatchResponse(view, responsiveMode, rxuiAttrs)) {
                        return;
                    }
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) view);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    notifyResponseChanged(viewGroup.getChildAt(i), responsiveMode);
                }
            }
        }
    }

    /**
     * A view that implements DisplayChangeListener is told about the new DeviceInfo before its
     * attrs are checked, so it hears about it even when no dispatch follows.
     */
    @Override
    public void attach(View contentView, DeviceInfo2 deviceInfo) {
        if (contentView != null && deviceInfo != null) {
            if (contentView instanceof DisplayChangeListener) {
                ((DisplayChangeListener) contentView).onDisplayChanged(deviceInfo);
            }

            Object tag = contentView.getTag(R.id.tag_rxui_response_attrs);
            if (tag instanceof RxuiAttrs) {
                RxuiAttrs rxuiAttrs = ((RxuiAttrs) tag);
                if (rxuiAttrs.isResponsive()) {
                    ResponseAttrs responseAttrs = rxuiAttrs.findResponseAttrs(deviceInfo);
                    // A null match means no response attrs fit this device, so the view leaves
                    // responsive mode.
                    boolean responsiveMode = responseAttrs != null;
                    if (VLogUtils2.isDebugEnabled()) {
                        VLogUtils2.debugIfEnabled("ResponseAttrsView", "onResponsiveChanged view : " + contentView + ", rxuiAttrs:" + rxuiAttrs + ",responseAttrs:" + responseAttrs);
                    }
                    // Example: with enabled false and a match A, this dispatches true and makes A
                    // current. A second call with the same device finds A again and dispatches
                    // nothing. A later null match dispatches false while A stays current.
                    if (rxuiAttrs.isRxuiEnabled() != responsiveMode
                            || (responseAttrs != null && rxuiAttrs.getCurrentResponseAttrs() != responseAttrs)) {
                        rxuiAttrs.setRxuiEnabled(responsiveMode);
                        if (responseAttrs != null) {
                            //只有非空才可以替换
                            rxuiAttrs.setCurrentResponseAttrs(responseAttrs);
                        }
                        if (ResponseViewFactory.dispatchResponse(contentView, responsiveMode, rxuiAttrs)) {
                            return;
                        }
                    }
                }
            }
            if (contentView instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) contentView);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    attach(viewGroup.getChildAt(i), deviceInfo);
                }
            }
        }
    }

    @Override
    public void detach(View contentView) {
        if (contentView != null) {
            notifyResponseChanged(contentView, false);
        }
    }

    @Override
    public void release(View contentView) {
        if (contentView != null) {
            notifyResponseChanged(contentView, true);
        }
    }

}
