// Stand-in for the maker's patched androidx.preference library (not served): the adapter showing a preference tree as a list.
package androidx.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible preferences of a tree as rows: a category is a heading row followed by its
 * children; a nested screen is one row. {@link #isCardStyle} is the fork's switch for card rows,
 * read by every preference when it is made.
 */
public class PreferenceGroupAdapter extends RecyclerView.Adapter<PreferenceViewHolder> {
    public static boolean isCardStyle;

    private static final int TYPE_CONTENT = -1;
    private static final int TYPE_HEADING = -2;

    private final PreferenceGroup mRoot;
    private final List<Preference> mItems = new ArrayList<>();

    public PreferenceGroupAdapter(@NonNull PreferenceGroup root) {
        mRoot = root;
        collect();
    }

    private void collect() {
        mItems.clear();
        flatten(mRoot);
    }

    private void flatten(PreferenceGroup group) {
        group.sortPreferences();
        for (Preference preference : group.getVisiblePreference().toArray(new Preference[0])) {
            mItems.add(preference);
            if (preference instanceof PreferenceCategory) {
                flatten((PreferenceGroup) preference);
            }
        }
    }

    /**
     * The rows are rebuilt and the change is notified at once. androidx.preference's adapter
     * instead posts the rebuild to a Handler, so several hierarchy changes in a row each cause a
     * full rebuild here.
     */
    void onHierarchyChanged() {
        collect();
        notifyDataSetChanged();
    }

    void onPreferenceChanged(Preference preference) {
        int index = mItems.indexOf(preference);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public Preference getItem(int position) {
        return position < 0 || position >= mItems.size() ? null : mItems.get(position);
    }

    public int getPreferenceAdapterPosition(Preference preference) {
        return mItems.indexOf(preference);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Preference preference = mItems.get(position);
        if (preference instanceof PreferenceCategory) {
            return TYPE_HEADING;
        }
        return preference.getLayoutResource() != 0 ? preference.getLayoutResource() : TYPE_CONTENT;
    }

    @NonNull
    @Override
    public PreferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADING) {
            LinearLayout content = new LinearLayout(parent.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setId(R.id.preference_category_content);
            VListHeading heading = new VListHeading(parent.getContext());
            heading.setId(R.id.preference_heading);
            content.addView(heading, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = content;
        } else if (viewType == TYPE_CONTENT) {
            view = new VListContent(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new PreferenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
        Preference preference = mItems.get(position);
        preference.onBindViewHolder(holder);
        boolean clickable = preference.isEnabled() && !(preference instanceof PreferenceCategory);
        if (clickable) {
            holder.itemView.setOnClickListener(v -> preference.performClick());
        } else {
            holder.itemView.setOnClickListener(null);
        }
        holder.itemView.setClickable(clickable);
    }
}
