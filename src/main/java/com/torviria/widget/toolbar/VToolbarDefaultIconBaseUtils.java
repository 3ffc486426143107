/*
 * Translates a toolbar default icon code into the drawable resource it draws and the string
 * resource of its word, using two parallel switches over the same codes. The back, edit and add
 * codes each have a MERG_OS variant that shares their resources. A code outside the set gives 0
 * from both methods.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

/**
 * Maps the toolbar's default icon codes ({@link VToolBarDefaultIcon}) to drawable resources, and to
 * the word each shows under its placeholder art.
 */
final class VToolbarDefaultIconBaseUtils {

    /**
     * Private and empty, so the class is only used through its static methods.
     */
    private VToolbarDefaultIconBaseUtils() {
    }

    /** The drawable for an icon code, or 0 when the code names no default icon. */
    static int getInternalResourceStatic(int drawable, Context context, float size) {
        // A code gets a drawable only through this switch. A new code in VToolBarDefaultIcon needs
        // a case here and a matching one in getWordStatic, or it draws nothing and shows no word.
        switch (drawable) {
            case VToolBarDefaultIcon.ICON_BACK:
            // The MERG_OS variant falls through to the back case, so both codes draw the same
            // arrow.
            case VToolBarDefaultIcon.ICON_BACK_MERG_OS:
                return R.drawable.vigour_toolbar_icon_back;
            case VToolBarDefaultIcon.ICON_CHOOSE:
                return R.drawable.vigour_toolbar_icon_choose;
            case VToolBarDefaultIcon.ICON_SEARCH:
                return R.drawable.vigour_toolbar_icon_search;
            case VToolBarDefaultIcon.ICON_CLOSE_X:
                return R.drawable.vigour_toolbar_icon_close;
            case VToolBarDefaultIcon.ICON_COMPLETE:
                return R.drawable.vigour_toolbar_icon_complete;
            case VToolBarDefaultIcon.ICON_SHARE:
                return R.drawable.vigour_toolbar_icon_share;
            case VToolBarDefaultIcon.ICON_MORE:
                return R.drawable.vigour_toolbar_icon_more;
            case VToolBarDefaultIcon.ICON_EDIT:
            case VToolBarDefaultIcon.ICON_EDIT_MERG_OS:
                return R.drawable.vigour_toolbar_icon_edit;
            case VToolBarDefaultIcon.ICON_DELETE:
                return R.drawable.vigour_toolbar_icon_delete;
            case VToolBarDefaultIcon.ICON_SETTINGS:
                return R.drawable.vigour_toolbar_icon_settings;
            case VToolBarDefaultIcon.ICON_ADD:
            case VToolBarDefaultIcon.ICON_ADD_MERG_OS:
                return R.drawable.vigour_toolbar_icon_add;
            // Any other code, including 0, returns 0, which Android never uses as a resource id,
            // so callers can test the result against 0 before loading it.
            default:
                return 0;
        }
    }

    /** The word (a string resource) of an icon code, or 0 when the code names no default icon. */
    static int getWordStatic(int drawable) {
        // Mirrors the cases and fall-throughs of getInternalResourceStatic, so a code has a word
        // exactly when it has a drawable; for example ICON_EDIT_MERG_OS gives the edit word.
        switch (drawable) {
            case VToolBarDefaultIcon.ICON_BACK:
            case VToolBarDefaultIcon.ICON_BACK_MERG_OS:
                return R.string.vtoolbar_word_back;
            case VToolBarDefaultIcon.ICON_CHOOSE:
                return R.string.vtoolbar_word_choose;
            case VToolBarDefaultIcon.ICON_SEARCH:
                return R.string.vtoolbar_word_search;
            case VToolBarDefaultIcon.ICON_CLOSE_X:
                return R.string.vtoolbar_word_close;
            case VToolBarDefaultIcon.ICON_COMPLETE:
                return R.string.vtoolbar_word_complete;
            case VToolBarDefaultIcon.ICON_SHARE:
                return R.string.vtoolbar_word_share;
            case VToolBarDefaultIcon.ICON_MORE:
                return R.string.vtoolbar_word_more;
            case VToolBarDefaultIcon.ICON_EDIT:
            case VToolBarDefaultIcon.ICON_EDIT_MERG_OS:
                return R.string.vtoolbar_word_edit;
            case VToolBarDefaultIcon.ICON_DELETE:
                return R.string.vtoolbar_word_delete;
            case VToolBarDefaultIcon.ICON_SETTINGS:
                return R.string.vtoolbar_word_settings;
            case VToolBarDefaultIcon.ICON_ADD:
            case VToolBarDefaultIcon.ICON_ADD_MERG_OS:
                return R.string.vtoolbar_word_add;
            default:
                return 0;
        }
    }
}
