/*
 * A horizontal RecyclerView that lists recommendation buttons. The constructors build a
 * RecommendAdapter and a WrapLinerLayoutManager. setData and clearData then change that adapter's
 * items list directly and refresh it. An optional loading view is swapped for the list by
 * hideLoading with alpha animations. isAtStart and isAtEnd read the edges of the visible items to
 * tell whether the list is scrolled to either end. The public adapter field is the shared state,
 * and every method that touches it depends on the constructor having run initAdapter first.
 */
package com.vivo.draritia.ui.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.draritia.ui.anim.WrapLinerLayoutManager;

import draritia.DrariTiaLog;

import recommend.view.RecommendAdapter;

import java.util.List;

import app.settings.ViewAnimHelper;

import listener.RecommendClickListener;

import app.recommend.RecommendConfigBtn;

/**
 * 续写推荐词列表
 */
public class BackwardRecommendView extends RecyclerView {

    public View loadingView;
    public RecommendAdapter adapter;

    public BackwardRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public BackwardRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BackwardRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creating the adapter here means adapter is non-null before setData, clearData or
        // setOnRecommendClickListener can be called.
        initAdapter(context);
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot override a method that
     * runs before its own fields are set up.
     */
    public final void initAdapter(Context context) {
        adapter = new RecommendAdapter();
        setLayoutManager(new WrapLinerLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    /**
     * Replaces, rather than appends to, the current items. A null or empty list returns early and
     * leaves the items already shown in place; use clearData to empty the list.
     */
    public void setData(List<RecommendConfigBtn> datas) {
        if (datas == null || datas.isEmpty()) {
            DrariTiaLog.debug("BackwardRecommendView", "loadData data is empty");
            return;
        }
        RecommendAdapter recommendAdapter = adapter;
        recommendAdapter.items.clear();
        if (datas.isEmpty()) {
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendAdapter.items.addAll(datas);
            // 未设置图标的推荐项按类型补上默认图标
            for (RecommendConfigBtn item : recommendAdapter.items) {
                // An icon id of 0 is taken as unset. The default is written back into the item
                // object itself, which is the same instance the caller passed in, since addAll
                // copies references.
                if (item.getIconResId() == 0) {
                    int iconType = item.iconType;
                    item.setIconResId(RecommendAdapter.DEFAULT_ICONS.get(iconType));
                }
            }
            DrariTiaLog.debug("BackwardRecommendAdapter", "setDataList data size " + datas.size());
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls back to position 0 before emptying so the next data set starts at the left edge. The
     * scroll is skipped when the list already holds no items.
     */
    public void clearData() {
        DrariTiaLog.debug("BackwardRecommendView", "clearData.");
        if (getLayoutManager() != null) {
            if (adapter.items.size() != 0) {
                getLayoutManager().scrollToPosition(0);
            }
        }
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stored here; hideLoading is the one place that uses it.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * @param clickListener 推荐词点击事件监听
     */
    public void setOnRecommendClickListener(RecommendClickListener clickListener) {
        // Replaces the adapter's listener, so only the last listener set receives clicks.
        adapter.listener = clickListener;
    }

    /**
     * With a loading view, it is faded out and the list faded in. Without one, the list is made
     * visible at once with no animation.
     */
    public void hideLoading() {
        DrariTiaLog.debug("BackwardRecommendView", "hideLoading");
        if (loadingView != null) {
            ViewAnimHelper.hideWithAlpha(loadingView, "LoadingView");
            // loadingView 可见时延迟 100ms 再显示列表
            int delay = loadingView.getVisibility() == VISIBLE ? 100 : 0;
            ViewAnimHelper.showWithAlpha(this, delay, "RecyclerView");
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 判断是否滚动到开始 - 最左边
     * @return true,滚动到最左边
     */
    public boolean isAtStart() {
        // True when the first visible item's left edge is at or right of the left padding. For
        // example, with padding 16 a left of 16 gives 0, which is true, and a left of 10 gives -6,
        // which is false. It returns false when the layout manager is not linear or no item view
        // is found, for example on an empty list.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            View firstVisibleView = llm.findViewByPosition(llm.findFirstVisibleItemPosition());
            if (firstVisibleView != null) {
                return (firstVisibleView.getLeft() - getPaddingLeft()) >= 0;
            }
        }
        return false;
    }

    /**
     * 判断是否滚动到尾部 - 最右边
     * @return true,滚动到最右边
     */
    public boolean isAtEnd() {
        // True when the last visible item's right edge plus the right padding fits inside the view
        // width. For example, width 1080, padding 16 and right 1064 give 1080 ≤ 1080, which is
        // true. It returns false for a non-linear layout manager or when no item view is found.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            View lastVisibleView = llm.findViewByPosition(llm.findLastVisibleItemPosition());
            if (lastVisibleView != null) {
                int recyclerViewWidth = getWidth();
                int lastViewRight = lastVisibleView.getRight();
                return (lastViewRight + getPaddingRight()) <= recyclerViewWidth;
            }
        }
        return false;
    }

}
