package com.android.bbksoundrecorder.fragment.base;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.account.AccountManager2;
import callback.AnimationEndCallback;
import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;
import callback2.SmartUpdateCallback;
import callback2.TouchCallback;
import callbacks2.ClickListenerWrapper;
import callbacks2.RecordController;
import cloud.dalvetec.util.CloudCoreSdkUtils;
import contentobserver.MediaContentObserver;
import app.dratavo.DrataVoManager;
import ui.drag.BitmapDragShadow;
import mediaobserver.MediaChangeListener;
import screenrecord.observer.UriObserverManager;
import binder.PlaybackServiceBinder;
import app.engine2.InitCallback;
import recordplay.playback.PlaybackManager;
import playback2.PlaybackCallback;
import soundrecord.query.MultiQueryManager;
import report.RequestReporter;
import app.search2.DcsSearchControl;
import app.search2.OpenSearchDataManager;
import app.search2.SearchRequestManager;
import sort.AudioBeanComparator;
import storage.StorageHelper;
import app.melbelia.MelbeLiaManager;
import app.cloudsync2.CloudSyncHelper;
import app.toast.ToastUtils;
import app.eventtrace.VcodeTrackerUtil;
import app.ui.AccessibilityUtils;
import app.ui.AppStateUtils;
import app.ui.DrawableUtils;
import app.ui.NavigationBarUtils;
import app.ui.SpeechDialogUtil;
import app.ui.ShareUtils;
import app.ui.TabSwitchUtils;
import app.ui.ThemeColorUtils;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.activity.TrashActivity;
import com.android.bbksoundrecorder.adapter.FragmentRecyclerViewAdapter;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.fragment.aisearch.BaseSearchResultFragment;
import com.android.bbksoundrecorder.fragment.aisearch.SearchResultFragment;
import com.android.bbksoundrecorder.fragment.list.AllListListFragment;
import com.android.bbksoundrecorder.fragment.list.AppListListFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.fragment.list.CallListListFragment;
import com.android.bbksoundrecorder.fragment.list.RecordListListFragment;
import com.android.bbksoundrecorder.utils.DeleteSoundUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.view.drag.DragShadowView;
import com.android.bbksoundrecorder.view.tab.VTabLayoutCustom;
import com.android.bbksoundrecorder.view.widget.RecorderRefreshHeadManager;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;
import com.vivo.aiaudiokit.adapter.ViewPager2FragmentStateAdapter;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;
import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.constant.UriConstants;
import com.vivo.recordbase.core.data.bean.SoundRecordQueryResult;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import util.ThemeUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.service.PlaybackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the RecordController that every list and search-result page is wired to
 * (setLoadingController, setLoadingListener, setListener and setRecordController all receive
 * this), as the PlaybackCallback added to the binder in onInitSuccess, and as a BlurScrollCallback
 * whose scroll hooks are empty. homePageViewModel is never assigned in this class, yet
 * onCreateView and its helpers read it at once, so it must be set before the view is created.
 */
public class BaseHomeMainFragment extends BaseFragment implements RecordController, PlaybackCallback, BlurScrollCallback {
    public static final int ZERO = 0;
    private static final String TAG = "SR/" + BaseHomeMainFragment.class.getSimpleName();

    /**
     * Start page requested by the caller; parseIntentState reacts only to the value 2, copying it
     * into currentPlayPage and resetting this field to 0 so it applies once.
     */
    protected int startPage;
    /**
     * Touch-down coordinates for touchInterceptor; the first ACTION_MOVE is compared against them
     * to decide the swipe direction.
     */
    private float downX;
    private float downY;
    /**
     * When true, parseIntentState scrolls the record list to the clicked item, and
     * refreshRecordPresence, in split layout with no selected file, opens the first file of the
     * current page in the detail pane.
     */
    protected boolean needLocateRecord;
    /**
     * Set on ACTION_DOWN and ACTION_UP and cleared after the first move that leaves the down
     * point, so each gesture decides the pager lock only once.
     */
    private boolean touchTracking;
    protected BaseHomePageViewModel homePageViewModel;
    private ViewPropertyAnimator translateAnimator;
    /**
     * Position of a playback request made before the binder exists; startPlayback stores it with
     * pendingPlayFileId and hasPendingPlayback, and onInitSuccess replays the request with the
     * current playPath.
     */
    private Integer pendingPlayPosition;
    protected BaseDetailPageViewModel detailPageViewModel;
    private Integer pendingPlayFileId;
    protected MultiWindowViewModel multiWindowViewModel;
    private boolean hasPendingPlayback;
    private VDialog progressDialog;
    private List<BaseSearchResultFragment> searchResultFragments;
    private View statusBarView;
    private boolean resumeFlag;
    /**
     * Created on the first ordinary (non-search, non-single-file, non-cloud) load and reused
     * afterwards; its callback onQueryResult keeps asking for batches until a result reports its
     * end.
     */
    private MultiQueryManager recordListLoader;
    protected Dialog currentDialog;
    private VCommonLayoutCoordinator layoutCoordinator;
    private VBlurLinearLayout blurLayout;
    private View topBar;
    protected View bottomAttachView;
    /**
     * Touch listener shared by the search mask and the search result pager; initSearchTouch
     * installs the same instance on both.
     */
    private View.OnTouchListener searchTouchListener;
    /**
     * Ids returned by toolbar.addMenuItem in setupToolbar; onToolbarMenuClick compares clicked
     * items against them, and the visibility helpers toggle them.
     */
    private int chooseMenuId;
    private int searchMenuId;
    /**
     * Null until PlaybackManager calls onInitSuccess, the only place it is assigned. Most callers
     * check for null, but isTrashState and playUriAfterConvert dereference it directly, so they
     * may only run once it is set.
     */
    public PlaybackServiceBinder playbackManager;
    /**
     * Popup shown from the toolbar's more entry (menu id 65521); initTitleMoreInfo creates it
     * lazily together with popupItems.
     */
    protected VListPopupWindow popupWindow;
    protected List<com.torviria.widget.popup.PopupMenuItem> popupItems;
    protected Context appContext;
    protected VBadgeDrawable menuBadgeDrawable;
    protected ViewParent viewParent;
    protected TelephonyManager telephonyManager;
    protected VToolbar toolbar;
    private View maskView;
    protected ViewPager2 searchPager;
    protected VTabLayoutCustom searchTabLayout;
    /**
     * Handle of the current AudioProvider load; it is cancelled before each new load and in
     * destroyObjects, so only the newest load keeps running.
     */
    protected AsyncTask loadTask;
    /**
     * Three hint strings filled once in initSearchView; setupSearchHint picks one of them per app
     * version.
     */
    private String[] searchHints;
    private View searchMaskView;
    protected VSearchView searchView;
    /**
     * Created on the first registerMediaObserver call; onDestroy unregisters and releases it and
     * drops the reference.
     */
    private UriObserverManager contentObserverManager;
    protected TextView titleText;
    protected ConstraintLayout contentLayout;
    protected VButton recordButton;
    protected ViewPager2 listPager;
    protected View rootView;
    /**
     * Tab titles indexed by pager position. initTabTitles inserts the record title at index 1
     * after the others are added, so with every feature enabled the order matches the page order
     * that initViewPager builds.
     */
    List<String> tabTitles;
    protected String currentFilePath;
    private VTabLayoutMediator tabMediator;
    /**
     * File id from the launch intent or, through parseIntentFileId, from the selected file; a
     * positive value enables the state-3 sync in onInitSuccess and parseIntentState and is placed
     * in the notification intent.
     */
    protected int parsedFileId;
    protected VTabLayout tabLayout;
    /**
     * When positive, parseIntentFileId stores it with parsedFileId in the view model's play
     * parameters instead of only setting the selected file id.
     */
    protected int pendingFileType;
    protected LinearLayout tabLayoutContainer;
    public int fragmentState = 0;
    public StorageHelper storageHelper = null;
    /**
     * Path or content URI of the file being played: startPlayOrPause sets it, setNewFilePath
     * replaces it after a rename, resetParameters clears it, and the eject receiver compares its
     * first 16 characters with the ejected volume.
     */
    protected String playPath = null;
    /**
     * Set to the uptime in milliseconds when doForRightButtonEdit enters edit mode.
     */
    protected long editStartTime = 0L;
    protected AllListListFragment allListFragment = null;
    protected RecordListListFragment recordListFragment = null;
    protected CallListListFragment callListFragment = null;
    protected AppListListFragment appListFragment = null;
    /**
     * False while the last state given to setPlaybackState is 1, 2 or 3, true otherwise;
     * startPlayOrPause only resumes or restarts the same file when this is true and stops it when
     * false.
     */
    private boolean isPlayable = true;
    /**
     * Set through setBlocked; while true the left toolbar button ignores taps and isSpecialMode
     * reports the back press as handled.
     */
    private boolean isBlocked = false;
    /**
     * True from doForRightButtonEdit until doForExitEditButton; touchInterceptor ignores gestures
     * during that time because edit mode has already switched pager input off.
     */
    private boolean isEditing = false;
    /**
     * Set through setBackgroundFlag; while true toggleEditState refuses to change mode,
     * isQuickClick reports every tap as quick and isSpecialMode consumes the back press.
     */
    private boolean isPageBusy = false;
    /**
     * Set through setPaused and cleared at the end of every onPause, so it suppresses the
     * pause-time reporting for one pause only.
     */
    private boolean isPausedByFlag = false;
    /**
     * Shared by isQuickClick (300 ms window) and isTooFrequent (500 ms window); each method stores
     * the current time once its own window has passed, so a call to either one restarts the window
     * seen by the other.
     */
    private long lastClickTime = 0L;
    private int playListPosition = -1;
    /**
     * Last state passed to setPlaybackState or read back from the binder in startPlayOrPause;
     * isQuickClick treats 1 and 2 as busy, and onPause reports when it is of type 3 or 4.
     */
    private int playbackState = 0;
    /**
     * Pager page on which playback started; setPlaybackState sends the real state to that page's
     * list and 5 to the other typed lists, and restoreServiceState and startPlayOrPause use it to
     * pick the fragment to reset.
     */
    private int currentPlayPage = 0;
    /**
     * List pages in pager order, so one index serves as pager position, tab position and
     * view-model list type; initViewPager clears and rebuilds it, destroyObjects clears it.
     */
    protected List<BaseListFragment> listFragments = new ArrayList<>();
    /**
     * Registered at most once by registerStorageEjectReceiver and unregistered and nulled in
     * destroyObjects.
     */
    private BroadcastReceiver storageEjectReceiver = null;
    private final AlertDialog longPressDialog = null;
    /**
     * Main-thread handler: message 6 reloads the lists through initData and message 7 starts a
     * drag share. Every sender removes a pending message 6 before posting a new one, so bursts of
     * reload requests collapse into a single reload.
     */
    protected Handler uiHandler = new Handler(message -> handleMessage(message));
    /**
     * Passed to every MediaContentObserver that registerMediaObserver creates; onDestroy sets it
     * to null after the observer manager is released.
     */
    private MediaChangeListener mediaChangeListener = (selfChange, flags) -> onMediaChanged(selfChange, flags);
    /**
     * Handed to PlaybackManager.init by bindPlaybackService; onInitSuccess is where the binder
     * field gets its value and where a parked playback request is replayed.
     */
    InitCallback playbackCallback = new InitCallback() {
        @Override
        public void onStateChanged(int state) {
            RecorderLog.debugTagged(TAG, "<onPlayerStateChanged> curState: " + state);
        }

        @Override
        public void onError(int code, String message) {
            RecorderLog.logError(TAG, "<PlaybackManager>  onError code:" + code + " message:" + message);
        }

        @Override
        public void onInitSuccess() {
            RecorderLog.debugTagged(TAG, "<onInitSuccess>");
            // Adding this fragment as a callback lets onStateChanged2 and onLoopingChanged receive
            // the service's state and connection updates.
            playbackManager = PlaybackManager.getInstance().getPlaybackService();
            playbackManager.addCallback(BaseHomeMainFragment.this);
            // When the screen was opened for a specific file and the service already reports state
            // 3, the lists take that state at once instead of waiting for the next callback.
            if (parsedFileId > 0 && playbackManager.getPlayState() == 3) {
                setPlaybackState(playbackManager.getPlayState());
            }
            // Replays the request parked by startPlayback; the path is read from playPath at this
            // moment, not from when the request was parked.
            if (hasPendingPlayback) {
                startPlayFile(playPath, pendingPlayPosition, pendingPlayFileId);
            }
            // Points the foreground notification back at this screen for parsedFileId;
            // createPageIntent reads the binder's page state, so it can only run after the binder
            // was assigned above.
            ForegroundNotificationConfig config = new ForegroundNotificationConfig();
            config.setContentIntent(createPageIntent(parsedFileId));
            playbackManager.setForegroundConfig(config);
        }

        @Override
        public void onProgress(int progressPercent) {
            RecorderLog.debugTagged(TAG, "<PlaybackManager>  onProgress:" + progressPercent);
        }
    };
    /**
     * Last state requested from setBottomVisibleAnimated, true meaning shown; repeated requests
     * for the same state return early.
     */
    private boolean isBottomVisible = true;
    /**
     * Last touch point on the title, x at index 0 and y at index 1.
     */
    private final int[] touchPosition = new int[2];
    private int searchEnterCount = 0;
    private final View.OnTouchListener titleTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            touchPosition[0] = (int) event.getX();
            touchPosition[1] = (int) event.getY();
            // Lifting the finger cancels a pending message 7, so a drag share scheduled for a long
            // press does not start after the touch ends; returning false leaves the event to the
            // view's normal handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                uiHandler.removeMessages(7);
            }
            return false;
        }
    };
    private final View.OnClickListener searchClickListener = view -> onSearchClick(view);
    private final View.OnClickListener leftButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecorderLog.debugTagged(TAG, "<mLeftButtonPressedListener.OnClick(View v)>");
            // Both the blocked flag and the 300 ms quick-click guard must pass. isQuickClick also
            // stores the tap time once 300 ms have passed, even when it still reports the tap as
            // quick because the page is busy or playback is in state 1 or 2.
            if (!isBlocked && !isQuickClick()) {
                if (!homePageViewModel.isInSelectMode() && !homePageViewModel.isSearchState()) {
                    FoldFragmentUtil.getInstance(appContext).updateFocusType(1);
                }
                // Outside edit state the left button finishes the activity like a back button;
                // inside edit state it selects every item on the current page.
                if (!homePageViewModel.isEditableState()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // The current page position indexes listFragments directly, so it must lie
                    // inside the list.
                    BaseListFragment baseListFragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
                    if (baseListFragment != null) {
                        RecorderLog.debugTagged(TAG, "<currentFragment.selectAll() >");
                        baseListFragment.selectAll();
                    } else {
                        RecorderLog.debugTagged(TAG, "<currentFragment == null>");
                    }
                    if (homePageViewModel.isSearchState()) {
                        VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "7");
                    }
                }
                return;
            }
            RecorderLog.debugTagged(TAG, "fast quick click return.");
        }
    };
    private final View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecorderLog.debugTagged(TAG, "<mTitleListener> click ");
            // Taps on the title are ignored while the search overlay is open.
            if (searchView != null && searchView.isInSearch()) {
                RecorderLog.debugTagged(TAG, "<mTitleListener> click return");
                return;
            }
            // Scrolling the current page back to the top happens in every mode, edit mode
            // included, before the edit-state check below returns.
            if (listFragments != null && listFragments.size() > homePageViewModel.getCurrentPagePosition()) {
                BaseListFragment baseListFragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
                if (baseListFragment != null) {
                    baseListFragment.backToTop();
                }
            }
            if (homePageViewModel.isEditableState()) {
                RecorderLog.debugTagged(TAG, "homePageViewModel.getExitEditState() return");
                return;
            }
            if (!homePageViewModel.isInSelectMode() && !homePageViewModel.isSearchState()) {
                FoldFragmentUtil.getInstance(appContext).updateFocusType(1);
            }
            // In split layout, null is posted on the two detail-pane dismiss keys; page drags,
            // toolbar menu taps, search toggles and edit toggles post the same pair.
            if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
            }
            // Expands the app bar with animation so the title area is fully shown again.
            if (layoutCoordinator != null && layoutCoordinator.getAppBarLayout() != null) {
                layoutCoordinator.getAppBarLayout().setExpanded(true, true);
            }
        }
    };
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            RecorderLog.debugTagged(TAG, "onPageScrollStateChanged state:" + state);
            // Page mode mirrors the pager's scroll state (0 when idle) except on the search result
            // page; onToolbarMenuClick ignores the choose and search icons while it is not 0.
            if (!homePageViewModel.isSearchResultPage()) {
                homePageViewModel.setPageMode(state);
                updateDividerForPageState(state);
            }
            // The start of a drag also posts the detail-pane dismiss pair in split layout, as a
            // title tap does.
            if (ViewPager2.SCROLL_STATE_DRAGGING == state) {
                if (!homePageViewModel.isInSelectMode() && !homePageViewModel.isSearchState()) {
                    FoldFragmentUtil.getInstance(appContext).updateFocusType(1);
                }
                if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
                    LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
                }
            }
            // While the pager moves, each list is flagged to delay its resume work and its own
            // scroll is stopped, so vertical list scrolling and horizontal paging do not run
            // together; returning to idle clears the flag on every list.
            if (state != ViewPager2.SCROLL_STATE_IDLE) {
                if (allListFragment != null) {
                    allListFragment.isDelayedResume = true;
                    allListFragment.stopScroll();
                }
                if (recordListFragment != null) {
                    recordListFragment.isDelayedResume = true;
                    recordListFragment.stopScroll();
                }
                if (callListFragment != null) {
                    callListFragment.isDelayedResume = true;
                    callListFragment.stopScroll();
                }
                if (appListFragment != null) {
                    appListFragment.isDelayedResume = true;
                    appListFragment.stopScroll();
                }
            } else {
                if (allListFragment != null) {
                    allListFragment.isDelayedResume = false;
                }
                if (recordListFragment != null) {
                    recordListFragment.isDelayedResume = false;
                }
                if (callListFragment != null) {
                    callListFragment.isDelayedResume = false;
                }
                if (appListFragment != null) {
                    appListFragment.isDelayedResume = false;
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            RecorderLog.debugTagged(TAG, "OnPageChangeCallback onPageSelected");
            // Stored before the change check, so updateDividerForPageState and
            // setChildFragmentVisible see the settled page even when the view model already held
            // this position.
            selectedPagePosition = position;
            // Runs only on a real page change: it refreshes the choose icon for the new page and
            // lets that list re-sync its selected item.
            if (homePageViewModel.getCurrentPagePosition() != position) {
                homePageViewModel.setCurrentPagePosition(position);
                refreshRecordPresence();
                if (listFragments != null && listFragments.size() > position) {
                    BaseListFragment baseListFragment = listFragments.get(position);
                    if (baseListFragment != null) {
                        baseListFragment.updateSelectedId();
                    }
                }
            }
        }
    };
    // Locks the list pager to horizontal or vertical gestures depending on the first move direction
    private TouchCallback touchInterceptor = new TouchCallback() {
        @Override
        public void onTouch(MotionEvent ev) {
            int action = ev.getAction();
            // Gestures are ignored when the pager is missing, in edit mode, or when a single file
            // was opened; in the last two cases doForRightButtonEdit or updateByOrigin has already
            // set pager input.
            if (listPager == null || isEditing || "file_origin_single".equals(homePageViewModel.getFileOrigin())) {
                return;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    touchTracking = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchTracking) {
                        return;
                    }
                    float y = ev.getY();
                    float x = ev.getX();
                    // The first move that leaves the down point decides: from a down point (100,
                    // 100), a move to (130, 110) gives xDiff 30 > yDiff 10 and enables paging,
                    // while (105, 140) gives 5 < 40 and disables it so the list can scroll
                    // vertically; equal differences also disable paging.
                    if (downX != x || downY != y) {
                        float xDiff = Math.abs(x - downX);
                        float yDiff = Math.abs(y - downY);
                        setPagerUserInputEnabled(xDiff > yDiff);
                        touchTracking = false;
                    }
                    break;
                // Lifting the finger always restores paging and re-arms tracking for the next
                // gesture.
                case MotionEvent.ACTION_UP:
                    setPagerUserInputEnabled(true);
                    touchTracking = true;
                    break;
                default:
                    break;
            }
        }
    };
    private final View.OnClickListener rightButtonListener = view -> onRightButtonClick(view);
    private int selectedPagePosition = 0;
    /**
     * True until onQueryResult merges the first batch of a paged query; it tells MultiQueryManager
     * and mergeAudioData whether a batch starts a new list.
     */
    private boolean isFirstPatch = true;
    /**
     * Uptime of the last toolbar menu tap that passed the 350 ms debounce in onToolbarMenuClick.
     */
    private long lastMenuClickTime = 0L;
    SmartUpdateCallback smartUpdateListener = infoBean -> onSmartUpdateInfo(infoBean);
    /**
     * Every delivery is merged as a first batch, after which the listener removes itself from
     * AudioProvider, so it handles one result per load request that passed it.
     */
    AudioListCallback<AudioBean> audioListListener = new AudioListCallback<AudioBean>() {
        @Override
        public void onLoaded(List<AudioBean> dataList) {
            mergeAudioData(true, dataList);
            AudioProvider.getInstance().removeCallback(this);
        }
    };
    /**
     * Original focusable values, keyed by view, of the views hidden by setAccessibilityHidden; the
     * map next to it holds their accessibility importance, and both are written back when search
     * closes.
     */
    Map<View, Integer> focusableViewSave = new HashMap<>();
    Map<View, Integer> accessibilityViewSave = new HashMap<>();

    /**
     * Hides the view by sliding it down by its own measured height and shows it by sliding back to
     * 0; a bottom bar measured at 180 px, for example, ends at translationY 180 when hidden. Any
     * running animation is cancelled first so the new slide starts from the current position.
     */
    private void setBottomVisibleAnimated(View view, boolean visible) {
        if (isBottomVisible == visible) {
            return;
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            view.clearAnimation();
        }
        isBottomVisible = visible;
        float translationY = visible ? 0 : view.getMeasuredHeight();
        // A ViewPropertyAnimator starts on its own on the next frame, so no start call is needed;
        // the 300 ms slide uses a fixed cubic curve.
        translateAnimator = view.animate().translationY(translationY).setDuration(300).setInterpolator(new PathInterpolator(0.4f, 0.14f, 0.2f, 1f));
    }

    private void onRefreshRedCircle(Bundle bundle) {
        updateTitleMoreRedShow();
    }

    /**
     * Registers once per fragment, guarded by the receiver field, and only while attached to an
     * activity.
     */
    private void registerStorageEjectReceiver() {
        RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>");
        if (getActivity() == null) {
            return;
        }
        if (storageEjectReceiver == null) {
            storageEjectReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Starting from an empty action means a failed getAction can never match the
                    // eject check below.
                    String action = "";
                    try {
                        action = intent.getAction();
                        RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>,getAction = " + action);
                    } catch (Exception e) {
                        RecorderLog.debugTagged(TAG, " Exception  e=" + e);
                    }
                    // The ejected volume is read by reflection from the intent's storage_volume
                    // extra, and its path by reflection through getPath.
                    StorageVolume volume = (StorageVolume) ReflectUtils.invokeMethod(intent, "getExtra", "storage_volume");
                    if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                        RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>,ACTION_MEDIA_EJECT");
                        // Playback goes on only when the ejected volume is the external storage
                        // directory and the playing file's first 16 characters differ from that
                        // path; every other case with a known volume and path stops playback and
                        // closes the screen.
                        if (volume != null && playPath != null) {
                            String tempVolumePathBroad = (String) ReflectUtils.invokeMethod(volume, "getPath");
                            String tempVolumePathPlays = playPath.substring(0, 16);
                            RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>,sVolumePathBroad = " + tempVolumePathBroad + ",sVolumePathPlays = " + tempVolumePathPlays);
                            if (tempVolumePathBroad != null && tempVolumePathBroad.equals(storageHelper.getExternalDirectory().getAbsolutePath()) && !tempVolumePathBroad.equals(tempVolumePathPlays)) {
                                RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>,go on play,filePath = " + playPath);
                            } else {
                                playbackManager.stop();
                                getActivity().finish();
                            }
                        } else {
                            // Without an ejected volume or a playing path the screen is closed
                            // straight away.
                            RecorderLog.debugTagged(TAG, "<registerExternalStorageListener>,finish()");
                            getActivity().finish();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media broadcasts carry a file data URI, so the filter needs the file scheme or the
            // eject intent would not match it.
            intentFilter.addDataScheme("file");
            getActivity().registerReceiver(storageEjectReceiver, intentFilter);
        }
    }

    /**
     * Marks the edit exit in the view model, then toggleEditState takes its exit branch into
     * doForExitEditButton. The toggle keeps its busy, quick-click and fake-drag guards, so a reset
     * that follows another tap within 300 ms is skipped.
     */
    private void resetEditState() {
        homePageViewModel.setExitEditState(true);
        toggleEditState();
        updateTitleMoreRedShow();
    }

    private void onNetworkAccessChanged(Boolean access) {
        checkSmartOfflineUpdate();
    }

    private void toggleEditState() {
        RecorderLog.debugTagged(TAG, "<mRightButtonPressedListener.OnClick(View v)>");
        // Refuses while the page is busy, inside the quick-click window, on the search result
        // page, or while the list pager is fake dragging.
        if (!isPageBusy && !isQuickClick() && !homePageViewModel.isSearchResultPage() && !listPager.isFakeDragging()) {
            if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
                LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
            }
            if (!homePageViewModel.isInSelectMode() && !homePageViewModel.isSearchState()) {
                FoldFragmentUtil.getInstance(appContext).updateFocusType(1);
            }
            RecorderLog.debugTagged(TAG, "<changeEditState> isPageEditState：" + homePageViewModel.isEditableState());
            // Entering edit moves the page state to the value the view model reports as its edit
            // state; leaving goes through doForExitEditButton.
            if (!homePageViewModel.isEditableState()) {
                int type = homePageViewModel.getPageEditState();
                RecorderLog.debugTagged(TAG, "<changeEditState> type：" + type);
                homePageViewModel.setPageState(type);
            } else {
                doForExitEditButton();
            }
        }
    }

    /**
     * Page i is fed the view model list of type i, so page positions and list types share
     * numbering. A non-empty list is pushed into that page's adapter and redrawn; a null or empty
     * list makes the page run onRenameFinished instead.
     */
    private void refreshCloudList(Boolean isRefresh) {
        for (int i = 0; i < listFragments.size(); i++) {
            BaseListFragment currentFragment = listFragments.get(i);
            if (currentFragment == null) {
                continue;
            }
            if (homePageViewModel.getListByType(i) != null && homePageViewModel.getListByType(i).size() != 0) {
                FragmentRecyclerViewAdapter adapter = currentFragment.adapter;
                if (adapter != null) {
                    adapter.setList(homePageViewModel.getListByType(i));
                    currentFragment.adapter.notifyDataSetChanged();
                }
            } else {
                currentFragment.onRenameFinished();
            }
        }
    }

    /**
     * Single-file pages keep their menu as it is. In select mode the search icon is hidden;
     * otherwise it follows the view model's searching flag, which mergeAudioData sets to whether
     * the last load returned items. The root content description is cleared while that flag is set
     * and set to a fixed string when it is not.
     */
    private void updateMenuVisibility() {
        if (homePageViewModel.isSingleFileOrigin()) {
            return;
        }
        if (homePageViewModel.isInSelectMode()) {
            if (toolbar != null) {
                toolbar.setMenuItemVisibility(searchMenuId, false);
            }
            if (homePageViewModel.isSearching()) {
                rootView.setContentDescription(null);
            } else {
                rootView.setContentDescription(getString(2131689841));
            }
            return;
        }
        if (homePageViewModel.isSearching()) {
            if (toolbar != null) {
                toolbar.setMenuItemVisibility(searchMenuId, true);
            }
            rootView.setContentDescription(null);
        } else {
            if (toolbar != null) {
                toolbar.setMenuItemVisibility(searchMenuId, false);
            }
            rootView.setContentDescription(getString(2131689841));
        }
    }

    private void onHomeInitData(String origin) {
        RecorderLog.debugTagged(TAG, "<HomePageViewModel> observe：initData");
        initData();
    }

    /**
     * Checks only when the user allowed network use and a network is available; the answer arrives
     * in onSmartUpdateInfo through smartUpdateListener.
     */
    private void checkSmartOfflineUpdate() {
        RecorderLog.info(TAG, "checkSmartOffLineUpdate checkSmartOffLineUpdate:");
        if (SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance()) && NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            SmartOfflineDownloader.getInstance().checkUpdate(smartUpdateListener);
        }
    }

    private void onRefreshList(Boolean refresh) {
        initData();
    }

    private void setToolbarEditMode(boolean editMode) {
        if (toolbar != null) {
            toolbar.setEditMode(editMode);
        }
    }

    private void toolbarEditExit() {
        setToolbarEditMode(false);
    }

    private void onExitToEdit(Boolean exit) {
        if (exit) {
            homePageViewModel.setExitEditState(true);
            doForExitEditButton();
        }
    }

    private void setSearchTabLayoutColor() {
        RecorderLog.info(TAG, "<setTabLayoutColor>.");
        searchTabLayout.setFollowSystemColor(true);
        // The indicator takes the fixed color only when no theme is applied; with a theme the
        // system-color setting above decides it.
        if (!ThemeUtils.isThemeApplied(context)) {
            searchTabLayout.setIndicatorColor(context.getResources().getColor(2131101121));
        }
        searchTabLayout.setBackgroundColorResId(2131101285);
        searchTabLayout.setBackground(null);
        // In split layout with the last tab selected, that tab is selected again on the next
        // frame, after the color changes above.
        if (FoldFragmentUtil.getInstance(context).isSplitType() && searchTabLayout.getSelectedTabPosition() == searchTabLayout.getTabCount() - 1) {
            searchTabLayout.post(() -> reselectSearchTab());
        }
    }

    /**
     * Builds the content intent for the playback notification. Binder page states 201 and 203 open
     * TrashActivity, any other opens ReclistActivity with an extra target=home pair. The query
     * holds the package name, the service class as Class.toString gives it (prefixed with "class
     * "), whether the binder reports state 3, and the media content URI of fileId.
     */
    private PendingIntent createPageIntent(int fileId) {
        RecorderLog.debugTagged(TAG, "<createPageIntent> isTrashState: " + isTrashState());
        RecorderLog.debugTagged(TAG, "<createPageIntent> parserFileId: " + parsedFileId);
        Intent intent = new Intent();
        intent.setFlags(67371008);
        intent.setClassName(context, (isTrashState() ? TrashActivity.class : ReclistActivity.class).getName());
        if (isTrashState()) {
            intent.setData(Uri.parse(new StringBuilder().append("vivo://bbksoundrecorder/soundrecorder?").append("&")
                    .append("pkg").append("=").append(AppFeature.getInstance().getPackageName()).append("&").append("origin")
                    .append("=").append(PlaybackService.class).append("&").append("IsPlayNow").append("=")
                    .append(getPlaybackState() == 3).append("&").append("data").append("=")
                    .append("content://media/external/audio/media/").append(fileId).toString()));
        } else {
            intent.setData(Uri.parse(new StringBuilder().append("vivo://bbksoundrecorder/soundrecorder?").append("&")
                    .append("target").append("=").append("home").append("&").append("pkg").append("=")
                    .append(AppFeature.getInstance().getPackageName()).append("&").append("origin").append("=")
                    .append(PlaybackService.class).append("&").append("IsPlayNow").append("=").append(getPlaybackState() == 3)
                    .append("&").append("data").append("=").append("content://media/external/audio/media/").append(fileId)
                    .toString()));
        }
        RecorderLog.debugTagged(TAG, "<createPageIntent> intent: " + intent);
        // Request code 0 is shared by every call, but the data URI differs by file id and play
        // flag, so intents for different files stay separate pending intents.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void onSmartNameExitToEdit(Boolean exit) {
        if (exit) {
            homePageViewModel.setExitEditState(true);
            doForExitEditButton();
        }
    }

    /**
     * Teardown in dependency order: stop the running load, detach the activity touch listener, the
     * tab mediator and the binder callbacks, release the search pages, the storage helper and the
     * eject receiver, close the progress dialog, then drop every list page reference.
     */
    private void destroyObjects() {
        RecorderLog.debugTagged(TAG, "<destroyObjects>.");
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (touchInterceptor != null) {
            ((BaseActivity) getActivity()).removeTouchListener(touchInterceptor);
            touchInterceptor = null;
        }
        if (tabMediator != null) {
            tabMediator.detach();
        }
        if (playbackManager != null) {
            playbackManager.setPlayerListener(null);
            playbackManager.removeCallback(this);
        }
        if (searchResultFragments != null) {
            for (BaseSearchResultFragment baseSearchResultFragment : searchResultFragments) {
                baseSearchResultFragment.setRecordController(null);
                baseSearchResultFragment.unregisterSearchCallback();
            }
            searchResultFragments.clear();
        }
        if (storageHelper != null) {
            storageHelper.release();
            storageHelper = null;
        }
        if (getActivity() != null && storageEjectReceiver != null) {
            getActivity().unregisterReceiver(storageEjectReceiver);
            storageEjectReceiver = null;
        }
        dismissProgressDialog();
        allListFragment = null;
        recordListFragment = null;
        callListFragment = null;
        appListFragment = null;
        listFragments.clear();
    }

    private static void updateGlobalSearch(Integer fileId) {
        RecorderLog.debugTagged(TAG, "startConvertJob updateGlobalSearch");
        // Only positive file ids refresh the search index; zero and negative ids are ignored.
        if (fileId > 0) {
            OpenSearchDataManager.getInstance().refreshSearchData(fileId);
        }
    }

    /**
     * Enables or disables every tab view; edit mode and an open search use it to freeze tab
     * switching.
     */
    public void setTabClickable(boolean clickAble) {
        if (tabLayout == null) {
            return;
        }
        RecorderLog.debugTagged(TAG, "setTabClickable clickAble:" + clickAble);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).tabView.setEnabled(clickAble);
        }
    }

    /**
     * Detaches every search page from this controller, hands the emptied list to the layout
     * coordinator and removes the pager adapter, so the next showSearchView starts from an empty
     * page list.
     */
    private void resetSearchResults() {
        if (searchResultFragments != null) {
            for (BaseSearchResultFragment baseSearchResultFragment : searchResultFragments) {
                baseSearchResultFragment.setRecordController(null);
                baseSearchResultFragment.unregisterSearchCallback();
            }
            searchResultFragments.clear();
        }
        layoutCoordinator.setTitleAddMoreSearchViewResultViewPagerAdapterItems(searchResultFragments);
        searchPager.setAdapter(null);
    }

    /**
     * The file id is not used; any running background conversion is stopped.
     */
    private static void stopDrataVo(Integer fileId) {
        if (DrataVoManager.getInstance().isBackgroundConverting()) {
            RecorderLog.debugTagged(TAG, "startConvertJob stopDrataVo");
            DrataVoManager.getInstance().stopDrataVo();
        }
    }

    private void setTabLayoutColor() {
        RecorderLog.info(TAG, "<setTabLayoutColor>.");
        tabLayout.setFollowSystemColor(true);
        if (!ThemeUtils.isThemeApplied(context)) {
            tabLayout.setIndicatorColor(context.getResources().getColor(2131101121));
        }
        tabLayout.setBackgroundColorResId(2131101285);
        // A theme background color of -1 is treated as no color, and the tab background is then
        // cleared.
        if (ThemeColorUtils.shouldApplySystemColor(context) && ThemeColorUtils.getBackgroundColor(context) != -1) {
            tabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
        } else {
            tabLayout.setBackground(null);
        }
        // In split layout with the last tab selected, the same tab is selected again after a post,
        // as setSearchTabLayoutColor does for the search tabs.
        if (FoldFragmentUtil.getInstance(getContext()).isSplitType() && tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1) {
            tabLayout.post(() -> reselectTab());
        }
    }

    /**
     * Removes the badge from the more entry (id 65521) and restores its plain accessibility label;
     * updateTitleMoreRedShow attaches the badge again when needed.
     */
    private void detachMenuBadge() {
        if (toolbar != null) {
            toolbar.dttachMenuBadgeDrawable(65521);
            toolbar.setMenuItemContentDescription(65521, getString(2131689953));
        }
    }

    private void onBeginSync(Integer fileId) {
        // A positive file id starts a sync for a text update; -2008 starts one for a saved record,
        // but only when the data manager reports pending changes; any other value does nothing.
        if (fileId > 0 && getActivity() != null) {
            CloudSyncHelper.getInstance().beginSync2("updateCovertText", getActivity().getClass().getSimpleName(), false);
        } else if (fileId == -2008 && SoundRecorderCloudSyncDataManager.getInstance().getSoundRecorderDataChanges()) {
            CloudSyncHelper.getInstance().beginSync2("savedNewRecord", getActivity().getClass().getSimpleName(), false);
        }
    }

    /**
     * Depth-first walk that records each descendant's original importance and focusable value
     * before clearing them, so setAccessibilityHidden can put them back later.
     */
    private void skipViewsInTalkBack(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            RecorderLog.debugTagged(TAG, "skipViewInTalkBack childView: " + childView);
            accessibilityViewSave.put(childView, childView.getImportantForAccessibility());
            focusableViewSave.put(childView, childView.getFocusable());
            childView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            childView.setFocusable(false);
            if (childView instanceof ViewGroup) {
                skipViewsInTalkBack((ViewGroup) childView);
            }
        }
    }

    private static void setSyncDataChanges(Boolean dataChanged) {
        SoundRecorderCloudSyncDataManager.getInstance().setSoundRecorderDataChanges(dataChanged, "Detail");
    }

    protected void setHighlightColor() {
        if (toolbar != null) {
            toolbar.setFollowSystemColor(true);
        }
    }

    private void addGlobalSearch(Integer fileId) {
        RecorderLog.debugTagged(TAG, "startConvertJob addGlobalSearch");
        if (fileId > 0 && getActivity() != null) {
            OpenSearchDataManager.getInstance().addSearchData(fileId, false);
        }
    }

    private void setLeftButtonTextRes(int resId) {
        toolbar.setLeftButtonText(getString(resId));
    }

    private void onCancelEditState(Boolean cancel) {
        if (homePageViewModel.isEditableState()) {
            resetEditState();
        }
    }

    private void setPagerUserInputEnabled(boolean enabled) {
        // Calls setUserInputEnabled only when the value actually changes.
        if (listPager != null && listPager.isUserInputEnabled() != enabled) {
            listPager.setUserInputEnabled(enabled);
        }
    }

    private boolean onSearchTouch(View view, MotionEvent motionEvent) {
        // Lifting a finger on the mask or result pager while in search with an empty query returns
        // the search view to normal; returning false leaves the touch to the view.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && VStringUtils.isEmpty(searchView.getSearchText()) && searchView.isInSearch()) {
            searchView.switchToNormal();
        }
        return false;
    }

    private void setVTabsAlpha(float alpha) {
        RecorderLog.debugTagged(TAG, "setVTabsAlpha alpha=" + alpha);
        tabLayout.setTabViewAlpha(alpha);
    }

    private static void onListMaskAlphaUpdate(VBlurLinearLayout layout, boolean isAnimating, float alpha) {
        RecorderLog.debugTagged(TAG, "setListMaskAlphaAnimUpdateListener b :" + isAnimating + "  alpha:" + alpha);
        // Keeps the search list mask's alpha in step with the search view's switch animation.
        layout.setAlpha(alpha);
    }

    private void setSearchPagerItem(int index) {
        // ViewPager2 throws when setCurrentItem is called during a fake drag, so the change is
        // skipped then.
        if (searchPager.isFakeDragging()) {
            RecorderLog.debugTagged(TAG, "initSearchView isFakeDragging");
            return;
        }
        searchPager.setCurrentItem(index);
    }

    // Picks the next search hint that has not been shown yet and remembers it as shown
    private void setupSearchHint() {
        // A hint is shown only for a logged-in account with search available, a live activity, a
        // non-empty hint list and page state 103.
        if (AccountManager2.getInstance().isLoggedIn() && OpenSearchDataManager.getInstance().isSearchAvailable() && getActivity() != null && !getActivity().isFinishing()) {
            BaseHomePageViewModel model = homePageViewModel;
            if (model != null) {
                String[] hints = searchHints;
                if (hints != null && hints.length != 0 && model.getPageStateLive() != null
                        && ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue() == 103) {
                    // The stored string holds the last shown hint joined to the app version name
                    // with "-", or the marker _all_guided_. A stored version match means a hint
                    // was already shown for this version, so nothing changes. After an upgrade the
                    // first hint not contained in the stored string is chosen: with hints A, B, C
                    // and stored "A-v1", version v2 picks B and stores "B-v2".
                    String guided = SoundRecordSPUtils.getSearchGuidedString(AppFeature.getInstance());
                    EditText searchEdit = searchView.getSearchEdit();
                    boolean empty = TextUtils.isEmpty(guided);
                    int i = 0;
                    String hint;
                    if (!empty) {
                        if (guided.contains("_all_guided_")) {
                            return;
                        }
                        if (guided.contains(AppFeature.versionName)) {
                            return;
                        }
                        String[] allHints = searchHints;
                        int length = allHints.length;
                        while (true) {
                            if (i >= length) {
                                hint = null;
                                break;
                            }
                            hint = allHints[i];
                            if (!guided.contains(hint)) {
                                SoundRecordSPUtils.setSearchGuidedString(AppFeature.getInstance(), hint + "-" + AppFeature.versionName);
                                break;
                            }
                            i++;
                        }
                    } else {
                        // With nothing stored yet, the first hint is shown and stored.
                        hint = searchHints[0];
                        SoundRecordSPUtils.setSearchGuidedString(AppFeature.getInstance(), hint + "-" + AppFeature.versionName);
                    }
                    if (hint != null) {
                        searchView.getSearchEdit().setHint(hint);
                        String searchHintText = hint;
                        // The listener captures the chosen hint, so pressing search while the hint
                        // is shown searches for it.
                        searchEdit.setOnEditorActionListener((textView, actionId, event) -> onSearchEditorAction(searchEdit, searchHintText, textView, actionId, event));
                    } else {
                        // When every hint is already contained in the stored string, the marker
                        // stops hint selection on later calls.
                        SoundRecordSPUtils.setSearchGuidedString(AppFeature.getInstance(), "_all_guided_");
                    }
                }
            }
        }
    }

    private boolean isRedDotShown() {
        if (toolbar != null && popupWindow != null) {
            // The dot is wanted only while the quick-record guide has not been shown yet, and only
            // once both the toolbar and popup exist.
            boolean settingRed = !SoundRecordUtils.isQuickRecordGuideShown();
            RecorderLog.debugTagged(TAG, "getIsShowRedDot settingRed : " + settingRed);
            return settingRed;
        }
        RecorderLog.debugTagged(TAG, "getIsShowRedDot mOS4TitleView is null or mPopupWindow is null");
        return false;
    }

    private void selectSearchTab(int index) {
        searchTabLayout.setSelectTab(index);
        // The tab is selected at once and the pager follows after a post, once the tab layout has
        // applied the selection.
        searchPager.post(() -> setSearchPagerItem(index));
    }

    private void onHasAllRecordChanged(Boolean hasAllRecords) {
        RecorderLog.debugTagged(TAG, "initViewModel getHasAllRecordLiveData hasRecord=" + hasAllRecords);
        refreshTitleAndMenu();
    }

    private void configureTab(VTabLayoutInternal.VTab tab, int position) {
        // Mediator strategy: a tab gets the title at its position; with no titles the tab stays
        // unconfigured.
        if (tabTitles.isEmpty()) {
            RecorderLog.debugTagged(TAG, "mediator mTitles isEmpty");
            return;
        }
        tabLayout.onConfigureTab(tab, tabTitles.get(position));
    }

    private void showTabLayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void updateDividerForPageState(int state) {
        // Acts only when the pager comes to rest. The check is posted so it runs after the new
        // page has laid out, and the divider shows while that page's list is not scrolled to the
        // top.
        if (state == 0) {
            View layout = blurLayout;
            if (layout != null) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listFragments != null && blurLayout != null) {
                            if (selectedPagePosition >= listFragments.size()) {
                                return;
                            }
                            BaseListFragment currentFragment = listFragments.get(selectedPagePosition);
                            blurLayout.showDivider(!currentFragment.isAtTop());
                        }
                    }
                });
            }
        }
    }

    private boolean handleMessage(Message message) {
        int what = message.what;
        // Message 6 reloads through initData and message 7 starts a drag share. Returning false
        // makes the Handler fall through to its own handleMessage, which is empty for a plain
        // Handler built with a callback.
        if (what != 6) {
            if (what == 7) {
                startDragShare();
            }
        } else {
            RecorderLog.debugTagged(TAG, "UPATE_DATA_CHANGED");
            initData();
        }
        return false;
    }

    private void showTitleChooseIcon() {
        RecorderLog.debugTagged(TAG, "showTitleChooseIcon");
        toolbar.setMenuItemVisibility(chooseMenuId, true);
    }

    /**
     * On the current page, that page's flag (isSearching on page 0, isMultiSelect on 1,
     * isFolderMode on 2, isEditable on 3, as in hasRecordsForPage) decides whether the choose icon
     * is shown. With records, in split layout with needLocateRecord set and no selected file, the
     * page's first file opens in the detail pane; without records and with nothing playing, the
     * page runs onRenameFinished.
     */
    private void refreshRecordPresence() {
        RecorderLog.debugTagged(TAG, "<hasRecordOrNot> mCurrentPager =" + homePageViewModel.getCurrentPagePosition() + "  HasAllRecord =" + homePageViewModel.isSearching() + "  HasRecord =" + homePageViewModel.isMultiSelect()
                + "  Call HasRecord =" + homePageViewModel.isFolderMode() + "  App HasRecord =" + homePageViewModel.isEditable());
        if (allListFragment == null) {
            RecorderLog.logError(TAG, "<hasRecordOrNot> mAllListFragment is null !");
            return;
        }
        // States 3 and 4 count as playing here, so an empty page is not reset while audio plays or
        // is paused.
        boolean isPlaying = playbackManager != null && (playbackManager.getPlayState() == 4 || playbackManager.getPlayState() == 3);
        if (homePageViewModel.getCurrentPagePosition() == 0) {
            if (homePageViewModel.isSearching()) {
                if (needLocateRecord && FoldFragmentUtil.getInstance(appContext).isSplitType() && homePageViewModel.getSelectedFileId() <= 0) {
                    allListFragment.openRecordDetail(allListFragment.getFirstFileId(), null);
                }
                setEditButtonVisible(true);
            } else {
                setEditButtonVisible(false);
                if (!isPlaying) {
                    allListFragment.onRenameFinished();
                }
            }
        }
        if (homePageViewModel.getCurrentPagePosition() == 1) {
            if (homePageViewModel.isMultiSelect()) {
                setEditButtonVisible(true);
                if (needLocateRecord && FoldFragmentUtil.getInstance(appContext).isSplitType() && homePageViewModel.getSelectedFileId() <= 0) {
                    recordListFragment.openRecordDetail(recordListFragment.getFirstFileId(), null);
                }
            } else {
                setEditButtonVisible(false);
                if (!isPlaying) {
                    recordListFragment.onRenameFinished();
                }
            }
            return;
        }
        if (homePageViewModel.getCurrentPagePosition() == 2) {
            if (homePageViewModel.isFolderMode()) {
                setEditButtonVisible(true);
                if (needLocateRecord && callListFragment != null && FoldFragmentUtil.getInstance(appContext).isSplitType() && homePageViewModel.getSelectedFileId() <= 0) {
                    callListFragment.openRecordDetail(callListFragment.getFirstFileId(), null);
                }
            } else {
                setEditButtonVisible(false);
                if (callListFragment != null && !isPlaying) {
                    callListFragment.onRenameFinished();
                }
            }
            return;
        }
        if (homePageViewModel.getCurrentPagePosition() == 3) {
            if (homePageViewModel.isEditable()) {
                setEditButtonVisible(true);
                if (needLocateRecord && FoldFragmentUtil.getInstance(appContext).isSplitType() && homePageViewModel.getSelectedFileId() <= 0) {
                    if (appListFragment != null) {
                        appListFragment.openRecordDetail(appListFragment.getFirstFileId(), null);
                    }
                }
            } else {
                setEditButtonVisible(false);
                if (!isPlaying) {
                    if (appListFragment != null) {
                        appListFragment.onRenameFinished();
                    }
                }
            }
        }
    }

    private void onMediaChanged(boolean selfChange, int flags) {
        RecorderLog.debugTagged(TAG, "ContentObserver onChange:" + selfChange);
        // isDataLoadDelayed may already have scheduled its own later reload, in which case nothing
        // more is posted.
        if (isDataLoadDelayed()) {
            return;
        }
        // Debounce: each change cancels a pending message 6 and posts a new one after 500 ms by
        // default, or, for edit type 1, after 300 ms on tablets and at once elsewhere.
        uiHandler.removeMessages(6);
        if (homePageViewModel.getEditType() == 1) {
            uiHandler.sendEmptyMessageDelayed(6, DeviceUtils3.isTablet() ? 300L : 0L);
        } else {
            uiHandler.sendEmptyMessageDelayed(6, 500L);
        }
    }

    private void hideTitleChooseIcon() {
        RecorderLog.debugTagged(TAG, "hideTitleChooseIcon");
        toolbar.setMenuItemVisibility(chooseMenuId, false);
    }

    private void onSmartUpdateInfo(SmartUpdateInfoBean infoBean) {
        if (!GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
            return;
        }
        RecorderLog.info(TAG, "checkSmartOffLineUpdate infoBean.getStatus():" + infoBean.getStatus() + "  updateVersionNum:" + infoBean.getUpdateVersionNum());
        // Status 2 with a version above both 0 and the stored one saves that version and turns the
        // home update flag on; with 3 stored and 5 offered, 5 is stored and the flag set, and a
        // later report of 5 clears it. Every other status clears the flag as well.
        if (infoBean.getStatus() == 2) {
            int updateVersionNum = infoBean.getUpdateVersionNum();
            if (updateVersionNum > 0 && updateVersionNum > SoundRecordUtils.getOfflineUpdateVersion()) {
                SoundRecordUtils.setOfflineUpdateVersion(updateVersionNum);
                SoundRecordUtils.setSwitch("offline_home_update_show_key", true);
            } else {
                SoundRecordUtils.setSwitch("offline_home_update_show_key", false);
            }
        } else {
            SoundRecordUtils.setSwitch("offline_home_update_show_key", false);
        }
        if (getActivity() != null) {
            // The red dot refresh is moved onto the UI thread with runOnUiThread.
            getActivity().runOnUiThread(this::updateTitleMoreRedShow);
        }
    }

    private void startDragShare() {
        ArrayList<Uri> uris = new ArrayList<>();
        int itemLongClickFileId = homePageViewModel.getItemLongClickFileId();
        RecorderLog.debugTagged(TAG, "startDragShare   itemLongClickFileId:" + itemLongClickFileId);
        // Needs a positive long-pressed file id and a mask view; builds one media content URI,
        // wraps it in clip data, draws a one-file shadow bitmap and starts a global drag that
        // grants read access to the URI.
        if (itemLongClickFileId > 0 && maskView != null) {
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, itemLongClickFileId));
            ClipData clipData = ShareUtils.createClipData(uris);
            DragShadowView dragShadowView = new DragShadowView(AppFeature.getInstance());
            dragShadowView.setFileNum(1);
            maskView.startDragAndDrop(clipData, new BitmapDragShadow(DragShadowUtils.createBitmap(dragShadowView)), null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        }
    }

    private void onSearchClick(View view) {
        toggleSearchState();
    }

    private void setupEditToolbar() {
        // The new UI style uses a select-all check box with a right icon, the older style a text
        // left button; both buttons then take the highlight color and the toolbar enters edit
        // mode.
        if (ThemeUtils.isNewUiStyle()) {
            toolbar.setEditButtonViewGroupUIMode(true, 1);
            toolbar.setEditButtonVCheckBoxSelectType(true, 30);
            toolbar.setRightButtonIcon(3913);
        } else {
            toolbar.setLeftButtonText(getString(2131690403));
        }
        toolbar.setLeftButtonTextColor(ThemeColorUtils.getHighlightColor());
        toolbar.setRightButtonTextColor(ThemeColorUtils.getHighlightColor());
        setToolbarEditMode(true);
    }

    private void onRightButtonClick(View view) {
        resetEditState();
    }

    private void onOfflineDownloadConfirm(DialogInterface dialog, int which) {
        // Records the user's network consent, then applies the same steps as the consent branch of
        // checkSmartAndStartDownload.
        SoundRecordUtils.setNetworkAgree(context, true);
        Toast.makeText(context, context.getResources().getString(2131690402), Toast.LENGTH_SHORT).show();
        SoundRecordSPUtils.setDrataVoOpen(context, true);
        SoundRecordUtils.updateSettingPageGuideVersion();
        VcodeTrackerUtil.reportAfterState(3, 1);
        SoundRecordSPUtils.setSmartSearchTipShown(context, true);
        updateTitleMoreRedShow();
    }

    private void runOnCurrentFragment(Integer itemId, AnimationEndCallback finishCallback) {
        // Runs the removal animation for the item on the current page and calls finishCallback
        // when it ends; the page position must lie inside listFragments.
        BaseListFragment listFragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
        if (listFragment != null) {
            listFragment.removeItemAnimationById(itemId, finishCallback);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(2131689572));
        // The toolbar title is heading level 1 inside ReclistActivity and level 2 in any other
        // host.
        if (getActivity() instanceof ReclistActivity) {
            toolbar.setHeadingLevel(1, true);
        } else {
            toolbar.setHeadingLevel(2, true);
        }
        setHighlightColor();
        toolbar.setFollowSystemColor(true);
        // Menu items must be added between startAddMenu and endAddMenu, so the choose and search
        // icons and the popup entry built by initTitleMoreInfo are all added inside that bracket.
        toolbar.startAddMenu();
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        chooseMenuId = toolbar.addMenuItem(3878, 3878);
        searchMenuId = toolbar.addMenuItem(3873, 3873);
        toolbar.setMenuItemVisibility(chooseMenuId, false);
        toolbar.setMenuItemVisibility(searchMenuId, false);
        initTitleMoreInfo();
        toolbar.endAddMenu();
        toolbar.setMenuItemContentDescription(chooseMenuId, getString(2131690621));
        toolbar.setMenuItemContentDescription(searchMenuId, getString(2131690399));
        toolbar.setMenuItemContentDescription(65521, getString(2131689953));
        if (toolbar != null) {
            updateTitleMoreRedShow();
        }
        toolbar.setMenuItemClickListener(item -> onToolbarMenuClick(item));
        toolbar.setOnTitleClickListener(titleClickListener);
        toolbar.setCenterTitleClickListener(titleClickListener);
        toolbar.setRightButtonText(getString(2131689618));
        toolbar.setLeftButtonClickListener(leftButtonListener);
        toolbar.setRightButtonClickListener(rightButtonListener);
        if (!homePageViewModel.isSearchState() && !homePageViewModel.isSingleFileOrigin()) {
            // Padding depends on measured heights, so it is computed after a post; search and
            // single-file pages skip it.
            toolbar.post(this::updatePaddingTop);
        }
        // In split layout at font scale level 6 or more the title shrinks, to 16 when the display
        // size level is above 2 and to 21 otherwise.
        if (FoldFragmentUtil.getInstance(context).isSplitType() && SystemFontScale.getSystemFontScaleLevel(context) >= 6) {
            if (GlobalUtils.getDisplaySizeTap(AppFeature.getInstance()) > 2) {
                toolbar.setTitleTextSize(2, 16.0F);
            } else {
                toolbar.setTitleTextSize(2, 21.0F);
            }
        }
        ThemeColorUtils.applyViewBackground(context, statusBarView);
    }

    private void restorePagerPosition() {
        // Moves the pager back to the page where playback started, with animation, unless a fake
        // drag is running, since ViewPager2 throws on setCurrentItem then.
        if (listPager.isFakeDragging()) {
            RecorderLog.debugTagged(TAG, "ViewPager2 is fake dragging.");
            return;
        }
        listPager.setCurrentItem(currentPlayPage, true);
        homePageViewModel.setCurrentPagePosition(currentPlayPage);
    }

    private void startPlayFile(String path, Integer position, Integer fileId) {
        if (playbackManager != null && path != null) {
            RecorderLog.debugTagged(TAG, "startPlayFile() mPlayerPathOrUri=" + path);
            playbackManager.setPageState((Integer) homePageViewModel.getPageStateLive().getValue());
            if (path.startsWith("content://")) {
                playbackManager.startWithUri(Uri.parse(path), position);
            } else {
                playbackManager.startWithPath(path, position);
            }
        }
    }

    private void onTrashDeleted(boolean deleted) {
        // UI updates are posted to the main thread: the search result page re-runs the search,
        // other pages clear the delete state and post refresh_list; the progress dialog is
        // dismissed either way.
        if (getActivity() != null) {
            if (homePageViewModel.isSearchResultPage()) {
                getActivity().runOnUiThread(() -> onTrashDeletedInSearch());
            } else {
                getActivity().runOnUiThread(() -> onTrashDeletedRefresh());
            }
            DeleteSoundUtils.playDeleteSoundIfEnabled();
        }
        dismissProgressDialog();
    }

    private void startPlayback(String path, Integer position, Integer fileId) {
        RecorderLog.debugTagged(TAG, "<startPlayback(path)>: " + path + "  fileId:" + fileId);
        // Needs a path and a positive file id. With no binder the request is parked and binding
        // starts; onInitSuccess replays it.
        if (path != null && fileId > 0) {
            RecorderLog.debugTagged(TAG, "<startPlayback  mPlaybackServiceBinder>: " + playbackManager);
            if (playbackManager != null) {
                startPlayFile(path, position, fileId);
            } else {
                pendingPlayPosition = position;
                pendingPlayFileId = fileId;
                hasPendingPlayback = true;
                bindPlaybackService();
            }
        }
    }

    private void initObserve() {
        RecorderLog.debugTagged(TAG, "initObserve");
        // Every observer is tied to the view lifecycle, and onDestroyView also removes them from
        // LiveDataBus.
        LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(bundle -> onSearchResultChanged(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(isRecording -> onRecordEndNotify(isRecording)));
        LiveDataBus.getInstance().getNoStickyLiveData("context_menu_closed", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(closed -> clearMaskBackground(closed)));
        // On foldables and tablets outside search state, origin changes update tab and menu
        // visibility; a second origin observer further down reloads the data.
        if ((DeviceUtils3.isFoldable() || DeviceUtils3.isTablet()) && !homePageViewModel.isSearchState()) {
            homePageViewModel.getFileOriginLive().observe(getViewLifecycleOwner(), origin -> updateByOrigin(origin));
        }
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_red_circle", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(bundle -> onRefreshRedCircle(bundle)));
        LiveDataBus.getInstance().getNoStickyLiveData("pre_access_network_change", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(access -> onNetworkAccessChanged(access)));
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_cloud_list", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(isRefresh -> refreshCloudList(isRefresh)));
        // In select mode with cloud sync available the method returns here, so the refresh,
        // edit-exit, search-index and sync observers below are not registered for the cloud list.
        if (homePageViewModel.isInSelectMode() && CloudCoreSdkUtils.isCloudSyncAvailable()) {
            return;
        }
        if (DeviceUtils3.isFoldable() || DeviceUtils3.isTablet()) {
            homePageViewModel.getFileOriginLive().observe(getViewLifecycleOwner(), origin -> onHomeInitData(origin));
        }
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(refresh -> onRefreshList(refresh)));
        LiveDataBus.getInstance().getNoStickyLiveData("exit_to_edit", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(exit -> onExitToEdit(exit)));
        LiveDataBus.getInstance().getNoStickyLiveData("smart_name_exit_to_edit", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(exit -> onSmartNameExitToEdit(exit)));
        LiveDataBus.getInstance().getNoStickyLiveData("update_global_search_data", Integer.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(fileId -> updateGlobalSearch(fileId)));
        LiveDataBus.getInstance().getNoStickyLiveData("stop_background_convert", Integer.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(fileId -> stopDrataVo(fileId)));
        LiveDataBus.getInstance().getNoStickyLiveData("begin_sync", Integer.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(fileId -> onBeginSync(fileId)));
        LiveDataBus.getInstance().getNoStickyLiveData("set_sync_data_changes", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(dataChanged -> setSyncDataChanges(dataChanged)));
        LiveDataBus.getInstance().getNoStickyLiveData("set_sync_global_search", Integer.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(fileId -> addGlobalSearch(fileId)));
        LiveDataBus.getInstance().getNoStickyLiveData("home_page_cancel_edit_state", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(cancel -> onCancelEditState(cancel)));
    }

    private void deleteTrashFile(Integer fileId) {
        RecordTrashUtils.deleteTrashFile(fileId, false, deleted -> onTrashDeleted(deleted));
    }

    private void toggleSearchState() {
        // Flips between page states 203 and 103 according to isSearchState; the search icon in
        // onToolbarMenuClick does the same flip.
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        }
        BaseHomePageViewModel model = homePageViewModel;
        model.setPageState(model.isSearchState() ? 203 : 103);
    }

    public void restoreServiceState() {
        // Needs a selected file and both the record and call pages started; it pushes the service
        // state to the lists and resets the page matching currentPlayPage, the record page for 0
        // and the call page for any other value.
        if (homePageViewModel.getSelectedFileId() != -1) {
            int pState = getPlaybackState();
            RecorderLog.debugTagged(TAG, "<onServiceConnected> state: " + pState);
            if (recordListFragment.started) {
                BaseListFragment callFragment = callListFragment;
                if (callFragment != null && callFragment.started) {
                    setPlaybackState(pState);
                    if (currentPlayPage == 0) {
                        recordListFragment.resetParameters();
                    } else {
                        callListFragment.resetParameters();
                    }
                }
            }
        }
    }

    private void onDeleteAnimFinished(Integer fileId, boolean finished) {
        // The dialog only appears for long recordings (see showProgressDialog); the delete itself
        // runs on a worker thread.
        showProgressDialog(TrashSqliteHelper.getInstance().getFileDuration(fileId), getResources().getString(2131689712));
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> deleteTrashFile(fileId));
    }

    private void updateAllListState(int pState) {
        if (allListFragment != null) {
            allListFragment.updateListItemView(pState);
        }
    }

    private void initSearchTouch() {
        View.OnTouchListener listener = searchTouchListener = (v, event) -> onSearchTouch(v, event);
        VViewUtils.setonTouchListener(searchMaskView, listener);
        VViewUtils.setonTouchListener(searchPager, searchTouchListener);
    }

    private void onDeleteConfirm(Integer fileId, DialogInterface dialog, int which) {
        // Ignored on the search result page; otherwise the item is animated out before the trash
        // file is deleted, and the confirmation is reported.
        if (homePageViewModel.isSearchResultPage()) {
            return;
        }
        runOnCurrentFragment(fileId, finished -> onDeleteAnimFinished(fileId, finished));
        VcodeTrackerUtil.reportDeleteDialog(1, 1);
    }

    private void updateAppListState(int pState) {
        if (appListFragment != null) {
            appListFragment.updateListItemView(pState);
        }
    }

    private static void onDeleteCancel(DialogInterface dialog, int which) {
        VcodeTrackerUtil.reportDeleteDialog(2, 0);
    }

    private void updateByOrigin(String origin) {
        // The default origin shows the tabs and bottom bar and restores menu visibility. Any other
        // origin ends a fake drag (ViewPager2 throws on setCurrentItem during one), jumps to page
        // 0, hides the search, choose and popup entries and turns swiping off. Nothing happens in
        // select mode or before the views exist.
        boolean isDefaultOrigin = "file_origin_default".equals(origin);
        if (bottomAttachView != null && toolbar != null && listPager != null && !homePageViewModel.isInSelectMode()) {
            setTabVisibility(isDefaultOrigin ? View.VISIBLE : View.GONE);
            bottomAttachView.setVisibility(isDefaultOrigin ? View.VISIBLE : View.GONE);
            RecorderLog.debugTagged(TAG, "updateByOrigin  origin：" + origin + " isDefaultOrigin:" + isDefaultOrigin);
            if (!isDefaultOrigin) {
                if (listPager.isFakeDragging()) {
                    listPager.endFakeDrag();
                }
                listPager.setCurrentItem(0);
                toolbar.setMenuItemVisibility(searchMenuId, false);
                toolbar.setMenuItemVisibility(chooseMenuId, false);
                toolbar.setPopupViewVisibility(false);
            } else {
                updateMenuVisibility();
            }
            listPager.setUserInputEnabled(isDefaultOrigin);
        }
    }

    private void initSearchViewPagerAdapterData() {
        RecorderLog.debugTagged(TAG, "initSearchViewPagerAdapterData");
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            // Each title is matched against the strings initTabTitles uses: the first title gets
            // type 0, the title inserted at index 1 type 1, the call title 2 and the app title 3.
            int type = getResources().getString(2131689572).equals(title) ? 1
                    : getResources().getString(2131690193).equals(title) ? 2
                    : getResources().getString(2131690529).equals(title) ? 3 : 0;
            BaseSearchResultFragment searchResultFragment = SearchResultFragment.newInstance(tabTitles.get(i), type);
            searchResultFragment.setRecordController(this);
            // Pages are appended, so resetSearchResults must have emptied the list since the last
            // opening or the pages would be doubled.
            searchResultFragments.add(searchResultFragment);
        }
        ViewPager2FragmentStateAdapter fragmentStateAdapter = new ViewPager2FragmentStateAdapter<>(getChildFragmentManager(), getLifecycle());
        fragmentStateAdapter.setFragments(searchResultFragments);
        if (layoutCoordinator != null) {
            fragmentStateAdapter.setLayoutCoordinator(layoutCoordinator);
            layoutCoordinator.setTitleAddMoreSearchViewResultViewPagerAdapterItems(searchResultFragments);
        }
        searchPager.setAdapter(fragmentStateAdapter);
        // An offscreen limit equal to the page count keeps every result page alive, so
        // setPlaybackState can update each of them.
        searchPager.setOffscreenPageLimit(searchResultFragments.size());
        new VTabLayoutMediator(searchTabLayout, searchPager, new VTabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull VTabLayoutInternal.VTab tab, int position) {
                if (tabTitles.isEmpty()) {
                    RecorderLog.debugTagged(TAG, "mediatorTitle mTitles isEmpty");
                    return;
                }
                if (position >= tabTitles.size()) {
                    return;
                }
                searchTabLayout.onConfigureTab(tab, tabTitles.get(position));
            }
        }).attach();
        // The search opens on the same tab as the list pager's current page.
        int index = listPager.getCurrentItem();
        searchTabLayout.post(() -> selectSearchTab(index));
        if (!AppStateUtils.isMultiPageEnabled()) {
            searchTabLayout.setVisibility(View.GONE);
        } else {
            searchTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onTrashDeletedInSearch() {
        homePageViewModel.setDeleteState(false);
        refreshSearch();
    }

    private void updateCallListState(int pState) {
        if (callListFragment != null) {
            callListFragment.updateListItemView(pState);
        }
    }

    private void onTrashDeletedRefresh() {
        homePageViewModel.setDeleteState(false);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class).setValue(null);
    }

    private void updateTextColor() {
        if (getActivity() == null) {
            return;
        }
        // Only in edit state; the theme's secondary color replaces the resource color unless the
        // theme reports -1.
        if (homePageViewModel.isEditableState()) {
            int color = getResources().getColor(2131101348);
            int themeColor = ThemeColorUtils.getSecondaryColor(context);
            if (themeColor != -1) {
                color = themeColor;
            }
            if (titleText != null) {
                titleText.setTextColor(color);
            }
        }
    }

    protected void initTabTitles() {
        // With call and app pages and multi-page enabled, the list grows from first, call, app to
        // first, record, call, app after the insert at index 1, matching pager positions 0 to 3.
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(2131690528));
        if (FeatureUtils.isCallRecordSupported()) {
            tabTitles.add(getResources().getString(2131690193));
        }
        if (AppStateUtils.isAppListEnabled()) {
            tabTitles.add(getString(2131690529));
        }
        if (AppStateUtils.isMultiPageEnabled()) {
            tabTitles.add(1, getString(2131689572));
        }
    }

    private void onRestoreFinished() {
        homePageViewModel.setDeleteState(false);
        homePageViewModel.notifyListChange();
    }

    private void updateRecordListState(int pState) {
        if (recordListFragment != null) {
            recordListFragment.updateListItemView(pState);
        }
    }

    private void initTitleMoreInfo() {
        // Skipped in search and select states. Items are rebuilt as an optional edit entry (value
        // 6) while the searching flag is set, then trash (7) and settings (5). Settings is always
        // last, which updateTitleMoreRedShow relies on when it marks popupItems.size() - 1.
        if (!homePageViewModel.isSearchState() && !homePageViewModel.isInSelectMode()) {
            if (popupWindow == null) {
                popupWindow = new VListPopupWindow(getActivity());
                popupItems = new ArrayList<>();
            }
            RecorderLog.debugTagged(TAG, "initTitleMoreInfo homePageViewModel.isSingleFileOrigin()= " + homePageViewModel.isSingleFileOrigin());
            toolbar.setPopupViewVisibility(!homePageViewModel.isSingleFileOrigin());
            popupItems.clear();
            if (homePageViewModel.isSearching()) {
                com.torviria.widget.popup.PopupMenuItem editItem = new com.torviria.widget.popup.PopupMenuItem(getString(2131690527));
                editItem.setValue(6);
                popupItems.add(editItem);
            }
            com.torviria.widget.popup.PopupMenuItem trashItem = new com.torviria.widget.popup.PopupMenuItem(getString(2131690256));
            trashItem.setValue(7);
            popupItems.add(trashItem);
            com.torviria.widget.popup.PopupMenuItem settingItem = new com.torviria.widget.popup.PopupMenuItem(getString(2131690190));
            settingItem.setValue(5);
            popupItems.add(settingItem);
            // When the item count changed, the popup is closed and given the new items, and the
            // style is not reapplied in that call.
            if (popupWindow.getPopupItems().size() != popupItems.size()) {
                popupWindow.dismiss();
                popupWindow.setPopupItems(popupItems);
                return;
            }
            popupWindow.setPopupItems(popupItems);
            popupWindow.setMenuStyle(0);
            popupWindow.updateMenuStyle();
        }
    }

    private void onRestored(boolean restored) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onRestoreFinished());
        }
        dismissProgressDialog();
    }

    protected void initTabMode(List<String> titles) {
        // The titles argument is not read; the search tabs always use mode 1.
        searchTabLayout.setTabMode(1);
        setSearchTabLayoutColor();
    }

    private void restoreTrashFile(Integer fileId) {
        RecordTrashUtils.restoreTrashFile(fileId, restored -> onRestored(restored));
    }

    private void bindViews(View view) {
        // The toolbar and top bar come from the common layout coordinator; the blur layout holding
        // the tabs is also kept as tabLayoutContainer.
        toolbar = (layoutCoordinator = (VCommonLayoutCoordinator) view.findViewById(2131296347)).getVToolbar();
        FoldFragmentUtil.getInstance(getActivity()).setVToolbarTitleView(toolbar);
        topBar = layoutCoordinator.getTargetTopBarView();
        contentLayout = (ConstraintLayout) view.findViewById(2131296914);
        bottomAttachView = view.findViewById(2131296468);
        recordButton = (VButton) view.findViewById(2131297208);
        listPager = (ViewPager2) view.findViewById(2131296798);
        statusBarView = view.findViewById(2131296898);
        tabLayoutContainer = blurLayout = (VBlurLinearLayout) view.findViewById(2131297624);
        tabLayout = (VTabLayout) view.findViewById(2131297522);
        // Without blur (new UI style or no system blur support) the tab container gets an opaque
        // background, the theme color when one is available and a fixed resource color otherwise.
        if (ThemeUtils.isNewUiStyle() || !VBlurUtils.isSystemSupportBlur(context)) {
            if (ThemeColorUtils.shouldApplySystemColor(context) && ThemeColorUtils.getBackgroundColor(context) != -1) {
                blurLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
            } else {
                blurLayout.setBackgroundColor(context.getResources().getColor(2131101548, null));
            }
        }
        if (ThemeUtils.isThemeApplied(context)) {
            Drawable drawable = DrawableUtils.getTwoToneDrawable(context, 2131232049, context.getResources().getColor(2131101201), ThemeColorUtils.getSecondaryColor(context));
            recordButton.setBackground(drawable);
            contentLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
        }
    }

    private void onRestoreAnimFinished(Integer fileId, boolean finished) {
        long duration = TrashSqliteHelper.getInstance().getFileDuration(fileId);
        // A zero duration clears the delete state at once; the dialog is only shown for long
        // recordings.
        if (duration == 0L) {
            homePageViewModel.setDeleteState(false);
        }
        showProgressDialog(duration, getResources().getString(2131690263));
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> restoreTrashFile(fileId));
    }

    private void refreshTitleAndMenu() {
        // Rebuilds the popup items, closes the menu bracket with endAddMenu and runs the subclass
        // hook again.
        updateMenuVisibility();
        if (toolbar != null) {
            initTitleMoreInfo();
            toolbar.endAddMenu();
            onViewCreatedHook(rootView);
        }
    }

    private void observeHasAllRecord() {
        homePageViewModel.getSearchingLive().observe(getViewLifecycleOwner(), hasRecord -> onHasAllRecordChanged(hasRecord));
    }

    private void reselectSearchTab() {
        searchTabLayout.setSelectTab(searchTabLayout.getSelectedTabPosition());
    }

    protected boolean checkSmartSearchLogin() {
        // Returns true only for a logged-in, unexpired account; otherwise the login prompt is
        // shown and false returned.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            showSmartSearchLoginDialog();
        } else {
            if (!AccountManager2.getInstance().isExpired()) {
                return true;
            }
            showSmartSearchLoginDialog();
        }
        return false;
    }

    private void initViewPager(View rootView) {
        RecorderLog.debugTagged(TAG, "<initViewPager> start >>> mCurrentPagerFilePath=" + currentFilePath);
        // Child fragments left from an earlier view are reset before every page is created anew.
        FragmentUtils.resetChildFragments(getChildFragmentManager());
        listFragments.clear();
        allListFragment = AllListListFragment.newInstance(getPagerSource());
        allListFragment.setLoadingController(this);
        allListFragment.setViewPagerPosition(0);
        listFragments.add(allListFragment);

        // The record and call pages are created even when they are not added to the pager, since
        // other methods such as onPause and restoreServiceState read them directly.
        recordListFragment = RecordListListFragment.newInstance(getPagerSource());
        recordListFragment.setLoadingListener(this);
        recordListFragment.setViewPagerPosition(1);
        if (AppStateUtils.isMultiPageEnabled()) {
            listFragments.add(recordListFragment);
        }
        callListFragment = CallListListFragment.newInstance(getPagerSource());
        if (AppStateUtils.isMultiPageEnabled()) {
            if (FeatureUtils.isCallRecordSupported()) {
                callListFragment.setLoadingListener(this);
                callListFragment.setViewPagerPosition(2);
                listFragments.add(callListFragment);
            }
            if (AppStateUtils.isAppListEnabled()) {
                appListFragment = AppListListFragment.newInstance(getPagerSource());
                appListFragment.setListener(this);
                appListFragment.setViewPagerPosition(3);
                listFragments.add(appListFragment);
            }
        }

        ViewPager2FragmentStateAdapter fragmentStateAdapter = new ViewPager2FragmentStateAdapter<>(getChildFragmentManager(), getLifecycle());
        fragmentStateAdapter.setFragments(listFragments);
        if (layoutCoordinator != null) {
            fragmentStateAdapter.setLayoutCoordinator(layoutCoordinator);
            layoutCoordinator.setViewPagerAdapterItems(listFragments);
        }
        listPager.setAdapter(fragmentStateAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so setPlaybackState
        // and refresh calls reach pages that are not shown.
        listPager.setOffscreenPageLimit(listFragments.size());
        int curIndex = listPager.getCurrentItem();
        listPager.setCurrentItem(curIndex);
        // Stops touch events from being split across children, so a second finger cannot drive
        // another view.
        listPager.setMotionEventSplittingEnabled(false);
        listPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        homePageViewModel.setPageMode(0);
        listPager.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnVTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.VTab tab) {
                RecorderLog.debugTagged(TAG, "onTabSelected tab.getPosition() : " + tab.getTabPosition());
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.VTab tab) {
                // Reselecting the current tab scrolls that page back to the top; unselecting a tab
                // stops that page's scroll.
                if (listFragments != null && homePageViewModel.getCurrentPagePosition() < listFragments.size()) {
                    BaseListFragment currentFragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
                    if (currentFragment != null) {
                        currentFragment.backToTop();
                    }
                }
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.VTab tab) {
                RecorderLog.debugTagged(TAG, "onTabUnselected tab.getPosition() : " + tab.getTabPosition());
                FragmentUtils.recordTabUnselected(tab.getTabPosition());
                if (listFragments != null && listFragments.size() > tab.getTabPosition()) {
                    listFragments.get(tab.getTabPosition()).stopScroll();
                }
            }
        });
        setTabLayoutColor();
        tabMediator = new VTabLayoutMediator(tabLayout, listPager, (tab, position) -> configureTab(tab, position));
        tabMediator.attach();
        tabLayout.setTabMode(1);
        // The scroll proxy is set up by reflection on the pager.
        ReflectUtils.initViewPagerScrollProxy(context, listPager);
        RecorderLog.info(TAG, "<initViewPager> end <<<");
    }

    private void reselectTab() {
        tabLayout.setSelectTab(tabLayout.getSelectedTabPosition());
    }

    private boolean onSearchEditorAction(EditText searchText, String searchHintText, TextView textView, int actionId, KeyEvent event) {
        // actionId 3 is EditorInfo.IME_ACTION_SEARCH. When the field still shows a guided hint
        // rather than the default search hint, the hint becomes the query with the cursor at its
        // end; search actions are consumed and any other action returns false.
        if (actionId == 3) {
            if (!TextUtils.equals(searchText.getHint().toString(), context.getString(2131690399)) && !TextUtils.isEmpty(searchHintText)) {
                searchText.setText(searchHintText);
                searchText.setSelection(searchHintText.length());
            }
            return true;
        }
        return false;
    }

    private void announceSearchEdit() {
        if (searchView != null) {
            View edit = searchView.getSearchEdit();
            edit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            edit.sendAccessibilityEvent(128);
        }
    }

    private void onLoginConfirm(DialogInterface dialog, int which) {
        // An expired account goes through verification, any other through login.
        if (AccountManager2.getInstance().isExpired()) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        } else {
            AccountManager2.getInstance().login(getActivity());
        }
    }

    protected boolean isQuickClick() {
        // A tap is quick unless more than 300 ms passed since the stored time, the page is not
        // busy and playbackState is neither 1 nor 2. With 1000 stored, a tap at 1200 is quick and
        // keeps 1000; a tap at 1400 with idle playback stores 1400 and is not quick.
        long curTime = SystemClock.uptimeMillis();
        long interval = curTime - lastClickTime;
        boolean quickClick = true;
        if (interval > 300L) {
            lastClickTime = curTime;
            if (!isPageBusy) {
                int state = playbackState;
                if (state != 1 && state != 2) {
                    quickClick = false;
                }
            }
        }
        return quickClick;
    }

    private void onSmartSearchLoginConfirm(DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isExpired()) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        } else {
            AccountManager2.getInstance().login(getActivity());
        }
    }

    private boolean hasRecordsForPage(int pos) {
        // Same page-to-flag mapping as refreshRecordPresence: page 0 isSearching, 1 isMultiSelect,
        // 2 isFolderMode, 3 isEditable.
        return 1 == pos && homePageViewModel.isMultiSelect() || 2 == pos && homePageViewModel.isFolderMode()
                || 3 == pos && homePageViewModel.isEditable() || pos == 0 && homePageViewModel.isSearching();
    }

    private void startPlaybackFromPosition(int position, int fileId) {
        // playPath is read when the task runs on its thread, so a later startPlayOrPause can
        // change the path that is played.
        startPlayback(playPath, position, fileId);
    }

    private boolean isTrashState() {
        // Page states 201 and 203 count as trash; the binder must already be set.
        int pageState = playbackManager.getPageState();
        RecorderLog.debugTagged(TAG, "<createPageIntent>  mPageState :" + pageState);
        return 201 == pageState || 203 == pageState;
    }

    private void playUriAfterConvert(String filePath) {
        playbackManager.startWithPath(filePath, homePageViewModel.getSelectedFileId());
    }

    private void onQueryResult(int sortType, SoundRecordQueryResult queryResult) {
        List<AudioBean> fileList = queryResult.getFileList();
        // Each batch is merged, the first one flagged by isFirstPatch, which is then cleared;
        // further batches are requested with the same sort type until the result reports its end.
        mergeAudioData(isFirstPatch, fileList);
        isFirstPatch = false;
        if (!queryResult.isEnd()) {
            recordListLoader.startQuery(false, sortType);
        }
    }

    private void startPlaybackDelayed(int position, int fileId) {
        startPlayback(playPath, position, fileId);
    }

    private void onNavigationClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void hideTabOnSmartMode() {
        // On foldables and tablets a visible tab row is hidden and shown again 100 ms later.
        if (DeviceUtils3.isFoldable() || DeviceUtils3.isTablet()) {
            View tabs = tabLayout;
            if (tabs != null && tabs.getVisibility() == View.VISIBLE) {
                tabLayout.setVisibility(View.GONE);
                listPager.postDelayed(() -> showTabLayout(), 100L);
            }
        }
    }

    private boolean onToolbarMenuClick(MenuItem item) {
        // Posts the detail-pane dismiss pair on every tap before the debounce.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class).setValue(null);
        int id = item.getItemId();
        RecorderLog.debugTagged(TAG, "onMenuItemClick: id = " + id);
        // Taps within 350 ms of the last accepted one are swallowed, measured as an absolute
        // difference.
        if (Math.abs(lastMenuClickTime - SystemClock.uptimeMillis()) < 350L) {
            return true;
        }
        lastMenuClickTime = SystemClock.uptimeMillis();
        // MelbeLiaManager can consume the tap first, in which case no menu action runs.
        if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
            RecorderLog.debugTagged(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
            return true;
        }
        if (id == chooseMenuId) {
            // The choose and search icons react only while page mode is 0, that is while the pager
            // is idle.
            if (homePageViewModel.getPageMode() != 0) {
                RecorderLog.debugTagged(TAG, "onMenuItemClick: iconChooseMenuId return");
                return true;
            }
            detachMenuBadge();
            toggleEditState();
        } else if (id == searchMenuId) {
            if (homePageViewModel.getPageMode() != 0) {
                RecorderLog.debugTagged(TAG, "onMenuItemClick: iconSearchMenuId return");
                return true;
            }
            BaseHomePageViewModel model = homePageViewModel;
            model.setPageState(model.isSearchState() ? 203 : 103);
        } else if (id == 65521) {
            // The popup anchor stays disabled until PopupDismissListener enables it again, and the
            // badge is dimmed to alpha 77 of 255 while the popup shows; every path returns true.
            toolbar.getPopupView().setEnabled(false);
            VcodeTrackerUtil.reportButtonExposure("A107|10|2|10", "1");
            detachMenuBadge();
            View popupView = toolbar.getPopupView();
            popupWindow.setAnchorView(popupView);
            updateTitleMoreRedShow();
            if (menuBadgeDrawable != null) {
                menuBadgeDrawable.setAlpha(77);
            }
            popupWindow.show();
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
        return true;
    }

    /**
     * Enables the toolbar's popup anchor again when the popup closes, holding the fragment through
     * an explicit field.
     */
    private static class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final BaseHomeMainFragment fragment;

        PopupDismissListener(BaseHomeMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            // The popup anchor is disabled while the menu is showing
            if (fragment.toolbar != null) {
                fragment.toolbar.getPopupView().setEnabled(true);
            }
        }
    }

    // Splits the loaded list into the record, call and app pages
    private void mergeAudioData(boolean isFirstPage, List<AudioBean> dataList) {
        // Results that arrive after the page left its activity are dropped.
        boolean isEmpty = dataList == null || dataList.isEmpty();
        RecorderLog.debugTagged(TAG, "multiDataFileSplitAndMerge isFirstPatch =" + isFirstPage + ", dataList.size()=" + (isEmpty ? "0" : (Object) Integer.valueOf(dataList.size())));
        if (!isAdded() || context == null || getActivity() == null) {
            RecorderLog.debugTagged(TAG, "getListData page not exit");
            return;
        }
        // An empty first batch leaves the view model untouched; each page only runs
        // onRenameFinished.
        if (isFirstPage && isEmpty) {
            if (allListFragment != null) allListFragment.onRenameFinished();
            if (recordListFragment != null) recordListFragment.onRenameFinished();
            if (callListFragment != null) callListFragment.onRenameFinished();
            if (appListFragment != null) appListFragment.onRenameFinished();
            return;
        }
        // The list is sorted in place when sorting is supported and the sort type is 2.
        if (dataList != null && FeatureUtils.isSupportSort && ThemeUtils.sortType == 2) {
            dataList.sort(new AudioBeanComparator());
        }

        List<AudioBean> recordList = new ArrayList<>();
        List<AudioBean> callList = new ArrayList<>();
        List<AudioBean> appList = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                AudioBean audioBean = dataList.get(i);
                String path;
                // In select mode the original media path is classified, otherwise the current
                // path; items with no path are skipped here but stay in dataList.
                if (homePageViewModel.isInSelectMode()) {
                    path = audioBean.getMediaFileOriginalPath();
                } else {
                    path = audioBean.getPath();
                }
                if (path == null) {
                    RecorderLog.debugTagged(TAG, "getListData path is null");
                    continue;
                }
                // Lower-casing with Locale.ROOT makes segment matching case-insensitive regardless
                // of device locale, e.g. a path ending in /Record/Call/a.m4a becomes
                // /record/call/a.m4a and goes to the call list.
                path = path.toLowerCase(Locale.ROOT);
                // In search state the trash folder segments decide the page, otherwise the record
                // segments; smartanswer counts as call, and anything unmatched goes to the record
                // list.
                if (homePageViewModel.isSearchState()) {
                    if (path.contains("/trash/app")) {
                        appList.add(audioBean);
                    } else if (path.contains("/trash/call") || path.contains("/trash/smartanswer")) {
                        callList.add(audioBean);
                    } else {
                        recordList.add(audioBean);
                    }
                } else {
                    if (path.contains("/record/app")) {
                        appList.add(audioBean);
                    } else if (path.contains("/record/call") || path.contains("/record/smartanswer")) {
                        callList.add(audioBean);
                    } else {
                        recordList.add(audioBean);
                    }
                }
            }
        }
        // The full list, items without a path included, goes to the view model and the all page;
        // the searching flag records whether this batch had items, and the edit type is reset to
        // 0.
        homePageViewModel.setListData(dataList);
        homePageViewModel.setEditType(0);
        homePageViewModel.setSearching(!isEmpty);
        if (allListFragment != null) allListFragment.onListDataLoaded(dataList);
        if (recordListFragment != null) recordListFragment.getListData(recordList);
        if (callListFragment != null) callListFragment.getListData(callList);
        if (appListFragment != null) appListFragment.onListDataLoaded(appList);
    }

    private void onSearchResultChanged(Bundle data) {
        if (!TextUtils.isEmpty(homePageViewModel.getSearchText())) {
            refreshSearch();
        }
    }

    private void onRecordEndNotify(Boolean isRecording) {
        RecorderLog.debugTagged(TAG, "<onChanged RECORD_END_NOTIFY> bundle=" + isRecording);
        // Fades the record button in (true) or out (false) over 150 ms, skipping when the button
        // is already at the target alpha.
        if (isRecording) {
            if (recordButton != null && 1.0F != recordButton.getAlpha()) {
                ObjectAnimator.ofFloat(recordButton, "alpha", 0f, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1.0f)
                        .setDuration(150L).start();
            }
        } else {
            if (recordButton != null && 0.0F != recordButton.getAlpha()) {
                ObjectAnimator.ofFloat(recordButton, "alpha", 1f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f, 0f)
                        .setDuration(150L).start();
            }
        }
    }

    private void clearMaskBackground(Boolean closed) {
        // Drops the drag mask's background and reference; startDragShare does nothing while the
        // mask is null.
        if (maskView != null) {
            maskView.setBackground(null);
            maskView = null;
        }
    }

    @Override
    public void setPaused(boolean paused) {
        // Remembers the page where playback was paused; the flag suppresses the next onPause
        // report.
        isPausedByFlag = paused;
        currentPlayPage = homePageViewModel.getCurrentPagePosition();
    }

    public void resetParameters() {
        // Pauses playback, leaves edit state, unblocks taps and forgets the path, long-pressed id
        // and list position. The selected file is cleared only outside split layout, so the detail
        // pane keeps its file.
        RecorderLog.debugTagged(TAG, "<resetParameters>.");
        pausePlayback();
        if (homePageViewModel.isEditableState()) {
            resetEditState();
        }
        isBlocked = false;
        playPath = null;
        if (!FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
            homePageViewModel.setSelectedFileId(-1);
            homePageViewModel.selectAudio(-1);
        }
        homePageViewModel.setItemLongClickFileId(-1);
        playListPosition = -1;
    }

    @Override
    public long getCurrentPosition() {
        // Returns -1 when the binder is missing or its call throws.
        if (playbackManager != null) {
            try {
                return playbackManager.getCurrentPosition();
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<getCurrentPosition>,e = " + e);
            }
        }
        return -1L;
    }

    @SuppressLint("RestrictedApi")
    public void setCenterText(int num) {
        RecorderLog.debugTagged(TAG, "setCenterText num:" + num);
        toolbar.setEditTitleCenter(true);
        // The quantity string is chosen by num and formatted with it, so num 3 picks the plural
        // form and inserts 3; in the my_MM locale the edit title is limited to one line.
        toolbar.setCenterTitleText(String.format(Locale.getDefault(), AppFeature.getInstance().getResources().getQuantityString(2131558400, num), num));
        if (LocaleUtils.isSystemLocale(context, "my_MM")) {
            toolbar.getVEditLayout().setMaxLines(1);
        }
    }

    protected void updatePaddingTop() {
        // Sums the two heights, e.g. 168 + 120 = 288 px, and stores the result as the list top
        // padding; heights are only known after layout, which is why callers post this.
        int paddingTop = topBar.getHeight() + blurLayout.getHeight();
        RecorderLog.info(TAG, "paddingTopBlur = " + paddingTop);
        homePageViewModel.setListPaddingTop(paddingTop);
    }

    @Override
    public void setNewFilePath(String newFilePath, int fileId) {
        RecorderLog.debugTagged(TAG, "<setNewFilePath>,newFilePath = " + newFilePath);
        // Only updates when the renamed file is the selected one and the binder exists.
        if (playbackManager != null && homePageViewModel.getSelectedFileId() == fileId) {
            playPath = newFilePath;
            playbackManager.updateFilePath(newFilePath);
        }
    }

    @Override
    public void setBackgroundFlag(boolean busy) {
        isPageBusy = busy;
    }

    public void setPlaybackState(int pState) {
        RecorderLog.debugTagged(TAG, "<setState(" + pState + ")>,mState = " + playbackState);
        // States 1, 2 and 3 mark the player as busy, so startPlayOrPause will stop rather than
        // restart the file.
        if (pState != 1 && pState != 3 && pState != 2) {
            isPlayable = true;
        } else {
            isPlayable = false;
        }
        if (pState == 7) {
            ToastUtils.showToast(context, context.getString(2131690025));
        }
        // In page state 203 the real state goes only to the search pages, unless the binder target
        // is crop, and every list page gets 5.
        if (203 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            if (playbackManager != null) {
                String target = playbackManager.getTarget();
                if ("crop".equals(target)) {
                    RecorderLog.debugTagged(TAG, "<updateListItemView return target = " + target);
                    return;
                }
            }
            playbackState = pState;
            if (searchResultFragments != null) {
                for (BaseSearchResultFragment baseSearchResultFragment : searchResultFragments) {
                    if (baseSearchResultFragment != null) {
                        baseSearchResultFragment.updatePlayState(pState);
                    }
                }
            }
            if (allListFragment != null) {
                allListFragment.updateListItemView(5);
            }
            if (recordListFragment != null) {
                recordListFragment.updateListItemView(5);
            }
            if (callListFragment != null) {
                callListFragment.updateListItemView(5);
            }
            if (appListFragment != null) {
                appListFragment.updateListItemView(5);
            }
            return;
        }
        playbackState = pState;
        // The page where playback started gets the real state and the other typed pages 5; page 0,
        // or a page whose fragment is missing, gives every typed page the real state. With
        // currentPlayPage 2 and state 3: call 3, record 5, app 5, and the all page 3, since it
        // always gets the real state.
        int curPlayPage = currentPlayPage;
        if (curPlayPage == 1) {
            updateRecordListState(pState);
            updateCallListState(5);
            updateAppListState(5);
        } else if (curPlayPage == 2 && callListFragment != null) {
            updateCallListState(pState);
            updateRecordListState(5);
            updateAppListState(5);
        } else if (curPlayPage == 3 && appListFragment != null) {
            updateAppListState(pState);
            updateRecordListState(5);
            updateCallListState(5);
        } else if (allListFragment != null) {
            updateRecordListState(pState);
            updateCallListState(pState);
            updateAppListState(pState);
        }
        updateAllListState(pState);
        RecorderLog.debugTagged(TAG, "<updateAllFragmentState = " + pState);
        // The detail view model is updated only when its state differs and the binder target is
        // not crop.
        if (detailPageViewModel != null) {
            if (playbackManager != null && !TextUtils.equals("crop", playbackManager.getTarget()) && pState != detailPageViewModel.getPlayerState()) {
                detailPageViewModel.setPlayerState(pState);
            }
        }
    }

    @Override
    public void restoreItem(Integer fileId) {
        pausePlayback();
        if (homePageViewModel.isSearchResultPage()) {
            return;
        }
        runOnCurrentFragment(fileId, finished -> onRestoreAnimFinished(fileId, finished));
    }

    @Override
    public void updateSelectState(int selectState) {
        // New UI style: 0 sets check-box type 30, 5 sets 20, any other value 10. Old style: 10
        // picks one label and any other value the other.
        if (ThemeUtils.isNewUiStyle()) {
            if (selectState == 0) {
                toolbar.setEditButtonVCheckBoxSelectType(true, 30);
            } else if (selectState == 5) {
                toolbar.setEditButtonVCheckBoxSelectType(true, 20);
            } else {
                toolbar.setEditButtonVCheckBoxSelectType(true, 10);
            }
        } else if (selectState == 10) {
            setLeftButtonTextRes(2131689713);
        } else {
            setLeftButtonTextRes(2131690403);
        }
    }

    protected void setTabVisibility(int visibility) {
        if (tabLayout == null) {
            return;
        }
        // Tabs stay hidden whatever is requested when the origin is not default, when neither call
        // nor app pages exist, or when the window is under 350 wide; those early returns also skip
        // the padding update.
        if (!"file_origin_default".equals(homePageViewModel.getFileOrigin())) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        if (!FeatureUtils.isCallRecordSupported() && !AppStateUtils.isAppListEnabled()) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        if (multiWindowViewModel != null && multiWindowViewModel.getWindowWidth() < 350) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(visibility);
        }
        // Tab height is part of the list top padding, so it is recomputed after a post.
        toolbar.post(this::updatePaddingTop);
    }

    @Override
    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void dismissItemLongDialog() {
        RecorderLog.debugTagged(TAG, "<checkItemLongDialog>");
        // Dismisses and cancels only while the activity is alive.
        if (longPressDialog != null && isActivityAlive()) {
            longPressDialog.dismiss();
            longPressDialog.cancel();
        }
    }

    public void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        // Dismisses only a showing dialog while the activity is alive.
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Enters edit mode for the current page: that page runs its edit entry, and its refresh header
     * is stopped, closed and disabled, then moved so its bottom edge sits at the list top padding.
     */
    protected void doForRightButtonEdit() {
        RecorderLog.debugTagged(TAG, "doForRightButtonEdit");
        if (getActivity() == null) {
            return;
        }
        int position = homePageViewModel.getCurrentPagePosition();
        if (position >= 0 && position < listFragments.size()) {
            BaseListFragment fragment = listFragments.get(homePageViewModel.getCurrentPagePosition());
            if (fragment != null) {
                RecorderLog.debugTagged(TAG, "homePageViewModel.getCurrentPagePosition().doForEditButton() : " + homePageViewModel.getCurrentPagePosition());
                fragment.doForEditButton();
                RecorderRefreshHeadManager headManager = fragment.loadMoreRefreshLayout;
                if (headManager != null) {
                    headManager.stopRefresh();
                    VSmartRefreshLayout refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.closeHeaderOrFooter();
                        fragment.refreshLayout.setEnableRefresh(false);
                        if (fragment.refreshLayout.getRefreshHeader() != null) {
                            View view = fragment.refreshLayout.getRefreshHeader().getView();
                            RecorderLog.debugTagged(TAG, "headView  getHeight: " + view.getHeight() + " getY:" + view.getY()
                                    + " getListPaddingTopLiveData:" + String.valueOf(homePageViewModel.getListPaddingTopLiveData().getValue()));
                            // The cast assumes updatePaddingTop has already stored the padding;
                            // with padding 288 and a header 150 tall the header lands at y 138.
                            view.setY(((Integer) homePageViewModel.getListPaddingTopLiveData().getValue()).intValue() - view.getHeight());
                        }
                    }
                }
            }
        }
        VcodeTrackerUtil.reportPageFlip(homePageViewModel.getCurrentPagePosition());
        // The rest of edit entry: swiping off, tabs dimmed to 0.6 at night and 0.3 by day and
        // disabled, state 5 sent to every list, and the bottom bar slid away.
        isEditing = true;
        editStartTime = SystemClock.uptimeMillis();
        setPagerUserInputEnabled(false);
        setupEditToolbar();
        if (GlobalUtils.isNightMode(context)) {
            setVTabsAlpha(0.6F);
        } else {
            setVTabsAlpha(0.3F);
        }
        setTabClickable(false);
        setPlaybackState(5);
        setBottomVisibleAnimated(bottomAttachView, false);
        updateTitleMoreRedShow();
    }

    public BaseListFragment getFirstFragment() {
        if (listFragments.isEmpty()) {
            return null;
        }
        return listFragments.get(0);
    }

    public void showProgressDialog(long duration, String message) {
        // Only durations above 7,200,000 ms (two hours) get a dialog; it is created once and
        // reused with the new message.
        if (duration > 7200000L) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.getInstance().showInfoDialog(getActivity(), message);
            } else {
                progressDialog.setMessage(message);
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    public int getPagerSource() {
        // Precedence: document edit gives 3, single file 4, search state 2, anything else 1; every
        // list page receives it at creation.
        return homePageViewModel.isDocumentEditPage() ? 3 : homePageViewModel.isSingleFileOrigin() ? 4 : homePageViewModel.isSearchState() ? 2 : 1;
    }

    public void showSearchView() {
        RecorderLog.debugTagged(TAG, "showSearchView :" + searchView);
        // Result pages are built first, then the tab row is hidden from accessibility through
        // setAccessibilityHidden and the toolbar, content and list pager hide their descendants;
        // onSearchToggled(false) undoes this.
        initSearchViewPagerAdapterData();
        View tabs = tabLayout;
        if (tabs != null && tabs.getParent() instanceof View) {
            setAccessibilityHidden((View) tabLayout.getParent(), true);
        }
        searchTabLayout.setInterceptChildEvent(true);
        OpenSearchDataManager.getInstance().initSearch();
        toolbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        listPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        View search = searchView;
        if (search != null) {
            search.setClickable(true);
            searchView.topSwitchToSearch();
            if (AccessibilityUtils.isTalkBackEnabled(appContext)) {
                // With the screen reader on, the search field is announced 300 ms later, after the
                // switch animation has started.
                searchView.postDelayed(() -> announceSearchEdit(), 300L);
            }
            setupSearchHint();
        }
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        RecorderLog.debugTagged(TAG, "<initIdleTask>");
        // Order: bind the service, register the eject receiver, restore service state, register
        // bus observers, check for offline updates, watch the media store (outside search and
        // select states), then load the lists.
        bindPlaybackService();
        registerStorageEjectReceiver();
        restoreServiceState();
        initObserve();
        checkSmartOfflineUpdate();
        if (!homePageViewModel.isSearchState() && !homePageViewModel.isInSelectMode()) {
            registerMediaObserver();
        }
        initData();
    }

    public void loadListData(int sortType) {
        // Sources: the cloud list in select mode with sync available, a single-file load for the
        // selected id, list type 2 from AudioProvider in search state, and otherwise the paged
        // MultiQueryManager.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        RecorderLog.debugTagged(TAG, "baseHomePageViewModel.isCloudListState:" + homePageViewModel.isInSelectMode());
        if (homePageViewModel.isInSelectMode() && CloudCoreSdkUtils.isCloudSyncAvailable()) {
            AudioProvider.getInstance().getCloudList(0, !homePageViewModel.isDocumentEditPage(), 1, audioListListener);
        } else if (homePageViewModel.isSingleFileOrigin()) {
            RecorderLog.debugTagged(TAG, "getListData isFileOriginSingle");
            loadTask = AudioProvider.getInstance().loadByRecordType(homePageViewModel.getSelectedFileId(), audioListListener);
        } else {
            RecorderLog.debugTagged(TAG, "getListData other value : " + (homePageViewModel.isSearchState() ? 2 : 1));
            if (homePageViewModel.isSearchState()) {
                loadTask = AudioProvider.getInstance().loadList(2, 0, sortType, audioListListener);
            } else {
                if (recordListLoader == null) {
                    // The loader is created once, so its callback keeps the sortType of the first
                    // call; later calls pass their own sortType only to startQuery.
                    recordListLoader = new MultiQueryManager(context, result -> onQueryResult(sortType, result));
                }
                recordListLoader.startQuery(isFirstPatch, sortType);
            }
        }
    }

    public void showLoginDialog() {
        // currentDialog allows one login prompt at a time.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        String msg = getResources().getString(2131690444);
        currentDialog = DialogUtils.getInstance().showDialogViaHelper(getActivity(), msg, ClickListenerWrapper.wrap((dialog, which) -> onLoginConfirm(dialog, which)), null);
    }

    public PlaybackServiceBinder getPlaybackManager() {
        // Prefers the manager's current service over the cached field, which stays as the
        // fallback.
        PlaybackServiceBinder manager = PlaybackManager.getInstance().getPlaybackService();
        return manager == null ? playbackManager : manager;
    }

    public void showSmartSearchLoginDialog() {
        RecorderLog.debugTagged(TAG, "showSmartSearchLoginDialog");
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        String msg = getResources().getString(2131690440);
        currentDialog = DialogUtils.getInstance().showDialogViaHelper(getActivity(), msg, ClickListenerWrapper.wrap((dialog, which) -> onSmartSearchLoginConfirm(dialog, which)), null);
    }

    @Override
    public boolean isSpecialMode() {
        // Handles a back press, returning true when it was consumed. Order: a busy page consumes
        // it; an open search whose field has no focus returns to normal; edit state is reset; page
        // state 201 lets it through; otherwise the blocked flag or the quick-click guard decides.
        if (isPageBusy) {
            return true;
        }
        homePageViewModel.setBackPressed(true);
        RecorderLog.debugTagged(TAG, "onBackPressed");
        if (searchView != null && searchView.getSearchEdit() != null && !searchView.getSearchEdit().hasFocus() && searchView.isInSearch()) {
            searchView.switchToNormal();
            return true;
        }
        if (homePageViewModel.isEditableState()) {
            resetEditState();
            return true;
        }
        if (201 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            return false;
        }
        return isBlocked || isQuickClick();
    }

    public int getPlaybackState() {
        PlaybackServiceBinder manager = getPlaybackManager();
        return manager != null ? manager.getPlayState() : 0;
    }

    public int getSearchEnterCount() {
        return searchEnterCount;
    }

    public void setAccessibilityHidden(View parentView, boolean hidden) {
        if (parentView == null) {
            return;
        }
        // Hiding clears both maps first, so only the latest hidden subtree can be restored; the
        // parent and every descendant are recorded, then made unimportant and unfocusable.
        if (hidden) {
            if (accessibilityViewSave == null) {
                accessibilityViewSave = new HashMap<>();
            }
            if (focusableViewSave == null) {
                focusableViewSave = new HashMap<>();
            }
            accessibilityViewSave.clear();
            focusableViewSave.clear();
            RecorderLog.debugTagged(TAG, "skipViewInTalkBack parentView: " + parentView);
            accessibilityViewSave.put(parentView, parentView.getImportantForAccessibility());
            focusableViewSave.put(parentView, parentView.getFocusable());
            parentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            parentView.setFocusable(false);
            parentView.setFocusableInTouchMode(false);
            if (parentView instanceof ViewGroup) {
                skipViewsInTalkBack((ViewGroup) parentView);
            }
        } else {
            // Restoring writes back every stored value and leaves the maps as they are.
            if (accessibilityViewSave != null) {
                for (Map.Entry<View, Integer> entry : accessibilityViewSave.entrySet()) {
                    View targetView = entry.getKey();
                    Integer importance = entry.getValue();
                    RecorderLog.debugTagged(TAG, "skipViewInTalkBack accessibilityViewSave targetView: " + targetView + ", importance: " + importance);
                    if (targetView != null && importance != null) {
                        targetView.setImportantForAccessibility(importance);
                    }
                }
            }
            if (focusableViewSave != null) {
                for (Map.Entry<View, Integer> entry : focusableViewSave.entrySet()) {
                    View targetView = entry.getKey();
                    Integer focusable = entry.getValue();
                    RecorderLog.debugTagged(TAG, "skipViewInTalkBack focusableViewSave targetView: " + targetView + ", focusable: " + focusable);
                    if (targetView != null && focusable != null) {
                        targetView.setFocusable(focusable.intValue());
                    }
                }
            }
        }
    }

    @Override
    public void setChildFragmentVisible(boolean splitShow) {
        RecorderLog.debugTagged(TAG, "updateFragmentByConfigChange onSplitShow : " + splitShow);
        super.setChildFragmentVisible(splitShow);
        // When the split pane shows, record_end_notify is posted as true so the record button
        // fades in.
        if (splitShow) {
            LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class).setValue(Boolean.TRUE);
        }
        updateTextColor();
        setTabLayoutColor();
        setHighlightColor();
        // With accessibility enabled, the tab switch to selectedPagePosition is animated.
        if (listPager != null && tabLayout != null && AccessibilityUtils.isAccessibilityEnabled()) {
            TabSwitchUtils.animateTabSwitch(selectedPagePosition, listPager, tabLayout);
        }
    }

    protected void onViewCreatedHook(View rootView) {
    }

    public void registerMediaObserver() {
        if (contentObserverManager == null) {
            contentObserverManager = new UriObserverManager(AppFeature.getInstance());
        }
        // Watches the media URI including descendants; each change reaches onMediaChanged through
        // mediaChangeListener.
        contentObserverManager.register(UriConstants.Media.URI, true, new MediaContentObserver(null, mediaChangeListener));
    }

    protected void applySearchText(String text) {
        View search = searchView;
        // Runs only while the search view is visible; page state 103 passes true to the search
        // request, any other state false.
        if (search != null && search.getVisibility() != View.GONE) {
            searchView.setSearchHint(context.getString(2131690399));
            if (((Integer) homePageViewModel.getPageStateLive().getValue()).intValue() == 103) {
                SearchRequestManager.getInstance().startOrUpdateSearch(text, true);
            } else {
                SearchRequestManager.getInstance().startOrUpdateSearch(text, false);
            }
            homePageViewModel.setSearchText(text);
            OpenSearchDataManager.getInstance().resetMatchFlags();
        }
    }

    protected void initData() {
        // Skipped when isDataLoadDelayed has scheduled a later reload itself.
        if (isDataLoadDelayed()) {
            return;
        }
        RecorderLog.debugTagged(TAG, "initData");
        loadListData(ThemeUtils.sortType);
    }

    @Override
    public void onStateChanged2(int state) {
        RecorderLog.debugTagged(TAG, "MsgFromServiceReceiver state: " + state);
        // State -1 is ignored.
        if (state != -1) {
            setPlaybackState(state);
        }
    }

    @Override
    public void onLoopingChanged(boolean connected) {
        RecorderLog.debugTagged(TAG, "MsgFromServiceReceiver  connection: " + connected);
        homePageViewModel.setServiceConnected(connected);
    }

    protected void initObjects() {
        RecorderLog.debugTagged(TAG, "<initObjects>");
        if (getActivity() == null) {
            return;
        }
        // The application context is used for the long-lived helpers so they do not hold the
        // activity.
        appContext = getActivity().getApplicationContext();
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        storageHelper = new StorageHelper(appContext);
    }

    protected void initSearchView() {
        RecorderLog.debugTagged(TAG, "initSearchView mSearchView : " + searchView);
        if (getActivity() == null) {
            return;
        }
        // Runs its setup once; the null check on searchView keeps later calls from rebuilding the
        // search pager and listeners.
        if (searchView == null) {
            searchHints = new String[]{getActivity().getString(2131690391), getActivity().getString(2131690392),
                    getActivity().getString(2131690393)};
            searchView = (VSearchView) layoutCoordinator.getSearchView();
            if (VBlurUtils.isTorviRiaSupportBlur(context) && VBlurUtils.getGlobalViewBlurEnabled()) {
                RecorderLog.debugTagged(TAG, "setWindowBackgroundTransition true");
                searchView.setWindowBackgroundTransition(true);
            } else {
                RecorderLog.debugTagged(TAG, "setNoBlurMultiBackgroundColors");
                int backgroundColor = ThemeColorUtils.getBackgroundColor(context);
                if (ThemeColorUtils.shouldApplySystemColor(context) && backgroundColor != -1) {
                    searchView.setNoBlurMultiBackgroundColors(0, backgroundColor);
                } else {
                    searchView.setNoBlurMultiBackgroundColors(0, 0);
                }
            }
            searchMaskView = rootView.findViewById(2131297391);
            searchPager = (ViewPager2) rootView.findViewById(2131297843);
            searchTabLayout = (VTabLayoutCustom) rootView.findViewById(2131297604);
            VBlurLinearLayout maskLayout = (VBlurLinearLayout) rootView.findViewById(2131297394);
            // The mask alpha follows the search view's animation and starts fully transparent.
            searchView.setListMaskAlphaAnimUpdateListener((isAnimating, alpha) -> onListMaskAlphaUpdate(maskLayout, isAnimating, alpha));
            maskLayout.setAlpha(0.0F);
            // Tab mode and colors are set before any result page exists.
            initTabMode(tabTitles);
            searchResultFragments = new ArrayList<>();
            searchPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            searchPager.setMotionEventSplittingEnabled(false);
            ReflectUtils.initViewPagerScrollProxy(context, searchPager);
            searchPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                // Removes all pending callbacks on the list pager's handler after a search page is
                // selected, unless the search pager is fake dragging.
                private void clearListPagerCallbacks() {
                    if (searchPager.isFakeDragging()) {
                        RecorderLog.logError(TAG, "viewPager2 onPageSelected isFakeDragging.");
                        return;
                    }
                    View pager = listPager;
                    if (pager == null) {
                        return;
                    }
                    if (pager.getHandler() != null) {
                        listPager.getHandler().removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    RecorderLog.debugTagged(TAG, "onPageScrollStateChanged state search:" + state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    VTabLayoutInternal tabs = tabLayout;
                    // A search page selection is mirrored onto the main tab layout when it has
                    // that many tabs.
                    if (tabs != null && searchPager != null && tabs.getTabCount() > position) {
                        RecorderLog.debugTagged(TAG, "viewPager2 onPageSelected : " + position);
                        tabLayout.setSelectTab(position);
                        listPager.post(() -> clearListPagerCallbacks());
                    }
                }
            });
            searchView.setSearchList(searchPager);
            searchView.setSearchListMask(searchMaskView);
            if (GlobalUtils.isNightMode(context)) {
                searchView.setSearchResultShadowAlpha(180);
            }
            searchView.disableFakeView(true);
            searchView.setContainerAttachedBottomView(bottomAttachView);
            searchView.setSearchHint(getResources().getString(2131690399));
            searchView.setSearchListener(new com.torviria.widget.search.SysSearchViewApi.SysSearchListener() {
                private String searchText;

                @Override
                public void onOffsetChanged(float progress) {
                    RecorderLog.debugTagged(TAG, "onSwitchingToNormal");
                    if (layoutCoordinator != null) {
                        layoutCoordinator.setVSearchViewInSearchByAnimateRunning(false, progress, false);
                    }
                }

                @Override
                public boolean isSearchActive() {
                    RecorderLog.debugTagged(TAG, "processSearchClick");
                    return true;
                }

                @Override
                public void onSearchStateChanged(boolean inSearch) {
                    RecorderLog.debugTagged(TAG, "onSwitchStart isInSearch : " + inSearch);
                    searchView.getSearchEdit().setCursorVisible(false);
                    if (!inSearch) {
                        NavigationBarUtils.setNavigationBarColorFit(getActivity(), ContextCompat.getColor(getActivity(), 2131101548));
                        if (TextUtils.isEmpty(searchText)) {
                            maskLayout.setAlpha(0.0F);
                        }
                        toolbar.setCardStyle(false);
                        toolbar.setFollowSystemColor(true);
                    }
                    if (layoutCoordinator != null) {
                        layoutCoordinator.setVSearchViewInSearchStart(inSearch, false);
                    }
                    setTabClickable(!inSearch);
                    if (inSearch) {
                        searchEnterCount++;
                    }
                }

                @Override
                public void onTextChanged(String text) {
                    RecorderLog.debugTagged(TAG, "onSearchTextChanged s : " + text);
                    searchTabLayout.setInterceptChildEvent(TextUtils.isEmpty(text));
                    searchText = text;
                    if (TextUtils.isEmpty(text)) {
                        LiveDataBus.getInstance().getLiveData("ai_search_edit_text_clear").setValue(null);
                    }
                    if (text != null) {
                        pausePlayback();
                        applySearchText(text);
                    }
                }

                @Override
                public void onSearchToggled(boolean inSearch) {
                    if (inSearch) {
                        searchView.getSearchEdit().setCursorVisible(true);
                        NavigationBarUtils.setNavigationBarColorFit(getActivity(), getResources().getColor(2131101185, null));
                        toolbar.setCardStyle(true);
                        toolbar.setFollowSystemColor(false);
                    } else {
                        View tabs = tabLayout;
                        if (tabs != null && tabs.getParent() instanceof View) {
                            setAccessibilityHidden((View) tabLayout.getParent(), false);
                        }
                        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        toolbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        listPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        if (!TextUtils.isEmpty(searchText)) {
                            maskLayout.setAlpha(0.0F);
                            searchText = "";
                        }
                        resetSearchResults();
                        if (layoutCoordinator != null) {
                            layoutCoordinator.setRefreshTopViewBlurAlpha(true);
                        }
                    }
                    RecorderLog.debugTagged(TAG, "onSwitchEnd b : " + inSearch);
                    if (layoutCoordinator != null) {
                        layoutCoordinator.setVSearchViewInSearchEnd(inSearch, false);
                    }
                    BaseHomePageViewModel model = homePageViewModel;
                    if (model != null && !inSearch) {
                        model.exitEditMode();
                        if (homePageViewModel.isSearchState()) {
                            pausePlayback();
                        }
                    }
                }

                @Override
                public void onProgressChanged(float progress) {
                    RecorderLog.debugTagged(TAG, "onSwitchingToSearch");
                    if (layoutCoordinator != null) {
                        layoutCoordinator.setVSearchViewInSearchByAnimateRunning(true, progress, false);
                    }
                }
            });
            initSearchTouch();
        }
    }

    @Override
    public void deleteItem(Integer fileId) {
        // Pauses playback before asking; confirming animates and deletes the item, cancelling only
        // reports.
        pausePlayback();
        DialogUtils.getInstance().showDeleteResultDialog(getActivity(), 1, 1, false, (dialog, which) -> onDeleteConfirm(fileId, dialog, which), (dialog, which) -> onDeleteCancel(dialog, which));
    }

    public void bindPlaybackService() {
        // Requires an attached activity for its application.
        PlaybackManager.getInstance().init(getActivity().getApplication(), playbackCallback);
    }

    public void refreshSearch() {
        // Re-runs the stored query and hands the same keyword to DcsSearchControl.
        BaseHomePageViewModel model = homePageViewModel;
        if (model != null) {
            applySearchText(model.getSearchText());
            DcsSearchControl.getInstance().setPendingKeyword(homePageViewModel.getSearchText());
        }
    }

    @Override
    public void saveRecord(int speed, String path, String itemName, int fileId, boolean b) {
    }

    public void updateTitleMoreRedShow() {
        RecorderLog.debugTagged(TAG, "updateTitleMoreAndPopupWindowRedShow");
        // The badge is attached only when the dot is wanted and the toolbar is not in edit mode,
        // and detached otherwise; the popup's dot goes on its last item, the settings entry, and
        // the detail view model mirrors the result.
        if (toolbar != null && popupItems != null && isAdded()) {
            boolean isShowRedDot = isRedDotShown();
            if (isShowRedDot && !toolbar.isEditMode()) {
                toolbar.attachMenuBadgeMarkImportant(65521);
                String description = getString(2131689953);
                String settingRedHintDescription = getString(2131690603);
                toolbar.setMenuItemContentDescription(65521, description + "," + settingRedHintDescription);
            } else {
                detachMenuBadge();
            }
            popupWindow.setItemRedDot(popupItems.size() - 1, isShowRedDot);
            if (detailPageViewModel != null) {
                detailPageViewModel.setShowRedDot(isRedDotShown());
            }
        }
    }

    @Override
    public void seekTo(long position, String path) {
        // Ignored while the binder is not set.
        if (playbackManager != null) {
            playbackManager.seekTo((int) position);
        }
    }

    @Override
    public void onItemLongClick(int fileId, String path) {
        homePageViewModel.setItemLongClickFileId(fileId);
    }

    // Postpones list reloads while a refresh is scheduled or items are being deleted
    protected boolean isDataLoadDelayed() {
        // lastActionTime is a moment in the future before which reloads wait: 700 ms ahead posts
        // message 6 in 700 ms. While items are being deleted the check retries every 200 ms until
        // the state clears. Returning true tells the caller to skip its own load.
        long remainingTime = homePageViewModel.getLastActionTime() - System.currentTimeMillis();
        if (remainingTime > 0L) {
            RecorderLog.debugTagged(TAG, "initData postDelayed remainingTime =" + remainingTime);
            uiHandler.removeMessages(6);
            uiHandler.sendEmptyMessageDelayed(6, remainingTime);
            return true;
        }
        if (homePageViewModel.isDeleteState()) {
            RecorderLog.debugTagged(TAG, "initData getListDeleteState postDelayed  ");
            uiHandler.removeMessages(6);
            uiHandler.sendEmptyMessageDelayed(6, 200L);
            return true;
        }
        RecorderLog.debugTagged(TAG, "initData getListDeleteState   false ");
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on the host activity. Order matters: tab titles come before
        // initSearchView (initTabMode) and initViewPager (the mediator), bindViews before the
        // toolbar, search view and pager, and updateByOrigin after the pager exists. The touch
        // listener added at the end is removed in destroyObjects.
        rootView = inflater.inflate(getActivity() instanceof ReclistActivity ? 2131492983 : 2131492984, container, false);
        RecorderLog.debugTagged(TAG, "<onCreateView>");
        initTabTitles();
        bindViews(rootView);
        setupToolbar();
        initSearchView();
        onViewCreatedHook(rootView);
        initViewPager(rootView);
        updateByOrigin(homePageViewModel.getFileOrigin());
        hideTabOnSmartMode();
        parseIntentState();
        observeHasAllRecord();
        ((BaseActivity) getActivity()).addTouchListener(touchInterceptor);
        return rootView;
    }

    @Override
    public void onDestroy() {
        RecorderLog.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onDestroy");
        // Detaches listeners and the title view, runs destroyObjects, leaves edit mode on the
        // search result page, releases the media observer and closes dialogs and the popup before
        // releasing PlaybackManager.
        AudioProvider.getInstance().removeCallback(audioListListener);
        FoldFragmentUtil.getInstance(getActivity()).removeVToolbarTitleView();
        destroyObjects();
        if (homePageViewModel != null && homePageViewModel.isSearchResultPage()) {
            homePageViewModel.exitEditMode();
        }
        VcodeTrackerUtil.reportUserDuration();
        if (contentObserverManager != null) {
            contentObserverManager.unregister();
            contentObserverManager.release();
            contentObserverManager = null;
        }
        mediaChangeListener = null;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        dismissItemLongDialog();
        SmartOfflineDownloader.getInstance().removeUpdateCallback(smartUpdateListener);
        PlaybackManager.getInstance().release();
        PlaybackManager.getInstance().removePendingCallback(playbackCallback);
        playbackCallback = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        RecorderLog.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onDestroyView");
        // Removes every bus observer owned by this view before the view lifecycle ends.
        LiveDataBus.getInstance().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        RecorderLog.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onPause");
        if (playbackManager != null) {
            // A finishing activity pauses playback; otherwise, unless setPaused flagged this
            // pause, one pending report flag is cleared (the record page first) and leaving during
            // a state of type 3 or 4 is reported.
            if (getActivity().isFinishing()) {
                playbackManager.pause();
            } else if (!isPausedByFlag) {
                if (recordListFragment.reportPending || callListFragment != null && callListFragment.reportPending) {
                    if (recordListFragment.reportPending) {
                        recordListFragment.reportPending = false;
                    } else {
                        if (callListFragment != null) {
                            callListFragment.reportPending = false;
                        }
                    }
                }
                if (PlayStateConstants.isType3Or4(playbackState)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", "1");
                    VcodeTrackerUtil.reportParams("A107|8|2|7", params);
                }
            }
        }
        // Cleared on every pause, so the flag covers only one pause.
        isPausedByFlag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderLog.debugTagged(TAG, "<onResume>");
        resumeFlag = false;
        // Daily status reports are sent once per day
        if (!DateTimeUtils.isToday(VcodeTrackerUtil.getCloudSwitchReportDate())) {
            // The report date gates these status reports to once per day.
            VcodeTrackerUtil.reportCloudSwitchState();
            VcodeTrackerUtil.reportSettingSwitchState();
            VcodeTrackerUtil.setCloudSwitchReportDate(DateTimeUtils.getDateStringYyyyMMdd());
            HashMap<String, String> params = new HashMap<>();
            params.put("authorization", SoundRecordUtils.isNetworkAllowed(context) ? "1" : "0");
            VcodeTrackerUtil.reportEvent("A107|10006", params);
            VcodeTrackerUtil.reportOfflineSwitchState();
        }
        // The red dot is refreshed on every resume.
        updateTitleMoreRedShow();
    }

    @Override
    public void onScrollBottomCalculated(float currentPositionPercent) {
    }

    @Override
    public void onScrollTopCalculated(float currentPositionPercent) {
    }

    @Override
    public void onStart() {
        super.onStart();
        RecorderLog.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        RecorderLog.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onStop");
    }

    @Override
    public int getCallState() {
        FragmentActivity activity = getActivity();
        // Reports idle when no activity is attached or the phone-state permission is missing.
        if (activity == null) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
        return PermissionUtils2.hasReadPhoneStatePermission(getActivity()) ? telephonyManager.getCallState() : TelephonyManager.CALL_STATE_IDLE;
    }

    public boolean isActivityAlive() {
        if (getActivity() == null) {
            return false;
        }
        // Alive means attached to an activity that is neither destroyed nor finishing.
        return !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    @Override
    public void startPlayOrPause(int fileId, int listPosition, String path, int position) {
        // The binder's page name is set to the trash list or home before the file comparison.
        playPath = path;
        RecorderLog.debugTagged(TAG, "<startPlayOrPause>, filePath = " + playPath);
        if (playbackManager != null) {
            if (isTrashState()) {
                playbackManager.setPageName("to_trash_list");
            } else {
                playbackManager.setPageName("home");
            }
        }
        // Same file as the binder holds: the page state is sent first, then the binder's state
        // decides resume, restart or stop.
        if (playbackManager != null && playPath.equals(playbackManager.getFilePath())) {
            playbackManager.setPageState((Integer) homePageViewModel.getPageStateLive().getValue());
            playbackState = playbackManager.getPlayState();
            RecorderLog.debugTagged(TAG, "<onItemPlayClick>, nowBegin = " + isPlayable + " mState:" + playbackState);
            if (isPlayable && playbackManager != null) {
                // State 4 resumes. If resume throws, the lists are reset to state 0 and, when the
                // file has a duration, the failure is reported.
                if (playbackState == 4) {
                    try {
                        playbackManager.resume();
                    } catch (Exception e) {
                        setPlaybackState(0);
                        RecorderLog.logError(TAG, "<onItemPlayClick>,mplayer start again failed");
                        if (playbackManager.getDuration() > 0) {
                            RequestReporter.report("10043_20", 3, 0, 1);
                        }
                        return;
                    }
                } else {
                    // Any other state restarts from position on a core thread; state 7 also starts
                    // the selected file's media URI.
                    ThreadPoolUtil.getInstance().executeOnCoreThread(() -> startPlaybackFromPosition(position, fileId));
                    if (playbackState == 7) {
                        String filePath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, homePageViewModel.getSelectedFileId()).toString();
                        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> playUriAfterConvert(filePath));
                    }
                }
            } else if (playbackManager != null) {
                playbackManager.stop();
            }
        } else {
            // A different file: every list gets state 5, and when the play page differs from the
            // shown page the previous page is reset (record for 0, otherwise call) before playback
            // starts on a worker thread.
            setPlaybackState(5);
            if (currentPlayPage != listPager.getCurrentItem()) {
                if (currentPlayPage == 0) {
                    recordListFragment.resetParameters();
                } else {
                    if (callListFragment != null) {
                        callListFragment.resetParameters();
                    }
                }
            }
            playListPosition = listPosition;
            RecorderLog.debugTagged(TAG, "<onItemPlayClick>,-4,mState = " + playbackState);
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> startPlaybackDelayed(position, fileId));
        }
        // The notification intent is rebuilt after every request so it matches the current page
        // state.
        if (playbackManager != null) {
            playbackManager.setPageState((Integer) homePageViewModel.getPageStateLive().getValue());
            ForegroundNotificationConfig config = new ForegroundNotificationConfig();
            config.setContentIntent(createPageIntent(parsedFileId));
            playbackManager.setForegroundConfig(config);
        }
        // The shown page becomes the play page.
        currentPlayPage = listPager.getCurrentItem();
    }

    protected boolean isTooFrequent() {
        long curTime = SystemClock.uptimeMillis();
        // Uses a 500 ms window on the same stored time as isQuickClick.
        if (curTime - lastClickTime > 500L) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    @Override
    public void doForExitEditButton() {
        RecorderLog.debugTagged(TAG, "doForExitRightButtonEdit");
        if (getActivity() == null) {
            return;
        }
        // The bottom bar is restored only outside search and select states.
        if (!homePageViewModel.isSearchState() && !homePageViewModel.isInSelectMode() && contentLayout != null) {
            setBottomVisibleAnimated(bottomAttachView, true);
            bottomAttachView.setVisibility(View.VISIBLE);
        }
        isEditing = false;
        setPagerUserInputEnabled(true);
        setVTabsAlpha(1f);
        toolbarEditExit();
        // The pager's current item indexes listFragments directly.
        BaseListFragment baseListFragment = listFragments.get(listPager.getCurrentItem());
        if (baseListFragment != null) {
            baseListFragment.doForExitEditButton();
        }
        setTabClickable(true);
        RecorderLog.debugTagged(TAG, "getPageState:" + String.valueOf(homePageViewModel.getPageStateLive().getValue()));
        // Edit page states go back to their base states: 202 to 201, 302 to 301, 402 to 401, 102
        // to 101.
        if (202 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            homePageViewModel.setPageState(201);
        } else if (302 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            homePageViewModel.setPageState(301);
        }
        if (402 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            homePageViewModel.setPageState(401);
        } else if (102 == ((Integer) homePageViewModel.getPageStateLive().getValue()).intValue()) {
            homePageViewModel.setPageState(101);
        }
    }

    @Override
    public void pausePlayback() {
        if (playbackManager != null) {
            playbackManager.pause();
        }
    }

    @Override
    public void switchAudioMode(boolean isSpeaker) {
        RecorderLog.debugTagged(TAG, "<switchAudioMode>,isSpeakerMode = " + isSpeaker);
        if (playbackManager != null) {
            playbackManager.setSpeakerMode(isSpeaker);
        }
    }

    @Override
    public void setEditButtonVisible(boolean isVisible) {
        RecorderLog.debugTagged(TAG, "setEditButtonVisible isVisible : " + isVisible);
        // Single-file pages keep their icons; the choose icon changes only outside edit state.
        if (homePageViewModel.isSingleFileOrigin()) {
            return;
        }
        int currentPagePosition = homePageViewModel.getCurrentPagePosition();
        if (listFragments != null && currentPagePosition < listFragments.size()) {
            BaseListFragment currentFragment = listFragments.get(currentPagePosition);
            if (homePageViewModel != null && !homePageViewModel.isEditableState() && currentFragment != null) {
                RecorderLog.debugTagged(TAG, "setEditButtonVisible currentPagePosition : " + currentPagePosition);
                if (hasRecordsForPage(currentPagePosition)) {
                    showTitleChooseIcon();
                } else {
                    hideTitleChooseIcon();
                }
            }
            return;
        }
        RecorderLog.debugTagged(TAG, "mFragmentList is null or IndexOutOfBoundsException.");
    }

    public void checkSmartAndStartDownload() {
        // The new UI style requires a valid login first. With network consent the service is
        // enabled at once; otherwise a disclaimer dialog asks, and its confirm runs
        // onOfflineDownloadConfirm.
        if (ThemeUtils.isNewUiStyle() && !checkSmartSearchLogin()) {
            return;
        }
        if (SoundRecordUtils.isNetworkAllowed(context)) {
            Toast.makeText(context, context.getResources().getString(2131690402), Toast.LENGTH_SHORT).show();
            SoundRecordSPUtils.setDrataVoOpen(context, true);
            SoundRecordUtils.updateSettingPageGuideVersion();
            VcodeTrackerUtil.reportAfterState(3, 1);
            SoundRecordSPUtils.setSmartSearchTipShown(context, true);
            updateTitleMoreRedShow();
        } else {
            SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog((Activity) context, ClickListenerWrapper.wrap((dialog, which) -> onOfflineDownloadConfirm(dialog, which)));
        }
    }

    protected void parseIntentState() {
        // Resets the play page to 0, or 2 when startPage asked for it, and scrolls to the clicked
        // record when needLocateRecord is set.
        currentPlayPage = 0;
        if (needLocateRecord) {
            recordListFragment.scrollToClickItem();
        }
        try {
            if (homePageViewModel != null && homePageViewModel.isEditableState()) {
                doForExitEditButton();
            }
            if (startPage == 2) {
                currentPlayPage = 2;
                startPage = 0;
            }
            if (listPager != null && homePageViewModel != null) {
                RecorderLog.debugTagged(TAG, "setCurrentItem mCurrentPlayPager:" + currentPlayPage);
                // The pager restore waits 800 ms; exceptions are only logged.
                listPager.postDelayed(() -> restorePagerPosition(), 800L);
            }
            if (parsedFileId > 0 && playbackManager != null && playbackManager.getPlayState() == 3) {
                setPlaybackState(playbackManager.getPlayState());
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "parseIntentFromInCallUI error:" + e);
        }
    }

    protected void parseIntentFileId() {
        // Falls back to the selected file when no id came from the intent.
        if (parsedFileId <= 0 && homePageViewModel != null && homePageViewModel.getSelectedFileId() > 0) {
            parsedFileId = homePageViewModel.getSelectedFileId();
        }
        // A pending file type stores id and type in the play parameters; otherwise only the
        // selected id is set. On foldables the file is also selected in the list.
        if (pendingFileType > 0) {
            homePageViewModel.setPlayParams(homePageViewModel.getPlayParams().withFileId(parsedFileId).withFileType(pendingFileType));
        } else {
            homePageViewModel.setSelectedFileId(parsedFileId);
        }
        if (DeviceUtils3.isFoldable()) {
            homePageViewModel.selectAudio(parsedFileId);
        }
    }
}
