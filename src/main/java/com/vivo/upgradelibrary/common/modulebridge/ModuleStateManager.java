/*
 * Keeps per-module settings (an enabled flag plus mid and high thresholds) in a concurrent map
 * keyed by module name, and two process-wide static flags. Each setter creates a StateEntry the
 * first time a module is seen and then updates one field, leaving the others at their defaults.
 * Getters for unknown modules return the same defaults a fresh entry holds (false, 40, 70), so
 * callers cannot tell an unset module from a new one. The static start state reads as not started
 * until markStarted is called.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ModuleStateManager {
    private Map<String, StateEntry> moduleStates = new ConcurrentHashMap<>();
    private static final AtomicBoolean flag = new AtomicBoolean(false);
    /**
     * -1 means not started; isStarted only checks for a value of 0 or more, so any non-negative
     * value counts as started.
     */
    private static AtomicInteger startState = new AtomicInteger(-1);

    public static void markStarted() {
        startState.set(0);
    }

    public static ModuleStateManager getInstance() {
        return InstanceHolder.instance;
    }

    private ModuleStateManager() {
    }

    public final void setEnabled(String module, boolean enabled) {
        StateEntry state = this.moduleStates.get(module);
        // A new entry starts with all defaults, so only the enabled field changes from here; the
        // thresholds stay 40 and 70.
        if (state == null) {
            state = new StateEntry();
            this.moduleStates.put(module, state);
        }

        state.enabled.set(enabled);
    }

    public final boolean isEnabled(String module) {
        StateEntry state = this.moduleStates.get(module);
        return state == null ? false : state.enabled.get();
    }

    public final void setHighThreshold(String module, int threshold) {
        StateEntry state = this.moduleStates.get(module);
        if (state == null) {
            state = new StateEntry();
            this.moduleStates.put(module, state);
        }

        state.highThreshold.set(threshold);
    }

    public final int getHighThreshold(String module) {
        StateEntry state = this.moduleStates.get(module);
        // 70 mirrors the initial highThreshold of StateEntry, so reading before any set gives the
        // same value either way.
        return state == null ? 70 : state.highThreshold.get();
    }

    public final void setMidThreshold(String module, int threshold) {
        StateEntry state = this.moduleStates.get(module);
        if (state == null) {
            state = new StateEntry();
            this.moduleStates.put(module, state);
        }

        state.midThreshold.set(threshold);
    }

    public final int getMidThreshold(String module) {
        StateEntry state = this.moduleStates.get(module);
        // 40 mirrors the initial midThreshold of StateEntry.
        return state == null ? 40 : state.midThreshold.get();
    }

    public static void setFlag(boolean value) {
        flag.set(value);
    }

    public static boolean isFlagSet() {
        return flag.get();
    }

    public static boolean isStarted() {
        return startState.get() >= 0;
    }

    /**
     * Each field is atomic, so a value set on one thread is visible to getters on another without
     * extra locking.
     */
    final class StateEntry {
        AtomicBoolean enabled = new AtomicBoolean(false);
        AtomicInteger lowThreshold = new AtomicInteger(10);
        AtomicInteger midThreshold = new AtomicInteger(40);
        AtomicInteger highThreshold = new AtomicInteger(70);

        StateEntry() {
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static final class InstanceHolder {
        private static ModuleStateManager instance = new ModuleStateManager();
    }
}
