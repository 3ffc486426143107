/*
 * Wraps an AlertDialog.Builder so a themed dialog is assembled through chained setters, created by
 * buildDialog, and then shown, dismissed and given listeners through forwarding calls. Builder
 * setters take effect only before buildDialog, while post-build setters such as setCancelable do
 * nothing until it has run. Buttons added without a listener send clicks through the inner
 * ButtonClickListener. It records which button was pressed, dismisses the dialog, then calls the
 * listener registered through the matching setter ending in ButtonClick.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.vivostyledialog.util2.DialogThemeHelper;

public class CompatDialog {
   /**
    * Codes stored in mClickBtnType; they are separate from the DialogInterface.BUTTON_* values
    * that the builder and getButton use.
    */
   private static final int CANCEL_BTN = 2;
   private static final int MIDDLE_BTN = 3;
   private static final int OK_BTN = 1;
   private AlertDialog.Builder mBuilder;
   private android.app.AlertDialog mDialog;

   /**
    * Stays -1 until a button wired through ButtonClickListener is clicked, then holds 1, 2 or 3
    * for the latest such click.
    */
   private int mClickBtnType = -1;
   private Context mContext;
   private DialogInterface.OnClickListener mMiddleClickListener;
   private DialogInterface.OnClickListener mNegativeClickListener;
   private DialogInterface.OnClickListener mPositiveClickListener;

   /**
    * A null context counts as finished, so show refuses to display; contexts that are not an
    * Activity are treated as not finishing.
    */
   private boolean isActivityFinish() {
      boolean bool2 = false;
      if (mContext == null)
         return true;
      if (mContext instanceof Activity)
         bool2 = ((Activity)mContext).isFinishing(); 
      return bool2;
   }

   public CompatDialog setTitle(String paramString) {
      mBuilder.setTitle(paramString);
      return this;
   }

   /**
    * The theme is taken from DialogThemeHelper for this context and fixed into the builder at
    * construction.
    */
   public CompatDialog(Context paramContext) {
      mContext = paramContext;
      int i = (DialogThemeHelper.getInstance(paramContext)).getDialogTheme();
      mBuilder = new AlertDialog.Builder(paramContext, i);
   }

   public CompatDialog setTitle(int paramInt) {
      mBuilder.setTitle(paramInt);
      return this;
   }

   /**
    * Overloads without a listener install ButtonClickListener, so the click is recorded and
    * forwarded; overloads that take a listener bypass it and leave getClickBtnType unchanged.
    */
   public CompatDialog setPositiveButton(String paramString) {
      mBuilder.setPositiveButton(paramString, new ButtonClickListener(1));
      return this;
   }

   public CompatDialog setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setPositiveButton(paramInt, paramOnClickListener);
      return this;
   }

   public CompatDialog setPositiveButton(String paramString, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setPositiveButton(paramString, paramOnClickListener);
      return this;
   }

   public CompatDialog setPositiveButton(int paramInt) {
      mBuilder.setPositiveButton(paramInt, new ButtonClickListener(1));
      return this;
   }

   public CompatDialog setNegativeButton(String paramString) {
      mBuilder.setNegativeButton(paramString, new ButtonClickListener(2));
      return this;
   }

   public CompatDialog setNegativeButton(int paramInt) {
      mBuilder.setNegativeButton(paramInt, new ButtonClickListener(2));
      return this;
   }

   public CompatDialog setNegativeButton(String paramString, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setNegativeButton(paramString, paramOnClickListener);
      return this;
   }

   public CompatDialog setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setNegativeButton(paramInt, paramOnClickListener);
      return this;
   }

   public CompatDialog setMiddleButton(String paramString) {
      mBuilder.setNeutralButton(paramString, new ButtonClickListener(3));
      return this;
   }

   public CompatDialog setMiddleButton(int paramInt) {
      mBuilder.setNeutralButton(paramInt, new ButtonClickListener(3));
      return this;
   }

   public CompatDialog setMiddleButton(String paramString, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setNeutralButton(paramString, paramOnClickListener);
      return this;
   }

   public CompatDialog setMiddleButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
      mBuilder.setNeutralButton(paramInt, paramOnClickListener);
      return this;
   }

   public CompatDialog setMessage(String paramString) {
      mBuilder.setMessage(paramString);
      return this;
   }

   /**
    * The field is read at click time, so this listener can be set before or after buildDialog.
    */
   public CompatDialog setPositiveButtonClick(DialogInterface.OnClickListener paramOnClickListener) {
      mPositiveClickListener = paramOnClickListener;
      return this;
   }

   public CompatDialog setNegativeButtonClick(DialogInterface.OnClickListener paramOnClickListener) {
      mNegativeClickListener = paramOnClickListener;
      return this;
   }

   public CompatDialog setMiddleButtonClick(DialogInterface.OnClickListener paramOnClickListener) {
      mMiddleClickListener = paramOnClickListener;
      return this;
   }

   public CompatDialog setView(View paramView) {
      mBuilder.setView(paramView);
      return this;
   }

   /**
    * Each call creates a new dialog from the builder and replaces the stored reference without
    * dismissing the previous dialog.
    */
   public CompatDialog buildDialog() {
      mDialog = mBuilder.create();
      return this;
   }

   public AlertDialog getDialog() {
      return mDialog;
   }

   public boolean isShowing() {
      if (mDialog != null)
         return mDialog.isShowing(); 
      return false;
   }

   public void setCancelable(boolean paramBoolean) {
      if (mDialog != null)
         mDialog.setCancelable(paramBoolean); 
   }

   public void setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener) {
      if (mDialog != null)
         mDialog.setOnKeyListener(paramOnKeyListener); 
   }

   public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener) {
      if (mDialog != null)
         mDialog.setOnDismissListener(paramOnDismissListener); 
   }

   /**
    * Installs BackKeyListener in place of any key listener set earlier through setOnKeyListener.
    */
   public void setCanceledWhenKeyBack(boolean paramBoolean) {
      if (mDialog != null)
         mDialog.setOnKeyListener(new BackKeyListener(this)); 
   }

   public void setCanceledOnTouchOutside(boolean paramBoolean) {
      if (mDialog != null)
         mDialog.setCanceledOnTouchOutside(paramBoolean); 
   }

   public int getClickBtnType() {
      return mClickBtnType;
   }

   public Button getButton(int paramInt) {
      if (mDialog != null)
         return mDialog.getButton(paramInt); 
      return null;
   }

   public void dismiss() {
      if (mDialog != null && mDialog.isShowing())
         try {
            mDialog.dismiss();
         } catch (Exception exception) {
            Logger.warn("CompatDialog", "Exception:" + exception);
         }  
   }

   /**
    * Does nothing when the dialog is not built, is already showing, or the owning activity is
    * finishing, and swallows any exception that show throws.
    */
   public void show() {
      if (mDialog != null && !mDialog.isShowing() && !isActivityFinish())
         try {
            mDialog.show();
         } catch (Exception exception) {}  
   }

   private final class ButtonClickListener implements DialogInterface.OnClickListener {
      private int buttonType;

      public ButtonClickListener(int param1Int) {
         buttonType = param1Int;
      }

      @Override
      public final void onClick(DialogInterface param1DialogInterface, int param1Int) {
         // The type is recorded and the dialog dismissed before the user listener runs, so that
         // listener sees getClickBtnType updated and the dialog already closing.
         mClickBtnType = buttonType;
         if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss(); 
         switch (buttonType) {
            case 3:
               if (mMiddleClickListener != null)
                  mMiddleClickListener.onClick(param1DialogInterface, param1Int); 
               break;
            case 2:
               if (mNegativeClickListener != null)
                  mNegativeClickListener.onClick(param1DialogInterface, param1Int); 
               break;
            case 1:
               if (mPositiveClickListener != null)
                  mPositiveClickListener.onClick(param1DialogInterface, param1Int); 
               break;
         } 
      }
   }
}
