/*
 * Shows recommendation buttons in a RecyclerView, taking each row's view type from its item's
 * display count and mapping that type to a layout and a holder class. Binding tags the row view
 * with its item and gives the holder the adapter's listener. When the row is tapped, the holder's
 * click handler reads both back, so a click reports what onBindViewHolder last set.
 */
package recommend.view;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VViewUtils;
import com.vivo.draritia.R;

import draritia.DrariTiaLog;

import holder.HorizontalViewHolder;

import holder.LocalViewHolder;

import java.util.ArrayList;
import java.util.List;

import listener.RecommendClickListener;

import app.recommend.RecommendConfigBtn;

/**
 * @Package recommend
 * @ClassName: RecommendAdapter
 * @Description: recommend list adapter
 */
public class RecommendAdapter extends RecyclerView.Adapter {
    /**
     * public attributes
     */
    public RecommendClickListener listener;

    public final List<RecommendConfigBtn> items = new ArrayList<>();
    // view type -> item layout
    public static final SparseIntArray layoutTypes = new SparseIntArray();
    /**
     * View type to span size: 5 for types 1 to 5, 9 and 10, and 6 for types 6, 7, 8 and 102.
     */
    public static final SparseIntArray spanSizes = new SparseIntArray();
    /** Icon type -> the icon a recommendation without its own icon shows. */
    public static final SparseIntArray DEFAULT_ICONS = new SparseIntArray();

    static {
        // Only types 6 and 5 get a layout, matching the two holder branches in onCreateViewHolder,
        // so a new type needs an entry here and a branch there.
        layoutTypes.put(6, R.layout.recommend_item_recommend_h_layout);
        layoutTypes.put(5, R.layout.recommend_item_subtype_local_layout);

        DEFAULT_ICONS.put(0, R.drawable.sl_editor_ai_creation);

        spanSizes.put(1, 5);
        spanSizes.put(2, 5);
        spanSizes.put(3, 5);
        spanSizes.put(4, 5);
        spanSizes.put(5, 5);
        spanSizes.put(9, 5);
        spanSizes.put(10, 5);
        spanSizes.put(6, 6);
        spanSizes.put(7, 6);
        spanSizes.put(8, 6);
        spanSizes.put(102, 6);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's display count doubles as the view type, so it has to be 5 or 6 for
        // onCreateViewHolder to build a holder.
        return items.get(position).getDisplayCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;
        RecommendConfigBtn recommendConfigBtn = items.get(position);
        // handleClick passes this tag to the listener, so it is reset on every bind to follow a
        // recycled view to its new item.
        recommendHolder.itemView.setTag(recommendConfigBtn);
        recommendHolder.listener = listener;
        recommendHolder.bind(recommendConfigBtn);
        // With one item both flags are true; with three, position 1 gets false and false.
        recommendHolder.setBoundary(position == 0, position == items.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = layoutTypes.get(viewType);
        DrariTiaLog.debug("BackwardRecommendAdapter", "<onCreateViewHolder> type: " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        RecommendViewHolder holder;
        // The holder class has to agree with the layout picked above: type 6 is horizontal, type 5
        // local.
        if (viewType == 6) {
            holder = new HorizontalViewHolder(view);
        } else if (viewType == 5) {
            holder = new LocalViewHolder(view);
        } else {
            throw new IllegalArgumentException("Unsupported view type");
        }
        return holder;
    }

    public abstract static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RecommendClickListener listener;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            VViewUtils.setClickAnimByTouchListener(itemView);
            itemView.setOnClickListener(v -> handleClick(itemView, v));
        }

        /**
         * private methods
         *
         * @param containerView containerView
         * @param v             views
         */
        private void handleClick(View containerView, View v) {
            // The field is read at click time, not at construction, so the listener from the
            // latest bind is used; with none set the tap does nothing.
            RecommendClickListener listener = this.listener;
            if (listener != null) {
                listener.onRecommendItemClick((RecommendConfigBtn) containerView.getTag(), containerView);
            }
        }

        /**
         * @param item any item
         */
        public abstract void bind(RecommendConfigBtn item);

        /**
         * Does nothing here; subclasses can override it to style the first and last rows.
         */
        public void setBoundary(boolean first, boolean last) {
        }
    }
}
