// Stand-in for the maker's patched androidx.preference library (not served): the fragment showing a preference screen as a list.
package androidx.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;

/**
 * Subclasses build their screen in {@link #onCreatePreferences} from res/xml; the screen is shown
 * in a VRecyclerView through a PreferenceGroupAdapter. setCardStyle is the fork's card switch.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private PreferenceManager mPreferenceManager;
    private RecyclerView mList;

    public abstract void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(requireContext());
        // The root key passed here is always null. androidx.preference's fragment instead reads it
        // from the fragment's arguments under ARG_PREFERENCE_ROOT, so a root key set in the
        // arguments has no effect in this stub.
        onCreatePreferences(savedInstanceState, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VRecyclerView list = new VRecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mList = list;
        bindPreferences();
        return list;
    }

    @Override
    public void onDestroyView() {
        if (mPreferenceManager != null) {
            mPreferenceManager.setAdapter(null);
        }
        mList = null;
        super.onDestroyView();
    }

    /** The fork's card rows for every preference made after this call. */
    public void setCardStyle(boolean cardStyle) {
        PreferenceGroupAdapter.isCardStyle = cardStyle;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceManager.getPreferenceScreen();
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        if (mPreferenceManager.setPreferences(screen)) {
            bindPreferences();
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen current = getPreferenceScreen();
        PreferenceScreen screen = mPreferenceManager.inflateFromResource(preferencesResId, current);
        if (current == null) {
            setPreferenceScreen(screen);
        } else {
            mPreferenceManager.attach(current);
            mPreferenceManager.onHierarchyChanged();
        }
    }

    /** Shows the XML's tree, or the screen under it whose key is rootKey. */
    public void setPreferencesFromResource(int preferencesResId, @Nullable String rootKey) {
        PreferenceScreen screen = mPreferenceManager.inflateFromResource(preferencesResId, null);
        if (rootKey != null) {
            Preference found = screen.findPreference(rootKey);
            if (!(found instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
            screen = (PreferenceScreen) found;
        }
        setPreferenceScreen(screen);
    }

    @Nullable
    public <T extends Preference> T findPreference(@NonNull CharSequence key) {
        return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
    }

    public final RecyclerView getListView() {
        return mList;
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (mList == null || screen == null) {
            return;
        }
        PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(screen);
        mPreferenceManager.setAdapter(adapter);
        mList.setAdapter(adapter);
    }
}
