/*
 * Fills a RecyclerView with title rows, content rows and an optional fold/unfold footer, drawn
 * from the list held in items. getItemViewType maps CmdConfigBean entries to titles (1), all other
 * entries to content (2) and the slot one past the list to the footer (3). onCreateViewHolder and
 * onBindViewHolder then build and fill the matching holder for each type. items starts null and
 * must point at collapsedItems or expandedItems before the adapter is queried; tapping the footer
 * swaps between those two lists and notifies only the rows beyond the collapsed size. Tapping a
 * content row records selectedPosition, passes its ConfigBean to the listener and redraws the
 * previously selected row.
 */
package cmdpanel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviria.core.utils.G2CornerUtil;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.CmdConfigBean;
import com.vivo.draritia.bean.ConfigBean;
import com.vivo.draritia.panel.CmdPanel;
import com.vivo.draritia.util.FontUtils;

import draritia.DrariTiaLog;
import draritia.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class CmdPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CmdPanelAdapter";
    public Context context;
    public CmdClickListener listener;

    /**
     * The interface declares no methods, and the click handler casts a non-null listener to
     * CmdPanel, so the object assigned to listener has to be a CmdPanel.
     */
    public interface CmdClickListener {
    }

    //当前选中的位置 -1表示没有选中
    public int selectedPosition = -1;

    //折叠状态下的数据集合
    public List<CmdPanel.ItemWrapper> collapsedItems = new ArrayList<>();

    //展开状态下的数据集合
    public List<CmdPanel.ItemWrapper> expandedItems = new ArrayList<>();

    /**
     * switchFoldState points this at expandedItems or collapsedItems by reference rather than
     * copying, so later edits to those lists show up here directly.
     */
    public List<CmdPanel.ItemWrapper> items;
    /**
     * Starts true. switchFoldState flips it and picks items to match, and setFooterView reads it
     * to choose the footer text and the arrow direction.
     */
    public boolean isFolded = true;
    /**
     * When true, getItemCount adds one slot after the data rows, and that slot is bound as the
     * footer.
     */
    public boolean showFooter = false;
    /**
     * The icon's width and height in pixels, 20 dp converted once in the constructor and applied
     * on every content bind.
     */
    public final int iconSize;
    /**
     * This value is in sp: every setTextSize call in this adapter passes COMPLEX_UNIT_SP.
     */
    public final int textSize;

    public CmdPanelAdapter(Context context) {
        this.context = context;
        this.iconSize = CommonUtils.dpToPx(context, 20);
        this.textSize = 12;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ContentViewHolder) {
            // A row held in the cache comes back attached without a new bind, so its icon is
            // cleared only once the holder is recycled and will be bound again.
            Glide.with(context).clear(((ContentViewHolder) holder).iconView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0..items.size() return -1. onCreateViewHolder's final branch handles
        // any unknown type, so -1 would produce a content holder.
        if (position < 0 || (position > items.size())) {
            return -1;
        }
        // The footer slot is exactly items.size(). It only exists as a row when showFooter makes
        // getItemCount include it.
        if (items.size() == position) {
            //footer视图
            return 3;
        }
        CmdPanel.ItemWrapper item = items.get(position);
        //标题视图
        if (item != null && item.data instanceof CmdConfigBean) {
            // viewHolder类型为标题
            return 1;
        } else {
            //内容视图
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // 添加一个用于展示底部的footer
        if (showFooter) {
            // For example, 5 items plus the footer gives 6 rows, and position 5 is bound as the
            // footer.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    /**
     * 内容图标
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView contentText;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ai_item_icon);
            contentText = itemView.findViewById(R.id.ai_item_content);
        }
    }

    /**
     * 标题
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ai_item_title);
        }
    }

    /**
     * 底部尾部切换
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        // 底部TextView
        public TextView footerText;
        // ImageView用于旋转箭头
        public ImageView arrowView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.ai_item_footer);
            arrowView = itemView.findViewById(R.id.ai_item_footer_arrow);
        }
    }

    /**
     * 设置指令颜色选中状态，以及设置相关字体颜色
     *
     * @param view 页面view
     */
    public final void setItemSelected(View view, boolean isSelected) {
        // Looks up the content text and icon inside the given row, tints both with either the
        // selected or the normal colour, and sets the row's activated state to match. A null view
        // is ignored, but the row must contain both ids.
        DrariTiaLog.debug(TAG, "setItemSelected isSelected = " + isSelected);
        if (view != null) {
            TextView textView = view.findViewById(R.id.ai_item_content);
            ImageView imageView = view.findViewById(R.id.ai_item_icon);
            if (isSelected) {
                textView.setTextColor(context.getResources().getColor(R.color.ai_button_text_color, context.getTheme()));
                imageView.setColorFilter(context.getResources().getColor(R.color.ai_button_text_color, context.getTheme()), PorterDuff.Mode.SRC_ATOP);
                view.setActivated(true);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.ai_cmd_item_text_color, context.getTheme()));
                imageView.setColorFilter(context.getResources().getColor(R.color.ai_cmd_item_text_color, context.getTheme()), PorterDuff.Mode.SRC_ATOP);
                view.setActivated(false);
            }
        }
    }

    /**
     * 更多-箭头动画
     *
     * @param imageView 箭头
     */
    public final void animateArrow(ImageView imageView, int start, int end) {
        // Rotates the arrow from start to end degrees over 350 ms. 180→0 returns it to rest and
        // 0→180 flips it over, and setFooterView and switchFoldState pick the direction from
        // isFolded.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(imageView, "rotation", start, end);
        rotation.setDuration(350); // 设置持续时间
        rotation.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0f, 1f));
        rotation.start();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding stops for a null context or a finishing or destroyed Activity, leaving the
        // holder showing its old contents, because Glide.with refuses an Activity that has been
        // destroyed.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return; // 活动已关闭，不再进行Glide加载
            }
        }

        // Positions below items.size() are data rows, and the footer branch is reached only at
        // exactly items.size().
        if (position < items.size()) {
            CmdPanel.ItemWrapper cmdItem = items.get(position);
            //标题
            if (holder instanceof TitleViewHolder) {
                // This cast depends on getItemViewType returning 1 only when the data is a
                // CmdConfigBean.
                CmdConfigBean cmdConfigBean = (CmdConfigBean) cmdItem.data;
                TextView tvTitle = ((TitleViewHolder) holder).titleText;
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tvTitle.setText(cmdConfigBean.getCmdName());
                FontUtils.applyFontWeight(context, tvTitle, FontUtils.FontWeight.LEGACY_W600);
                //内容
            } else if (holder instanceof ContentViewHolder && cmdItem.data instanceof ConfigBean) {
                ConfigBean configBean = (ConfigBean) cmdItem.data;
                // The icon load goes into the holder's ImageView, and onViewRecycled clears it so a
                // recycled view does not receive a stale image.
                Glide.with(context).load(configBean.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(((ContentViewHolder) holder).iconView);
                TextView tvContent = ((ContentViewHolder) holder).contentText;
                ImageView ivIcon = ((ContentViewHolder) holder).iconView;
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                ViewGroup.LayoutParams ivLayout = ivIcon.getLayoutParams();
                // The icon is forced to an iconSize square on every bind, which overrides whatever
                // size the layout file gives it.
                ivLayout.width = ivLayout.height = iconSize;
                ivIcon.setLayoutParams(ivLayout);
                tvContent.setText(configBean.getName());
                //设置view圆角
                int dp8 = CommonUtils.dpToPx(context, 8);
                // Rounds the row's outline with an 8 dp radius on each bind.
                G2CornerUtil.setViewOutLineG2RoundRect(holder.itemView, dp8);
                FontUtils.applyFontWeight(context, tvContent, FontUtils.FontWeight.LEGACY_W600);
                //内容项选中状态
                final int pos = holder.getBindingAdapterPosition();
                setItemSelected(holder.itemView, pos == selectedPosition);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防止短时间多次点击，避免连续发送指令
                        if (CommonUtils.isFastClick(300)) {
                            return;
                        }
                        if (listener != null) {
                            ((CmdPanel) listener).setSelectCommandSpan(configBean);
                        }
                        // The old position is saved before selectedPosition is overwritten. The
                        // clicked row is tinted immediately, and only the previous row is redrawn
                        // through notifyItemChanged, whose rebind clears its highlight because it
                        // no longer matches selectedPosition.
                        int preSelectedPosition = selectedPosition;
                        selectedPosition = pos;
                        // 更新选中项的视图
                        setItemSelected(holder.itemView, true);
                        // 取消选中前一个项
                        notifyItemChanged(preSelectedPosition);
                    }
                });
            }
        } else if (position == items.size()) {
            //底部view
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            setFooterView(viewHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DrariTiaLog.debug(TAG, "onCreateViewHolder> : " + viewType);
        if (viewType == 1) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_title_layout, parent, false));
        } else if (viewType == 3) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_footer_layout, parent, false));
        } else {
            ContentViewHolder contentViewHolder = new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_content_layout, parent, false));
            // Content icons get the normal tint when the holder is created, so they are tinted
            // before the first bind.
            contentViewHolder.iconView.setColorFilter(
                    context.getResources().getColor(R.color.ai_cmd_item_text_color, context.getTheme()),
                    PorterDuff.Mode.SRC_ATOP
            );
            return contentViewHolder;
        }
    }

    /**
     * 设置底部视图
     *
     * @param holder RecyclerView的ViewHolder
     */
    private void setFooterView(FooterViewHolder holder) {
        int position = items.size();
        DrariTiaLog.debug(TAG, "setFooterView> : " + position);
        holder.footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Each bind replays the arrow animation toward the current state, so a rebound footer
        // animates into place again instead of jumping there.
        if (isFolded) {
            holder.footerText.setText(R.string.ai_list_fold_state_tips);
            animateArrow(holder.arrowView, 180, 0);
        } else {
            holder.footerText.setText(R.string.ai_list_unfold_state_tips);
            animateArrow(holder.arrowView, 0, 180);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止短时间多次点击
                if (CommonUtils.isFastClick(500)) return;
                DrariTiaLog.debug(TAG, "footerView onClick = " + v + ",holder = " + holder);
                switchFoldState(holder);
            }
        });
    }

    /**
     * 折叠和展开状态切换
     *
     * @param holder RecyclerView的Holder
     */
    private void switchFoldState(FooterViewHolder holder) {
        // The flag is flipped and items is swapped before any notify call, so the RecyclerView
        // already reads the new count when the range change arrives.
        isFolded = !isFolded;
        if (!isFolded) {
            items = expandedItems;
        } else {
            items = collapsedItems;
        }
        DrariTiaLog.debug(TAG, "---switchFoldState---" + isFolded + ",holder = " + holder);
        if (isFolded) {
            holder.footerText.setText(R.string.ai_list_fold_state_tips);
            animateArrow(holder.arrowView, 180, 0);
            //删除剩余项，并刷新展示展开前的展示效果
            notifyItemRangeRemoved(collapsedItems.size(), expandedItems.size() - collapsedItems.size());
        } else {
            holder.footerText.setText(R.string.ai_list_unfold_state_tips);
            animateArrow(holder.arrowView, 0, 180);
            //增加剩余项，展示效果
            notifyItemRangeInserted(collapsedItems.size(), expandedItems.size() - collapsedItems.size());
        }
    }
}
