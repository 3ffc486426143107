/*
 * Shows the recently-deleted recordings page, restoring which trash file and page state to show
 * from the fragment arguments, the saved state and the playback service. onCreate and
 * onSpecialInit both pass a bundle to readArguments. That call may look up the trash id on a
 * worker thread before loadPlayback finishes on the UI handler. Page-state changes from the
 * activity-scoped TrashHomePageViewModel drive changeLayoutByPageState, which sets up the title,
 * edit mode or search. doIdleWork starts the trash task, listens for edit requests on the bus and
 * hides the tabs in narrow windows.
 */
package com.android.bbksoundrecorder.fragment.trash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.task.TrashTask;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.viewmodel.page.TrashHomePageViewModel;
import com.torviria.core.utils.VBlurUtils;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.ui.NavigationBarUtils;
import app.eventtrace.VcodeTrackerUtil;
import binder.PlaybackServiceBinder;
import recordplay.playback.PlaybackManager;

public class TrashListMainFragment extends BaseHomeMainFragment {
    private static final String TAG4 = "SR/" + TrashListMainFragment.class.getSimpleName();

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        // Subscribed during idle work rather than at creation; a true value on the
        // trash_result_edit bus switches the page into edit mode.
        initObserve();
        // TrashTask runs off the main thread. The list is refreshed on the UI thread only when the
        // task reports true and the fragment is still attached.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(()->{
            TrashTask.runTrashTask((result)->{
                if(result && getActivity()!=null) {
                    getActivity().runOnUiThread(()->{
                        homePageViewModel.notifyListChange();
                    });
                }
            });
        });
        multiWindowViewModel.getWindowWidthDpLiveData().observe(getViewLifecycleOwner(),(count)->{
            // Widths of zero or less are ignored. Below 350 dp the tab row is hidden, and at 350
            // or more it is shown, so widths of 400 and 600 both show it.
            if(count<=0){
                return;
            }
            if(count < 350){
                setTabVisibility(View.GONE);
            }else if(count < 450){
                setTabVisibility(View.VISIBLE);
            }else{
                setTabVisibility(View.VISIBLE);
            }
            // Padding is recomputed after the toolbar's next layout pass, so it reflects the
            // changed tab visibility.
            toolbar.post(()-> {
                updatePaddingTop();
            });
        });
    }

    public static TrashListMainFragment newInstance(Bundle args) {
        TrashListMainFragment fragment = new TrashListMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives either the fragment arguments from onCreate or the saved state from onSpecialInit.
     * A null bundle leaves every field untouched.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return;
        }
        parsedFileId = savedInstanceState.getInt("RecListViewFileId", 0);
        pendingFileType = savedInstanceState.getInt("pageState", 0);

        PlaybackServiceBinder playbackBinder = PlaybackManager.getInstance().getPlaybackService();
        // Without a stored page state, the playback service's page state is used. It falls back to
        // 201 whenever the service reports page 101 or a play state other than 3, so page 202 with
        // play state 4 becomes 201.
        if (pendingFileType == 0 && playbackBinder != null) {
            pendingFileType = playbackBinder.getPageState();
            if (pendingFileType == 101 || playbackBinder.getPlayState() != 3) {
                pendingFileType = 201;
            }
        }
        // With no stored file id, a file the service holds in play state 3 or 4 is adopted. Its
        // trash id needs a database lookup, so loadPlayback is deferred until that lookup
        // finishes.
        if (parsedFileId == 0 && playbackBinder != null && (playbackBinder.getPlayState() == 3 || playbackBinder.getPlayState() == 4) && !TextUtils.isEmpty(playbackBinder.getFilePath())) {
            playPath = playbackBinder.getFilePath();
            // Look up the trash id of the file held by the playback service off the main thread
            ThreadPoolUtil.getInstance().executeOnCoreThread(()->{
                parsedFileId = (int) TrashSqliteHelper.getInstance().getTrashIdByPath(playPath);
                Logger.debugTagged(TAG4,"playbackServiceBinder parserFileId:"+parsedFileId + "  filePath:"+playPath);
                // Posting to uiHandler runs loadPlayback on the main thread after parsedFileId has
                // been set from the lookup.
                uiHandler.post(()->{
                    loadPlayback(savedInstanceState);
                });
            });
            Logger.debugTagged(TAG4,"playbackServiceBinder parserFileId:"+parsedFileId );
        } else {
            loadPlayback(savedInstanceState);
        }
    }

    /**
     * Nothing is restored when no file id was found. homePageViewModel may still be null when this
     * runs from onCreate, because it is only bound in onCreateView, hence the null checks.
     */
    private void loadPlayback(Bundle savedInstanceState) {
        Logger.debugTagged(TAG4, "filePath:" + playPath + "parserFileId:" + parsedFileId);
        if (parsedFileId == 0) {
            return;
        }
        if (null != homePageViewModel) {
            parseIntentFileId();
        }
        if (null != homePageViewModel) {
            if (pendingFileType == 0) {
                pendingFileType = homePageViewModel.getPageStateLive().getValue();
            }
            parseIntentFileId();
        }
        // Falls back to 201 when neither the bundle, the service nor the view model supplied a
        // page state.
        if (0 == pendingFileType) {
            pendingFileType = 201;
        }

        needLocateRecord = savedInstanceState.getBoolean("scrollToClickItem", false);
        currentFilePath = playPath;
        // Without a path from the playback service, the path is resolved from the file id.
        if (currentFilePath == null) {
            currentFilePath = RecFileInfoUtils.getInstance(AppFeature.getInstance()).getFilePath(parsedFileId);
        }
        parseIntentState();
    }

    @Override
    public void onSpecialInit(Bundle savedInstanceState) {
        super.onSpecialInit(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    protected void onViewCreatedHook(View view) {
        bottomAttachView.setVisibility(View.GONE);
        toolbar.post(() -> {
            updatePaddingTop();
        });
        NavigationBarUtils.setNavigationBarColorFit(getActivity(), getResources().getColor(R.color.trash_bottom_background, null));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTagged(TAG4, "<onCreate>");
        if (null != getArguments()) {
            readArguments(getArguments());
        }
        // readArguments runs before initObjects, so the restored fields are already set when the
        // objects are initialised.
        initObjects();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        observeHasAllRecord();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds the shared view models and follows page state changes.
     */
    private void observeHasAllRecord() {
        // Both view models are obtained from the activity's ViewModelProvider, so their state is
        // shared across the activity. They are bound before the base class creates the view.
        multiWindowViewModel = new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
        homePageViewModel = new ViewModelProvider(requireActivity()).get(TrashHomePageViewModel.class);
        homePageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), (state) -> {
            Logger.debugTagged(TAG4, "<HomePageViewModel>  changePageState：" + state);
            changeLayoutByPageState(state);
        });

        parseIntentFileId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending state is cleared only when the view model reports the home page, while false is
        // posted to the edit bus on every destroy.
        if(homePageViewModel.isHomePage()) {
            homePageViewModel.resetPendingState();
        }
        LiveDataBus.getInstance().getNoStickyLiveData("trash_result_edit", Boolean.class).setValue(false);
    }


    @Override
    public void onScrollTopCalculated(float percentage) {
        super.onScrollTopCalculated(percentage);
        // The blur material alpha of the tab container follows the scroll percentage.
        VBlurUtils.setMaterialAlpha(tabLayoutContainer, percentage);
    }

    /**
     * The parameter holds a page state. 201 sets up the recently-deleted toolbar, 202 enters edit
     * mode after the root view's next layout, 203 opens search, and any other value changes
     * nothing.
     */
    private void changeLayoutByPageState(int pendingFileType) {
        Logger.debugTagged(TAG4, "<changeLayoutByPageState>, pageState:" + pendingFileType);
        switch (pendingFileType) {
            case 201:
                toolbar.setTitle(getString(R.string.recently_deleted));
                boolean isFoldScreen = FoldFragmentUtil.getInstance(context).isSplitType();
                toolbar.setSpliteFragment(isFoldScreen);
                toolbar.setNavigationContentDescription(getString(R.string.talkback_back) + "," + getString(R.string.recently_deleted));
                toolbar.showInCenter(false);
                toolbar.setHeadingLevel(2, true);
                toolbar.setNavigationIcon(3859);
                break;
            case 202:
                rootView.post(this::doForRightButtonEdit);
                VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "6");
                break;
            case 203:
                initSearchView();
                showSearchView();
                searchView.getSearchEdit().callOnClick();
                // A non-empty page title is reused as the search query and also typed into the
                // search box.
                if (!TextUtils.isEmpty(homePageViewModel.getPageTitle())) {
                    applySearchText(homePageViewModel.getPageTitle());
                    searchView.getSearchEdit().setText(homePageViewModel.getPageTitle());
                }
                VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "10");
                break;
            default:
                break;
        }
    }

    private void initObserve(){
        Logger.debugTagged(TAG4, "<initObserve>");
        LiveDataBus.getInstance().getNoStickyLiveData("trash_result_edit", Boolean.class).observe(getViewLifecycleOwner(),
                new BusObserverWrapper<Boolean>(b->{
                    Logger.debugTagged(TAG4, "<initObserve> b:"+b);
                    // Only true triggers edit mode, and the page state is set to 202 at the same
                    // time.
                    if (b) {
                        rootView.post(this::doForRightButtonEdit);
                        homePageViewModel.setPageState(202);
                    }
                }));
    }
}
