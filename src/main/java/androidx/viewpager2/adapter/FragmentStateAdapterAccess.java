package androidx.viewpager2.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

/**
 * Opens two package-private points of FragmentStateAdapter to subclasses in other packages: the
 * fragments it has created (by item id) and the moment a page's fragment view is put into its
 * container (the view it replaces, if any, is reported first).
 */
public abstract class FragmentStateAdapterAccess extends FragmentStateAdapter {

    public FragmentStateAdapterAccess(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    protected final LongSparseArray<Fragment> getCreatedFragments() {
        return mFragments;
    }

    @Override
    void addViewToContainer(@NonNull View v, @NonNull FrameLayout container) {
        if (container.getChildCount() > 0 && container.getChildAt(0) != v) {
            onViewRemovedFromContainer(container.getChildAt(0));
        }
        super.addViewToContainer(v, container);
        onViewAddedToContainer(v, container);
    }

    protected void onViewRemovedFromContainer(@NonNull View v) {
    }

    protected void onViewAddedToContainer(@NonNull View v, @NonNull FrameLayout container) {
    }
}
