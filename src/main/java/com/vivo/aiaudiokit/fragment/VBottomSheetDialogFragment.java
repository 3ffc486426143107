/*
 * Makes dismissing a bottom-sheet dialog fragment slide the sheet away first when its behavior
 * allows it. Both dismiss entry points try the animated path and otherwise fall back to plain
 * DialogFragment dismissal. The animated path records the requested variant in stateLossAllowed
 * and calls it once the sheet reports the hidden state.
 */
package com.vivo.aiaudiokit.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.VBottomSheetDialog;

public abstract class VBottomSheetDialogFragment extends DialogFragment {

    private boolean stateLossAllowed;

    @Override
    public void dismiss() {
        if (!tryDismissWithAnimation(false)) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!tryDismissWithAnimation(true)) {
            super.dismissAllowingStateLoss();
        }
    }

    private boolean tryDismissWithAnimation(boolean allowStateLoss) {
        Dialog dialog = getDialog();
        if (dialog instanceof VBottomSheetDialog) {
            VBottomSheetDialog bottomSheetDialog = (VBottomSheetDialog) dialog;
            VBottomSheetBehavior<LinearLayout> behavior = bottomSheetDialog.getBehavior();
            // Animation is used only for a hideable, draggable sheet; otherwise the caller
            // dismisses immediately.
            if (behavior.isHideable() && bottomSheetDialog.isDraggable()) {
                dismissWithBehavior(behavior, allowStateLoss);
                return true;
            }
        }
        return false;
    }

    private void dismissWithBehavior(@NonNull VBottomSheetBehavior<?> behavior, boolean allowStateLoss) {
        stateLossAllowed = allowStateLoss;
        // 5: hidden state
        if (behavior.getState() == 5) {
            dismissAfterAnimation();
        } else {
            if (getDialog() instanceof VBottomSheetDialog) {
                ((VBottomSheetDialog) getDialog()).removeBehaviorCallback();
            }
            behavior.addBottomSheetCallback(new DismissCallback());
            // The actual dismissal then happens later, in DismissCallback, when the state change
            // arrives.
            behavior.setState(5);
        }
    }

    /**
     * Calls super directly so the overridden dismiss methods are not re-entered, which would
     * restart the animated path.
     */
    private void dismissAfterAnimation() {
        if (stateLossAllowed) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Only state changes matter here; the other callbacks are intentionally empty.
     */
    private class DismissCallback extends VBottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onDividerVisibilityChanged(boolean paddingTopChanged) {

        }

        @Override
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean flipInRTL) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int parentWidth, int parentHeight) {

        }

        @Override
        public void onDismissStart() {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == 5) {
                dismissAfterAnimation();
            }
        }
    }

}
