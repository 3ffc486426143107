/*
 * The upgrade bridges and the UpgradeInfo bean are prepared first. Building
 * VivoUpgradeActivityDialog and idling the main looper then shows the dialog. The test reads the
 * dialog's views directly and checks that the positive button calls the listener stored in the
 * bean.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.moduleui.progress.ProgressManager;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade dialog: the upgrade flow leaves an "install" dialog bean on the bridge, the dialog
 * activity opens, shows the texts the bean names and hands the button click to the bean's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeDialogTest {

    @Test
    public void installDialogShowsTheBeanAndRoutesTheInstallClick() {
        // The bridge is prepared and its progress and dialog managers are set before the activity
        // is built.
        ModuleBridge.getInstance().prepare(RuntimeEnvironment.getApplication());
        UiModuleBridge.getInstance().setProgressBridge(new ProgressManager());
        UiModuleBridge.getInstance().setDialogBridge(new DialogManager(null));
        List<String> clicks = new ArrayList<>();
        UpgradeInfo info = new UpgradeInfo();
        info.setValue(1, 4);   // title: ready to install
        info.setValue(9, 9);   // install message
        info.setValue(11, 14); // positive button: install now
        // Key 11 holds both the button text id and the click listener, set through the two
        // setValue overloads.
        info.setValue(11, (View.OnClickListener) v -> clicks.add("install"));
        UiModuleBridge.getInstance().setUpgradeInfo(info);

        // No intent is passed, so the dialog has only the bean on UiModuleBridge to work from.
        VivoUpgradeActivityDialog activity = Robolectric.buildActivity(VivoUpgradeActivityDialog.class).setup().get();
        // Idling the main looper runs whatever the activity posted, so the dialog is showing when
        // it is read below.
        ShadowLooper.idleMainLooper();

        // getiDialogUI is cast to BaseUpgradeDialog so the test can reach its title, message and
        // button fields.
        BaseUpgradeDialog dialog = (BaseUpgradeDialog) activity.getiDialogUI();
        assertNotNull(dialog);
        assertTrue(dialog.dialog.isShowing());
        assertEquals("New version ready to install", dialog.titleView.getText().toString());
        assertEquals("The new version has been downloaded and is ready to install.",
                dialog.installMessage.getText().toString());
        assertEquals("Install now", dialog.positiveBtn.getText().toString());
        // No negative button is set in the bean, and the negative button is gone.
        assertEquals(View.GONE, dialog.negativeBtn.getVisibility());

        dialog.positiveBtn.performClick();
        // Exactly one entry means one click reached the listener once.
        assertEquals(List.of("install"), clicks);
    }
}
