/*
 * Shows the results of a recording search as a list, with an empty-state view when nothing
 * matches, and handles taps, long presses and a rename, delete and share popup on each row.
 * Replies for the current search key arrive through a search-manager callback. Worker threads
 * filter them by page into a local list and a global list, and once both are ready they are merged
 * into the result list, after which the list and count label refresh on the main thread. Pages of
 * this class keep each other in step through JSON messages on a shared bus channel, and most
 * recorder operations are forwarded to an outer controller.
 */
package com.android.bbksoundrecorder.fragment.aisearch;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.TrashActivity;
import com.android.bbksoundrecorder.adapter.SearchContentItemAdapter;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.android.bbksoundrecorder.view.widget.RecordRVItemDecoration;
import com.android.bbksoundrecorder.viewmodel.page.TrashHomePageViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.tipscard.TipsCard;
import com.vivo.aiaudiokit.manager.CatchLinearLayoutManager;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.MediaBaseBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import app.melbelia.MelbeLiaManager;

import listener.OnItemClickCallback;
import listener.OnItemLongClickCallback;

import callbacks2.RecordController;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import app.ui.KeyboardUtils;
import app.ui.ShareUtils;
import app.ui.ThemeColorUtils;

import app.audio2.ScrollbarSyncListener;

import app.search2.OpenSearchDataManager;
import util.ActionReporter;
import app.search2.SearchRequestManager;

/**
 * BaseSearchResultFragment 是 AI Search 结果展示及列表交互的基类，
 * 负责搜索结果列表与空态视图的切换，以及条目点击、长按和弹出菜单（重命名、删除、分享）等通用处理逻辑。
 * <p>
 * 本地与全局搜索结果分别在后台线程过滤后合并，再在主线程刷新列表和结果数量。
 * 其余录音相关操作转发给上层 {@link RecordController}。
 */
public abstract class BaseSearchResultFragment extends BaseFragment implements RecordController {
    private static final String TAG = "SR/BaseSearchResultFragment";
    public static List<AudioBean> cachedResults = new ArrayList<>();
    public int fragmentState = 0;
    /**
     * Bound to the main looper in initViews and set to null in onDestroyView, after which
     * showSearchListView stops before posting any view work.
     */
    protected Handler uiHandler;
    /**
     * Outer controller that receives the forwarded recorder calls. When it is a
     * BaseHomeMainFragment it also supplies the list fragment used for open, rename and delete,
     * the progress dialog and the search-enter count.
     */
    protected RecordController recordController;
    protected TipsCard tipsCard;
    protected VSmartRefreshLayout refreshLayout;
    protected VRecyclerView recyclerView;
    protected LinearLayout contentLayout;
    protected FrameLayout frameLayout;
    protected VBlankView blankView;
    protected TextView resultCountView;
    protected VListPopupWindow popupWindow;
    /** 页面视图 id。 */
    protected int pageId = 0;
    /**
     * The trash-page model when hosted in TrashActivity and the home-page model otherwise. Both
     * are scoped to the activity, so every page of this class shares one instance.
     */
    BaseHomePageViewModel pageViewModel;
    AISearchResultViewModel aiSearchViewModel;
    String pageName;
    /**
     * Merged results shown by the adapter. A worker thread replaces its contents in
     * showSearchListView while the main thread reads it, and a copy-on-write list lets the main
     * thread iterate during that replacement.
     */
    protected final CopyOnWriteArrayList<AudioBean> searchResults = new CopyOnWriteArrayList();
    /**
     * Per-source buffers. Each callback task fills one of them, and groupSearchList combines them
     * into searchResults.
     */
    private CopyOnWriteArrayList<AudioBean> globalResults = new CopyOnWriteArrayList();
    private final CopyOnWriteArrayList<AudioBean> localResults = new CopyOnWriteArrayList();
    /**
     * Kept so that cancelPendingTasks can interrupt a task that is still running for an older
     * search key.
     */
    private FutureTask<Object> globalDataTask;
    private FutureTask<Object> localDataTask;
    protected String searchText;
    /**
     * Handshake flags. Each task sets its flag after filling its buffer, and showSearchListView
     * merges only when both flags are set, then clears both for the next search. They are volatile
     * because the two tasks run on different pool threads.
     */
    private volatile boolean localDataReady = false;
    private volatile boolean globalDataReady = false;
    protected SearchContentItemAdapter searchAdapter;
    private View rootView;
    private View selectedItemView;
    protected MultiWindowViewModel multiWindowViewModel;
    protected TelephonyManager telephonyManager;
    /** 最近一次触摸的坐标。 */
    private final int[] touchPosition = new int[2];
    /**
     * Uptime of the last accepted long press. Another long press within 500 ms of it is swallowed.
     */
    protected long lastClickTime = 0;
    /**
     * True while the page state is 103 or 203. It lets onPageStateChanged reset the page only once
     * when the state leaves those values.
     */
    boolean searchActive = false;
    /**
     * Row last clicked or long-pressed. reportSearchRecordOperate reads its path and match flags,
     * so it must be set before any report.
     */
    public AudioBean currentBean;
    private final AlertDialog itemLongDialog = null;

    /**
     * Wires up views, view models, the adapter and listeners. The order matters: pageId must
     * already be read from the arguments, and the view models must exist before the adapter and
     * the observers are created, because both use pageViewModel.
     */
    protected void initViews(View rootView) {
        this.rootView = rootView;
        uiHandler = new Handler(getContext().getMainLooper());
        aiSearchViewModel = new ViewModelProvider(requireActivity()).get(AISearchResultViewModel.class);
        if (getActivity() instanceof TrashActivity) {
            pageViewModel = new ViewModelProvider(requireActivity()).get(TrashHomePageViewModel.class);
        } else {
            pageViewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        }
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        refreshLayout = rootView.findViewById(R.id.search_result_refresh);
        frameLayout = rootView.findViewById(R.id.part_home_opt);
        recyclerView = (VRecyclerView) rootView.findViewById(R.id.search_content_list);
        blankView = (VBlankView) rootView.findViewById(R.id.search_find_no_result);
        // Lottie key paths for the empty-state animation, passed on as a single-entry list.
        String[] blankViewKeyPaths = context.getResources().getStringArray(R.array.blank_view_key_paths_01);
        List<String[]> keyPaths = new ArrayList<>();
        keyPaths.add(blankViewKeyPaths);
        blankView.setLottieKeyPaths(keyPaths);
        // The adapter receives the searchResults list and this page's id as its page index.
        searchAdapter = new SearchContentItemAdapter(this, searchResults, pageViewModel);
        searchAdapter.setPageIndex(pageId);
        registerObservers();
        CatchLinearLayoutManager catchLinearLayoutManager = new CatchLinearLayoutManager(context);
        catchLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(catchLinearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecordRVItemDecoration(context));
        recyclerView.setItemAnimator(null);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setOnTouchListener(touchListener);
        // The subclass hooks run after the adapter is attached, so they can add header or extra
        // views to a list that is already set up.
        initTipsHeader();
        initExtraViews();
        searchAdapter.setOnItemClickListener(itemClickListener);
        searchAdapter.setOnItemLongClickListener(itemLongClickListener);
        ReflectUtils.invokeMethod(recyclerView, "setHoldingModeEnabled", Boolean.FALSE);
        initSearchNoResultView();
        initPopupWindow();
        recyclerView.setVFastScrollerEnable(true);
        // scrollListener hides the soft keyboard when the user starts dragging the list.
        recyclerView.addOnScrollListener(scrollListener);
        ScrollbarSyncListener scrollbarSyncListener = new ScrollbarSyncListener(context, recyclerView);
        refreshLayout.addOnMultiListener(scrollbarSyncListener);
        scrollbarSyncListener.updateScrollbar(pageViewModel, -1, false);
    }

    /**
     * Every observer is tied to the view lifecycle, so none of them delivers after the view is
     * destroyed. A start-search event runs startSearch, an edit-text clear event resets the page,
     * and the sync channel applies other pages' deletes and selections.
     */
    private void registerObservers() {
        LiveDataBus.getInstance().getNoStickyLiveData("ai_search_start_search", String.class)
                .observe(getViewLifecycleOwner(), searchKey -> {
                    RecorderLog.info(TAG, "startSearch: " + searchKey);
                    startSearch(searchKey);
                });
        LiveDataBus.getInstance().getLiveData("ai_search_edit_text_clear")
                .observe(getViewLifecycleOwner(), value -> {
                    RecorderLog.info(TAG, "AI_SEARCH_EDIT_TEXT_CLEAR");
                    pageReset();
                });
        pageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), this::onPageStateChanged);
        LiveDataBus.getInstance().getNoStickyLiveData("search_sync_home_page_delete", Integer.class)
                .observe(getViewLifecycleOwner(), this::removeItemById);
        LiveDataBus.getInstance().getNoStickyLiveData("search_sync_page_adapter", JsonObject.class)
                .observe(getViewLifecycleOwner(), jsonObject -> {
                    RecorderLog.info(TAG, "SEARCH_SYNC_PAGE_ADAPTER: " + jsonObject);
                    // A sync message needs type, id and page. Messages stamped with this page's
                    // own id are skipped, because the sender has already updated itself. Type 0
                    // removes the row with that id and type 1 selects it. Example: page 2 deletes
                    // id 57 and posts {type:0,id:57,page:2}; page 1 removes row 57 and page 2
                    // ignores the message.
                    if (jsonObject != null && jsonObject.has("type") && jsonObject.has("id") && jsonObject.has("page")) {
                        int type = jsonObject.get("type").getAsInt();
                        int id = jsonObject.get("id").getAsInt();
                        int page = jsonObject.get("page").getAsInt();
                        if (page != pageId) {
                            if (type == 0) {
                                removeItemById(id);
                            } else if (type == 1) {
                                findAndSelectPosition(id);
                            }
                        }
                    }
                });
        pageViewModel.getBackPressed().observe(getViewLifecycleOwner(), this::onBackPressed);
        multiWindowViewModel.getWindowWidthDpLiveData().observe(getViewLifecycleOwner(), this::postWidthUpdate);
    }

    private void initSearchNoResultView() {
        RecorderLog.info(TAG, "initSearchNoResultView");
        // The empty view takes the system theme background only when the theme applies and the
        // returned color is not -1.
        if (ThemeColorUtils.shouldApplySystemColor(context)) {
            if (ThemeColorUtils.getBackgroundColor(context) != -1) {
                blankView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(context));
            }
        }
        blankView.setContentDescription(context.getResources().getString(R.string.no_result));
        blankView.setBackgroundFollowSystemColor(true);
        if (OverseasUtils.isOverseas()) {
            // Posted, so the overseas card color is set after this setup has finished and replaces
            // the theme color set above.
            blankView.post(new Runnable() {
                @Override
                public void run() {
                    blankView.setBackgroundColor(context.getColor(R.color.bbk_adapter_card_bg_color));
                }
            });
        }
        refreshBlankLayoutMargin(GlobalUtils.getDisplaySizeTap(AppFeature.getAppContext()) > 2);
    }

    /**
     * 两次点击间隔不超过 500ms 时，或处于大文件处理状态时，忽略本次点击。
     */
    private long lastBackTime = 0;
    private boolean suppressBigFileCheck = false;
    private int bigFileState = 0;
    /**
     * Example: taps at uptime 1000 and 1300 ms make the second call return true (300 ≤ 500), and
     * lastBackTime stays at 1000. A tap at 1600 passes (600 > 500) and becomes the new reference.
     * A tap that passes the time check is still rejected while suppressBigFileCheck is set or
     * bigFileState is 1 or 2.
     */
    private boolean isNeedReturnForBigFile() {
        long tmp = SystemClock.uptimeMillis();
        if (tmp - lastBackTime <= 500) {
            return true;
        }
        lastBackTime = tmp;
        if (suppressBigFileCheck) {
            return true;
        }
        return bigFileState == 1 || bigFileState == 2;
    }

    /**
     * Stores the bean's id through setSelectedPosition on the page model. In search state it
     * toggles the row's select checkbox instead of opening the row and returns true, telling the
     * caller the tap was consumed.
     */
    private boolean handleTrashClick(AudioBean bean, View view){
        pageViewModel.setSelectedPosition(bean.getId());
        if (pageViewModel.isSearchState()) {
            searchAdapter.toggleCheckBox(view.findViewById(R.id.item_select_all));
            return true;
        }
        return false;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the dragging state hides the keyboard; settling and idle states leave it alone.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtils.hideKeyboard(recyclerView);
            }
        }
    };


    /**
     * Added to the search manager when the page enters state 103 or 203, and removed in
     * onDestroyView.
     */
    SearchRequestManager.SearchResultCallback searchCallback = new SearchRequestManager.SearchResultCallback() {

        // Raw search data goes straight to the handleSearchData hook, without the search-key check
        // that the list replies use.
        @Override
        public void onSearchDataResult(String searchText, DCSKitSearchDataBean searchDataBean) {
            if (!isAdded()) {
                return;
            }
            handleSearchData(searchDataBean);
        }

        // A reply is dropped once the fragment is detached, or when it was made for a key other
        // than the current trimmed searchText, for example a late reply for "ab" after the user
        // typed "abc". The filtering runs as a FutureTask on the core pool, and the reference is
        // kept so a new search can cancel it.
        @Override
        public void onGlobalSearchResult(String searchText, @Nullable List<AudioBean> hostResultBeans) {
            if (!isAdded()) {
                return;
            }
            if (searchText == null || !searchText.equals(BaseSearchResultFragment.this.searchText)) {
                return;
            }
            RecorderLog.info(TAG, "onSearchListViewData:" + (hostResultBeans == null ? "null" : hostResultBeans.size()) + " , mGlobalSearchDataGet = "
                    + globalDataReady);
            globalDataTask = new FutureTask<>(new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        /** 清空之前的结果。 */
                        globalResults.clear();
                        // The buffer is filled before the flag is set, so showSearchListView never
                        // merges a half-filled buffer.
                        filterAndAddResults(globalResults, hostResultBeans);
                        /** 添加完数据，改flag,等待组装。 */
                        globalDataReady = true;
                        showSearchListView();
                    } catch (Exception e) {
                        RecorderLog.error(TAG, "openDataTask call Exception : " + e);
                    }
                    return null;
                }
            });
            ThreadPoolUtil.getInstance().getCoreExecutor().execute(globalDataTask);
        }

        // Same flow as the global reply, but it feeds localResults and localDataReady.
        @Override
        public void onLocalSearchResult(String searchText, @Nullable List<AudioBean> localDataBeans) {
            if (!isAdded()) {
                return;
            }
            if (searchText == null || !searchText.equals(BaseSearchResultFragment.this.searchText)) {
                return;
            }
            RecorderLog.info(TAG, "onLocalData:" + (localDataBeans == null ? "null" : localDataBeans.size())
                    + " , mLocalSearchDataGet = " + localDataReady);
            localDataTask = new FutureTask<>(new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        /** 清空之前的结果。 */
                        localResults.clear();
                        filterAndAddResults(localResults, localDataBeans);
                        /** 添加完数据，改flag,等待组装。 */
                        localDataReady = true;
                        showSearchListView();
                    } catch (Exception e) {
                        RecorderLog.error(TAG, "localDataTask call Exception : " + e);
                    }
                    return null;
                }
            });
            ThreadPoolUtil.getInstance().getCoreExecutor().execute(localDataTask);
        }
    };

    /**
     * Appends source to target. On page 0 nothing is filtered; other pages keep only non-null
     * beans that pass matchesFilter, checked with a parallel stream. A null or empty source adds
     * nothing, so the target stays empty after the caller has cleared it.
     */
    private void filterAndAddResults(List<AudioBean> target, List<AudioBean> source) {
        if (source != null && !source.isEmpty()) {
            // Both flags are read once on the calling thread instead of for each item inside the
            // parallel stream.
            boolean trashPage = pageViewModel.isSearchState();
            boolean isPadMode = DeviceUtils3.isTablet();
            if (pageId == 0) {
                target.addAll(source);
            } else {
                target.addAll(source.parallelStream()
                        .filter(Objects::nonNull)
                        .filter(item -> matchesFilter(trashPage, isPadMode, item))
                        .collect(Collectors.toList()));
            }
        }
    }

    /**
     * Sorts a result into a page by its lower-cased path. Page 3 takes app recordings, page 2
     * takes call recordings and, on phones, smart-answer ones, and page 1 takes everything else,
     * including smart-answer recordings on tablets. In search state the trash folders are matched
     * instead of the record folders. Example: ".../Record/Call/x.m4a" lowers to contain
     * "/record/call", so it passes on page 2 and fails on pages 1 and 3.
     */
    private boolean matchesFilter(boolean trashPage, boolean isPadMode, AudioBean item) {
        String path = item.getPath();
        // A bean without a path matches no page.
        if (path == null) {
            return false;
        }
        String lowerPath = path.toLowerCase(Locale.ROOT);
        boolean inApp = lowerPath.contains(trashPage ? "/trash/app" : "/record/app");
        boolean inCall = lowerPath.contains(trashPage ? "/trash/call" : "/record/call");
        boolean inSmartAnswer = lowerPath.contains(trashPage ? "/trash/smartanswer" : "/record/smartanswer");
        if (trashPage) {
            if (inApp && pageId == 3) {
                return true;
            }
            if ((inCall || (inSmartAnswer && !isPadMode)) && pageId == 2) {
                return true;
            }
            return pageId == 1 && !inApp && !inCall && (!inSmartAnswer || isPadMode);
        }
        if (inApp && pageId == 3) {
            return true;
        }
        if ((inCall || (inSmartAnswer && !isPadMode)) && pageId == 2) {
            return true;
        }
        return pageId == 1 && !inApp && !inCall && (!inSmartAnswer || isPadMode);
    }

    /**
     * States 103 and 203 both mark search as active and register the callback. Any other state
     * resets the page, but only once. Example: the sequence 103, 0, 5 resets on 0 only, because
     * searchActive is already false when 5 arrives.
     */
    private void onPageStateChanged(Integer state) {
        RecorderLog.info(TAG, "<HomePageViewModel>  changePageState：" + state);
        if (state == 103) {
            searchActive = true;
            registerSearchCallback();
        } else if (state == 203) {
            searchActive = true;
            registerSearchCallback();
        } else if (searchActive) {
            pageReset();
            searchActive = false;
        }
    }

    /**
     * Back closes an open row popup. The Boolean value is not read.
     */
    private void onBackPressed(Boolean handled) {
        if (popupWindow != null && popupWindow.isShowing()) {
            RecorderLog.info(TAG, "onBackPressed mPopupWindowFollowFinger.isShowing()");
            popupWindow.dismiss();
        }
    }

    private void updateBlankLayout(Integer widthPx) {
        // Passes true when getDisplaySizeTap exceeds 2 or the window width from the multi-window
        // model is below 450.
        refreshBlankLayoutMargin(GlobalUtils.getDisplaySizeTap(AppFeature.getAppContext()) > 2 || widthPx < 450);
    }

    /**
     * Posted on the blank view, so the margin is recalculated after the pending layout pass
     * instead of inside the LiveData dispatch.
     */
    private void postWidthUpdate(Integer widthPx) {
        if (blankView != null) {
            blankView.post(() -> updateBlankLayout(widthPx));
        }
    }

    /**
     * Menu entries are created in the order rename, delete, share. onPopupItemClick relies on
     * positions 0, 1 and 2 matching that order.
     */
    private void initPopupWindow() {
        popupWindow = new VListPopupWindow(context);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.rename));
        titles.add(getString(R.string.menu_delete));
        titles.add(getString(R.string.share));
        List<PopupMenuItem> items = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            items.add(new PopupMenuItem(titles.get(i)));
        }
        popupWindow.setPopupItems(items);
        popupWindow.setMenuStyle(0);
        popupWindow.updateMenuStyle();
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        ((ListPopupWindow) popupWindow).setOnItemClickListener(this::onPopupItemClick);
    }

    /**
     * Restores the card background on the row that the popup's onShow highlighted, then forgets
     * that row.
     */
    private void onPopupDismissed() {
        RecorderLog.info(TAG, "addOnDimisslistener  mMenuChoseView : " + selectedItemView);
        if (selectedItemView != null) {
            selectedItemView.setBackgroundColor(context.getResources().getColor(R.color.bbk_adapter_card_bg_color));
            selectedItemView = null;
        }
    }

    /**
     * Each action is delegated to the first list fragment of the outer BaseHomeMainFragment, using
     * the file id and path that the long press stored on the page model. The action is then
     * reported with operation type 2, 3 or 4. The popup is dismissed whichever position was
     * chosen.
     */
    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (pageViewModel == null) {
            return;
        }
        // Rename goes ahead only when the long-pressed row has a title container view, but the
        // report is sent either way.
        if (position == 0) {
            if (selectedItemView.findViewById(R.id.title_container) != null) {
                int fileId = pageViewModel.getItemLongClickFileId();
                String path = pageViewModel.getLastFilePath();
                if (recordController instanceof BaseHomeMainFragment) {
                    BaseListFragment listFragment = ((BaseHomeMainFragment) recordController).getFirstFragment();
                    if (listFragment != null) {
                        listFragment.performRenameOperation();
                    }
                }
            }
            reportSearchRecordOperate(2);
        } else if (position == 1) {
            // The page model is flagged as deleting from search before the list fragment runs its
            // delete.
            pageViewModel.setDeleteFromSearch(true);
            if (recordController instanceof BaseHomeMainFragment) {
                BaseListFragment listFragment = ((BaseHomeMainFragment) recordController).getFirstFragment();
                if (listFragment != null) {
                    listFragment.performDeleteOperation(null, pageViewModel.getItemLongClickFileId(), pageViewModel.getLastFilePath());
                }
            }
            reportSearchRecordOperate(3);
        } else if (position == 2) {
            shareAudioFile();
            reportSearchRecordOperate(4);
        }
        popupWindow.dismiss();
    }

    private static void onDeleteCancel(DialogInterface dialog, int which) {
        VcodeTrackerUtil.reportDeleteDialog(2, 0);
    }

    /**
     * Removes the row here and on the other pages before the file itself is touched, and reads the
     * duration for the progress dialog. It then runs DeleteTask on the non-core pool, which closes
     * the dialog and, on success, asks the lists to refresh.
     */
    private void onDeleteConfirm(Integer fileId, DialogInterface dialog, int which) {
        removeItemById(fileId);
        postItemSyncMessage(fileId);
        long duration = TrashSqliteHelper.getInstance().getFileDuration(fileId);
        if (recordController instanceof BaseHomeMainFragment) {
            ((BaseHomeMainFragment) recordController)
                    .showProgressDialog(duration, getResources().getString(R.string.move_trash_file_success));
        }
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(new DeleteTask(this, fileId));
        VcodeTrackerUtil.reportDeleteDialog(1, 1);
    }

    private void onShareOptionClick(DialogInterface dialog, int which) {
        // Only the first option shares the audio file; any other choice does nothing in this
        // handler.
        if (which == 0) {
            shareSelectedFile();
            ActionReporter.reportClick("A107|4|10|10", "1");
        }
    }

    private void onShareCancelClick(DialogInterface dialog, int which) {
        // Dismisses the dialog only while the host activity is alive; the click is reported in
        // every case.
        if (isActivityAlive()) {
            dialog.dismiss();
        }
        ActionReporter.reportClick("A107|4|10|10", "4");
    }

    /**
     * Searches the adapter's data in order for the row with this file id. An id that is not
     * present leaves the selection unchanged.
     */
    private void findAndSelectPosition(int fileId) {
        if (searchAdapter != null) {
            List<AudioBean> audioBeans = searchAdapter.getData();
            int targetPosition = -1;
            for (int i = 0; i < audioBeans.size(); i++) {
                MediaBaseBean bean = audioBeans.get(i);
                if (bean != null && bean.getId() == fileId) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition != -1) {
                searchAdapter.setSelectedPosition(targetPosition);
            }
        }
    }

    /**
     * Broadcasts a type 0 (remove) message stamped with this page's id, which the other pages
     * handle in registerObservers.
     */
    private void postItemSyncMessage(Integer fileId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", fileId);
        jsonObject.addProperty("page", pageId);
        jsonObject.addProperty("type", 0);
        LiveDataBus.getInstance().getNoStickyLiveData("search_sync_page_adapter", JsonObject.class).postValue(jsonObject);
    }

    /**
     * 移除列表中指定 id 的条目，并同步空态提示。
     */
    private void removeItemById(int fileId) {
        // The index is found in the adapter's data but removed from searchResults, so this relies
        // on both holding the same rows in the same order. An unknown id changes nothing. When the
        // last row is removed, the empty-view check runs.
        if (searchAdapter != null) {
            List<AudioBean> audioBeans = searchAdapter.getData();
            int targetPosition = -1;
            for (int i = 0; i < audioBeans.size(); i++) {
                MediaBaseBean bean = audioBeans.get(i);
                if (bean != null && bean.getId() == fileId) {
                    targetPosition = i;
                    break;
                }
            }
            RecorderLog.info(TAG, "removeItem: id:" + fileId + ",p:" + targetPosition);

            if (targetPosition != -1) {
                searchResults.remove(targetPosition);
                searchAdapter.notifyDataSetChanged();
                updateResultCount(audioBeans.size());
                if (audioBeans.isEmpty()) {
                    checkAndShowEmptyView();
                }
            }
        }
    }

    /**
     * 取消尚未完成的本地/全局搜索任务。
     */
    private void cancelPendingTasks() {
        // cancel(true) interrupts a task that is still running; finished tasks are left as they
        // are.
        if (globalDataTask != null && !globalDataTask.isDone()) {
            globalDataTask.cancel(true);
            globalDataTask = null;
        }
        if (localDataTask != null && !localDataTask.isDone()) {
            localDataTask.cancel(true);
            localDataTask = null;
        }
    }

    /**
     * 根据 {@link #isEmptyViewHidden()} 决定显示还是隐藏空态视图。
     */
    private void checkAndShowEmptyView() {
        RecorderLog.info(TAG, "checkAndShowEmptyView");
        // A subclass whose isEmptyViewHidden returns true keeps the empty view dismissed even when
        // there are no results.
        if (!isEmptyViewHidden()) {
            blankView.show();
        } else {
            blankView.dismiss();
        }
    }

    /**
     * 刷新空态视图顶部留白，并让根布局高度占满父容器。
     */
    private void refreshBlankLayoutMargin(boolean isFullWidth){
        // Recomputes the empty view's top margin first, then stretches the root view to
        // MATCH_PARENT. Without layout params the height step is skipped, but the margin has
        // already been updated.
        setRefreshBlankTopMargin();
        ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        if(rootLp == null){
            RecorderLog.info(TAG, "refreshBlankLayoutMargin rootView getLayoutParams is null");
            return;
        }
        rootLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(rootLp);
        rootView.requestLayout();
    }

    /**
     * By default the empty view is shown when there are no results; subclasses override this to
     * keep it hidden.
     */
    protected boolean isEmptyViewHidden() {
        return false;
    }

    /**
     * 根据当前页面状态、屏幕方向与窗口宽度计算空态视图顶部留白。
     */
    private void setRefreshBlankTopMargin(){
        RecorderLog.info(TAG, "setRefreshBlankTopMargin");
        Activity activity = this.getActivity();
        if(activity == null){
            RecorderLog.info(TAG, "setRefreshBlankTopMargin activity is null,not attached");
            return;
        }
        VCommonLayoutCoordinator vCommonLayoutCoordinator = activity.findViewById(R.id.vCommonLayoutCoordinator);
        if(vCommonLayoutCoordinator == null){
            RecorderLog.info(TAG, "setRefreshBlankTopMargin vCommonLayoutCoordinator is null");
            return;
        }

        // Worked example at density 3: 68 dp is 204 px, and in search or select mode 20 dp (60 px)
        // is taken off, giving 144. If the select-all container is GONE, its measured height is
        // added back. In landscape search state the status bar height and another 60 px are added;
        // in a window under 450 dp wide in search state, 40 dp (120 px) is added instead.
        int topMaginHeight = DensityUtils.dp2px(context, 68.0f);
        RecorderLog.info(TAG, "setRefreshBlankTopMargin getVToolbar topMaginHeight:" + topMaginHeight);
        if (pageViewModel.isSearchState()||pageViewModel.isInSelectMode()) {
            topMaginHeight = topMaginHeight - DensityUtils.dp2px(context, 20.0f); 
        }
        if (getActivity() != null) {
            View searchSelectAllBtn = getActivity().findViewById(R.id.select_container_home_page);
            if (searchSelectAllBtn != null && searchSelectAllBtn.getVisibility() == View.GONE) {
                topMaginHeight += searchSelectAllBtn.getMeasuredHeight();
            }
        }
        RecorderLog.info(TAG, "setRefreshBlankTopMargin topMaginHeight:" + topMaginHeight);
        // A result of zero or less leaves the current margin unchanged.
        if(topMaginHeight > 0){
            ViewGroup.MarginLayoutParams blankPLp = (ViewGroup.MarginLayoutParams) blankView.getLayoutParams();
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; in select mode without search
            // only the status bar height is added.
            if(this.getResources().getConfiguration().orientation == 2 && (pageViewModel.isSearchState() || pageViewModel.isInSelectMode())){
                blankPLp.topMargin = topMaginHeight + GlobalUtils.getStatusBarHeight(context) + (pageViewModel.isSearchState()
                        ? DensityUtils.dp2px(context, 20.0f) : 0);
            }else if(multiWindowViewModel.getWindowWidthDp() < 450 && pageViewModel.isSearchState()){
                blankPLp.topMargin = topMaginHeight + DensityUtils.dp2px(context, 40.0f);
            }else {
            	blankPLp.topMargin = topMaginHeight;
            }
            RecorderLog.info(TAG, "setRefreshBlankTopMargin blankPLp.topMargin:" + blankPLp.topMargin);
            blankView.setLayoutParams(blankPLp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initViews because the adapter's page index and matchesFilter
        // both depend on pageId. Without arguments the page stays 0 and shows all results
        // unfiltered.
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        if (getArguments() != null) {
            pageName = getArguments().getString("pageName");
            pageId = getArguments().getInt("pageId", 0);
        }
        initViews(view);
        return view;
    }

    /**
     * 隐藏空态视图并将其设为 GONE。
     */
    protected void hideBlankView() {
        if (blankView != null) {
            blankView.dismiss();
            blankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Bus observers for this view are removed first, while the view lifecycle owner can still
        // be read. Pending tasks are cancelled and handler messages dropped. Because uiHandler and
        // recordController become null, a late showSearchListView returns without touching any
        // views.
        LiveDataBus.getInstance().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        RecorderLog.info(TAG, "onDestroyView");
        cancelPendingTasks();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.clearPopupStateListeners();
            popupWindow.resetFollowFinger();
            popupWindow = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setOnTouchListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // The callback is removed from the search manager before the field is cleared, so the
        // manager no longer calls into this fragment.
        SearchRequestManager.getInstance().removeSearchResultCallback(searchCallback);
        searchCallback = null;
        recordController = null;
    }

    /**
     * Set when a share starts and cleared on every resume.
     */
    private boolean shareMenuOpened;

    @Override
    public void onResume() {
        super.onResume();
        shareMenuOpened = false;
    }

    public void setRecordController(RecordController recordController) {
        this.recordController = recordController;
    }

    /**
     * This method and the RecordController methods that follow forward to the outer controller
     * when one is set, and otherwise do nothing.
     */
    @Override
    public void updateSelectState(int mode) {
        if (recordController != null) recordController.updateSelectState(mode);
    }

    @Override
    public void setBackgroundFlag(boolean looping) {
        if (recordController != null) recordController.setBackgroundFlag(looping);
    }

    /**
     * Asks for confirmation first. Confirming runs onDeleteConfirm for this id; cancelling only
     * reports the dialog result.
     */
    @Override
    public void deleteItem(Integer fileId) {
        DialogUtils.getInstance()
                .showDeleteResultDialog(
                        getActivity(),
                        1,
                        1,
                        false,
                        (dialog, which) -> this.onDeleteConfirm(fileId, dialog, which),
                        (dialog, which) -> onDeleteCancel(dialog, which)
                );
    }

    @Override
    public void setBlocked(boolean muted) {
        if (recordController != null) recordController.setBlocked(muted);
    }

    @Override
    public void setPaused(boolean paused) {
        if (recordController != null) recordController.setPaused(paused);
    }

    /**
     * After forwarding, broadcasts a type 1 (select) message with the page model's selected file
     * id, so the other pages highlight the same row.
     */
    @Override
    public void switchAudioMode(boolean enabled) {
        if (recordController != null) recordController.switchAudioMode(enabled);
        if (pageViewModel != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", pageViewModel.getSelectedFileId());
            jsonObject.addProperty("page", pageId);
            jsonObject.addProperty("type", 1);
            LiveDataBus.getInstance().getNoStickyLiveData("search_sync_page_adapter", JsonObject.class).postValue(jsonObject);
        }
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        if (recordController != null) recordController.setEditButtonVisible(visible);
    }

    /**
     * Returns 0 when no controller is set.
     */
    @Override
    public long getCurrentPosition() {
        return recordController != null ? recordController.getCurrentPosition() : 0;
    }

    @Override
    public void pausePlayback() {
        if (recordController != null) recordController.pausePlayback();
    }

    @Override
    public void doForExitEditButton() {
        if (recordController != null) recordController.doForExitEditButton();
    }

    @Override
    public void seekTo(long markTime, String markName) {
        if (recordController != null) recordController.seekTo(markTime, markName);
    }

    @Override
    public void saveRecord(int recorderState, String thrText,
                           String realText, int len, boolean isCel) {
        if (recordController != null) recordController.saveRecord(recorderState, thrText, realText, len, isCel);
    }

    /**
     * Follows the same sequence as a confirmed delete, but the worker restores the file from
     * trash. The progress dialog is closed whatever the result, and a refresh_list event is posted
     * only on success.
     */
    @Override
    public void restoreItem(Integer fileId) {
        removeItemById(fileId);
        postItemSyncMessage(fileId);
        long duration = TrashSqliteHelper.getInstance().getFileDuration(fileId);
        if (recordController instanceof BaseHomeMainFragment) {
            ((BaseHomeMainFragment) recordController).showProgressDialog(duration,
                    getResources().getString(R.string.move_trash_file_success));
        }
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(new ThreadPoolUtil.WorkerCallback<Boolean>() {
            @Override
            protected Boolean call() {
                return RecordTrashUtils.restoreTrashFile(fileId, null);
            }

            @Override
            protected void onResult(Boolean result) {
                if (recordController instanceof BaseHomeMainFragment) {
                    ((BaseHomeMainFragment) recordController).dismissProgressDialog();
                }
                if (result != null && result) {
                    LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class).postValue(null);
                }
            }
        });
    }

    /**
     * The type 1 message is broadcast even when no controller is set, with index as the file id,
     * so the other pages select the row that started playing.
     */
    @Override
    public void startPlayOrPause(int index, int seen, String title, int position) {
        if (recordController != null) recordController.startPlayOrPause(index, seen, title, position);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", index);
        jsonObject.addProperty("page", pageId);
        jsonObject.addProperty("type", 1);
        LiveDataBus.getInstance().getNoStickyLiveData("search_sync_page_adapter", JsonObject.class).postValue(jsonObject);
    }

    /**
     * Returns 0 when there is no activity or no phone-state permission, so the telephony service
     * is queried only when permitted.
     */
    @Override
    public int getCallState() {
        if (getActivity() == null) {
            return 0;
        } else {
            return PermissionUtils2.hasReadPhoneStatePermission(getActivity()) ? telephonyManager.getCallState() : 0;
        }
    }

    @Override
    public void onItemLongClick(int seen, String title) {
        if (recordController != null) recordController.onItemLongClick(seen, title);
    }

    @Override
    public void setNewFilePath(String error, int errorCode) {
        if (recordController != null) recordController.setNewFilePath(error, errorCode);
    }

    /**
     * 更新搜索结果数量文本，数量按本地化格式显示；数量为 0 时隐藏。
     *
     * @param itemCount 当前结果数量
     */
    protected void updateResultCount(int itemCount) {
        if (this.isAdded() && this.resultCountView != null) {
            if (itemCount == 0) {
                this.resultCountView.setVisibility(View.GONE);
            } else {
                // Example: 1234 results pick the plural form for 1234, and in an English locale
                // NumberFormat renders the number as 1,234.
                String desc = String.format(
                        Locale.getDefault(),
                        AppFeature
                                .getAppContext()
                                .getResources()
                                .getQuantityString(R.plurals.search_text_result_count, itemCount),
                        NumberFormat.getInstance().format(itemCount)
                );
                this.resultCountView.setText(desc);
                this.resultCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重置搜索状态：清空适配器、隐藏结果数量并清空搜索词。
     */
    protected void pageReset() {
        RecorderLog.info(TAG, "pageReset");
        if (searchAdapter != null) {
            searchAdapter.clearItems();
        }
        if (resultCountView != null) {
            resultCountView.setVisibility(View.GONE);
        }
        // An empty searchText makes the next startSearch clear the list, and makes replies for the
        // old key fail the key check.
        searchText = "";
    }

    /**
     * 统一处理搜索结果列表项的长按：记录选中条目并在手指位置弹出菜单。
     */
    protected OnItemLongClickCallback itemLongClickListener = new OnItemLongClickCallback() {

        @Override
        public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            if (position < 0) {
                return false;
            }
            // A long press within 500 ms of the last accepted one is consumed without any action;
            // the absolute value also covers a clock reading earlier than lastClickTime.
            boolean isFastClick = Math.abs(lastClickTime - SystemClock.uptimeMillis()) < 500L;
            if (isFastClick) {
                return true;
            }
            lastClickTime = SystemClock.uptimeMillis();
            dismissItemLongDialog();
            int itemLongClickFileId;
            String longClickFilePath;
            // The row is read from a snapshot of searchResults, so the bound check and the read
            // see the same contents even while a worker thread is merging new results.
            Object[] resultSnapshot = searchResults.toArray();
            if (position >= resultSnapshot.length) {
                return false;
            }
            AudioBean searchContentItem = (AudioBean) resultSnapshot[position];
            selectedIndex = position;
            currentBean = searchContentItem;
            // A row without a title is consumed without opening the popup.
            if (TextUtils.isEmpty(currentBean.getTitle())) {
                return true;
            }
            itemLongClickFileId = currentBean.getId();
            longClickFilePath = currentBean.getPath();
            // The id, and the path when the page model asks for it, are stored for the popup
            // actions and the share code that run later.
            pageViewModel.setItemLongClickFileId(itemLongClickFileId);
            if (pageViewModel.needLongClickPath()) {
                pageViewModel.setLastFilePath(longClickFilePath);
            }
            BaseSearchResultFragment.this.onItemLongClick(itemLongClickFileId, longClickFilePath);
            pageViewModel.setLongClickFileName(currentBean.getTitle());
            RecorderLog.info(TAG, "<onItemLongClick>,longClickFilePath = " + longClickFilePath + "itemLongClickFileId = " + itemLongClickFileId);
            // Clears the background of any previously highlighted row before remembering this one.
            if (selectedItemView != null) {
                selectedItemView.setBackground(null);
            }
            selectedItemView = view;
            // The popup opens at the finger only when the adapter has recorded a touch. Its onShow
            // highlights the row and keeps the input method from covering the popup.
            if (searchAdapter.getTouchX() > 0 && searchAdapter.getTouchY() >= 0) {
                popupWindow.setAnchorView(view);
                RecorderLog.info(TAG, "setFollowFinger = " + searchAdapter.getTouchX() + " " + searchAdapter.getTouchY());
                popupWindow.setFollowFinger((int) searchAdapter.getTouchX(), (int) searchAdapter.getTouchY());
                popupWindow.addPopupStateListener(new VListPopupWindow.PopupStateListener() {
                    @Override
                    public void onShow(VListPopupWindow listPopupWindow) {
                        selectedItemView.setBackgroundColor(context.getResources().getColor(R.color.long_click_background_secondly, null));
                        //特殊处理防止出现输入法入侵PopupWindow界面
                        ((ListPopupWindow)popupWindow).setModal(false);
                        ((ListPopupWindow)popupWindow).setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
                        ((ListPopupWindow)popupWindow).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        KeyboardUtils.hideKeyboard(recyclerView);
                    }
                });
                popupWindow.show();
            }
            // In multi-window mode, message 7 is queued for 700 ms later; touchListener removes it
            // when the finger lifts.
            if (multiWindowViewModel != null && multiWindowViewModel.isMultiWindow()) {
                uiHandler.sendEmptyMessageDelayed(7, 700L);
            }
            return true;
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stores the latest touch position and returns false, so the list still handles the
            // event normally.
            touchPosition[0] = (int) event.getX();
            touchPosition[1] = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                uiHandler.removeMessages(7);
            }
            return false;
        }
    };

    /** Builds the list header (the tips and cards above the results); a page without one keeps none. */
    protected void initTipsHeader() {
    }

    protected abstract void initExtraViews();

    /**
     * 全部结果页在搜索状态下展示出结果后回调，子类可在此更新界面。
     */
    protected void onSearchListShown() {
    }

    /**
     * 判断宿主 Activity 是否存在且未销毁、未结束。
     */
    public boolean isActivityAlive() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    public void dismissItemLongDialog() {
        RecorderLog.info(TAG, "<checkItemLongDialog>");
        if (itemLongDialog != null && isActivityAlive()) {
            itemLongDialog.dismiss();
            itemLongDialog.cancel();
        }
    }

    /** Puts a new page in its first content state: nothing searched or shown yet. */
    public void initContentState() {
        fragmentState = 0;
        searchActive = false;
    }

    /** Passes the playback state to the result rows (play button, progress). */
    public void updatePlayState(int playState) {
        if (searchAdapter != null) {
            searchAdapter.setPlayState(playState);
        }
    }

    public void setAdapterSelectedPosition(int position) {
        if (searchAdapter != null) {
            searchAdapter.setSelectedPosition(position);
        }
    }

    private final OnItemClickCallback itemClickListener = new OnItemClickCallback() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Positions outside searchResults are ignored, and in search state a tap opens
            // nothing.
            if (position < 0 || position > searchResults.size() - 1) return;
            if (pageViewModel.isSearchState()) {
                RecorderLog.info(TAG, "<onItemLongClick>,isTrashPageState true ");
                return;
            }
            AudioBean searchContentItem = searchResults.get(position);
            RecorderLog.info(TAG, "onItemClick position : " + position + " searchContentItem : " + searchContentItem);
            // hideBars is true when no file is selected (selected id 0 or below), and it is passed
            // on with the open request.
            boolean hideBars = pageViewModel.getSelectedFileId() <= 0;
            selectedIndex = position;
            currentBean = searchContentItem;
            if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
                RecorderLog.info(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
                return;
            }
            if (TextUtils.isEmpty(currentBean.getTitle())) {
                RecorderLog.info(TAG, "title is empty");
                return;
            }
            // The row opens only outside select mode and when handleTrashClick did not consume the
            // tap. Even then it stops for rapid repeat taps, a busy big-file state, or a file
            // missing on disk, which shows a toast.
            if (!handleTrashClick(currentBean, view) && !pageViewModel.isInSelectMode()) {
                if (isNeedReturnForBigFile()) {
                    RecorderLog.info(TAG, "isNeedReturnForBigFile()");
                    return;
                }
                if (!FileUtils2.fileExists(searchContentItem.getPath())) {
                    RecorderLog.info(TAG, "FileUtils.isFileExist(searchContentItem.getPath()) ");
                    Toast.makeText(context, R.string.sr_may_be_delete, Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideKeyboard(view);
                FoldFragmentUtil.getInstance(getActivity().getApplicationContext()).updateFocusType(2);
                Bundle bundle = new Bundle();
                RecorderLog.info(TAG, "searchContentItem.getSearchMatchTypeDTO().playStartTime : " + searchContentItem.getSearchMatchTypeDTO().playStartTime);
                // A negative start time means none has been computed yet. fillRecordStartTime sets
                // it before it is truncated to int and passed as startTime.
                if (searchContentItem.getSearchMatchTypeDTO().playStartTime < 0) {
                    OpenSearchDataManager.getInstance().fillRecordStartTime(searchContentItem);
                    RecorderLog.info(TAG, "searchContentItem.getSearchMatchTypeDTO().playStartTime : " + searchContentItem.getSearchMatchTypeDTO().playStartTime);
                }
                bundle.putInt("startTime", (int) searchContentItem.getSearchMatchTypeDTO().playStartTime);
                bundle.putBoolean("is_from_foreground_text", searchContentItem.getSearchMatchTypeDTO().isShowTextTab);
                bundle.putBoolean("filePicRemark", pageViewModel.isSelectable(currentBean));
                if (recordController instanceof BaseHomeMainFragment) {
                    RecorderLog.info(TAG, "listFragmentListener is BaseHomeMainFragment " + pageViewModel);
                    BaseListFragment fragment = ((BaseHomeMainFragment) recordController).getFirstFragment();
                    if (fragment != null) {
                        fragment.executeRecNoteOperate(searchContentItem.getId(), bundle, hideBars);
                    }
                }
                // Refreshes all rows, then reports operation type 1 for opening.
                searchAdapter.notifyDataSetChanged();
                reportSearchRecordOperate(1);
            } else {
                RecorderLog.info(TAG, "isTrashItemClick or isCloudListAndTrashState");
            }
        }
    };

    /**
     * Needs a stored file id above 0 and a path that exists. When the database has record data for
     * the file (kind 2 in search state, 0 otherwise) and select mode is off, a three-option choice
     * dialog is shown; otherwise the audio is shared at once. The share event is reported in both
     * cases.
     */
    private void shareAudioFile() {
        if (pageViewModel == null) {
            return;
        }
        int fileId = pageViewModel.getItemLongClickFileId();
        String path = pageViewModel.getLastFilePath();
        if (path != null && new File(path).exists() && fileId > 0) {
            RecorderLog.info(TAG, "<mMoreListener>, MENU_SHARE");
            shareMenuOpened = true;
            if (RecordDbUtils.hasRecordData(fileId, pageViewModel.isSearchState() ? 2 : 0) && !pageViewModel.isInSelectMode()) {
                String[] shareOptions = {getString(2131690418), getString(2131690425), getString(2131690423)};
                DialogUtils.getInstance().showChoiceListDialog(getActivity(), shareOptions,
                        (dialog, which) -> onShareOptionClick(dialog, which),
                        (dialog, which) -> onShareCancelClick(dialog, which));
            } else {
                shareSelectedFile();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("button_name", "3");
            VcodeTrackerUtil.reportEvent("A107|10009", params);
        }
    }

    private void shareSelectedFile() {
        if (pageViewModel == null) {
            return;
        }
        // The share URI is the external MediaStore files URI with the long-pressed file id
        // appended.
        Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), pageViewModel.getItemLongClickFileId());
        ShareUtils.shareAudioToWeChat(context, uri, pageViewModel.getLongClickFileName());
    }

    /**
     * 本地与全局结果都就绪后合并结果，并在主线程显示列表视图或空态视图。
     */
    private void showSearchListView() {
        RecorderLog.info(TAG, "showSearchListView mGlobalSearchDataGet : " + globalDataReady + " mLocalSearchDataGet : " + localDataReady);
        // Runs on the task threads and stops once the view has been torn down, meaning there is no
        // controller or handler.
        if (recordController == null || uiHandler == null) {
            return;
        }
        // Outside state 103, or when the search service is unavailable, no global reply is
        // awaited, so the local reply alone completes the pair.
        if ((int) pageViewModel.getPageStateLive().getValue() != 103
                || !OpenSearchDataManager.getInstance().isSearchAvailable()) {
            globalDataReady = true;
        }
        if (!globalDataReady || !localDataReady) {
            return;
        }
        // Both flags are cleared before merging so the next pair of replies starts fresh. The old
        // merged list is emptied before groupSearchList fills it from the two buffers.
        globalDataReady = false;
        localDataReady = false;
        if (!searchResults.isEmpty()) {
            searchResults.clear();
        }
        RecorderLog.info(TAG, "getData: " + pageName + " \u5168\u641c\u7ed3\u679c: " + globalResults.size() + " \u672c\u5730\u7ed3\u679c: " + localResults.size());
        try {
            OpenSearchDataManager.getInstance().groupSearchList(globalResults, localResults, searchResults);
        } catch (Exception e) {
            RecorderLog.error(TAG, "groupSearchList Exception  e=" + e);
        }
        RecorderLog.info(TAG, "showSearchListView size : " + searchResults.size());
        // View work is posted to the main thread: the count label is updated, the result is
        // reported, and then either the list is shown or the empty-view check runs. The
        // onSearchListShown hook fires only for page 0 in state 103.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int recordCount = searchResults.size();
                updateResultCount(recordCount);
                if (recordController instanceof BaseHomeMainFragment) {
                    VcodeTrackerUtil.reportSearchResult(
                            ((BaseHomeMainFragment) recordController).getSearchEnterCount(),
                            recordCount,
                            OpenSearchDataManager.getInstance().getMatchFlagsString()
                    );
                }
                try {
                    RecorderLog.info(TAG, "showSearchListView setSearchAdapter:" + searchAdapter + " -- " + pageName + " -- " + recordCount);
                    if (!searchResults.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        searchAdapter.setSearchList(searchResults);
                        blankView.dismiss();
                        if (pageViewModel != null && (int) pageViewModel.getPageStateLive().getValue() == 103
                                && pageId == 0) {
                            onSearchListShown();
                        }
                    } else {
                        checkAndShowEmptyView();
                    }
                } catch (Exception e) {
                    RecorderLog.info(TAG, "notifyDataSetChanged : " + e.getMessage());
                }
            }
        });
    }
    /**
     * Row index of the last click or long press, reported as the operated position.
     */
    public int selectedIndex = 0;

    /**
     * Callers pass 1 for open, 2 for rename, 3 for delete and 4 for share. currentBean must
     * already be set.
     */
    public void reportSearchRecordOperate(int operType) {
        RecorderLog.info(TAG, "reportSearchRecordOperate operType : " + operType);
        int recordChannel;
        // The channel comes from a case-sensitive path check: "App" gives 2, otherwise "Call"
        // gives 3, and anything else gives 1.
        if (currentBean.getPath().contains("App")) {
            recordChannel = 2;
        } else if (currentBean.getPath().contains("Call")) {
            recordChannel = 3;
        } else {
            recordChannel = 1;
        }
        // Match sources are joined with "&": title is 1, content is 2 (or 3 when the
        // background-match value is non-zero), and label is 4. Example: title and label matches
        // give "1&4"; title plus foreground content gives "1&2".
        StringBuilder searchResourceName = new StringBuilder();
        if (currentBean.getSearchMatchTypeDTO().recordTitleMatch) {
            searchResourceName.append(1);
        }
        if (currentBean.getSearchMatchTypeDTO().recordContentMatch) {
            if (searchResourceName.length() > 0) {
                searchResourceName.append("&");
            }
            if (currentBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 0) {

                searchResourceName.append(2);

            } else {
                searchResourceName.append(3);
            }
        }
        if (currentBean.getSearchMatchTypeDTO().recordLabelMatch) {
            if (searchResourceName.length() > 0) {
                searchResourceName.append("&");
            }
            searchResourceName.append(4);
        }
        if (recordController instanceof BaseHomeMainFragment) {
            VcodeTrackerUtil.reportSearchOper(
                    ((BaseHomeMainFragment) recordController).getSearchEnterCount(),
                    recordChannel,
                    selectedIndex,
                    operType,
                    searchResourceName.toString()
            );
        }
    }

    /**
     * Clears the list and hides the count only when no search was in progress (empty searchText);
     * otherwise old results stay visible until the new reply arrives. The key is trimmed because
     * replies are matched against the trimmed text.
     */
    protected void startSearch(String searchKey) {
        RecorderLog.info(TAG, "startSearch  this.searchText : " + searchText);
        if (TextUtils.isEmpty(searchText)) {
            searchAdapter.clearItems();
            resultCountView.setVisibility(View.GONE);
        }
        searchText = searchKey.trim();
        // Cancel pending tasks so results of the previous search are not shown
        cancelPendingTasks();
        refreshSearchParentHeight();
    }

    private void refreshSearchParentHeight() {
        // Needs the fragment attached and a grandparent ViewGroup. The height is copied inside a
        // post, so it is read after the grandparent has been measured.
        if (this.isAdded() && rootView != null) {
            if (rootView.getParent() != null) {
                if (rootView.getParent().getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) rootView.getParent().getParent();
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // Get the height of the parent container
                            int parentHeight = parent.getMeasuredHeight();
                            RecorderLog.info(TAG, "getSearchParentHeight: " + parentHeight);
                            // Set the height of the child container (rootView) to match
                            // the parent container's height
                            ViewGroup.LayoutParams params = rootView.getLayoutParams();
                            params.height = parentHeight;
                            rootView.setLayoutParams(params);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called when the page enters state 103 or 203.
     */
    protected void registerSearchCallback() {
        SearchRequestManager.getInstance().addSearchResultCallback(searchCallback);
    }

    public void unregisterSearchCallback() {
        SearchRequestManager.getInstance().removeSearchResultCallback(searchCallback);
    }

    /**
     * 子类可重写，处理搜索返回的 {@link DCSKitSearchDataBean}。
     */
    public void handleSearchData(DCSKitSearchDataBean data) {}
}
