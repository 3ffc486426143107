package com.torviria.core.blur;

/**
 * Told how a blur request went; a caller writes the calls it needs.
 */
public interface BlurCallback {

    /** Whether the blur can be used now (false: the view shows its solid background). */
    default void onBlurChanged(boolean isUseable) {
    }

    default void onBlurEnableChanged(boolean enabled) {
    }

    default void onBlurResult(boolean success) {
    }
}
