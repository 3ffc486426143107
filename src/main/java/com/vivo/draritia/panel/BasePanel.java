/*
 * Hosts a bottom-sheet panel that takes a command tag or a typed request, sends it through a
 * ChatCallback and shows the streamed result in an output area that grows with the text. The
 * integer panel state given to setPanelState decides which child views are shown, what height the
 * sheet uses and which listener callbacks fire; several other methods read that stored state.
 * Sending starts at the send button or at the recommendation listener, can pass through file
 * upload callbacks that route back into doSendChat, and results arrive through loadResultData. The
 * stored PanelHost is cast to PanelManager to reach its state listener and fields, so
 * loadResultData needs the host to be set first. Subclasses supply the selected config bean, the
 * input hint for each state and user input handling.
 */
package com.vivo.draritia.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.torviria.widget.sheet.VBottomSheet;
import com.vivo.ai.gpt.kit.upload.http.FileResponse;
import com.vivo.ai.gpt.kit.upload.http.UploadRequest;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;
import com.vivo.draritia.GPTKitManager;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.ConfigBean;
import com.vivo.draritia.bean.FixBtnType;
import com.vivo.draritia.fileupload.FileUploadCallback;
import com.vivo.draritia.fileupload.FileUploadManager;
import com.vivo.draritia.ui.AICommandTagView;
import com.vivo.draritia.ui.AICreationInputBox;
import com.vivo.draritia.ui.ResultOutputScrollView;
import com.vivo.draritia.ui.ResultOutputTextView;
import com.vivo.draritia.util.FontUtils;
import com.vivo.draritia.util.NoteTextFormatter;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import anim.EmptyAnimatorListener;
import app.settings.ViewAnimHelper;
import draritia.DrariTiaLog;
import draritia.CommonUtils;
import draritia.DeviceUtils2;
import draritia.ScreenUtils;
import app.config.AppConfig;
import app.config.TextBuilder;
import draritia.panel.ChatCallback;
import draritia.panel.PanelHost;
import ui.panel.ConfigButtonListener;
import ui.panel.PanelTheme;
import app.recommend.RecommendConfigBtn;
import draritia.recommend.RecommendPoolManager;
import draritia.recommend.WriteListener;
import style.OutputStyle;
import target.TagAnimationContext;
import com.bumptech.glide.request.transition.Transition;

/**
 * T is the item type accepted by loadData, and K is the config button bean type that subclasses
 * return from getSelectedConfigBean.
 */
public abstract class BasePanel<T, K extends BaseConfigBtnBean>
        extends VBottomSheet
        implements IPanel<K> {
    /**
     * Cubic-bezier easing with control points (0.4, 0) and (0.2, 1), used only by
     * executePanelHeightAnimator for animated sheet height changes.
     */
    private static final PathInterpolator PANEL_INTERPOLATOR = new PathInterpolator(0.4f, 0, 0.2f, 1);
    /**
     * Easing for the 300 ms command-tag insertion animation that setSelectCommandSpan starts.
     */
    private static final PathInterpolator TAG_INTERPOLATOR = new PathInterpolator(0.56f, 0.0f, 0.4f, 1.0f);
    /**
     * 输入框最大长度
     */
    private static final int QUOTE_LENGTH_LIMIT = 3500;

    private static final String TAG = "BasePanel";

    /**
     * Modes for mShowState, passed to showView; they are separate from the numeric panel state
     * kept in mState.
     */
    public static final int SHOW_CMD = 0;
    public static final int SHOW_FILE_UPLOAD = 1;
    public static final int SHOW_RESULT = 2;
    /**
     * Held weakly so the panel does not keep the activity alive; the constructor requires the
     * context to be an Activity because of the cast.
     */
    public WeakReference<Activity> mActivityRef;
    public RecyclerView mRecyclerView;
    public PanelTheme mPanelTheme;
    public com.torviria.widget.responsive.ResponsiveState mResponsiveState;
    public com.torviria.widget.responsive.ResponsiveStateManager mBaseStateManager = new com.torviria.widget.responsive.ResponsiveStateManager();
    public RelativeLayout mOutputLayout;
    public ResultOutputScrollView mOutputScrollView;
    public LinearLayout mInputLayout;
    public RelativeLayout mGeneratingLayout;
    public LottieAnimationView mLoadingBall;
    public VButton mStopGeneratingBtn;
    public ImageView mSendBtn;
    public NestedScrollLayout mNestedScrollLayout;
    public ResultOutputView mResultOutputView;
    public AICreationInputBox mUserInputBox;
    /**
     * Most recent tag insertion animator, kept in a field so cancel() can stop it and drop its
     * listeners.
     */
    public ValueAnimator animator;
    /**
     * Glide target for the command icon, kept so cancel() can clear a pending load while the
     * activity is still alive.
     */
    public TagAnimationContext<Drawable> clickSameCmdTag;
    public WeakReference<ViewGroup> mRootViewRef;
    public PanelType mPanelType;
    public ChatCallback mSendCmdCallback;
    /**
     * Valid range is 1 to 4, enforced by setPanelItemColumn.
     */
    public int mItemColumn = 2;
    /**
     * While true, doSendChat caches each request in mSendCmdData, and recommendation type 2
     * resends that cached request instead of a retry query. It becomes false when state 4 or 7 is
     * reached without the stop button, and release() sets it back to true.
     */
    public boolean mIsFirstSend = true;
    public FileUploadView mFileUploadView;
    /**
     * Set by the stop button and cleared on entering state 2; while set, reaching state 4 or 7
     * leaves mIsFirstSend unchanged.
     */
    public boolean mHasStopGenerating = false;
    public ConfigBean mSelectedConfigBean;
    public WriteListener mWriteListener;
    public ConfigButtonListener mPanelListener;
    public SendCmdData mSendCmdData;
    /**
     * Sheet container found by id at the end of the constructor; loadResultData uses its current
     * height as the base when it enlarges the panel.
     */
    private View mBottomSheet;
    /**
     * Current showView mode; it starts at SHOW_CMD, so a first showView(SHOW_CMD) returns without
     * touching any view.
     */
    private int mShowState = SHOW_CMD;
    /**
     * Shows since the last state 0; only the first show after that reset applies
     * firstShowWantHeight.
     */
    private int panelExposedTime = 0;
    private int mDp8;
    /**
     * Numeric panel state, written only at the end of setPanelState, so inside that method's
     * switch it still holds the previous state; initial value 0.
     */
    private int mState = 0;
    private TextPaint mPaint;
    private FastScroller mFastScroller;
    /**
     * -1 means no configuration has been seen, so the first onConfigurationChanged always counts
     * as an orientation change.
     */
    private int mOrientation = -1;
    private String mTraceId;
    private ViewGroup.LayoutParams mLayoutParams;
    private LinearLayout mInputContainer;
    private int mCacheSoftInputMode;
    /**
     * Null until the first check on a foldable device; isUnfoldStateChange treats null as a
     * change.
     */
    private Boolean mIsLastUnfoldState;
    private ResultOutputTextView mResult;
    private ResultOutputTextView mOutputHint;
    /**
     * 上一次outputScrollView设置的高度（该高度是根据文字填充的动态高度），超过
     * maxHeight会被设置为maxHeight，否则为wrapContent
     */
    private int mLastOutPutViewHeight = -1;
    private int mNegPanelHeightDiff = 0;
    private PanelHost mOnPanelChangeListener;
    /**
     * Last extents sent through sendIntentionDirectly; recommendation type 2 sends them again when
     * the recommendation scenario is 12.
     */
    private BaseMessageExtents mBaseIntentionRequest;
    /**
     * Handles recommendation taps from ResultOutputView: it may update the title, lets the panel
     * listener intercept, then dispatches on the recommend type.
     */
    public ResultOutputView.RecommendCmdClickListener mOnRecommendCmdClickListener = new ResultOutputView.RecommendCmdClickListener() {
        @Override
        public void onRecommendCmdClick(RecommendConfigBtn recommendBtn, View view) {
            DrariTiaLog.debug(TAG, "<onRecommendCmdClick> " + recommendBtn);
            // Types 1 and 2 keep the current title; every other type shows the button's content as
            // the title before dispatch.
            if (recommendBtn.getRecommendType() != 2 && recommendBtn.getRecommendType() != 1) {
                getTitleTextView().setText(recommendBtn.content);
            }

            // If onBeanClick returns true the tap is consumed; otherwise bindView runs and the
            // switch below continues.
            if (mPanelListener != null) {
                boolean intercept = mPanelListener.onBeanClick(recommendBtn, view);
                if (intercept) {
                    DrariTiaLog.debug(TAG, "<onRecommendCmdClick> " + recommendBtn);
                    return;
                }
                mPanelListener.bindView(recommendBtn, view);
            }

            switch (recommendBtn.getRecommendType()) {
                case 2:
                    // When triggerCounter returns true the tap only shows the max-retry toast and
                    // dims the button to 0.3 alpha, and no request is sent; types 6 and 7 follow
                    // the same rule with their own counters.
                    if (RecommendPoolManager.getInstance().triggerCounter(2)) {
                        CommonUtils.showToast(getContext(), R.string.ai_max_retry_times);
                        view.setAlpha(0.3f);
                    } else if (mSendCmdCallback != null) {
                        DrariTiaLog.debug(TAG, TextBuilder.start("mIsFirstSend = ").append(mIsFirstSend).append(", mSendCmdData = ").append(mSendCmdData).toString());
                        // Before any generation has finished, the retry replays the cached first
                        // request through doSendChat. After that, the retry depends on
                        // RecommendPoolManager.scenario: 1 sends the doc/doc_summary intention
                        // with the query, 12 resends the stored extents, and any other value sends
                        // empty intentions with the query.
                        if (mIsFirstSend && mSendCmdData != null) {
                            doSendChat(mSendCmdData.spans, mSendCmdData.quote, mSendCmdData.userDesc, mSendCmdData.configBean);
                        } else {
                            if (RecommendPoolManager.scenario == 1) {
                                DrariTiaLog.debug(TAG, "retry with doc summary intention");
                                mSendCmdCallback.sendRecommendWithIntention("doc", "doc_summary", "", recommendBtn.getQuery());
                            } else if (RecommendPoolManager.scenario == 12) {
                                DrariTiaLog.debug(TAG, "retry with ai summary");
                                mSendCmdCallback.sendExtents(mBaseIntentionRequest);
                            } else {
                                DrariTiaLog.debug(TAG, "retry with unspecified intention");
                                mSendCmdCallback.sendRecommendWithIntention("", "", "", recommendBtn.getQuery());
                            }
                        }
                    }
                    break;
                case 6:
                    if (RecommendPoolManager.getInstance().triggerCounter(6)) {
                        CommonUtils.showToast(getContext(), R.string.ai_max_retry_times);
                        view.setAlpha(0.3f);
                    } else if (mSendCmdCallback != null) {
                        mSendCmdCallback.sendRecommendChat("expand", recommendBtn.getQuery());
                    }
                    break;
                case 8:
                    if (mSendCmdCallback != null) {
                        mSendCmdCallback.sendRecommendChat("", recommendBtn.getQuery());
                    }
                    break;
                // Types 4, 5 and 9 only close the panel.
                case 4:
                case 5:
                case 9:
                    close();
                    break;
                case 102:
                    // The three intention levels come from the button's backward bean and go out
                    // together with the button's query.
                    mSendCmdCallback.sendRecommendWithIntention(
                            recommendBtn.getBackwardBean().getFirstIntention(),
                            recommendBtn.getBackwardBean().getSecondIntention(),
                            recommendBtn.getBackwardBean().getThirdIntention(),
                            recommendBtn.getQuery());
                    break;
                case 7:
                    if (RecommendPoolManager.getInstance().triggerCounter(7)) {
                        CommonUtils.showToast(getContext(), R.string.ai_max_retry_times);
                        view.setAlpha(0.3f);
                    } else if (!getResultStr().isEmpty() && getResultStr().length() >= 20) {
                        if (mSendCmdCallback != null) {
                            mSendCmdCallback.sendRecommendChat("simplify", recommendBtn.getQuery());
                        }
                    } else {
                        DrariTiaLog.debug(TAG, "<onRecommendCmdClick> abbreviation length not meet");
                        CommonUtils.showToast(mActivityRef.get(), R.string.ai_abbreviation_length_tip);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 缓存一下title
    private String mTitleContent;
    private View mTitleView;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;

    /**
     * Setup order matters: the theme is set first because later steps read mPanelTheme heights,
     * the content and title layouts are inflated, build() runs, and the max height comes from
     * maxHeightInCmd. Then come the width rules and view wiring, and the bottom sheet container is
     * looked up last.
     */
    public BasePanel(@NonNull Context context, PanelTheme theme) {
        super(context);
        mActivityRef = new WeakReference<>((Activity) context);
        initTheme(context, theme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.cmd_layout, null));
        setOutsideTouchable();
        setCanceledOnTouchOutside(false);
        mTitleView = LayoutInflater.from(getContext()).inflate(R.layout.ai_panel_title_layout, null, false);

        setTitleView(mTitleView);
        setShadowEffect(false);

        build();
        getTitleImageView().setForceDarkAllowed(false);

        getBehavior().setMaxHeight(mPanelTheme.maxHeightInCmd);

        initWidth();

        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        initResources();

        mBottomSheet = findViewById(com.torviria.widget.sheet.R.id.design_bottom_sheet);
    }

    /**
     * These constructors only call super; no theme, views or listeners are set up, so methods that
     * touch views rely on the Context and PanelTheme constructor.
     */
    public BasePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the fast scroller that is attached to the command RecyclerView.
     */
    private FastScroller createFastScroller(RecyclerView recyclerView) {
        return new FastScrollerBuilder(recyclerView)
                .e(0, 0, 0, 0).a();
    }

    /**
     * Creates the scroller, calls it once now and again in a runnable posted to the recycler,
     * calls it on every recycler layout change, and forwards the nested layout's content
     * translation to it. It needs mRecyclerView and mNestedScrollLayout, so initResources calls it
     * last.
     */
    private void initScroller() {
        mFastScroller = createFastScroller(mRecyclerView);
        mFastScroller.h0(true);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mFastScroller.i0(true);
            }
        });
        mRecyclerView.setForceDarkAllowed(false);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mFastScroller.K();
                DrariTiaLog.debug(TAG, "onLayoutChange");
            }
        });
        mNestedScrollLayout.setNestedListener(new com.vivo.springkit.nestedScroll.NestedListener() {
            @Override
            public void onNestedScrollStarted() {
            }

            @Override
            public void onScrollChange(View target, int dxConsume, int dyConsume, int dxUnconsumed, int dyUnconsumed) {
            }

            @Override
            public void onNestedScrollStopped() {
            }

            @Override
            public void onNestedRelease() {
            }

            @Override
            public void onTransContent(float scrollViewY) {
                mFastScroller.L(scrollViewY);
            }
        });
    }

    private void initSendBtn() {
        DrariTiaLog.debug(TAG, "<initSendBtn>");
        mSendBtn = findViewById(R.id.ai_send_iv);
        // The button starts disabled at 0.3 alpha; the text watcher enables it once the box has
        // text.
        setSendBtnEnable(false);
        // 点击态缩放动效
        VViewUtils.setClickAnimByTouchListener(mSendBtn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable editable = mUserInputBox.getEditableText();
                // Command spans are read at click time; whether any exist decides if
                // mSelectedConfigBean counts as the user's selection.
                AICreationInputBox.CommandSpan[] spans = editable.getSpans(0, mUserInputBox.length(), AICreationInputBox.CommandSpan.class);


                // 推荐词池方式确认来源
                if (mPanelType == PanelType.SUMMARY_PANEL) {
                    RecommendPoolManager.getInstance().setTargetScenario(4);
                } else {
                    RecommendPoolManager.getInstance().setTargetScenario(5);
                }

                String userInput = getUserInput();
                // Title example: config "Polish" with input " hello " gives "Polish·hello"; no
                // span gives the trimmed input "hello"; a span with empty input gives just
                // "Polish".
                ConfigBean userSelectConfigBean = spans.length > 0 ? mSelectedConfigBean : null;
                String text;
                if (userSelectConfigBean != null && !TextUtils.isEmpty(userInput)) {
                    text = userSelectConfigBean.getName() + "·" + userInput.trim();
                } else if (userSelectConfigBean == null){
                    // 输入框无配置项选中状态，使用用户输入内容作为标题
                    text = userInput.trim();
                } else {
                    // 输入框为空，使用配置项名作为标题
                    text = userSelectConfigBean.getName();
                }
                getTitleTextView().setText(text);

                // If the listener's onLongClick returns true, the send stops after the title has
                // changed; otherwise onBindAction runs and sending continues.
                if (mPanelListener != null) {
                    if (mPanelListener.onLongClick(view, userSelectConfigBean, userInput)) {
                        DrariTiaLog.debug(TAG, "<onInterceptSendClick> SEND, return");
                        return;
                    }
                    mPanelListener.onBindAction(view, userSelectConfigBean, userInput);
                }
                final String quote = getUserQuote();

                // 当shouldIgnoreInput为true时需要弹出文件上传UI
                boolean withinChunkSizeThreshold = FileUploadManager.getInstance().isChunkUploadEnabled();
                if(withinChunkSizeThreshold && TextUtils.isEmpty(quote) && isReadState()) {
                    DrariTiaLog.debug(TAG, "<onSendClick> show file upload");
                    // beforeSendChat is empty in this class, so on this path nothing is sent
                    // unless a subclass override drives the given callback.
                    beforeSendChat(quote, userInput, new FileUploadCallback() {
                        @Override
                        public void onFail(@NonNull UploadRequest uploadRequest, @NonNull FileResponse fileResponse) {
                            DrariTiaLog.debug(TAG, "onFail: fileResponse = " + fileResponse.toString());
                            super.onFail(uploadRequest, fileResponse);
                            if (PanelManager.InstanceHolder.instance.summaryPanel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onFail: PANEL_DISMISS");
                                return;
                            }
                            // The server code goes to the upload state; parse failure reports -400
                            // and a parse network exception reports -300.
                            int code = fileResponse.getCode();
                            PanelManager.InstanceHolder.instance.updateUploadState(code);
                        }

                        @Override
                        public void onFileAlreadyUploaded(FileResponse fileResponse) {
                            if (PanelManager.InstanceHolder.instance.summaryPanel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onFileAlreadyUploaded: PANEL_DISMISS");
                                return;
                            }
                            // A file that is already uploaded skips the upload view and sends at
                            // once with the spans, quote and input captured at click time.
                            doSendChat(spans, quote, userInput, mSelectedConfigBean); // 文件已上传，则直接发送
                        }

                        @Override
                        public void onProgress(int progress) {
                            DrariTiaLog.debug(TAG, "onProgress: progress = " + progress);
                            super.onProgress(progress);
                            if (PanelManager.InstanceHolder.instance.summaryPanel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onProgress: PANEL_DISMISS");
                                return;
                            }
                            PanelManager.InstanceHolder.instance.fileUploadView.updateProgress(progress);
                        }

                        @Override
                        public void onParseFailed() {
                            if (PanelManager.InstanceHolder.instance.summaryPanel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onParseFailed: PANEL_DISMISS");
                                return;
                            }
                            PanelManager.InstanceHolder.instance.updateUploadState(-400);
                        }

                        @Override
                        public void onParseNetworkException() {
                            if (PanelManager.InstanceHolder.instance.summaryPanel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onParseNetworkException: PANEL_DISMISS");
                                return;
                            }
                            PanelManager.InstanceHolder.instance.updateUploadState(-300);
                        }

                        // Start and success both bring the summary panel forward; start switches
                        // it to the upload progress view, and success switches to the result view
                        // and then sends.
                        @Override
                        public void onStartFileUpload() {
                            BasePanel panel = PanelManager.InstanceHolder.instance.summaryPanel;
                            if (panel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onStartFileUpload: PANEL_DISMISS");
                                return;
                            }
                            PanelManager.InstanceHolder.instance.showPanel(PanelType.SUMMARY_PANEL);
                            panel.showView(SHOW_FILE_UPLOAD);
                        }

                        @Override
                        public void onSuccess(@NonNull FileResponse fileResponse) {
                            super.onSuccess(fileResponse);
                            BasePanel panel = PanelManager.InstanceHolder.instance.summaryPanel;
                            if (panel.getPanelState() == 0) {
                                DrariTiaLog.error(TAG, "onSuccess: PANEL_DISMISS");
                                return;
                            }
                            PanelManager.InstanceHolder.instance.showPanel(PanelType.SUMMARY_PANEL);
                            panel.showView(SHOW_RESULT);
                            doSendChat(spans, quote, userInput, mSelectedConfigBean);
                        }
                    });
                } else {
                    DrariTiaLog.debug(TAG, "<onSendClick> no need to upload file");
                    doSendChat(spans, quote, userInput, mSelectedConfigBean);
                }
            }
        });
    }

    /**
     * Empty by default; the upload branch of the send button depends on an override that calls
     * back into the given FileUploadCallback.
     */
    public void beforeSendChat(String quote, String userInput, FileUploadCallback callback) {

    }

    /**
     * The request is cached before the null check, so the cached copy can hold null spans. Null
     * spans send nothing. Non-empty spans call sendConfigRecommend only when a config is given. No
     * spans call sendChat with getChatTypeConfigBean, which is null in this class.
     */
    private void doSendChat(final AICreationInputBox.CommandSpan[] spans, final String quote, final String userInput, ConfigBean userSelectConfigBean) {
        DrariTiaLog.debug(TAG, "<doSendChat>, configBean=" + userSelectConfigBean + ",quote=" + quote + ", userDesc=" + userInput);
        if (mIsFirstSend) {
            this.mSendCmdData = new SendCmdData(spans, quote, userInput, userSelectConfigBean);
        }
        if (spans == null) {
            DrariTiaLog.error(TAG, "<doSendChat> spans is null");
            return;
        }

        if (spans.length > 0) { // 有指令
            if (mSendCmdCallback != null && userSelectConfigBean != null) {
                mSendCmdCallback.sendConfigRecommend(userSelectConfigBean, quote, userInput);
            }
        } else {
            userSelectConfigBean = getChatTypeConfigBean();
            if (mSendCmdCallback != null) {
                mSendCmdCallback.sendChat(userSelectConfigBean, quote, userInput);
            }
        }
    }

    /**
     * True only when AppConfig disables both AI recommendations and the input box.
     */
    private boolean isAiRecommendAndInputBoxRemoved() {
        AppConfig config = AppConfig.InstanceHolder.instance;
        return !config.enableAiRecommend && !config.enableInputBox;
    }

    /**
     * 返回输出状态下，bottomsheet 除输出区域以外的高度
     */
    private int getOutputPanelExtraHeight() {
        if (isAiRecommendAndInputBoxRemoved()) {
            return 114;
        } else {
            return 206;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        DrariTiaLog.debug(TAG, TextBuilder.start("panel cancel : ").append(mPanelType).toString());
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }

        Activity activity = mActivityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (clickSameCmdTag != null) {
                com.bumptech.glide.Glide.with(mActivityRef.get()).clear(clickSameCmdTag);
            }
        }

        setPanelState(0);
        GPTKitManager.InstanceHolder.instance.cancelChat();
        GPTKitManager.InstanceHolder.instance.unregisterListener();
        FileUploadManager.getInstance().cancelUploadFile();
    }

    public void clearSelectCmd() {
        // Resets the fake tag's text and icon on the view returned for an empty name and a null
        // drawable.
        AICommandTagView commandTagView = mUserInputBox.getCommandTagView("", null);
        if (commandTagView != null) {
            commandTagView.fakeTagContent.setText("");
            commandTagView.fakeTagIcon.setImageDrawable(null);
        }
    }

    /**
     * close() and dismiss() both end in cancel(), so either path reaches the state 0 teardown.
     */
    public void close() {
        super.cancel();
        DrariTiaLog.debug(TAG, TextBuilder.start("panel close : ").append(mPanelType).toString());
        cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DrariTiaLog.debug(TAG, TextBuilder.start("panel dismiss : ").append(mPanelType).toString());
        cancel();
    }

    /**
     * Returns early when the height already equals the target or there are no layout params. With
     * a positive duration, each frame writes the height to the layout params and the behavior's
     * max height and forwards the event to PanelManager's state listener. Otherwise the height is
     * set at once without listener calls. The host must be a PanelManager because of the casts.
     */
    public void executePanelHeightAnimator(int panelTo, long duration, long delay) {
        DrariTiaLog.debug(TAG, "<executePanelHeightAnimator> panelTo = " + panelTo);
        if (getHeight() == panelTo) {
            DrariTiaLog.debug(TAG, "<executePanelHeightAnimator> no need to animate");
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (duration > 0) {
            // This animator is local and not stored in the animator field, so cancel() does not
            // stop it.
            ValueAnimator animator = ValueAnimator.ofInt(getHeight(), panelTo);
            animator.addUpdateListener(animation -> {
                int height = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                setLayoutParams(layoutParams);
                getBehavior().setMaxHeight(height);
                if (mOnPanelChangeListener != null) {
                    PanelStateListener stateListener = ((PanelManager) mOnPanelChangeListener).panelStateListener;
                    if (stateListener != null) {
                        stateListener.onPanelAnimationUpdate(animation);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnPanelChangeListener != null) {
                        PanelStateListener stateListener = ((PanelManager) mOnPanelChangeListener).panelStateListener;
                        if (stateListener != null) {
                            stateListener.onPanelAnimationEnd(animation);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnPanelChangeListener != null) {
                        int height = BasePanel.this.getHeight();
                        PanelStateListener stateListener = ((PanelManager) mOnPanelChangeListener).panelStateListener;
                        if (stateListener != null) {
                            // The start callback receives the height at start and the target, for
                            // example 900 and 1250.
                            stateListener.onPanelAnimationStart(animation, height, panelTo);
                        }
                    }
                }
            });
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.setInterpolator(PANEL_INTERPOLATOR);
            animator.start();
        } else {
            DrariTiaLog.debug(TAG, TextBuilder.start("<setPanelHeight on animator> : getHeight = ").append(getHeight()).append(", endHeight = ").append(panelTo).toString());
            layoutParams.height = panelTo;
            setLayoutParams(layoutParams);
            getBehavior().setMaxHeight(panelTo);
        }
    }

    /**
     * Returning null means doSendChat's no-span path sends with a null config unless a subclass
     * overrides this.
     */
    @Nullable
    public ConfigBean getChatTypeConfigBean() {
        return null;
    }

    public abstract K getSelectedConfigBean();

    public ResultOutputView getOutputView() {
        return mResultOutputView;
    }

    public ConfigButtonListener getPanelListener() {
        return mPanelListener;
    }

    public int getPanelState() {
        return mState;
    }

    public String getPanelTraceId() {
        return mTraceId;
    }

    public PanelType getPanelType() {
        return mPanelType;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(getContext());
    }

    /**
     * Delegates to the result view; recommendation type 7 uses it for its minimum length check.
     */
    public String getResultStr() {
        return mResultOutputView.getResultStr();
    }

    @Override
    public ImageView getTitleImageView() {
        // Looked up lazily and cached after the first call.
        if (mTitleImageView == null) {
            mTitleImageView = findViewById(R.id.ai_title_hover_ball);
        }
        return mTitleImageView;
    }

    @Override
    public TextView getTitleTextView() {
        // The 700 font weight is applied once, when the view is first looked up.
        if (mTitleTextView == null) {
            mTitleTextView =
                    findViewById(R.id.ai_title_text);
            FontUtils.applyFontWeight(getContext(), mTitleTextView, FontUtils.FontWeight.LEGACY_W700);
        }
        return mTitleTextView;
    }

    public View getTitleView() {
        return mTitleView;
    }

    public String getUserInput() {
        String input = mUserInputBox.getText().toString();
        if(!TextUtils.isEmpty(input) && input.startsWith("\u200B")) {
            input = input.substring(1);
        }
        return input;
    }

    public AICreationInputBox getUserInputBox() {
        return mUserInputBox;
    }

    public String getUserQuote() {
        DrariTiaLog.debug(TAG, TextBuilder.start("<getUserQuote> mWriteListener ").append(mWriteListener).toString());
        // Gives an empty string when no write listener is set; an empty quote together with read
        // state enables the upload path on send.
        return mWriteListener == null ? "" : mWriteListener.getInputText();
    }

    /**
     * Wires the views and listeners. mPanelTheme must already be set because the input box max
     * height and stop button colors come from it, and initScroller runs last because it needs the
     * recycler and nested layout found here.
     */
    public void initResources() {
        setDraggable(false);
        mNestedScrollLayout = findViewById(R.id.nested_scroll_layout);
        mRecyclerView = findViewById(R.id.ai_instruct_rc);
        mResultOutputView = findViewById(R.id.result_output_panel);
        mResult = findViewById(R.id.result_content);
        mOutputHint = findViewById(R.id.aigc_hint);
        mResultOutputView.setOnRecommendCmdClickListener(mOnRecommendCmdClickListener);

        mOutputScrollView = findViewById(R.id.nested_scroll_view);
        G2CornerUtil.setViewOutLineG2RoundRect(mOutputScrollView, CommonUtils.dpToPx(getContext(), 8));
        mOutputLayout = findViewById(R.id.ai_output_layout);
        mOutputLayout.setClipToOutline(true);

        mInputContainer = findViewById(R.id.input_container);
        mUserInputBox = findViewById(R.id.ai_input_et);
        mUserInputBox.setMaxHeight(mPanelTheme.inputBoxMaxHeight);
        mInputContainer.setForceDarkAllowed(false);

        mInputLayout = findViewById(R.id.command_content_ll);
        // With the input box disabled in AppConfig the input row stays hidden, and release() and
        // states 0 and 1 show it again only when it is enabled.
        if (!AppConfig.InstanceHolder.instance.enableInputBox) {
            mInputLayout.setVisibility(View.GONE);
        }
        CommonUtils.applyG2Corner(mActivityRef.get(), mInputContainer);
        mGeneratingLayout = findViewById(R.id.ai_generating_rl);
        mLoadingBall = findViewById(R.id.ai_hover_ball);
        mStopGeneratingBtn = findViewById(R.id.ai_stop_generating);
        mStopGeneratingBtn.setTextColor(getContext().getColor(mPanelTheme.stopGeneratingBtnTextColorId));
        mStopGeneratingBtn.setFillColor(getContext().getColor(mPanelTheme.stopGeneratingBtnBgColorId));
        VButton textViewButton = mStopGeneratingBtn;
        TextView button = textViewButton.getButtonTextView();
        FontUtils.applyFontWeight(getContext(), button, FontUtils.FontWeight.LEGACY_W500);
        initSendBtn();
        hideTitleDividerWhenScroll();
        mFileUploadView = findViewById(R.id.text_upload_panel);

        mFileUploadView.setCallback(new FileUploadView.FileUploadListener() {

        });

        // 注册输入框的输入监听
        mUserInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int position, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int position, int i1, int i2) {
                // An emptied box disables send, refreshes the hint for the current state and
                // restores the normal background; any text enables send and runs the length check.
                if (charSequence.length() == 0) {
                    // 如果输入框为空
                    setSendBtnEnable(false);
                    updateUserInputBoxHint(mState);
                    mInputContainer.setBackgroundResource(R.drawable.ai_panel_input_bg);
                } else {
                    setSendBtnEnable(true);
                    verifyUserInput(charSequence);
                }
            }

            // The first command span's config becomes the selection; no spans clears both the
            // selection and the fake tag view.
            private void updateSelectedConfig(Editable editable) {
                AICreationInputBox.CommandSpan[] spans = editable.getSpans(0, editable.length(), AICreationInputBox.CommandSpan.class);
                if (spans.length == 0) {
                    mSelectedConfigBean = null;
                    clearSelectCmd();
                } else {
                    mSelectedConfigBean = spans[0].config;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Posted so the update runs after the current edit's callbacks finish and reads
                // the final spans.
                post(() -> updateSelectedConfig(editable));
            }
        });
        mUserInputBox.setOnKeyListener((keyView, keyCode, keyEvent) -> {
            // 66 is the Android Enter key code; both down and up are consumed so no newline is
            // typed, and send is clicked only on ACTION_DOWN with non-empty text.
            if (keyEvent.getKeyCode() == 66) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && !TextUtils.isEmpty(mUserInputBox.getText())) {
                    mSendBtn.performClick();
                }
                return true;
            }
            return false;
        });

        View closeBtn = findViewById(R.id.ai_close_btn);
        if (closeBtn != null) {
            // The listener can intercept the close tap; otherwise the panel closes only while it
            // is visible.
            closeBtn.setOnClickListener(clickView -> {
                if (mPanelListener != null) {
                    FixBtnType type = FixBtnType.CLOSE;
                    boolean intercept = mPanelListener.onTypeClick(type, clickView);
                    if (intercept) {
                        DrariTiaLog.debug(TAG, "<onInterceptFixedBtnClick> CLOSE");
                        return;
                    }
                    mPanelListener.bindFixButton(type, clickView);
                }
                if (getVisibility() == View.VISIBLE) {
                    close();
                }
            });
        }

        // Unless intercepted, it marks the generation as stopped so the following finish state
        // keeps mIsFirstSend, cancels the chat and lets PanelManager finish generating.
        mStopGeneratingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPanelListener != null) {
                    FixBtnType type = FixBtnType.TERMINATE;
                    boolean intercept = mPanelListener.onTypeClick(type, view);
                    if (intercept) {
                        DrariTiaLog.debug(TAG, "<onInterceptFixedBtnClick> CLOSE");
                        return;
                    }
                    mPanelListener.bindFixButton(type, view);
                }
                mHasStopGenerating = true;
                GPTKitManager.InstanceHolder.instance.cancelChat();
                PanelManager.InstanceHolder.instance.finishGenerate();
            }
        });

        // Copies the result text view's paint at 14 dp; mDp8 is the 8 dp unit that loadResultData
        // uses for padding.
        mPaint = new TextPaint();
        mPaint.set(mResult.getPaint());
        mPaint.setTextSize(CommonUtils.dpToPx(getContext(), 14));
        mDp8 = CommonUtils.dpToPx(getContext(), 8);

        initScroller();
    }

    /**
     * A given theme is used as is. Otherwise a default theme is created, and if responsive state
     * is known, maxHeightInGenerating becomes 460 dp for device type 4 or 8 and 514 dp otherwise.
     * outputBoxHeight is always recomputed: at density 3, 1542 px minus 206 dp (618 px) gives 924
     * px.
     */
    public void initTheme(@NonNull Context context, PanelTheme panelTheme) {
        if (panelTheme != null) {
            mPanelTheme = panelTheme;
        } else {
            mPanelTheme = PanelTheme.createDefault(context);
            if (mResponsiveState != null) {
                if (mResponsiveState.deviceType == 4 || mResponsiveState.deviceType == 8) {
                    mPanelTheme.maxHeightInGenerating = CommonUtils.dpToPx(mActivityRef.get(), 460);
                } else {
                    mPanelTheme.maxHeightInGenerating = CommonUtils.dpToPx(mActivityRef.get(), 514);
                }
            }
        }
        mPanelTheme.outputBoxHeight = mPanelTheme.maxHeightInGenerating - CommonUtils.dpToPx(mActivityRef.get(), getOutputPanelExtraHeight());
        DrariTiaLog.debug(TAG, TextBuilder.start("initTheme : minHeightInGenerating  = ").append(mPanelTheme.minHeightInGenerating).append(", maxHeightInGenerating = ").append(mPanelTheme.maxHeightInGenerating).append(", maxHeightInOutputView = ").append(mPanelTheme.outputBoxHeight).toString());
    }

    public boolean isReadState() {
        WriteListener listener = mWriteListener;
        // False when no write listener is set.
        return listener == null ? false : listener.shouldIgnoreInput();
    }

    public void loadData(List<T> list) {

    }

    /**
     * With a null style the raw text is formatted directly; otherwise the text must be a String
     * because of the cast, and it is parsed and rendered before formatting.
     */
    public void loadResultData(OutputStyle outputStyle, CharSequence charSequence) {
        SpannableString spannableString;
        if (outputStyle == null) {
            spannableString = NoteTextFormatter.format(getContext(), charSequence.toString());
        } else {
            Editable resultEditable = outputStyle.render(outputStyle.parse((String) charSequence));
            spannableString = NoteTextFormatter.format(getContext(), resultEditable.toString());
        }
        mResultOutputView.loadData(spannableString);

        int[] location = new int[2];
        mGeneratingLayout.getLocationInWindow(location);
        int generatingLayoutMaxY = location[1];

        mResultOutputView.getLocationInWindow(location);
        View scrollView = mResultOutputView.getScrollView();
        scrollView.getLocationInWindow(location);
        int y1 = location[1];
        int y2 = y1 + scrollView.getHeight();
        // The state listener can veto the resize based on the scroll view's bottom y2 and the
        // generating row's top y; the host must be set and must be a PanelManager here.
        PanelStateListener stateListener = ((PanelManager) mOnPanelChangeListener).panelStateListener;
        boolean intercept = stateListener != null && stateListener.shouldInterceptResize(y2, generatingLayoutMaxY);

        // 动态调整输出框高度
        if (!intercept) {
            Layout layout = mResultOutputView.getResultView().getLayout();

            // Wanted height is the text layout height plus two 8 dp line gaps; at density 3 that
            // is 48 + 300 = 348 px.
            int y = 2 * mDp8; // 两个回车位
            if (layout != null) {
                y += layout.getHeight();
            }

            // The box only grows: nothing changes once the last height equals the cap or the text
            // fits the last height. Trace with cap 924 and last -1: y 348 sets the view to 348
            // with diff 349; a later y of 1000 clamps to 924 with diff 576.
            if (mLastOutPutViewHeight != mPanelTheme.outputBoxHeight && y > mLastOutPutViewHeight) {
                ViewGroup.LayoutParams outputViewLayoutParams = mOutputScrollView.getLayoutParams();
                // 动态调整输出框高度
                int outPutViewHeight = Math.min(y, mPanelTheme.outputBoxHeight);
                outputViewLayoutParams.height = outPutViewHeight;
                mOutputScrollView.setLayoutParams(outputViewLayoutParams);
                // 算出来两次outPutViewHeight的差值
                int diff = outPutViewHeight - mLastOutPutViewHeight;

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // The sheet grows by the same diff plus 1 px, capped at maxHeightInGenerating; the
                // zero-dp terms add nothing. For example, a sheet of 900 px with diff 349 and cap
                // 1542 ends at 1250.
                int endHeight = Math.min(mBottomSheet.getHeight() + diff + CommonUtils.dpToPx(getContext(), 0) + 1, mPanelTheme.maxHeightInGenerating + CommonUtils.dpToPx(getContext(), 0));

                DrariTiaLog.debug(TAG, "loadResultData: outPutViewHeight = " + outPutViewHeight + ","
                        + "diff = " + diff + ","
                        + "mLast = " + mLastOutPutViewHeight
                        + "," + "panel height = " + mBottomSheet.getHeight() + ","
                        + "endHeight = " + endHeight
                        + ",getHeight = " + getHeight());
                layoutParams.height = endHeight;
                setLayoutParams(layoutParams);
                getBehavior().setMaxHeight(endHeight);
                mLastOutPutViewHeight = outPutViewHeight;
            }

            // Once the scroll view is taller than the cap it is clamped, and the border drawable
            // moves from the scroll view to the outer layout; resetResultPanelParams moves it
            // back.
            if (mOutputScrollView.getHeight() > mPanelTheme.outputBoxHeight) {
                ViewGroup.LayoutParams outputViewLayoutParams = mOutputScrollView.getLayoutParams();
                outputViewLayoutParams.height = mPanelTheme.outputBoxHeight;
                mOutputScrollView.setLayoutParams(outputViewLayoutParams);
                mOutputScrollView.setBackground(null);
                mOutputLayout.setBackground(this.getResources().getDrawable(R.drawable.ai_panel_out_bg, null));
            }
        }
    }

    /**
     * Animates translationY from its current value to the target over the given duration with the
     * emphasized interpolator.
     */
    public void movePanel(int translationY, int duration) {
        DrariTiaLog.debug(TAG, "<movePanel> ");
        TimeInterpolator interpolator = ViewAnimHelper.standardInterpolator;
        Animator animator = ViewAnimHelper.createTranslationAnimator(this, getTranslationY(), translationY, duration, 0, ViewAnimHelper.emphasizedInterpolator, new EmptyAnimatorListener(), true);
        animator.start();
    }

    @Override
    public void onBindResponsive(com.torviria.widget.responsive.ResponsiveState responsiveState) {
        mResponsiveState = responsiveState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DrariTiaLog.debug(TAG, "<onConfigurationChanged>");
        CommonUtils.applyG2Corner(mActivityRef.get(), mInputContainer);

        // Heights are recomputed only when orientation and unfold state are unchanged and the
        // output box is at its cap. isOrientationChange records the orientation on every call, but
        // because of the && short-circuit, isUnfoldStateChange is evaluated only when the
        // orientation is unchanged.
        if (!isOrientationChange(newConfig) && !isUnfoldStateChange(getContext()) && mOutputScrollView.getLayoutParams().height >= mPanelTheme.maxHeightInGenerating - CommonUtils.dpToPx(getContext(), getOutputPanelExtraHeight())) {
            // In a free-form window the max generating height is 60% of the window bounds height,
            // so 2000 px gives 1200 px. The output box is recomputed, and the panel is resized at
            // once only in states 4 and 6.
            if (ScreenUtils.isVivoFreeForm(mActivityRef.get())) {
                DrariTiaLog.debug(TAG, TextBuilder.start("<onConfigurationChanged> isVivoFreeForm state = ").append(getPanelState()).toString());
                WindowMetrics windowMetrics = mActivityRef.get().getWindowManager().getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                mPanelTheme.maxHeightInGenerating = (int) (bounds.height() * 0.6f);
                mPanelTheme.outputBoxHeight = mPanelTheme.maxHeightInGenerating - CommonUtils.dpToPx(getContext(), getOutputPanelExtraHeight());
                if (getPanelState() == 4 || getPanelState() == 6) {
                    setPanelHeight(mPanelTheme.maxHeightInGenerating, 0, 0);
                    mOutputScrollView.getLayoutParams().height = mPanelTheme.outputBoxHeight;
                }
            } else {
                // 是否处于分屏状态
                boolean inSplitView = false;
                Context context = mActivityRef.get();
                try {
                    // Split view counts only when the configuration text contains "multi-window"
                    // and the system setting in_multi_window equals 1; any exception leaves it
                    // false, and in split view the heights are left unchanged.
                    if (context.getResources().getConfiguration().toString().contains("multi-window")
                            && Settings.System.getInt(context.getContentResolver(), "in_multi_window") == 1) {
                        inSplitView = true;
                    }
                } catch (Exception e) {
                    DrariTiaLog.errorWithThrowable("ScreenUtils", "isInSplitView exception", e);
                }
                if (!inSplitView) {
                    DrariTiaLog.debug(TAG, TextBuilder.start("<onConfigurationChanged> isFullMode state = ").append(getPanelState()).toString());
                    // Device type 8 gets 460 dp and every other type 514 dp, while initTheme also
                    // uses 460 dp for type 4.
                    if (mResponsiveState.deviceType == 8) {
                        mPanelTheme.maxHeightInGenerating = CommonUtils.dpToPx(getContext(), 460);
                    } else {
                        mPanelTheme.maxHeightInGenerating = CommonUtils.dpToPx(getContext(), 514);
                    }
                    mPanelTheme.outputBoxHeight = mPanelTheme.maxHeightInGenerating - CommonUtils.dpToPx(getContext(), getOutputPanelExtraHeight());
                    if (getPanelState() == 4 || getPanelState() == 6) {
                        setPanelHeight(mPanelTheme.maxHeightInGenerating, 0, 0);
                        mOutputScrollView.getLayoutParams().height = mPanelTheme.outputBoxHeight;
                    }
                }
            }

            // After any resize, the responsive state is refreshed and device type 8 picks its
            // padding: windowStatus 128 selects the small padding.
            mBaseStateManager.refreshState(newConfig);
            int screenWidth = mResponsiveState.windowStatus;
            if (mResponsiveState.deviceType == 8) {
                updatePanelPadding(screenWidth == 128 ? true : false);
            }
            return;
        }
        DrariTiaLog.debug(TAG, "<onConfigurationChanged> return");
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, com.torviria.widget.responsive.ResponsiveState responsiveState, boolean classChanged) {
        mResponsiveState = responsiveState;
    }

    /**
     * Returns the panel to a fresh state and detaches it from both the root view and the activity
     * content; mIsFirstSend is reset so the next send is cached again.
     */
    public void release() {
        mSelectedConfigBean = null;
        mUserInputBox.setText("");
        mResultOutputView.release();
        mWriteListener = null;
        mPanelListener = null;
        if (AppConfig.InstanceHolder.instance.enableInputBox) {
            mInputLayout.setVisibility(View.VISIBLE);
        }
        mGeneratingLayout.setVisibility(View.GONE);
        mLoadingBall.cancelAnimation();
        ViewAnimHelper.cancelAll();
        // Each pending hide animator is cancelled before the shared list is cleared.
        for (Animator hideAnimator : ViewAnimHelper.hideAnimators) {
            hideAnimator.cancel();
        }
        ViewAnimHelper.hideAnimators.clear();
        GPTKitManager.InstanceHolder.instance.cancelChat();
        GPTKitManager.InstanceHolder.instance.unregisterListener();

        // 从根布局中移除
        if (mRootViewRef != null && mRootViewRef.get() != null) {
            ViewGroup rootView = mRootViewRef.get();
            if (rootView.indexOfChild(this) != -1) {
                rootView.removeView(this);
            }
        }

        // 从content中移除
        Activity activity = mActivityRef.get();
        if (activity != null) {
            ViewGroup decorView = (FrameLayout) activity.findViewById(android.R.id.content);
            if (decorView.indexOfChild(this) != -1) {
                decorView.removeView(this);
            }
        }
        mIsFirstSend = true;
    }

    /**
     * Deletes each command span's covered text and then removes the span object.
     */
    public void removeSelectCommandSpan() {
        Editable editableText = mUserInputBox.getEditableText();
        AICreationInputBox.CommandSpan[] spans = editableText.getSpans(0, mUserInputBox.length(), AICreationInputBox.CommandSpan.class);
        AICreationInputBox.CommandSpan[] commandSpanArr = spans;
        int i = 0;
        int length = commandSpanArr.length;
        while (i < length) {
            AICreationInputBox.CommandSpan pendingSpan = commandSpanArr[i];
            int spanStart = editableText.getSpanStart(pendingSpan);
            int spanEnd = editableText.getSpanEnd(pendingSpan);
            editableText.delete(spanStart, spanEnd);
            editableText.removeSpan(pendingSpan);
            i++;
        }
    }

    public void requestInputFocus() {
        DrariTiaLog.debug(TAG, "<requestInputFocus> ");
        // Focus is skipped while the input row or the box is gone.
        boolean condition = mInputLayout.getVisibility() == View.GONE || mUserInputBox.getVisibility() == View.GONE;
        if (condition) {
            DrariTiaLog.debug(TAG, "<requestInputFocus> layout is gone ");
            return;
        }

        mUserInputBox.requestFocus();
    }

    /**
     * Also writes maxHeightInCmd into the panel's current layout params object when one exists.
     */
    public void resetOutputViewHeight() {

        // This resets the growth baseline used by loadResultData to its initial value. That value
        // is also compared against outputBoxHeight there.
        mLastOutPutViewHeight = -1;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = mPanelTheme.maxHeightInCmd;
        }
    }

    /**
     * Scenario 5 is set for the command panel and 1 for the summary panel, and other types leave
     * it unchanged; the current quote and input go with the config, and nothing is sent without a
     * callback.
     */
    public void sendCmdDirectly(PanelType type, ConfigBean configBean) {
        DrariTiaLog.debug(TAG, "<sendCmdDirectly> ");
        // 推荐词池方式确认来源
        if (type == PanelType.CMD_PANEL) {
            RecommendPoolManager.getInstance().setTargetScenario(5);
        } else if (type == PanelType.SUMMARY_PANEL) {
            RecommendPoolManager.getInstance().setTargetScenario(1);
        }
        String userQuote = getUserQuote();
        String userDesc = getUserInput();

        if (mSendCmdCallback != null) {
            mSendCmdCallback.sendConfigRecommend(configBean,
                    userQuote, userDesc);
        }
    }

    /**
     * Scenario 12 is set before the null check, but the extents are stored, for the type 2 retry,
     * only when a callback exists.
     */
    public void sendIntentionDirectly(PanelType type, BaseMessageExtents extents) {
        DrariTiaLog.debug(TAG, "<sendIntentionDirectly> ");
        RecommendPoolManager.getInstance().setTargetScenario(12);

        if(mSendCmdCallback != null) {
            mBaseIntentionRequest = extents;
            mSendCmdCallback.sendExtents(extents);
        }
    }

    public void setLoadingAnimation(boolean play) {
        if (play) {
            // Plays only when not already playing and the panel is in state 2; stops only if
            // playing.
            if (!mLoadingBall.isAnimating() && 2 == mState) {
                DrariTiaLog.debug(TAG, "<setLoadingAnimation> play");
                mLoadingBall.playAnimation();
            }
        } else if (mLoadingBall.isAnimating()) {
            DrariTiaLog.debug(TAG, "<setLoadingAnimation> cancel");
            mLoadingBall.cancelAnimation();
        }
    }

    public void setOnPanelStateChangeListener(PanelHost listener) {
        mOnPanelChangeListener = listener;
    }

    public void setOnWriteListener(WriteListener listener) {
        mWriteListener = listener;
    }

    @Override
    public void setPanelHeight(int panelHeight, long duration, long delay) {
        DrariTiaLog.debug(TAG, "---setPanelHeight--- panelHeight = " + panelHeight + ", duration = " + duration + ", delay = " + delay);
        executePanelHeightAnimator(panelHeight, duration, delay);
    }

    /**
     * For example, 3 is accepted, while 0 and 5 are ignored and the old column count stays.
     */
    public void setPanelItemColumn(int itemColumn) {
        if (itemColumn <= 0 || itemColumn > 4) {
            return;
        }
        mItemColumn = itemColumn;
    }

    public void setPanelListener(ConfigButtonListener listener) {
        mPanelListener = listener;
    }

    /**
     * The layout params are used when state 1 attaches the panel to this root view; they must be
     * non-null because they are logged here.
     */
    public void setPanelRootView(ViewGroup rootView, ViewGroup.LayoutParams layoutParams) {
        DrariTiaLog.debug(TAG, "---setPanelRootView---" + rootView + ",layoutParams = " + layoutParams.height + "," + layoutParams.width);
        mRootViewRef = new WeakReference<>(rootView);
        mLayoutParams = layoutParams;
    }

    /**
     * Ignores a repeated state, then sends the will-change callback, updates the result view and
     * hint, applies the per-state switch, stores the state, and reports the height for states 1
     * and above. After that it sends the changed callback, and state 0 also clears the manager's
     * pending result refresh.
     */
    public void setPanelState(int state) {
        if (mState == state) {
            return;
        }
        DrariTiaLog.debug(TAG, TextBuilder.start("setPanelState: ").append(mPanelType).append(", state: ").append(state).toString());

        if (mOnPanelChangeListener != null) {
            PanelManager manager = (PanelManager) mOnPanelChangeListener;
            PanelStateListener stateListener = manager.panelStateListener;
            if (stateListener != null) {
                stateListener.onPanelStateWillChange(manager.currentPanel, manager.getManagerState(), state);
            }
        }
        mResultOutputView.onPanelStateChanged(mPanelType, state, mTraceId);
        updateUserInputBoxHint(state);

        switch (state) {
            // State 0 resets the command max height to 340 dp, resets the views after 300 ms, ends
            // loading and clears the exposure counter.
            case 0:
                mPanelTheme.maxHeightInCmd = CommonUtils.dpToPx(getContext(), 340);
                postDelayed(() -> {
                    getTitleImageView().setVisibility(View.VISIBLE);
                    resetResultPanelParams();
                    ViewAnimHelper.cancelAll();
                    RecommendPoolManager.getInstance().resetCounters();
                    mResultOutputView.setVisibility(View.GONE);
                    mGeneratingLayout.setVisibility(View.GONE);
                    mFileUploadView.hide();
                    mNestedScrollLayout.setVisibility(View.VISIBLE);
                    if (AppConfig.InstanceHolder.instance.enableInputBox) {
                        mInputLayout.setVisibility(View.VISIBLE);
                    }
                    getTitleTextView().setText(mTitleContent);
                }, 300);
                onPanelEnd();
                // 每次panel会被关闭的时候这个变量都会被重置
                panelExposedTime = 0;
                break;
            // State 1 attaches the panel to the root view if it is not already a child, removing
            // it from any old parent first; without a root view it goes to the activity content
            // with bottom gravity.
            case 1:
                // 添加到根布局
                // 添加到窗口
                if (mRootViewRef != null && mRootViewRef.get() != null) {
                    ViewGroup rootView = mRootViewRef.get();
                    if (rootView.indexOfChild(this) == -1) {
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(this);
                        }
                        if (mLayoutParams != null) {
                            DrariTiaLog.debug(TAG, "---setPaneState---" + rootView + ",layoutParams = " + mLayoutParams.height + "," + mLayoutParams.width);
                            rootView.addView(this, mLayoutParams);
                        } else {
                            rootView.addView(this);
                        }
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = mPanelTheme.firstShowWantHeight;
                        DrariTiaLog.debug(TAG, "---setPaneState---" + rootView + ",layoutParams = " + layoutParams.height + "," + layoutParams.width + ",firstShowWantHeight" + mPanelTheme.firstShowWantHeight);
                    }
                } else {
                    Activity activity = mActivityRef.get();
                    if (activity != null) {
                        // 当mRootViewRef为null时添加至content上
                        ViewGroup rootView = (FrameLayout) activity.findViewById(android.R.id.content);
                        if (rootView.indexOfChild(this) == -1) {
                            if (getParent() != null) {
                                ((ViewGroup) getParent()).removeView(this);
                            }
                            rootView.addView(this);
                            ViewGroup.LayoutParams layoutParams = getLayoutParams();
                            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
                            setLayoutParams(layoutParams);
                        }
                    }
                }

                // 第一次显示的时候设置高度为首次弹出高度，之后高度均以面板高度为准
                if (panelExposedTime == 0) {
                    panelExposedTime++;
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = mPanelTheme.firstShowWantHeight;
                        setLayoutParams(layoutParams);
                    }
                }
                requestInputFocus();
                ViewAnimHelper.cancelAll();
                mFileUploadView.hide();
                ViewAnimHelper.fadeOut(mResultOutputView, true);
                ViewAnimHelper.slideOutBottom(mGeneratingLayout);
                ViewAnimHelper.slideInIfNeeded(mInputLayout);
                ViewAnimHelper.fadeIn(mNestedScrollLayout);
                getTitleTextView().setText(mTitleContent);
                getTitleImageView().setVisibility(View.VISIBLE);
                mInputLayout.setElevation(CommonUtils.dpToPx(getContext(), 6));
                setDefaultHeight();
                mInputLayout.setElevation(CommonUtils.dpToPx(getContext(), 6));
                break;
            // State 2 resets the output area, starts loading, clears the selection, hides the
            // title icon, places the output above the generating row, enables auto-scroll and
            // clears the input after 300 ms.
            case 2:
                resetResultPanelParams();
                // 播放动画
                mLoadingBall.playAnimation();
                mSelectedConfigBean = null;
                getTitleImageView().setVisibility(View.GONE);
                updateOutputViewParams(state);
                mResultOutputView.setAutoScrollEnabled(true);

                ViewAnimHelper.cancelAll();
                ViewAnimHelper.fadeOut(mNestedScrollLayout, true);
                ViewAnimHelper.fadeIn(mResultOutputView);
                ViewAnimHelper.slideOutIfNeeded(mInputLayout);
                ViewAnimHelper.slideIn(mGeneratingLayout, CommonUtils.dpToPx(mGeneratingLayout.getContext(), 60), 0, true);
                postDelayed(() -> mUserInputBox.setText(""), 300);
                setDefaultHeight();
                mHasStopGenerating = false;
                break;
            case 4:
            case 7:
                // 停止动画
                updateOutputViewParams(state);
                onPanelEnd();
                mInputLayout.setElevation(0);
                // The finished panel height becomes the command max height, so a later
                // setDefaultHeight keeps it. The check below reads the previous state: coming from
                // 2 fades the views, and any other state switches them directly.
                mPanelTheme.maxHeightInCmd = getHeight();

                ViewAnimHelper.cancelAll();
                if (mState != 2) {
                    mFileUploadView.hide();
                    mNestedScrollLayout.setVisibility(View.GONE);
                    ViewAnimHelper.slideOutBottom(mGeneratingLayout);
                    ViewAnimHelper.slideInIfNeeded(mInputLayout);
                    mResultOutputView.setVisibility(View.VISIBLE);
                } else {
                    mFileUploadView.hide();
                    ViewAnimHelper.fadeOut(mNestedScrollLayout, true);
                    ViewAnimHelper.slideOutBottom(mGeneratingLayout);
                    ViewAnimHelper.fadeIn(mResultOutputView);
                    ViewAnimHelper.slideInIfNeeded(mInputLayout);
                }
                // Only a generation that was not stopped ends the first-send phase.
                if (!mHasStopGenerating) {
                    mIsFirstSend = false;
                }
                mInputLayout.setElevation(0);
                break;
            default:
                break;
        }

        // Stored after the switch so the branches above can compare against the previous state.
        mState = state;

        if (mState >= 1) {
            if (mOnPanelChangeListener != null) {
                int height = getHeight() - CommonUtils.dpToPx(getContext(), 0);
                PanelStateListener stateListener = ((PanelManager) mOnPanelChangeListener).panelStateListener;
                if (stateListener != null) {
                    stateListener.onPanelHeightChanged(height, this);
                }
            }
        }

        if (mOnPanelChangeListener != null) {
            PanelManager manager = (PanelManager) mOnPanelChangeListener;
            PanelStateListener stateListener = manager.panelStateListener;
            if (stateListener != null) {
                stateListener.onPanelStateChanged(manager.currentPanel, manager.getManagerState(), state);
            }
            // For state 0 the manager drops its pending resultRefresher callbacks and result, sets
            // resultIndex back to 1 and marks no current panel.
            if (state == 0) {
                manager.mainHandler.removeCallbacks(manager.resultRefresher);
                manager.result = null;
                manager.resultIndex = 1;
                DrariTiaLog.debug("PanelManager", "<onPanelChange> PANEL_DISMISS setPanel NONE");
                manager.currentPanel = PanelType.NONE_PANEL;
            }
        }
    }

    public void setPanelTitle(String text) {
        DrariTiaLog.debug(TAG, "setPanelTitle : " + text);
        // The text is also cached so that states 0 and 1 can restore it after a send has replaced
        // the title.
        getTitleTextView().setText(text);
        mTitleContent = text;
    }

    public void setPanelTraceId(String traceId) {
        mTraceId = traceId;
    }

    public void setRootViewGroup(ViewGroup group) {
        DrariTiaLog.debug(TAG, "<setRootViewGroup> ");
        mRootViewRef = new WeakReference<>(group);
    }

    public void setScrollBarShow(boolean visibility) {
        // The fast scroller is updated only while the nested scroll layout is visible.
        if (mFastScroller != null && mNestedScrollLayout.getVisibility() == View.VISIBLE) {
            mFastScroller.i0(visibility);
        }
        if (mResultOutputView != null) {
            mResultOutputView.getVisibility();
        }
    }

    /**
     * Loads the config icon with Glide into a target. If the first span already holds the same
     * config id nothing changes; otherwise a new span is animated in over 300 ms. The placeholder
     * and error drawables are the same, and the decoded resource is cached on disk.
     */
    public void setSelectCommandSpan(ConfigBean configBean) {
        Activity activity = mActivityRef.get();

        if (activity == null) {
            DrariTiaLog.error(TAG, "setSelectCommandSpan: failed as activity is null");
            return;
        }

        clickSameCmdTag = new TagAnimationContext<Drawable>(BasePanel.this, configBean) {
            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
                DrariTiaLog.debug(BasePanel.TAG, "<onLoadCleared>");
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                DrariTiaLog.debug(TAG, "<onResourceReady> resource:" + resource);
                AICreationInputBox.CommandSpan[] spans = mUserInputBox.getEditableText().getSpans(0, mUserInputBox.length(), AICreationInputBox.CommandSpan.class);
                if (spans.length > 0 && spans[0].config.getId() == configBean.getId()) {
                    DrariTiaLog.debug(TAG, "click same cmdTag");
                } else {
                    final AICreationInputBox.CommandSpan span = new AICreationInputBox.CommandSpan(configBean, mUserInputBox.getCommandTagView(configBean.getName(), resource));
                    animator = ValueAnimator.ofFloat(0f, 1f);
                    animator.setInterpolator(TAG_INTERPOLATOR);
                    animator.addUpdateListener(new TagAnimatorUpdateListener(this, span));
                    animator.addListener(new TagAnimatorListener(this, span, spans));
                    animator.setDuration(300);
                    animator.start();
                }
            }
        };

        com.bumptech.glide.Glide.with(activity).asDrawable()
                .load(configBean.getIcon()) // 加载 url
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .error(R.drawable.sl_editor_ai_creation)
                .placeholder(R.drawable.sl_editor_ai_creation)
                .into(clickSameCmdTag);
    }

    public void setSendBtnEnable(boolean enable) {
        // Guards against calls made before initSendBtn has found the button.
        if (mSendBtn == null) return;

        if (enable) {
            mSendBtn.setAlpha(1f);
        } else {
            mSendBtn.setAlpha(0.3f);
        }
        mSendBtn.setEnabled(enable);
    }

    public void setSendCmdCallback(ChatCallback callback) {
        mSendCmdCallback = callback;
    }

    public void setShowFooterView(boolean showFooter) {

    }

    public void setStopBtnEnable(boolean enable) {
        if (mStopGeneratingBtn != null) {
            mStopGeneratingBtn.setEnabled(enable);
            mStopGeneratingBtn.setClickable(enable);
        }
    }

    @Override
    public void setTheme(PanelTheme theme) {
        mPanelTheme = theme;
    }

    public abstract void setUserInput(@Nullable BaseConfigBtnBean configBtnBean, @Nullable String userInput);

    /**
     * In file upload mode the recycler container's visibility is left as it is.
     */
    public void setViewVisible(int dataRvVisible, int resultOutputVisible) {
        DrariTiaLog.debug(BasePanel.TAG, TextBuilder.start("mShowState:").append(mShowState).toString());
        if (mShowState != SHOW_FILE_UPLOAD) {
            mNestedScrollLayout.setVisibility(dataRvVisible);
        }
        mResultOutputView.setVisibility(resultOutputVisible);
    }

    @Override
    public void show() {
        super.show();
        DrariTiaLog.debug(TAG, TextBuilder.start("panel show : ").append(mPanelType).toString());

        // State 1 attaches and lays out the panel; the accessibility hover-enter event is sent to
        // the title 200 ms later.
        setPanelState(1);

        // 报读一次title内容
        TextView titleView = getTitleTextView();
        if (titleView != null) {
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DrariTiaLog.debug(TAG, "run: sendAccessibilityEvent TYPE_VIEW_HOVER_ENTER");
                    titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }, 200L);
        }
    }

    public void showView(int showState) {
        DrariTiaLog.debug(TAG, "showView: showState = " + showState + " old = " + mShowState);
        // A repeated mode is ignored.
        if (mShowState == showState) {
            return;
        }
        if (showState == SHOW_CMD) {
            mResultOutputView.setVisibility(View.GONE);
            mGeneratingLayout.setVisibility(View.GONE);
            mFileUploadView.hide();
            mNestedScrollLayout.setVisibility(View.VISIBLE);
        } else if (showState == SHOW_FILE_UPLOAD) {
            // Upload mode cancels running view animations, fades in the upload view with its
            // network layout hidden and progress at 0, fades out the recycler and result, and
            // slides the input row out.
            ViewAnimHelper.cancelAll();
            FileUploadView fileUploadView = mFileUploadView;
            DrariTiaLog.debug("FileUploadPanel", "show: ");
            ViewAnimHelper.fadeIn(fileUploadView);
            fileUploadView.networkLayout.setVisibility(View.GONE);
            fileUploadView.uploadLayout.setVisibility(View.VISIBLE);
            fileUploadView.updateProgress(0);
            if (fileUploadView.callback != null) {
                ViewAnimHelper.slideOutIfNeeded(mInputLayout);
            }
            ViewAnimHelper.fadeOut(mNestedScrollLayout, true);
            ViewAnimHelper.fadeOut(mResultOutputView, true);
            ViewAnimHelper.slideOutIfNeeded(mInputLayout);
        } else if (showState == SHOW_RESULT) {
            mNestedScrollLayout.setVisibility(View.GONE);
            mFileUploadView.hide();
        }
        mShowState = showState;
    }

    public abstract void updateUserInputBoxHint(int state);

    /**
     * Example: with a command span and 3600 characters, text from index 3501 is deleted, leaving
     * the span character plus 3500; without a span, 3500 are kept. The warning background and
     * toast follow, and the panel listener is notified.
     */
    public void verifyUserInput(CharSequence charSequence) {
        int offset = 0;
        Spanned spanned = mUserInputBox.getEditableText();
        AICreationInputBox.CommandSpan[] commandSpans = spanned.getSpans(0, mUserInputBox.length(), AICreationInputBox.CommandSpan.class);
        if (commandSpans.length > 0) {
            offset = 1;
        }
        if (charSequence.length() > QUOTE_LENGTH_LIMIT) {
            mUserInputBox.getEditableText().delete(QUOTE_LENGTH_LIMIT + offset, mUserInputBox.length()); // 防止溢出
            mInputContainer.setBackgroundResource(R.drawable.ai_panel_input_warning_bg);
            CommonUtils.showToast(mActivityRef.get(), R.string.ai_promot_length_limit);
            if (mPanelListener != null) {
                mPanelListener.onTextChanged(charSequence);
            }
        } else {
            mInputContainer.setBackgroundResource(R.drawable.ai_panel_input_bg);
        }
    }

    private void initWidth() {
        // On foldable devices the sheet's width is not limited.
        if (DeviceUtils2.isFoldable()) {
            getBehavior().setWindowLayoutCustomized(false);
            getBehavior().setMaxWidth(Integer.MAX_VALUE);
        }
    }

    /**
     * Shared by state 0 and states 4 and 7: stops loading, clears the input after 300 ms and drops
     * the selection.
     */
    private void onPanelEnd() {
        mLoadingBall.cancelAnimation();
        postDelayed(() -> mUserInputBox.setText(""), 300);
        mSelectedConfigBean = null;
    }

    private void panelHeightSwitchAnimator(int startHeight, int endHeight, long duration) {
        getBehavior().setMaxHeight(endHeight);
    }

    /**
     * 重置输出框及面板内的一些view属性值
     */
    private void resetResultPanelParams() {
        resetOutputViewHeight();
        mNegPanelHeightDiff = 0;
        mOutputLayout.setBackground(null);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ai_panel_out_bg, null);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(CommonUtils.dpToPx(getContext(), 1), getContext().getColor(mPanelTheme.outputTextViewBorderColorId));
        }
        mOutputScrollView.setBackground(drawable);
    }

    /**
     * Limits the sheet to maxHeightInCmd and lets the output scroll view wrap its content again.
     */
    private void setDefaultHeight() {
        getBehavior().setMaxHeight(mPanelTheme.maxHeightInCmd - CommonUtils.dpToPx(getContext(), 0));
        if (mOutputScrollView != null) {
            ViewGroup.LayoutParams params = mOutputScrollView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mOutputScrollView.setLayoutParams(params);
        }
    }

    /**
     * 更新ResultOutputView布局
     */
    private void updateOutputViewParams(int state) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mResultOutputView.getLayoutParams();
        // State 2 anchors the result view above the generating row and state 4 above the input
        // row; adding the same rule again replaces the anchor, and other states keep the last one.
        if (state == 2) {
            params.addRule(RelativeLayout.ABOVE, R.id.ai_generating_rl);
        } else if (state == 4) {
            params.addRule(RelativeLayout.ABOVE, R.id.command_content_ll);
        }
        mResultOutputView.setLayoutParams(params);
    }

    private void updatePanelPadding(boolean isSmallWidth) {
        int padding = CommonUtils.dpToPx(mActivityRef.get(), 6);
        int paddingContent = CommonUtils.dpToPx(mActivityRef.get(), 10);
        int largePadding = CommonUtils.dpToPx(mActivityRef.get(), 20);
        int largePaddingContent = CommonUtils.dpToPx(mActivityRef.get(), 24);

        // Small width uses 6 dp recycler sides and 10 dp input padding on all sides; otherwise 20
        // dp recycler sides and 24 dp input sides with 10 dp top and bottom.
        if (isSmallWidth) {
            mRecyclerView.setPadding(padding, 0, padding, 0);
            mInputLayout.setPadding(paddingContent, paddingContent, paddingContent, paddingContent);
        } else {
            mRecyclerView.setPadding(largePadding, 0, largePadding, 0);
            mInputLayout.setPadding(largePaddingContent, paddingContent, largePaddingContent, paddingContent);
        }
    }

    /**
     * 检查方向是否发生变换
     */
    private boolean isOrientationChange(Configuration newConfig) {
        // Compares with the stored orientation, then stores the new one.
        boolean isOrientationChange = mOrientation != newConfig.orientation;
        mOrientation = newConfig.orientation;
        return isOrientationChange;
    }

    private boolean isUnfoldStateChange(Context context) {
        // On foldable devices the state is true when the screenLayout long bits are not LONG_YES
        // and false for a null context; the first check always reports a change. Other devices
        // always return false.
        if (DeviceUtils2.isFoldable()) {
            boolean isNewUnfoldState = true;
            if (context == null) {
                isNewUnfoldState = false;
            } else if (context.getResources() != null) {
                int screenLayout = context.getResources().getConfiguration().screenLayout;
                isNewUnfoldState = (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                        != Configuration.SCREENLAYOUT_LONG_YES;
            }
            boolean change = mIsLastUnfoldState == null || isNewUnfoldState != mIsLastUnfoldState;
            mIsLastUnfoldState = isNewUnfoldState;
            return change;
        }
        return false;
    }

    /**
     * Holds the first send's spans, quote, input and config so that recommendation type 2 can
     * replay them through doSendChat.
     */
    public static class SendCmdData {
        public AICreationInputBox.CommandSpan[] spans;
        public String quote;
        public String userDesc;
        public ConfigBean configBean;

        public SendCmdData(AICreationInputBox.CommandSpan[] spans, String quote, String userDesc, ConfigBean configBean) {
            this.spans = spans;
            this.quote = quote;
            this.userDesc = userDesc;
            this.configBean = configBean;
        }
    }

}
