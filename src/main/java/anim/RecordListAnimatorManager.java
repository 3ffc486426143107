package anim;

import android.content.Context;

import com.torviria.widget.sideslip.ListAnimatorManager;

import editcontrol.EditControlCallback;

/**
 * The recordings list's edit-mode animator: the list widget's side-slip and multi-select manager,
 * also serving the adapter, which asks it to lay out each bound item's edit control.
 */
public class RecordListAnimatorManager extends ListAnimatorManager implements EditControlCallback {

    public RecordListAnimatorManager(Context context) {
        super(context);
    }
}
