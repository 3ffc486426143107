/*
 * Wraps one real view as a leaf layout node. createView gets the view from its ViewHook, or uses
 * the hook itself when the hook is a View. bind then builds AtomLayoutParams once and passes in
 * the LayoutInfo from the parent container. createView must run before bind, because bind reads
 * the view's existing layout params. The initialized flag records a successful createView, and
 * LinearCompose checks it to skip creating the view again.
 */
package app.compose.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.rxui.view.compose.impl.AtomLayoutParams;

import app.compose.api.LayoutNode;
import app.compose.api.ViewHook;

public class AtomView implements LayoutNode {
    private final String tag = "AtomView";
    public View view;
    public AtomLayoutParams layoutParams;
    public boolean initialized = false;
    public ViewHook viewProvider;

    public AtomView(ViewHook viewProvider) {
        this.viewProvider = viewProvider;
    }

    @Override
    public void bind(LayoutInfo info) {
        // Params are built only on the first bind. Later binds reuse them and only pass in the new
        // info. Existing margin params have their width and height zeroed before being wrapped.
        if (layoutParams == null) {
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            if (viewParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewParams;
                marginLayoutParams.width = 0;
                marginLayoutParams.height = 0;
                layoutParams = new AtomLayoutParams(marginLayoutParams);
            } else {
                layoutParams = new AtomLayoutParams(0, 0);
            }
        }
        if (view != null) {
            // LayoutInfo prints this id only in toString, and only when it is positive.
            info.setId(view.getId());//作为标签
        }
        layoutParams.setComposeParams(info);
    }

    @Override
    public View createView(Context context, View testActivity,
                           DeviceInfo2 compressFeatureManager) {
        if (viewProvider != null) {
            // A hook that is itself a View is used as the view directly instead of being asked to
            // create one.
            if (viewProvider instanceof View) {
                view = (View) viewProvider;
            } else {
                view = viewProvider.createView(context, testActivity, compressFeatureManager);
            }
        }
        // This is also reached when viewProvider is null, so an atom without a provider fails
        // here.
        if (view == null) {
            // 原子必须对应实际展示的 View
            throw new NullPointerException("AtomView view may not be null ! ");
        }
        initialized = true;
        return view;
    }

    @Override
    public AtomLayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public void onRelease() {
        // The view is cleared only when there is a provider. initialized is reset either way, so
        // the next createView call runs again.
        if (viewProvider != null) {
            viewProvider.onRelease();
            view = null;
        }
        initialized = false;
    }
}
