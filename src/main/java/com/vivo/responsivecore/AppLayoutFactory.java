/*
 * Application-wide layout factory that installs itself on the LayoutInflater obtained from the
 * application context. Each view creation goes to the custom factories in list order, then to a
 * ResponsiveViewFactory wrapping any factory that was already set. Whichever factory made it, the
 * returned view is passed with its attributes to RxuiInflater.initViewRxuiAttrs. Unlike
 * ActivityLayoutFactory, it has no content-frame replacement, hover controller or attach
 * listeners.
 */
package com.vivo.responsivecore;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.responsive.ResponsiveFilter;
import app.util2.VLogUtils2;
import app.lorrabex.ResponseDispatcher;
import app.lorrabex.RxuiInflater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppLayoutFactory implements LayoutInflater.Factory2 {

    private Application application;
    private ResponsiveViewFactory defaultFactory = new ResponsiveViewFactory();
    private List<LayoutInflater.Factory2> customFactories;
    private ResponseDispatcher responseDispatcher = null;


    public AppLayoutFactory(Application application, List<LayoutInflater.Factory2> customFactory2List, ResponsiveFilter responsiveFilter) {
        this.application = application;
        responseDispatcher = ResponseDispatcher.create(responsiveFilter);
        addCustomFactories(customFactory2List);
        LayoutInflater inflater = LayoutInflater.from(this.application.getApplicationContext());
        VLogUtils2.debugIfEnabled("AppBizResponsive", "AppBizResponsive layoutInflater:" + inflater);
        LayoutInflater.Factory2 factory2 = inflater.getFactory2();
        // The previous factory is kept reachable through defaultFactory before being replaced.
        defaultFactory.setWrappedFactory(factory2);
        // LayoutInflater rejects a second setFactory2 call, so an existing factory is swapped out
        // via the private mFactory2 field. A failure is only logged, and this factory then stays
        // uninstalled.
        if (factory2 == null) {
            inflater.setFactory2(this);
        } else {
            try {
                Field field = LayoutInflater.class.getDeclaredField("mFactory2");
                field.setAccessible(true);
                field.set(inflater, this);
            } catch (Throwable t) {
                VLogUtils2.errorWithThrowable("AppBizResponsive", "BizResponsive", t);
            }
        }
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

    /**
     * The first custom factory that returns a view wins. Each factory is asked with the
     * parent-aware overload first when a parent exists, then without a parent.
     */
    private View createView(View parent, String name, Context context, AttributeSet attributeSet) {
        View view = null;
        if (customFactories != null && customFactories.size() > 0) {
            for (int i = 0; i < customFactories.size(); i++) {
                LayoutInflater.Factory2 factory2 = customFactories.get(i);
                if (factory2 != null) {
                    if (parent != null) {
                        view = factory2.onCreateView(parent, name, context, attributeSet);
                    }
                    if (view == null) {
                        view = factory2.onCreateView(name, context, attributeSet);
                    }
                    if (view != null) {
                        RxuiInflater.initViewRxuiAttrs(view, attributeSet);
                        return view;
                    }
                }
            }
        }
        // Fallback when no custom factory produced a view, again trying the parent-aware overload
        // first.
        if (parent != null) {
            view = defaultFactory.onCreateView(parent, name, context, attributeSet);
        }
        if (view == null) {
            view = defaultFactory.onCreateView(name, context, attributeSet);
        }
        // Fallback views get the same rxui attribute pass as views made by custom factories.
        RxuiInflater.initViewRxuiAttrs(view, attributeSet);
        return view;
    }


    /**
     * Null input is ignored; entries, including nulls, are appended in order, and createView skips
     * null entries.
     */
    private void addCustomFactories(List<LayoutInflater.Factory2> customFactory2List) {
        if (customFactory2List == null) {
            return;
        }
        VLogUtils2.debug("AppBizResponsive", "setFactory2List customFactory2List : " + customFactory2List);
        if (this.customFactories == null) {
            this.customFactories = new ArrayList<>();
        }
        this.customFactories.addAll(customFactory2List);
    }
}
