/*
 * Consumes Back key events on a CompatDialog so they never reach the dialog's default handling.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
   final CompatDialog dialog;

   BackKeyListener(CompatDialog paramCompatDialog) {
      dialog = paramCompatDialog;
   }

   @Override
   public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
      boolean bool;
      // 4 is KeyEvent.KEYCODE_BACK; returning true marks the event handled for both key down and
      // key up.
      if (paramInt == 4) {
         bool = true;
      } else {
         bool = false;
      } 
      return bool;
   }
}
