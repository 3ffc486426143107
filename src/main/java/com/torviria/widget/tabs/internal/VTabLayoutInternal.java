/*
 * Makes a material TabLayout hand out VTab objects and accept its own listener type.
 * createTabFromPool builds VTab instances, newTab copies each tab's view into tabView, and
 * getTabAt narrows the result to VTab. Each OnVTabSelectedListener is wrapped in a material
 * OnTabSelectedListener that forwards events with the tab cast to VTab. The wrapper is stored in a
 * map keyed by the caller's listener, so removal can find the same wrapper that was registered.
 */
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The tab strip under the library's tab layout: a material TabLayout whose tabs are {@link VTab}
 * (a tab that also exposes its view) and whose listeners are {@link OnVTabSelectedListener}.
 */
public class VTabLayoutInternal extends TabLayout {

    /** A tab: getTabPosition() its position, getTabText() its text, setTabText() sets the text; the field tabView is its view. */
    public static class VTab extends TabLayout.Tab {
        /**
         * Filled in once by newTab from the tab's material view, so a tab made some other way
         * leaves it null.
         */
        public View tabView;

        public int getTabPosition() {
            return getPosition();
        }

        public CharSequence getTabText() {
            return getText();
        }

        public VTab setTabText(CharSequence text) {
            setText(text);
            return this;
        }
    }

    /** Tab selection callbacks: onTabSelected(), onTabReselected() (selected again), onTabUnselected(). */
    public interface OnVTabSelectedListener {
        void onTabSelected(VTab tab);

        void onTabReselected(VTab tab);

        void onTabUnselected(VTab tab);
    }

    /**
     * Maps each caller's listener to the single wrapper registered for it. Lookups use the
     * listener's equals and hashCode.
     */
    private final Map<OnVTabSelectedListener, OnTabSelectedListener> mListeners = new HashMap<>();

    public VTabLayoutInternal(Context context) {
        this(context, null);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        // Uses the material tabStyle attribute as the default style when the caller gives none.
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Tab createTabFromPool() {
        // Every tab the strip makes is a VTab, which keeps the casts in newTab, getTabAt and the
        // wrappers valid.
        return new VTab();
    }

    @Override
    public VTab newTab() {
        VTab tab = (VTab) super.newTab();
        // Must come after super.newTab(), which is where the tab's view is created and attached.
        tab.tabView = tab.view;
        return tab;
    }

    @Override
    public VTab getTabAt(int index) {
        // TabLayout returns null for an index outside the tabs, and the cast passes that null
        // through.
        return (VTab) super.getTabAt(index);
    }

    public void addOnTabSelectedListener(OnVTabSelectedListener listener) {
        // A null listener, or one already registered, is ignored, so each listener gets one
        // wrapper and one call per event.
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        OnTabSelectedListener wrapper = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected((VTab) tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected((VTab) tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected((VTab) tab);
            }
        };
        // The map entry lets removeOnTabSelectedListener find this exact wrapper later.
        mListeners.put(listener, wrapper);
        addOnTabSelectedListener(wrapper);
    }

    public void removeOnTabSelectedListener(OnVTabSelectedListener listener) {
        // remove returns null for a listener that was never added, and then nothing is
        // unregistered.
        OnTabSelectedListener wrapper = mListeners.remove(listener);
        if (wrapper != null) {
            removeOnTabSelectedListener(wrapper);
        }
    }
}
