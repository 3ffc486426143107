package editcontrol;

import android.view.View;

/**
 * Lays out the edit control (check box and slide offset) of a list item when it is bound.
 */
public interface EditControlCallback {

    void updateEditControl(View itemView, int position);
}
