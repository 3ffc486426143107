/*
 * Checks two parts of VToolbar in one run. First, a menu item added from a default icon between
 * startAddMenu and endAddMenu gets an icon and can be hidden by its id. Second, a title callback
 * registered on the toolbar receives both the title and the edit-mode switch.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.VToolBarTitleCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list's toolbar: its icon menu, and edit mode reaching the title callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VToolbarTest {

    @Test
    public void menuTakesDefaultIconsAndEditModeReachesCallbacks() {
        VToolbar toolbar = new VToolbar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));
        // Items are added inside a startAddMenu and endAddMenu pair; the id that addMenuItem
        // returns is the handle for the later lookups.
        toolbar.startAddMenu();
        // ICON_SEARCH is passed for both arguments as it stands.
        int searchId = toolbar.addMenuItem(VToolBarDefaultIcon.ICON_SEARCH, VToolBarDefaultIcon.ICON_SEARCH);
        toolbar.endAddMenu();
        assertNotNull(toolbar.getMenuItem(searchId).getIcon());
        toolbar.setMenuItemVisibility(searchId, false);
        assertFalse(toolbar.getMenuItem(searchId).isVisible());

        // One-element arrays let the anonymous callback store values that the test reads after the
        // calls.
        final boolean[] editMode = new boolean[1];
        final CharSequence[] title = new CharSequence[1];
        // The callback is added before setTitle and setEditMode, so both calls can reach it; the
        // second argument, false, is passed as it stands.
        toolbar.addTitleCallBack(new VToolBarTitleCallBack() {
            @Override
            public void callSetEditMode(boolean mode) {
                editMode[0] = mode;
            }

            @Override
            public void callbackUpdateTitle(CharSequence text) {
                title[0] = text;
            }
        }, false);
        toolbar.setTitle("Recordings");
        toolbar.setEditMode(true);
        assertEquals("Recordings", title[0]);
        assertTrue(editMode[0]);
        // Beyond the callback, this confirms the toolbar itself records edit mode.
        assertTrue(toolbar.isEditMode());
    }
}
