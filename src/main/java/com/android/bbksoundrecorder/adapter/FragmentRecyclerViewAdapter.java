/*
 * Binds the recording list rows of a BaseQuickAdapter to AudioBean items and runs inline playback
 * inside the one expanded row. A tap on a row's play area goes through doClickPlayBtn, which takes
 * the expanded holder from view tags, animates the previous row shut and the new one open, and
 * hands play or pause to the RecordController. setState then feeds the playback state back,
 * switching the play icon and a Handler loop that polls the playback service binder for the seek
 * bar position. Smart-naming rows get a progress bar, a tip text with a lumin loading effect and a
 * finish animation, keyed by the NordaNorManager current and waiting file ids. List data arrives
 * through setDataAndRefresh and notifyListUpdate, which throttle refreshes, park data during
 * multi-delete and post most changes to the Handler, with state shared across all these paths in
 * fields such as expandViewHolder, lastViewHolder, playState and currentPosition.
 */
package com.android.bbksoundrecorder.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.AudioOriginUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.ItemLayoutRestorer;
import com.android.bbksoundrecorder.view.widget.HomeViewHolder;
import com.android.bbksoundrecorder.view.widget.ItemActionCallback;
import com.android.bbksoundrecorder.view.widget.ListItemOperateView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.teltano.VLuminTextView;
import com.torviria.widget.sideslip.SlipCheckableListItem;
import com.vivo.aiaudiokit.fragment.play.PlaySettingPanel;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.MediaBaseBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import util.ThemeUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import logging.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.melbelia.MelbeLiaManager;

import callbacks2.RecordController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.ui.AccessibilityUtils;
import app.ui.DrawableUtils;
import app.ui.ServiceHelper;
import app.ui.TextViewUtils;
import app.ui.ThemeColorUtils;

import app.nordanor.NordaNorManager;

import editcontrol.EditControlCallback;
import editcontrol.ViewHolderRecorder;

import callback.TextLoadingInterceptor;

import params.TextLoadingParams;

import app.audio2.AudioItemBinder;
import app.audio2.ItemActionListener;

import binder.PlaybackServiceBinder;

import recognize.binder.RecognizeServiceBinder;

import app.eventtrace.VcodeTrackerUtil;

import app.toast.ToastUtils;

/**
 * Uses one default view type, -102, whose holders are HomeViewHolder; convert binds a row only
 * when its holder is a HomeViewHolder.
 */
public class FragmentRecyclerViewAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {
    private static final String TAG = "SR/FragmentRecyclerViewAdapter";
    /**
     * Holder of the row whose playback area is open. Binding the expanded row and doClickPlayBtn
     * set it; a -1 click id, split mode or making another file current clear it. Progress, seek
     * and play-button updates all go to this holder, and updateProgress draws nothing while it is
     * null.
     */
    public BaseViewHolder expandViewHolder;
    /**
     * Row that was expanded before; animateItemView collapses it, and the end of the translate
     * animation stores the newly opened row here.
     */
    private BaseViewHolder lastViewHolder;
    /**
     * Last whole second spoken for the seek bar, so the position is announced only when the second
     * changes.
     */
    private int lastAnnouncedSecond;
    protected ItemActionCallback itemActionCallback;
    public RecordController recordController;
    public AudioBean selectedAudio;
    private ValueAnimator fadeAnimator;
    private ValueAnimator translateAnimator;
    /**
     * List parked by setDataAndRefresh while the view model is in delete state;
     * onListDeleteStateChanged applies it once deletion ends, and a refresh outside delete state
     * sets it back to null.
     */
    private List preList;
    private EditControlCallback editControlCallback;
    private ObjectAnimator titleAnimator;
    /**
     * Single playback control view that attachPlaybackView places into whichever row expands,
     * after passing it through operateView.getRecycledView.
     */
    private View playbackView;
    /**
     * Display size tap and font scale level cached by notifyListUpdate; bindHomeHolder reads them
     * to shrink the time texts, so they change only with the next list update.
     */
    private int displaySize;
    private int fontScaleLevel;
    public PlaySettingPanel settingPanel;
    public ItemActionListener itemActionListener;
    private ValueAnimator playIconAnimator;
    /**
     * Position of the expanded row recorded at bind time and passed to startPlayOrPause; it stays
     * -1 until a row is bound as expanded.
     */
    private int clickPosition = -1;
    /**
     * Last playback state from the service or setState. State 3 is the one that shows the pause
     * icon and keeps the progress poll running, 1 and 2 make isNeedReturnForBigFile report busy,
     * and setState turns 7 back into 0.
     */
    private int playState = 0;
    /**
     * Uptime of the last real check in isNeedReturnForBigFile.
     */
    private long mLastBigFileCheckTime = 0L;
    /**
     * Playback position in milliseconds last shown or sought. updateProgress stores it unclamped,
     * the seek listener writes it, and binding the expanded row puts the seek bar back to it.
     */
    private long currentPosition = 0L;
    private boolean mEditMode = false;
    /**
     * True while the row translate animation runs; the same value is passed to
     * recordController.setPaused at start and end.
     */
    private boolean animating = false;
    public boolean listClearFlag = false;
    /**
     * True while the user drags the seek bar, so displayProgress does not move the thumb under the
     * finger with the polled position.
     */
    private boolean seeking = false;
    public boolean headsetConnected = false;
    // Set by the call recordings tab; the play-speed report tells call recordings apart by it.
    public boolean callListMode = false;
    /**
     * Handler on the looper of the thread that builds the adapter; the progress loop, list updates
     * and delayed scrolls are all posted here, and removeAllCallbacks empties it.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Path the recognize service is converting when the adapter is built; a row with this path
     * shows the convert icon even without stored labels.
     */
    public String recognizeResultText = "";
    // Path of the file the list plays; the list clears it when that file is deleted.
    public String playingPath = "";
    /**
     * Index found by getScrollSpecifiedPosition for the row named by ThemeUtils.recordFileName;
     * resetScrollTarget acts only on that row and sets this back to -1.
     */
    private int scrollSpecifiedPosition = -1;
    /**
     * File id last applied by onExpandIdChanged, the click path or the scroll path; a new id from
     * the sort-order live data refreshes the list only when it differs from this one.
     */
    private int currentExpandFileId = -1;
    private int[] mLocation = new int[2];
    /**
     * File id passed to removeNordaNorQueue. Together with mNordaNorAnimationFileId it marks the
     * row whose naming has finished, so notifyListUpdate can update that single row in place and
     * updateSmartNameLayoutUi can run the finish animation.
     */
    private int mFileIdToRemoveFromQueue = -1;
    /**
     * File id whose smart-naming layout is animated, or -1. It is read in animator callbacks and
     * set from several paths; updateSmartNameAnim ignores frames for any other id.
     */
    private volatile int mNordaNorAnimationFileId = -1;
    /**
     * Step of the smart-name finish flow: initSmartLayoutUi sets 1 for the file being named,
     * doSmartNameFinishAnim needs 1 and sets 2 while its animator runs, and the animation end, or
     * a row already back to normal, sets 0.
     */
    private int mSmartNameAnimStep = 0;
    /**
     * Both helpers receive this adapter: operateView builds the playback controls, speaker switch
     * and play rate, while audioItemBinder binds dates, seek bar marks, padding and play icons.
     */
    private ListItemOperateView operateView = new ListItemOperateView(this);
    private AudioItemBinder audioItemBinder = new AudioItemBinder(this);
    /**
     * Uptime of the last list refresh let through by isNeedRefreshList or started by
     * notifyListUpdate.
     */
    private long mLastRefreshTime = 0L;
    /**
     * One builder reused for every accessibility string; each use starts with setLength(0), so its
     * content is only valid inside the method that filled it.
     */
    private StringBuilder accessibilityText = new StringBuilder();
    /**
     * Ids whose title runs the lumin loading effect; setTextWithLuminEffect adds them, and
     * setLuminTextReplaceEffect replaces the loading text through the interceptor only for ids in
     * this set, removing them when the replace completes.
     */
    private final Set<Integer> mLuminFileIds = new HashSet<>();

    /**
     * Set on each row's right layout; the clicked view carries the row's AudioBean and holder as
     * tags, which doClickPlayBtn reads back.
     */
    private final View.OnClickListener operateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fold left click handled by MelbeLiaManager consumes the tap before any playback
            // logic runs.
            if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
                Logger.d(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
                return;
            }
            // Play taps are ignored in edit mode and while a convert is loading.
            if (mEditMode || viewModel.isLoadingConvert()) {
                return;
            }
            doClickPlayBtn(v);
            // In search state the tap is also reported, with 2 when playState is 3 and 1
            // otherwise.
            if (viewModel.isSearchState()) {
                if (playState == 3) {
                    VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "2");
                } else {
                    VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "1");
                }
            }
        }
    };

    /**
     * Body of the progress poll. Outside split mode, or in search state, it calls displayProgress,
     * which reschedules itself; in split mode it only re-arms itself each second without touching
     * any view.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // 分屏模式下非回收站页面不刷新进度，每秒重新检查一次
            if (!(FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType() && !viewModel.isSearchState())) {
                displayProgress();
            } else {
                // Removing before posting leaves a single pending copy, so repeated posts from
                // setPlayBtnState and setState never stack into several loops.
                mHandler.removeCallbacks(progressRunnable);
                mHandler.postDelayed(progressRunnable, 1000);
            }
        }
    };

    /**
     * Attached to every row's seek bar at bind time; all three callbacks act on expandViewHolder
     * and selectedAudio, so they need a row to be expanded.
     */
    private IndicatorSeekBar.SeekChangeListener seekChangeListener = new IndicatorSeekBar.SeekChangeListener() {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            Logger.d(TAG, "<onStartTrackingTouch> ");
            // With seeking set, displayProgress stops moving the thumb while the finger is down.
            seeking = true;
            setSeekBarAccessibility(expandViewHolder.getView(R.id.playback_seekbar));
        }

        @Override
        public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            boolean userTouch = fromUserTouch;
            // Only user drags update the time text here; programmatic progress already comes from
            // updateProgress.
            if (userTouch) {
                updateProgress(progress);
            }
            if (AccessibilityUtils.isAccessibilityActive(context)) {
                IndicatorSeekBar seekProgressBar = expandViewHolder.getView(R.id.playback_seekbar);
                // When the seek bar reports getChargeProgress, the flag is cleared first so this
                // change is applied as a seek once, then the position goes to recordController.
                if (seekProgressBar != null && seekProgressBar.getChargeProgress()) {
                    seekProgressBar.setChargeProgress(false);
                    currentPosition = (long) (selectedAudio.getDuration() * (progress / seekBar.getMax()));
                    updateProgress(progress);
                    if (recordController != null) {
                        recordController.seekTo(currentPosition, selectedAudio.getPath());
                    }
                }
                updateSeekBarDescription(seekProgressBar);
                // Whole seconds of currentPosition: 12,345 ms gives 12, and a later change to
                // 12,900 ms still gives 12, so nothing new is spoken until 13,000 ms.
                int currentSeconds = (int) currentPosition / 1000;
                if (userTouch && seekProgressBar != null && lastAnnouncedSecond != currentSeconds) {
                    accessibilityText.setLength(0);
                    lastAnnouncedSecond = currentSeconds;
                    accessibilityText.append(context.getResources().getString(R.string.talkback_seek_bar_position));
                    accessibilityText.append(DateTimeUtils.formatTalkbackTime(context, lastAnnouncedSecond));
                    accessibilityText.append(String.format(Locale.getDefault(), context.getResources()
                            .getString(R.string.talkback_indicator_seekbar), DateTimeUtils.formatTalkbackTime(context,
                            (int) selectedAudio.getDuration() / 1000)));
                    ((AccessibilityManager) seekProgressBar.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).interrupt();
                    seekProgressBar.announceForAccessibility(accessibilityText.toString());
                }
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            Logger.d(TAG, "<onStopTrackingTouch> ");
            seeking = false;
            // Converts the thumb to milliseconds and adds 1: with max and duration both 60,000
            // (binding sets max to the duration) and progress 30,000, the seek goes to 30,001.
            currentPosition = (long) (seekBar.getProgress() * selectedAudio.getDuration() / seekBar.getMax()) + 1L;
            if (recordController != null) {
                recordController.seekTo(currentPosition, selectedAudio.getPath());
            }
            if (expandViewHolder != null && expandViewHolder.getView(R.id.playback_seekbar) != null) {
                updateSeekBarDescription(expandViewHolder.getView(R.id.playback_seekbar));

                // The description is rebuilt again after 100 ms and a hover-enter event is sent,
                // so the position is read once the seek has settled.
                expandViewHolder.getView(R.id.playback_seekbar).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBarDescription(expandViewHolder.getView(R.id.playback_seekbar));
                        expandViewHolder.getView(R.id.playback_seekbar).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                }, 100);
                TextView time = (TextView) expandViewHolder.getView(R.id.playback_time);
                time.setText(DateTimeUtils.formatProgressTime(currentPosition));
            }
        }
    };

    /**
     * Row layout resource; onCreateDefViewHolder and onCreateViewHolder both inflate it for view
     * type -102.
     */
    private final int itemLayoutId;
    private Context context;
    public BaseHomePageViewModel viewModel;
    /**
     * Holders of rows on screen, rebuilt by refreshVisibleHolders; the edit-mode, icon fade and
     * play-button passes iterate over it.
     */
    public ViewHolderRecorder visibleHolders;
    /**
     * Read once in the constructor; when false, bindHomeHolder leaves the convert and summary
     * icons untouched.
     */
    public final boolean convertSupported;
    /**
     * Weak so the adapter does not keep the fragment alive; getPlaybackServiceBinder reaches the
     * playback service through it and returns null once the fragment is gone.
     */
    public WeakReference<BaseListFragment> fragmentRef;

    /**
     * Captures the initial play state and the converting path before any row binds, then registers
     * observers tied to the fragment's view lifecycle so they stop with that view. callerFragment
     * must already have a view, since getViewLifecycleOwner is called here.
     */
    public FragmentRecyclerViewAdapter(int layoutResId, List<AudioBean> list, BaseHomePageViewModel viewModel,
                                       BaseListFragment callerFragment, Context callerContext) {
        super(layoutResId, list);
        Logger.d(TAG, "new FragmentRecyclerViewAdapter");
        itemLayoutId = layoutResId;
        this.context = callerContext;
        this.viewModel = viewModel;
        this.visibleHolders = new ViewHolderRecorder();
        convertSupported = GlobalUtils.isConvertSupported();
        fragmentRef = new WeakReference<>(callerFragment);

        // 初始化播放状态
        PlaybackServiceBinder playbackServiceBinder = getPlaybackServiceBinder();
        if (playbackServiceBinder != null) {
            // Without this, rows bound before the first setState call would show the play icon
            // even while the service is in state 3.
            playState = playbackServiceBinder.getPlaybackState();
        }
        if (convertSupported) {
            RecognizeServiceBinder boundAsr = ServiceHelper.getRecognizeBinder();
            // Only a recognize binder that reports isActive2 supplies a path; otherwise
            // recognizeResultText stays empty.
            if (boundAsr != null && boundAsr.isActive2()) {
                recognizeResultText = boundAsr.getConvertingPath();
            }
        }
        LiveDataBus liveDataBus = LiveDataBus.getInstance();
        // getIsVisible drives the headset flag and speaker switch, getSortTypeLive carries the
        // clicked list id, and getSortOrderLive carries the expanded file id.
        viewModel.getIsVisible().observe(callerFragment.getViewLifecycleOwner(), this::onHeadsetConnectedChanged);

        viewModel.getSortTypeLive().observe(callerFragment.getViewLifecycleOwner(), (Integer clickId) -> onAudioListClickId(viewModel, clickId));

        viewModel.getSortOrderLive().observe(callerFragment.getViewLifecycleOwner(), this::onExpandIdChanged);

        // Events from the details page keep the expanded row's play rate, speaker mode and mark or
        // convert icons in step with that page.
        liveDataBus.getNoStickyLiveData("details_rate_change", Bundle.class).observe(callerFragment.getViewLifecycleOwner(), new BusObserverWrapper<>(this::onDetailsRateChange));

        liveDataBus.getLiveData("details_audio_mode_change").observe(callerFragment.getViewLifecycleOwner(), new BusObserverWrapper<>(this::onDetailsAudioModeChange));

        liveDataBus.getNoStickyLiveData("details_mark_covert_change", Bundle.class).observe(callerFragment.getViewLifecycleOwner(), new BusObserverWrapper<>(this::onDetailsMarkCovertChange));
        // 多项删除结束后，还原列表数据为最新数据
        viewModel.getDeleteStateLive().observe(callerFragment.getViewLifecycleOwner(), this::onListDeleteStateChanged);

        liveDataBus.getNoStickyLiveData("jump_page_tag", String.class).observe(callerFragment.getViewLifecycleOwner(), new BusObserverWrapper<>(this::onJumpPageTag));
    }

    /**
     * Sets the text and starts the loading effect over its whole range: a 9-character text gives
     * the range 0 to 8, and empty text gives 0 to 0. setTextWithLuminEffect and
     * setLuminTextReplaceEffect later read the interceptor from the tag to stop or replace the
     * effect.
     */
    private void setTextAndPlayEffect(VLuminTextView vLuminTextView, CharSequence contentText) {
        Logger.d(TAG, "setTextAndPlayEffect contentText=" + contentText + ", vLuminTextView=" + vLuminTextView);
        vLuminTextView.setText(contentText);
        CharSequence text = vLuminTextView.getText();
        int endIndex = text.length() > 0 ? text.length() - 1 : 0;
        TextLoadingParams textLoadingParams = new TextLoadingParams(0, new int[]{0, endIndex});
        TextLoadingInterceptor intercept = vLuminTextView.setTextLoading(textLoadingParams);
        // （流光效果）将textLoadingInterceptor保存到View的tag属性中
        vLuminTextView.setTag(intercept);
    }

    /**
     * seekbar_layout holds the seek row at index 0 and at most one playback view at index 1; the
     * old one is removed first so the view is never added twice. The playbackView field is
     * replaced by the result of getRecycledView before being added.
     */
    private View attachPlaybackView(BaseViewHolder holder) {
        LinearLayout layout = holder.getView(R.id.seekbar_layout);
        if (layout.getChildCount() >= 2) {
            layout.removeViewAt(1);
        }
        playbackView = operateView.getRecycledView(holder, playbackView);
        layout.addView(playbackView);
        operateView.updateContentDescriptions();
        operateView.updatePlayRate(holder);
        return playbackView;
    }

    /**
     * Only a VLuminTextView on a device with tablet convert support gets the effect; any other
     * view just receives the text. The id joins mLuminFileIds first, so a later
     * setLuminTextReplaceEffect for it replaces the loading text through the interceptor instead
     * of setting it plainly.
     */
    private void setTextWithLuminEffect(TextView textView, String contentText, int audioId) {
        Logger.d(TAG, "setTextWithLuminEffect contentText=" + contentText + ", audioId=" + audioId);
        if (textView instanceof VLuminTextView && GlobalUtils.isSupportTabletConvert()) {
            mLuminFileIds.add(audioId);
            try {
                VLuminTextView vLuminTextView = (VLuminTextView) textView;
                Object textLoadingInterceptorObj = vLuminTextView.getTag();
                if (textLoadingInterceptorObj instanceof TextLoadingInterceptor) {
                    // 与已显示的文本一致时不重复设置
                    boolean textSame = vLuminTextView.getText().toString().equals(contentText);
                    if (!textSame) {
                        TextLoadingInterceptor textLoadingInterceptor = (TextLoadingInterceptor) textLoadingInterceptorObj;
                        // 中断当前流光效果后重新播放
                        textLoadingInterceptor.interceptLoading(null, null);
                        setTextAndPlayEffect(vLuminTextView, contentText);
                    }
                } else {
                    setTextAndPlayEffect(vLuminTextView, contentText);
                }
            } catch (Exception e) {
                Logger.e(TAG, "setTextWithLuminEffect e=" + e);
            }

        } else {
            textView.setText(contentText);
        }
    }

    /**
     * One frame of the expand animation. The current row's bottom margin moves linearly from
     * mStart to mEnd: with mStart -300 and mEnd 0, fraction 0.25 gives -225. The previous row's
     * margin starts from its own value and moves by (finalMEndLast + start) times fraction, so
     * from 0 with height 200 it reaches -100 at 0.5. At fraction 1 both land exactly on their end
     * values.
     */
    private static void applyTranslateFrame(RelativeLayout.LayoutParams currentPlaybackLayoutParam, int mStart, int mEnd,
                                            LinearLayout currentPlaybackLayout, View finalLastPlaybackLayout,
                                            RelativeLayout.LayoutParams lastLayoutParams, int finalPLLTopNeTag,
                                            int finalMEndLast, ValueAnimator animation) {
        Float fraction = (Float) animation.getAnimatedValue();
        if (fraction < 1.0f) {
            currentPlaybackLayoutParam.bottomMargin = (int) ((mEnd - mStart) * fraction) + mStart;
            currentPlaybackLayout.requestLayout();
            if (null != finalLastPlaybackLayout) {
                lastLayoutParams.bottomMargin = finalPLLTopNeTag +
                        (int) ((finalMEndLast + finalPLLTopNeTag) * fraction);
                finalLastPlaybackLayout.requestLayout();
            }
        } else {
            currentPlaybackLayoutParam.bottomMargin = mEnd;
            currentPlaybackLayout.requestLayout();
            Logger.d(TAG, "updateItemView:  mEnd:" + mEnd);
            // A non-zero end means the layout slid out of view, so it is hidden; the expand path
            // passes 0 and keeps it shown.
            if (mEnd != 0) {
                currentPlaybackLayout.setVisibility(View.GONE);
            }
            if (null != finalLastPlaybackLayout) {
                lastLayoutParams.bottomMargin = finalMEndLast;
                finalLastPlaybackLayout.requestLayout();
            }
        }
        // Alpha fades out when sliding from 0 and fades in otherwise, tracking the same fraction.
        currentPlaybackLayout.setAlpha(mStart == 0 ? 1.0f - fraction.floatValue() : fraction.floatValue());
    }

    private void setNordaNorAnimFileId(int fileId) {
        Logger.d(TAG, "setmNordaNorAnimationFileId mNordaNorAnimationFileId : " + mNordaNorAnimationFileId
                + " fileId : " + fileId);
        mNordaNorAnimationFileId = fileId;
    }

    /**
     * Frame listener of the finish animator. The animated value runs from 1 to 0, so the title
     * start margin shrinks from 28 dp to 0, for example 14 dp at 0.5. Frames are dropped once
     * mNordaNorAnimationFileId no longer names this bean, for example after a cancel has reset it
     * to -1.
     */
    private void updateSmartNameAnim(AudioBean audioBean, TextView titleView, ValueAnimator valueAnimator) {
        if (audioBean.getId() != mNordaNorAnimationFileId) {
            Logger.d(TAG, "doSmartNameFinishAnimation onAnimationUpdate return : " + audioBean.getId());
            return;
        }
        float fraction = (Float) valueAnimator.getAnimatedValue();
        int marginStartValue = (int) (DensityUtils.dp2px(context, 28.0f) * fraction);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMarginStart(marginStartValue);
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Receives the getIsVisible value, stores it as headsetConnected and refreshes the speaker
     * switch.
     */
    private void onHeadsetConnectedChanged(Boolean isConnected) {
        Logger.d(TAG, "head Connected isConnected=" + isConnected);
        headsetConnected = isConnected;
        operateView.updateSpeakerSwitch(SoundRecordUtils.isSmartServiceFeatureOn());
    }

    /**
     * Reacts to a new clicked list id. A -1 while no file is being named is ignored. Any other -1
     * drops expandViewHolder. A real id that differs from the expanded id, while details are not
     * shown, resets the old expanded row's progress and play icon, except in split mode outside
     * search state, where the holder is simply dropped.
     */
    private void onAudioListClickId(BaseHomePageViewModel viewModel, Integer clickId) {
        Logger.d(TAG, "<ViewModel> AudioListClickId clickId=" + clickId);
        if (NordaNorManager.getInstance().getCurrentFileId() == -1 && clickId.intValue() == -1) {
            Logger.d(TAG, "<ViewModel> AudioListClickId SmartManager.getInstance().getNordaNorFileId() : "
                    + NordaNorManager.getInstance().getCurrentFileId());
            return;
        }
        // 智能命名进行中，不刷新列表
        if (DeviceUtils3.isFoldable() && NordaNorManager.getInstance().hasFileIdInQueue(clickId)) {
            Logger.d(TAG, "smart naming ,no notify");
            return;
        }
        if (-1 == clickId.intValue()) {
            Logger.d(TAG, "getAudioListClickIdLiveData clickId -1");
            expandViewHolder = null;
        } else if (!viewModel.isDetailsShowing()) {
            Logger.d(TAG, "getAudioListClickIdLiveData mCurrentExpandFileId=" + viewModel.getPageCount());
            Logger.d(TAG, "getAudioListClickIdLiveData clickId=" + clickId);
            if (viewModel.getPageCount() != clickId.intValue()) {
                // 分屏模式且不是回收站页面
                if (FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState()) {
                    expandViewHolder = null;
                    return;
                }
                if (expandViewHolder != null) {
                    updateProgress(0L);
                    ImageView imageView = expandViewHolder.getView(R.id.play_img);
                    imageView.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.unfold_list_play_selector));
                }
            }
        }
    }

    /**
     * Refreshes the list only when the expanded id really changes, so repeated posts of the same
     * id do not rebuild every row.
     */
    private void onExpandIdChanged(Integer expandId) {
        Logger.d(TAG, "<ViewModel> mCurrentExpandFileIdLiveData expandId=" + expandId
                + " mCurrentExpandFileId : " + currentExpandFileId);
        if (expandId.intValue() != currentExpandFileId) {
            currentExpandFileId = expandId;
            notifyRefreshListData();
        }
    }

    private void onDetailsRateChange(Bundle notificationTag) {
        operateView.updatePlayRate(expandViewHolder);
    }

    private void onDetailsAudioModeChange(Object notificationTag) {
        operateView.updateSpeakerSwitch(SoundRecordUtils.isSmartServiceFeatureOn());
    }

    /**
     * Chooses one of four smart-naming looks for a row: the file being named gets the naming tip,
     * a waiting file gets the waiting tip, the animated file marked by removeNordaNorQueue gets
     * the finish animation, and any other non-waiting row is put back to normal. The checks run in
     * that order, so a file that is both current and waiting shows as being named.
     */
    private void updateSmartNameLayoutUi(AudioBean audioBean, SlipCheckableListItem slItem, LinearLayout topView,
                                         LinearLayout bottomView, View blVerticalLine, VProgressBar vProgressBar,
                                         LinearLayout listRawView, TextView titleView, View smartTipTextView) {
        Logger.d(TAG, "updateSmartNameLayoutUi titleView= " + titleView
                + " , audioBean.getId()=" + audioBean.getId() + ", mNordaNorAnimationFileId=" + mNordaNorAnimationFileId);
        if (titleView == null) {
            return;
        }
        if (NordaNorManager.getInstance().getCurrentFileId() != -1 &&
                NordaNorManager.getInstance().getCurrentFileId() == audioBean.getId()) {
            // 正在智能命名的条目显示为命名中
            Logger.d(TAG, "updateSmartNameLayoutUi set mNordaNorAnimationFileId : "
                    + mNordaNorAnimationFileId + "  queue size=" + NordaNorManager
                    .getInstance().getWaitingQueue().size() + " name=" + audioBean.getDiaplayName());
            // mNordaNorAnimationFileId is cleared first because initSmartLayoutUi lays out the
            // current file only while it is -1; afterwards it is set to this id so the finish
            // animation can find the row.
            setNordaNorAnimFileId(-1);
            initSmartLayoutUi(audioBean, slItem, topView, bottomView, blVerticalLine, vProgressBar, listRawView
                    , titleView, false);
            setNordaNorAnimFileId(audioBean.getId());

        } else if (NordaNorManager.getInstance().isFileIdWaiting(audioBean.getId()) &&
                audioBean.getId() != getNordaNorAnimFileId()) {
            // 在等待队列中
            Logger.d(TAG, "updateSmartNameLayoutUi waitingQueue contains : " + audioBean.getId()
                    + "  queue size=" + NordaNorManager.getInstance().getWaitingQueue().size() + " name=" + audioBean.getDiaplayName());
            initSmartLayoutUi(audioBean, slItem, topView, bottomView, blVerticalLine,
                    vProgressBar, listRawView, titleView, true);
        } else if (mNordaNorAnimationFileId == audioBean.getId() && mFileIdToRemoveFromQueue == audioBean.getId()) {
            // While the finish animator runs, only the title text is set, so a rebind cannot start
            // a second animation.
            if (titleAnimator != null && (titleAnimator.isRunning())) {
                titleView.setText(SoundRecordUtils.getParentPath(audioBean.getDiaplayName(), "."));
                Logger.d(TAG, "updateSmartNameLayoutUi tranXTitleViewAnim.isRunning()");
                return;
            }
            doSmartNameFinishAnim(audioBean, slItem, topView, vProgressBar, titleView, smartTipTextView, listRawView);
        } else if (!NordaNorManager.getInstance().isFileIdWaiting(audioBean.getId())) {
            // 恢复正常状态
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            // Step 2 means this row's finish animation is running, so the normal layout is left
            // for its end listener to restore.
            if (mNordaNorAnimationFileId == audioBean.getId() && mSmartNameAnimStep == 2) {
                Logger.d(TAG, "updateSmartNameLayoutUi mNordaNorAnimationFileId : " + mNordaNorAnimationFileId + " mSmartNameAnimStep : " + mSmartNameAnimStep);
                return;
            }
            // The start margin is non-zero only while the naming layout is shown, so the title
            // position, progress bar and row alpha are reset only when the row actually leaves
            // that layout.
            if (layoutParams.getMarginStart() != 0) {
                Logger.d(TAG, "updateSmartNameLayoutUi show normal ui mNordaNorAnimationFileId : "
                        + mNordaNorAnimationFileId + " name=" + audioBean.getDiaplayName());
                layoutParams.setMarginStart(0);
                titleView.setLayoutParams(layoutParams);
                vProgressBar.setVisibility(View.GONE);
                slItem.setAlpha(1.0f);
            }
            setLuminTextReplaceEffect(titleView, SoundRecordUtils.
                    getParentPath(audioBean.getDiaplayName(), "."), audioBean.getId());
            topView.setEnabled(true);
        }
    }

    private void onDetailsMarkCovertChange(Bundle notificationTag) {
        Logger.d(TAG, "DETAILS_MARK_CHANGE onChanged");
        audioItemBinder.updateFromDetails(notificationTag);
    }

    /**
     * When deletion ends, the list parked during it is applied; a null preList means nothing
     * arrived meanwhile, and the list stays as it is.
     */
    private void onListDeleteStateChanged(Boolean deleteState) {
        Logger.d(TAG, "<ViewModel> getListDeleteStateLiveData：" + deleteState);
        if (!deleteState) {
            // 删除结束后，用删除过程中保存的数据刷新列表
            List preList = this.preList;
            if (preList != null) {
                setDataAndRefresh(preList);
            }
        }
    }

    /**
     * Any page tag other than the list or details main fragment dismisses and drops the setting
     * panel, so it does not stay over another page.
     */
    private void onJumpPageTag(String tag) {
        Logger.e(TAG, "JUMP_PAGE_TAG :" + tag);
        if (settingPanel != null && !"RecListMainFragment".equals(tag) && !"RecDetailsMainFragment".equals(tag)) {
            // 在其他界面，dismiss设置panel
            settingPanel.dismiss();
            settingPanel = null;
        }
    }

    private void notifyItemChangedAt(int position) {
        notifyItemChanged(position);
    }

    /**
     * setNewInstance is used while the adapter holds no data, setList once it has some.
     */
    private void applyListData(List<AudioBean> list) {
        if (getData().isEmpty()) {
            Logger.d(TAG, "notifyDataSetChangedFun  setNewInstance ");
            setNewInstance(list);
        } else {
            Logger.d(TAG, "notifyDataSetChangedFun  setDataList");
            setDataList(list);
        }
    }

    /**
     * Completion callback given to interceptLoading; it removes the id once the replaced text has
     * finished loading.
     */
    private void removeLuminFileId(int id) {
        mLuminFileIds.remove(id);
    }

    private void removeLuminFileIdOnDone(int id) {
        mLuminFileIds.remove(id);
    }

    private void onItemClick(SlipCheckableListItem slItem, int position, View v) {
        getOnItemClickListener().onItemClick(this, slItem, position);
    }

    private boolean onItemLongClick(SlipCheckableListItem slItem, int position, View v) {
        getOnItemLongClickListener().onItemLongClick(this, slItem, position);
        return true;
    }

    /**
     * Sets each visible play icon to the animated alpha; animateIconAlphaOut drives it from 1 to
     * 0.
     */
    private void updateIconAlpha(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        for (BaseViewHolder holder : visibleHolders.getHolders()) {
            ImageView imageView = holder.getView(R.id.play_img);
            imageView.setAlpha(fraction);
        }
    }

    /**
     * Frame of the edit-mode animation. In delete state, rows that itemActionCallback marks
     * actionable collapse: the block and list layouts get negative bottom margins that grow with
     * the fraction, and the row fades and shrinks towards 85 %. With insets 24 px, height 200 px
     * and fraction 0.5 the margins are -12 and -100, alpha 0.5 and scale 0.925. Other rows only
     * fade their play icon in.
     */
    private void updateEditModeAnim(boolean finalSelectKeepStatus, int lpItemTopInsetsTag, int finalProportionTypeNormalHeight, ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        for (BaseViewHolder holder : visibleHolders.getHolders()) {
            if ((finalSelectKeepStatus) && null != itemActionCallback && (itemActionCallback.isItemActionable(holder.getLayoutPosition()))) {
                View lmBg = holder.getView(R.id.list_block_layout);
                LinearLayout bottomView = holder.getView(R.id.list_layout);
                // At a fraction of 0 or below the row is set straight to full negative margins and
                // zero vertical scale, and the frame ends here.
                if (fraction <= 0.0f) {
                    holder.itemView.setScaleY(0f);
                    ((RelativeLayout.LayoutParams) lmBg.getLayoutParams())
                            .bottomMargin = -lpItemTopInsetsTag;
                    lmBg.requestLayout();

                    ((RelativeLayout.LayoutParams) bottomView.getLayoutParams())
                            .bottomMargin = -finalProportionTypeNormalHeight;
                    bottomView.requestLayout();
                    return;
                }
                ((RelativeLayout.LayoutParams) lmBg.getLayoutParams()).bottomMargin =
                        -(int) (lpItemTopInsetsTag * fraction);
                lmBg.requestLayout();

                ((RelativeLayout.LayoutParams) bottomView.getLayoutParams())
                        .bottomMargin = -(int) (finalProportionTypeNormalHeight * fraction);
                bottomView.requestLayout();

                holder.itemView.setAlpha(1.0f - fraction);
                holder.itemView.setScaleX(1.0f - 0.15f * fraction);
                holder.itemView.setScaleY(1.0f - 0.15f * fraction);
            } else {
                ImageView imageView = holder.getView(R.id.play_img);
                imageView.setAlpha(fraction);
            }
        }
    }

    private void refreshSettingPanel() {
        settingPanel.updateSplitLayout();
        settingPanel.updateSheetWidth(context);
    }

    /**
     * Runs when posted from animateItemView after attachPlaybackView has placed the controls, so
     * the measure in doItemTranslateYAnim includes them.
     */
    private void runTranslateAnim(AudioBean audioBean, BaseViewHolder viewHolder, BaseViewHolder finalLastViewHolder) {
        doItemTranslateYAnim(audioBean, viewHolder, finalLastViewHolder);
    }

    /**
     * 更新动画的透明度
     */
    private void updateHolderAlpha(BaseViewHolder varViewHolder, ValueAnimator animation) {
        // Cross-fades the block layouts: the last row's alpha goes from 1 to 0 while the new row's
        // goes from 0 to 1, animateItemView having set it to 0 before starting.
        if (null != lastViewHolder) {
            lastViewHolder.getView(R.id.list_block_layout).setAlpha(1.0f - (Float) animation.getAnimatedValue());
        }
        if (null != varViewHolder) {
            varViewHolder.getView(R.id.list_block_layout).setAlpha((Float) animation.getAnimatedValue());
        }
    }

    /**
     * Applies a list to the adapter, posting most of the work to the Handler. The same list is
     * skipped while isNeedRefreshList throttles it; that check runs first and restarts the
     * throttle window whenever it passes. A new list is applied whole unless a finished
     * smart-named row can be updated in place.
     */
    private void notifyListUpdate(List<AudioBean> list) {
        if (null == list) {
            Logger.d(TAG, "notifyDataSetChangedFun list is null");
            return;
        }

        // With the 500 ms window outside split mode, a second refresh of the same list 300 ms
        // after the first returns here, while a different list always goes on.
        if (!isNeedRefreshList() && list == getData()) {
            Logger.d(TAG, "notifyDataSetChangedFun not refresh, return");
            return;
        }
        displaySize = GlobalUtils.getDisplaySizeTap(context);
        fontScaleLevel = SystemFontScale.getSystemFontScaleLevel(context);
        int smartPosition = -1;
        // smartPosition is looked up only while both a finished naming id and an animated id are
        // set; otherwise it stays -1 and the whole list is applied.
        if (mFileIdToRemoveFromQueue != -1 && mNordaNorAnimationFileId != -1) {
            smartPosition = indexOfId(list, mFileIdToRemoveFromQueue);
        }
        if (list != getData()) {
            Logger.d(TAG, "notifyDataSetChangedFun smartPosition : " + smartPosition);
            // Sort type 2, no finished id, or a position outside the new list all force a full
            // replace.
            if (ThemeUtils.sortType == 2 || mFileIdToRemoveFromQueue == -1
                    || smartPosition < 0 || smartPosition >= list.size()) {
                Logger.d(TAG, "notifyDataSetChangedFun  setList 1");
                // Stamping the refresh time here throttles an immediate second refresh of the same
                // list.
                mLastRefreshTime = SystemClock.uptimeMillis();
                mHandler.post(() -> applyListData(list));
                // When naming continues after a full replace, the list scrolls after 400 ms to
                // three rows past the finished row, clamped to the last index: with 10 rows and
                // the row at 8, 8 + 3 = 11 is past 9, so the target is 9.
                if (smartPosition != -1 && NordaNorManager.getInstance().getCurrentFileId() != -1) {
                    final int finalSmartPosition = smartPosition;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The scroll is skipped if by then the RecyclerView has detached or
                            // the list has one row or fewer.
                            if (getRecyclerViewSafe() != null) {
                                if (list.size() <= 1) {
                                    return;
                                }
                                Logger.d(TAG, "notifyDataSetChangedFun scrollToPosition finalSmartPosition : "
                                        + finalSmartPosition);
                                int position = finalSmartPosition + 3 > list.size() - 1 ?
                                        list.size() - 1 : finalSmartPosition + 3;
                                getRecyclerViewSafe().scrollToPosition(position);
                            }
                        }
                    }, 400);
                }
            } else {
                Logger.d(TAG, "notifyDataSetChangedFun  notifyItemChanged : " + smartPosition);
                List<AudioBean> oldList = getData();
                // A longer or shorter incoming list replaces the data first. After that, only the
                // slot at the smart position is overwritten in place, so the rows around it are not
                // rebound.
                if (list.size() != oldList.size()) {
                    setDataList(list);
                }
                if (oldList.size() > smartPosition) {
                    oldList.set(smartPosition, list.get(smartPosition));
                }
                final int finalSmartPosition = smartPosition;
                // Only the smart row is notified, posted to the Handler like the other changes
                // here.
                mHandler.post(() -> notifyItemChangedAt(finalSmartPosition));
            }
        } else {
            Logger.d(TAG, "notifyDataSetChangedFun notifyDataSetChanged");
            // The same list that passed the throttle is redrawn in full.
            mHandler.post(this::notifyDataSetChanged);
        }
    }

    /**
     * 释放属性动画资源
     */
    private void releaseAnimObject() {
        // Called from the finish animator's end listener; clearing titleAnimator there lets the
        // next isRunning check in updateSmartNameLayoutUi and doSmartNameFinishAnim see no
        // animator.
        Logger.d(TAG, "releaseAnimObject");
        if (titleAnimator != null) {
            Logger.d(TAG, "releaseAnimObject tranXTitleViewAnim cancel");
            titleAnimator.cancel();
            titleAnimator.removeAllListeners();
            titleAnimator = null;
        }
    }

    /**
     * Either the fade or the translate animator still running blocks new play taps and new expand
     * animations.
     */
    private boolean isItemAnimRunning() {
        if (null != fadeAnimator && (fadeAnimator.isRunning())) {
            Logger.d(TAG, "doClickPlayBtn checkItemAnimIsRunning : isRunning1");
            return true;
        }
        if (null != translateAnimator && (translateAnimator.isRunning())) {
            Logger.d(TAG, "doClickPlayBtn checkItemAnimIsRunning : isRunning2");
            return true;
        }
        return false;
    }

    /**
     * Replaces the seek bar's accessibility delegate so that each time it gains accessibility
     * focus its description is rebuilt from currentPosition before the event is filled in.
     */
    private void setSeekBarAccessibility(View seekProgressBar) {
        if (seekProgressBar == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(seekProgressBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    updateSeekBarDescription(seekProgressBar);
                }
                super.onInitializeAccessibilityEvent(host, event);
            }
        });
    }

    /**
     * One tick of the progress poll, repeated every 25 ms while playState is 3. A position of -1
     * from the service, meaning no binder or an error, ends the loop without rescheduling; a
     * position of 0 or a drag in progress skips the view update but keeps polling.
     */
    private void displayProgress() {
        Logger.d(TAG, "displayProgress mState=" + playState);
        // 非播放状态时不轮询
        if (playState != 3) {
            mHandler.removeCallbacks(progressRunnable);
            return;
        }

        long progressTime = getCurrentPosition();
        if (progressTime == -1) {
            return;
        }
        if (!seeking && progressTime > 0) {
            updateProgress(progressTime);
        }
        mHandler.removeCallbacks(progressRunnable);
        mHandler.postDelayed(progressRunnable, 25);
    }

    private void setDataList(List<AudioBean> list) {
        Logger.d(TAG, "setDataList newList size:" + list.size());
        setList(list);
    }

    /**
     * item的属性动画
     */
    private void doItemTranslateYAnim(AudioBean audioBean, BaseViewHolder viewHolder,
                                      BaseViewHolder finalLastViewHolder) {
        // Slides the new row's playback layout open over 350 ms while the previous one closes. The
        // layout is made visible and measured at full screen width with unspecified height, so its
        // height is known before layout, and mStart is minus that height. The end listener hides
        // the old layout and removes its playback view, records the new holder as lastViewHolder
        // and selects the bean in the view model.
        Logger.d(TAG, "doItemTranslateYAnim audioBean : " + audioBean);
        if (viewHolder == null) {
            return;
        }
        Logger.d(TAG, "updateItemView:  audioBean.getId():" + audioBean.getId());
        final LinearLayout currentPlaybackLayout = viewHolder.getView(R.id.seekbar_layout);
        RelativeLayout.LayoutParams currentPlaybackLayoutParam = (RelativeLayout.LayoutParams) currentPlaybackLayout
                .getLayoutParams();

        currentPlaybackLayout.setVisibility(View.VISIBLE);
        int widthView = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY);
        currentPlaybackLayout.measure(widthView, View.MeasureSpec.UNSPECIFIED);

        // The slide always ends at margin 0, so the row finishes fully open.
        int mStart = -currentPlaybackLayout.getMeasuredHeight();
        View lastPlaybackLayout;
        RelativeLayout.LayoutParams lastLayoutParams;
        int finalLPLTopNeTag;
        int mEndLast;
        if (null != finalLastViewHolder) {
            lastPlaybackLayout = finalLastViewHolder.getView(R.id.seekbar_layout);
            lastLayoutParams = (RelativeLayout.LayoutParams) lastPlaybackLayout.getLayoutParams();
            // The previous row closes from its current margin to minus its last measured height;
            // with no previous row both stay 0 and nothing else moves.
            finalLPLTopNeTag = lastLayoutParams.bottomMargin;
            mEndLast = -lastPlaybackLayout.getMeasuredHeight();
        } else {
            lastPlaybackLayout = null;
            lastLayoutParams = null;
            finalLPLTopNeTag = 0;
            mEndLast = 0;
        }

        // 使用属性动画展示控件
        translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f));
        translateAnimator.setDuration(350);

        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d(TAG, "updateItemView:  onAnimationEnd:" + audioBean.getId());
                Logger.d(TAG, "updateItemView:  lastViewHolder:" + String.valueOf(finalLastViewHolder));
                if (finalLastViewHolder != null) {
                    setViewVisibleForState(finalLastViewHolder.getView(R.id.list_block_layout), false);

                    LinearLayout lastPlaybackLayout = finalLastViewHolder.getView(R.id.seekbar_layout);
                    lastPlaybackLayout.setVisibility(View.GONE);
                    Logger.d(TAG, "updateItemView:  lastPlaybackLayout:setVisibility(View.GONE)");
                    if (lastPlaybackLayout.getChildCount() >= 2) {
                        lastPlaybackLayout.removeViewAt(1);
                    }
                }
                Logger.d(TAG, "updateItemView:  playbackLayout:" + String.valueOf(currentPlaybackLayout));
                if (null != currentPlaybackLayout) {
                    lastViewHolder = viewHolder;
                }
                animating = false;
                if (recordController != null) {
                    recordController.setPaused(animating);
                }
                viewModel.selectAudio(audioBean.getId());
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Start and end both pass animating to recordController.setPaused, so it is true
                // for the length of the slide.
                animating = true;
                if (recordController != null) {
                    recordController.setPaused(animating);
                }
            }
        });
        // 当前条目展开，上一个展开的条目收起
        final View finalLastPlaybackLayout = lastPlaybackLayout;
        final RelativeLayout.LayoutParams finalLastLayoutParams = lastLayoutParams;
        final int finalFinalLPLTopNeTag = finalLPLTopNeTag;
        final int finalMEndLast = mEndLast;
        translateAnimator.addUpdateListener(animation -> applyTranslateFrame(currentPlaybackLayoutParam, mStart, 0,
                currentPlaybackLayout, finalLastPlaybackLayout, finalLastLayoutParams, finalFinalLPLTopNeTag, finalMEndLast, animation));
        translateAnimator.start();
    }

    /**
     * Runs the finish step of smart naming for one row, only when it is the animated id, no finish
     * animator runs and mSmartNameAnimStep is 1. The new name replaces the tip first through
     * setLuminTextReplaceEffect. A title margin already at 0 means the row has left the naming
     * layout, so the state is reset without animating; otherwise a 400 ms fade of the progress bar
     * starts while updateSmartNameAnim slides the title back.
     */
    private void doSmartNameFinishAnim(AudioBean audioBean, SlipCheckableListItem slItem, LinearLayout topView,
                                       View vProgressBar, TextView titleView, View smartTipTextView,
                                       LinearLayout listRawView) {
        Logger.d(TAG, "doSmartNameFinishAnimation fileName : " + audioBean.getDiaplayName() +
                "mSmartNameAnimStep : " + mSmartNameAnimStep);
        if (audioBean.getId() != mNordaNorAnimationFileId) {
            Logger.d(TAG, "doSmartNameFinishAnimation onAnimationUpdate return " +
                    "mNordaNorAnimationFileId : " + mNordaNorAnimationFileId);
            return;
        }
        if (titleAnimator != null && (titleAnimator.isRunning())) {
            Logger.d(TAG, "doSmartNameFinishAnimation tranXTitleViewAnim.isRunning()");
            return;
        }
        if (mSmartNameAnimStep != 1) {
            Logger.d(TAG, "doSmartNameFinishAnimation mSmartNameAnimStep != 1 mSmartNameAnimStep : " + mSmartNameAnimStep);
            return;
        }
        if (titleView == null) {
            return;
        }
        setLuminTextReplaceEffect(titleView, SoundRecordUtils.getParentPath(audioBean.getDiaplayName(), "."), audioBean.getId());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        if (layoutParams.getMarginStart() == 0) {
            setNordaNorAnimFileId(-1);
            mSmartNameAnimStep = 0;
            Logger.d(TAG, "doSmartNameFinishAnimation item change, return ");
            return;
        }
        mSmartNameAnimStep = 2;

        // 透明度变化属性动画
        titleAnimator = ObjectAnimator.ofFloat(vProgressBar, "alpha", 1.0f, 0f);
        titleAnimator.setDuration(400);
        titleAnimator.setInterpolator(new PathInterpolator(0.65f, 0, 0.35f, 1));
        titleAnimator.addUpdateListener(animation -> updateSmartNameAnim(audioBean, titleView, animation));
        titleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                Logger.d(TAG, "doSmartNameFinishAnimation onAnimationCancel");
                // A cancel only clears the animated id; the step counter and the progress bar are
                // left as they were.
                setNordaNorAnimFileId(-1);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                Logger.d(TAG, "doSmartNameFinishAnimation onAnimationEnd mSmartNameAnimStep ： " + mSmartNameAnimStep);
                setNordaNorAnimFileId(-1);
                mSmartNameAnimStep = 0;
                // The bar is hidden and its alpha restored to 1, so a later naming run shows it
                // fully opaque.
                vProgressBar.setVisibility(View.GONE);
                vProgressBar.setAlpha(1.0F);
                topView.setEnabled(true);
                releaseAnimObject();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                Logger.d(TAG, "doSmartNameFinishAnimation  onAnimationStart");
            }
        });
        titleAnimator.start();
    }

    /**
     * getRecyclerView is wrapped because it can throw; an exception and a detached view both give
     * null, and callers then skip their work.
     */
    private RecyclerView getRecyclerViewSafe() {
        RecyclerView recyclerView;
        try {
            // 未关联window时不返回RecyclerView
            recyclerView = getRecyclerView();
            if (!recyclerView.isAttachedToWindow()) {
                return null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAdapterRecyclerView Exception:" + e);
            return null;
        }
        return recyclerView;
    }

    /**
     * Asks the playback binder for the position; -1 means no binder or an exception, which
     * displayProgress treats as a reason to stop polling.
     */
    private long getCurrentPosition() {
        long progressTime = -1;
        PlaybackServiceBinder boundService = getPlaybackServiceBinder();
        if (boundService != null) {
            try {
                progressTime = boundService.getCurrentPosition();
            } catch (Exception e) {
                Logger.e(TAG, "<getCurrentPosition>,e = " + e);
                progressTime = -1;
            }
        }
        Logger.d(TAG, "<getCurrentPosition>,progressTime=" + progressTime);
        return progressTime;
    }

    // 设置item布局的状态
    private void setItemLayoutState(AudioBean audioBean, ViewGroup topLayout, LinearLayout bottomView, View lineBl) {
        // Styles an expanded row. In split mode outside search state the row gets only the
        // selected background, kept unchanged while a convert loads, and the playback area stays
        // hidden. Otherwise the area and divider show, and the background uses the system theme
        // colour when one applies, falling back to the drawable colour when it does not apply or
        // is -1.
        Logger.d(TAG, "setItemLayoutState audioBean.id : " + audioBean.getId());
        // 分屏模式且不是回收站页面
        if ((FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState())) {
            if (!viewModel.isLoadingConvert()) {
                topLayout.setBackground(GlobalUtils.isSupportSpecialDevice() && MaterialYouUtils.isMaterialYouOverlayEnabled(context) ?
                        new com.torviria.widget.vclickdrawable.ClickableDrawable(context, VResUtils.getColor(context,
                                R.color.record_selected_color), VResUtils.getColor(context,
                                R.color.record_item_drawable_color)) :
                        new com.torviria.widget.vclickdrawable.ClickableDrawable(context, VResUtils.getColor(context,
                                R.color.record_selected_color),
                                VResUtils.getColor(context, R.color.record_selected_color)));
            }
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setAlpha(1);
            topLayout.setBackground(!ThemeColorUtils.shouldApplySystemColor(context) || ThemeColorUtils.getBackgroundColor(context) == -1 ?
                    new com.torviria.widget.vclickdrawable.ClickableDrawable(context, VResUtils.getColor(context,
                            R.color.record_selected_color), VResUtils.getColor(context,
                            R.color.record_drawable_color)) :
                    new com.torviria.widget.vclickdrawable.ClickableDrawable(context, VResUtils.getColor(context,
                            R.color.record_selected_color),
                            ThemeColorUtils.getBackgroundColor(context)));
            lineBl.setAlpha(1.0f);
            lineBl.setVisibility(View.VISIBLE);
        }
    }

    // 设置控件显示
    private void setViewVisibleForState(View contentView, boolean isVisible) {
        // Where isAtLeast15 or isSpecialAtLeast6 holds, the view is always shown and isVisible is
        // ignored; elsewhere a hidden view takes no space in split mode outside search state and
        // keeps its space otherwise.
        if (OsVersionUtils.isAtLeast15() || OsVersionUtils.isSpecialAtLeast6()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            // 分屏模式且不是回收站页面时隐藏为GONE，否则为INVISIBLE
            if (FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState()) {
                contentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } else {
                contentView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Follows the weak fragment reference to its main fragment's playback manager; any missing
     * link gives null, so every caller checks the result.
     */
    private PlaybackServiceBinder getPlaybackServiceBinder() {
        BaseListFragment recFragment = fragmentRef.get();
        if (recFragment != null) {
            BaseHomeMainFragment mainFragment = recFragment.mainFragment;
            if (mainFragment != null) {
                return mainFragment.getPlaybackManager();
            }
        }
        return null;
    }

    /**
     * Puts the final title text into a row and ends any lumin loading effect. For ids in
     * mLuminFileIds, the stored interceptor replaces the loading text with the new one and removes
     * the id when done, the tag being cleared first so that interceptor is not reused. For other
     * ids a running effect is stopped with no replacement and the text is set directly. Plain
     * TextViews, or devices without tablet convert support, just receive the text.
     */
    private void setLuminTextReplaceEffect(TextView titleView, String text, int id) {
        try {
            Object textLoadingInterceptorObj = titleView.getTag();
            Logger.d(TAG, "setLuminTextReplaceEffect(): text = " + text + ", audioId = " +
                    id + ", tag = " + textLoadingInterceptorObj);
            if (titleView instanceof VLuminTextView && GlobalUtils.isSupportTabletConvert()) {
                VLuminTextView luminTextView = (VLuminTextView) titleView;
                // 只有mLuminFileIds中包含id时，才进行流光效果
                boolean isLoadingTextNow = mLuminFileIds.contains(id);
                if (isLoadingTextNow) {
                    if (textLoadingInterceptorObj instanceof TextLoadingInterceptor) {
                        Logger.d(TAG, "setLuminTextReplaceEffect(): have LoadingInterceptor, interceptLoading()");
                        TextLoadingInterceptor textLoadingInterceptor = (TextLoadingInterceptor) textLoadingInterceptorObj;
                        luminTextView.setTag(null);
                        textLoadingInterceptor.interceptLoading(text, () -> removeLuminFileId(id));
                    } else {
                        Logger.d(TAG, "setLuminTextReplaceEffect(): no LoadingInterceptor, recreate and interceptLoading()");
                        String contentText = luminTextView.getContext().getText(LocaleUtils.isChineseLanguage() ? R.string.smart_naming_tip : R.string.smart_naming_tip_en).toString();
                        TextLoadingInterceptor textLoadingInterceptor = (TextLoadingInterceptor) luminTextView.getTag();
                        // With no interceptor to replace through, the text is set plainly and the
                        // id leaves mLuminFileIds.
                        if (textLoadingInterceptor == null) {
                            Logger.d(TAG, "loadingInterceptor == null");
                            luminTextView.setText(text);
                            mLuminFileIds.remove(id);
                            return;
                        }
                        setTextAndPlayEffect(luminTextView, contentText);
                        luminTextView.setTag(null);
                        textLoadingInterceptor.interceptLoading(text, () -> removeLuminFileIdOnDone(id));
                    }
                } else {
                    if (textLoadingInterceptorObj instanceof TextLoadingInterceptor) {
                        TextLoadingInterceptor textLoadingInterceptor = (TextLoadingInterceptor) textLoadingInterceptorObj;
                        luminTextView.setTag(null);
                        textLoadingInterceptor.interceptLoading(null, null);
                    }
                    luminTextView.setText(text);
                }
            } else {
                Logger.e(TAG, "setLuminTextReplaceEffect textview not instanceof VLuminTextView");
                titleView.setText(text);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setLuminTextReplaceEffect e=" + e);
        }
    }

    private void syncPlayPath(PlaybackServiceBinder boundService) {
        String playPath = boundService.getFilePath();
        // An empty path means the service has no source, so nothing is synced; selectedAudio is
        // non-null here because setState returns earlier when it is null.
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        // 处于播放状态但文件不存在时，重新设置播放源
        if (!FileUtils2.fileExists(playPath) && boundService.getPlaybackState() == 3) {
            boundService.setPlayPath(selectedAudio.getPath());
        }
    }

    /**
     * Linear scan returning the first index whose bean id matches, or -1 for a null, empty or
     * non-matching list.
     */
    private int indexOfId(List<AudioBean> list, int id) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 滚动到指定条目后，展开该条目并重置播放状态
    private void resetScrollTarget(AudioBean audioBean, int position) {
        // Runs once for the row picked by getScrollSpecifiedPosition. It resets the progress,
        // pauses unless the view model keeps play, makes the row both the expanded and the current
        // file and stops the service. Clearing ThemeUtils.recordFileName and
        // scrollSpecifiedPosition stops later binds of the same title from repeating it.
        if (scrollSpecifiedPosition != position) {
            return;
        }
        if (FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState()) {
            // In split mode outside search state, setState(6) runs the exit-edit path of
            // recordController and resets the play button.
            setState(6);
        }
        updateProgress(0L);
        if (!viewModel.isPlayKept()) {
            if (recordController != null) {
                recordController.pausePlayback();
            }
        }
        currentExpandFileId = audioBean.getId();
        viewModel.setSortOrder(audioBean.getId());
        setCurrentPlayFileId(audioBean.getId());
        ThemeUtils.recordFileName = null;
        ThemeUtils.playSourceMode = 1;
        PlaybackServiceBinder boundService = getPlaybackServiceBinder();
        if (boundService != null) {
            boundService.stop();
        }
        scrollSpecifiedPosition = -1;
    }

    /**
     * Binds one row. A non-empty payload list means only the smart-naming state changed, so only
     * that and the tags are refreshed. A null or empty one rebinds fonts, backgrounds, the
     * expanded or collapsed playback area, icons, texts and accessibility. Both paths end with the
     * last-row divider and the padding.
     */
    private void bindHomeHolder(HomeViewHolder homeHolder, AudioBean audioBean, @NonNull List<?> payloads) {
        final int position = getItemPosition(audioBean);
        SlipCheckableListItem slItem = (SlipCheckableListItem) homeHolder.itemView;
        VReflectionUtils.setNightMode(homeHolder.title, 0);
        VReflectionUtils.setNightMode(homeHolder.statusTextView, 0);

        homeHolder.rightLayout.setOnClickListener(operateClickListener);
        // The lambdas capture position as found at bind time, so a row moved without a rebind
        // reports its old position.
        slItem.setOnClickListener(v -> onItemClick(slItem, position, v));
        slItem.setOnLongClickListener(v -> onItemLongClick(slItem, position, v));

        // The origin view is only updated when both the origin title and the path are present.
        if (!TextUtils.isEmpty(audioBean.getOriginTitle()) && !TextUtils.isEmpty(audioBean.getPath())) {
            String oldPath = audioBean.getOriginTitle();
            AudioOriginUtils.updateAudioOrigin(context, audioBean.getPath(), oldPath, homeHolder.originTitleView);
        }
        if (payloads != null && !payloads.isEmpty()) {
            Logger.d(TAG, "convert payloads.isNotEmpty() payloads : " + payloads.size());

            updateSmartNameLayoutUi(audioBean, slItem, homeHolder.leftLayout, homeHolder.bottomLayout,
                    homeHolder.divider, homeHolder.progressBar, homeHolder.rightLayout,
                    homeHolder.title, homeHolder.smartTipView);

            // The right layout carries the bean as its plain tag and the holder under its own id
            // as key; doClickPlayBtn reads both back from the clicked view.
            homeHolder.rightLayout.setTag(audioBean);
            homeHolder.rightLayout.setTag(homeHolder.rightLayout.getId(), homeHolder);
        } else {
            GlobalUtils.forbidViewNightMode(homeHolder.rightLayout, 0);
            GlobalUtils.forbidViewNightMode(homeHolder.seekBar, 0);
            homeHolder.seekBar.setOnSeekChangeListener(seekChangeListener);
            // This holder tag is temporary: it is overwritten with the bean further down, which is
            // the type doClickPlayBtn casts to.
            homeHolder.rightLayout.setTag(homeHolder);

            if (OsVersionUtils.isAtLeast13()) {
                FontUtils2.setLiLiangHeiTypeface(homeHolder.title);
            }

            // Split mode, a display size tap above 2 or a font scale level above 4 switch the time
            // texts to a fixed pixel size, then limitTextViewFontSize is applied with level 2.
            if (FoldFragmentUtil.getInstance(context).isSplitType() ||
                    displaySize > 2 || fontScaleLevel > 4) {
                float textSize = (float) context.getResources().getDimensionPixelSize(R.dimen.uses_item_time);
                homeHolder.playTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                homeHolder.totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                SystemFontScale.limitTextViewFontSize(context, homeHolder.playTimeView, 2);
                SystemFontScale.limitTextViewFontSize(context, homeHolder.totalTimeView, 2);
                SystemFontScale.limitTextViewFontSize(context, homeHolder.subtitle, 2);
            }
            // Measuring the playback area at screen width gives the height used as the negative
            // margin that hides it in a collapsed row.
            int widthView = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
            homeHolder.bottomLayout.measure(widthView, View.MeasureSpec.UNSPECIFIED);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeHolder.bottomLayout.getLayoutParams();
            String title = SoundRecordUtils.getParentPath(audioBean.getDiaplayName(), ".");
            // A row whose title matches ThemeUtils.recordFileName is the scroll target;
            // resetScrollTarget then checks the position as well.
            if (title.equals(ThemeUtils.recordFileName)) {
                resetScrollTarget(audioBean, position);
            }
            slItem.setBackground(ThemeColorUtils.shouldApplySystemColor(context) && ThemeColorUtils.getBackgroundColor(context) != -1 ?
                    new com.torviria.widget.vclickdrawable.ClickableDrawable(context,
                            VResUtils.getColor(context, R.color.record_selected_color), ThemeColorUtils.getBackgroundColor(context)) :
                    new com.torviria.widget.vclickdrawable.ClickableDrawable(context, VResUtils.getColor(context, R.color.record_selected_color),
                            VResUtils.getColor(context, R.color.record_drawable_color)));
            homeHolder.leftLayout.setBackground(null);
            // 复用Holder需要重置
            homeHolder.seekBar.resetTickPosition();
            // 当前展开的条目显示播放布局
            if (viewModel.getPageCount() == audioBean.getId()
                    && !mEditMode && !viewModel.isDeleteState() && !viewModel.isLoadingConvert()) {
                layoutParams.bottomMargin = 0;
                homeHolder.durationText.setVisibility(View.VISIBLE);
                setItemLayoutState(audioBean, slItem, homeHolder.bottomLayout, homeHolder.divider);
                Logger.i(TAG, "mState:" + playState + ", audioBean=" + audioBean);
                setPlayBtnState(playState == 3, homeHolder);
                expandViewHolder = homeHolder;
                clickPosition = position;
                selectedAudio = audioBean;
                // 非分屏模式或回收站页面
                if (!FoldFragmentUtil.getInstance(context).isSplitType() || viewModel.isSearchState()) {
                    homeHolder.seekBar.setMax(audioBean.getDuration());
                    long playPosition = currentPosition;
                    if (-1L != playPosition) {
                        updateProgress(playPosition);
                    }
                    audioItemBinder.bindSeekbarMarks(homeHolder, context, audioBean);
                }
                attachPlaybackView(homeHolder);
                lastViewHolder = homeHolder;
                TextViewUtils.enableMarqueeAll(homeHolder.subtitle, homeHolder.remainingTimeView);
            } else {
                setViewVisibleForState(homeHolder.divider, false);

                // 分屏模式且不是回收站页面
                if ((FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState())) {
                    homeHolder.leftLayout.setBackground(null);
                }
                setPlayBtnState(false, homeHolder);
                // A collapsed row hides the area by pulling it up by its measured height, the same
                // offset the expand animation starts from.
                layoutParams.bottomMargin = -homeHolder.bottomLayout.getMeasuredHeight();
                homeHolder.bottomLayout.setVisibility(View.GONE);
                homeHolder.durationText.setVisibility(View.VISIBLE);
                // Outside edit mode and search state the subtitles drop focus so they do not
                // scroll; in those modes they marquee.
                if (!mEditMode && !viewModel.isSearchState()) {
                    TextViewUtils.disableFocusAll(homeHolder.subtitle, homeHolder.remainingTimeView);
                } else {
                    TextViewUtils.enableMarqueeAll(homeHolder.subtitle, homeHolder.remainingTimeView);
                }
            }
            homeHolder.rightLayout.setTag(audioBean);
            homeHolder.rightLayout.setTag(homeHolder.rightLayout.getId(), homeHolder);

            // Undoes what edit animations and earlier binds may have left on a recycled holder:
            // the row and play image state, then the container height and bottom margins.
            ItemLayoutRestorer.restoreItemLayout(slItem, (ImageView) homeHolder.getView(R.id.play_img));
            // 复用时重置item高度和底部边距
            homeHolder.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup.MarginLayoutParams) homeHolder.container.getLayoutParams()).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) homeHolder.leftLayout.getLayoutParams()).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) homeHolder.divider.getLayoutParams()).bottomMargin = 0;

            // 更新播放按钮状态
            if (!mEditMode && !viewModel.isLoadingConvert()) {
                audioItemBinder.updatePlayIcon(true, homeHolder.rightLayout);
            } else {
                audioItemBinder.updatePlayIcon(false, homeHolder.rightLayout);
            }

            // Titles wrap to two lines only on the list page.
            homeHolder.title.setMaxLines(!viewModel.isListPage() ? 1 : 2);
            homeHolder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.list_item_text_size));
            homeHolder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.list_item_text_size));

            SystemFontScale.limitTextViewFontSize(context, homeHolder.durationText, 4);
            SystemFontScale.limitTextViewFontSize(context, homeHolder.subtitle, 4);
            if (viewModel.isSearchState() || viewModel.isSentenceListenMode()) {
                homeHolder.remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.list_item_text_size));
                SystemFontScale.limitTextViewFontSize(context, homeHolder.remainingTimeView, 4);
                Logger.i(TAG, "tvRemainingTime.isFocused:" + homeHolder.remainingTimeView.isFocused());
            }

            // 显示打点控件
            if (viewModel.isListPage() && RecordDbUtils.hasMarks(audioBean.getId(), 0) || viewModel.isRecordEditPage() && audioBean.isHasMark()) {
                homeHolder.markIconView.setVisibility(View.VISIBLE);
            } else {
                homeHolder.markIconView.setVisibility(View.GONE);
            }

            if (viewModel.isCardHeaderShown(audioBean)) {
                homeHolder.headerIconView.setVisibility(View.VISIBLE);
            } else {
                homeHolder.headerIconView.setVisibility(View.GONE);
            }

            // On the list page the convert icon shows for stored labels or for the path being
            // recognized, and the summary icon for a stored summary; the record edit page uses the
            // bean flags instead.
            if (convertSupported) {
                // 显示转文字控件
                if (viewModel.isListPage() && (RecordDbUtils.hasLabels(audioBean.getId(), 0) ||
                        audioBean.getPath().equals(recognizeResultText)) || viewModel.isRecordEditPage() && audioBean.isHasCovert()) {
                    homeHolder.convertIconView.setVisibility(View.VISIBLE);
                } else {
                    homeHolder.convertIconView.setVisibility(View.GONE);
                }

                // 显示摘要控件
                if (viewModel.isListPage() && SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(audioBean.getId(), 0)
                        || viewModel.isRecordEditPage() && audioBean.isHasSummary()) {
                    homeHolder.summaryIconView.setVisibility(View.VISIBLE);
                } else {
                    homeHolder.summaryIconView.setVisibility(View.GONE);
                }
            }

            // In delete state an actionable row keeps a disabled play icon; otherwise
            // itemActionCallback styles the row.
            if (itemActionCallback != null) {
                if (viewModel.isDeleteState() && itemActionCallback.isItemActionable(position)) {
                    audioItemBinder.updatePlayIcon(false, homeHolder.rightLayout);
                } else {
                    itemActionCallback.onItemAction(homeHolder.itemView, position);
                }
            }

            // 添加无障碍描述
            if (AccessibilityUtils.isAccessibilityActive(AppFeature.getInstance())) {
                // In edit mode the title is read with a prefix saying whether the row is
                // selectable, and the play area has no description; a loading convert also
                // silences the play area.
                if (mEditMode) {
                    if (itemActionCallback != null) {
                        homeHolder.title.setContentDescription(context.getResources().getString(
                                !itemActionCallback.isItemActionable(position) ?
                                        R.string.mark_sign_list_talkback_null : R.string.mark_sign_list_talkback) + title);
                    }
                    homeHolder.rightLayout.setContentDescription(null);
                } else {
                    homeHolder.title.setContentDescription(null);
                }

                if (viewModel.isLoadingConvert()) {
                    homeHolder.rightLayout.setContentDescription(null);
                }
            }
            homeHolder.durationText.setText(SoundRecordUtils.formatProgressTime(audioBean.getDuration()));
            homeHolder.totalTimeView.setText(SoundRecordUtils.formatProgressTime(audioBean.getDuration()));
            // 设置文件的时间
            audioItemBinder.bindDate(homeHolder, audioBean.getDateModified());
            // Remaining time is only read in search or sentence-listen mode.
            String remainTime = "";
            if ((viewModel.isSearchState() || viewModel.isSentenceListenMode()) && homeHolder.remainingTimeView.getText() != null) {
                remainTime = homeHolder.remainingTimeView.getText().toString();
            }
            accessibilityText.setLength(0);
            // The duration is described in whole seconds, so 95,400 ms gives 95.
            accessibilityText.append(DateTimeUtils.formatTalkbackTime(context, (int) audioBean.getDuration() / 1000));
            homeHolder.durationText.setContentDescription(accessibilityText.toString());
            accessibilityText.setLength(0);
            accessibilityText.append(homeHolder.subtitle.getText());
            // With no remaining time the unit string is appended to the subtitle; otherwise the
            // subtitle is read alone and the remaining time gets the unit.
            if (TextUtils.isEmpty(remainTime)) {
                accessibilityText.append(context.getString(R.string.tl_sta_min));
                homeHolder.subtitle.setContentDescription(accessibilityText.toString());
            } else {
                homeHolder.subtitle.setContentDescription(accessibilityText.toString());
                accessibilityText.setLength(0);
                accessibilityText.append(remainTime);
                accessibilityText.append(",");
                accessibilityText.append(context.getString(R.string.tl_sta_min));
                homeHolder.remainingTimeView.setContentDescription(accessibilityText.toString());
            }
            Resources resource = context.getResources();
            // 时长不少于1小时时使用更宽的显示宽度
            homeHolder.playTimeView.setMinWidth(resource.getDimensionPixelOffset(
                    (audioBean.getDuration() >= 3600000L ?
                            R.dimen.playback_time_width_long : R.dimen.playback_time_width)));

            setSeekBarAccessibility(homeHolder.seekBar);

            try {
                // Search state shifts the edit-control position by one; any exception is logged
                // and the bind continues.
                editControlCallback.updateEditControl(homeHolder.itemView, viewModel.isSearchState() ? position + 1 : position);
            } catch (Exception e) {
                Logger.d(TAG, "convert updateEditControl error, position=" + position);
            }

            // 智能命名动画
            updateSmartNameLayoutUi(audioBean, slItem, homeHolder.leftLayout, homeHolder.bottomLayout,
                    homeHolder.divider, homeHolder.progressBar, homeHolder.rightLayout,
                    homeHolder.title, homeHolder.smartTipView);
        }
        // The divider of the last data row is hidden after either bind path.
        if (isLastItem(position)) {
            homeHolder.divider.setVisibility(View.GONE);
        }
        boolean playIconVisible = homeHolder.rightLayout.getVisibility() != View.INVISIBLE;
        audioItemBinder.bindPadding(homeHolder, mEditMode, playIconVisible);
    }

    /**
     * Switches a row's play image and description between pause and play. Showing pause also
     * starts the progress poll, but only when the service page is home or trash. The space-key
     * click label is skipped while a convert loads, and a null holder does nothing, which callers
     * rely on when no row is expanded.
     */
    private void setPlayBtnState(boolean isPlay, BaseViewHolder mViewHolder) {
        Logger.d(TAG, "setPlayBtnState  .isPlay:" + isPlay);
        if (null == mViewHolder) {
            return;
        }
        ImageView imageView = mViewHolder.getView(R.id.play_img);
        LinearLayout playIcon = mViewHolder.getView(R.id.play_icon);
        if (isPlay) {
            imageView.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.list_pause_selector));
            playIcon.setContentDescription(context.getResources().getString(R.string.pause));
            if (isHomeOrTrashPage()) {
                mHandler.post(progressRunnable);
            }
        } else {
            imageView.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.unfold_list_play_selector));
            playIcon.setContentDescription(context.getResources().getString(R.string.play));
        }
        if (viewModel.isLoadingConvert()) {
            return;
        }
        SoundRecordSPUtils.setAccessibilityClickLabel(playIcon, context.getResources()
                .getString(R.string.tl_keyboard_space));
    }

    /**
     * Lays out a naming row: the title moves right by 28 dp, or 36 dp at max font size, the
     * progress bar shows with its drawable started, and the title shows the naming or waiting tip.
     * It acts only for the current file while no animation id is set, or for another waiting file,
     * and in both cases only while the id is in the adapter's data. Step 1 is set for the current
     * file so the finish animation can follow later.
     */
    private void initSmartLayoutUi(AudioBean audioBean, SlipCheckableListItem slItem, LinearLayout topView,
                                   LinearLayout bottomView, View blVerticalLine, VProgressBar vProgressBar,
                                   LinearLayout listRawView, TextView titleView, boolean isInWaitingQueue) {
        Logger.d(TAG, "initSmartLayoutUi  contains="
                + NordaNorManager.getInstance().isFileIdWaiting(audioBean.getId())
                + " mNordaNorAnimationFileId : " + mNordaNorAnimationFileId
                + "mSmartNameAnimStep : " + mSmartNameAnimStep + " title=" + audioBean.getDiaplayName()
                + " audioBean : " + audioBean);
        if (mNordaNorAnimationFileId == -1 && audioBean.getId() == NordaNorManager.getInstance()
                .getCurrentFileId() && containsAudioId(audioBean.getId()) ||
                audioBean.getId() != NordaNorManager.getInstance().getCurrentFileId() && NordaNorManager
                        .getInstance().isFileIdWaiting(audioBean.getId()) && containsAudioId(audioBean.getId())) {
            if (audioBean.getId() == NordaNorManager.getInstance().getCurrentFileId()) {
                mSmartNameAnimStep = 1;
            }
            if (titleView == null) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginStart(DensityUtils.dp2px(context, GlobalUtils.isMaxFontSizeTap(context) ? 36.0f : 28.0f));
            titleView.setLayoutParams(layoutParams);
            vProgressBar.setVisibility(View.VISIBLE);
            if (isInWaitingQueue) {
                setLuminTextReplaceEffect(titleView, titleView.getContext().getString(LocaleUtils.isChineseLanguage() ? R.string.smart_waiting_tip : R.string.smart_waiting_tip_en), audioBean.getId());
            } else {
                setTextWithLuminEffect(titleView, titleView.getContext().getString(LocaleUtils.isChineseLanguage() ? R.string.smart_naming_tip : R.string.smart_naming_tip_en), audioBean.getId());
            }
            Logger.d(TAG, "initSmartLayoutUi add homePageViewModel.getCurrentExpandFileId() : " + viewModel.getPageCount());
            vProgressBar.setAlpha(1.0f);
            if (vProgressBar.getIndeterminateDrawable() instanceof AnimatedVectorDrawable) {
                final AnimatedVectorDrawable vDrawable = (AnimatedVectorDrawable) vProgressBar.getIndeterminateDrawable();
                // The drawable is started through post, on the next loop turn, and only if it is
                // not already running.
                if (vDrawable != null && !vDrawable.isRunning()) {
                    Logger.d(TAG, "vProgressBar start " + vProgressBar);
                    vProgressBar.post(() -> vDrawable.start());
                }
            }
            setViewVisibleForState(blVerticalLine, false);
            // The playback area shows only if this naming row is also the expanded one.
            if (viewModel.getPageCount() == audioBean.getId()) {
                setItemLayoutState(audioBean, slItem, bottomView, blVerticalLine);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 播放服务所在页面是否为首页或回收站
     */
    private boolean isHomeOrTrashPage() {
        // True only when the service page name is home or to_trash_list; a missing binder or an
        // empty name gives false, which keeps the progress poll off.
        PlaybackServiceBinder playbackServiceBinder = getPlaybackServiceBinder();
        if (playbackServiceBinder == null) {
            return false;
        }
        String pageName = playbackServiceBinder.getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        return "home".equals(pageName) || "to_trash_list".equals(pageName);
    }

    /**
     * Builds the seek bar description from currentPosition and the selected duration, both in
     * whole seconds; selectedAudio must be set.
     */
    private void updateSeekBarDescription(View seekProgressBar) {
        if (seekProgressBar != null) {
            accessibilityText.setLength(0);
            accessibilityText.append(context.getResources().getString(R.string.talkback_seek_bar_position));
            accessibilityText.append(DateTimeUtils.formatTalkbackTime(context, (int) currentPosition / 1000));
            accessibilityText.append(String.format(Locale.getDefault(), context.getResources().getString(R.string.talkback_indicator_seekbar),
                    DateTimeUtils.formatTalkbackTime(context, (int) selectedAudio.getDuration() / 1000)));
            seekProgressBar.setContentDescription(accessibilityText.toString());
            SoundRecordSPUtils.refreshAccessibility(seekProgressBar);
        }
    }

    /**
     * Sets the time of the last list refresh that isNeedRefreshList throttles against; 0 lets the
     * next refresh (and the scroll to the specified row) through at once.
     */
    public void setScrollDelay(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
    }

    /**
     * Lets one refresh through per window of 200 ms in split mode or 500 ms otherwise, and moves
     * the window start when it does. With the last refresh at 1,000 ms, a call at 1,400 ms passes
     * in split mode and stores 1,400; outside split mode it fails and keeps 1,000.
     */
    private boolean isNeedRefreshList() {
        long tempTime = SystemClock.uptimeMillis();
        long diffTime = tempTime - mLastRefreshTime;
        Logger.d(TAG, this + " isNeedRefreshList mLastRefreshTime : " + mLastRefreshTime + "tempTime : " +
                tempTime + " diffTime : " + diffTime);
        if (diffTime > (FoldFragmentUtil.getInstance(context).isSplitType() ? 200 : 500)) {
            mLastRefreshTime = tempTime;
            return true;
        }
        return false;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // 需要返回负数给onCreateDefViewHolder
        return -102;
    }

    /**
     * Within 500 ms of the last real check it returns true without looking. After that it records
     * the time and is true while the expand animation runs or playState is 1 or 2.
     */
    public boolean isNeedReturnForBigFile() {
        long currentTime = SystemClock.uptimeMillis();
        long dataTime = currentTime - mLastBigFileCheckTime;
        Logger.d(TAG, "isNeedReturnForBigFile(): detaTime = " + dataTime);
        if (dataTime > 500) {
            mLastBigFileCheckTime = currentTime;
            Logger.d(TAG, "isNeedReturnForBigFile(): mAmOnProcess = " + animating + ", mState = " + playState);
            if (animating) {
                return true;
            }
            return playState == 1 || playState == 2;
        }
        return true;
    }

    /**
     * Fades the play icons of the rows on screen out over 350 ms; the visible list is rebuilt
     * first so rows bound since the last collection are included.
     */
    public void animateIconAlphaOut(Animator.AnimatorListener listener) {
        refreshVisibleHolders();
        playIconAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        playIconAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        playIconAnimator.setDuration(350);
        if (null != listener) {
            playIconAnimator.addListener(listener);
        }
        playIconAnimator.addUpdateListener(animation -> updateIconAlpha(animation));
        playIconAnimator.start();
    }

    /**
     * Starts the 350 ms edit-mode animation over the rows on screen. In delete state the first
     * actionable row's measured height becomes the collapse height for every actionable row, and
     * stays -1 if none is actionable. Other rows get an enabled play icon unless a convert is
     * loading.
     */
    public void startEditModeAnim(Animator.AnimatorListener listener) {
        refreshVisibleHolders();
        boolean selectKeepStatus = viewModel.isDeleteState();

        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.setDuration(350);
        if (null != listener) {
            animator.addListener(listener);
        }

        int rvItemTopInsets = context.getResources().getDimensionPixelSize(R.dimen.list_item_top_insets);
        int proportionTypeNormalHeight = -1;
        for (BaseViewHolder holder : visibleHolders.getHolders()) {
            if ((selectKeepStatus) && null != itemActionCallback && (itemActionCallback.isItemActionable(holder.getLayoutPosition()))) {
                if (-1 == proportionTypeNormalHeight) {
                    // 记录当前的item的高度
                    proportionTypeNormalHeight = holder.itemView.getMeasuredHeight();
                }
                continue;
            }
            if (!viewModel.isLoadingConvert()) {
                LinearLayout playIcon = holder.getView(R.id.play_icon);
                audioItemBinder.updatePlayIcon(true, playIcon);
            }
        }

        final int lpItemTopInsetsTag = rvItemTopInsets;
        final int finalProportionTypeNormalHeight = proportionTypeNormalHeight;
        boolean finalSelectKeepStatus = selectKeepStatus;

        animator.addUpdateListener(animation -> updateEditModeAnim(finalSelectKeepStatus, lpItemTopInsetsTag, finalProportionTypeNormalHeight, animation));
        animator.start();
    }

    /**
     * Fold changes are posted so the panel re-lays out on the next loop turn; other changes
     * refresh the sheet at once.
     */
    public void refreshSettingPanelState(boolean isFold) {
        PlaySettingPanel settingPanel = this.settingPanel;
        if (settingPanel != null) {
            if (isFold) {
                mHandler.post(() -> refreshSettingPanel());
            } else {
                settingPanel.refreshSheet();
            }
        }
    }

    /**
     * Collapses the previously expanded row and expands expandViewHolder for the bean, returning
     * early while an item animation still runs. In split mode it only gives the row the selected
     * background. Otherwise it stops current playback and either attaches the controls and posts
     * the slide, on systems where isAtLeast15 or isSpecialAtLeast6 holds, or first cross-fades the
     * block layouts for 267 ms and slides at the fade's end.
     */
    public void animateItemView(AudioBean audioBean) {
        if (isItemAnimRunning()) {
            return;
        }
        Logger.d(TAG, "updateItemView mLastViewHolder=" + this.lastViewHolder + " mViewHolder=" + this.expandViewHolder);
        // A last holder no longer on screen is looked up again by the bean id in its play icon
        // tag.
        if (this.lastViewHolder != null && !visibleHolders.getHolders().contains(this.lastViewHolder)) {
            MediaBaseBean tag = (AudioBean) this.lastViewHolder.getView(R.id.play_icon).getTag();
            if (tag != null) {
                this.lastViewHolder = findHolderById(tag.getId());
                Logger.d(TAG, "updateItemView mLastViewHolder new =" + this.lastViewHolder +
                        " mViewHolder=" + visibleHolders.getHolders().contains(this.lastViewHolder));
            }
        }
        // Tapping the already expanded row leaves no other row to collapse.
        if (this.lastViewHolder == this.expandViewHolder) {
            this.lastViewHolder = null;
        }
        updateProgress(0L);
        if (this.lastViewHolder != null) {
            ImageView lastImageView = this.lastViewHolder.getView(R.id.play_img);
            lastImageView.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.unfold_list_play_selector));
        }

        Logger.d(TAG, "updateItemView:  audioBean:" + audioBean.getId());
        final BaseViewHolder viewHolder = this.expandViewHolder;
        final BaseViewHolder lastViewHolder = this.lastViewHolder;
        final LinearLayout listLayout = (LinearLayout) viewHolder.getView(R.id.list_layout);
        View lineBl = (TextView) viewHolder.getView(R.id.block_line);
        final View block = viewHolder.getView(R.id.list_block_layout);
        // 分屏模式且不是回收站页面
        if (FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState()) {
            listLayout.setBackgroundColor(context.getResources().getColor(R.color.record_selected_color, null));
        } else {
            lineBl.setVisibility(View.VISIBLE);
            if (!OsVersionUtils.isAtLeast15() && !OsVersionUtils.isSpecialAtLeast6()) {
                block.setAlpha(0.0f);
                setViewVisibleForState(block, true);
            }
            ThemeUtils.playSourceMode = 1;
            // 切换item时，停止当前正在播放的音频
            PlaybackServiceBinder boundService = getPlaybackServiceBinder();
            if (boundService != null) {
                boundService.stop();
            }
            // A last row whose play icon is GONE (visibility 8) is not collapsed.
            final BaseViewHolder finalLastViewHolder =
                    (lastViewHolder == null || 8 != lastViewHolder.getView(R.id.play_icon).getVisibility()) ? lastViewHolder : null;
            if (OsVersionUtils.isAtLeast15() || OsVersionUtils.isSpecialAtLeast6()) {
                Logger.d(TAG, "doItemTranslateYAnim viewHolder=" + viewHolder + "  audioBean=" + audioBean + " finalLastViewHolder="
                        + finalLastViewHolder);
                attachPlaybackView(viewHolder);
                mHandler.post(() -> runTranslateAnim(audioBean, viewHolder, finalLastViewHolder));
            } else {
                this.fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.fadeAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                this.fadeAnimator.setDuration(267);
                this.fadeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.d(TAG, "onAnimationEnd ");
                        Logger.d(TAG, "viewHolder=" + String.valueOf(viewHolder) + "  audioBean=" + String.valueOf(audioBean)
                                + " finalLastViewHolder=" + String.valueOf(finalLastViewHolder));
                        if (viewHolder == null) {
                            return;
                        }
                        attachPlaybackView(viewHolder);
                        doItemTranslateYAnim(audioBean, viewHolder, finalLastViewHolder);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                this.fadeAnimator.addUpdateListener(animation -> updateHolderAlpha(viewHolder, animation));
                this.fadeAnimator.start();
            }
        }
    }

    /**
     * The argument is used as a file id, not a position; a row off screen gives a null holder to
     * updatePlayRate.
     */
    public void updatePlayRateAt(int index) {
        operateView.updatePlayRate(findHolderById(index));
    }

    /**
     * 目前只是设置layout resource id,和DEFAULT_VIEW_TYPE保持一致
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Builds the holder from itemLayoutId for type -102 and defers to the base class for any
        // other type.
        Logger.d(TAG, "onCreateDefViewHolder: " + viewType);
        return viewType == -102 ? createBaseViewHolder(parent, itemLayoutId) :
                super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * For type -102 the returned holder is a fresh HomeViewHolder inflated from itemLayoutId, the
     * holder type that convert, onViewRecycled and refreshVisibleHolders act on.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder: " + viewType);
        if (viewType == -102) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            TextView title = holder.getView(R.id.playback_title);
            SystemFontScale.limitTextViewFontSize(context, title, 4);

            if (mEditMode) {
                // 当前为编辑模式，记录添加
                visibleHolders.add(holder);
                Logger.d(TAG, "currentViewAlHolder add size: " + visibleHolders.getHolders().size());
            }
            return new HomeViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Shows a position on the expanded row. The value is stored first, so it is kept even with no
     * row expanded. The display is clamped to the duration: 61,000 ms on a 60,000 ms file shows
     * 60,000 while currentPosition keeps 61,000. selectedAudio must be set whenever
     * expandViewHolder is.
     */
    public void updateProgress(long position) {
        this.currentPosition = position;
        if (expandViewHolder == null) {
            return;
        }
        if (position > selectedAudio.getDuration()) {
            position = selectedAudio.getDuration();
        }
        String progressTime = DateTimeUtils.formatProgressTime(position);
        Logger.d(TAG, "<getCurrentPosition>,progressTime====" + position);
        TextView tvCurPlayTime = expandViewHolder.getView(R.id.playback_time);
        IndicatorSeekBar seekBar = expandViewHolder.getView(R.id.playback_seekbar);
        tvCurPlayTime.setText(progressTime);
        seekBar.setProgress(position);
    }

    /**
     * Clears the visible holders, broadcasts listClearFlag on home_list_clear and re-applies the
     * current data, which notifyListUpdate may throttle.
     */
    public void notifyRefreshListData() {
        Logger.d(TAG, "notifyRefreshListData");
        visibleHolders.getHolders().clear();
        LiveDataBus.getInstance().getNoStickyLiveData("home_list_clear", Boolean.class).setValue(listClearFlag);
        notifyListUpdate(getData());
    }

    /**
     * Clears the animation callbacks of the naming progress bar drawable, so a recycled row does
     * not carry them to its next bean.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HomeViewHolder) {
            VProgressBar vProgressBar = holder.getView(R.id.fast_transfer_progress_bar);
            if (vProgressBar.getIndeterminateDrawable() instanceof AnimatedVectorDrawable) {
                final AnimatedVectorDrawable vDrawable = (AnimatedVectorDrawable) vProgressBar.getIndeterminateDrawable();
                if (vDrawable != null) {
                    Logger.d(TAG, "onViewRecycled clearAnimationCallbacks");
                    vDrawable.clearAnimationCallbacks();
                }
            }
        }
    }

    /**
     * Stops the progress loop and the icon fade; removeAllCallbacks instead drops every pending
     * message and callback on the Handler.
     */
    public void releaseCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
        }
        if (null != playIconAnimator) {
            playIconAnimator.cancel();
            playIconAnimator.removeAllListeners();
        }
    }

    public void removeAllCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The two-argument form passes null payloads, which bindHomeHolder treats as a full bind.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, AudioBean audioBean) {
        convert(holder, audioBean, null);
    }

    /**
     * Only records the id; the next list update or bind uses it for the in-place update and the
     * finish animation.
     */
    public void removeNordaNorQueue(int finalFileId) {
        Logger.d(TAG, "removeNordaNorQueue fileId=" + finalFileId);
        mFileIdToRemoveFromQueue = finalFileId;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(@NonNull BaseViewHolder holder, AudioBean item, @NonNull List<?> payloads) {
        if (holder instanceof HomeViewHolder) {
            bindHomeHolder((HomeViewHolder) holder, item, payloads);
        }
    }

    /**
     * Linear scan of the adapter data; initSmartLayoutUi uses it so a naming layout shows only for
     * beans still in the list.
     */
    public boolean containsAudioId(int audioId) {
        for (AudioBean bean : getData()) {
            if (bean.getId() == audioId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新appList
     */
    public void setDataAndRefresh(List list) {
        // Entry point for new list data; a null list becomes an empty one. During delete state the
        // list is only parked; otherwise the parked list is dropped, the visible holders cleared,
        // the clear flag broadcast and the list applied through notifyListUpdate.
        Logger.d(TAG, "setDataAndRefresh");
        if (null == list) {
            list = new ArrayList();
        }
        if (null != viewModel && viewModel.isDeleteState()) {
            // 多项删除时，不马上更新列表，保存到记录中，等执行结束后刷新界面
            preList = list;
            Logger.d(TAG, "set PreList  size:" + preList.size());
            return;
        }
        preList = null;
        visibleHolders.getHolders().clear();
        LiveDataBus.getInstance().getNoStickyLiveData("home_list_clear", Boolean.class).setValue(listClearFlag);
        notifyListUpdate(list);

        Logger.d(TAG, "mList size:" + list.size());
    }

    /**
     * Handles a tap on a row's play area. A phone call blocks play with a toast, and a running
     * animation or delete state ignores the tap. The clicked view's tags give the bean and holder,
     * which become selectedAudio and expandViewHolder. Tapping the expanded row opens its area if
     * closed and works out whether this tap pauses; tapping another row makes it expanded and
     * animates. RecordController then starts or pauses playback from the seek bar's position.
     */
    public void doClickPlayBtn(View clickView) {
        int platformCallState = TelephonyManager.CALL_STATE_IDLE;
        if (recordController != null) {
            platformCallState = recordController.getCallState();
        }
        Logger.d(TAG, "<doClickPlayBtn>, mCallState = " + platformCallState);

        // Both the audio policy call check and the telephony off-hook state count as a call.
        if (AudioPolicyUtils.getInstance().isPhoneCallState((AudioManager) AppFeature.getInstance().getSystemService(Context.AUDIO_SERVICE))
                || platformCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
            String tipContent = context.getResources().getString(R.string.text_play_permission_tips);
            ToastUtils.showBottomToast(AppFeature.getInstance(), tipContent);
            return;
        }
        final AudioBean audioBean = (AudioBean) clickView.getTag();
        if (isItemAnimRunning() || viewModel.isDeleteState()) {
            return;
        }
        // In split mode the detail page's setting and export pop-ups are told to close first.
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting",
                    Bundle.class).setValue(null);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export",
                    Bundle.class).setValue(null);
        }
        expandViewHolder = (BaseViewHolder) clickView.getTag(clickView.getId());
        selectedAudio = audioBean;
        int audioListClickId = viewModel.getPageIndex();
        Logger.d(TAG, "<doClickPlayBtn>,tempFileClickId = " + viewModel.getPageIndex()
                + " getDuration:" + selectedAudio.getDuration()
                + " getPath:" + selectedAudio.getPath());
        // The seek bar max is the duration in milliseconds, so progress values are positions in
        // milliseconds.
        IndicatorSeekBar playbackSeekbar = expandViewHolder.getView(R.id.playback_seekbar);
        playbackSeekbar.setMax(audioBean.getDuration());

        View seekBarLayout = (LinearLayout) expandViewHolder.getView(R.id.seekbar_layout);
        View blockLayout = expandViewHolder.getView(R.id.list_block_layout);
        Logger.d(TAG, "<doClickPlayBtn>, getCurrentExpandFileId = " + viewModel.getPageCount());
        Logger.d(TAG, "<doClickPlayBtn>, audioBean.getId() = " + audioBean.getId());
        boolean playNowState = true;
        // playNowState ends false when the service is in state 3 or not bound yet; the unbound
        // case asks the main fragment to bind, and the click id falls back to this bean when it
        // was -1.
        if (viewModel.getPageCount() == audioBean.getId()) {
            if (seekBarLayout.getVisibility() == View.GONE) {
                // 播放器布局未展开
                animateItemView(audioBean);
            }
            PlaybackServiceBinder boundService = getPlaybackServiceBinder();
            if (null != boundService) {
                if (boundService.getPlaybackState() == 3) {
                    playNowState = false;
                }
                Logger.d(TAG, "<doClickPlayBtn>, isPlayNow :" + playNowState);
                Logger.d(TAG, "doClickPlayBtn getPlaybackServiceBinder().getPlaybackState():" + boundService.getPlaybackState());
            } else {
                Logger.d(TAG, "<doClickPlayBtn>, playbackServiceBinder :" + boundService);
                BaseListFragment recFragment = fragmentRef.get();
                if (recFragment != null) {
                    BaseHomeMainFragment mainFragment = recFragment.mainFragment;
                    if (mainFragment != null) {
                        mainFragment.bindPlaybackService();
                    }
                }
                playNowState = false;
            }
            Logger.d(TAG, "<doClickPlayBtn>, isPlayNow :" + playNowState);
            if (audioListClickId == -1) {
                audioListClickId = audioBean.getId();
            }
        } else {
            Logger.d(TAG, "<doClickPlayBtn>, 获取audioBean.getId() = " + audioBean.getId());
            audioListClickId = audioBean.getId();
            // Only outside split mode or in search state is currentExpandFileId set directly;
            // split mode leaves it unchanged here.
            if (!FoldFragmentUtil.getInstance(context).isSplitType() || viewModel.isSearchState()) {
                Logger.d(TAG, "<doClickPlayBtn>, noSplitType/isTrashPage");
                currentExpandFileId = audioBean.getId();
            }
            viewModel.setSortOrder(audioListClickId);
            animateItemView(audioBean);
        }

        // On systems where neither isAtLeast15 nor isSpecialAtLeast6 holds, the block layout is
        // hidden in split mode outside search state and shown otherwise.
        if (null != blockLayout && !OsVersionUtils.isAtLeast15() && !OsVersionUtils.isSpecialAtLeast6()) {
            blockLayout.setVisibility(FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()
                    && !viewModel.isSearchState() ? View.GONE : View.VISIBLE);
        }

        // Outside search state the button type is reported, 2 when playState is 3 and 1 otherwise.
        if (!viewModel.isSearchState()) {
            if (playState == 3) {
                VcodeTrackerUtil.reportRecordButtonType(viewModel.getPageSource(), selectedAudio.getPath(), "2");
            } else {
                VcodeTrackerUtil.reportRecordButtonType(viewModel.getPageSource(), selectedAudio.getPath(), "1");
            }
        }

        if (null != recordController) {
            recordController.startPlayOrPause(audioBean.getId(), clickPosition, selectedAudio.getPath(), playbackSeekbar.getProgress());
        }
        // In split mode outside search state the view model is also told whether this tap plays,
        // and the file becomes current.
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType() && !viewModel.isSearchState()) {
            Logger.d(TAG, "<doClickPlayBtn>, isSplitType+notTrashPage");
            // 设置播放和暂停控制
            viewModel.setPlayNow(playNowState);
            setCurrentPlayFileId(audioBean.getId());
        }
        Logger.d(TAG, "doClickPlayBtn audioBean.getId():" + audioBean.getId() +
                ", mItemClickCurrentPosition:" + clickPosition + " ,selectAudioBean.getPath() : "
                + selectedAudio.getPath() + ", playbackSeekBar.getProgress():" + playbackSeekbar.getProgress()
                + ",audioListClickId:" + audioListClickId + " playNowState:" + playNowState);
        // Seek bar marks are rebound only when the click id is this bean and neither edit nor
        // delete state is on.
        if (audioListClickId == audioBean.getId() && (!mEditMode && !viewModel.isDeleteState())) {
            if (null != expandViewHolder) {
                audioItemBinder.bindSeekbarMarks(expandViewHolder, context, audioBean);
            }
        }
    }

    /**
     * Value broadcast on home_list_clear with each refresh and each collapse.
     */
    public void setMarkClearFlag(boolean doClear) {
        listClearFlag = doClear;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    /**
     * Makes a file current in the view model. If the view model's page index names another file,
     * expandViewHolder is dropped first so later progress updates do not reach an old row. In
     * split mode outside search state the expanded id follows too, and a kept holder gets its
     * texts scrolling and its play rate refreshed.
     */
    public void setCurrentPlayFileId(int fileId) {
        if (viewModel.getPageIndex() != fileId) {
            expandViewHolder = null;
        }
        viewModel.selectAudio(fileId);

        if (FoldFragmentUtil.getInstance(context).isSplitType() && !viewModel.isSearchState()) {
            viewModel.setSortOrder(fileId);
        }
        if (null != expandViewHolder) {
            TextView tvFileName = expandViewHolder.getView(R.id.list_time);
            TextView tvProgress = expandViewHolder.getView(R.id.remaining_time);
            TextViewUtils.enableMarqueeAll(tvFileName, tvProgress);
            operateView.updatePlayRate(expandViewHolder);
        }
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Rebuilds visibleHolders from the RecyclerView's attached children, keeping only
     * HomeViewHolder rows; with no attached RecyclerView the old list is left as it is.
     */
    public void refreshVisibleHolders() {
        RecyclerView rv = getRecyclerViewSafe();
        if (null == rv) {
            return;
        }
        visibleHolders.getHolders().clear();
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder childHolder = rv.getChildViewHolder(rv.getChildAt(i));
            if (childHolder instanceof HomeViewHolder) {
                visibleHolders.add((BaseViewHolder) childHolder);
            }
        }
        Logger.d(TAG, "currentViewAlHolder size: " + visibleHolders.getHolders().size() + "  recycledViewCount： " + rv.getChildCount());
    }

    public void setEditControlCallback(EditControlCallback callback) {
        editControlCallback = callback;
    }

    /**
     * Finds the row to scroll to. Without a record file name it is the row whose id equals the
     * view model page index. With a name, sort type 0 takes the first row with that title and
     * types 1 and 2 the last one, scanning backwards; any other sort type finds nothing. A hit is
     * also kept in scrollSpecifiedPosition, while a miss leaves the old value. Titles A, B, A with
     * name A give 0 for type 0 and 2 for type 1.
     */
    public int getScrollSpecifiedPosition(List<AudioBean> list) {
        if (null == list || list.isEmpty()) {
            return -1;
        }
        final int size = list.size();
        String scrollSpecifiedStr = ThemeUtils.recordFileName;
        int position = -1;

        if (null == scrollSpecifiedStr) {
            for (int i = 0; i < size; i++) {
                AudioBean itemAudioBean = list.get(i);
                if (viewModel.getPageIndex() == itemAudioBean.getId()) {
                    position = i;
                    break;
                }
            }
        } else {
            int sortType = ThemeUtils.sortType;
            if (sortType == 0) {
                for (int i = 0; i < size; i++) {
                    AudioBean itemAudioBean = list.get(i);
                    String name = itemAudioBean.getDiaplayName();
                    name = SoundRecordUtils.getParentPath(name, ".");
                    if (ThemeUtils.recordFileName.equals(name)) {
                        position = i;
                        break;
                    }
                }
            } else if (sortType == 1 || sortType == 2) {
                for (int i = size - 1; i >= 0; i--) {
                    AudioBean itemAudioBean = list.get(i);
                    String name = itemAudioBean.getDiaplayName();
                    name = SoundRecordUtils.getParentPath(name, ".");
                    if (ThemeUtils.recordFileName.equals(name)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position != -1) {
            scrollSpecifiedPosition = position;
        }
        Logger.d(TAG, "getScollSpecifiedPosition position: " + position);
        return position;
    }

    public void setItemActionCallback(ItemActionCallback callback) {
        itemActionCallback = callback;
    }

    /**
     * Returns the expanded row's seek bar progress, or 0 when no row is expanded or it has no seek
     * bar.
     */
    public int getProgress() {
        if (expandViewHolder != null) {
            IndicatorSeekBar progressBar = expandViewHolder.findView(R.id.playback_seekbar);
            if (progressBar != null) {
                return progressBar.getProgress();
            }
        }
        return 0;
    }

    public void setRecordController(RecordController controller) {
        recordController = controller;
    }

    public void setCallListMode(boolean callListMode) {
        this.callListMode = callListMode;
    }

    public int indexOfIdInList(int audioId) {
        return indexOfId(getData(), audioId);
    }

    public int getNordaNorAnimFileId() {
        return mNordaNorAnimationFileId;
    }

    /**
     * Tries the expanded row first, then rebuilds the visible list and matches the id against each
     * row's play icon tag; rows off screen are never found.
     */
    public BaseViewHolder findHolderById(int id) {
        if (expandViewHolder != null) {
            MediaBaseBean tagBean = (AudioBean) expandViewHolder.getView(R.id.play_icon).getTag();
            if (tagBean != null && tagBean.getId() == id) {
                return expandViewHolder;
            }
        }
        refreshVisibleHolders();
        for (BaseViewHolder holder : visibleHolders.getHolders()) {
            if (holder instanceof HomeViewHolder) {
                MediaBaseBean tagBean = (AudioBean) holder.getView(R.id.play_icon).getTag();
                if (tagBean != null && tagBean.getId() == id) {
                    return holder;
                }
            }
        }

        return null;
    }

    /**
     * Rebuilt on each call; the returned list is the live one that later refreshes clear.
     */
    public List<BaseViewHolder> getVisibleHolders() {
        refreshVisibleHolders();
        return visibleHolders.getHolders();
    }

    /**
     * Acts only while a convert loads, disabling each visible play icon; otherwise nothing
     * changes.
     */
    public void setPlayButtonGone() {
        Logger.d(TAG, "<setPlayButtonGone>");
        refreshVisibleHolders();
        for (BaseViewHolder holder : visibleHolders.getHolders()) {
            // 加载转文字中，播放按钮虚化
            if (viewModel.isLoadingConvert()) {
                LinearLayout playIcon = holder.getView(R.id.play_icon);
                audioItemBinder.updatePlayIcon(false, playIcon);
            }
        }
    }

    /**
     * Collapses the expanded row at once, without animation: negative margin of its measured
     * height, hidden area, play image and hidden block. The list is then refreshed, except on a
     * tablet in edit mode.
     */
    public void setPlaybackLayoutGone() {
        Logger.d(TAG, "<setPlaybackLayoutGone> mExpandViewHolder : " + expandViewHolder);
        if (null == expandViewHolder || expandViewHolder.getView(R.id.seekbar_layout) == null) {
            Logger.d(TAG, "mExpandViewHolder == null || mExpandViewHolder.getView(R.id.seekbar_layout) == null , return");
            return;
        }
        View seekBarLayout = (LinearLayout) expandViewHolder.getView(R.id.seekbar_layout);
        View imPlay = (ImageView) expandViewHolder.getView(R.id.play_img);
        View blockLayout = expandViewHolder.getView(R.id.list_block_layout);

        ((RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams()).bottomMargin = -seekBarLayout.getMeasuredHeight();
        seekBarLayout.setVisibility(View.GONE);
        imPlay.setBackground(DrawableUtils.getTintedDrawable(context, R.drawable.unfold_list_play_selector));
        setViewVisibleForState(blockLayout, false);
        // 平板多选模式下不刷新列表
        if (!DeviceUtils3.isTablet() || !mEditMode) {
            notifyListUpdate(getData());
        }
        LiveDataBus.getInstance().getNoStickyLiveData("home_list_clear", Boolean.class).setValue(listClearFlag);
    }

    /**
     * True for the last data row: with 12 items and 1 footer the last position is 10.
     */
    public boolean isLastItem(int position) {
        int totalCount = getFooterLayoutCount();
        return position == (getItemCount() - totalCount - 1);
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    /**
     * Applies a playback state from the service, storing it even when no file is selected. When
     * the state is not 3 and the service holds a path other than the selected one, the expanded
     * row is reset. Otherwise 3 syncs the source and shows pause only if the service path is the
     * selected one, 4 keeps the current position, 5 shows play, 6 runs the exit-edit path and
     * resets progress, and 7 goes back to 0. Every state other than 3 stops the poll.
     */
    public void setState(int state) {
        Logger.d(TAG, "<setState> state=" + state);
        playState = state;
        if (null == selectedAudio) {
            return;
        }
        PlaybackServiceBinder boundService = getPlaybackServiceBinder();
        Logger.d(TAG, "playbackServiceBinder first checkStep " + boundService);

        if (state != 3 && null != boundService && null != boundService.getFilePath() && !boundService.getFilePath().equals(selectedAudio.getPath())) {
            Logger.d(TAG, "<setState  playbackServiceBinder.getFilePath:>" + boundService.getFilePath()
                    + ", selectAudioBean.getPath()=" + selectedAudio.getPath());
            setPlayBtnState(false, expandViewHolder);
            if (!mEditMode) {
                updateProgress(0L);
            }
            mHandler.removeCallbacks(progressRunnable);
        } else {
            switch (playState) {
                case 3:
                    if (boundService != null) {
                        Logger.d(TAG, "<playbackServiceBinder.getFilePath()>" + boundService.getFilePath()
                                + ", selectAudioBean=" + selectedAudio);
                        // 同步播放源
                        syncPlayPath(boundService);

                        setPlayBtnState(!TextUtils.isEmpty(boundService.getFilePath())
                                && boundService.getFilePath().equals(selectedAudio.getPath()), expandViewHolder);
                        if (isHomeOrTrashPage()) {
                            mHandler.post(progressRunnable);
                        }
                    }
                    break;
                case 4:
                    setPlayBtnState(false, expandViewHolder);
                    // The position is read back from the service so a later bind restores the
                    // paused spot; it is -1 when no binder is there, which that bind skips.
                    currentPosition = getCurrentPosition();
                    mHandler.removeCallbacks(progressRunnable);
                    break;
                case 5:
                    setPlayBtnState(false, expandViewHolder);
                    if (!mEditMode && null != boundService && null != boundService.getFilePath()
                            && !boundService.getFilePath().equals(selectedAudio.getPath())) {
                        updateProgress(0L);
                    }
                    mHandler.removeCallbacks(progressRunnable);
                    break;
                case 6:
                    if (null != recordController) {
                        recordController.doForExitEditButton();
                    }
                    setPlayBtnState(false, expandViewHolder);
                    updateProgress(0L);
                    mHandler.removeCallbacks(progressRunnable);
                    break;
                case 7:
                    playState = 0;
                    mHandler.removeCallbacks(progressRunnable);
                    break;
                default:
                    mHandler.removeCallbacks(progressRunnable);
                    break;
            }
        }
    }

    /**
     * A trash row is only highlighted on click (it opens no detail page): it takes the selected
     * colour.
     */
    public void highlightItem(View view) {
        if (view != null) {
            view.setBackgroundColor(VResUtils.getColor(context, R.color.record_selected_color));
        }
    }

    /**
     * The split side changes the row backgrounds and whether the playback area shows, so the rows
     * are bound again.
     */
    public void setSplitLeft(boolean left) {
        notifyDataSetChanged();
    }

    /**
     * Once the rows have slid into edit mode, the visible holders are collected again so the
     * selection animations act on the rows now on screen.
     */
    public void onEnterEditAnimEnd() {
        refreshVisibleHolders();
    }
}
