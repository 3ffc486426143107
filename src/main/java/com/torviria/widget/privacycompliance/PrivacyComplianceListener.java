/*
 * Optional dialog callbacks: each method has an empty default and onDialogKey returns false, so
 * implementers override only what they need. Button handlers call the before hook first, then the
 * click hook.
 */
package com.torviria.widget.privacycompliance;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface PrivacyComplianceListener {
    default void beforePositiveClick() {
    }

    default void beforeNegativeClick() {
    }

    default void onOptionChecked(String option, boolean checked) {
    }

    default boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    default void onShow() {
    }

    default void onNegativeClick(DialogInterface dialog, int which) {
    }

    default void onPositiveClick(DialogInterface dialog, int which) {
    }

    default void onCancel(DialogInterface dialog) {
    }

    default void onDismiss() {
    }
}
