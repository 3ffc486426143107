/*
 * Tracks the GridView and RecyclerView children found at inflation and changes their column or
 * span counts when the layout's width changes. There are two modes. If num_columns and
 * response_num_columns are both positive and differ, every tracked list gets one of those fixed
 * counts, chosen by isResponseState(). Otherwise each view keeps a base count in viewNums and gets
 * twice that base in the response state. viewNums maps each view to its base, with 0 meaning
 * unknown. RecyclerViews start at 0 and only get a base from updateRecyclerViewLayoutManager,
 * which reads the span count already set on their layout manager.
 */
package com.vivo.rxui.view.responselayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vivo.rxui.view.base.BaseResponseLayout;

import app.util2.VLogUtils2;

import java.util.HashMap;
import java.util.Map;

import com.vivo.libresponsive.R;

public class RepeatGridLayout extends BaseResponseLayout {
    private final String TAG = "RepeatListLayout";
    /**
     * Both read from attributes with default 0, so a missing attribute turns off fixed-count mode.
     */
    private int numColumns;
    private int responseNumColumns;
    /**
     * Last laid-out width; it starts at 0, so the first layout with a nonzero width triggers an
     * update.
     */
    private int width;
    /**
     * Each tracked view mapped to its base count; 0 means no base is known yet.
     */
    private HashMap<View, Integer> viewNums = new HashMap<>();

    public RepeatGridLayout(Context context) {
        super(context);
    }

    public RepeatGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RepeatGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned. A GridView is registered with its current column
        // count, and a RecyclerView with 0 until a base is learned.
        if (getChildCount() > 0) {
            View child;
            for (int index = 0; index < getChildCount(); index++) {
                child = getChildAt(index);
                try {
                    if (child instanceof GridView) {
                        GridView curList = (GridView) child;
                        addRepeatView(curList, curList.getNumColumns());
                    } else if (child instanceof RecyclerView) {
                        VLogUtils2.debug(TAG, "onFinishInflate RecyclerView :" + child);
                        addRepeatView((RecyclerView) child, 0);
                    }
                } catch (Throwable e) {
                    VLogUtils2.error(TAG, "init e : " + e);
                }

            }

        }
        onResponseLayoutInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Updates run only when the width differs from the last one seen; another pass at the same
        // width, such as 1080 again, does nothing.
        if (width != getWidth()) {
            width = getWidth();
            if (isRepeatGridLayoutNum()) {
                updateLayoutNum();
            } else {
                updateRepeatListLayout();
            }
        }

    }

    @Override
    public void onDisplayUpdate() {
        super.onDisplayUpdate();
    }

    private void init(Context context, AttributeSet attrs) {
        VLogUtils2.debug(TAG, "init");
        mDeviceInfo = getDeviceInfo(getContext());
        updateResponseState(isResponseShow());
        VLogUtils2.debug(TAG, "init mOrientation : " + getOrientation());
        // The typed array is recycled once both values are read, as Android requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ResponseAttr,
                0, 0);
        numColumns = typedArray.getInt(R.styleable.ResponseAttr_num_columns, 0);
        responseNumColumns = typedArray.getInt(R.styleable.ResponseAttr_response_num_columns, 0);
        typedArray.recycle();
    }

    private boolean isRepeatGridLayoutNum() {
        // For example, 2 and 4 give true; 3 and 3, or 0 and 4, give false.
        return numColumns > 0 && responseNumColumns > 0 && (numColumns != responseNumColumns);
    }

    /**
     * Returns 0 outside fixed-count mode; its only caller, updateLayoutNum, is reached only inside
     * that mode.
     */
    private int getCurNumColumns() {
        if (isRepeatGridLayoutNum()) {
            if (isResponseState()) {
                return responseNumColumns;
            } else {
                return numColumns;
            }
        }
        return 0;
    }

    /**
     * Gives every tracked view the same count and ignores stored bases. With num_columns 2 and
     * response_num_columns 4, views get 4 in the response state and 2 otherwise.
     */
    private void updateLayoutNum() {
        if (viewNums.size() > 0) {
            for (Map.Entry<View, Integer> entry : viewNums.entrySet()) {
                int curNumColumns = getCurNumColumns();
                VLogUtils2.debug(TAG, "updateRepeatListLayout num :" + curNumColumns +
                        " , view : " + entry.getKey());
                try {
                    if (entry.getKey() instanceof GridView) {
                        GridView curList = (GridView) entry.getKey();
                        // requestLayout is called only when the count actually changes, which
                        // avoids extra layout passes.
                        if (curList.getNumColumns() != curNumColumns) {
                            VLogUtils2.debug(TAG, "updateGridView curNumColumns :" + curNumColumns);
                            curList.setNumColumns(curNumColumns);
                            curList.requestLayout();
                        }
                    } else if (entry.getKey() instanceof RecyclerView) {
                        RecyclerView curList = (RecyclerView) entry.getKey();
                        RecyclerView.LayoutManager recyclerViewLayoutManager = curList.getLayoutManager();
                        // Only vertical managers change, since in a horizontal grid the span count
                        // counts rows.
                        if (recyclerViewLayoutManager instanceof GridLayoutManager) {//网格
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewLayoutManager;
                            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL &&
                                    gridLayoutManager.getSpanCount() != curNumColumns) {
                                gridLayoutManager.setSpanCount(curNumColumns);
                                curList.requestLayout();
                            }
                        } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerViewLayoutManager;
                            if (staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL &&
                                    staggeredGridLayoutManager.getSpanCount() != curNumColumns) {
                                staggeredGridLayoutManager.setSpanCount(curNumColumns);
                                curList.requestLayout();
                            }
                        } else {
                            VLogUtils2.error(TAG, "updateRecyclerViewLayoutManager not support :");
                        }
                    }
                } catch (Throwable e) {
                    VLogUtils2.error(TAG, "init e : " + e);
                }
            }

        }
    }

    /**
     * Doubling mode. A base of 3 sets 6 columns in the response state and 3 otherwise, and the
     * stored base itself stays 3.
     */
    private void updateRepeatListLayout() {
        if (viewNums.size() > 0) {
            HashMap<View, Integer> temp = new HashMap<>();
            for (Map.Entry<View, Integer> entry : viewNums.entrySet()) {
                int curNum = entry.getValue();
                VLogUtils2.debug(TAG, "updateRepeatListLayout num :" + curNum +
                        " , view : " + entry.getKey());
                try {
                    if (entry.getKey() instanceof GridView) {
                        GridView curList = (GridView) entry.getKey();
                        // A GridView with no base takes its current column count as the base; the
                        // value is saved to viewNums after the loop.
                        if (curNum < 1) {
                            int newNum = curList.getNumColumns();
                            VLogUtils2.debug(TAG, "updateRepeatListLayout GridView newNum :" + newNum);
                            if (newNum > 0) {
                                temp.put(curList, newNum);
                                curNum = newNum;
                            }
                        }

                        if (curNum > 0) {
                            if (isResponseState()) {
                                curNum = curNum * 2;
                            }
                            if (curList.getNumColumns() != curNum) {
                                VLogUtils2.debug(TAG, "updateGridView curNumColumns :" + curNum);
                                curList.setNumColumns(curNum);
                                curList.requestLayout();
                            }
                        }
                    } else if (entry.getKey() instanceof RecyclerView) {
                        // A RecyclerView whose base is still 0 is skipped entirely until
                        // updateRecyclerViewLayoutManager records one.
                        if (curNum > 0) {
                            if (isResponseState()) {
                                curNum = curNum * 2;
                            }
                            RecyclerView curList = (RecyclerView) entry.getKey();
                            RecyclerView.LayoutManager recyclerViewLayoutManager = curList.getLayoutManager();

                            if (recyclerViewLayoutManager instanceof GridLayoutManager) {
                                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewLayoutManager;
                                if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL &&
                                        gridLayoutManager.getSpanCount() != curNum) {
                                    gridLayoutManager.setSpanCount(curNum);
                                    curList.requestLayout();
                                }
                            } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
                                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerViewLayoutManager;
                                if (staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL &&
                                        staggeredGridLayoutManager.getSpanCount() != curNum) {
                                    staggeredGridLayoutManager.setSpanCount(curNum);
                                    curList.requestLayout();
                                }

                            } else {
                                VLogUtils2.error(TAG, "updateRecyclerViewLayoutManager not support :");
                            }
                        }
                    }
                } catch (Throwable e) {
                    VLogUtils2.error(TAG, "init e : " + e);
                }
            }
            // Saved through addRepeatView, which only overwrites an existing entry with a positive
            // count.
            if (temp.size() > 0) {
                for (Map.Entry<View, Integer> tempEntry : temp.entrySet()) {
                    int tempNum = tempEntry.getValue();
                    VLogUtils2.debug(TAG, "updateRepeatListLayout save num :" + tempNum +
                            " , view : " + tempEntry.getKey());
                    if (tempNum > 0) {
                        addRepeatView(tempEntry.getKey(), tempNum);
                    }

                }
                temp.clear();
            }
        }
    }

    /**
     * In fixed-count mode this just applies the fixed counts. Otherwise it reads each vertical
     * RecyclerView's span count and records it as the new base, but never calls setSpanCount
     * itself; the doubled count is applied by the next updateRepeatListLayout from a width change.
     */
    public void updateRecyclerViewLayoutManager() {
        VLogUtils2.debug(TAG, "updateRecyclerViewLayoutManager");
        if (isRepeatGridLayoutNum()) {
            updateLayoutNum();
        } else if (viewNums.size() > 0) {
            HashMap<View, Integer> temp = new HashMap<>();
            for (Map.Entry<View, Integer> entry : viewNums.entrySet()) {
                try {
                    if (entry.getKey() instanceof RecyclerView) {
                        int curNum = entry.getValue();
                        VLogUtils2.debug(TAG, "updateRepeatListLayout num :" + curNum +
                                " , view : " + entry.getKey());
                        RecyclerView curList = (RecyclerView) entry.getKey();
                        RecyclerView.LayoutManager recyclerViewLayoutManager = curList.getLayoutManager();
                        VLogUtils2.debug(TAG, "updateRecyclerViewLayoutManager layoutManager :" + recyclerViewLayoutManager);

                        if (recyclerViewLayoutManager instanceof GridLayoutManager) {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewLayoutManager;
                            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                                int newNum = gridLayoutManager.getSpanCount();
                                VLogUtils2.debug(TAG, "updateRecyclerViewLayoutManager GridLayoutManager newNum :" + newNum);
                                // The span count read here becomes the new base, unless it is
                                // just the stored base already doubled by the response state.
                                if (newNum != curNum && !(isResponseState() && newNum == curNum * 2)) {
                                    temp.put(curList, newNum);
                                }
                            }
                        } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerViewLayoutManager;
                            if (staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                                int newNum = staggeredGridLayoutManager.getSpanCount();
                                VLogUtils2.debug(TAG, "updateRecyclerViewLayoutManager StaggeredGridLayoutManager newNum :" + newNum);
                                if (newNum != curNum && !(isResponseState() && newNum == curNum * 2)) {
                                    temp.put(curList, newNum);
                                }
                            }
                        } else {
                            VLogUtils2.error(TAG, "updateRecyclerViewLayoutManager not support :");
                        }
                    }

                } catch (Throwable e) {
                    VLogUtils2.error(TAG, "init e : " + e);
                }
            }
            if (temp.size() > 0) {
                for (Map.Entry<View, Integer> tempEntry : temp.entrySet()) {
                    int tempNum = tempEntry.getValue();
                    VLogUtils2.debug(TAG, "updateRecyclerViewLayoutManager save num :" + tempNum +
                            " , view : " + tempEntry.getKey());
                    // Only positive counts are stored.
                    if (tempNum > 0) {
                        addRepeatView(tempEntry.getKey(), tempNum);
                    }

                }
                temp.clear();
            }
        }
    }

    /**
     * Null views are ignored. A new view is stored with any count, including 0. A known view is
     * updated only when num is positive, so a learned base is never reset to 0.
     */
    private void addRepeatView(View view, int num) {
        if (view != null) {
            if (viewNums.containsKey(view)) {
                VLogUtils2.debug(TAG, "addRepeatView change from :" + viewNums.get(view) + " , to : " + num);
                if (num > 0) {
                    viewNums.put(view, num);
                }
            } else {
                VLogUtils2.debug(TAG, "addRepeatView init :" + num + " , view : " + view);
                viewNums.put(view, num);
            }
        }

    }

}
