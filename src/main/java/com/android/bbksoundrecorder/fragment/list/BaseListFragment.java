/*
 * Base class for the recording list pages. It shows one recordType's recordings from the page
 * model in a sliding recycler with pull-to-refresh, opens a record on tap, and runs an edit mode
 * with multi-select and a bottom action menu. The constructor's pageType picks the activity-scoped
 * page model, and onCreateView builds the models, the adapter and the recycler in that order,
 * because the recycler attaches the adapter. In edit mode the list animator manager reports
 * selection changes into the checkedPositions bit set. Menu actions, sharing, dragging and
 * MultiFileTask turn those positions into file ids in selectedIds. Cloud sync events from the
 * event bus become refresh-header states, and a handler carries delayed work such as the drag
 * start (message 7) and the database id update (message 8).
 */
package com.android.bbksoundrecorder.fragment.list;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.adapter.FragmentRecyclerViewAdapter;
import com.android.bbksoundrecorder.broadcastreceiver.NetBroadcastReceiver;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.diff.FragmentAdapterDiffCallBack;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.utils.AtomicPrivacyUtils;
import com.android.bbksoundrecorder.utils.DeleteSoundUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.EventUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.android.bbksoundrecorder.utils.RecyclerTouchSelector;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.view.CustomVRecyclerView;
import com.android.bbksoundrecorder.view.drag.DragShadowView;
import com.android.bbksoundrecorder.view.widget.ItemActionCallback;
import com.android.bbksoundrecorder.view.widget.ListBottomMenuView;
import com.android.bbksoundrecorder.view.widget.RecordRVItemDecoration;
import com.android.bbksoundrecorder.view.widget.RecorderRefreshHeadManager;
import com.android.bbksoundrecorder.viewmodel.data.RecordPathViewModel;
import com.android.bbksoundrecorder.viewmodel.page.CloudHomePageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.CloudTrashHomePageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashHomePageViewModel;
import com.android.bbksoundrecorder.voiprecorder.page.AppCallingActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sideslip.ListAnimatorManager;
import com.torviria.widget.sideslip.SlipCheckableListItem;
import com.torviria.widget.sideslip.SlipRecyclerView;
import com.torviria.widget.sideslip.EditControl;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.smartrefresh.header.VClassicsHeader;
import com.torviria.widget.smartrefresh.internal.ClassicsAbstract;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.dialog.FileRenameInfo;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import util.ThemeUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RapidClickGuard;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SettingUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.viewmodel.data.FileWaveViewModel;

import app.account.AccountManager2;

import anim.RecordListAnimatorManager;

import app.audio2.AudioProvider;
import app.audio2.ScrollbarSyncListener;

import callback.AnimationEndCallback;

import callback.JsonCallback;

import cloud.dalvetec.util.CloudCoreSdkUtils;

import app.cloudsync2.CloudSyncHelper;

import app.ui.AccessibilityUtils;
import common.ConvertPromptUtils;
import app.ui.ServiceHelper;
import app.ui.ShareUtils;
import app.ui.SpeechDialogUtil;
import app.ui.ThemeColorUtils;

import callbacks2.RecordController;

import ui.drag.BitmapDragShadow;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import recordplay.playback.PlaybackManager;

import binder.PlaybackServiceBinder;

import report.RequestReporter;

import app.search2.OpenSearchDataManager;
import app.search2.SearchRequestManager;

import app.nordanor.NordaNorManager;

import app.storage.RecordStorageConfig;

import app.melbelia.MelbeLiaManager;

import app.toast.ToastUtils;

import app.eventtrace.VcodeTrackerUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Subclasses pass pageType and set recordType. The fragment is also the adapter's
 * ItemActionCallback: isItemActionable answers from the checked bits, and onItemAction forwards to
 * the animator manager.
 */
public abstract class BaseListFragment extends BaseFragment implements ItemActionCallback {
    public static final int UNSET_VALUE;
    private static final String TAG = "SR/BaseListFragment";

    /**
     * Created lazily by initBottomMenu the first time an edit switch starts. releaseResources
     * unregisters it and sets it back to null. Each menu action reads checkedPositions at click
     * time, so the menu holds no selection of its own.
     */
    private ListBottomMenuView bottomMenu;
    /**
     * Built once by updateSlipMultiListener, when both the recycler and the refresh layout exist;
     * after that it is only updated. onDestroy detaches it from the refresh layout.
     */
    private ScrollbarSyncListener slipMultiListener;
    protected Context appContext;
    /**
     * Latest share task. Its own onPreExecute cancels it when more than 1000 rows are checked.
     */
    private ShareTask shareTask;
    /**
     * Created in initRecyclerView and handed to both the recycler and the adapter. It runs the
     * switch between normal and edit mode and reports checked positions through the listener
     * registered there. listControlHook receives its switch callbacks.
     */
    private RecordListAnimatorManager listAnimatorManager;
    private View rootView;
    /**
     * Index of this fragment's page in the pager. Long presses are ignored unless the page model's
     * current page equals it, and the blur helpers toggle pull-to-refresh only for the matching
     * page.
     */
    protected int viewPagerPosition;
    protected TextView trashTipView;
    /**
     * Set in initListEmptyView for recordType 3. While it is true, onWindowWidthChanged hides the
     * blank view's center button on foldables narrower than 520 and shows it otherwise.
     */
    private boolean centerButtonVisible;
    /**
     * Id of the row whose long press switched a record-edit or document-edit page into edit mode.
     * onSwitchEnd clicks that row once the switch finishes, and setLongClickChooseItem then sets
     * the id to -1.
     */
    private int pendingChooseId;
    /**
     * Cancelled with interruption in releaseResources when it is set.
     */
    protected AsyncTask asyncTask;
    /**
     * Row view of the last accepted long press. startDragShare uses it as the drag source and
     * returns without it. A context_menu_closed event clears its background and the reference.
     */
    private View dragSourceView;
    /**
     * Main fragment found by tag in initMainFragment. homeListener below is the same object, seen
     * through the RecordController interface, and receives block, busy and play callbacks.
     */
    public BaseHomeMainFragment mainFragment;
    public RecordController homeListener;
    public FragmentRecyclerViewAdapter adapter;
    protected SlipRecyclerView recyclerView;
    public VSmartRefreshLayout refreshLayout;
    public RecorderRefreshHeadManager loadMoreRefreshLayout;
    protected VBlankView listBlank;
    protected View blankLayout;
    /**
     * Activity-scoped page model chosen in initViewModels by pageType. It owns the list data, the
     * page state and the edit and search flags that nearly all handlers here check first.
     */
    protected BaseHomePageViewModel pageViewModel;
    protected RecordPathViewModel recordPathViewModel;
    protected FileWaveViewModel fileWaveViewModel;
    /**
     * Number of pending uploads from the last upload_file_to_cloud event. setCloudSyncState counts
     * it down on each upload success until one is left.
     */
    private int uploadingCount;
    protected BaseDetailPageViewModel detailViewModel;
    /**
     * Number of pending downloads from the last download_file_from_cloud event, counted down the
     * same way as uploads.
     */
    private int downloadingCount;
    private MultiWindowViewModel multiWindowViewModel;
    /**
     * Connectivity receiver, registered the first time a refresh is attempted offline.
     * releaseResources pauses and unregisters it.
     */
    private NetBroadcastReceiver netReceiver;
    protected long refreshTime;
    /**
     * Optional outside listener. internalScrollListener forwards both scroll callbacks to it
     * whenever it is set.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Record type passed to getListByType to pick this page's list. initListEmptyView builds
     * different blank content for types 2 and 3.
     */
    public int recordType = 0;
    /**
     * True between onStart and onStop. A tap that opens a record also clears it.
     */
    public boolean started = false;
    /**
     * Device class, read once at construction. executeRecNoteOperate uses both flags with the
     * split-layout check to choose between immediate playback and marking the file in the adapter.
     */
    protected boolean isLargeScreen = DeviceUtils3.isTablet();
    protected boolean isFoldScreen = DeviceUtils3.isFoldable();
    /**
     * Set to true after a successful rename.
     */
    protected boolean needRefresh = false;
    /**
     * Progress dialog that ShareTask shows when 30 or more rows are shared. onResume and the next
     * share close it while the main fragment is visible.
     */
    private VDialog progressDialog = null;
    private Dialog dialog = null;
    /**
     * Closed by checkItemLongDialog, only while the main fragment is visible.
     */
    private AlertDialog checkItemDialog = null;
    /**
     * Loading dialog for long operations: cloud delete and restore, single deletes of recordings
     * longer than two hours, and MultiFileTask runs over more than 50 files or more than two hours
     * of audio.
     */
    private VDialog loadingDialog = null;
    /**
     * Created in onCreate with the application context and passed to the file-properties dialog.
     * releaseResources clears it and sets it to null.
     */
    private RecordStorageConfig smartNameTask = null;
    /**
     * Adapter positions currently checked in edit mode. updateCheckedList keeps it in step with
     * the animator's selection callbacks. In search state, position 0 is the header and is never
     * set.
     */
    private BitSet checkedPositions = new BitSet();
    /**
     * File ids gathered for the current batch action by multiDeleteOnClick, ShareTask or the
     * privacy menu item. MultiFileTask iterates it in doInBackground on a worker thread; the
     * copy-on-write list lets that iteration run while the UI thread clears or adds.
     */
    private CopyOnWriteArrayList<Integer> selectedIds = new CopyOnWriteArrayList<>();
    /**
     * Maps cloud guid to cloud version, both as strings, for the rows chosen on a record-edit
     * page. The cloud recycle and restore calls receive it when not everything is selected.
     */
    private HashMap<String, String> selectedGuidVersions = new HashMap<>();
    /**
     * Row count of the last multiDeleteOnClick. It is reported when the trash delete dialog is
     * confirmed.
     */
    private int deleteCount = 0;
    /**
     * File id of the last long-pressed row, set to -1 by resets. When nothing is checked,
     * startDragShare refuses values of 0 or less.
     */
    private int itemLongClickFileId = 0;
    /**
     * Sum of three dimension resources, computed in initBottomMenu. onSwitchProgress moves the
     * bottom menu down by this amount at progress 0 and by nothing at progress 1.
     */
    private int menuHeight = 0;
    /**
     * Last play state accepted by updateListItemView. States 1 and 2 make isClickForbidden block
     * taps, and onResume pushes state 3 back into the adapter.
     */
    private int playState = 0;
    /**
     * Uptime of the last tap that got past the 500 ms window in isClickForbidden.
     */
    private long lastActionTime = 0L;
    // When the lists last started rewriting file ids in the database; 0 when none is pending.
    protected long lastUpdateTime = 0L;
    /**
     * Uptime of the last accepted long press or share start. Both use it for a 500 ms spacing
     * guard.
     */
    private long lastOperationTime = 0L;
    /**
     * When true, onResume skips refreshing the tapped row and the scroll-to-item step.
     */
    public boolean isDelayedResume = false;
    private String fileDisplayName = null;
    private String longClickFilePath = null;
    /**
     * True while MultiFileTask runs. It is mirrored to the main fragment through setBackgroundFlag
     * and cleared again by refreshFileList, privacy failure and onPostExecute.
     */
    private boolean isOperating = false;
    /**
     * True while the edit-mode switch animation runs. It makes isClickForbidden block taps and is
     * mirrored to the main fragment through setBlocked.
     */
    private boolean isDragging = false;
    /**
     * Set only from the page model, on the search result page. It makes the rename target the
     * long-pressed id instead of the page index.
     */
    private boolean isFromLongClickRename = false;
    /**
     * Height and top of the first visible row, keyed by position and recorded on each scroll.
     * append overwrites the value for a key that is already present.
     */
    private SparseIntArray itemHeights = new SparseIntArray(0);
    private SparseIntArray itemTops = new SparseIntArray(0);
    private int firstVisiblePosition = 0;
    /**
     * True when every data row is checked. The cloud recycle and restore then use their
     * all-at-once calls, and leaving a delete runs the whole-list fade instead of the per-row
     * exit.
     */
    private boolean isSelectAll = false;
    /**
     * Set after a share starts. The next onStop clears it and posts exit_to_edit.
     */
    private boolean shouldExitEditOnStop = false;
    /**
     * Set in MultiFileTask.onPreExecute when the batch covers the whole list. onPostExecute then
     * clears it and posts onRenameFinished and the blur-layout refresh once.
     */
    private boolean isAllDeleted = false;
    protected boolean isDataReady = false;

    /**
     * Attached to the recycler only when isAtLeastFive holds.
     */
    RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            RecorderLog.e(TAG, "onScrollStateChanged newState:" + newState);
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (scrollListener != null) {
                scrollListener.onScrolled(view, dx, dy);
            }
            // With no attached child there is no first row to measure.
            if (view.getChildCount() > 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // getChildAt(0) is the first attached child; its height and top are stored under
                // the first visible position. A row partly scrolled off gives a negative top.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = view.getChildAt(0);
                if (firstView == null) {
                    return;
                }
                itemHeights.append(firstVisiblePosition, firstView.getHeight());
                itemTops.append(firstVisiblePosition, firstView.getTop());
            }
        }
    };

    /**
     * Created in the constructor with handleMessage as its callback, so it runs on the looper of
     * the constructing thread. It carries drag message 7, database message 8 and most delayed
     * posts here. releaseResources empties it.
     */
    protected volatile Handler handler;
    /**
     * Position of the last tapped row, or -1. onResume uses it to refresh that row, and
     * executeRecNoteOperate uses it to read the row's remark flag.
     */
    private int clickPosition;
    private final OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Runnable startDragRunnable;
    private OnItemLongClickListener trashLongClickListener;
    /**
     * Edit controls bound by the animator hook, each listed once. onSwitchStart filters it for
     * checked rows. It is emptied on the home_list_clear event.
     */
    private ArrayList<EditControl> allItemViews;
    /**
     * Checked controls captured when a collapse starts after a delete. onSwitchProgress slides
     * only these.
     */
    private ArrayList<EditControl> selectedItemViews;
    private ListAnimatorManager.ListControlHook listControlHook;
    View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Page kind: 4 selects the cloud trash model, 3 the cloud model, 2 the trash model, and any
     * other value the home model. Kinds 3 and 4 also give the adapter a diff callback.
     */
    protected int pageType;

    static {
        UNSET_VALUE = 0;
    }

    /**
     * Builds the listeners and then stores pageType. The handler is created first because several
     * listeners post to it.
     */
    public BaseListFragment(int pageType) {
        handler = new Handler(this::handleMessage);
        clickPosition = -1;
        // Each tap passes a chain of early exits. Only a tap outside edit and search states, not
        // blocked by isClickForbidden, and inside the list bounds opens the record detail.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // Per-view guard: a second tap within 500 ms is dropped.
                if (ViewTouchUtils.isFastClickWithin(view, 500L)) {
                    return;
                }
                RecorderLog.e(TAG, "itemClickListener item clicked: " + position);
                // On a record-edit page that has not entered edit mode yet, taps do nothing.
                if (pageViewModel.isRecordEditPage() && !pageViewModel.isEditableState()) {
                    RecorderLog.e(TAG, "itemClickListener cloud return ");
                    return;
                }
                // In edit mode a tap never opens a record. It refreshes the bottom menu and title
                // counts, and with accessibility on it announces one of two strings, chosen by
                // isPositionChecked.
                if (pageViewModel.isEditableState()) {
                    dealWithContentChanged();
                    if (AccessibilityUtils.isAccessibilityActive(getActivity())) {
                        if (isPositionChecked(position)) {
                            AccessibilityEvent event = AccessibilityEvent.obtain(
                                    AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            event.setPackageName(AppFeature.getInstance().getPackageName());
                            event.setClassName(view.getClass().getName());
                            event.setSource(view);
                            event.getText().add(getResources().getString(2131690404));
                            view.getParent().requestSendAccessibilityEvent(view, event);
                        } else {
                            AccessibilityEvent event = AccessibilityEvent.obtain(
                                    AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            event.setPackageName(AppFeature.getInstance().getPackageName());
                            event.setClassName(view.getClass().getName());
                            event.setSource(view);
                            event.getText().add(getResources().getString(2131690726));
                            view.getParent().requestSendAccessibilityEvent(view, event);
                        }
                    }
                    return;
                }

                // The position check guards the list lookup. findHolderById returns null for rows
                // that are not on screen, and then nothing is highlighted.
                if (pageViewModel.isSearchState() && position < getAudioList().size()) {
                    RecorderLog.e(TAG, "itemClickListener trash return ");
                    //只是在回收站点击后高亮显示，不需要进入详情页
                    int key = getAudioList().get(position).getId();
                    FragmentRecyclerViewAdapter currentAdapter = adapter;
                    if (currentAdapter != null) {
                        BaseViewHolder viewHolder = currentAdapter.findHolderById(key);
                        if (viewHolder != null) {
                            adapter.highlightItem(viewHolder.getView(2131297207));
                        }
                    }
                    return;
                }

                RecorderLog.e(TAG, "touchtodetails faild ");
                // Blocks taps closer than 500 ms apart, taps during the edit-switch animation, and
                // taps in play states 1 and 2.
                if (isClickForbidden()) {
                    return;
                }

                RecorderLog.e(TAG, "touchtodetails success ");

                List<AudioBean> currentTypeList = getAudioList();
                // Bounds check before indexing. A missing list, or a position outside it, ends the
                // tap here.
                if (currentTypeList == null || position >= currentTypeList.size() || position < 0) {
                    RecorderLog.e(TAG, "currentTypeList error return");
                    return;
                }
                // When dealFoldLeftClickEvent returns true, the tap is consumed.
                if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
                    RecorderLog.e(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
                    return;
                }
                // Tracking uses the page position for both from and page_name, and the record type
                // derived from the file path.
                HashMap<String, String> params = new HashMap<>();
                params.put("from", Integer.toString(pageViewModel.getCurrentPagePosition()));
                params.put("page_name", Integer.toString(pageViewModel.getCurrentPagePosition()));
                params.put("type", String.valueOf(SoundRecordUtils.getRecordType(getAudioList().get(position).getPath())));
                RecorderLog.e(TAG, "onItemClick params =" + params);
                VcodeTrackerUtil.reportEvent("A107|10008", params);

                // clickPosition is kept for onResume's row refresh and for the remark flag that
                // executeRecNoteOperate adds. started is cleared as the detail page opens.
                FoldFragmentUtil.getInstance(appContext).updateFocusType(2);
                started = false;
                clickPosition = position;
                openRecordDetail(currentTypeList.get(position).getId(), null);
            }
        };
        // Returns true to consume the press whenever a gate stops it. Only the path that starts
        // the edit switch returns false.
        itemLongClickListener = new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
                // Long presses on the same view within one second are dropped.
                if (ViewTouchUtils.isFastClickWithin(view, 1000L)) {
                    return true;
                }
                if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
                    RecorderLog.e(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
                    return true;
                }
                RecorderLog.e(TAG, "onItemLongClick View position," + position
                        + " getCurrentPagePosition:" + pageViewModel.getCurrentPagePosition());
                // Only the page currently shown in the pager reacts.
                int currentPagePosition = pageViewModel.getCurrentPagePosition();
                if (currentPagePosition != viewPagerPosition) {
                    RecorderLog.e(TAG, "onItemLongClick return mViewPagerPosition" + viewPagerPosition);
                    return true;
                }

                // An empty list, or a stale position at or past its end, stops the press.
                if (getAudioList() == null || getAudioList().size() <= 0
                        || position >= getAudioList().size()) {
                    return true;
                }

                // Record-edit page: the press moves the page state to 302 and remembers the row
                // id. After the switch animation, onSwitchEnd posts setLongClickChooseItem, which
                // clicks that row so it starts checked.
                if (pageViewModel.isRecordEditPage() && !pageViewModel.isEditableState()) {
                    pageViewModel.setPageState(302);
                    pendingChooseId = getAudioList().get(position).getId();
                    return true;
                }

                // Document-edit page follows the same path with page state 402.
                if (pageViewModel.isDocumentEditPage() && !pageViewModel.isEditableState()) {
                    pageViewModel.setPageState(402);
                    pendingChooseId = getAudioList().get(position).getId();
                    return true;
                }

                // Search state installs trashLongClickListener instead. If this listener is
                // reached there, the press is simply consumed.
                if (pageViewModel.isSearchState()) {
                    return true;
                }

                // Compared as an absolute difference, so a press within 500 ms of the last
                // accepted press or share start is dropped.
                if (Math.abs(lastOperationTime - SystemClock.uptimeMillis()) < 500L) {
                    RecorderLog.e(TAG, "<onItemLongClick> two operations-interval is too short.");
                    return true;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("from", String.valueOf(pageViewModel.getCurrentPagePosition()));
                params.put("page_name", Integer.toString(pageViewModel.getCurrentPagePosition()));
                params.put("type", String.valueOf(pageViewModel.getCurrentPagePosition()));
                RecorderLog.e(TAG, "<onItemLongClick> params=" + params);
                VcodeTrackerUtil.reportEvent("A107|10007", params);

                // Records the pressed row's id, path and suffix-free name for the later drag,
                // rename and menu actions, and tells the main fragment which file was pressed.
                lastOperationTime = SystemClock.uptimeMillis();
                // Closes any open long-press dialog first.
                checkItemLongDialog();
                dragSourceView = view;
                itemLongClickFileId = getAudioList().get(position).getId();
                RecorderLog.e(TAG, "itemLongClickFileId=" + itemLongClickFileId);
                longClickFilePath = getAudioList().get(position).getPath();
                homeListener.onItemLongClick(itemLongClickFileId, longClickFilePath);
                fileDisplayName = getAudioList().get(position).getDiaplayName();
                fileDisplayName = SoundRecordUtils.removeSuffix(fileDisplayName, ".");
                // Focus type 1 on normal list pages; the tap path sets 2.
                if (!pageViewModel.isRecordEditPage() && !pageViewModel.isSearchState()) {
                    FoldFragmentUtil.getInstance(appContext).updateFocusType(1);
                }
                // Already in edit mode: the row is checked by clicking it if its bit is clear, and
                // a drag is scheduled. There is no mode switch.
                if (pageViewModel.isEditableState()) {
                    RecorderLog.e(TAG, "onItemLongClick isPageEditState sendStartDrag");
                    if (!checkedPositions.get(position)) {
                        view.performClick();
                    }
                    sendStartDragMessage();
                    return true;
                }
                // Publishes the edit request on the bus. Multi-select is disabled now and
                // re-enabled 450 ms later, when the pressed row is toggled.
                LiveDataBus.getInstance().getNoStickyLiveData("home_page_result_edit", Boolean.class)
                        .setValue(Boolean.TRUE);
                RecorderLog.e(TAG, "onItemLongClick lastState："
                        + ((Integer) pageViewModel.getPageStateLive().getValue()).intValue());
                RecorderLog.e(TAG, " GlobalUtils.isSupportDrag(mContext)：" + GlobalUtils.isSupportDrag(context));

                listAnimatorManager.setMultiSelectionEnable(false);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listAnimatorManager.setMultiSelectionEnable(true);
                            listAnimatorManager.toggleItem(position);
                        }
                    }, 450L);
                    // The drag runnable is posted with the same 450 ms delay. sendStartDragMessage
                    // then adds the platform drag delay before message 7, and the touch listener
                    // removes both if the finger moves, lifts or is cancelled first.
                    handler.postDelayed(startDragRunnable, 450L);
                }
                RecorderLog.e(TAG, "<onItemLongClick>,longClickFilePath = " + longClickFilePath
                        + "  type=" + recordType);
                RecorderLog.e(TAG, "<onItemLongClick>,itemLongClickFileId = " + itemLongClickFileId);
                return false;
            }
        };
        // Wraps sendStartDragMessage in a named runnable so the touch listener can remove it by
        // reference.
        startDragRunnable = new Runnable() {
            @Override
            public void run() {
                sendStartDragMessage();
            }
        };
        // Long-press handler for search state. It acts only while the page mode is 0.
        trashLongClickListener = new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
                RecorderLog.e(TAG, "onItemLongClick View position," + position);
                if (pageViewModel.getPageMode() != 0) {
                    return false;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("from", String.valueOf(pageViewModel.getCurrentPagePosition()));
                params.put("page_name", Integer.toString(pageViewModel.getCurrentPagePosition()));
                params.put("type", String.valueOf(SoundRecordUtils.getRecordType(
                        getAudioList().get(position).getPath())));
                VcodeTrackerUtil.reportEvent("A107|10007", params);

                LiveDataBus.getInstance().getNoStickyLiveData("trash_result_edit", Boolean.class).setValue(Boolean.TRUE);
                int state = (Integer) pageViewModel.getPageStateLive().getValue();
                RecorderLog.e(TAG, "onItemLongClick lastState：" + state);
                // Unless the page state is already 102, multi-select is paused for 450 ms and the
                // row is then toggled.
                if (state != 102) {
                    listAnimatorManager.setMultiSelectionEnable(false);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listAnimatorManager.setMultiSelectionEnable(true);
                                ListAnimatorManager manager = listAnimatorManager;
                                // In search state one is added, because initTrashHeader put a
                                // header at the top of the adapter.
                                manager.toggleItem(pageViewModel.isSearchState() ? position + 1 : position);
                            }
                        }, 450L);
                    }
                    // When the page is already editable, an unchecked row is clicked to check it
                    // and the press is consumed.
                    if (pageViewModel.isEditableState()) {
                        if (checkedPositions != null && checkedPositions.size() > position
                                && !checkedPositions.get(position)) {
                            view.performClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        };
        allItemViews = new ArrayList<>();
        selectedItemViews = new ArrayList<>();
        // Hook that the animator calls while switching between normal and edit mode. The three
        // fields hold the first checked row's geometry when a collapse starts after a delete.
        listControlHook = new ListAnimatorManager.ListControlHook() {
            private int selfHeight;
            private int parentHeight;
            private int baseOffset;

            // Moves a row from 15% of the parent height below its centered offset at progress 0 to
            // the centered offset at progress 1. For parentHeight 1000 and selfHeight 200,
            // baseOffset is 400, so the offset runs from 550 to 400.
            private void applyItemOffset(float progress, EditControl item) {
                item.setTopOffset((int) (baseOffset + parentHeight * 0.15 * (1.0F - progress)));
            }

            private void chooseLongClickItem() {
                setLongClickChooseItem();
            }

            // A top offset of -1 is the reset value used for rows that are not being slid.
            private static void resetOffset(EditControl item) {
                item.setTopOffset(-1);
            }

            // isExpanding is true on the switch into edit mode, where the menu is made visible
            // early, before progress reaches 0.5. Each call moves the menu by menuHeight times (1
            // - progress).
            @Override
            public void onSwitchProgress(float progress, boolean isExpanding) {
                if (isExpanding && progress < 0.5F && bottomMenu != null) {
                    bottomMenu.getMenuView().setVisibility(View.VISIBLE);
                }
                // Applies only on a collapse after a delete, with rows captured, not everything
                // selected, and a reflected row height above 0.
                if (!isExpanding && !selectedItemViews.isEmpty() && !isSelectAll && selfHeight > 0) {
                    selectedItemViews.forEach(item -> applyItemOffset(progress, item));
                }
                if (bottomMenu != null) {
                    bottomMenu.getMenuView().setTranslationY(menuHeight * (1.0F - progress));
                }
            }

            // isDragging stays true until onSwitchEnd, which blocks taps here and input in the
            // main fragment.
            @Override
            public void onSwitchStart(boolean isExpanding) {
                isDragging = true;
                // At the start of an expansion every row is rebound.
                if (isExpanding) {
                    RecyclerView.Adapter currentAdapter = adapter;
                    if (currentAdapter != null) {
                        currentAdapter.notifyDataSetChanged();
                    }
                }
                homeListener.setBlocked(isDragging);
                // From the first switch on, the bottom menu exists.
                initBottomMenu();
                selectedItemViews.clear();
                // A collapse in delete state takes a snapshot of the checked controls and reads
                // the first one's geometry. Any other switch resets the offsets of all bound rows.
                if (!isExpanding && pageViewModel.isDeleteState()) {
                    List<EditControl> selectedViews = allItemViews.stream().filter(EditControl::isChecked)
                            .collect(Collectors.toList());
                    if (!selectedViews.isEmpty()) {
                        selectedItemViews.addAll(selectedViews);
                        try {
                            EditControl item = selectedViews.get(0);
                            // Row metrics are read by reflection from the list item. If that
                            // fails, selfHeight becomes 0, and the check in onSwitchProgress() (selfHeight > 0)
                            // then skips the offset animation entirely.
                            selfHeight = (Integer) ReflectUtils.getNestedFieldValue(item, "mSelfHeight");
                            parentHeight = ((ViewGroup) ReflectUtils.getNestedFieldValue(item, "mParent")).getHeight();
                            baseOffset = (parentHeight - selfHeight) / 2;
                        } catch (Exception e) {
                            selfHeight = 0;
                            RecorderLog.printError(TAG, "<mIListControlHook> Exception : " + e);
                        }
                    }
                } else if (!allItemViews.isEmpty()) {
                    allItemViews.forEach(item -> resetOffset(item));
                }
                // The menu is hidden as soon as a collapse starts.
                if (!isExpanding) {
                    bottomMenu.getMenuView().setVisibility(View.GONE);
                }
            }

            // Unblocks input, then posts the pending long-press choice so that it runs after the
            // current message.
            @Override
            public void onSwitchEnd(boolean isExpanding) {
                isDragging = false;
                homeListener.setBlocked(isDragging);
                rootView.post(() -> chooseLongClickItem());
            }

            // Adds two views of the row to its edit control.
            @Override
            public void onBindEditControl(EditControl item, View itemView) {
                item.setEditControlVisible(0);
                item.addView(itemView.findViewById(2131296829));
                item.addView(itemView.findViewById(2131296638));
                // Rows are re-bound many times. The contains check keeps each one listed once, so
                // the checked filter in onSwitchStart() sees no duplicates.
                if (!allItemViews.contains(item)) {
                    allItemViews.add(item);
                }
            }
        };
        // Registered in startShowAnimation and removed in onDestroy. It acts only while the
        // fragment is added and the recycler has a fast scroller.
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                if (isAdded()) {
                    VRecyclerView view = recyclerView;
                    if (view != null && view.getVFastScroller() != null) {
                        recyclerView.getVFastScroller().K();
                    }
                }
            }
        };
        this.pageType = pageType;
        RecorderLog.e(TAG, "new BaseFragment --");
    }

    /**
     * Builds the bottom menu once; hasHeader is true in search state and on the document-edit
     * page. Each action reads the checked bits at click time and does nothing when none are
     * checked.
     */
    private void initBottomMenu() {
        if (bottomMenu == null) {
            boolean hasHeader = pageViewModel.isSearchState() || pageViewModel.isDocumentEditPage();
            bottomMenu = new ListBottomMenuView().initMenu(rootView, hasHeader, pageViewModel.isRecordEditPage(),
                    new VLinearMenuView.ItemClickListener() {
                // Runs when the privacy notice is confirmed, with the ids and paths gathered
                // before the dialog opened.
                private void onShareConfirm(int[] fileIds, ArrayList<String> paths, DialogInterface di, int which) {
                    doCurrentFileToAtomicPrivacy(fileIds, paths);
                }

                @Override
                public void onMenuItemIdClick(int id) {
                    // Two guards against repeated taps: one tied to the menu view, one global.
                    if (ViewTouchUtils.isFastClick(bottomMenu.getMenuView())) {
                        return;
                    }
                    if (RapidClickGuard.isRapidClick()) {
                        return;
                    }
                    int checkedCount = checkedPositions.cardinality();
                    // Delete-like action. The type is 4 on a record-edit page, 5 on a
                    // document-edit page, 3 in search state and 1 otherwise, and only type 1 is
                    // tracked. multiDeleteOnClick runs type 3 at once, sends record-edit types to
                    // the cloud, and shows the dialog for MultiFileTask(1) elsewhere.
                    if (id == 0 && checkedCount > 0) {
                        int type = 5;
                        if (pageViewModel.isRecordEditPage()) {
                            type = 4;
                        } else if (!pageViewModel.isDocumentEditPage()) {
                            if (pageViewModel.isSearchState()) {
                                type = 3;
                            } else {
                                type = 1;
                            }
                        }
                        if (type == 1) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("button_name", "1");
                            VcodeTrackerUtil.reportEvent("A107|10009", params);
                            VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "1",
                                    checkedPositions.cardinality());
                        }
                        multiDeleteOnClick(type);
                    } else if (1 == id && checkedCount > 0) {
                        if (pageViewModel.isSearchState()) {
                            multiDeleteOnClick(2);
                        } else if (pageViewModel.isDocumentEditPage()) {
                            multiDeleteOnClick(6);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("button_name", "2");
                            VcodeTrackerUtil.reportEvent("A107|10009", params);
                            VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "2",
                                    checkedPositions.cardinality());
                            startShareTask();
                        }
                    } else if (2 == id && checkedCount > 0) {
                        RecorderLog.e(TAG, "THREE_ORDER  checkedCount>>> " + checkedCount);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "3");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "3", checkedCount);
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            try {
                                fileDisplayName = getAudioList().get(index).getDiaplayName();
                                fileDisplayName = SoundRecordUtils.removeSuffix(fileDisplayName, ".");
                                RecorderLog.e(TAG, "ListBottomMenuView THREE_ORDER  fileName >>> "
                                        + fileDisplayName);
                                int fileId = getAudioList().get(index).getId();
                                RecorderLog.e(TAG, "ListBottomMenuView THREE_ORDER  fileId >>> " + fileId);
                                if (isFileNordaNor(fileId)) {
                                    return;
                                }
                                pageViewModel.selectAudio(fileId);
                                longClickFilePath = getAudioList().get(index).getPath();
                                RecorderLog.e(TAG, "ListBottomMenuView THREE_ORDER  longClickFilePath >>> "
                                        + longClickFilePath);
                                performRenameOperation();
                            } catch (Exception e) {
                                RecorderLog.printError(TAG, "ListBottomMenuView THREE_ORDER Exception " + e);
                            }
                        }
                    } else if (3 == id && checkedCount > 0) {
                        RecorderLog.e(TAG, "ListBottomMenuView FOUR_ORDER >>> "
                                + GlobalUtils.isSupportSmartService(AppFeature.getInstance()));
                        if (ServiceHelper.getRecognizeBinder() != null && ServiceHelper.getRecognizeBinder().isActive2()) {
                            ToastUtils.showToast(AppFeature.getInstance(), getString(2131689688));
                            return;
                        }
                        if (SoundRecordSPUtils.isSmartServiceOnline(getActivity())
                                && !SoundRecordUtils.checkNetworkWithTip(getActivity(), false)) {
                            RecorderLog.e(TAG, "ListBottomMenuView checkSmartNetavailable not net");
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "4");
                        params.put("intel_name", SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(),
                                "smart_service_switch_key") ? "1" : "0");
                        params.put("intel_tape", !SoundRecordSPUtils.getBooleanValueOrDefault(AppFeature.getInstance(),
                                "smart_service_online_switch_key", true) ? "0" : "1");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "4", checkedCount);
                        // Counts the checked files that are already being named or are queued for
                        // naming.
                        int intelNamedNum = 0;
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            try {
                                int fileId = getAudioList().get(index).getId();
                                RecorderLog.e(TAG, "ListBottomMenuView FOUR_ORDER  fileId >>> " + fileId);
                                if (NordaNorManager.getInstance().isCurrentOrWaiting(fileId)) {
                                    intelNamedNum++;
                                }
                            } catch (Exception e) {
                                RecorderLog.printError(TAG, "ListBottomMenuView FOUR_ORDER Exception " + e);
                            }
                        }
                        RecorderLog.e(TAG, "ListBottomMenuView check nordanor max :"
                                + NordaNorManager.getInstance().getWaitingSize() + " + " + checkedCount + " - "
                                + intelNamedNum);
                        // At most 3 files may wait: queued + checked - already queued must not
                        // exceed 3. With 2 queued and 3 checked, one of them already queued, 2 + 3
                        // - 1 = 4 > 3, so a toast is shown.
                        if (NordaNorManager.getInstance().getWaitingSize() + checkedCount - intelNamedNum > 3) {
                            ToastUtils.showToast(AppFeature.getInstance(), getString(2131689954));
                            return;
                        }
                        // If every checked file is already being named, nothing new would start.
                        if (intelNamedNum >= checkedCount) {
                            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690452));
                            return;
                        }
                        // With the online service on, a missing or expired login opens the login
                        // dialog instead of starting.
                        if (SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance()) && mainFragment != null) {
                            if (!AccountManager2.getInstance().isLoggedIn()) {
                                mainFragment.showLoginDialog();
                                return;
                            }
                            if (AccountManager2.getInstance().isExpired()) {
                                mainFragment.showLoginDialog();
                                return;
                            }
                            checkBeforeStartConvertJob();
                        } else {
                            checkBeforeStartConvertJob();
                        }
                    } else if (4 == id && checkedCount > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "5");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "5", checkedCount);
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            if (getAudioList() != null && index < getAudioList().size() && index >= 0) {
                                AudioBean audioBean = getAudioList().get(index);
                                RecorderLog.e(TAG, "ListBottomMenuView onItemClick audioBean：" + audioBean);
                                long duration = audioBean.getDuration();
                                String filePath = audioBean.getPath();
                                int fileId = audioBean.getId();
                                if (TextUtils.isEmpty(filePath) || !GlobalUtils.isAudioSupportCrop(filePath)) {
                                    RecorderLog.e(TAG, "ListBottomMenuView <VDropDownListItem>,"
                                            + " path is empty or is not support crop");
                                    Toast.makeText(getActivity(), getString(2131690347),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                detailViewModel.setPlayFilePath(filePath);
                                Bundle data = new Bundle();
                                data.putInt("clip_Id", fileId);
                                data.putString("clip_filePath", filePath);
                                data.putLong("file_duration", duration);
                                FragmentJumpHelper.getInstance(getActivity()).startActivityOrFragment(getActivity(), data,
                                        "RecorderCropFragment");
                            }
                        }
                    } else if (5 == id && checkedCount > 0) {
                        if (checkedCount > 1) {
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "6");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "6", checkedCount);
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            int fileId = getAudioList().get(index).getId();
                            RecorderLog.e(TAG, "<VDropDownListItem>, MENU_SET");
                            EventUtils.getInstance(getActivity()).checkPermissionAndShowMenu(
                                    BaseListFragment.this, fileId);
                        }
                    } else if (6 == id && checkedCount > 0) {
                        if (checkedCount > 1) {
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "7");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "7", checkedCount);
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            String filePath = getAudioList().get(index).getPath();
                            String displayName = getAudioList().get(index).getDiaplayName();
                            DialogUtils.getInstance().showFileProperties(getActivity(), smartNameTask,
                                    displayName, filePath);
                        }
                    } else if (7 == id && checkedCount > 0) {
                        selectedIds.clear();
                        if (!AtomicPrivacyUtils.isAtomicPrivacyAvailable(appContext)) {
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button_name", "8");
                        VcodeTrackerUtil.reportEvent("A107|10009", params);
                        VcodeTrackerUtil.reportFunctionUsage(pageViewModel.getCurrentPagePosition(), "8", checkedCount);
                        ArrayList<String> paths = new ArrayList<>();
                        int[] selectedToArray = new int[checkedCount];
                        int order = 0;
                        boolean haveSmartName = false;
                        for (int index = checkedPositions.nextSetBit(0); index != -1;
                             index = checkedPositions.nextSetBit(index + 1)) {
                            if (index >= getAudioList().size()) {
                                RecorderLog.printError("TAG", "Invalid index: " + index);
                            } else {
                                int fileId = getAudioList().get(index).getId();
                                selectedIds.add(fileId);
                                String filePath = getAudioList().get(index).getPath();
                                selectedToArray[order] = fileId;
                                paths.add(filePath);
                                // Once a smart name is found, the database is not queried for the
                                // remaining rows.
                                if (!haveSmartName) {
                                    haveSmartName = RecordDbUtils.hasSmartName(fileId);
                                }
                            }
                            order++;
                        }
                        // If naming is active and any chosen file is current or queued, a toast is
                        // shown and no dialog opens.
                        for (int intelNum = 0; intelNum < checkedCount; intelNum++) {
                            int fileId = selectedToArray[intelNum];
                            try {
                                RecorderLog.e(TAG, "ListBottomMenuView EIGHT_ORDER  check smartName fileId >>> "
                                        + fileId);
                                if (NordaNorManager.getInstance().isNordaNor()
                                        && NordaNorManager.getInstance().isCurrentOrWaiting(fileId)) {
                                    ToastUtils.showToast(AppFeature.getInstance(), getString(2131690452));
                                    return;
                                }
                            } catch (Exception e) {
                                RecorderLog.printError(TAG, "ListBottomMenuView EIGHT_ORDER Exception " + e);
                            }
                        }
                        // Confirming runs doCurrentFileToAtomicPrivacy. The later
                        // atomic_privacy_result event either removes the rows or restores input.
                        DialogUtils.getInstance().showNoticeDialog(getActivity(), haveSmartName,
                                (di, which) -> onShareConfirm(selectedToArray, paths, di, which));
                    }
                }
            }, getActivity());
            menuHeight = getResources().getDimensionPixelSize(2131165476)
                    + getResources().getDimensionPixelSize(2131165485)
                    + getResources().getDimensionPixelSize(2131165484);
        }
    }

    /**
     * The top margin is recalculated first. On normal pages the blank view's bottom margin comes
     * from one of two dimensions, chosen by split mode; on search and record-edit pages it is 0.
     */
    private void refreshBlankLayoutMargin(boolean isMultiSplitMode) {
        if (!isAdded()) {
            return;
        }
        setRefreshBlankTopMargin();
        ViewGroup.MarginLayoutParams blankLp = (ViewGroup.MarginLayoutParams) listBlank.getLayoutParams();
        if (!pageViewModel.isSearchState() && !pageViewModel.isRecordEditPage()) {
            blankLp.bottomMargin = getResources().getDimensionPixelSize(isMultiSplitMode ? 2131165451 : 2131165450);
            listBlank.requestLayout();
        } else {
            blankLp.bottomMargin = 0;
            listBlank.setLayoutParams(blankLp);
            listBlank.requestLayout();
        }
        RecorderLog.e(TAG, "refreshBlankLayoutMargin blankLp.bottomMargin :" + blankLp.bottomMargin);
    }

    /**
     * Observers tied to the view lifecycle, registered from doIdleWork. onDestroyView removes the
     * bus observers of that owner.
     */
    protected void initObservers() {
        LiveDataBus.getInstance().getNoStickyLiveData("search_result_change", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onSearchResultChanged));
        LiveDataBus.getInstance().getNoStickyLiveData("atomic_privacy_result", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onAtomicPrivacyResult));
        LiveDataBus.getInstance().getNoStickyLiveData("context_menu_closed", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onContextMenuClosed));
        LiveDataBus.getInstance().getNoStickyLiveData("remove_home_shadow_event", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onRemoveHomeShadow));
        multiWindowViewModel.getWindowWidthLiveData().observe(getViewLifecycleOwner(), this::onWindowWidthChanged);
        multiWindowViewModel.getWindowWidthDpLiveData().observe(getViewLifecycleOwner(), this::onWidthDpChanged);
        LiveDataBus.getInstance().getNoStickyLiveData("home_list_clear", Boolean.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onHomeListClear));
        pageViewModel.getListPaddingTopLiveData().observe(getViewLifecycleOwner(), this::onTopPaddingChanged);
    }

    /**
     * Shared end of the cloud recycle, delete and restore calls, reached on both error and result.
     * Row removal and the cloud list refresh are posted to the handler, and the loading dialog is
     * closed.
     */
    private void onCloudOperationDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doCheckFilesRemoveAnimal();
                LiveDataBus.getInstance().getNoStickyLiveData("refresh_cloud_list", Boolean.class).setValue(null);
            }
        });
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Writes static VClassicsHeader texts, so the change applies to every such header in the
     * process. Four texts share one string, and the finish and nothing texts share another.
     */
    private void initRefreshHeaderText() {
        VClassicsHeader.REFRESH_HEADER_PULLING = context.getResources().getString(2131690570);
        VClassicsHeader.REFRESH_HEADER_REFRESHING = context.getResources().getString(2131690570);
        VClassicsHeader.REFRESH_HEADER_LOADING = context.getResources().getString(2131690570);
        VClassicsHeader.REFRESH_HEADER_RELEASE = context.getResources().getString(2131690570);
        VClassicsHeader.REFRESH_HEADER_FINISH = context.getResources().getString(2131690571);
        VClassicsHeader.REFRESH_HEADER_FAILED = context.getResources().getString(2131690572);
        VClassicsHeader.REFRESH_HEADER_NOTHING = context.getResources().getString(2131690571);
    }

    /**
     * Stops the header when the cause of its status has cleared. Status 16 (set for low power)
     * stops once super power save is off; 17 (set for high temperature) once it is no longer hot;
     * 11 (set offline) once Wi-Fi or mobile data is connected; 15 (set when the switch is off)
     * once cloud sync is on.
     */
    private void refreshCloudSyncState() {
        if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
            if (loadMoreRefreshLayout != null) {
                if (16 == loadMoreRefreshLayout.getCurrentStatus() && !DeviceUtils3.isSuperPowerSaveOn()
                        || 17 == loadMoreRefreshLayout.getCurrentStatus() && !DeviceUtils3.isHighTemp()
                        || 11 == loadMoreRefreshLayout.getCurrentStatus()
                        && (NetUtils.isWifiConnected(AppFeature.getInstance())
                        || NetUtils.isMobileConnected(AppFeature.getInstance()))
                        || 15 == loadMoreRefreshLayout.getCurrentStatus() && CloudCoreSdkUtils.isCloudSwitchOn()) {
                    loadMoreRefreshLayout.stopRefresh();
                }
                // With the cloud switch off, a running refresh is put into status 15.
                if (!CloudCoreSdkUtils.isCloudSwitchOn() && loadMoreRefreshLayout.isRefreshing()) {
                    loadMoreRefreshLayout.setRefreshingState(15);
                }
            }
        }
    }

    /**
     * Only in search state, a header inflated from a layout resource is added to the adapter. That
     * header shifts adapter positions by one in the selection code.
     */
    private void initTrashHeader() {
        if (pageViewModel.isSearchState()) {
            View topView = LayoutInflater.from(getContext()).inflate(2131493219, null, false);
            TextView trashCleanView = topView.findViewById(2131297688);
            // The system background colour is used when the theme asks for it and it is not -1;
            // otherwise the background is transparent.
            if (ThemeColorUtils.shouldApplySystemColor(context) && ThemeColorUtils.getBackgroundColor(context) != -1) {
                trashCleanView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
            } else {
                trashCleanView.setBackgroundColor(0);
            }
            SystemFontScale.limitTextViewFontSize(context, trashCleanView, 4);
            adapter.addHeaderView(topView);
        }
    }

    /**
     * All models come from the activity's ViewModelProvider, so fragments in the same activity get
     * the same instances.
     */
    private void initViewModels() {
        if (4 == pageType) {
            pageViewModel = new ViewModelProvider(requireActivity()).get(CloudTrashHomePageViewModel.class);
        } else if (3 == pageType) {
            pageViewModel = new ViewModelProvider(requireActivity()).get(CloudHomePageViewModel.class);
        } else if (2 == pageType) {
            pageViewModel = new ViewModelProvider(requireActivity()).get(TrashHomePageViewModel.class);
        } else {
            pageViewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        }
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
        fileWaveViewModel = new ViewModelProvider(requireActivity()).get(FileWaveViewModel.class);
        detailViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        recordPathViewModel = new ViewModelProvider(requireActivity()).get(RecordPathViewModel.class);
    }

    /**
     * Needs mainFragment to be set.
     */
    private boolean isMainFragmentShowing() {
        return mainFragment.isVisible();
    }

    /**
     * Split layout applies when the display size tap is above 2 or the window is narrower than
     * 450.
     */
    private boolean isMultiSplitMode() {
        return GlobalUtils.getDisplaySizeTap(AppFeature.getInstance()) > 2 || multiWindowViewModel.getWindowWidth() < 450;
    }

    /**
     * Undoes the fade and shrink of doDeleteAllAnim and puts the animator straight back into
     * normal mode.
     */
    private void resetRecyclerViewState() {
        recyclerView.setAlpha(1.0F);
        recyclerView.setScaleX(1.0F);
        recyclerView.setScaleY(1.0F);
        listAnimatorManager.switchToNormalDirectly();
    }

    /**
     * A result of 0 or less clears the selection; taps are enabled again in both cases.
     */
    private void onRefreshResult(int result) {
        if (result <= 0) {
            pageViewModel.clearSelection();
        }
        pageViewModel.setClickDisabled(false);
    }

    private void updateSlipMultiListener() {
        if (slipMultiListener == null) {
            if (recyclerView != null && refreshLayout != null) {
                slipMultiListener = new ScrollbarSyncListener(context, recyclerView);
                refreshLayout.addOnMultiListener(slipMultiListener);
                slipMultiListener.updateScrollbar(pageViewModel, pageType, isMultiSplitMode());
            }
        } else {
            slipMultiListener.updateScrollbar(pageViewModel, pageType, isMultiSplitMode());
        }
    }

    /**
     * The lookup reports through a callback, and the handler moves the result back to its own
     * looper.
     */
    private void postRefreshResult(int result) {
        handler.post(() -> onRefreshResult(result));
    }

    /**
     * Ends an operation: clears the busy flags, then checks again which file ids of this type
     * still exist.
     */
    private void refreshFileList() {
        isOperating = false;
        homeListener.setBackgroundFlag(false);
        if (pageViewModel != null) {
            RecFileInfoUtils.getInstance(appContext).getListExistFileIdSync(recordType, pageViewModel,
                    result -> postRefreshResult(result));
        }
    }

    private void scrollToTop() {
        VRecyclerView view = recyclerView;
        if (view != null) {
            view.scrollTopBack(false);
        }
    }

    /**
     * Only when drag is supported. Message 7 reaches startDragShare after the platform delay,
     * unless a touch move, lift or cancel, or remove_home_shadow_event, removes it first.
     */
    private void sendStartDragMessage() {
        if (GlobalUtils.isSupportDrag(context)) {
            RecorderLog.e(TAG, "sendEmptyMessageDelayed START_DRAG_FILE");
            handler.sendEmptyMessageDelayed(7, GlobalUtils.getDragDropDelayTime(context));
        }
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        recyclerView.setAlpha((Float) animation.getAnimatedValue());
    }

    /**
     * Shrinks the list by up to 10%: fraction 0.5 gives a scale of 0.95, and fraction 1 gives 0.9.
     */
    private void onScaleUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        float scale = 1.0F - fraction * 0.1F;
        recyclerView.setScaleX(scale);
        recyclerView.setScaleY(scale);
    }

    /**
     * Turns a cloud sync bundle into a refresh-header state. Bundles without a state key are
     * ignored, as are bundles that arrive while the refresh layout is missing or gone.
     */
    private void setCloudSyncState(Bundle bundle) {
        RecorderLog.e(TAG, "setCloudSyncState  bundle=" + bundle);
        if (bundle == null || !bundle.containsKey("state")) {
            return;
        }
        String state = bundle.getString("state");
        RecorderLog.e(TAG, "setCloudSyncState state =" + state + ", mLoadMoreRefreshLayout="
                + loadMoreRefreshLayout + ", mRefreshLayout=" + refreshLayout);
        if (refreshLayout == null || refreshLayout.getVisibility() == View.GONE
                || loadMoreRefreshLayout == null) {
            return;
        }
        switch (state) {
            case "cloud_dalvetec_compare":
                loadMoreRefreshLayout.setRefreshingState(2);
                break;
            case "super_power_save_on":
                loadMoreRefreshLayout.setLoadingText(getResources().getString(2131690565));
                break;
            case "low_power_mode":
                loadMoreRefreshLayout.setLoadingText(getResources().getString(2131689882));
                loadMoreRefreshLayout.setRefreshingState(16);
                break;
            // Listed error codes map to header states. Codes 10706 and 10705 also show the pending
            // download or upload count when it is above 0. A message containing 10713 gets the
            // same text and state 16 as low power mode, and anything else gets state 7.
            case "on_fail": {
                int errorCode = bundle.getInt("error_code");
                String errorMsg = bundle.getString("error_message");
                RecorderLog.e(TAG, "setCloudSyncState CLOUD_SYNC_FAIL_STATE  errorCode=" + errorCode
                        + "  ,errorMsg=" + errorMsg);
                if (errorCode == 80118) {
                    loadMoreRefreshLayout.setRefreshingState(8);
                } else if (errorCode == 80119) {
                    loadMoreRefreshLayout.setRefreshingState(9);
                } else if (errorCode == 80113) {
                    loadMoreRefreshLayout.setRefreshingState(15);
                } else if (errorCode == 450) {
                    loadMoreRefreshLayout.setRefreshingState(12);
                } else if (errorCode == 459) {
                    loadMoreRefreshLayout.setRefreshingState(13);
                } else if (errorCode == 10706) {
                    if (downloadingCount > 0) {
                        loadMoreRefreshLayout.setRefreshingState(9);
                        loadMoreRefreshLayout.setUpdateText(2131558403, downloadingCount);
                    } else {
                        loadMoreRefreshLayout.setRefreshingState(7);
                    }
                } else if (errorCode == 10705) {
                    if (uploadingCount > 0) {
                        loadMoreRefreshLayout.setRefreshingState(8);
                        loadMoreRefreshLayout.setUpdateText(2131558407, uploadingCount);
                    } else {
                        loadMoreRefreshLayout.setRefreshingState(7);
                    }
                } else if (errorCode == 80120) {
                    loadMoreRefreshLayout.setRefreshingState(18);
                } else if (errorCode == 80108) {
                    loadMoreRefreshLayout.setRefreshingState(10);
                } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(String.valueOf(10713))) {
                    loadMoreRefreshLayout.setLoadingText(getResources().getString(2131689882));
                    loadMoreRefreshLayout.setRefreshingState(16);
                } else {
                    loadMoreRefreshLayout.setRefreshingState(7);
                }
                break;
            }
            case "temperature_too_high":
                loadMoreRefreshLayout.setLoadingText(getResources().getString(2131690635));
                loadMoreRefreshLayout.setRefreshingState(17);
                break;
            // Success also refreshes the list data.
            case "on_success":
                loadMoreRefreshLayout.setRefreshingState(6);
                adapter.notifyRefreshListData();
                break;
            // Counts down until one is left. With 3 pending, two successes leave 1 in state 4; the
            // third shows state 3 and the count stays 1.
            case "upload_to_cloud_success":
                if (uploadingCount > 1) {
                    uploadingCount--;
                    loadMoreRefreshLayout.setRefreshingState(4);
                } else {
                    loadMoreRefreshLayout.setRefreshingState(3);
                }
                break;
            case "download_from_cloud_success":
                if (downloadingCount > 1) {
                    downloadingCount--;
                    loadMoreRefreshLayout.setRefreshingState(5);
                } else {
                    loadMoreRefreshLayout.setRefreshingState(3);
                }
                break;
            // The event carries the new total; a total of 0 shows state 3 at once.
            case "download_file_from_cloud":
                downloadingCount = bundle.getInt("download_file_from_cloud_num");
                if (downloadingCount > 0) {
                    loadMoreRefreshLayout.setRefreshingState(5);
                } else {
                    loadMoreRefreshLayout.setRefreshingState(3);
                }
                RecorderLog.e(TAG, "setCloudSyncState CLOUD_SYNC_DOWNLOAD_FROM_CLOUD_STATE  mCloudToLocalDownSize="
                        + downloadingCount);
                break;
            case "sync_switch_off_status":
                loadMoreRefreshLayout.setRefreshingState(15);
                break;
            case "upload_file_to_cloud":
                uploadingCount = bundle.getInt("upload_file_to_cloud_num");
                if (uploadingCount > 0) {
                    loadMoreRefreshLayout.setRefreshingState(4);
                } else {
                    loadMoreRefreshLayout.setRefreshingState(3);
                }
                break;
            // Re-checks whether the current status still applies, then stops listening for battery
            // level.
            case "cloud_dalvetec_refresh_state":
                refreshCloudSyncState();
                DeviceUtils3.unregisterBatteryLevelListener(AppFeature.getInstance());
                break;
            default:
                break;
        }
    }

    private void resetPlaybackLayout() {
        adapter.setPlaybackLayoutGone();
    }

    /**
     * Always consumes the touch, so touches on the blank view never reach the views beneath it.
     */
    private static boolean consumeTouch(View v, MotionEvent ev) {
        return true;
    }

    /**
     * Opens the calling-record page with page_need_high_item set, unless the fold handler consumes
     * the click.
     */
    private void onBlankButtonClick(View view) {
        RecorderLog.e(TAG, "VBlankView.Builder(listBlank) onclick");
        if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
            RecorderLog.e(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
            return;
        }
        Intent intent = new Intent(context, AppCallingActivity.class);
        intent.putExtra("page_need_high_item", true);
        startActivity(intent);
    }

    /**
     * Clicks the row remembered by a long press on an edit page. If its holder is off screen, or
     * is not a checkable item, the id is kept.
     */
    private void setLongClickChooseItem() {
        FragmentRecyclerViewAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            RecyclerView.ViewHolder viewHolder = currentAdapter.findHolderById(pendingChooseId);
            if (viewHolder != null && viewHolder.itemView instanceof SlipCheckableListItem) {
                RecorderLog.e(TAG, "setLongClickChooseItem   id:" + pendingChooseId);
                ((SlipCheckableListItem) viewHolder.itemView).performClick();
                pendingChooseId = -1;
            }
        }
    }

    /**
     * Looks up the main fragment by tag, in onCreate and again in onCreateView. Without an
     * activity, both references stay as they were.
     */
    private void initMainFragment() {
        if (getActivity() != null) {
            mainFragment = (BaseHomeMainFragment) FragmentUtils.findFragmentByTag(
                    getActivity().getSupportFragmentManager(), "tag_split_main_fragment");
            homeListener = mainFragment;
        }
    }

    /**
     * Refreshes the list only when the changed file id belongs to this page's list.
     */
    private void onSearchResultChanged(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int fileId = bundle.getInt("fileId");
        if (getAudioList() != null && getAudioList().stream().anyMatch(audioBean -> audioBean.getId() == fileId)) {
            RecorderLog.e(TAG, "initObserver notifyDataSetChanged()");
            adapter.notifyRefreshListData();
        }
    }

    /**
     * Replaces a private field of the animator's superclass with a RecyclerTouchSelector for this
     * recycler. On failure the error is logged and the animator keeps its own selector.
     */
    private void setMultiSelectionUtil() {
        try {
            Field multiSelectionUtil = listAnimatorManager.getClass().getSuperclass()
                    .getDeclaredField("mMultiSelectionUtil");
            multiSelectionUtil.setAccessible(true);
            multiSelectionUtil.set(listAnimatorManager, new RecyclerTouchSelector(recyclerView));
        } catch (Exception e) {
            RecorderLog.printError(TAG, "setMultiSelectionUtil error " + e.getMessage());
        }
    }

    /**
     * Success removes the moved rows and refreshes. Failure only clears the busy flags and enables
     * taps again.
     */
    private void onAtomicPrivacyResult(Boolean isSuccess) {
        RecorderLog.e(TAG, "ATOMIC_PRIVACY_RESULT : " + isSuccess);
        if (isSuccess) {
            onAtomicPrivacySuccess();
        } else {
            isOperating = false;
            homeListener.setBackgroundFlag(false);
            pageViewModel.setClickDisabled(false);
        }
    }

    private void onContextMenuClosed(Boolean closed) {
        View view = dragSourceView;
        if (view != null) {
            view.setBackground(null);
            dragSourceView = null;
        }
    }

    /**
     * Top margin of the blank area: the panel view's height, or 44dp in multi-window when it
     * measures 0, plus the top bar, minus 44dp when the bar's left container is gone. Example at
     * density 3: 132 + 168 - 132 = 168 px.
     */
    private void setRefreshBlankTopMargin() {
        RecorderLog.e(TAG, "setRefreshBlankTopMargin mViewPagerPosition:" + viewPagerPosition);
        Activity activity = getActivity();
        if (activity == null || !isAdded() || blankLayout == null) {
            RecorderLog.e(TAG, "setRefreshBlankTopMargin activity is null,not attached");
            return;
        }
        VCommonLayoutCoordinator coordinator = activity.findViewById(2131296347);
        if (coordinator == null) {
            RecorderLog.e(TAG, "setRefreshBlankTopMargin vCommonLayoutCoordinator is null");
            return;
        }
        View targetTopBarView = coordinator.getTargetTopBarView();
        View panelView = coordinator.findViewById(2131297624);
        int topMarginHeight;
        if (panelView != null) {
            topMarginHeight = panelView.getHeight();
        } else {
            topMarginHeight = 0;
        }
        if (multiWindowViewModel.isMultiWindow() && topMarginHeight == 0) {
            topMarginHeight += DensityUtils.dpToPx(context, 44.0F);
        }
        RecorderLog.e(TAG, "setRefreshBlankTopMargin topMaginHeight:" + topMarginHeight);
        if (targetTopBarView != null) {
            topMarginHeight += targetTopBarView.getHeight();
            View leftContainerView = targetTopBarView.findViewById(2131297522);
            if (leftContainerView != null && leftContainerView.getVisibility() == View.GONE) {
                topMarginHeight -= DensityUtils.dpToPx(context, 44.0F);
            }
        }
        RecorderLog.e(TAG, "setRefreshBlankTopMargin topMaginHeight:" + topMarginHeight);
        // A total of 0 or less leaves the margin unchanged.
        if (topMarginHeight > 0) {
            ViewGroup.MarginLayoutParams blankPLp = (ViewGroup.MarginLayoutParams) blankLayout.getLayoutParams();
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Landscape search or record-edit pages add the status bar height, search adds 20dp
            // more, and a visible trash tip takes 40dp back. Windows wider than 450 in search
            // state add only the 20dp.
            if (isLandscape && (pageViewModel.isSearchState() || pageViewModel.isRecordEditPage())) {
                topMarginHeight += GlobalUtils.getStatusBarHeight(context);
                if (pageViewModel.isSearchState()) {
                    topMarginHeight += DensityUtils.dpToPx(context, 20.0F);
                }
                if (isLandscape) {
                    View tipView = trashTipView;
                    if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                        topMarginHeight -= DensityUtils.dpToPx(context, 40.0F);
                    }
                }
            } else if (multiWindowViewModel.getWindowWidth() > 450 && pageViewModel.isSearchState()) {
                topMarginHeight += DensityUtils.dpToPx(context, 20.0F);
            }
            blankPLp.topMargin = topMarginHeight;
            RecorderLog.e(TAG, "setRefreshBlankTopMargin blankPLp.topMargin:" + topMarginHeight);
            blankLayout.setLayoutParams(blankPLp);
        }
    }

    /**
     * Cancels a drag that has not started yet.
     */
    private void onRemoveHomeShadow(Boolean remove) {
        if (GlobalUtils.isSupportDrag(context)) {
            handler.removeMessages(7);
        }
    }

    private void refreshBlankMargin() {
        refreshBlankLayoutMargin(isMultiSplitMode());
    }

    /**
     * Caps header text scaling at level 1 when the main area is narrower than 720, and at level 3
     * otherwise.
     */
    private void initRefreshHeaderFont() {
        com.torviria.widget.smartrefresh.api.RefreshHeader refreshHeader = null;
        refreshHeader = refreshLayout.getRefreshHeader();
        TextView titleTv = refreshHeader.getView().findViewById(ClassicsAbstract.ID_TEXT_TITLE);
        TextView buttonTv = refreshHeader.getView().findViewById(ClassicsAbstract.ID_TEXT_BUTTON);
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).getMainWidth() < 720) {
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(), titleTv, 1);
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(), buttonTv, 1);
        } else {
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(), titleTv, 3);
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(), buttonTv, 3);
        }
    }

    /**
     * The refresh runs 360 ms after the row removal starts.
     */
    private void onAtomicPrivacySuccess() {
        doCheckFilesRemoveAnimal();
        handler.postDelayed(this::refreshFileList, 360L);
    }

    private void onWindowWidthChanged(Integer windowWidth) {
        VBlankView blankView = listBlank;
        if (blankView != null) {
            blankView.post(this::refreshBlankMargin);
            // Only when the blank view was built with a center button; it is hidden on foldables
            // below 520.
            if (centerButtonVisible) {
                listBlank.getCenterButtonLayout().setVisibility(
                        DeviceUtils3.isFoldable() && windowWidth < 520 ? View.GONE : View.VISIBLE);
            }
        }
        if (adapter != null) {
            adapter.notifyRefreshListData();
        }
        // Stops the refresh header in very narrow windows: below 340, or below 380 in
        // multi-window.
        if (loadMoreRefreshLayout != null && (windowWidth < 340
                || GlobalUtils.isMultiWindow(AppFeature.getInstance()) && windowWidth < 380)) {
            loadMoreRefreshLayout.stopRefresh();
        }
    }

    private void onWidthDpChanged(Integer windowWidthDp) {
        RecorderLog.e(TAG, "getWidthDpLiveData notifyDataSetChanged width:" + windowWidthDp);
        // Widths of 0 or less are ignored.
        if (windowWidthDp <= 0) {
            return;
        }
        if (adapter != null) {
            adapter.notifyRefreshListData();
        }
    }

    /**
     * 判断是否处于取名中
     *
     * @return true 为取名中
     */
    private boolean isFileNordaNor(int fileId) {
        // Shows a toast as a side effect when the file is current or queued.
        if (NordaNorManager.getInstance().isCurrentOrWaiting(fileId)) {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690452));
            return true;
        }
        return false;
    }

    private void onHomeListClear(Boolean clear) {
        if (allItemViews != null) {
            allItemViews.clear();
        }
    }

    /**
     * Starts a global drag carrying MediaStore audio URIs: one per checked row, or, when nothing
     * is checked, only the long-pressed file if its id is positive. Rows whose lookup throws are
     * skipped, so the count covers only the URIs actually added.
     */
    private void startDragShare() {
        ArrayList<Uri> uris = new ArrayList<>();
        RecorderLog.e(TAG, "startDragShare mCheckedList:" + checkedPositions.cardinality()
                + "   itemLongClickFileId:" + itemLongClickFileId);
        if (dragSourceView == null) {
            return;
        }
        int selectedCount;
        if (checkedPositions != null && !checkedPositions.isEmpty()) {
            for (int index = checkedPositions.nextSetBit(0); index != -1;
                 index = checkedPositions.nextSetBit(index + 1)) {
                try {
                    uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            getAudioList().get(index).getId()));
                } catch (Exception e) {
                    RecorderLog.printError(TAG, "startDragShare error:" + e);
                }
            }
            selectedCount = uris.size();
        } else {
            if (itemLongClickFileId <= 0) {
                return;
            }
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, itemLongClickFileId));
            selectedCount = 1;
        }
        ClipData clipData = ShareUtils.createClipData(uris);
        // The shadow shows the file count only when isSpecialAtLeast7 is false and the device is
        // not a tablet; otherwise -1 is passed. Both paths grant read access to the URIs across
        // apps.
        if (!OsVersionUtils.isSpecialAtLeast7() && !DeviceUtils3.isTablet()) {
            DragShadowView shadow = new DragShadowView(AppFeature.getInstance());
            shadow.setFileNum(selectedCount);
            dragSourceView.startDragAndDrop(clipData, new BitmapDragShadow(DragShadowUtils.createBitmap(shadow)),
                    null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        } else {
            DragShadowView shadow = new DragShadowView(AppFeature.getInstance());
            shadow.setFileNum(-1);
            dragSourceView.startDragAndDrop(clipData, new BitmapDragShadow(DragShadowUtils.createBitmap(shadow)),
                    null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        }
    }

    /**
     * Forgets the long-pressed file, then refreshes the edit counts while the adapter exists.
     */
    private void clearAllHighlightAndNotify() {
        itemLongClickFileId = -1;
        RecorderLog.e(TAG, "clearAllHighlighAndNotify");
        if (adapter != null) {
            dealWithContentChanged();
        }
    }

    /**
     * Top padding from the page model goes to the recycler and, converted to dp, to the refresh
     * header inset. Vibration on pull is turned off, and the scrollbar sync follows the new
     * padding.
     */
    private void onTopPaddingChanged(Integer topPadding) {
        RecorderLog.e(TAG, "fastScroller setPadding top:" + topPadding);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        refreshLayout.setHeaderInsetStart(com.torviria.widget.smartrefresh.util.SmartUtil.px2dp(topPadding));
        refreshLayout.getRefreshHeader().setEnableVibrate(false);
        updateSlipMultiListener();
    }

    /**
     * Skips the checks when the convert listener is enabled. Otherwise naming starts only if
     * network use is agreed, the network check passes and no prompt had to be shown. The agree and
     * prompt helpers receive startSmartNamesJob as a callback.
     */
    private void checkBeforeStartConvertJob() {
        if (!GlobalUtils.isConvertListenerEnabled()
                && (!SoundRecordUtils.checkNetworkAgree(getActivity(), this::startSmartNamesJob)
                || !SoundRecordUtils.checkNetworkOrPrompt(getActivity())
                || ConvertPromptUtils.showPromptIfNeeded(getActivity(), this::startSmartNamesJob))) {
            RecorderLog.e(TAG, "checkBeforeStartConvertJob, condition is not suitable");
        } else {
            startSmartNamesJob();
        }
    }

    private void onShowAnimationUpdate(ValueAnimator animation) {
        recyclerView.setAlpha((Float) animation.getAnimatedValue());
    }

    /**
     * Requests naming for each checked row that is not already current or queued, in position
     * order. The loop ends at the last set bit or at the first position past the list; a failing
     * row is logged and skipped.
     */
    private void startSmartNamesJob() {
        if (!GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
            return;
        }
        RecorderLog.e(TAG, "FOUR_ORDER mCheckedList>>> " + checkedPositions.cardinality());
        if (checkedPositions == null || checkedPositions.cardinality() == 0) {
            return;
        }
        int position = checkedPositions.nextSetBit(0);
        while (true) {
            try {
                if (position == -1 || getAudioList() == null || position >= getAudioList().size()) {
                    return;
                }
                int fileId = getAudioList().get(position).getId();
                // 处于取名中的文件不能再起发出取名请求
                if (!NordaNorManager.getInstance().isCurrentOrWaiting(fileId)) {
                    startNordaNor(fileId, getAudioList().get(position).getPath(),
                            getAudioList().get(position).getDiaplayName(), 1, false);
                }
            } catch (Exception e) {
                RecorderLog.printError(TAG, "startSmartNamesJob e=" + e);
            }
            position = checkedPositions.nextSetBit(position + 1);
        }
    }

    /**
     * Sends the cloud recycle request: a move when moveToRecycle is true, a permanent delete
     * otherwise. It uses the all-at-once call when isSelectAll is true, else selectedGuidVersions.
     * Each outcome ends in onCloudOperationDone.
     */
    final void performCloudRecycle(boolean moveToRecycle) {
        if (moveToRecycle) {
            RecorderLog.e(TAG, "moveToRecycle mIsSelectAll =  " + isSelectAll);
            if (isSelectAll) {
                CloudSyncHelper.getInstance().moveAllToRecycle2(new JsonCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        RecorderLog.e(TAG, "moveAllToRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                        onCloudOperationDone();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        RecorderLog.e(TAG, "moveAllToRecycle onResult:" + jsonObject);
                        onCloudOperationDone();
                    }
                });
            } else {
                CloudSyncHelper.getInstance().moveToRecycle2(selectedGuidVersions, new JsonCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        RecorderLog.e(TAG, "moveToRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                        onCloudOperationDone();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        RecorderLog.e(TAG, "moveToRecycle onResult:" + jsonObject);
                        onCloudOperationDone();
                    }
                });
            }
        } else {
            RecorderLog.e(TAG, "deleteInRecycle mIsSelectAll = " + isSelectAll);
            if (isSelectAll) {
                CloudSyncHelper.getInstance().deleteAllInRecycle2(new JsonCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        RecorderLog.e(TAG, "deleteAllInRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                        onCloudOperationDone();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        RecorderLog.e(TAG, "deleteAllInRecycle onResult:" + jsonObject);
                        onCloudOperationDone();
                    }
                });
            } else {
                CloudSyncHelper.getInstance().deleteInRecycle2(selectedGuidVersions, new JsonCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        RecorderLog.e(TAG, "deleteInRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                        onCloudOperationDone();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        RecorderLog.e(TAG, "deleteInRecycle onResult:" + jsonObject);
                        onCloudOperationDone();
                    }
                });
            }
        }
    }

    /**
     * Fades the list in from alpha 0 over 150 ms. It then sets the header inset from the padding
     * live data, which must hold a value here, and starts listening to layouts.
     */
    private void startShowAnimation() {
        if (!isAdded()) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
        va.setInterpolator(new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F));
        va.setDuration(150L);
        va.addUpdateListener(this::onShowAnimationUpdate);
        va.start();
        refreshLayout.setHeaderInsetStart(com.torviria.widget.smartrefresh.util.SmartUtil.px2dp(
                (Integer) pageViewModel.getListPaddingTopLiveData().getValue()));
        refreshLayout.getRefreshHeader().setEnableVibrate(false);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Teardown order: receiver, storage config, dialogs, pending handler work, the background
     * task, the menu, and the refresh and adapter hooks, then the battery listener.
     */
    private void releaseResources() {
        if (netReceiver != null) {
            netReceiver.pause();
            context.unregisterReceiver(netReceiver);
        }
        if (smartNameTask != null) {
            smartNameTask.clear();
            smartNameTask = null;
        }
        checkItemLongDialog();
        dismissLoadingDialog();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, including a queued drag.
            handler.removeCallbacksAndMessages(null);
        }
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (bottomMenu != null) {
            bottomMenu.unregisterObserver();
            bottomMenu = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
        }
        if (adapter != null) {
            adapter.setRecordController(null);
            adapter.setItemActionListener(null);
        }
        DeviceUtils3.unregisterBatteryLevelListener(AppFeature.getInstance());
    }

    private static void onCloudDialogCancel(DialogInterface dlg, int which) {
    }

    private void onCloudDialogDismiss(DialogInterface dlg) {
        pageViewModel.setDialogShowing(false);
    }

    /**
     * Applies one selection callback. Each non-negative position is set or cleared, skipping the
     * header at 0 in search state, and with accessibility on each changed row is notified. Then
     * isSelectAll holds when the checked count equals the data count, for example 5 of 5.
     */
    private void updateCheckedList(List<Integer> list, boolean selected) {
        if (list == null || list.isEmpty()) {
            return;
        }
        RecorderLog.e(TAG, "updateCheckedList list.size()=" + list.size());
        RecorderLog.e(TAG, "updateCheckedList nordaNorSize:" + NordaNorManager.getInstance().getWaitingQueue().size());
        RecorderLog.e(TAG, "updateCheckedList for start time =" + System.currentTimeMillis());
        boolean accessibilityEnabled = AccessibilityUtils.isAccessibilityActive(getActivity());
        for (int index = 0; index < list.size(); index++) {
            Integer position = list.get(index);
            if (position < 0) {
                continue;
            }
            if (pageViewModel.isSearchState() && position == 0) {
                RecorderLog.e(TAG, "trash head remove :" + position);
            } else {
                checkedPositions.set(position, selected);
                if (accessibilityEnabled) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
        RecorderLog.e(TAG, "updateCheckedList for end time =" + System.currentTimeMillis());
        isSelectAll = checkedPositions.cardinality() == adapter.getDefItemCount();
        RecorderLog.e(TAG, "updateCheckedList  mAudioRecyclerViewAdapter.getDefItemCount():" + adapter.getDefItemCount());
    }

    /**
     * 关闭LoadingDialog
     */
    private void dismissLoadingDialog() {
        // Closes only while the main fragment is visible.
        if (loadingDialog != null && loadingDialog.isShowing() && isMainFragmentShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs the trash task, then reports the confirmed count.
     */
    private void onTrashDeleteConfirm(MultiFileTask multiFileTask, DialogInterface dlg, int which) {
        multiFileTask.execute();
        VcodeTrackerUtil.reportDeleteDialog(1, deleteCount);
    }

    private static void onTrashDeleteCancel(DialogInterface dlg, int which) {
        VcodeTrackerUtil.reportDeleteDialog(2, 0);
    }

    /**
     * Runs only with a selection in edit state. It resets the animator by reflection and drops,
     * from a copy of selectedIds, each id shown by a visible checked row. The model removes that
     * remainder, then every selected id for this type, and the main fragment exits edit mode.
     */
    private void doCheckFilesRemoveAnimal() {
        RecorderLog.e(TAG, "doCheckFilesRemoveAnimal: start");
        if (selectedIds.isEmpty() || !pageViewModel.isEditableState()) {
            return;
        }
        ReflectUtils.invokeMethod(listAnimatorManager, "reset");
        ArrayList<Integer> list = new ArrayList<>(selectedIds);
        for (BaseViewHolder holder : adapter.getVisibleHolders()) {
            LinearLayout linearLayout = holder.getView(2131297207);
            AudioBean audioBean = (AudioBean) linearLayout.getTag();
            if (audioBean != null && isItemActionable(holder.getLayoutPosition())) {
                ListIterator<Integer> it = list.listIterator();
                while (it.hasNext()) {
                    if (it.next() == audioBean.getId()) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        pageViewModel.removeByIds(list, recordType);
        pageViewModel.removeByIds(selectedIds, recordType);
        homeListener.doForExitEditButton();
        RecorderLog.e(TAG, "doCheckFilesRemoveAnimal: end ");
    }

    private void onTrashDialogDismiss(DialogInterface dlg) {
        pageViewModel.setDialogShowing(false);
    }

    /**
     * The id-based call is used on overseas builds at isSpecialAtLeast7, or on any build at
     * isAtLeast14_1; other builds move by path.
     */
    private void doCurrentFileToAtomicPrivacy(int[] selectId, ArrayList<String> paths) {
        boolean atomicSupport = (OverseasUtils.isOverseas() && OsVersionUtils.isSpecialAtLeast7())
                || OsVersionUtils.isAtLeast14_1();
        RecorderLog.e(TAG, "doCurrentFileToAtomicPrivacy support ? " + atomicSupport);
        if (atomicSupport) {
            AtomicPrivacyUtils.fileToAtomicPrivacyOs4(getActivity(), selectId);
        } else {
            AtomicPrivacyUtils.fileToAtomicPrivacy(getActivity(), paths);
        }
    }

    /**
     * The cloud work starts 800 ms later through a weakly held runnable; the loading dialog opens
     * at once.
     */
    private void onCloudDeleteConfirm(boolean moveToRecycle, DialogInterface dlg, int which) {
        handler.postDelayed(new DeferredRefreshRunnable(this, moveToRecycle), 800L);
        loadingDialog = DialogUtils.getInstance().showInfoDialog(mainFragment.getActivity(),
                getResources().getString(2131689712));
    }

    private void startNordaNor(int fileId, String filePath, String displayName, int from, boolean highlight) {
        homeListener.saveRecord(fileId, filePath, displayName, from, highlight);
    }

    /**
     * Exit after deleting everything: fade out over 150 ms and shrink to 90% over 350 ms, then
     * reload the list and clear the highlight, edit state and view transforms. A cancel only
     * clears the bits and restores the view.
     */
    private void doDeleteAllAnim() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        fadeOutAnimator.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
        fadeOutAnimator.setDuration(150L);
        fadeOutAnimator.addUpdateListener(this::onFadeOutUpdate);
        fadeOutAnimator.start();

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        scaleAnimator.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
        scaleAnimator.setDuration(350L);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                RecorderLog.e(TAG, "doDeleteAllAnim onAnimationEnd");
                checkedPositions.clear();
                if (adapter != null && pageViewModel != null) {
                    adapter.setList(pageViewModel.getListByType(recordType));
                    adapter.notifyRefreshListData();
                }
                clearAllHighlightAndNotify();
                if (pageViewModel != null) {
                    pageViewModel.setExitEditState(false);
                }
                resetRecyclerViewState();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                checkedPositions.clear();
                resetRecyclerViewState();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        scaleAnimator.addUpdateListener(this::onScaleUpdate);
        scaleAnimator.start();
    }

    /**
     * Message 7 starts the drag share and message 8 runs updateFileIdAfter. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                startDragShare();
                break;
            case 8:
                RecorderLog.e(TAG, "updataFileIdAfter START_SYNC_UPDATE_DB");
                updateFileIdAfter();
                break;
            default:
                break;
        }
        return false;
    }

    private void onMultiDeleteConfirm(DialogInterface dlg, int which) {
        new MultiFileTask(1).execute();
    }

    private void onMultiDeleteDismiss(DialogInterface dlg) {
        pageViewModel.setDialogShowing(false);
    }

    /**
     * Runs after a single delete. It clears the playing path if it was this file, refreshes the
     * model, stops playback, drops wave decoding for the path and closes the loading dialog after
     * 400 ms. A failure is reported.
     */
    private void onDeleteResult(String filePath, boolean success) {
        if (handler == null) {
            return;
        }
        if (adapter != null && filePath.equals(adapter.playingPath)) {
            adapter.playingPath = "";
        }
        if (pageViewModel != null) {
            pageViewModel.notifyListChange();
            pageViewModel.setClickDisabled(false);
        }
        PlaybackManager.getInstance().stop();
        fileWaveViewModel.removeDecodeListener(filePath, null);
        handler.postDelayed(this::dismissLoadingDialog, 400L);
        RecorderLog.e(TAG, "<performDeleteOperation>, isSuccess= " + success);
        if (!success) {
            RequestReporter.report("10043_18", 3, 0, 1);
        }
    }

    /**
     * After the row animation, the search result page hands the id to the home page over the bus;
     * other pages remove the item and reset the adapter data.
     */
    private void onDeleteAnimationEnd(int fileId, boolean cancelled) {
        BaseHomePageViewModel baseHomePageViewModel = pageViewModel;
        if (baseHomePageViewModel == null) {
            RecorderLog.e(TAG, "performDeleteOperation baseHomePageViewModel == null ");
            return;
        }
        if (baseHomePageViewModel.isSearchResultPage()) {
            LiveDataBus.getInstance().getNoStickyLiveData("search_sync_home_page_delete", Integer.class).postValue(fileId);
        } else {
            pageViewModel.removeItem(fileId, recordType);
            adapter.setDataAndRefresh(pageViewModel.getListByType(recordType));
        }
        // 只要删除文件后包括原有文件被删除了,无论是播放状态还是非播放状态,都清除临时ID
        if (pageViewModel.getPageIndex() == fileId) {
            pageViewModel.clearSelection();
        }
        // Recordings longer than 7,200,000 ms (two hours) show the loading dialog. Shorter ones
        // call onRenameFinished when the list is now empty.
        if (MediaSqliteHelper.getInstance().getMediaDuration(fileId) > 7200000L) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.getInstance().showInfoDialog(mainFragment.getActivity(),
                        getResources().getString(2131689712));
            } else {
                loadingDialog.setMessage(getResources().getString(2131689712));
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } else {
            RecorderLog.e(TAG, "performDeleteOperation  size:" + getAudioList().size());
            if (getAudioList().isEmpty()) {
                onRenameFinished();
            }
        }
    }

    /**
     * With a row view, the edit data is reset and the row animates out. Without one, only the
     * search result page forwards the delete.
     */
    private void onSingleDeleteConfirm(View view, int fileId, DialogInterface dlg, int which) {
        if (view != null) {
            pageViewModel.resetEditData();
            removeItemAnimation(view, fileId, cancelled -> onDeleteAnimationEnd(fileId, cancelled));
        } else if (pageViewModel.isSearchResultPage()) {
            LiveDataBus.getInstance().getNoStickyLiveData("search_sync_home_page_delete", Integer.class).postValue(fileId);
        }
    }

    /**
     * forDelete shrinks the row height; otherwise the row is pulled up by a negative bottom margin
     * of the same size.
     */
    private static void updateRemoveAnimation(boolean forDelete, ViewGroup.MarginLayoutParams lp, View view,
            ValueAnimator animation) {
        if (forDelete) {
            lp.height = (Integer) animation.getAnimatedValue();
        } else {
            lp.bottomMargin = -(Integer) animation.getAnimatedValue();
        }
        view.setLayoutParams(lp);
    }

    private void notifyAdapterRefresh() {
        if (adapter != null) {
            adapter.notifyRefreshListData();
        }
    }

    /**
     * Returns an empty list until the page model exists.
     */
    private List<AudioBean> getAudioList() {
        if (pageViewModel == null) {
            return new ArrayList<>();
        }
        return pageViewModel.getListByType(recordType);
    }

    /**
     * allSelected lets the dialog word an all-rows delete, and confirming runs MultiFileTask(1).
     * The dialog flag is set only while the main fragment's activity is not finishing.
     */
    private void showMultiDeleteDialog(int executeCount) {
        boolean allSelected = getAudioList().size() == executeCount;
        dialog = DialogUtils.getInstance().showRecordCountDialog(getActivity(), executeCount, allSelected,
                (dlg, which) -> onMultiDeleteConfirm(dlg, which));
        dialog.setOnDismissListener(dlg -> onMultiDeleteDismiss(dlg));
        if (!mainFragment.getActivity().isFinishing()) {
            pageViewModel.setDialogShowing(true);
        }
    }

    /**
     * On return, refreshes the tapped row only if it is still between the first and last visible
     * rows, then forgets it.
     */
    private void notifyItemDataChange() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        RecorderLog.e(TAG, "notifyItemDataChange  mClickPosition:" + clickPosition
                + " firstVisiblePosition:" + firstVisibleItemPosition
                + " lastVisiblePosition:" + lastVisibleItemPosition);
        if (clickPosition >= firstVisibleItemPosition && clickPosition <= lastVisibleItemPosition) {
            adapter.notifyItemChanged(clickPosition - firstVisibleItemPosition);
            clickPosition = -1;
        }
    }

    /**
     * Without a menu there is no count to show.
     */
    private void updateBottomMenuCount(int count) {
        if (bottomMenu == null) {
            return;
        }
        mainFragment.setCenterText(count);
        bottomMenu.onCheckedItemsChanged(count);
    }

    /**
     * Title state 0 for none checked, 5 for some and 10 for all. With 10 rows, 0, 4 and 10 checked
     * give 0, 5 and 10.
     */
    private void updateTitleState(int itemCount, int checkedCount) {
        if (checkedCount <= 0) {
            homeListener.updateSelectState(0);
        } else if (checkedCount < itemCount) {
            homeListener.updateSelectState(5);
        } else {
            homeListener.updateSelectState(10);
        }
    }

    /**
     * Observed with the activity as owner, so it outlives this fragment's view.
     */
    private void initCloudSyncObserver() {
        if (getActivity() == null) {
            return;
        }
        initRefreshHeaderText();
        LiveDataBus.getInstance().getNoStickyLiveData("cloud_dalvetec_state", Bundle.class).observe(getActivity(),
                new BusObserverWrapper<>(this::setCloudSyncState));
    }

    /**
     * Runs once: it returns when the recycler exists or there is no app context. It builds the
     * recycler, refresh header, animator and listeners, and leaves the list hidden until
     * startShowAnimation fades it in.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initRecyclerView() {
        RecorderLog.e(TAG, "initRecyclerView mRecyclerView:" + recyclerView + ", mAppContext=" + appContext);
        if (recyclerView != null || appContext == null) {
            return;
        }
        recyclerView = rootView.findViewById(2131297283);
        refreshCurrentBindCommonLayout();
        LinearLayoutManager layoutManager = new CatchLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecordRVItemDecoration(context));
        //取消刷新动画
        recyclerView.setItemAnimator(null);
        // Keeps up to 20 recycled views of view type -102.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(-102, 20);
        recyclerView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(2131297296);
        refreshLayout.setClassicsStyle(1);
        refreshLayout.setEnableLoadMore(false);
        ((VClassicsHeader) rootView.findViewById(2131297731)).setFinishDuration(1000);
        initTrashHeader();
        updateRefreshEnable();
        initRefreshHeaderFont();
        loadMoreRefreshLayout = new RecorderRefreshHeadManager(context);
        loadMoreRefreshLayout.setRefreshLayout(refreshLayout);
        // Pull-to-refresh starts a cloud sync, then marks the header according to the network.
        refreshLayout.setOnRefreshListener(new com.torviria.widget.smartrefresh.listener.OnRefreshListener() {
            private void onNetChanged(boolean connected) {
                refreshCloudSyncState();
            }

            @Override
            public void onRefresh(@NonNull com.torviria.widget.smartrefresh.api.RefreshLayout layout) {
                RecorderLog.e(TAG, "onRefresh");
                if (getActivity() == null) {
                    return;
                }
                loadMoreRefreshLayout.onPrepare();
                VcodeTrackerUtil.reportExposureEvent("A107|16|1|71");
                CloudSyncHelper.getInstance().beginSync2("mRefreshLayout",
                        getActivity().getClass().getSimpleName(), false);
                // Offline: state 11, and a connectivity receiver registered once. Each change runs
                // refreshCloudSyncState, which stops state 11 once a network is back.
                if (!NetUtils.isWifiConnected(AppFeature.getInstance())
                        && !NetUtils.isMobileConnected(AppFeature.getInstance())) {
                    loadMoreRefreshLayout.setRefreshingState(11);
                    if (netReceiver == null) {
                        netReceiver = new NetBroadcastReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                        filter.addAction("android.net.wifi.STATE_CHANGE");
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        context.registerReceiver(netReceiver, filter);
                    }
                    netReceiver.resume(connected -> onNetChanged(connected));
                } else if (!NetUtils.isWifiConnected(AppFeature.getInstance())
                        && NetUtils.isMobileConnected(AppFeature.getInstance())
                        && CloudSyncHelper.getInstance().getCloudNetType2() == 0) {
                    loadMoreRefreshLayout.setRefreshingState(14);
                }
            }
        });
        listAnimatorManager = new RecordListAnimatorManager(appContext);
        recyclerView.setListAnimatorManager(listAnimatorManager);
        // The touch selector is swapped in right after the animator is created and attached.
        setMultiSelectionUtil();
        adapter.setEditControlCallback(listAnimatorManager);
        listAnimatorManager.setListControlHook(listControlHook);
        listAnimatorManager.setCheckLeftPadding(DensityUtils.dpToPx(context, 12.0F));
        if (OsVersionUtils.isAtLeastFive()) {
            listAnimatorManager.setMultiSelectionEnable(true);
            // Each selection change updates the bits, then the counts when at least one position
            // changed.
            listAnimatorManager.setOnSelectedPositionListener(new ListAnimatorManager.OnSelectedPositionListener() {
                @Override
                public void onSelectedPosition(List<Integer> list, boolean isChecked) {
                    int size = list.size();
                    RecorderLog.e(TAG, "<onSelectedPosition> count=" + size + " isChecked=" + isChecked);
                    updateCheckedList(list, isChecked);
                    if (adapter != null && size > 0) {
                        dealWithContentChanged();
                    }
                }
            });
        }
        adapter.setOnItemClickListener(itemClickListener);
        // Search state gets the trash long-press handler.
        if (!pageViewModel.isSearchState()) {
            adapter.setOnItemLongClickListener(itemLongClickListener);
        } else {
            adapter.setOnItemLongClickListener(trashLongClickListener);
        }
        pageViewModel.setPlaybackBarEnabled(OsVersionUtils.isAtLeastFive());
        if (OsVersionUtils.isAtLeastFive()) {
            recyclerView.addOnScrollListener(internalScrollListener);
        }
        // Hidden now; the posted startShowAnimation fades it in.
        recyclerView.setAlpha(0.0F);
        recyclerView.post(this::startShowAnimation);
        // If playback is in state 4, the adapter's progress picks up at the service's position.
        PlaybackServiceBinder service = PlaybackManager.getInstance().getPlaybackService();
        if (service != null && service.getPlayState() == 4) {
            adapter.updateProgress(service.getCurrentPosition());
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In edit mode, parents are told not to intercept, so the gesture stays with the
                // list.
                if (pageViewModel.isEditableState()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_CANCEL) && GlobalUtils.isSupportDrag(context)) {
                    // When drag is supported, any lift, move or cancel aborts both the
                    // pending start-drag runnable and the queued message 7. A drag therefore needs
                    // a still press.
                    handler.removeCallbacks(startDragRunnable);
                    handler.removeMessages(7);
                }
                // Returning false leaves the event to the recycler.
                return false;
            }
        });
    }

    /**
     * Points the coordinator's blur calculation at this page's scroll views. It needs an activity
     * and acts only while the fragment is added.
     */
    public void refreshCurrentBindCommonLayout() {
        RecorderLog.e(TAG, "refreshCurrentBindCommonLayout");
        VCommonLayoutCoordinator coordinator = getActivity().findViewById(2131296347);
        if (coordinator != null && isAdded()) {
            coordinator.switchBlurCalculator(VViewUtils.findViewById(rootView, coordinator.getTargetNestScrollId()),
                    VViewUtils.findViewById(rootView, coordinator.getTargetScrollViewId()),
                    coordinator.getTargetTopBarAnchorBottomView(), coordinator.getTargetBottomBarAnchorTopView(),
                    true,
                    coordinator.isRefreshTopViewBlurAlpha() && coordinator.isViewPagerScolledCheckExpanded());
            coordinator.refreshCalculateScroll();
        }
    }

    public void removeCurrentNordaNorFromQueue(int smartNameFileId) {
        RecorderLog.e(TAG, "removeCurrentNordaNorFromQueue mSmartNameFileId = " + smartNameFileId);
        if (adapter != null) {
            adapter.removeNordaNorQueue(smartNameFileId);
        }
    }

    /**
     * Rows near the end collapse from full height to 0; others rise by a growing negative bottom
     * margin. Near the end means the last row on a search result page, the last three in search
     * state and the last two otherwise. With 10 rows on a normal page, indexes 8 and 9 collapse.
     */
    public void removeItemAnimation(View itemView, int fileId, AnimationEndCallback animationEndCallback) {
        RecorderLog.e(TAG, "removeItemAnimation fileId:" + fileId + "  pageState:"
                + String.valueOf(pageViewModel.getPageStateLive().getValue()));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int itemHeight = itemView.getHeight();
        List<AudioBean> audioBeanList = getAudioList();
        // On the search result page, the row's tag may carry its own list.
        if (pageViewModel.isSearchResultPage() && itemView.getTag() instanceof List) {
            audioBeanList = (List<AudioBean>) itemView.getTag();
        }
        int size = audioBeanList.size();
        for (int index = 0; index < size; index++) {
            AudioBean audioBean = audioBeanList.get(index);
            if (audioBean != null && audioBean.getId() == fileId
                    && (pageViewModel.isSearchResultPage() ? index >= size - 1
                    : pageViewModel.isSearchState() ? index >= size - 3 : index >= size - 2)) {
                size = -1;
                break;
            }
        }
        boolean forDelete = size < 0;
        ValueAnimator va;
        if (forDelete) {
            va = ValueAnimator.ofInt(itemHeight, 0);
        } else {
            va = ValueAnimator.ofInt(0, itemHeight);
        }
        va.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
        va.setDuration(350L);
        View shadowLine = itemView.getParent() instanceof View
                ? ((View) itemView.getParent()).findViewById(2131297622) : null;
        // Taps stay disabled from the start. The callback gets false on end and true on cancel.
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (pageViewModel != null) {
                    pageViewModel.setClickDisabled(true);
                }
                if (ThemeUtils.isNewUiStyle()) {
                    if (shadowLine != null) {
                        shadowLine.setVisibility(View.VISIBLE);
                        shadowLine.setBackgroundColor(VResUtils.getColor(context, 2131101569));
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animationEndCallback != null) {
                    animationEndCallback.onFinished(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndCallback != null) {
                    animationEndCallback.onFinished(false);
                }
                if (ThemeUtils.isNewUiStyle()) {
                    if (shadowLine != null) {
                        shadowLine.setVisibility(View.GONE);
                        shadowLine.setBackgroundColor(0);
                    }
                }
            }
        });
        va.addUpdateListener(animation -> updateRemoveAnimation(forDelete, lp, itemView, animation));
        va.start();
    }

    /**
     * Falls back to the callback with true when the row is off screen or has no item view.
     */
    public void removeItemAnimationById(int fileId, AnimationEndCallback animationEndCallback) {
        if (adapter == null) {
            return;
        }
        RecorderLog.e(TAG, "removeItemAnimationById fileId : " + fileId);
        BaseViewHolder viewHolder = adapter.findHolderById(fileId);
        if (viewHolder != null) {
            RelativeLayout recorderItem = (RelativeLayout) viewHolder.getViewOrNull(2131297322);
            if (recorderItem != null) {
                removeItemAnimation(recorderItem, fileId, animationEndCallback);
                return;
            }
        }
        if (animationEndCallback != null) {
            animationEndCallback.onFinished(true);
        }
    }

    /**
     * Clears the busy flag and the long-pressed id; the play state is only logged.
     */
    public void resetParameters() {
        RecorderLog.e(TAG, "<resetParameters>.");
        isOperating = false;
        itemLongClickFileId = -1;
        RecorderLog.e(TAG, "<resetParameters>,mState = " + playState);
    }

    /**
     * 在是否正在进行重命名，删除，播放等操作时不可点击
     */
    public boolean isClickForbidden() {
        // Returns false only when more than 500 ms have passed since the last allowed tap, no edit
        // switch is running, and the play state is neither 1 nor 2. Taps inside the window do not
        // move lastActionTime: taps at 300 and 600 ms after an allowed tap give true, then false.
        long now = SystemClock.uptimeMillis();
        long gap = now - lastActionTime;
        boolean forbidden = true;
        if (gap > 500L) {
            lastActionTime = now;
            if (!isDragging) {
                if (playState != 1 && playState != 2) {
                    forbidden = false;
                }
            }
        }
        return forbidden;
    }

    /**
     * No scroll happens here. For a target below the top, the refresh header stops at once when
     * the list is scrolled or the target is past the visible rows, then a refresh is posted.
     */
    public void scrollToClickItem() {
        RecorderLog.e(TAG, "scrollToClickItem");
        if (adapter != null) {
            int scrollToPosition = adapter.getScrollSpecifiedPosition(getAudioList());
            RecorderLog.e(TAG, "scrollToClickItem  mScollSpecifiedPosition:" + scrollToPosition);
            if (scrollToPosition != -1) {
                if (recyclerView != null) {
                    if (scrollToPosition > 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        RecorderLog.e(TAG, "scrollToClickItem  firstVisiblePosition:" + firstVisibleItemPosition
                                + " lastVisiblePosition:" + lastVisibleItemPosition);
                        boolean isNotFirst = firstVisibleItemPosition > 0
                                || scrollToPosition > lastVisibleItemPosition;
                        if (isNotFirst && loadMoreRefreshLayout != null) {
                            loadMoreRefreshLayout.stopRefreshNow();
                        }
                    }
                    recyclerView.post(this::notifyAdapterRefresh);
                }
            }
        }
    }

    /**
     * Toggles between all and none. If every data row is checked, the animator unchecks them all
     * and the bits are cleared; otherwise all rows are checked. isSelectAll becomes the opposite
     * of the old state even with no items.
     */
    public void selectAll() {
        int itemCount = adapter.getItemCount();
        boolean allSelected = adapter.getDefItemCount() == checkedPositions.cardinality();
        RecorderLog.e(TAG, "selectAll count=" + adapter.getDefItemCount() + " mCheckedList=" + checkedPositions.cardinality()
                + " allSelected=" + allSelected);
        if (itemCount > 0) {
            listAnimatorManager.toggleAll(itemCount, !allSelected);
            if (allSelected) {
                checkedPositions.clear();
            }
        }
        isSelectAll = !allSelected;
        RecorderLog.e(TAG, "mIsSelectAll：" + isSelectAll);
    }

    /**
     * Not on overseas builds. It turns off pull-to-refresh only on the visible page.
     */
    protected void setCommonLayoutBlurCalculator() {
        RecorderLog.e(TAG, "setCommonLayoutBlurCalculator :" + viewPagerPosition);
        if (OverseasUtils.isOverseas()) {
            return;
        }
        if (pageViewModel != null && pageViewModel.getCurrentPagePosition() == viewPagerPosition) {
            refreshLayout.setEnabled(false);
        }
    }

    public void clearRecyclerFocus(int state) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.clearFocus();
    }

    /**
     * Turns pull-to-refresh back on for the visible page. The trash tip shows only while the list
     * is gone in search state.
     */
    protected void setListCommonLayoutBlurCalculator() {
        RecorderLog.e(TAG, "setListCommonLayoutBlurCalculator :" + viewPagerPosition);
        if (OverseasUtils.isOverseas()) {
            return;
        }
        if (pageViewModel != null && pageViewModel.getCurrentPagePosition() == viewPagerPosition) {
            refreshLayout.setEnabled(true);
        }
        if (trashTipView != null) {
            if (recyclerView != null && recyclerView.getVisibility() == View.GONE && pageViewModel.isSearchState()) {
                trashTipView.setVisibility(View.VISIBLE);
            } else {
                trashTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        initObservers();
    }

    public void setPlaybackLayoutGone() {
        RecorderLog.e(TAG, "<setPlaybackLayoutGone>");
        if (adapter == null) {
            return;
        }
        adapter.setPlaybackLayoutGone();
        adapter.setState(6);
    }

    @Override
    public void setChildFragmentVisible(boolean left) {
        super.setChildFragmentVisible(left);
        if (adapter != null) {
            adapter.setSplitLeft(left);
        }
    }

    /**
     * Pull-to-refresh is allowed only with cloud sync available, outside search and record-edit
     * pages, and for the default file origin.
     */
    protected void updateRefreshEnable() {
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setEnableRefresh(CloudCoreSdkUtils.isCloudSyncAvailable() && !pageViewModel.isSearchState()
                && !pageViewModel.isRecordEditPage() && "file_origin_default".equals(pageViewModel.getFileOrigin()));
    }

    public void setViewPagerPosition(int position) {
        viewPagerPosition = position;
    }

    /**
     * 用于底部导航栏按钮第二次点击返回列表顶部情况
     */
    /**
     * True while the list shows its first row at the top edge, or has no list view yet.
     */
    public boolean isAtTop() {
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    public void backToTop() {
        RecorderLog.e(TAG, "backToTop()");
        handler.post(this::scrollToTop);
    }

    /**
     * Empty hook for subclasses. It is called when a delete leaves the list empty and after
     * MultiFileTask removes every row.
     */
    public void onRenameFinished() {
    }

    @Override
    public void onItemAction(View view, int position) {
        listAnimatorManager.updateEditControl(view, position);
    }

    /**
     * Updates the bottom menu and title counts. It does nothing while the main fragment's activity
     * is gone or finishing, the fragment is detached, or the page is not editable.
     */
    public void dealWithContentChanged() {
        RecorderLog.e(TAG, "<dealWithContentChanged> isAdded:" + isAdded());
        if (mainFragment.getActivity() == null || mainFragment.getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (checkedPositions == null || adapter == null || recyclerView == null
                || !pageViewModel.isEditableState()) {
            return;
        }
        int checkedCount = checkedPositions.cardinality();
        int itemCount = adapter.getDefItemCount();
        RecorderLog.e(TAG, "dealWithContentChanged select count: " + checkedPositions.cardinality()
                + " itemCount: " + itemCount);
        updateBottomMenuCount(checkedCount);
        updateTitleState(itemCount, checkedCount);
    }

    /**
     * Empty hook, run for handler message 8.
     */
    public void updateFileIdAfter() {
    }

    public void stopRecyclerViewScroll() {
        RecorderLog.e(TAG, "stopRecyclerViewScroll");
        finishRefresh();
    }

    /**
     * True only for a non-negative position whose bit is set.
     */
    @Override
    public boolean isItemActionable(int position) {
        if (position >= 0) {
            if (checkedPositions != null && checkedPositions.get(position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses and then cancels, only while the main fragment is visible.
     */
    public void checkItemLongDialog() {
        RecorderLog.e(TAG, "<checkItemLongDialog>");
        if (checkItemDialog != null && isMainFragmentShowing()) {
            checkItemDialog.dismiss();
            checkItemDialog.cancel();
        }
    }

    /**
     * Ignored while the playback target is crop. State 7 also clears the highlight and the
     * long-pressed id.
     */
    public void updateListItemView(int currentPlayState) {
        RecorderLog.e(TAG, "<updateListItemView state：" + currentPlayState);
        if (adapter == null) {
            return;
        }
        PlaybackServiceBinder service = PlaybackManager.getInstance().getPlaybackService();
        if (service != null) {
            String target = service.getTarget();
            if ("crop".equals(target)) {
                RecorderLog.e(TAG, "<updateListItemView return target = " + target);
                return;
            }
        }
        playState = currentPlayState;
        adapter.setState(currentPlayState);
        if (currentPlayState == 7) {
            RecorderLog.e(TAG, "PlayState.PLAY_SECONDERROR_STATE");
            clearAllHighlightAndNotify();
        }
    }

    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public void updateSelectedId() {
        if (adapter != null) {
            adapter.setCurrentPlayFileId(pageViewModel.getSelectedFileId());
        }
    }

    /**
     * Refreshes the named row: with clearAnim, using a null payload; otherwise with a bundle
     * payload, only when not leaving edit mode. It is skipped entirely when sortType is 2. In
     * split layout the detail title is told to update.
     */
    public void updateSmartNameItem(int id, boolean clearAnim) {
        RecorderLog.e(TAG, "updateSmartNameItem fileId=" + id + " clearAnim=" + clearAnim
                + " mAudioRecyclerViewAdapter=" + adapter);
        if (ThemeUtils.sortType == 2) {
            RecorderLog.e(TAG, "name sort ,return");
            return;
        }
        if (adapter != null) {
            int position = -1;
            List<AudioBean> audioList = adapter.getData();
            for (AudioBean audioBean : audioList) {
                if (audioBean.getId() == id) {
                    RecorderLog.e(TAG, "updateSmartNameItem find it bean ： " + audioBean);
                    position = adapter.getItemPosition(audioBean);
                    break;
                }
            }
            RecorderLog.e(TAG, "updateSmartNameItem position= " + position
                    + " baseHomePageViewModel.getExitEditState() : " + pageViewModel.getExitEditState());
            if (position != -1) {
                if (clearAnim) {
                    adapter.notifyItemChanged(position, null);
                } else if (!pageViewModel.getExitEditState()) {
                    // 非退出编辑状态，才更新列表，避免批量更新造成其他item数据错乱
                    Bundle payload = new Bundle();
                    adapter.notifyItemChanged(position, payload);
                }
            }
        }
        if (FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_fragment_update_title", Boolean.class).postValue(null);
        }
    }

    /**
     * Enters edit mode: sets the adapter flag, hides the playback bar, makes sure the recycler
     * exists, switches the animator and runs the adapter's enter animation.
     */
    public void doForEditButton() {
        RecorderLog.e(TAG, "<doForEditButton> IsRom5_0:" + OsVersionUtils.isAtLeastFive());
        if (adapter != null) {
            adapter.setEditMode(true);
        }
        setPlaybackLayoutGone();
        initRecyclerView();
        if (OsVersionUtils.isAtLeastFive()) {
            listAnimatorManager.setMultiSelectionEnable(true);
        }
        RecorderLog.e(TAG, "doForEditButton switchToEditModel");
        listAnimatorManager.switchToEditModel();
        adapter.startEditModeAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (adapter != null) {
                    adapter.onEnterEditAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        clearAllHighlightAndNotify();
    }

    /**
     * Leaves edit mode. After deleting everything, the whole-list animation takes over. Otherwise
     * the animator returns to normal; once the icons fade, the adapter gets a fresh list if its
     * size differs from the model's, or a refresh if not.
     */
    public void doForExitEditButton() {
        RecorderLog.e(TAG, "doForExitEditButton");
        if (pageViewModel != null && !pageViewModel.isSearchState() && !pageViewModel.isRecordEditPage()
                && refreshLayout != null) {
            updateRefreshEnable();
        }
        pageViewModel.resetEditData();
        adapter.setEditMode(false);
        if (recyclerView == null) {
            return;
        }
        if (pageViewModel.isDeleteState() && isSelectAll) {
            doDeleteAllAnim();
            return;
        }
        listAnimatorManager.swtichToNormal();
        adapter.animateIconAlphaOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                checkedPositions.clear();
                int realSize = pageViewModel.getListByType(recordType).size();
                RecorderLog.e(TAG, "doForExitEditButton onAnimationEnd realSize : " + realSize);
                if (adapter != null) {
                    if (adapter.getData().size() != realSize) {
                        RecorderLog.e(TAG, "doForExitEditButton setNewInstance ");
                        adapter.setList(pageViewModel.getListByType(recordType));
                    } else {
                        adapter.notifyRefreshListData();
                    }
                }
                clearAllHighlightAndNotify();
                pageViewModel.setExitEditState(false);
                recyclerView.setAlpha(1.0F);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                checkedPositions.clear();
                recyclerView.setAlpha(1.0F);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void openRecordDetail(int fileId, Bundle bundle) {
        executeRecNoteOperate(fileId, bundle, false);
    }

    /**
     * Opens the detail page for a file. It is ignored for ids of 0 or less and in search state. It
     * is also ignored in split layout on large or fold screens when the file is already selected
     * and the call is not from play.
     */
    public void executeRecNoteOperate(int fileId, Bundle bundle, boolean fromPlay) {
        RecorderLog.e(TAG, "<executeRecNoteOperate> fileId: " + fileId
                + " baseHomePageViewModel.getPageIndex() : " + pageViewModel.getPageIndex());
        if (fileId <= 0 || pageViewModel.isSearchState()) {
            return;
        }
        if (pageViewModel.getSelectedFileId() == fileId && !fromPlay && (isLargeScreen || isFoldScreen)
                && FoldFragmentUtil.getInstance(appContext).isSplitType()) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        PlaybackServiceBinder service = PlaybackManager.getInstance().getPlaybackService();
        // In split layout the page index is the current file; otherwise the selected file id is.
        int currentSelectId = FoldFragmentUtil.getInstance(appContext).isSplitType()
                ? pageViewModel.getPageIndex() : pageViewModel.getSelectedFileId();
        boolean autoPlay = false;
        boolean isPlayNow = true;
        boolean needPlay;
        int currentPos;
        // Same file: keep the position, and play unless already in state 4. Another file: stop
        // playback, reset the progress and start from -1.
        if (currentSelectId == fileId) {
            needPlay = service == null || service.getPlayState() != 4;
            currentPos = adapter.getProgress();
        } else {
            ThemeUtils.playSourceMode = 1;
            if (service != null) {
                // 切换文件的时候需要停止当前正在播放的文件
                service.stop();
            }
            if (adapter != null) {
                adapter.updateProgress(0L);
            }
            currentPos = -1;
            needPlay = true;
        }
        // Auto play only when there is no service or the service allows auto play.
        if (service == null || service.canAutoPlay()) {
            autoPlay = needPlay;
        }
        resetParameters();
        RecorderLog.e(TAG, "<mCurrentPlayingTime1> = " + currentPos);
        if (!FoldFragmentUtil.getInstance(getContext()).isSplitType()
                || pageViewModel.getPageIndex() != fileId) {
            homeListener.pausePlayback();
        }
        homeListener.setPaused(true);
        // Without split layout, or on a plain phone, the page plays now only with auto play. On a
        // fold screen in split layout the adapter marks the file and isPlayNow stays true.
        if (!isLargeScreen && !isFoldScreen || !FoldFragmentUtil.getInstance(appContext).isSplitType()) {
            isPlayNow = autoPlay;
        } else if (isFoldScreen) {
            adapter.setCurrentPlayFileId(fileId);
        }
        // For a file other than the current page, the adapter state becomes 4 and the playback
        // layout is hidden after 800 ms.
        if (pageViewModel.getPageIndex() != fileId) {
            adapter.setState(4);
            handler.postDelayed(this::resetPlaybackLayout, 800L);
        }
        if (recyclerView == null) {
            initRecyclerView();
        }
        bundle.putInt("RecListViewFileId", fileId);
        bundle.putBoolean("IsPlayNow", isPlayNow);
        // A startTime already in the bundle wins over the current position.
        if (bundle.getInt("startTime", -1) == -1) {
            bundle.putInt("startTime", currentPos);
        }
        RecorderLog.e(TAG, "isPlayNow = " + isPlayNow);
        if (clickPosition >= 0 && getAudioList() != null && clickPosition < getAudioList().size()) {
            bundle.putBoolean("filePicRemark", pageViewModel.isSelectable(getAudioList().get(clickPosition)));
        }
        FragmentJumpHelper.getInstance(mainFragment.getActivity()).startActivityOrFragment(mainFragment.getActivity(), bundle,
                "RecDetailsMainFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SlipRecyclerView view = recyclerView;
        if (view != null && view instanceof CustomVRecyclerView) {
            ((CustomVRecyclerView) view).getBuilder().onConfigurationChanged(newConfig);
        }
    }

    /**
     * Finds the main fragment and the app context, then creates the storage config that the
     * properties dialog uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderLog.i(TAG, "---<onCreated>---");
        initMainFragment();
        appContext = getActivity().getApplicationContext();
        smartNameTask = new RecordStorageConfig(appContext);
    }

    /**
     * Build order: cloud observer, layout, models, main fragment again, adapter, recycler. The
     * adapter must exist before initRecyclerView attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RecorderLog.e(TAG, "---<onCreateView>---");
        initCloudSyncObserver();
        rootView = inflater.inflate(2131493218, container, false);
        initViewModels();
        initMainFragment();
        RecorderLog.e(TAG, "---<onCreateView>---  mListener=" + homeListener);
        initAdapter();
        initRecyclerView();
        return rootView;
    }

    /**
     * Removes the listeners and drops the adapter, then runs the shared release.
     */
    @Override
    public void onDestroy() {
        RecorderLog.e(TAG, "---<onDestroy()>---");
        if (recyclerView != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (adapter != null) {
            adapter.removeAllCallbacks();
            adapter = null;
        }
        if (refreshLayout != null && slipMultiListener != null) {
            refreshLayout.removeOnMultiListener(slipMultiListener);
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        RecorderLog.i(TAG, "---<onDestroyView>---");
        LiveDataBus.getInstance().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the menu items, closes a share progress dialog and counts the edit selection again
     * after 30 ms. It restores play state 3, refreshes the tapped row unless resume is delayed,
     * and syncs if cloud data changed.
     */
    @Override
    public void onResume() {
        RecorderLog.e(TAG, "---<onResume>--- pageState = "
                + String.valueOf(pageViewModel.getPageStateLive().getValue()));
        super.onResume();
        if (bottomMenu != null) {
            bottomMenu.refreshDynamicItem(requireActivity());
        }
        if (progressDialog != null && progressDialog.isShowing() && isMainFragmentShowing()) {
            progressDialog.dismiss();
        }
        if (pageViewModel.isEditableState() && adapter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealWithContentChanged();
                }
            }, 30L);
        }
        if (adapter != null) {
            // Without a main fragment, the rest of the resume work is skipped.
            if (mainFragment == null) {
                return;
            }
            RecorderLog.i(TAG, "---<onResume>---  mRecListMainFragment=" + mainFragment
                    + " isNeedDelayed:" + isDelayedResume);
            if (playState == 3) {
                adapter.setState(playState);
            }
            if (!isDelayedResume) {
                if (clickPosition != -1) {
                    notifyItemDataChange();
                }
                scrollToClickItem();
            }
        }
        boolean soundRecorderDataChanges = SoundRecorderCloudSyncDataManager.getInstance().getSoundRecorderDataChanges();
        RecorderLog.e(TAG, "onResume soundRecorderDataChanges=" + soundRecorderDataChanges);
        if (soundRecorderDataChanges) {
            Class<?> className = context == null ? ReclistActivity.class : context.getClass();
            CloudSyncHelper.getInstance().beginSync2("onResume", className.getSimpleName(), false);
        }
        refreshCloudSyncState();
        if (pageViewModel.isSearchState()) {
            VcodeTrackerUtil.reportTabName(String.valueOf(pageViewModel.getCurrentPagePosition()));
        } else if (!pageViewModel.isSearchState() && !pageViewModel.isRecordEditPage()) {
            RecorderLog.e("VcodeTrackerUtilTest", "code post position : " + pageViewModel.getCurrentPagePosition());
            VcodeTrackerUtil.reportPageEvent(String.valueOf(pageViewModel.getCurrentPagePosition()));
        }
        if (listBlank != null && listBlank.isShown()) {
            RecorderLog.e(TAG, "onResume setEmptyCommonLayoutBlurCalculator");
            setCommonLayoutBlurCalculator();
        }
        updateSlipMultiListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        RecorderLog.i(TAG, "---<onStart>---");
        started = true;
    }

    /**
     * Releases the adapter callbacks. After a share, it asks for edit mode to be left.
     */
    @Override
    public void onStop() {
        super.onStop();
        RecorderLog.i(TAG, "---<onStop>---");
        started = false;
        if (adapter != null) {
            adapter.releaseCallbacks();
        }
        if (shouldExitEditOnStop) {
            shouldExitEditOnStop = false;
            LiveDataBus.getInstance().getNoStickyLiveData("exit_to_edit", Boolean.class).setValue(Boolean.TRUE);
        }
    }

    /**
     * Trash ids are checked in the trash database; other ids through AudioProvider.
     */
    protected boolean findSelectFileId(int selectId, boolean isTrash) {
        RecorderLog.i(TAG, "findSelectFileId: selectId=" + selectId);
        if (isTrash) {
            return TrashSqliteHelper.getInstance().checkFileIdExist(selectId);
        }
        return AudioProvider.getInstance().checkFileIdExist(AppFeature.getInstance(), selectId);
    }

    /**
     * 关闭刷新动态
     */
    public void finishRefresh() {
        if (loadMoreRefreshLayout != null) {
            loadMoreRefreshLayout.stopRefresh();
        }
    }

    /**
     * Linear search of this page's list; null when the list is empty or has no match.
     */
    public AudioBean getAudioBeanById(int fileId) {
        List<AudioBean> list = getAudioList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (AudioBean bean : list) {
            if (bean.getId() == fileId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Collects the ids of checked rows, plus guid and version pairs on record-edit pages. Search
     * state then runs or confirms MultiFileTask, record-edit pages go to the cloud, and other
     * pages show the delete dialog. An out-of-range position ends the call first.
     */
    public void multiDeleteOnClick(int type) {
        RecorderLog.e(TAG, "multiDeleteOnClickListener executeType: " + type);
        if (checkedPositions == null || checkedPositions.cardinality() == 0) {
            return;
        }
        // An open delete dialog blocks a second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        selectedIds.clear();
        selectedGuidVersions.clear();
        int deletingCount = 0;
        for (int index = checkedPositions.nextSetBit(0); index != -1;
             index = checkedPositions.nextSetBit(index + 1)) {
            int position = index;
            // In search state the header takes adapter position 0, so position 3 is list index 2.
            if (pageViewModel.isSearchState()) {
                position = index - 1;
            }
            try {
                if (getAudioList() == null || position < 0 || position >= getAudioList().size()) {
                    RecorderLog.warn(TAG, "Invalid position: getPosition = " + position
                            + ", size = " + getAudioList().size());
                    return;
                }
                selectedIds.add(getAudioList().get(position).getId());
                if (pageViewModel.isRecordEditPage()) {
                    selectedGuidVersions.put(Long.toString(getAudioList().get(position).getGuid()),
                            Long.toString(getAudioList().get(position).getCloudVersion()));
                }
                deletingCount++;
            } catch (Exception e) {
                RecorderLog.printError(TAG, "IndexOutOfBoundsException" + e);
            }
        }
        deleteCount = deletingCount;
        if (pageViewModel.isSearchState()) {
            MultiFileTask multiFileTask = new MultiFileTask(type);
            if (3 == type) {
                multiFileTask.execute();
            } else {
                boolean allSelected = getAudioList().size() == deletingCount;
                Dialog trashDialog = DialogUtils.getInstance().showDeleteResultDialog(getActivity(), 0,
                        deletingCount, allSelected, (dlg, which) -> onTrashDeleteConfirm(multiFileTask, dlg, which),
                        (dlg, which) -> onTrashDeleteCancel(dlg, which));
                if (trashDialog != null && FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                    trashDialog.setOnDismissListener(dlg -> onTrashDialogDismiss(dlg));
                    pageViewModel.setDialogShowing(true);
                }
            }
            return;
        }
        if (pageViewModel.isRecordEditPage()) {
            // Type 5 restores from the recycle bin, all at once when isSelectAll is true.
            if (5 == type) {
                loadingDialog = DialogUtils.getInstance().showInfoDialog(mainFragment.getActivity(),
                        getResources().getString(2131690263));
                RecorderLog.e(TAG, "restoreFromRecycle mIsSelectAll =  " + isSelectAll);
                if (isSelectAll) {
                    CloudSyncHelper.getInstance().restoreAllFromRecycle2(new JsonCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            RecorderLog.e(TAG, "restoreAllFromRecycle errorCode:" + errorCode
                                    + "  errorMsg:" + errorMsg);
                            onCloudOperationDone();
                        }

                        @Override
                        public void onResult(JSONObject jsonObject) {
                            RecorderLog.e(TAG, "restoreAllFromRecycle onResult:" + jsonObject);
                            onCloudOperationDone();
                        }
                    });
                } else {
                    CloudSyncHelper.getInstance().restoreFromRecycle2(selectedGuidVersions, new JsonCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            RecorderLog.e(TAG, "restoreFromRecycle errorCode:" + errorCode
                                    + "  errorMsg:" + errorMsg);
                            onCloudOperationDone();
                        }

                        @Override
                        public void onResult(JSONObject jsonObject) {
                            RecorderLog.e(TAG, "restoreFromRecycle onResult:" + jsonObject);
                            onCloudOperationDone();
                        }
                    });
                }
            } else {
                // Type 4 moves to the recycle bin; any other type deletes permanently. The dialog
                // kind is 3, or 2 for type 6, or 0.
                boolean allSelected = getAudioList().size() == deletingCount || isSelectAll;
                boolean moveToRecycle = 4 == type;
                boolean deleteMulti = 6 == type;
                Dialog cloudDialog = DialogUtils.getInstance().showDeleteResultDialog(getActivity(),
                        moveToRecycle ? 3 : deleteMulti ? 2 : 0, deletingCount, allSelected,
                        (dlg, which) -> onCloudDeleteConfirm(moveToRecycle, dlg, which),
                        (dlg, which) -> onCloudDialogCancel(dlg, which));
                if (cloudDialog != null && FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                    cloudDialog.setOnDismissListener(dlg -> onCloudDialogDismiss(dlg));
                    pageViewModel.setDialogShowing(true);
                }
            }
            return;
        }
        showMultiDeleteDialog(deletingCount);
    }

    public int getFirstFileId() {
        return getFirstFileIdExcept(-1);
    }

    /**
     * Ignored within 500 ms of the last long press or share start.
     */
    public void startShareTask() {
        if (Math.abs(lastOperationTime - SystemClock.uptimeMillis()) < 500L) {
            return;
        }
        lastOperationTime = SystemClock.uptimeMillis();
        shareTask = new ShareTask();
        shareTask.execute();
    }

    /**
     * Returns the first id in the list unless it equals id, then the second; -1 when neither fits.
     * For ids [5, 9], except -1 gives 5 and except 5 gives 9; for [5], except 5 gives -1.
     */
    public int getFirstFileIdExcept(int id) {
        List<AudioBean> list = getAudioList();
        if (!list.isEmpty()) {
            int firstId = list.get(0).getId();
            if (firstId != id) {
                return firstId;
            }
            if (list.size() >= 2) {
                return list.get(1).getId();
            }
        }
        return -1;
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    public boolean isPositionChecked(int position) {
        return checkedPositions.get(position);
    }

    /**
     * Built once over the current list. The adapter's delete action calls performDeleteOperation.
     */
    public void initAdapter() {
        if (adapter != null) {
            return;
        }
        adapter = new FragmentRecyclerViewAdapter(2131493226, getAudioList(), pageViewModel, this, context);
        adapter.setRecordController(homeListener);
        adapter.setItemActionListener(this::performDeleteOperation);
        RecorderLog.e(TAG, "pageType = " + pageType);
        if (4 == pageType || 3 == pageType) {
            adapter.setDiffCallback(new FragmentAdapterDiffCallBack());
        }
    }

    /**
     * Shows the single-delete dialog. Confirming animates the row out, and the delete result then
     * refreshes the model.
     */
    public void performDeleteOperation(View removeView, int fileId, String filePath) {
        RecorderLog.e(TAG, "<performDeleteOperation>, fileId: " + fileId + "  view:" + removeView
                + " filepath:" + filePath);
        DialogUtils.getInstance().showDeleteDialog(mainFragment.getActivity(),
                isSuccess -> onDeleteResult(filePath, isSuccess), fileId, filePath,
                (dlg, which) -> onSingleDeleteConfirm(removeView, fileId, dlg, which));
    }

    /**
     * Runs once per view, after it exists and while attached. It builds the blank view with lottie
     * key paths, icon sizing for foldables and content by type.
     */
    protected void initListEmptyView() {
        RecorderLog.e(TAG, "initListEmptyView listBlank : " + listBlank + " mRecordType : " + recordType);
        if (listBlank != null || rootView == null || !isAdded()) {
            RecorderLog.e(TAG, "listBlank : " + listBlank + " view : " + rootView);
            return;
        }
        listBlank = rootView.findViewById(2131296878);
        listBlank.setOnTouchListener((v, ev) -> consumeTouch(v, ev));
        String[] resourceStrs = getResources().getStringArray(2130903043);
        List<String[]> resources = new ArrayList<>();
        resources.add(resourceStrs);
        listBlank.setLottieKeyPaths(resources);

        blankLayout = rootView.findViewById(2131296714);
        trashTipView = rootView.findViewById(2131297687);
        SystemFontScale.limitTextViewFontSize(context, trashTipView, 4);

        if (pageViewModel.isSearchState()) {
            trashTipView.setVisibility(View.VISIBLE);
        } else {
            trashTipView.setVisibility(View.GONE);
        }

        View iconView = listBlank.getIconView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (DeviceUtils3.isFoldable()) {
            listBlank.setTopSpace(-DensityUtils.dpToPx(context, 10.0F));
            layoutParams.width = getResources().getDimensionPixelSize(2131165281);
            layoutParams.height = getResources().getDimensionPixelSize(2131165281);
        }
        layoutParams.bottomMargin += getResources().getDimensionPixelSize(2131165279);
        iconView.setLayoutParams(layoutParams);

        VBlankView.BlankViewBuilder builder = new VBlankView.BlankViewBuilder(listBlank);
        if (recordType == 2) {
            builder.setBlankText2(getString(2131690011));
            builder.create();
        } else if (recordType == 3) {
            RecorderLog.e(TAG, "baseHomePageViewModel.isCloudListAndTrashState() state : "
                    + String.valueOf(pageViewModel.getPageStateLive().getValue()));
            // The center button appears only with VoIP recording enabled, page state 101 and the
            // VoIP switch off.
            centerButtonVisible = GlobalUtils.isVoipBbkRecordEnabled()
                    && ((Integer) pageViewModel.getPageStateLive().getValue()).intValue() == 101
                    && !SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key");
            builder.applyDefaults().setIconLottieJson(context.getResources().getString(2131690009))
                    .setBlankText2(getString(GlobalUtils.isVoipBbkRecordEnabled() ? 2131690532 : 2131689570));
            if (centerButtonVisible) {
                builder.setBlankAssistText2(getString(2131690533)).setCenterButtons(getString(2131690104), "", v -> onBlankButtonClick(v), null)
                        .setCenterButtonColor(getResources().getColor(2131099829));
            }
            builder.setLottieKeyPaths2(resources);
            builder.setPageCenterVertical2(true).create();
        }
        // Split mode here uses only the display size tap, not the window width.
        refreshBlankLayoutMargin(GlobalUtils.getDisplaySizeTap(AppFeature.getInstance()) > 2);
    }

    /**
     * Opens the rename dialog for the long-pressed file, or, on the search result page, for the
     * name stored in the page model.
     */
    public void performRenameOperation() {
        RecorderLog.e(TAG, "<performRenameOperation>");
        if (pageViewModel == null) {
            return;
        }
        if (pageViewModel.isSearchResultPage()) {
            fileDisplayName = pageViewModel.getLongClickFileName();
        }
        DialogUtils.getInstance().showRenameInputDialog(mainFragment.getActivity(), new DialogUtils.OnRenameListener() {
            private void onRenamedPositiveCallBack(int fileId, int position, String displayNameBack, String newName) {
                RecorderLog.e(TAG, "<performRenameOperation onRenamedPositiveCallBack> newRecFileName=" + newName);
                BaseViewHolder viewHolder = adapter.findHolderById(fileId);
                if (viewHolder != null) {
                    viewHolder.setText(2131296702, newName);
                }
                if (homeListener != null) {
                    homeListener.setNewFilePath(displayNameBack, fileId);
                }
                needRefresh = true;
                mainFragment.refreshSearch();
                OpenSearchDataManager.getInstance().refreshSearchData(fileId);
                RecorderLog.e(TAG, "<performRenameOperation onRenamedPositiveCallBack> rename over");
            }

            // The target is the long-pressed id when the rename started from a long press, and the
            // page index otherwise. On success the row text, the main fragment's path and the
            // search data are updated.
            @Override
            public void onRename(DialogInterface dialogInterface, String newName, EditText editText,
                    TextView notice) {
                if (pageViewModel.isSearchResultPage()) {
                    longClickFilePath = pageViewModel.getLastFilePath();
                    itemLongClickFileId = pageViewModel.getItemLongClickFileId();
                    isFromLongClickRename = pageViewModel.isLongClickRename();
                    fileDisplayName = pageViewModel.getLongClickFileName();
                }
                int fileId = isFromLongClickRename ? itemLongClickFileId : pageViewModel.getPageIndex();
                FileRenameInfo fileRenameInfo = new FileRenameInfo();
                fileRenameInfo.setFileId(fileId);
                fileRenameInfo.setFilePath(longClickFilePath);
                fileRenameInfo.setListPage(true);
                RecorderLog.e(TAG, "<performRenameOperation> mIsFromLongClickRenameOperation="
                        + isFromLongClickRename + ", fileRenameInfo=" + fileRenameInfo);
                boolean fileRenameSuccess = DialogUtils.getInstance().processFileRename(mainFragment.getActivity(),
                        dialogInterface, editText, notice,
                        (position, displayNameBack, newRecFileName) ->
                                onRenamedPositiveCallBack(fileId, position, displayNameBack, newRecFileName),
                        fileRenameInfo);
                RecorderLog.e(TAG, "<performRenameOperation onRenamedPositiveCallBack> fileRenameSuccess="
                        + fileRenameSuccess);
                if (!fileRenameSuccess) {
                    return;
                }
                // Edit mode is left 500 ms after a successful rename.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveDataBus.getInstance().getNoStickyLiveData("exit_to_edit", Boolean.class).setValue(Boolean.TRUE);
                    }
                }, 500L);
            }
        }, fileDisplayName);
    }

    /**
     * Holds the fragment weakly; if it is gone when the delayed post runs, nothing happens.
     */
    private static class DeferredRefreshRunnable implements Runnable {
        private final WeakReference<BaseListFragment> ref;
        private final boolean moveToRecycle;

        DeferredRefreshRunnable(BaseListFragment fragment, boolean moveToRecycle) {
            this.ref = new WeakReference<>(fragment);
            this.moveToRecycle = moveToRecycle;
        }

        @Override
        public void run() {
            BaseListFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }
            fragment.performCloudRecycle(moveToRecycle);
        }
    }

    /**
     * Builds the share URIs in the background and shares in onPostExecute: one file through the
     * single-file helper, several through shareMultipleFiles, named after the first file.
     */
    private class ShareTask extends AsyncTask<Void, Void, Void> {
        private String shareDisplayName;
        private ArrayList<Uri> shareUris = new ArrayList<>();

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returns at once when nothing is checked or the delete dialog is open. The URIs come
            // from the generic files table, not the audio URIs used for dragging.
            if (checkedPositions == null || checkedPositions.cardinality() == 0
                    || (dialog != null && dialog.isShowing())) {
                RecorderLog.e(TAG, "multiShareOnClickListener, return");
                return null;
            }
            int itemCount = checkedPositions.cardinality();
            RecorderLog.e(TAG, "multiShareOnClickListener itemCount:" + itemCount);
            selectedIds.clear();
            int number = 0;
            for (int index = checkedPositions.nextSetBit(0); index != -1;
                 index = checkedPositions.nextSetBit(index + 1)) {
                RecorderLog.e(TAG, "ShareTask mCheckedList index: " + index);
                try {
                    selectedIds.add(getAudioList().get(index).getId());
                    if (number == 0) {
                        shareDisplayName = SoundRecordUtils.removeSuffix(
                                getAudioList().get(index).getDiaplayName(), ".");
                    }
                } catch (Exception e) {
                    RecorderLog.printError(TAG, "ShareTask error:" + e);
                }
                number++;
            }
            for (int i = 0; i < itemCount && i < selectedIds.size(); i++) {
                // Leaves itemLongClickFileId set to the last shared id.
                itemLongClickFileId = selectedIds.get(i);
                shareUris.add(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                        itemLongClickFileId));
            }
            return null;
        }

        @Override
        protected void onCancelled(Void unused) {
            super.onCancelled(unused);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (shareUris.size() == 1) {
                ShareUtils.shareAudioToWeChat(context, shareUris.get(0), shareDisplayName);
            } else {
                ShareUtils.shareMultipleFiles(context, shareUris, shareDisplayName);
            }
            shouldExitEditOnStop = true;
        }

        /**
         * More than 1000 checked rows show a toast and cancel the task. 30 or more show the
         * progress dialog that onResume later closes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            int checkedCount = checkedPositions.cardinality();
            if (checkedCount > 1000) {
                ToastUtils.showToast(AppFeature.getInstance(), getResources().getString(2131690696));
                if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
                    shareTask.cancel(true);
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing() && isMainFragmentShowing()) {
                    progressDialog.dismiss();
                }
                if (checkedCount >= 30 && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = SpeechDialogUtil.getInstance().showMessage(mainFragment.getActivity(),
                            getString(2131690220));
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * Batch task over selectedIds. Type 1 calls deleteRecorders, type 2 deletes trash files and
     * starts a sync, and type 3 restores trash files. onPreExecute blocks taps and starts the row
     * removal, and onPostExecute clears the busy state.
     */
    private class MultiFileTask extends AsyncTask<Integer, Integer, String> {
        private int currentType;

        MultiFileTask(int type) {
            currentType = type;
        }

        /**
         * A failed restore is logged and reported.
         */
        private static void logRestoreResult(boolean ret) {
            if (!ret) {
                RecorderLog.e(TAG, "restoreTrashFile false.");
                RequestReporter.report("10043_29", 4, 1, 1);
            }
        }

        private static void closeLoadingDialog(BaseListFragment fragment) {
            fragment.dismissLoadingDialog();
        }

        private boolean isInSelectedList(AudioBean audioBean) {
            return selectedIds.contains(audioBean.getId());
        }

        private static long toLong(Long duration) {
            return duration;
        }

        private void refreshAfterTask() {
            onRenameFinished();
            refreshCurrentBindCommonLayout();
        }

        private void refreshIfAllDeleted() {
            if (isAllDeleted) {
                isAllDeleted = false;
                recyclerView.post(() -> refreshAfterTask());
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            RecorderLog.e(TAG, "MultiFileTask doInBackground currentType=" + currentType);
            boolean result = false;
            if (currentType == 1) {
                //移至回收站
                int currentPlayId = adapter != null && !TextUtils.isEmpty(adapter.playingPath)
                        ? MediaSqliteHelper.getInstance().getMediaIdByPath(adapter.playingPath) : -1;
                result = RecordTrashUtils.deleteRecorders(mainFragment.getActivity(),
                        selectedIds.stream().mapToInt(Integer::intValue).toArray(), true);
                DeleteSoundUtils.playDeleteSoundIfEnabled();
                fileWaveViewModel.removeDecodeListeners(selectedIds);
                // 若需删除的文件中包含正在播放的文件，则重置播放地址
                if (selectedIds.contains(currentPlayId)) {
                    if (adapter != null) {
                        adapter.playingPath = "";
                    }
                }
                if (!result) {
                    RequestReporter.report("10043_18", 3, 0, 2);
                }
            } else if (currentType == 2) {
                //彻底删除
                for (Integer fileId : selectedIds) {
                    RecordTrashUtils.deleteTrashFile(fileId, true, null);
                }
                DeleteSoundUtils.playDeleteSoundIfEnabled();
                CloudSyncHelper.getInstance().deleteMultipleCache(selectedIds);
                CloudSyncHelper.getInstance().beginSync2("doInBackground", "MultiFileTask", true);
                VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "9");
            } else if (currentType == 3) {
                SettingUtils.setRestoreFlag(AppFeature.getInstance(), false);
                for (Integer fileId : selectedIds) {
                    RecordTrashUtils.restoreTrashFile(fileId, ret -> logRestoreResult(ret));
                }
                SearchRequestManager.getInstance().setKeywordOfCurrentAiCard(null);
                VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "8");
            }
            RecorderLog.e(TAG, "<MultiFileTask.doInBackground(Integer... params)>,result = " + result);
            return String.valueOf(result);
        }

        @Override
        protected void onPostExecute(String result) {
            RecorderLog.e(TAG, "<MultiFileTask.onPostExecute(" + result + ")>");
            refreshIfAllDeleted();
            isOperating = false;
            homeListener.setBackgroundFlag(isOperating);
            BaseListFragment fragment = BaseListFragment.this;
            recyclerView.postDelayed(() -> closeLoadingDialog(fragment), 400L);
            if (currentType == 2 || currentType == 3) {
                LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class).setValue(null);
            }
            // When no file id of this type is left, the playing path and the selection are
            // cleared.
            if (RecFileInfoUtils.getInstance(appContext).getListExistFileId(recordType, pageViewModel) <= 0) {
                if (adapter != null) {
                    adapter.playingPath = "";
                }
                pageViewModel.clearSelection();
            }
            pageViewModel.setClickDisabled(false);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task still enables taps again.
            pageViewModel.setClickDisabled(false);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            RecorderLog.e(TAG, "<MultiFileTask.onPreExecute>");
            pageViewModel.setClickDisabled(true);
            isOperating = true;
            homeListener.setBackgroundFlag(isOperating);
            int selectedCount = selectedIds.size();
            if (selectedCount < 1) {
                return;
            }
            // Durations are summed only for fewer than 50 files. So exactly 50 files count as 0 ms
            // and skip the dialog, while 51 or more files, or more than two hours in total, show
            // it.
            isAllDeleted = getAudioList().size() == selectedCount;
            long duration;
            if (50 > selectedCount && getAudioList() != null) {
                duration = getAudioList().stream().filter(audioBean -> isInSelectedList(audioBean))
                        .map(AudioBean::getDuration).mapToLong(MultiFileTask::toLong).sum();
            } else {
                duration = 0L;
            }
            // The row removal starts before the background work runs.
            doCheckFilesRemoveAnimal();
            String message;
            if (currentType != 3) {
                message = getResources().getString(2131689712);
            } else {
                message = getResources().getString(2131690263);
            }
            if (50 >= selectedCount && duration <= 7200000L) {
                RecorderLog.e(TAG, "isAllDelete:" + isAllDeleted);
            } else {
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.getInstance().showInfoDialog(mainFragment.getActivity(), message);
                } else {
                    loadingDialog.setMessage(message);
                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
        }
    }
}
