// Stand-in for the maker's patched androidx.preference library (not served): the list row holder.
package androidx.preference;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holds a preference row and remembers the views looked up in it. */
public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mCachedViews = new SparseArray<>();

    PreferenceViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        View cached = mCachedViews.get(id);
        if (cached != null) {
            return cached;
        }
        View view = itemView.findViewById(id);
        if (view != null) {
            mCachedViews.put(id, view);
        }
        return view;
    }
}
