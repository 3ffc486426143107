/*
 * Forwards dialog button clicks to a held listener until the bound dialog's window detaches, after
 * which the reference is dropped and later clicks do nothing. Create it with wrap, pass it as the
 * dialog's click listener, then call bindToDialog or bindDialog so that detachment clears the
 * listener.
 */
package callbacks2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class ClickListenerWrapper implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener listener;

    private ClickListenerWrapper(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public static ClickListenerWrapper wrap(DialogInterface.OnClickListener listener) {
        return new ClickListenerWrapper(listener);
    }

    public void bindToDialog(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                ClickListenerWrapper.this.listener = null;
            }
        });
    }

    public void bindDialog(Dialog dialog) {
        bindToDialog(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the field once, so a detach clearing it between the check and the call cannot
        // cause a null dereference.
        DialogInterface.OnClickListener current = this.listener;
        if (current != null) {
            current.onClick(dialog, which);
        }
    }
}
