// Stand-in for the maker's androidx.recyclerview.widget.VivoPagerSnapHelper (its build of
// RecyclerView): a PagerSnapHelper that takes over from a snap helper already on the list (as
// ViewPager2's own), instead of failing on it.
package androidx.recyclerview.widget;

public class VivoPagerSnapHelper extends PagerSnapHelper {

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null && recyclerView.getOnFlingListener() != this) {
            recyclerView.setOnFlingListener(null);
        }
        super.attachToRecyclerView(recyclerView);
    }
}
