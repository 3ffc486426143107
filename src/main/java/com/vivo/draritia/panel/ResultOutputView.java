/*
 * Hosts a text result panel: a scrollable output text with a loading placeholder, a row of icon
 * shortcuts, and two horizontal recommendation lists (local and AI) with edge fade masks.
 * onFinishInflate must run first, since it inflates the layout and assigns the view fields the
 * other methods use. A caller drives the panel through onPanelStateChanged. The integer state it
 * passes is stored in mState and decides which text view is shown, when recommendation data is
 * cleared, loaded or awaited, and whether user drags affect auto-scroll. AI recommendations are
 * shown either at once or after a 5-second RecommendDelayChecker, which a call in state 6 can
 * cancel early. release removes the auto-scroll message, the drag listener and any pending
 * checker.
 */
package com.vivo.draritia.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.draritia.R;
import com.vivo.draritia.ui.ResultOutputScrollView;
import com.vivo.draritia.ui.ResultOutputTextView;
import com.vivo.draritia.ui.recommend.BackwardRecommendView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import draritia.DrariTiaLog;
import draritia.CommonUtils;
import app.settings.ViewAnimHelper;
import app.selvavex.RomCompat;
import app.config.AppConfig;
import effect.EffectDurationUtils;
import listener.RecommendClickListener;
import app.recommend.RecommendConfigBtn;
import draritia.recommend.RecommendPoolManager;
import callback.TextLoadingInterceptor;
import params.TextEffectParams;
import params.TextLoadingParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ResultOutputView extends RelativeLayout implements RecommendClickListener, View.OnClickListener,
        com.torviria.widget.responsive.ResponsiveListener {

    private static final String TAG = "ResultOutputPanel";

    /**
     * Delay in ms before auto-scroll resumes after a drag with newY below oldY.
     */
    private static final int RESUME_AUTO_SCROLL_PERIOD = 3000;
    /**
     * The only message code AutoScrollHandler reacts to; the drag listener, setAutoScrollEnabled
     * and release all remove it before any reschedule.
     */
    private static final int MSG_RESUME_AUTO_SCROLL = 0;

    /**
     * Last state passed to onPanelStateChanged; it starts at 0, which makes both mask updaters
     * hide every mask, and the drag listener acts only in state 2.
     */
    private int mState;
    private int mLastTextHeight;
    private ResultOutputTextView mResult;
    private ResultOutputTextView mResultLoading;
    private View mLoadingLayout;
    private ResultOutputTextView mOutputHint;
    private ResultOutputScrollView fastScrollView;
    /**
     * Handle for the running text loading effect on mResultLoading. loadData and states 0, 7 and
     * unknown states stop it with interceptLoading(null, null) and then null it, so each started
     * effect is stopped at most once.
     */
    private TextLoadingInterceptor mLoadingInterceptor;
    private LinearLayout mLocalRecommendLayout;
    private BackwardRecommendView mLocalRecommendView;
    private BackwardRecommendView mAIRecommendView;
    private LinearLayout mRecommendGroupLayout;
    private View mAIStartMaskView;
    private View mAIEndMaskView;
    private View mLocalStartMaskView;
    private View mLocalEndMaskView;
    /**
     * Nested scroll offsets strictly below -5 or above 5 mark the AI list as pulled past its start
     * or end, which keeps the matching mask visible even when the list reports it is at that edge.
     */
    private static final int MIN_OVERSTEP_START = -5;
    private static final int MIN_OVERSTEP_END = 5;
    private final PathInterpolator mPathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Set in state 7 and cleared in state 2; while true, loadRecommendOnEnd skips the loading
     * state and shows whatever AI recommendations the pool already holds.
     */
    private boolean mHasTerminated = false;
    private boolean mOverstepStart = false;
    private boolean mOverstepEnd = false;
    /**
     * Static, so it is shared by all instances and rewritten to 8dp in each onFinishInflate.
     */
    private static int SCROLLBAR_PADDING;
    private RecommendCmdClickListener mOnRecommendCmdClickListener;
    /**
     * The one pending delayed AI check, if any; kept so that a newer check,
     * loadRecommendOnRecommend or removeDelayRunnable can cancel it through the view's handler.
     */
    private RecommendDelayChecker mRecommendDelayChecker;
    /**
     * Main-looper handler created in onFinishInflate; it carries both the auto-scroll resume
     * message and the delayed cleanup runnable of state 0.
     */
    private Handler mHandler;
    /**
     * Bound to this view in onFinishInflate and refreshed on configuration changes;
     * mResponsiveState is first read from it.
     */
    private com.torviria.widget.responsive.ResponsiveStateManager mBaseStateManager = new com.torviria.widget.responsive.ResponsiveStateManager();
    private ResponsiveState mResponsiveState;
    /**
     * Reacts to drag changes reported by the scroll view, in state 2 only. At the bottom it turns
     * auto-scroll off and drops any pending resume. A move with newY below oldY restarts the 3000
     * ms timer, so two such moves 1 s apart resume auto-scroll 3 s after the second. A move with
     * newY above oldY that stays off the origin resumes it at once.
     */
    private ResultOutputScrollView.ScrollTouchListener mOnDragStateChangedListener = new ResultOutputScrollView.ScrollTouchListener() {
        @Override
        public void onTouchStateChanged(boolean wasAtOriginY, boolean isAtOriginY, boolean wasAtBottom, boolean isAtBottom,
                float oldY, float newY) {
            if (mState != 2) {
                return;
            }
            if (isAtBottom) {
                mResult.setAutoScrollEnabled(false);
                mHandler.removeMessages(MSG_RESUME_AUTO_SCROLL);
            } else {
                if (newY < oldY) {
                    mHandler.removeMessages(MSG_RESUME_AUTO_SCROLL);
                    mHandler.sendEmptyMessageDelayed(MSG_RESUME_AUTO_SCROLL, RESUME_AUTO_SCROLL_PERIOD);
                } else if (newY > oldY){
                    // Scroll to the end
                    if (wasAtOriginY == isAtOriginY && !isAtOriginY) {
                        mHandler.removeMessages(MSG_RESUME_AUTO_SCROLL);
                        mHandler.sendEmptyMessage(MSG_RESUME_AUTO_SCROLL);
                    }
                }
            }
        }
    };

    public ResultOutputView(@NonNull Context context) {
        super(context);
    }

    public ResultOutputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultOutputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResultOutputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Removes every child of the local icon row except the first. The children are collected
     * before removal so that indices don't shift mid-loop; with one child or none, nothing is
     * removed.
     */
    private void clearImageButton() {
        ArrayList<View> toRemove = new ArrayList<>();
        for (int i = 1; i < mLocalRecommendLayout.getChildCount(); i++) {
            toRemove.add(mLocalRecommendLayout.getChildAt(i));
        }
        if (toRemove.size() != 0) {
            for (View view : toRemove) {
                mLocalRecommendLayout.removeView(view);
            }
        }
    }

    private void clearResult() {
        if (mResult != null) {
            mResult.setText("");
        }
    }

    /**
     * Runs only while attached, since getHandler returns null otherwise, and then no loading state
     * is shown either. It fades the AI list out and its loading view in, or just shows the list
     * when no loading view is set. It then replaces any earlier checker with one for traceId that
     * fires after 5000 ms.
     */
    private void delayCheckAIBackwardRecommendData(String traceId) {
        Handler handler = getHandler();
        if (handler != null) {
            DrariTiaLog.debug(TAG, "delayCheckAIBackwardRecommendData: traceId = " + traceId);
            // show the loading state of the AI recommend list
            DrariTiaLog.debug("BackwardRecommendView", "showLoading");
            if (mAIRecommendView.loadingView != null) {
                ViewAnimHelper.hideWithAlpha(mAIRecommendView, "RecyclerView");
                ViewAnimHelper.showWithAlpha(mAIRecommendView.loadingView, 0, "LoadingView");
            } else {
                mAIRecommendView.setVisibility(View.VISIBLE);
            }
            if (mRecommendDelayChecker != null) {
                // clear previous
                handler.removeCallbacks(mRecommendDelayChecker);
            }
            mRecommendDelayChecker = new RecommendDelayChecker(traceId);
            handler.postDelayed(mRecommendDelayChecker, 5000L);
        }
    }

    /**
     * Rebuilds the icon row from items that have an icon name, as 24dp ImageViews tagged with
     * their button so onClick can forward it. Margins follow each item's index in the list: index
     * 0 gets start 20dp and end 16dp, later items get end 16dp, and the final index gets end 4dp.
     * Three items give 20/16, 16, 4, and a single item gets 20/16.
     */
    private void fillingImageButton(List<RecommendConfigBtn> list) {
        clearImageButton();
        if (list == null || list.isEmpty()) {
            DrariTiaLog.error(TAG, "fillingImageButton list isEmpty");
            return;
        }
        int ivSize = CommonUtils.dpToPx(getContext(), 24);
        int firstMarginEnd = CommonUtils.dpToPx(getContext(),16);
        int firstMarginStart = CommonUtils.dpToPx(getContext(), 20);
        int lastMarginEnd = CommonUtils.dpToPx(getContext(), 4);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RecommendConfigBtn btn = list.get(i);
            if (!TextUtils.isEmpty(btn.getIcon())) {
                ImageView imageView = new ImageView(getContext());
                Context context = getContext();
                String icon = btn.getIcon();
                int resId;
                if (!TextUtils.isEmpty(icon)) {
                    try {
                        // Looks the icon name up as a drawable in this package. A name that isn't
                        // found yields 0, and any exception is logged and also yields 0.
                        resId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                        if (resId == 0) {
                            resId = 0;
                        }
                    } catch (Exception e) {
                        DrariTiaLog.error("CommonUtil", e.getMessage());
                        resId = 0;
                    }
                } else {
                    resId = 0;
                }
                imageView.setImageResource(resId);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivSize, ivSize);
                if (!TextUtils.isEmpty(btn.content)) {
                    imageView.setContentDescription(btn.content);
                }
                // Indices also count skipped items that have no icon, so if the last list item has
                // no icon, no added view gets the 4dp end margin.
                if (i == 0) {
                    params.setMarginStart(firstMarginStart);
                    params.setMarginEnd(firstMarginEnd);
                } else if (i != size - 1) {
                    params.setMarginEnd(firstMarginEnd);
                } else if (i == size - 1) {
                    params.setMarginEnd(lastMarginEnd);
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(btn);
                imageView.setOnClickListener(this);
                VViewUtils.setClickAnimByTouchListener(imageView);
                // Buttons whose recommend type passes the pool's counter check are dimmed to 30%
                // alpha but still get the click listener.
                if (RecommendPoolManager.getInstance().checkCounter(btn.getRecommendType())) {
                    imageView.setAlpha(0.3f);
                    DrariTiaLog.debug(TAG, "recommend subType = " + btn.getRecommendType() + " set to 0.3 alpha");
                } else {
                    imageView.setAlpha(1.0f);
                }
                mLocalRecommendLayout.addView(imageView);
            }
        }
    }

    /**
     * Splits the list in place: items with displayModeImage set are returned and removed from
     * droppedList, which keeps the rest for the recycler list. Null or empty input gives a new
     * empty list. removeAll matches by equals, so any equal duplicate of a returned item is
     * removed too.
     */
    private List<RecommendConfigBtn> filterDataProxyList(List<RecommendConfigBtn> droppedList) {
        if (droppedList == null || droppedList.isEmpty()) {
            return new ArrayList<>();
        }
        List<RecommendConfigBtn> result = droppedList.stream()
                .filter(recommendConfigBtn -> recommendConfigBtn.displayModeImage)
                .collect(Collectors.toList());
        droppedList.removeAll(result);
        return result;
    }

    private void hideOutputHint() {
        if (mOutputHint != null) {
            mOutputHint.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending delayed AI check but leaves the field set; it does nothing when
     * detached, because getHandler then returns null.
     */
    private void removeDelayRunnable() {
        Handler handler = getHandler();
        if (handler != null) {
            if (mRecommendDelayChecker != null) {
                handler.removeCallbacks(mRecommendDelayChecker);
            }
        }
    }

    /**
     * Fades the hint from alpha 0 to 1, then scrolls the hint so that its last character is
     * visible.
     */
    private void showOutputHintWithAnimation() {
        ViewAnimHelper.animateAlphaVisibility(mOutputHint, 0, 1, new Runnable() {
            @Override
            public void run() {
                DrariTiaLog.debug(TAG, "showOutputHintWithAnimation");
                mOutputHint.bringPointIntoView(mOutputHint.length());
            }
        });
    }

    /**
     * Shows the AI list's edge masks only where content continues. Both masks are hidden when
     * there are no items or in state 0. The end mask is hidden only when the list is at its end
     * and not pulled past it, and the start mask likewise. For example, at the start with a nested
     * offset of -8, mOverstepStart is true, so the start mask stays visible.
     */
    private void updateAIRecommendMaskViewVisible() {
        if (mAIRecommendView == null || mAIEndMaskView == null || mAIStartMaskView == null) {
            DrariTiaLog.debug(TAG, "updateAIRecommendMaskViewVisible mAIRecommendView is null");
            return;
        }
        if (VCollectionUtils.isEmpty(mAIRecommendView.adapter.items) || mState == 0) {
            mAIEndMaskView.setVisibility(View.GONE);
            mAIStartMaskView.setVisibility(View.GONE);
            DrariTiaLog.debug(TAG, "updateAIRecommendMaskViewVisible reset");
            return;
        }
        if (mAIRecommendView.isAtEnd() && !mOverstepEnd) {
            mAIEndMaskView.setVisibility(View.GONE);
        } else {
            mAIEndMaskView.setVisibility(View.VISIBLE);
        }
        if (mAIRecommendView.isAtStart() && !mOverstepStart) {
            mAIStartMaskView.setVisibility(View.GONE);
        } else {
            mAIStartMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies only to device type 8. Window status 128 uses 6dp side margins on the scroll view
     * and 10dp on the recommend group; any other status uses 20dp and 24dp. Other device types
     * keep their current margins.
     */
    private void updateChildViewPadding() {
        if (mResponsiveState.deviceType != 8) {
            return;
        }
        if (mResponsiveState.windowStatus == 128) {
            MarginLayoutParams paramsResult = (MarginLayoutParams) fastScrollView.getLayoutParams();
            paramsResult.setMarginStart(CommonUtils.dpToPx(getContext(), 6));
            paramsResult.setMarginEnd(CommonUtils.dpToPx(getContext(), 6));
            fastScrollView.setLayoutParams(paramsResult);
            MarginLayoutParams paramsRecommend = (MarginLayoutParams) mRecommendGroupLayout.getLayoutParams();
            paramsRecommend.setMarginStart(CommonUtils.dpToPx(getContext(), 10));
            paramsRecommend.setMarginEnd(CommonUtils.dpToPx(getContext(), 10));
            mRecommendGroupLayout.setLayoutParams(paramsRecommend);
        } else {
            MarginLayoutParams paramsResult = (MarginLayoutParams) fastScrollView.getLayoutParams();
            paramsResult.setMarginStart(CommonUtils.dpToPx(getContext(), 20));
            paramsResult.setMarginEnd(CommonUtils.dpToPx(getContext(), 20));
            fastScrollView.setLayoutParams(paramsResult);
            MarginLayoutParams paramsRecommend = (MarginLayoutParams) mRecommendGroupLayout.getLayoutParams();
            paramsRecommend.setMarginStart(CommonUtils.dpToPx(getContext(), 24));
            paramsRecommend.setMarginEnd(CommonUtils.dpToPx(getContext(), 24));
            mRecommendGroupLayout.setLayoutParams(paramsRecommend);
        }
    }

    /**
     * Same rules as the AI masks but without the overstep flags. Showing the end mask is posted to
     * run after the current message, while hiding it and both start-mask changes apply at once.
     */
    private void updateLocalRecommendMaskViewVisible() {
        if (mLocalRecommendView == null || mLocalEndMaskView == null || mLocalStartMaskView == null) {
            DrariTiaLog.debug(TAG, "updateLocalRecommendMaskViewVisible mLocalRecommendView is null");
            return;
        }
        if (VCollectionUtils.isEmpty(mLocalRecommendView.adapter.items) || mState == 0) {
            mLocalEndMaskView.setVisibility(View.GONE);
            mLocalStartMaskView.setVisibility(View.GONE);
            DrariTiaLog.debug(TAG, "updateLocalRecommendMaskViewVisible reset");
            return;
        }
        if (mLocalRecommendView.isAtEnd()) {
            mLocalEndMaskView.setVisibility(View.GONE);
        } else {
            post(() -> mLocalEndMaskView.setVisibility(View.VISIBLE));
        }
        if (mLocalRecommendView.isAtStart()) {
            mLocalStartMaskView.setVisibility(View.GONE);
        } else {
            mLocalStartMaskView.setVisibility(View.VISIBLE);
        }
    }


    public VFastScrollView getScrollView() {
        return fastScrollView;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Resolves the Activity from this view's context for the responsive framework.
        return  VViewUtils.getActivityFromContext(getContext());
    }

    /**
     * 返回文字框内容
     */
    public String getResultStr() {
        // Requires onFinishInflate to have run, since mResult is null before it.
        return mResult.getText().toString();
    }

    /**
     * 返回TextView，用于处理一些外部操作
     */
    public TextView getResultView() {
        return mResult;
    }

    /**
     * 填充数据，携带特效
     */
    public void loadData(CharSequence text) {
        // Switches from the loading placeholder to the result view and stops any running loading
        // effect before the new text goes in.
        if (mResultLoading.getVisibility() == View.VISIBLE) {
            VViewUtils.setVisibility(mResultLoading, View.GONE);
        }
        if (mResult.getVisibility() != View.VISIBLE) {
            VViewUtils.setVisibility(mResult, View.VISIBLE);
        }
        if (mLoadingInterceptor != null) {
            mLoadingInterceptor.interceptLoading(null, null);
            mLoadingInterceptor = null;
        }
        // Without ROM support the text is set directly. Otherwise it goes through
        // setGeneratedText, with four copies of the current text color and a duration computed
        // from the text size and 40. The end index is the last character, for example 1 for "ab",
        // clamped to 0 for empty text. If building or applying the effect throws, the error is
        // logged and the text is not set.
        if (!RomCompat.isRomSupported()) {
            mResult.setText(text);
        } else {
            try {
                int[] colors = new int[4];
                int currentTextColor = mResult.getCurrentTextColor();
                colors[0] = currentTextColor;
                colors[1] = currentTextColor;
                colors[2] = currentTextColor;
                colors[3] = currentTextColor;
                TextEffectParams effectParams = new TextEffectParams(2);
                effectParams.setColors(colors);
                effectParams.setDuration(EffectDurationUtils.calculateDuration(mResult.getTextSize(), 40L));
                effectParams.setEndIndex(Math.max(text.length() - 1, 0));
                mResult.setGeneratedText(text, effectParams, null);
            } catch (Exception e) {
                DrariTiaLog.error("AILightEffectUtils", "playTextLightEffect with exception: " + e);
            }
        }
    }

    /**
     * 结束时机，填充本地推荐，AI后向推荐未就绪时展示加载态并延迟检查
     */
    public void loadRecommendOnEnd(String taskId) {
        DrariTiaLog.debug(TAG, "<loadRecommendOnEnd> traceId = " + taskId);
        // Copies the pool's local list so that filterDataProxyList's removals leave the pool
        // unchanged. An empty or null pool list leaves droppedList null, so the icon row is
        // cleared and the recycler list is passed null.
        List<RecommendConfigBtn> classicList = RecommendPoolManager.getInstance().getLocalRecommends();
        ArrayList<RecommendConfigBtn> droppedList = null;
        if (classicList != null && !classicList.isEmpty()) {
            droppedList = new ArrayList<>(classicList);
        }
        List<RecommendConfigBtn> filterDatabProxyList = filterDataProxyList(droppedList);
        fillingImageButton(filterDatabProxyList);
        mLocalRecommendView.setData(droppedList);
        updateLocalRecommendMaskViewVisible();
        // If the pool has no AI recommendations for this task yet and no state 7 came after the
        // last state 2, the loading state is shown and a delayed check is scheduled. Otherwise the
        // list is shown at once with whatever the pool holds for type 102, and exposure is
        // reported.
        if (!RecommendPoolManager.getInstance().hasBackwardRecommends(taskId) && !mHasTerminated) {
            delayCheckAIBackwardRecommendData(taskId);
        } else {
            // 需要展开recyclerview，关闭加载态显示
            mAIRecommendView.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mAIRecommendView.setData(RecommendPoolManager.getInstance().getRecommends(taskId, 102));
            RecommendPoolManager.getInstance().reportExposure();
            updateAIRecommendMaskViewVisible();
        }
    }

    /**
     * Recommend返回时机；填充正常的UI，并加载数据成功
     */
    public void loadRecommendOnRecommend(String taskId) {
        // Acts only while a delayed check is outstanding and the view is attached: it cancels that
        // check and shows the recommendations now. With no outstanding check (already fired, never
        // scheduled, or forgotten by loadRecommendOnStart), the call does nothing. The field isn't
        // reset here, so a second call before the next state 2 loads the data again.
        Handler handler = getHandler();
        if (mRecommendDelayChecker != null && handler != null) {
            handler.removeCallbacks(mRecommendDelayChecker);
            DrariTiaLog.debug(TAG, "<loadRecommendOnRecommend> traceId = " + taskId);
            mAIRecommendView.setData(RecommendPoolManager.getInstance().getRecommends(taskId, 102));
            RecommendPoolManager.getInstance().reportExposure();
            mAIRecommendView.hideLoading();
        }
    }

    /**
     * Clears backward recommendations in the pool and forgets the pending checker. Call
     * removeDelayRunnable first, as state 2 does: once the field is null, a checker that is still
     * posted can no longer be cancelled and will still run.
     */
    public void loadRecommendOnStart() {
        RecommendPoolManager.getInstance().clearBackward();
        // 置空后，loadRecommendOnRecommend 不再处理之前的延迟检查
        mRecommendDelayChecker = null;
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        // Keeps the responsive state that updateChildViewPadding and onConfigurationChanged read.
        mResponsiveState = responsiveState;
    }

    @Override
    public void onClick(View v) {
        // Only icon buttons built by fillingImageButton carry a RecommendConfigBtn tag. Clicks on
        // other views are ignored, as are all clicks while no listener is set.
        Object object = v.getTag();
        if (object instanceof RecommendConfigBtn) {
            if (mOnRecommendCmdClickListener != null) {
                mOnRecommendCmdClickListener.onRecommendCmdClick((RecommendConfigBtn) object, v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the responsive state first. It then reloads the tip text and the colors from
        // resources so they follow the new configuration, and recomputes masks and margins.
        mBaseStateManager.refreshState(newConfig);
        mResultLoading.setText(getResources().getString(R.string.ai_creation_tip));
        mResultLoading.setTextColor(getContext().getColor(R.color.ai_output_text_black));
        mResultLoading.setHintTextColor(getContext().getColor(R.color.ai_output_text_black));
        mResult.setTextColor(getContext().getColor(R.color.ai_output_text_black));
        updateAIRecommendMaskViewVisible();
        updateLocalRecommendMaskViewVisible();
        DrariTiaLog.debug(TAG, "onConfigurationChanged deviceType=" + mResponsiveState.deviceType + " windowStatus=" + mResponsiveState.windowStatus);
        updateChildViewPadding();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds the state manager and reads its state before inflating, so mResponsiveState is
        // already set when a later configuration change reads it.
        mBaseStateManager.bindHost(this);
        mResponsiveState = mBaseStateManager.getResponsiveState();
        // Inflates the layout into this view; every findViewById below depends on this.
        inflate(getContext(), R.layout.resule_output_layout, this);
        // When AI recommendations are disabled in config, only their container is hidden; the
        // views inside are still looked up and wired below.
        if (!AppConfig.InstanceHolder.instance.enableAiRecommend) {
            RelativeLayout rlAiRecommend = findViewById(R.id.rl_ai_recommend);
            rlAiRecommend.setVisibility(View.GONE);
        }
        mResultLoading = findViewById(R.id.result_content_loading);
        VReflectionUtils.setNightMode(mResultLoading, 0);
        mResult = findViewById(R.id.result_content);
        // init handler
        mHandler = new AutoScrollHandler(Looper.getMainLooper(), mResult);
        mResult.setHighlightColor(getContext().getColor(R.color.result_view_highlight_color));
        mOutputHint = findViewById(R.id.aigc_hint);
        SCROLLBAR_PADDING = CommonUtils.dpToPx(getContext(), 8);
        fastScrollView = findViewById(R.id.nested_scroll_view);
        fastScrollView.setScrollBarEnabled(true);
        fastScrollView.setScrollbarPadding(SCROLLBAR_PADDING, SCROLLBAR_PADDING);
        // Showing the scrollbar is deferred with post until after the current message.
        fastScrollView.post(() -> fastScrollView.setScrollBarShow(true));
        fastScrollView.setClipToOutline(true);
        // Registers the drag listener that pauses and resumes auto-scroll; release removes it.
        fastScrollView.listeners.add(mOnDragStateChangedListener);

        mLocalRecommendLayout = findViewById(R.id.local_operate_layout);
        mLocalRecommendView = findViewById(R.id.local_operate_recyclerview);
        mRecommendGroupLayout = findViewById(R.id.recommend_group_layout);
        mAIRecommendView = findViewById(R.id.ai_recommend_recyclerview);
        mLocalRecommendView.setOnRecommendClickListener(this);
        mAIRecommendView.setOnRecommendClickListener(this);
        mAIEndMaskView = findViewById(R.id.view_list_end);
        mAIStartMaskView = findViewById(R.id.view_list_start);
        mLocalStartMaskView = findViewById(R.id.local_view_list_start);
        mLocalEndMaskView = findViewById(R.id.local_view_list_end);
        // In right-to-left layouts the start and end masks swap backgrounds, so each mask uses the
        // drawable that matches its side on screen.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            mAIEndMaskView.setBackgroundResource(R.drawable.bg_commend_list_start);
            mLocalEndMaskView.setBackgroundResource(R.drawable.bg_commend_list_start);
            mAIStartMaskView.setBackgroundResource(R.drawable.bg_commend_list_end);
            mLocalStartMaskView.setBackgroundResource(R.drawable.bg_commend_list_end);
        }
        setForceDarkAllowed(false);
        mLoadingLayout = findViewById(R.id.ai_recommend_loading_layout);
        mAIRecommendView.setLoadingView(mLoadingLayout);
        // Recomputes the AI masks on each scroll step and again when scrolling settles.
        mAIRecommendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateAIRecommendMaskViewVisible();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateAIRecommendMaskViewVisible();
            }
        });
        // Layout changes of the AI list recompute its masks even when no scrolling happens.
        mAIRecommendView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateAIRecommendMaskViewVisible();
            }
        });
        mLocalRecommendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateAIRecommendMaskViewVisible();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateLocalRecommendMaskViewVisible();
            }
        });
        // Layout changes of the local list recompute its masks even when no scrolling happens.
        mLocalRecommendView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateLocalRecommendMaskViewVisible();
            }
        });
        NestedScrollLayout nestedScrollLayout = findViewById(R.id.ai_recommend_nestedScroll);
        // Only onTransContent is used: the content offset of the spring container sets or clears
        // the overstep flags, then the AI masks are recomputed.
        nestedScrollLayout.setNestedListener(new com.vivo.springkit.nestedScroll.NestedListener() {
            @Override
            public void onNestedScrollStarted() {

            }

            @Override
            public void onNestedScrollStopped() {

            }

            @Override
            public void onTransContent(float offset) {
                // An offset of -8 sets mOverstepStart, 8 sets mOverstepEnd, and anything from -5
                // to 5 inclusive clears both. An offset past one bound leaves the other flag as it
                // was.
                if (offset < MIN_OVERSTEP_START) {
                    mOverstepStart = true;
                } else if (offset > MIN_OVERSTEP_END) {
                    mOverstepEnd = true;
                } else {
                    mOverstepStart = false;
                    mOverstepEnd = false;
                }
                updateAIRecommendMaskViewVisible();
            }

            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {

            }

            @Override
            public void onNestedRelease() {

            }
        });
    }

    /**
     * 状态切换的回调
     */
    public void onPanelStateChanged(IPanel.PanelType panelType, int state, String taskId) {
        DrariTiaLog.warn(TAG, "<onPanelStateChanged> PanelType: " + panelType + ", state = " + state);
        // Stored before the switch so that the mask updaters and the drag listener see the new
        // state during and after this call.
        mState = state;
        switch (state) {
            case 0:
                // State 0 cancels the delayed AI check. After 100 ms it hides the loading layout,
                // empties both lists and recomputes the masks, which hides them all while mState
                // is still 0. The result text stays in place.
                removeDelayRunnable();
                mHandler.postDelayed(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    mAIRecommendView.clearData();
                    mLocalRecommendView.clearData();
                    updateAIRecommendMaskViewVisible();
                    updateLocalRecommendMaskViewVisible();
                }, 100);
                mResult.setAICreationState(state);
                if (mLoadingInterceptor != null) {
                    mLoadingInterceptor.interceptLoading(null, null);
                    mLoadingInterceptor = null;
                }
                break;
            // State 2 resets the panel for new output. It clears the termination flag, both lists,
            // the text and the hint, and cancels the checker before loadRecommendOnStart forgets
            // it. It then hides the recommend group and shows the tip text in place of the result.
            case 2:
                removeDelayRunnable();
                mHasTerminated = false;
                mAIRecommendView.clearData();
                mLocalRecommendView.clearData();
                clearResult();
                mLoadingLayout.setVisibility(View.GONE);
                hideOutputHint();
                loadRecommendOnStart();
                mRecommendGroupLayout.setVisibility(View.GONE);
                mResultLoading.setText(getResources().getString(R.string.ai_creation_tip));
                // The loading effect spans characters 0 through the tip's last index, for example
                // 0..9 for a ten-character tip. Without ROM support no effect runs and the handle
                // stays null.
                mLoadingInterceptor = RomCompat.isRomSupported() ? mResultLoading.setTextLoading(
                        new TextLoadingParams(0, new int[]{0, mResultLoading.getText().length() - 1})) : null;
                mResultLoading.setVisibility(View.VISIBLE);
                mResult.setAICreationState(state);
                mResult.setVisibility(View.GONE);
                updateAIRecommendMaskViewVisible();
                updateLocalRecommendMaskViewVisible();
                break;
            // State 6 delivers AI recommendations early only if a delayed check is still pending.
            case 6:
                loadRecommendOnRecommend(taskId);
                mResult.setAICreationState(state);
                break;
            // State 4 fades in the hint, and fades in the recommend group after first setting it
            // GONE. It then loads recommendations and, in a call posted after the current message,
            // scrolls the output to the bottom.
            case 4:
                showOutputHintWithAnimation();
                mRecommendGroupLayout.setVisibility(View.GONE);
                ViewAnimHelper.showWithAlpha(mRecommendGroupLayout, 0, "");
                loadRecommendOnEnd(taskId);
                fastScrollView.post(() -> fastScrollView.fullScroll(
                        View.FOCUS_DOWN));
                mResult.setAICreationState(state);
                break;
            case 7:
                // Marks termination, so a following state 4 shows AI recommendations without the
                // loading wait.
                mHasTerminated = true;
                mResult.setAICreationState(state);
                if (mLoadingInterceptor != null) {
                    mLoadingInterceptor.interceptLoading(null, null);
                    mLoadingInterceptor = null;
                }
                break;
            default:
                // Unknown states only stop a running loading effect; mState still keeps the
                // unknown value.
                if (mLoadingInterceptor != null) {
                    mLoadingInterceptor.interceptLoading(null, null);
                    mLoadingInterceptor = null;
                }
                DrariTiaLog.warn(TAG, "onPanelStateChanged: invalid state = " + state);
                break;
        }
    }

    /**
     * 局部推荐操作，点击回调
     */
    @Override
    public void onRecommendItemClick(RecommendConfigBtn btn, View view) {
        if (mOnRecommendCmdClickListener != null) {
            mOnRecommendCmdClickListener.onRecommendCmdClick(btn, view);
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isFocus) {
        mResponsiveState = responsiveState;
    }

    public void release() {
        // stop auto scrolling
        mHandler.removeMessages(MSG_RESUME_AUTO_SCROLL);
        fastScrollView.listeners.remove(mOnDragStateChangedListener);
        removeDelayRunnable();
    }

    /**
     * control auto scroll
     * 如果关闭，则会中断自动滚动
     */
    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        // Cancels a scheduled resume first, so that a queued message cannot turn auto-scroll back
        // on right after a caller turns it off.
        mHandler.removeMessages(MSG_RESUME_AUTO_SCROLL);
        mResult.setAutoScrollEnabled(autoScrollEnabled);
    }

    public void setOnRecommendCmdClickListener(RecommendCmdClickListener listener) {
        mOnRecommendCmdClickListener = listener;
    }

    public interface RecommendCmdClickListener {
        void onRecommendCmdClick(RecommendConfigBtn btn, View view);
    }

    /**
     * Delayed task that reads AI recommendations for the trace id captured when it was scheduled.
     * When it fires, it shows them and hides the loading view.
     */
    public class RecommendDelayChecker implements Runnable {
        public final String traceId;

        public RecommendDelayChecker(String traceId) {
            this.traceId = traceId;
        }

        /**
         * When the delay is over, show the recommends available so far
         * and hide the loading state
         */
        @Override
        public void run() {
            DrariTiaLog.debug(TAG, "RecommendDelayChecker run");
            mAIRecommendView.setData(RecommendPoolManager.getInstance().getRecommends(traceId, 102));
            mAIRecommendView.hideLoading();
            // Clearing the field after firing makes a later state 6 do nothing for this task.
            mRecommendDelayChecker = null;
            RecommendPoolManager.getInstance().reportExposure();
        }
    }

    /**
     * Static handler holding only a weak reference to the text view, so queued messages don't keep
     * the view alive; it ignores every message code except MSG_RESUME_AUTO_SCROLL.
     */
    public static class AutoScrollHandler extends Handler {
        public WeakReference<ResultOutputTextView> viewRef;
        public AutoScrollHandler(Looper looper, ResultOutputTextView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_RESUME_AUTO_SCROLL) {
                ResultOutputTextView targetView = viewRef.get();
                // If the view has been collected, the message is dropped. Otherwise auto-scroll is
                // turned back on and the end of the text is scrolled into view at once.
                if (targetView != null) {
                    targetView.setAutoScrollEnabled(true);
                    targetView.bringPointIntoView(targetView.length());
                }
            }
        }
    }
}
