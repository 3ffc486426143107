/*
 * Shows command configurations in a grid RecyclerView through CmdPanelAdapter, in folded and
 * expanded forms. loadData stores the list and marks each command type visible, then rebuildItems
 * flattens it into header and item wrappers, fills the adapter's collapsedItems and expandedItems,
 * and reselects the current command. createLayoutManager picks the column count and gives headers
 * and full-row view types the whole row. SpacingDecoration spaces the cells by view type.
 * initResources must run before loadData, because it creates the adapter that every other method
 * uses.
 */
package com.vivo.draritia.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.draritia.R;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.CmdConfigBean;
import com.vivo.draritia.bean.ConfigBean;

import draritia.DrariTiaLog;
import draritia.CommonUtils;

import cmdpanel.CmdPanelAdapter;

import ui.panel.PanelTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指令面板
 */
public class CmdPanel extends BasePanel<CmdConfigBean, ConfigBean> implements CmdPanelAdapter.CmdClickListener {

    private static final String TAG = "CmdPanel";

    /**
     * Replaced in rebuildItems by the first config of a chat-type entry; otherwise it stays an
     * empty ConfigBean.
     */
    public ConfigBean chatTypeConfig = new ConfigBean();

    public CmdPanelAdapter adapter;

    //指令面板的数据源（不区分折叠和展开状态，内容固定，仅做反解析获取数据）
    public List<ItemWrapper> items = new ArrayList<>();

    //当前可见的数据源 （区分折叠和展开状态，内容动态变化）
    public List<ItemWrapper> visibleItems = new ArrayList<>();

    //输出格式是否可见
    public Map<Integer, Boolean> cmdTypeVisible = new HashMap<>();

    /**
     * Set by loadData; rebuildItems iterates it, so it must be non-null before a rebuild.
     */
    public List<CmdConfigBean> cmdConfigs;


    public CmdPanel(Context context, PanelTheme theme) {
        super(context, theme);
        mPanelType = PanelType.CMD_PANEL;
    }

    /**
     * 公共的数据封装
     */
    public final void rebuildItems() {
        items.clear();
        visibleItems.clear();
        // Becomes true once the number of specific-format items reaches 12. Exactly 12 such items
        // is enough, even though none is hidden then.
        boolean hasExcludeChat = false;
        int specificCount = 0;
        for (CmdConfigBean cmdConfigBean : cmdConfigs) {
            // Chat-type entries never appear in the grid; they only supply chatTypeConfig, and a
            // later chat-type entry overwrites an earlier one.
            if (cmdConfigBean.isChatType()) {
                List<ConfigBean> configBeans = cmdConfigBean.getConfig();
                if (null != configBeans && configBeans.size() > 0) {
                    chatTypeConfig = configBeans.get(0);
                }
                continue;
            }

            if (cmdConfigBean.isDiscourseRegularity()) {
                continue;
            }

            //输出格式过滤
            if (Boolean.FALSE.equals(cmdTypeVisible.get(cmdConfigBean.getCmdType()))) {
                continue;
            }

            //显示名称，不为空的时候 insert到数据内
            if (!TextUtils.isEmpty(cmdConfigBean.getCmdName())) {
                // A named entry becomes a full-row header in both lists, and an unnamed entry
                // contributes only its commands.
                ItemWrapper itemWrapper = new ItemWrapper<>(cmdConfigBean);
                items.add(itemWrapper);
                visibleItems.add(itemWrapper);
            }
            List<ConfigBean> commands = cmdConfigBean.getConfig();
            // Every command goes into items, while visibleItems gets all ordinary commands plus
            // only the first 12 specific-format commands, counted across all entries. For example,
            // 15 such commands across two entries put 12 in visibleItems and 15 in items.
            for (ConfigBean config : commands) {
                ItemWrapper<ConfigBean> itemWrapper = new ItemWrapper<>(config);
                items.add(itemWrapper);
                //优先入库，然后过滤不展示的数据，如果超过12个输出格式的数量则不展示
                if (!cmdConfigBean.isCreateSpecificFormat()) {
                    visibleItems.add(itemWrapper);
                    continue;
                }

                //输出格式 超过数量，则跳过数据封装。不展示
                if (specificCount < 12) {
                    visibleItems.add(itemWrapper);
                    specificCount++;
                }
            }
        }
        if (specificCount >= 12) {
            hasExcludeChat = true;
        }
        adapter.showFooter = hasExcludeChat;

        // Called again below after the adapter lists are swapped; this first call refreshes the
        // old lists with the new footer flag.
        adapter.notifyDataSetChanged();

        //刷新layoutManager
        GridLayoutManager layoutManager = createLayoutManager(true);

        // The adapter is reattached on every rebuild because close() detaches it.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter reports clicks back to this panel through the CmdClickListener it
        // implements.
        adapter.listener = this;
        // The adapter's lists are replaced with the current contents, even when those are empty.
        if (visibleItems != null) {
            adapter.collapsedItems.clear();
            adapter.collapsedItems.addAll(visibleItems);
        }
        if (items != null) {
            adapter.expandedItems.clear();
            adapter.expandedItems.addAll(items);
        }
        // adapter.items points at one of the two lists instead of a copy, so the span lookup and
        // the decoration read whichever list is currently shown.
        if (!adapter.isFolded) {
            adapter.items = adapter.expandedItems;
        } else {
            adapter.items = adapter.collapsedItems;
        }
        adapter.notifyDataSetChanged();

        //选中相应的条目
        if (null != mSelectedConfigBean) {
            setSelectPosition(mSelectedConfigBean);
        }
    }

    public CmdPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmdPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public final GridLayoutManager createLayoutManager(boolean needCalculation) {
        // Pass false when the column count was set elsewhere and only the layout manager needs
        // rebuilding.
        if (needCalculation) {
            // Four columns when mResponsiveState.width exceeds 430 dp in pixels, otherwise two. With
            // needCalculation false, the current mItemColumn is kept.
            if (mResponsiveState.width > CommonUtils.dpToPx(getContext(), 430)) {
                mItemColumn = 4;
            } else {
                mItemColumn = 2;
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mItemColumn);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 3 take the whole row. Any header wrapper also takes a full row,
                // and a command takes one cell. With 4 columns, a header sits alone on its row and
                // the commands below it fill rows of 4.
                if (adapter.getItemViewType(position) == 1 || adapter.getItemViewType(position) == 3) {
                    return mItemColumn;
                }
                ItemWrapper itemWrapper = adapter.items.get(position);
                if (null != itemWrapper && itemWrapper.data instanceof CmdConfigBean) {
                    return mItemColumn;
                }
                return 1;
            }
        });
        return layoutManager;
    }

    /**
     * Searches the list the adapter shows: collapsedItems when folded, otherwise expandedItems.
     * The selected position is the index within the list that was searched. Nothing changes when
     * no id matches.
     */
    private void setSelectPosition(ConfigBean configBean) {
        if (adapter.isFolded) {
            for (int i = 0; i < adapter.collapsedItems.size(); i++) {
                ItemWrapper wrapper = adapter.collapsedItems.get(i);
                Object data = wrapper.data;
                if (data instanceof ConfigBean) {
                    if (((ConfigBean) data).getId() == configBean.getId()) {
                        adapter.selectedPosition = i;
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        } else {
            for (int i = 0; i < adapter.expandedItems.size(); i++) {
                ItemWrapper wrapper = adapter.expandedItems.get(i);
                Object data = wrapper.data;
                if (data instanceof ConfigBean) {
                    if (((ConfigBean) data).getId() == configBean.getId()) {
                        adapter.selectedPosition = i;
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clearSelectCmd() {
        super.clearSelectCmd();
        // The old index is kept so that the previously highlighted row can be redrawn without its
        // selection.
        int lastPosition = adapter.selectedPosition;
        adapter.selectedPosition = -1;
        adapter.notifyItemChanged(lastPosition);
    }

    @Override
    public void close() {
        super.close();
        // Detaching drops the RecyclerView's reference to the adapter; rebuildItems attaches it
        // again.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public ConfigBean getChatTypeConfigBean() {
        return chatTypeConfig;
    }

    @Override
    public ConfigBean getSelectedConfigBean() {
        return mSelectedConfigBean;
    }

    @Override
    public void initResources() {
        super.initResources();

        // Created here rather than in the constructors, so setShowFooterView checks for null and
        // other methods assume initResources has already run.
        adapter = new CmdPanelAdapter(getContext());
        // Added once here; adding it in rebuildItems would stack decorations and multiply the
        // offsets.
        mRecyclerView.addItemDecoration(new SpacingDecoration(getContext()));
    }

    @Override
    public void loadData(List<CmdConfigBean> cmdConfigs) {
        this.cmdConfigs = cmdConfigs;

        // Every type present in the new list is reset to visible, which overrides an earlier false
        // for that type; types absent from the list keep their entries.
        for (CmdConfigBean cmdConfig : cmdConfigs) {
            cmdTypeVisible.put(cmdConfig.getCmdType(), true);
        }
        rebuildItems();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width in mResponsiveState can change with the configuration, so the columns are
        // recomputed.
        mRecyclerView.setLayoutManager(createLayoutManager(true));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPanelItemColumn(int columns) {
        super.setPanelItemColumn(columns);
        mRecyclerView.setLayoutManager(createLayoutManager(false));
    }


    @Override
    public void setPanelState(int state) {
        super.setPanelState(state);
    }


    @Override
    public void setShowFooterView(boolean show) {
        if (null != adapter) {
            adapter.showFooter = show;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserInput(@Nullable BaseConfigBtnBean btn, @Nullable String text) {
        // With a null btn the command span is removed, and the else branch below then replaces the
        // text.
        if (null == btn) {
            removeSelectCommandSpan();
        }
        //这里是指令项都用ConfigBean的类型做大类的统一封装
        if (btn instanceof ConfigBean) {
            // A command selection highlights its grid cell and appends the text after the span
            // instead of replacing the input.
            mSelectedConfigBean = (ConfigBean) btn;
            setSelectCommandSpan(mSelectedConfigBean);
            setSelectPosition(mSelectedConfigBean);
            mUserInputBox.getEditableText().append(text);
        } else {
            mUserInputBox.setText(text);
        }

        //光标移动到末尾
        mUserInputBox.setSelection(mUserInputBox.length());
    }

    /**
     * 自定义Item间距
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        //第一行上部间距
        public static int topFirstSpacing;

        //上间距
        public static int topSpacing;
        //下面间距
        public static int bottomSpacing;
        //两边间距
        public static int sideSpacing;

        /**
         * The spacing fields are static, so each construction overwrites the values that every
         * instance uses.
         */
        public SpacingDecoration(Context context) {
            topFirstSpacing = CommonUtils.dpToPx(context, 5);
            topSpacing = CommonUtils.dpToPx(context, 6);
            bottomSpacing = CommonUtils.dpToPx(context, 8);
            sideSpacing = CommonUtils.dpToPx(context, 8);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childLayoutPosition = parent.getChildAdapterPosition(view);

            // A position of -1 means the view is detached or being removed; an index at or past
            // items.size() means the view is stale after a list swap. Both are logged and get only
            // the default cell spacing.
            boolean isValidPosition = childLayoutPosition >= 0 && (parent.getAdapter() == null || childLayoutPosition < ((CmdPanelAdapter) parent.getAdapter()).items.size());
            if (!isValidPosition) {
                DrariTiaLog.warn(TAG, "<getItemOffsets> position is out of bounds!");
            }
            CmdPanelAdapter adapter = (CmdPanelAdapter) parent.getAdapter();
            // View type 1 is read as a header holding a CmdConfigBean; a header without a name
            // gets no offsets at all.
            if (isValidPosition && adapter.getItemViewType(childLayoutPosition) == 1) {
                CmdConfigBean itemWrapper = (CmdConfigBean) adapter.items.get(childLayoutPosition).data;
                if (TextUtils.isEmpty(itemWrapper.getCmdName())) {
                    return;
                }
                outRect.left = sideSpacing / 2;
                if (childLayoutPosition == 0) {
                    outRect.top = topFirstSpacing;
                } else {
                    outRect.top = topSpacing;
                }
                outRect.bottom = bottomSpacing;
                return;
            }
            // Each cell gets half the side spacing on both sides, so two neighbouring cells are
            // separated by 4 + 4 = 8 dp.
            outRect.left = sideSpacing / 2;
            outRect.top = 0;
            outRect.bottom = sideSpacing;
            outRect.right = sideSpacing / 2;
            if (isValidPosition) {
                ConfigBean configBean = (ConfigBean) adapter.items.get(childLayoutPosition).data;
                // Cells whose config id is 101 also get the top spacing.
                if (configBean.getId() == 101) {
                    outRect.top = topSpacing;
                }
            }
        }
    }


    /**
     * Holds either a CmdConfigBean header or a ConfigBean command; the span lookup and the
     * decoration branch on the type of data.
     */
    public static class ItemWrapper<T> {
        public T data;

        public ItemWrapper(T data) {
            this.data = data;
        }
    }

    @Override
    public void updateUserInputBoxHint(int state) {
        // Only states 1 and 4 change the hint; any other state keeps the current one.
        switch (state) {
            case 1:
                mUserInputBox.setHint(R.string.ai_cmd_panel_hint);
                break;
            case 4:
                mUserInputBox.setHint(R.string.ai_cmd_keep_asking);
                break;
        }
    }
}
