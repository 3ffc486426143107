/*
 * Exposes the content's layout container and an integer spinner value.
 */
package refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface RefreshContent {

    @NonNull
    ViewGroup getLayout();

    int getSpinner();

}
