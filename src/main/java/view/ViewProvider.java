/*
 * Declares a lookup that returns a View for an integer id.
 */
package view;

import android.view.View;

public interface ViewProvider {
    View getView(int id);
}
