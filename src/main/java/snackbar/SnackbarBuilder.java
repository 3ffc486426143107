/*
 * Subclass of VBaseSnackbarBuilder whose methods call the base build, setAction and setSplitScreen
 * and cast the result back to SnackbarBuilder, so a chain keeps this type. Each cast succeeds only
 * when the base method returns this object.
 */
package snackbar;

import android.content.Context;
import android.view.View;

import com.torviria.widget.snackbar.VBaseSnackbarBuilder;

public class SnackbarBuilder extends VBaseSnackbarBuilder {
    public SnackbarBuilder(Context context, View snackBarParentView, String contentStr, int duration) {
        super(context, snackBarParentView, contentStr, duration);
    }

    public SnackbarBuilder build2() {
        return (SnackbarBuilder) super.build();
    }

    public SnackbarBuilder setAction2(CharSequence actionText, View.OnClickListener listener) {
        return (SnackbarBuilder) super.setAction(actionText, listener);
    }

    /**
     * Both arguments are passed unchanged to setSplitScreen.
     */
    public SnackbarBuilder setAutoDismiss(boolean increaseWaitTime, int duration) {
        return (SnackbarBuilder) super.setSplitScreen(increaseWaitTime, duration);
    }

}
