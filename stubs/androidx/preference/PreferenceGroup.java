// Stand-in for the maker's patched androidx.preference library (not served): a preference holding others.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Children in order; the fork's visible-children list serves the card pass. */
public class PreferenceGroup extends Preference {
    private final List<Preference> mPreferences = new ArrayList<>();
    protected final List<Preference> mVisiblePreferences = new ArrayList<>();

    public PreferenceGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean addPreference(@NonNull Preference preference) {
        if (mPreferences.contains(preference)) {
            return true;
        }
        if (preference.mParent != null) {
            preference.mParent.removePreference(preference);
        }
        // The child is appended without setting its order. androidx.preference, when a group
        // orders as added, gives each child that has the default order the next rising number.
        // Here, children with equal orders keep their adding order only because the sort in
        // sortPreferences is stable.
        mPreferences.add(preference);
        preference.mParent = this;
        if (mPreferenceManager != null) {
            mPreferenceManager.attach(preference);
        }
        notifyHierarchyChanged();
        return true;
    }

    public boolean removePreference(@NonNull Preference preference) {
        boolean removed = mPreferences.remove(preference);
        if (removed) {
            preference.mParent = null;
            notifyHierarchyChanged();
        }
        return removed;
    }

    public int getPreferenceCount() {
        return mPreferences.size();
    }

    public Preference getPreference(int index) {
        return mPreferences.get(index);
    }

    /** Finds a preference by key in this group and its subgroups. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Preference> T findPreference(@NonNull CharSequence key) {
        if (TextUtils.equals(getKey(), key)) {
            return (T) this;
        }
        for (Preference preference : mPreferences) {
            if (TextUtils.equals(preference.getKey(), key)) {
                return (T) preference;
            }
            if (preference instanceof PreferenceGroup) {
                T found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Orders children by their order value; equal orders keep the order they were added in. */
    protected void sortPreferences() {
        List<Preference> sorted = new ArrayList<>(mPreferences);
        Collections.sort(sorted, Comparator.comparingInt(Preference::getOrder));
        mPreferences.clear();
        mPreferences.addAll(sorted);
    }

    /** The children that are shown, refreshed on each call. */
    public synchronized List<Preference> getVisiblePreference() {
        mVisiblePreferences.clear();
        for (Preference preference : mPreferences) {
            if (preference.isVisible()) {
                mVisiblePreferences.add(preference);
            }
        }
        return mVisiblePreferences;
    }

    public int getVisiblePreferenceCount() {
        return mVisiblePreferences.size();
    }

    public Preference getVisiblePreference(int index) {
        return mVisiblePreferences.get(index);
    }

    @Override
    void onAttachedToManager(PreferenceManager manager) {
        super.onAttachedToManager(manager);
        for (Preference preference : mPreferences) {
            manager.attach(preference);
        }
    }
}
