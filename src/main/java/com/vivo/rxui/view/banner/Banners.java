/*
 * Shows a row of pages in a ViewPager2 with dot indicators beneath it, in one of three layouts:
 * one page at a time, a centred page with neighbours showing, or pages side by side. The
 * constructor inflates the layout, takes the pager's inner RecyclerView and posts an init
 * runnable. Once the view has been measured, that runnable reads the item size and the responsive
 * config, picks the layout type from the device info, and calls initType. initType sets padding
 * and item margins, and initItemNum works out how many items show, whether looping and swiping are
 * allowed, and where paging starts. Auto-scrolling is a self-reposting LoopTask that pauses on
 * touch and when the window loses focus. Display changes re-run the type choice and restore the
 * page that was current.
 */
package com.vivo.rxui.view.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.libresponsive.R;

import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

import app.util2.VLogUtils2;

import responsive.layout.BannerConfig;
import responsive.layout.RxuiAttrs;
import responsive.layout.RxuiAttrsUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Banner 控件 核心类
 *
 * @param <T> 实体类型参数
 * @param <BA> 控件的适配器类型参数，继承BannerAdapter
 */
public class Banners<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends FrameLayout implements DisplayChangeListener {
    private static final String TAG = "Banners";
    // Banners 控件单页显示的类型
    public static final int FOLDED_STATE = 0;
    // Banners 控件居中聚焦显示的类型
    public static final int FOCUSED_STATE = 1;
    // Banners 控件多页并列显示的类型
    public static final int PARALLEL_STATE = 2;
    // Banners 控件状态改变时的标识符
    private static final int STATE_CHANGE = 0;
    // Banners 控件状态设置时的标识符
    private static final int STATE_SETTING = 1;
    // banner 上下文对象
    private Context mContext;
    // banner 适配器对象
    private BA mAdapter;
    // 底部小圆点布局容器
    private LinearLayout mLlBannerDots;
    // banner ViewPager2 实体对象
    private ViewPager2 mViewPager2;
    // banner RecyclerView  实体对象
    private RecyclerView mRecyclerView;
    // banner 页面吸附辅助类
    private VivoPagerSnapHelper mVivoPagerSnapHelper;
    // banner 状态监听
    private BannerCallback onBannerStateListeners;
    // banner 控件当前显示类型
    private int type = FOLDED_STATE;
    // banner 控件要显示的条目数量
    private float itemNum = -1;
    // banner 控件手动设置的条目数量
    private float setItemNum = -1;
    // banner 条目的间距
    private int itemMargin = 0;
    // 当前banner 滚动选中的位置
    private int realPosition = -1;
    // 开始轮播的位置
    private int mStartPosition = 0;
    // 状态改变前 banner 所在的位置
    private int tempPosition = 0;
    // banner 选中页面的小圆点图片资源
    private int mFocusedDot = -1;
    // banner 未选中页面的小圆点图片资源
    private int mNormalDot = -1;
    // banner 小圆点数量
    private int mDotCounts = 0;
    // banner 小圆点布局参数
    private LinearLayout.LayoutParams mDotsParams;
    // banner 当前控件的宽度
    private int mBannerItemWidth = -1;
    // banner 当前控件的高度
    private int mBannerItemHeight = -1;
    // banner  广告容器的宽度
    private int mBannerContainerWidth = -1;
    // banner 小屏类型
    private int smallType = -1;
    // banner 大屏类型
    private int bigType = -1;
    // banner 分屏状态下是否对齐左边
    private boolean isAlignLeft = false;
    // banner 小圆点是否可见
    private boolean mShowDots;
    // banner 是否可以无限循环滚动
    private boolean mIsInfiniteLoop = false;
    // banner 页面是否自动滚动
    private boolean mIsAutoLoop = false;
    // banner 页面滚动的间隔时间
    private long mLoopTime = 3000L;
    // banner 页面滚动的时长
    private int mScrollTime = 500;
    /**
     * Created once and reused, so initBanner can remove a pending run before posting the same
     * runnable again.
     */
    private Runnable mInitRunnable;
    /**
     * Last device info seen. initDefaultType reads it to pick the small or big type, and
     * onDisplayChanged compares against it to skip changes that are not real.
     */
    private DeviceInfo2 mCurrentDeviceInfo;
    private BannerDefaults mDefaultBannerTypeStrategy;
    /**
     * Transition config taken from the current responsive attributes. It is null until the init
     * runnable finds attributes, and most of its getters use -1 to mean not set.
     */
    private BannerConfig mBannerAttrs;
    private RxuiAttrs mRxuiAttrs;
    /**
     * Reposts itself each time it runs while auto-loop is on; start, stop, pauseLoop and
     * resumeLoop post or remove this one instance.
     */
    private LoopTask mLoopTask;
    // banner 页面滚动的监听
    private PageChangeListener mPageChangeCallback;
    // Banners 页面变换组合器
    private CompositePageTransformer mCompositePageTransformer;
    // banner 上一次初始化类型时的来源
    private int mLastIsFrom;

    /**
     * Runs on the main looper, so a position jump requested by initItemNum happens after the
     * current pass. A STATE_CHANGE message goes to the computed start position and a STATE_SETTING
     * message goes to tempPosition.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_CHANGE:
                    setCurrentItem(mStartPosition, false);
                    break;
                case STATE_SETTING:
                    setCurrentItem(tempPosition, false);
                    break;
                default:
                    break;
            }
        }
    };

    public Banners(Context context) {
        this(context, null);
    }

    public Banners(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, and init builds every child view before the constructor
     * returns.
     */
    public Banners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Removes decorations by index from the inner RecyclerView; initType calls it before adding
     * the margin decoration for the chosen layout.
     */
    private void clearItemDecoration() {
        if (mRecyclerView != null && mRecyclerView.getItemDecorationCount() > 0) {
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                mRecyclerView.removeItemDecorationAt(i);
            }
        }
    }

    private void init(Context context) {
        this.mContext = context;
        mLoopTask = new LoopTask(this);
        mCompositePageTransformer = new CompositePageTransformer();
        mCurrentDeviceInfo = getDeviceInfo(getContext());
        mPageChangeCallback = new PageChangeListener();
        // Inflates with attach set to true, so the pager and the dots container are children of
        // this view and findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.banners_view, this, true);

        mViewPager2 = findViewById(R.id.banners_content);
        mLlBannerDots = findViewById(R.id.banners_dots_container);

        final LinearLayout.LayoutParams viewPageLayoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager2.setLayoutParams(viewPageLayoutParams);

        // The callback keeps realPosition and the dot highlight in step with the pager's selected
        // page.
        mViewPager2.registerOnPageChangeCallback(mPageChangeCallback);
        ScrollSpeedManger.attach(this);

        if (mRecyclerView == null) {
            // ViewPager2 hosts its pages in a RecyclerView at child index 0. Keeping a reference
            // lets initType set padding and item decorations on it directly.
            mRecyclerView = (RecyclerView) mViewPager2.getChildAt(0);
            if (mRecyclerView != null) {
                mVivoPagerSnapHelper = new VivoPagerSnapHelper();
                // The snap helper makes a fling settle on a page, even when padding lets several
                // pages show at once.
                mVivoPagerSnapHelper.attachToRecyclerView(mRecyclerView);
                // With clipping to padding off, neighbouring pages are drawn inside the padding
                // that initType sets for the focused and parallel layouts.
                mRecyclerView.setClipToPadding(false);
            }
        }
        // Posts the attribute setup instead of running it now, because the first page and the
        // pager have no size during construction.
        initBanner(this);
    }

    private void initBanner(View view) {
        // 初始化 Banner Item 的属性
        if (mInitRunnable == null) {
            mInitRunnable = new Runnable() {
                public void run() {
                    if (mRecyclerView != null) {
                        View viewHolder = mRecyclerView.getChildAt(0);
                        if (viewHolder != null) {
                            // A measured size fills a field only while it is still -1, so a size
                            // given earlier through updateBannerScale or the update methods is
                            // kept. initBannerAttrs may then overwrite it from config.
                            mBannerItemHeight = mBannerItemHeight == -1 ? viewHolder.getHeight() : mBannerItemHeight;
                            mBannerItemWidth = mBannerItemWidth == -1 ? viewHolder.getWidth() : mBannerItemWidth;
                            // Unlike the item size, the container width is refreshed on every run.
                            mBannerContainerWidth = mViewPager2.getWidth();
                            VLogUtils2.debug(TAG, "initRxuiAttr viewholder height=" + mBannerItemHeight + ",width=" + mBannerItemWidth + ",mBannerContainerWidth="+mBannerContainerWidth);

                        }
                    }
                    // With no responsive attributes the runnable stops here, so type, dots and
                    // auto-loop keep their current values and initType is not called.
                    mRxuiAttrs = RxuiAttrsUtil.getResponseAttrs(view);
                    if (mRxuiAttrs != null) {
                        mBannerAttrs = mRxuiAttrs.getCurrentResponseAttrs().getTransition();
                        initBannerAttrs();
                        VLogUtils2.debug(TAG, "initRxuiAttr mDefaultBannerTypeStrategy=" + mDefaultBannerTypeStrategy);
                        if (mDefaultBannerTypeStrategy != null) {
                        }
                    }
                }
            };
        }
        // Removing before posting leaves at most one pending run when the constructor and build()
        // both call this.
        removeCallbacks(mInitRunnable);
        post(mInitRunnable);
    }

    /**
     * 初始化 Banner 属性，根据传入的 BannerConfig 对象进行设置。
     * 如果 BannerConfig 对象为空，则直接返回。
     */
    private void initBannerAttrs() {
        if (mBannerAttrs == null) {
            VLogUtils2.warn(TAG, "initBannerAttrs mBannerAttrs is null");
            return;
        }
        VLogUtils2.debugIfEnabled(TAG, "initBannerAttrs start,mBannerAttrs=" + mBannerAttrs.toString());
        // For the config values a -1 means keep the current value. The same rule applies to size,
        // dot resources and loop time below, while for itemMargin a 0 means keep.
        itemNum = mBannerAttrs.getBannerItemNum() == -1 ? itemNum : mBannerAttrs.getBannerItemNum();
        try {
            // Width and height are dimension resource ids, converted to pixels. If a lookup fails,
            // the error is logged and the sizes set so far stay.
            if (mBannerAttrs.getBannerWidth() != -1) {
                mBannerItemWidth = mContext.getResources().getDimensionPixelSize(mBannerAttrs.getBannerWidth());
            }
            if (mBannerAttrs.getBannerHeight() != -1) {
                mBannerItemHeight = mContext.getResources().getDimensionPixelSize(mBannerAttrs.getBannerHeight());
            }
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable(TAG, "initBannerAttrs BannerHeightAndHeight error:", e);
        }
        type = initDefaultType();
        VLogUtils2.debug(TAG, "initBannerAttrs type=" + type);
        // A config flag can only turn dots on: a false in config leaves the current setting,
        // whatever it is.
        mShowDots = mBannerAttrs.isShowDots() ? mBannerAttrs.isShowDots() : mShowDots;
        mFocusedDot = mBannerAttrs.getFocusDotRef() == -1 ? mFocusedDot : mBannerAttrs.getFocusDotRef();
        mNormalDot = mBannerAttrs.getNormalDotRef() == -1 ? mNormalDot : mBannerAttrs.getNormalDotRef();
        itemMargin = mBannerAttrs.getItemMargin() == 0 ? itemMargin : mBannerAttrs.getItemMargin();
        try {
            // The width, height and margin ids are resolved together, so if any one fails to
            // resolve, control goes to the catch and no dot params are set. Top and bottom pass -1
            // and stay at 0.
            if (mBannerAttrs.getDotWidth() != -1 || mBannerAttrs.getDotHeight() != -1) {
                setDotsParams(mContext.getResources().getDimensionPixelSize(mBannerAttrs.getDotWidth())
                        , mContext.getResources().getDimensionPixelSize(mBannerAttrs.getDotHeight())
                        , mContext.getResources().getDimensionPixelSize(mBannerAttrs.getDotMargin())
                        , mContext.getResources().getDimensionPixelSize(mBannerAttrs.getDotMargin()),
                        -1, -1);
            }
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable(TAG, "initBannerAttrs setDotsParams error:", e);
        }

        // As with dots, config can switch auto-loop on but never off.
        mIsAutoLoop = mBannerAttrs.isAutoLoop() ? mBannerAttrs.isAutoLoop() : mIsAutoLoop;
        mLoopTime = mBannerAttrs.getLoopDuration() == -1 ? mLoopTime : mBannerAttrs.getLoopDuration();
        // Rebuilds the dots now that the resources and params from config are known.
        setDotsVisible(mShowDots);
        start();
        // Recorded so that refresh() later repeats this settings path, which returns to the start
        // position and does not restore the current page.
        mLastIsFrom = STATE_SETTING;
        initType(STATE_SETTING);
    }

    /**
     * 获取初始化类型
     *
     * @return 初始化的类型: FOLDED_STATE、FOCUSED_STATE、PARALLEL_STATE
     */
    private int initDefaultType() {
        VLogUtils2.debugIfEnabled(TAG, "initDefaultType mCurrentDeviceInfo=" + mCurrentDeviceInfo);
        // 手机、折叠屏设备或特定响应状态下使用小屏类型，否则使用大屏类型
        if ((TextUtils.equals(mCurrentDeviceInfo.getDeviceType(), "phone") || TextUtils.equals(mCurrentDeviceInfo.getDeviceType(), "foldable")) || mCurrentDeviceInfo.getResponsiveState() == 64 || mCurrentDeviceInfo.getResponsiveState() == 256 || mCurrentDeviceInfo.getResponsiveState() == 4) {
            // Order of priority: an explicit setSmallType value, then the config type, then the
            // current type. For example, on a phone with smallType -1 and config type 2 the result
            // is PARALLEL_STATE, while after setSmallType(0) it is FOLDED_STATE whatever the
            // config says.
            return mBannerAttrs != null
                    ? (getSmallType() == -1 ? (mBannerAttrs.getType() == -1 ? type : mBannerAttrs.getType()) : getSmallType())
                    : (getSmallType() == -1 ? type : getSmallType());
        } else {
            // Same order of priority for large screens, with bigType in place of smallType.
            return mBannerAttrs != null ? (getBigType() == -1 ? (mBannerAttrs.getType() == -1 ? type : mBannerAttrs.getType()) : getBigType()) : (getBigType() == -1 ? type : getBigType());
        }
    }

    /**
     * 根据from的值来初始化banner，并对其进行一些属性设置
     *
     * @param from 标识banner初始化时的条件
     * STATE_CHANGE  STATE_SETTING
     */
    private void initType(int from) {
        // Without an adapter nothing is laid out, so a call before setAdapter has no effect;
        // build() or refresh() afterwards applies the layout.
        if (getAdapter() == null) {
            return;
        }
        if (from == STATE_CHANGE) {
            // Only a display change saves the current page. The STATE_SETTING message sent from
            // initItemNum restores it later.
            tempPosition = getCurrentItem();
        }
        // Jumps to page 0 without animation before the padding changes. The handler message from
        // initItemNum later moves to the real target.
        setCurrentItem(0, false);
        VLogUtils2.debug(TAG, "isFrom type:" + type + ", itemNum:" + itemNum);
        switch (type) {
            case FOLDED_STATE:
                // The folded layout runs at once with itemNum forced to 1. It does not replace the
                // page transformer, so one set by an earlier focused or parallel pass stays on the
                // pager.
                initItemNum(type, from);
                mRecyclerView.setPadding(0, 0, 0, 0);
                clearItemDecoration();
                mRecyclerView.addItemDecoration(new MarginItemDecoration(0));
                break;
            case FOCUSED_STATE:
                mViewPager2.setPageTransformer(new ScaleInTransformer(1));
                clearItemDecoration();
                mRecyclerView.addItemDecoration(new MarginItemDecoration(itemMargin));
                // Posted so that the pager width is read on a later pass; initItemNum also needs
                // that width when it derives itemNum from the item width.
                post(() -> {
                    initItemNum(type, from);
                    int padding = 0;
                    if (itemNum > 1) {
                        // Equal padding on both sides leaves one page-sized slot in the middle.
                        // For example, with width 1000 and itemNum 3: 1000/3 × 1 = 333 each side,
                        // so the centred page gets 334 and one neighbour shows on each side. An
                        // itemNum of 1 or less gives no padding.
                        padding = (int) (mViewPager2.getWidth() / itemNum * ((itemNum - 1) / 2));
                    }
                    mRecyclerView.setPadding(padding, 0, padding, 0);
                    VLogUtils2.debug(TAG, "FOCUSED_STATE itemNum = " + itemNum + " , padding = " + padding);
                });
                break;
            case PARALLEL_STATE:
                mViewPager2.setPageTransformer(new ScaleInTransformer(1));
                clearItemDecoration();
                mRecyclerView.addItemDecoration(new MarginItemDecoration(itemMargin));
                post(() -> {
                    initItemNum(type, from);
                    int paddingLeft = 0;
                    int paddingRight = 0;
                    // Example: width 1200 and itemNum 4 give a page width of 300, left padding 300
                    // × 1 = 300 and right padding 300 × 2 = 600. That shows one previous page, the
                    // current page, then two following pages.
                    if (itemNum > 2 && !isAlignLeft) {
                        paddingLeft = (int) (mViewPager2.getWidth() / itemNum * ((itemNum - 2) / 2));
                        paddingRight = (int) (mViewPager2.getWidth() / itemNum * (itemNum / 2));
                    } else if (itemNum > 1) {
                        paddingLeft = 0;
                        paddingRight = (int) (mViewPager2.getWidth() / itemNum * (itemNum - 1));
                    }
                    mRecyclerView.setPadding(paddingLeft, 0, paddingRight, 0);
                    VLogUtils2.debug(TAG, "PARALLEL_STATE itemNum = " + itemNum + " , paddingLeft = " + paddingLeft
                            + " , paddingRight = " + paddingRight
                            + ",position:" + mStartPosition
                            + ",itemMargin:" + itemMargin
                            + ",mViewPager2.getWidth()=" + mViewPager2.getWidth());
                });
                break;
        }
    }

    /**
     * 用于初始化Banners组件一屏显示 item 数量
     *
     * @param type     banners 类型
     * @param isFolded Banners 状态。1：STATE_SETTING，0：STATE_CHANGE
     */
    public void initItemNum(int type, int isFolded) {
        int pageLimit;
        if (type == FOLDED_STATE) {
            itemNum = 1;
        } else {
            VLogUtils2.debugIfEnabled(TAG, "initItemNum setItemNum=" + setItemNum + ",mBannerItemWidth=" + mBannerItemWidth + ",mBannerAttrs=" + mBannerAttrs);
            // An explicit count, an unknown item width, a missing config, or a count from the
            // config all skip the width ratio, so itemNum takes setItemNum, or the config count
            // when no explicit count is set; it may still be -1.
            if (setItemNum != -1 || mBannerItemWidth == -1 || (mBannerAttrs == null || mBannerAttrs.getBannerItemNum() != -1)) {
                itemNum = (setItemNum == -1 && mBannerAttrs != null && mBannerAttrs.getBannerItemNum() != -1)
                        ? mBannerAttrs.getBannerItemNum() : setItemNum;
            } else {
                // Float division of the pager width by the item width: 1080 / 360 = 3.0, and 1080
                // / 400 = 2.7 pages on screen.
                itemNum = (float) mViewPager2.getWidth() / mBannerItemWidth;
                // A zero pager width, before layout, gives 0 here, and 2 is then used.
                if (itemNum <= 0) {
                    itemNum = 2;
                }
            }
        }
        VLogUtils2.debugIfEnabled(TAG, "initItemNum itemNum=" + itemNum);
        int realCountTemp = getRealCount();
        int showItemNumTemp = (int) Math.ceil(itemNum);
        // When the data has fewer entries than the rounded-up visible count, looping, auto-scroll
        // and swiping are turned off. For example, 2 entries with itemNum 2.7 round up to 3, so
        // all three are disabled. An itemNum of -1 rounds up to -1 and never triggers this.
        if (realCountTemp < showItemNumTemp) {
            mIsInfiniteLoop = false;
            setAutoLoop(false);
            mViewPager2.setUserInputEnabled(false);
        } else {
            mViewPager2.setUserInputEnabled(true);
        }
        if (getAdapter() != null) {
            // The loop flag is passed to the adapter. getItemCount and getRealCount are then read
            // from it separately, as adapter items and as data entries.
            getAdapter().setInfinite(isInfiniteLoop());
        }
        if (isInfiniteLoop() && realCountTemp > 0) {
            int center = getItemCount() / 2;
            //保证起始索引在中间点，并且能整除
            int startPosition = center - center % realCountTemp;
            setStartPosition(startPosition);
        } else {
            setStartPosition(0);
        }
        // Keeps every dot's page plus the visible pages attached. For example, 5 dots with itemNum
        // 2.7 give 5 + 3 = 8.
        pageLimit = mDotCounts + showItemNumTemp;
        setOffscreenPageLimit(pageLimit);
        // 状态改变时回到改变前的位置，否则回到起始位置
        if (isFolded == STATE_CHANGE) {
            // The codes cross over: a STATE_CHANGE pass sends STATE_SETTING, which the handler
            // maps to tempPosition, and a settings pass sends STATE_CHANGE, which goes to
            // mStartPosition.
            mHandler.sendEmptyMessage(STATE_SETTING);
        } else {
            mHandler.sendEmptyMessage(STATE_CHANGE);
        }
        VLogUtils2.debug(TAG, "initItemNum type : " + type + " , isFrom : " + isFolded + " , pageLimit : " + pageLimit);
    }

    /**
     * 设置banner 数据适配器的方法
     *
     * @param adapter Banner 数据适配器
     * @return 返回当前 Banner 实例
     */
    public Banners setAdapter(BA adapter) {
        mAdapter = adapter;
        mViewPager2.setAdapter(adapter);
        int realCount = getRealCount();
        // Uses itemNum as left by config or the last initItemNum. It is -1 when neither has set
        // it, which rounds up to -1 and keeps input enabled.
        int showItemNum = (int) Math.ceil(itemNum);
        // Dots follow the data size here, and later initItemNum uses this count for the page
        // limit.
        mDotCounts = realCount;
        // Same looping and start-position rules as initItemNum; the two blocks need to stay in
        // step.
        if (realCount < showItemNum) {
            mIsInfiniteLoop = false;
            setAutoLoop(false);
            mViewPager2.setUserInputEnabled(false);
        } else {
            mViewPager2.setUserInputEnabled(true);
        }
        if (getAdapter() != null) {
            getAdapter().setInfinite(isInfiniteLoop());
        }
        if (isInfiniteLoop() && realCount > 0) {
            int center = getItemCount() / 2;
            int startPosition = center - center % realCount;
            setStartPosition(startPosition);
        } else {
            setStartPosition(0);
        }
        // The jump is not animated, so a large infinite start index does not scroll through every
        // page.
        setCurrentItem(getStartPosition(), false);

        setDotsVisible(mShowDots);
        VLogUtils2.debugIfEnabled(TAG, "setAdapter mDotCounts:" + mDotCounts + ", showItemNum:" + showItemNum + ", itemNum:" + itemNum);
        setOffscreenPageLimit(mDotCounts + showItemNum);
        return this;
    }

    /**
     * 设置banner 数据适配器的方法
     *
     * @param adapter        Banner 数据适配器
     * @param isInfiniteLoop 是否无限循环
     * @return 返回当前 Banner 实例
     */
    public Banners setAdapter(BA adapter, boolean isInfiniteLoop) {
        // Has to be set before the delegated call, because setAdapter reads isInfiniteLoop to
        // choose the start position.
        mIsInfiniteLoop = isInfiniteLoop;
        return setAdapter(adapter);
    }

    /**
     * 设置要显示的页码位置
     *
     * @param item 页码
     */
    public Banners setCurrentItem(int item) {
        return setCurrentItem(item, true);
    }

    /**
     * @param item         页码
     * @param smoothScroll 是否平滑滚动
     * @return 返回当前 Banner 实例
     */
    public Banners setCurrentItem(int item, boolean smoothScroll) {
        VLogUtils2.debugIfEnabled(TAG, "setCurrentItem:" + item);
        getViewPager2().setCurrentItem(item, smoothScroll);
        return this;
    }

    /**
     * 获取适配器中的 item 数量
     *
     * @return item 数量
     */
    public int getItemCount() {
        if (getAdapter() != null) {
            return getAdapter().getItemCount();
        }
        return 0;
    }

    /**
     * Number of data entries from the adapter, as opposed to getItemCount, which gives adapter
     * items; it is 0 with no adapter.
     */
    public int getRealCount() {
        if (getAdapter() != null) {
            return getAdapter().getDataSize();
        }
        return 0;
    }

    /**
     * 获取 Banner 的适配器
     *
     * @return Adapter对象
     */
    public BannerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * @param showLoopIntervalTime 传入页面停留时间，单位/毫秒
     * @return 返回当前 Banner 实例
     */
    public Banners setLoopIntervalTime(long showLoopIntervalTime) {
        // Read when the next LoopTask is posted, so a task already pending keeps its old delay.
        mLoopTime = showLoopIntervalTime;
        return this;
    }

    /**
     * 设置Banners是否自动轮播，更新 Banners 内部循环状态
     *
     * @param isAutoLoop Banners是否自动轮播
     * @return 返回当前 Banner 实例
     */
    public Banners setAutoLoop(boolean isAutoLoop) {
        // Only the flag changes. A pending LoopTask that sees false stops rescheduling, and
        // turning the flag on takes effect at the next start() or resumeLoop().
        mIsAutoLoop = isAutoLoop;
        return this;
    }

    /**
     * 获取是否无限循环的标识位
     *
     * @return 返回true 表示可以无限循环，否则不可以循环
     */
    public boolean isInfiniteLoop() {
        return mIsInfiniteLoop;
    }

    /**
     * 通过反射机制为 ViewPager2 设置自定义的 Scroller 对象 实现滚动效果的控制
     * @param scroller 自定义的 Scroller
     * @return 返回当前 Banner 实例
     */
    public Banners setBannerScroll(Scroller scroller) {
        try {
            // Writes a private field named mScroller on ViewPager2 by reflection. If the field is
            // absent or cannot be set, the error is logged and the call still returns this.
            Field field = ViewPager2.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager2, scroller);
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable(TAG, "setBannerScroll Exception:", e);
        } finally {
        }
        return this;
    }

    public Banners setBannerTransformer(ViewPager2.PageTransformer pageTransformer) {
        try {
            if (mViewPager2 != null) {
                mViewPager2.setPageTransformer(pageTransformer);
            }
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable(TAG, "setBannerTransformer Exception:", e);
        } finally {
        }
        return this;
    }

    /**
     * 页面切换监听
     */
    class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Under infinite loop, adapter positions fold into data indices: position 498 with 3
            // entries gives 0.
            realPosition = isInfiniteLoop() ? position % getRealCount() : position;
            if (onBannerStateListeners != null) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onBannerStateListeners != null) {
            }
        }

        @Override
        public void onPageSelected(int position) {
            realPosition = isInfiniteLoop() ? position % getRealCount() : position;
            if (onBannerStateListeners != null) {
            }
            //更新小圆点
            for (int i = 0; i < mDotCounts; i++) {
                if (mLlBannerDots != null && mLlBannerDots.getChildAt(i) != null) {
                    if (realPosition == i) {
                        mLlBannerDots.getChildAt(i).setBackgroundResource(mFocusedDot == -1 ? R.drawable.banner_focus_dot : mFocusedDot);
                    } else {
                        mLlBannerDots.getChildAt(i).setBackgroundResource(mNormalDot == -1 ? R.drawable.banner_normal_dot : mNormalDot);
                    }
                }
            }
        }
    }

    /**
     * 轮播图任务
     */
    static class LoopTask implements Runnable {
        /**
         * Held weakly so that a pending post does not keep a detached banner alive.
         */
        private final WeakReference<Banners> banners;

        LoopTask(Banners banner) {
            banners = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            Banners bannerView = banners.get();
            // The flag is checked on every run, so clearing mIsAutoLoop ends the chain without
            // removing the callback.
            if (bannerView != null && bannerView.mIsAutoLoop) {
                int count = bannerView.getItemCount();
                if (count == 0) {
                    return;
                }
                int current = bannerView.getCurrentItem();
                // Wraps to 0 after the last adapter item, for example count 5 and current 4 give
                // 0. The call scrolls smoothly.
                int next = (current + 1) % count;
                bannerView.setCurrentItem(next);
                // Reposts the same instance, so the chain goes on until stop() removes it, the
                // flag is off, or the view is gone.
                bannerView.postDelayed(bannerView.mLoopTask, bannerView.mLoopTime);
            }
        }
    }

    /**
     * 定制item的间距
     */
    private static class MarginItemDecoration extends RecyclerView.ItemDecoration {
        //左右间距
        private int margin;

        public MarginItemDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Both sides get the margin, so two neighbouring pages are twice the margin apart: a
            // margin of 8 leaves a 16 px gap.
            outRect.right = outRect.left = margin;
        }
    }

    /**
     * 注册 Banner 状态监听
     *
     * @param onBannerStateListener Banner 状态监听器
     * @return 返回当前 Banner 实例
     */
    public Banners registerOnBannerStateListener(BannerCallback onBannerStateListener) {
        onBannerStateListeners = onBannerStateListener;
        if (getAdapter() != null) {
            // Only an adapter already set receives the listener, so this should be called after
            // setAdapter.
            getAdapter().setCallback(onBannerStateListeners);
        }
        VLogUtils2.debug(TAG, "registerOnBannerStateListener onBannerStateListener : " + onBannerStateListener);
        return this;
    }

    /**
     * 注销 Banner 状态监听
     *
     * @param onBannerStateListener Banner 状态监听器
     */
    public void removeOnBannerStateListener(BannerCallback onBannerStateListener) {
        VLogUtils2.debug(TAG, "removeOnBannerStateListener onBannerStateListener : " + onBannerStateListener);
    }

    /**
     * 获取开始轮播的位置
     *
     * @return 开始轮播的位置
     */
    public int getStartPosition() {
        return mStartPosition;
    }

    /**
     * 返回ViewPager2 实例
     *
     * @return ViewPager2 实例
     */
    public ViewPager2 getViewPager2() {
        return mViewPager2;
    }

    /**
     * 设置开始轮播的位置
     *
     * @param startPosition 开始轮播的位置
     * @return 返回当前 Banner 实例
     */
    public Banners setStartPosition(int startPosition) {
        // setAdapter and initItemNum both overwrite this, so a value set by hand lasts only until
        // one of them runs.
        mStartPosition = startPosition;
        VLogUtils2.debugIfEnabled(TAG, "mStartPosition:" + startPosition);
        return this;
    }

    public void build() {
        // Reposts the init runnable. Calling it after setAdapter and the setters lets initType
        // find the adapter and use the new values.
        initBanner(this);
    }

    /**
     * 添加ViewPager 滑动的小圆点显示并设置
     *
     * @param count 数量
     * @return 返回当前 Banner 实例
     */
    public Banners addViewPagerDots(int count) {
        VLogUtils2.debug(TAG, "addViewPagerDots count=" + count + ",realPosition=" + realPosition);
        // The dots are rebuilt from scratch each time, using the current params and resources.
        mLlBannerDots.removeAllViews();
        mLlBannerDots.setVisibility(View.VISIBLE);
        // A count of -1 means no dots. The count is also stored, and initItemNum later adds it
        // into the offscreen page limit.
        this.mDotCounts = (count == -1) ? 0 : count;
        for (int i = 0; i < mDotCounts; i++) {
            ImageView imageView = new ImageView(mLlBannerDots.getContext());
            if (mDotsParams != null) {
                imageView.setLayoutParams(mDotsParams);
            }
            // Same resource choice as onPageSelected. realPosition is -1 until the first page
            // event, so dots built before that are all drawn as normal.
            imageView.setBackgroundResource(i == realPosition ? mFocusedDot == -1 ? R.drawable.banner_focus_dot
                    : mFocusedDot : mNormalDot == -1 ? R.drawable.banner_normal_dot : mNormalDot);
            mLlBannerDots.addView(imageView);
        }
        return this;
    }

    /**
     * 设置selected和normal 两种状态的小圆点，传 -1 时使用默认样式
     *
     * @param selectRes   页面选中时显示的小圆点资源
     * @param unSelectRes  页面未选中时显示的小圆点资源
     * @return 返回当前 Banner 实例
     */
    public Banners setDots(int selectRes, int unSelectRes) {
        // A -1 is resolved to the default drawable now. Existing dots change on the next page
        // selection or rebuild.
        this.mFocusedDot = selectRes == -1 ? R.drawable.banner_focus_dot : selectRes;
        this.mNormalDot = unSelectRes == -1 ? R.drawable.banner_normal_dot : unSelectRes;
        VLogUtils2.debugIfEnabled(TAG, "setDots mFocusedDot=" + mFocusedDot + ",mNormalDot=" + mNormalDot);
        return this;
    }

    /**
     * 设置底部小圆点marginBottom的距离
     *
     * @param bb 底部距离
     * @return 返回当前 Banner 实例
     */
    public Banners setDotsMarginBottom(int bb) {
        // Casts to RelativeLayout params, so the dots container's parent in the inflated layout
        // must hand out that type; otherwise the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlBannerDots.getLayoutParams();
        layoutParams.bottomMargin = bb;
        mLlBannerDots.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 设置小圆点的布局参数如大小和距离
     *
     * @param width        宽
     * @param height       高
     * @param leftMargin   左边距
     * @param rightMargin  右边距
     * @param topMargin    顶部边距
     * @param bottomMargin 底部边距
     * @return 返回当前 Banner 实例
     */
    public Banners setDotsParams(int width, int height, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        // 创建一个 LinearLayout.LayoutParams 对象
        width = width == -1 ? LayoutParams.WRAP_CONTENT : width;
        // A -1 size becomes WRAP_CONTENT, while a -1 margin keeps the params default of 0. The
        // params apply only to dots built after this call.
        height = height == -1 ? LayoutParams.WRAP_CONTENT : height;
        mDotsParams = new LinearLayout.LayoutParams(width, height);
        // 设置小圆点的左右间距
        if (leftMargin != -1) {
            mDotsParams.leftMargin = leftMargin;
        }
        if (rightMargin != -1) {
            mDotsParams.rightMargin = rightMargin;
        }
        // 设置顶部和底部边距
        if (topMargin != -1) {
            mDotsParams.topMargin = topMargin;
        }
        if (bottomMargin != -1) {
            mDotsParams.bottomMargin = bottomMargin;
        }
        return this;
    }

    public Banners setDotsVisible(boolean isShow) {
        VLogUtils2.debugIfEnabled(TAG, "setDotsVisible isShow=" + isShow);
        mShowDots = isShow;
        // Hiding only changes visibility and keeps the dot views, while showing rebuilds them with
        // the current count.
        mLlBannerDots.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mShowDots) {
            addViewPagerDots(mDotCounts);
        }
        return this;
    }

    /**
     * 停止自动翻页功能
     *
     * @return 返回当前 Banner 实例
     */
    public Banners stop() {
        VLogUtils2.debugIfEnabled(TAG, "stop mIsAutoLoop=" + mIsAutoLoop);
        // Removes the task only while auto-loop is on; a task left pending after the flag was
        // cleared exits on its own check.
        if (mIsAutoLoop) {
            removeCallbacks(mLoopTask);
        }
        return this;
    }

    /**
     * 启动自动翻页功能
     *
     * @return 返回当前 Banner 实例
     */
    public Banners start() {
        VLogUtils2.debugIfEnabled(TAG, "start mIsAutoLoop=" + mIsAutoLoop);
        if (mIsAutoLoop) {
            // Removing first means repeated calls, from focus, touch-up or init, never leave two
            // tasks queued.
            stop();
            postDelayed(mLoopTask, mLoopTime);
        }
        return this;
    }

    /**
     * 窗口获得焦点时开始轮播，失去焦点时停止轮播
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        VLogUtils2.debug(TAG, "onWindowFocusChanged hasWindowFocus=" + hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    /**
     * 按下时停止自动轮播，抬起、取消或触摸到外部时重新开始自动轮播
     *
     * @param event 触摸事件
     * @return 事件是否被处理
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mIsAutoLoop) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    stop();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    start();
                    break;
                default:
                    break;
            }
        }
        // The event is always passed on, so the pager still receives drags while the loop is
        // paused.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo2) {
        // The device type is compared by its text, so an equal type counts as unchanged.
        if (mCurrentDeviceInfo != null && deviceInfo2 != null && mCurrentDeviceInfo.getRotation() == deviceInfo2.getRotation() && mCurrentDeviceInfo.getResponsiveState() == deviceInfo2.getResponsiveState() && TextUtils.equals(mCurrentDeviceInfo.getDeviceType(), deviceInfo2.getDeviceType())) {
            VLogUtils2.warn(TAG, "onDisplayChanged is not changed!");
            return;
        }
        // Stored before initDefaultType runs, because that method reads the field and not the
        // argument.
        mCurrentDeviceInfo = deviceInfo2;
        type = initDefaultType();
        VLogUtils2.debug(TAG, "onDisplayChanged initDefaultType type = " + type);
        // The change path saves the current page in initType and restores it after the new layout
        // is applied.
        mLastIsFrom = STATE_CHANGE;
        initType(STATE_CHANGE);
    }

    public void refresh() {
        // Replays the last path: after a display change it keeps the page, after init it goes back
        // to the start. The field starts at 0, which is STATE_CHANGE.
        initType(mLastIsFrom);
    }

    /**
     * 设置 item 之间的左右边距
     *
     * @param margin 边距
     * @return 返回当前 Banner 实例
     */

    public Banners setItemMargin(int margin) {
        // Read by the next initType pass, through its margin decoration.
        itemMargin = margin;
        return this;
    }

    public Banners setItemNum(float num) {
        // For non-folded types this value is taken over both the config count and the width ratio;
        // -1 clears it.
        setItemNum = num;
        return this;
    }

    public Banners setType(int type) {
        // initDefaultType keeps this value only when the matching small or big type and the config
        // type are all -1.
        this.type = type;
        return this;
    }

    /**
     * @param time 滚动时间
     * @return 返回当前 Banner 实例
     */
    public Banners setScrollTime(int time) {
        // 设置滚动时间
        mScrollTime = time;
        // Only stored; getScrollTime exposes it.
        return this;
    }

    public int getScrollTime() {
        return mScrollTime;
    }

    /**
     * 设置 ViewPager2 预加载的屏幕外页面数量
     *
     * @param limit 页面数量，小于 1 且不为 -1 时按 1 处理
     */
    public void setOffscreenPageLimit(int limit) {
        // ViewPager2 accepts only -1 (its default) or a value of at least 1, and throws for other
        // values, so anything else is raised to 1.
        if (limit < 1 && limit != -1) {
            VLogUtils2.debugIfEnabled(TAG, "setOffscreenPageLimit error :" + limit);
            limit = 1;
        }
        mViewPager2.setOffscreenPageLimit(limit);
    }

    public Banners setSmallType(int smalType) {
        // Read by initDefaultType, so it takes effect on the next init pass or display change.
        this.smallType = smalType;
        VLogUtils2.debugIfEnabled(TAG, "setSmallType:" + smalType);
        return this;
    }

    public int getSmallType() {
        return smallType;
    }

    public Banners setBigType(int bigType) {
        // Same as setSmallType, for devices that take the large-screen branch.
        this.bigType = bigType;
        VLogUtils2.debugIfEnabled(TAG, "setBigType:" + bigType);
        return this;
    }

    public int getBigType() {
        return bigType;
    }

    /**
     * 按高度和宽高比更新Banner的宽高，单位 PX
     *
     * @param height 项目视图的高度
     * @param scale  宽度与高度的比例
     * @return 返回当前 Banner 实例
     */
    public Banners updateBannerScale(int height, float scale) {
        // Example: height 300 and scale 1.6 give width 480. The init runnable keeps these values
        // because they are no longer -1.
        mBannerItemWidth = (int) (height * scale);
        mBannerItemHeight = height;
        return this;
    }

    public Banners updateBannerItemWidth(int mBannerItemWidth) {
        this.mBannerItemWidth = mBannerItemWidth;
        return this;
    }

    public Banners updateBannerItemHeight(int mBannerItemHeight) {
        this.mBannerItemHeight = mBannerItemHeight;
        return this;
    }

    public Banners updateStrategy(BannerDefaults strategy) {
        return this;
    }

    /**
     * 获取Banner 的宽度
     *
     * @return 当前banner的宽度
     */
    public int getBannerWidth() {
        return mBannerItemWidth;
    }

    /**
     * 获取Banner 高度
     *
     * @return 当前banner的高度
     */
    public int getBannerHeight() {
        return mBannerItemHeight;
    }

    /**
     * 获取当前 BannerContainer 容器的宽度
     *
     * @return 当前 BannerContainer容器的宽度
     */
    public int getContainerWidth() {
        // Stays -1 until the init runnable finds a first page to measure.
        return mBannerContainerWidth;
    }

    /**
     * 获取当前显示的页码
     *
     * @return 当前 ViewPager2 显示的页码
     */
    public int getCurrentItem() {
        // This is an adapter position, not a data index; under infinite loop, take it modulo
        // getRealCount().
        return getViewPager2().getCurrentItem();
    }

    public Banners setParallelStateLeft(boolean isAlignLeft) {
        // 设置布局是否对齐左边
        this.isAlignLeft = isAlignLeft;
        return this;
    }

    public float getItemNum() {
        return itemNum;
    }

    /**
     * 暂停 BannerContainer 容器的所有轮播数据
     */
    public void pauseLoop() {
        if (mIsAutoLoop) {
            stop();
        }
    }

    /**
     * 重新启动(原先已初始化好的）BannerContainer 容器的所有轮播数据
     */
    public void resumeLoop() {
        if (mIsAutoLoop) {
            // Same steps as start(), without the log line.
            stop();
            postDelayed(mLoopTask, mLoopTime);
        }
    }

    public void setItemPaddingLeft(int itemPaddingLeft) {
        VLogUtils2.debug(TAG, "setItemPaddingLeft left=" + itemPaddingLeft + ",mRecyclerView=" + mRecyclerView);
        if (mRecyclerView != null) {
            // -1 keeps the current left padding; the other sides are kept, and the next initType
            // pass replaces all of them.
            mRecyclerView.setPadding(itemPaddingLeft == -1 ? mRecyclerView.getPaddingLeft() : itemPaddingLeft, mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        }
    }

    public void setItemPaddingRight(int itemPaddingRight) {
        VLogUtils2.debug(TAG, "setItemPaddingRight right=" + itemPaddingRight + ",mRecyclerView=" + mRecyclerView);
        if (mRecyclerView != null) {
            // -1 keeps the current right padding; as with the left side, initType overwrites it on
            // its next pass.
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), itemPaddingRight == -1 ? mRecyclerView.getPaddingRight() : itemPaddingRight, mRecyclerView.getPaddingBottom());
        }
    }
}
