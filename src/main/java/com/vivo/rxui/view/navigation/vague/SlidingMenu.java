/*
 * A horizontal layout that holds a navigation panel inflated from menu_main_layout and the host's
 * main view. The panel sits beside the main view when visible and is pushed off the left edge when
 * GONE. setmViewMain must run first: it adds the panel hidden and then the main view, fills the
 * item list and wires the list and close button. onMeasure and onLayout expect both views to be
 * set. open() and close() toggle panel visibility and mIsOpen. An item click swaps the main view
 * for a selection view through ReplaceViewHelper, and close() restores it.
 */
package com.vivo.rxui.view.navigation.vague;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import helper.NavigationDataHelper;
import helper.ReplaceViewHelper;

import java.util.ArrayList;
import java.util.List;

import com.vivo.libresponsive.R;

public class SlidingMenu extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = SlidingMenu.class.getName();
    private Context mContext;
    private View mViewMenu;
    private View mViewMain;
    private Scroller mScroller;
    private int mMostRecentX;
    private View mMainChild;
    private ScrollState mScrollState;
    /**
     * Set by open, close, smoothScrollto and the close button; the host reads it through
     * menuIsOpen.
     */
    private boolean mIsOpen = false;
    private NavigationListAdapter mItemAdapter;
    /**
     * The same list object is passed to fillNavigationList and to mItemAdapter.
     */
    private List<NavigationItem> list = new ArrayList<>();
    private SlidingMenuListener onSlidingMenuListener;
    private ReplaceViewHelper mReplaceViewHelper;
    private View mInflateView;
    private LinearLayout mNavigationLayout;
    /**
     * Told to hide the navigation when the close button is pressed.
     */
    private final NavigationHost navigationHost;

    public SlidingMenu(Context context, NavigationHost navigationHost) {
        super(context);
        mContext = context;
        mReplaceViewHelper = new ReplaceViewHelper(mContext);
        this.navigationHost = navigationHost;
        setOrientation(HORIZONTAL);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);

    }

    private enum ScrollState {
        Scroll_to_Open, Scroll_to_Close
    }

    //移动动画
    private void smoothScrollto() {
        // mScrollState must already be set by open or close, since a null state throws in the
        // switch.
        int scrollX = getScrollX();
        int delta = 0;
        switch (mScrollState) {
            case Scroll_to_Close:
                delta = -scrollX;
                mScroller.startScroll(scrollX, 0, delta, 0, 500);
                if (onSlidingMenuListener != null && mIsOpen) {
                    onSlidingMenuListener.close();
                }
                mIsOpen = false;
                break;
            case Scroll_to_Open:
                // Targets minus the panel width: from scrollX 0 with a 300-pixel panel, delta is
                // -300 and the content shifts right over 500 ms. Closing scrolls back to 0.
                delta = -scrollX - mViewMenu.getMeasuredWidth();
                mScroller.startScroll(scrollX, 0, delta, 0, 500);
                if (onSlidingMenuListener != null && !mIsOpen) {
                    onSlidingMenuListener.close();
                }
                mIsOpen = true;
                break;
        }

    }

    public void close() {
        mScrollState = ScrollState.Scroll_to_Close;
        hideMenu();
        // Undoes the main-view replacement made by onItemClick.
        mReplaceViewHelper.restore();
        mIsOpen = false;
    }

    @Override
    public void computeScroll() {
        // Moves the content to the Scroller's current x while a scroll started by startScroll is
        // still running.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
        }
        invalidate();
    }

    public void hideMenu() {
        mViewMenu.setVisibility(View.GONE);

    }

    public boolean menuIsOpen() {
        return mIsOpen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //用选择视图替换主视图
        mReplaceViewHelper.replace(mViewMain, LayoutInflater.from(mContext).inflate(R.layout.select_view_layout, null));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible panel: with a 300-pixel panel and r of 1000, the panel takes 0 to 300 and the
        // main view 300 to 1000. Hidden: the panel sits at -300 to 0 and the main view spans l to
        // r.
        if (mViewMenu.getVisibility() == View.VISIBLE) {
            mViewMenu.layout(0, t, mViewMenu.getMeasuredWidth(), b);
            mViewMain.layout(mViewMenu.getMeasuredWidth(), t, r, b);
        } else {
            mViewMenu.layout(-1 * mViewMenu.getMeasuredWidth(), t, 0, b);
            mViewMain.layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, widthMeasureSpec + "      " + heightMeasureSpec);
        mViewMenu.measure(250, heightMeasureSpec);
        if (mViewMenu.getVisibility() == View.VISIBLE) {
            mViewMain.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void open() {
        Log.d(TAG, "open（）");
        mScrollState = ScrollState.Scroll_to_Open;
        showMenu();
        mIsOpen = true;
    }

    public void setNormalNavigationWidth(int width) {
        // The width passes through NavigationDataHelper.convertWidth before use; mInflateView must
        // exist, so setmViewMain must have run.
        mNavigationLayout = (LinearLayout) mInflateView.findViewById(R.id.navigation_llayout);
        LayoutParams layoutParams = new LayoutParams(
                NavigationDataHelper.getInstance(mContext).convertWidth(width), LayoutParams.MATCH_PARENT);
        mNavigationLayout.setLayoutParams(layoutParams);
    }


    public void setOnSlidingMenuListener(SlidingMenuListener onSlidingMenuListener) {
        this.onSlidingMenuListener = onSlidingMenuListener;
    }

    public void setmViewMain(View mViewMain) {
        // The panel is added before the main view, so in the horizontal layout it is child 0 and
        // sits left of the main view.
        mInflateView = LayoutInflater.from(mContext).inflate(R.layout.menu_main_layout, null);
        setmViewMenu(mInflateView);
        this.mViewMain = mViewMain;
        addView(mViewMain, new LayoutParams(-1, -1));
        NavigationDataHelper.getInstance(mContext).fillNavigationList(list);
        // INVISIBLE hides right_content but keeps its space, unlike GONE.
        mInflateView.findViewById(R.id.right_content).setVisibility(View.INVISIBLE);
        ListView menuList = (ListView) mInflateView.findViewById(R.id.navigation_list);
        mItemAdapter = new NavigationListAdapter(mContext, list);
        menuList.setAdapter(mItemAdapter);
        menuList.setOnItemClickListener(this);
       //关闭按钮
        mInflateView.findViewById(R.id.button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host dismisses the dialog and closes this menu if it is open.
                navigationHost.hideNavigation();
                mIsOpen = false;
            }
        });
    }

    public void setmViewMenu(View mViewMenu) {
        this.mViewMenu = mViewMenu;
        addView(mViewMenu);
        // The panel starts GONE until open or showMenu makes it visible.
        hideMenu();
    }

    public void showMenu() {
        // Refilled before the panel is shown, so items set through the host's setNavigationList
        // are used.
        NavigationDataHelper.getInstance(mContext).fillNavigationList(list);
        mViewMenu.setVisibility(View.VISIBLE);
    }

    public interface SlidingMenuListener {
        void close();
    }
}
