/*
 * Shows the cloud trash list, built like the cloud list fragment but using
 * CloudTrashHomePageViewModel and page states 401 and 402. Each time the base class runs idle
 * work, it starts TrashTask on a pool thread. On success it tells the view model on the UI thread
 * that the list changed. It also adjusts top padding after the toolbar is attached, tints the
 * navigation bar, and fades the tab container with the scroll alpha.
 */
package com.android.bbksoundrecorder.fragment;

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
import com.android.bbksoundrecorder.viewmodel.page.CloudTrashHomePageViewModel;
import com.torviria.core.utils.VBlurUtils;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;

import app.ui.NavigationBarUtils;

import binder.PlaybackServiceBinder;
import recordplay.playback.PlaybackManager;

public class CloudListTrashFragment extends BaseHomeMainFragment {
    private static final String TAG3 = "SR/" + CloudListTrashFragment.class.getSimpleName();

    public static CloudListTrashFragment newInstance(Bundle bundle) {
        CloudListTrashFragment fragment = new CloudListTrashFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void parseArguments(Bundle bundle) {
        if (bundle == null)
            return;

        parsedFileId = bundle.getInt("RecListViewFileId", 0);
        pendingFileType = bundle.getInt("pageState", 0);

        PlaybackServiceBinder binder = PlaybackManager.getInstance().getPlaybackService();
        // With no file id in the arguments, it falls back to the playback service's current file
        // when its play state is 3 or 4 and its path is not empty.
        if (parsedFileId == 0 && binder != null && (binder.getPlayState() == 3 || binder.getPlayState() == 4) && !TextUtils.isEmpty(binder.getPlayPath())) {
            playPath = binder.getPlayPath();
            parsedFileId = MediaSqliteHelper.getInstance().getMediaIdByPath(playPath);
            Logger.debugTagged(TAG3, "playbackServiceBinder parserFileId:" + parsedFileId);
        }

        if (pendingFileType == 0) {
            if (binder != null) {
                pendingFileType = binder.getPageState();
                // The binder's page state is replaced by 401 when it is 101 or the play state is
                // anything but 3.
                if (pendingFileType == 101 || binder.getPlayState() != 3)
                    pendingFileType = 401;
            }
        }

        Logger.debugTagged(TAG3, "parserFileId:" + parsedFileId);
        // Unlike the main list, this returns without defaulting, so pendingFileType can remain 0
        // when neither the arguments nor the playback service supply a page state.
        if (parsedFileId == 0)
            return;

        // Skipped until onCreateView has created the view model; only later calls reach
        // parseIntentFileId here.
        if (homePageViewModel != null) {
            parseIntentFileId();
        }
        if (homePageViewModel != null) {
            if (pendingFileType == 0)
                pendingFileType = (int) homePageViewModel.getPageStateLive().getValue();
            parseIntentFileId();
        }
        if (pendingFileType == 0)
            pendingFileType = 401;
        needLocateRecord = bundle.getBoolean("scrollToClickItem", false);

        currentFilePath = playPath;
        if (currentFilePath == null) {
            currentFilePath = RecFileInfoUtils.getInstance(AppFeature.getInstance()).getFilePath(parsedFileId);
        }
    }

    private void observeHasAllRecord() {
        // Shared per activity; observing with the view lifecycle owner ties updates to this
        // fragment's view.
        homePageViewModel = new ViewModelProvider(requireActivity()).get(CloudTrashHomePageViewModel.class);
        homePageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), this::onPageStateChanged);
        parseIntentFileId();
    }

    private void changeLayoutByPageState(int pageState) {
        Logger.debugTagged(TAG3, "<changeLayoutByPageState>, pageState:" + pageState);
        // Only 401 and 402 change anything; other page states are just logged.
        switch (pageState){
            case 401:
                toolbar.setTitle(getString(R.string.cloud_trash_entry_name));
                toolbar.setSpliteFragment(FoldFragmentUtil.getInstance(context).isSplitType());
                toolbar.showInCenter(false);
                toolbar.setHeadingLevel(2, true);
                toolbar.setNavigationIcon(3859);
                break;
            case 402:
                // Posted so the edit action runs on a later main-thread message rather than inside
                // the observer callback.
                rootView.post(() -> {
                    reloadFragment(this);
                });
                break;
        }
    }

    private static void reloadFragment(CloudListTrashFragment fs) {
        fs.doForRightButtonEdit();
    }

    private void scheduleRefresh() {
        // Reached through toolbar.post, so the padding is computed on a later main-thread message
        // once the toolbar is attached.
        this.updatePaddingTop();
    }

    private void refreshAfterSync() {
        // Relies on homePageViewModel, which is assigned in onCreateView before any sync is
        // started from idle work.
        homePageViewModel.notifyListChange();
    }

    private void onSyncResult(boolean success) {
        // A failed sync, or a result arriving after the fragment has left its activity, is
        // ignored. Success hops to the UI thread because the sync was launched from a pool thread.
        if (success && getActivity() != null) {
            getActivity().runOnUiThread(this::refreshAfterSync);
        }
    }

    private void startCloudSync() {
        // onSyncResult is passed as the completion callback that receives the success flag.
        TrashTask.runTrashTask(this::onSyncResult);
    }

    private void onPageStateChanged(Integer integer) {
        Logger.debugTagged(TAG3, "<HomePageViewModel>  changePageState：" + integer);
        changeLayoutByPageState(integer);
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        // Every idle pass starts a new trash sync off the main thread.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(this::startCloudSync);
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        super.onSpecialInit(bundle);
        parseArguments(bundle);
        parseIntentState();
    }

    @Override
    protected void onViewCreatedHook(View view) {
        Logger.debugTagged(TAG3, "<initChildView> view=" + view);
        bottomAttachView.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        // Deferred until the toolbar is attached, so the padding update sees its layout.
        toolbar.post(this::scheduleRefresh);
        // Matches the navigation bar to the toolbar's white background; the null theme resolves
        // the color without theme attributes.
        NavigationBarUtils.setNavigationBarColorFit(getActivity(),getResources().getColor(R.color.toolbar_background_white, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTagged(TAG3, "<onCreate>");
        if (getArguments() != null) {
            parseArguments(getArguments());
        }
        initObjects();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        observeHasAllRecord();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.findViewById(R.id.folder_view).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // homePageViewModel is set only in onCreateView, so it is null if the view was never
        // created.
        if (homePageViewModel != null && homePageViewModel.isSearchResultPage()) {
            // Edit mode lives on the activity-scoped view model, so it is cleared here when
            // leaving a search result page.
            homePageViewModel.exitEditMode();
        }
    }

    @Override
    public void onScrollTopCalculated(float alpha) {
        super.onScrollTopCalculated(alpha);
        // The same scroll-derived alpha that the base class handles is also applied to the tab
        // container's blur material.
        VBlurUtils.setMaterialAlpha(tabLayoutContainer, alpha);
    }
}
