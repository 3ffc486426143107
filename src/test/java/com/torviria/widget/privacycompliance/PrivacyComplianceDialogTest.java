/*
 * Drives a privacy consent dialog from its builder through one tick and one tap on Agree,
 * recording every listener callback in order. The option is added before show(). The main looper
 * is drained so the dialog's views exist before they are looked up. The option's parent row is
 * then clicked, and the positive button is clicked through the wrapped VDialog. The expected list
 * pins both the content and the order of the two callbacks.
 */
package com.torviria.widget.privacycompliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;

import com.torviria.widget.dialog.VDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The privacy consent dialog: the user ticks the option and agrees; the listener hears both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyComplianceDialogTest {

    @Test
    public void agreeingReportsTheTickedOptionAndThePositiveClick() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        PrivacyComplianceDialog dialog = new PrivacyComplianceDialog.Builder(context)
                .setPositiveText("Agree")
                .setNegativeText("Exit")
                .setMessage("The recorder keeps your recordings on this phone.")
                .build();
        // Each callback appends a string, so the final equality also proves the option callback
        // came before the positive one.
        List<String> events = new ArrayList<>();
        dialog.setListener(new PrivacyComplianceListener() {
            @Override
            public void onOptionChecked(String option, boolean checked) {
                events.add(option + "=" + checked);
            }

            @Override
            public void onPositiveClick(DialogInterface d, int which) {
                events.add("positive " + which);
            }
        });
        // The option is given before show(), and the test later expects it as the first entry of
        // checkBoxes.
        dialog.setOptionsKeepChecked("Join the experience program");
        dialog.show();
        // Drains posted work so the dialog's views and buttons are in place before they are looked
        // up.
        ShadowLooper.idleMainLooper();

        // The click goes to the box's parent, the whole row, so the test covers ticking by tapping
        // the row; isChecked afterwards confirms the tap reached the box.
        CheckBox option = dialog.checkBoxes.get(0);
        ((android.view.View) option.getParent()).performClick();
        ((VDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(option.isChecked());
        // The second entry embeds DialogInterface.BUTTON_POSITIVE, so it also checks that the
        // listener got the positive button's id as which.
        assertEquals(List.of("Join the experience program=true", "positive " + DialogInterface.BUTTON_POSITIVE), events);
    }
}
