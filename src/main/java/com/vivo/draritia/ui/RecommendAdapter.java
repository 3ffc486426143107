/*
 * Feeds a RecyclerView from its own copy of SummaryBean items. Each bean's runtime type maps to a
 * numeric view type, a layout and one of four holder classes built on BaseViewHolder2.
 * onCreateViewHolder inflates by type, and onBindViewHolder tags the item view with its bean,
 * hands the adapter's current listener to the holder, then lets the holder fill its views. Clicks
 * are delivered differently by each holder: the base class reads the bean back from the tag, the
 * secondary holder reports from its button, and the state holder forwards to its custom view.
 * updateProgress writes into the bound state-function row directly instead of rebinding it.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.SummaryBean;
import com.vivo.draritia.bean.SummaryPanelBean;
import com.vivo.draritia.util.FontUtils;

import draritia.DrariTiaLog;
import draritia.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    /**
     * Keys are the values getItemViewType returns; types 3 and 6 share one layout but still get
     * different holders in onCreateViewHolder.
     */
    public static final HashMap<Integer, Integer> layoutByViewType = new HashMap<>();
    /**
     * Read in onBindViewHolder, so a listener assigned later only reaches holders bound after
     * that.
     */
    public OnItemClickListener listener;
    public final List<SummaryBean> summaryList = new ArrayList<>();
    public RecyclerView recyclerView;
    public Context context;

    static {
        layoutByViewType.put(3, R.layout.recommend_item_recommend_v_layout);
        layoutByViewType.put(6, R.layout.recommend_item_recommend_v_layout);
        layoutByViewType.put(2, R.layout.recommend_item_state_function_layout);
        layoutByViewType.put(1, R.layout.recommend_item_secondary_function_layout);
    }

    public abstract static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public OnItemClickListener listener;

        public BaseViewHolder2(@NonNull View itemView) {
            super(itemView);
            // Row clicks read the bean from the item view's tag, which onBindViewHolder sets on
            // every bind before calling bind.
            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, (SummaryBean) v.getTag());
            }
        }

        public abstract void bind(SummaryBean bean);
        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    public static class SecondaryFunctionViewHolder extends BaseViewHolder2 {
        public SummaryBean data;
        /**
         * setListener below stores into this field instead of the base one, so the base listener
         * stays null and taps on the row itself report nothing; only the button reports, with the
         * bean kept by bind.
         */
        public OnItemClickListener listener2;
        public final TextView nameText;
        public final VButton button;
        private final String defaultButtonName;
        public SecondaryFunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.recommend_item_name);
            button = itemView.findViewById(R.id.edit_button);
            // Read once from the inflated layout so that a recycled holder can restore it when a
            // later bean has no button name.
            defaultButtonName = button.getButtonTextView().getText().toString();
            FontUtils.applyFontWeight(nameText.getContext(), nameText, FontUtils.FontWeight.LEGACY_W600);
            FontUtils.applyFontWeight(button.getContext(), button.getButtonTextView(),FontUtils.FontWeight.LEGACY_W600);
            button.setOnClickListener(this::handleClick);
        }


        @Override
        public void bind(SummaryBean bean) {
            this.data = bean;
            nameText.setText(bean.getName());
            // Beans of any other type leave the button text as the previous bind set it.
            if (bean instanceof SummaryPanelBean.SecondaryFunction) {
                String buttonName = ((SummaryPanelBean.SecondaryFunction) bean).getButtonName();
                if (!TextUtils.isEmpty(buttonName)) {
                    button.setText(buttonName);
                } else {
                    button.setText(defaultButtonName);
                }
            }
        }
        @Override
        public void setListener(OnItemClickListener listener) {
            this.listener2 = listener;
        }

        private void handleClick(View v) {
            if (listener2 != null) {
                listener2.onItemClick(v, data);
            }
        }
    }

    public static class RecommendItemViewHolder extends BaseViewHolder2 {
        public final RecommendItemView recommendItem;
        public RecommendItemViewHolder(@NonNull View view) {
            super(view);
            recommendItem = (RecommendItemView) view;
            VViewUtils.setClickAnimByTouchListener(view);
        }

        @Override
        public void bind(SummaryBean bean) {
            recommendItem.setFuncName(bean.getName());
        }
    }

    public static class StateFunctionViewHolder extends BaseViewHolder2 {
        public final StateFunctionItemView stateFunctionView;
        public StateFunctionViewHolder(@NonNull View view) {
            super(view);
            stateFunctionView = (StateFunctionItemView) view;
            // Drops the row click handler set by the base constructor; this row's clicks come from
            // the inner panes of StateFunctionItemView, which receive the listener through
            // setListener.
            stateFunctionView.setOnClickListener(null);
        }

        @Override
        public void bind(SummaryBean bean) {
            stateFunctionView.setData(bean);
            stateFunctionView.setFunctionName(bean.getName());
        }

        @Override
        public void setListener(OnItemClickListener listener) {
            stateFunctionView.setFunctionViewClickListener(listener);
        }
    }

    public static class CommandItemViewHolder extends BaseViewHolder2 {

        public final RecommendItemView recommendItem;
        public CommandItemViewHolder(@NonNull View view) {
            super(view);
            this.recommendItem = (RecommendItemView) view;
            VViewUtils.setClickAnimByTouchListener(view);
        }

        @Override
        public void bind(SummaryBean bean) {
            recommendItem.setFuncName(bean.getName());
        }
    }


    public RecommendAdapter(RecyclerView recViewSummaryList, List<SummaryBean> data, Context context) {
        // Copies the elements, so later changes to the caller's list are not seen by the adapter.
        this.summaryList.addAll(data);
        this.recyclerView = recViewSummaryList;
        this.context = context;
    }

    public final int findPositionOf(Class<?> ofClass) {
        for (int i = 0; i < summaryList.size(); i++) {
            // Matches the exact runtime class, so subclasses are skipped, unlike the instanceof
            // checks in getItemViewType; the first match wins, and -1 means none.
            if (summaryList.get(i).getClass() == ofClass) {
                return i;
            }
        }
        return -1;
    }

    public void updateProgress(int progress) {
        int pos = findPositionOf(SummaryPanelBean.StateFunctionBean.class);
        // Only rows currently laid out have a holder; if the bean is absent or its row is off
        // screen, the instanceof check fails and nothing changes, and the value is not kept for a
        // later bind.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
        if (vh instanceof StateFunctionViewHolder) {
            StateFunctionItemView itemView = ((StateFunctionViewHolder) vh).stateFunctionView;
            // For progress 40 the string resource is formatted with the integer 40; the progress
            // bar is then hidden and the text shown in its place.
            String progressStr = String.format(itemView.getContext().getString(R.string.ai_recommemd_progress), progress);
            itemView.progressBar.setVisibility(View.GONE);
            itemView.progressText.setVisibility(View.VISIBLE);
            itemView.progressText.setText(progressStr);
        }
    }

    @Override
    public int getItemCount() {
        return summaryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        SummaryBean bean = summaryList.get(position);
        if (bean instanceof SummaryPanelBean.SummaryCmdBean) {
            return 3;
        } else if (bean instanceof SummaryPanelBean.RecommendBean) {
            return 6;
        } else if (bean instanceof SummaryPanelBean.StateFunctionBean) {
            return 2;
        } else if (bean instanceof SummaryPanelBean.SecondaryFunction) {
            return 1;
        } else {
            // Any other bean gets its position as its type; only 1, 2, 3 and 6 have layouts, so,
            // for example, position 4 makes onCreateViewHolder throw.
            return position;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder2 vh = (BaseViewHolder2) holder;
        SummaryBean dataItem = summaryList.get(position);
        if (vh instanceof CommandItemViewHolder || vh instanceof RecommendItemViewHolder) {
            // Only command and recommend rows get G2CornerUtil's round-rect outline, with 8 dp
            // converted to pixels through the adapter's context.
            G2CornerUtil.setViewOutLineG2RoundRect(vh.itemView, CommonUtils.dpToPx(context, 8));
        }
        // Set before bind on every pass so the base click handler finds the current bean and not
        // one left from a recycled row.
        vh.itemView.setTag(dataItem);
        vh.setListener(this.listener);
        vh.bind(dataItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DrariTiaLog.debug("RecommendAdapter", "<onCreateViewHolder> type: " + viewType);
        Integer layout = layoutByViewType.get(viewType);
        if (layout == null) {
            throw new IllegalArgumentException("Unsupported view type");
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == 2) {
            return new StateFunctionViewHolder(view);
        } else if (viewType == 1) {
            return new SecondaryFunctionViewHolder(view);
        } else if (viewType == 6) {
            return new RecommendItemViewHolder(view);
        }
        // Type 3 reaches here; the null check above stops unknown types from getting a holder.
        return new CommandItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SummaryBean data);
    }
}
