/*
 * Hides a TextView's selection action mode and handle views while a caller-supplied vertical
 * position lies below the selection's last line, or below the text when the selection reaches the
 * last line, and shows them otherwise. The constructor installs actionModeCallback, which records
 * the current ActionMode and, on creation, reads the handle views by reflection from the editor
 * found in initEditor. Destroying the mode clears both. While hidden, updateSelectionPosition
 * reposts itself every 20 ms with the same position, so the state keeps being rechecked.
 */
package com.torviria.widget.searchcard;

import android.text.Layout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Editor;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;

import java.lang.reflect.Field;

/**
 * @Description :  TextSelectionHelper
 * @PackageName : com.torviria.widget.searchcard
 */
public class TextSelectionHelper {

    private ActionMode actionMode;
    private View startHandle, endHandle;
    private TextView textView;
    private int horizontalOffset = 0, verticalOffset = 0;
    /**
     * Last position given to updateSelectionPosition; updateRunnable replays it.
     */
    private int pendingPosition;

    public TextSelectionHelper(TextView textView) {
        this.textView = textView;
        setCallback();
        initEditor();
    }

    private Editor editor;
    private Object cursorController;

    private ActionMode getActionMode() {
        if (actionMode != null) {
            return actionMode;
        }
        return null;
    }

    private void setCallback() {
        textView.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    /**
     * Reads the private mEditor field by reflection. If the field is not found or cannot be read,
     * editor stays null, findHandles finds no handles, and only the action mode is hidden.
     */
    private void initEditor() {
        Field mEditorFiled = VReflectionUtils.getDeclaredFieldByClazz(textView.getClass(), "mEditor");
        if (mEditorFiled != null) {
            mEditorFiled.setAccessible(true);
            try {
                editor = (Editor) mEditorFiled.get(textView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs from onCreateActionMode because the selection controller and its start and end handle
     * views are read from the editor at that moment. A null anywhere along the chain leaves the
     * handles unset.
     */
    private void findHandles() {
        if (editor != null) {
            cursorController = VReflectionUtils.getDeclaredFieldValue(editor, "mSelectionModifierCursorController");
            if (cursorController != null) {
                startHandle = (View) VReflectionUtils.getDeclaredFieldValue(cursorController, "mStartHandle");
                endHandle = (View) VReflectionUtils.getDeclaredFieldValue(cursorController, "mEndHandle");
            }
        }
    }

    /**
     * The position is measured in the same space as textView.getTop(), shifted by the top offset.
     * The method returns true (shown) above that origin and false (hidden) when there is no
     * layout. When the selection ends on the text's last line, it returns true only while the
     * point is above that line's bottom: with the bottom at 300, a lineY of 250 gives true and 320
     * gives false. Otherwise it returns true while the point's line is at or before the
     * selection's last line.
     */
    private boolean isPositionOutsideSelection(int position) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int verticalTop = textView.getTop() + verticalOffset;
        if (position < verticalTop) {
            return true;
        }
        int lineY = position - verticalTop;
        int currentLine = layout.getLineForVertical(lineY);
        int firstLine = layout.getLineForOffset(textView.getSelectionStart());
        int lastLine = layout.getLineForOffset(textView.getSelectionEnd());
        if (firstLine == -1 || lastLine == -1) {
            return true;
        }
        int totalLines = layout.getLineCount();
        int lastLineTop = totalLines - 1;
        int lastLineBottom = layout.getLineBottom(lastLineTop);
        if (lastLine == lastLineTop) {
            return lastLineBottom > lineY;
        }
        return currentLine <= lastLine;
    }

    private void resetHandles() {
        startHandle = null;
        endHandle = null;
    }

    /**
     * hide(200) hides the floating toolbar for 200 ms, and the 20 ms repost renews it before that
     * time runs out; hide(0) shows it again at once. Handles are faded by alpha only, so they keep
     * their position.
     */
    private void setHandlesHidden(ActionMode mode, boolean hidden) {
        if (mode != null) {
            if (hidden) {
                mode.hide(200);
            } else {
                mode.hide(0);
            }
        }
        if (startHandle != null) {
            startHandle.setAlpha(hidden ? 0f : 1f);
        }
        if (endHandle != null) {
            endHandle.setAlpha(hidden ? 0f : 1f);
        }
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateSelectionPosition(pendingPosition);
        }
    };

    public void setTopOffset(int top) {
        verticalOffset = top;
    }

    public void setLeftOffset(int left) {
        horizontalOffset = left;
    }

    /**
     * Any pending recheck is cancelled first, so only one runnable is ever queued. Hiding needs an
     * active action mode; with none, any handles found earlier are set back to visible.
     */
    public void updateSelectionPosition(int y) {
        textView.removeCallbacks(updateRunnable);
        pendingPosition = y;

        boolean isHidden = false;
        if (!isPositionOutsideSelection(y) && getActionMode() != null) {
            isHidden = true;
        }
        setHandlesHidden(getActionMode(), isHidden);

        if (isHidden) {
            textView.postDelayed(updateRunnable, 20);
        }
    }

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            findHandles();
            return updateActionMode("Selection onCreateActionMode", mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return updateActionMode("Selection onPrepareActionMode", mode, menu);
        }

        // Returning false leaves the clicked item to the default handling.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            actionMode = mode;
            return false;
        }

        // Clearing the mode and handles stops later updates from touching the views of a finished
        // selection.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            resetHandles();
        }

        // Returning true lets the mode be created and kept.
        private boolean updateActionMode(String caller, ActionMode mode, Menu menu) {
            actionMode = mode;
            return true;
        }
    };
}
