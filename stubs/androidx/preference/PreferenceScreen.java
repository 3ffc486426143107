// Stand-in for the maker's patched androidx.preference library (not served): the root group (or a row that opens a page).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.listitem.VListBase;

/** The root of an inflated tree; when nested it is shown as a row with an arrow. */
public final class PreferenceScreen extends PreferenceGroup {

    public PreferenceScreen(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected int getListWidgetType() {
        return mShowWidget ? VListBase.WIDGET_ARROW : VListBase.WIDGET_NONE;
    }
}
