/*
 * Shows the cloud recording list as a variant of BaseHomeMainFragment. It reads the target file id
 * and page state from its arguments, falling back to the playback service's current file and page
 * state. In onCreateView it binds to the activity-scoped CloudHomePageViewModel, whose page state
 * drives the toolbar setup (301) or a posted edit action (302). The record button, bottom view and
 * folder view are hidden, and arguments are parsed in both onCreate and onSpecialInit.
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
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.viewmodel.page.CloudHomePageViewModel;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.utils.Logger;

import binder.PlaybackServiceBinder;
import recordplay.playback.PlaybackManager;

public class CloudListMainFragment extends BaseHomeMainFragment {

    private static final String TAG2 = "SR/" + CloudListMainFragment.class.getSimpleName();

    private void observeHasAllRecord() {
        // The view model is scoped to the activity, so page state is shared with other users of
        // the same activity. Observing with the view lifecycle owner stops updates once the view
        // is destroyed.
        homePageViewModel = new ViewModelProvider(requireActivity()).get(CloudHomePageViewModel.class);
        homePageViewModel.getPageStateLive().observe(getViewLifecycleOwner(), this::onPageStateChanged);
        parseIntentFileId();
    }

    private void changeLayoutByPageState(int pageState) {
        Logger.debugTagged(TAG2, "<changeLayoutByPageState>, pageState:" + pageState);
        // Only 301 and 302 change anything; other page states are just logged.
        switch (pageState) {
            case 301:
                toolbar.setTitle(getString(R.string.sr_list_str));
                toolbar.setSpliteFragment(FoldFragmentUtil.getInstance(context).isSplitType());
                toolbar.showInCenter(false);
                toolbar.setHeadingLevel(2, true);
                toolbar.setNavigationIcon(3859);
                break;
            case 302:
                // Posted to rootView, so the edit action runs on a later main-thread message
                // rather than inside the observer callback.
                rootView.post(() -> {
                    reloadFragment(this);
                });
                break;

        }
    }

    private static void reloadFragment(CloudListMainFragment fs) {
        fs.doForRightButtonEdit();
    }

    private void onPageStateChanged(Integer integer) {
        Logger.debugTagged(TAG2, "<HomePageViewModel>  changePageState：" + integer);
        changeLayoutByPageState(integer);
    }

    public static CloudListMainFragment newInstance(Bundle bundle) {
        CloudListMainFragment fragment = new CloudListMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void parseArguments(Bundle bundle) {
        // A null bundle leaves every parsed field unchanged.
        if (bundle == null)
            return;

        parsedFileId = bundle.getInt("RecListViewFileId", 0);
        pendingFileType = bundle.getInt("pageState", 0);

        PlaybackServiceBinder binder = PlaybackManager.getInstance().getPlaybackService();
        // With no file id in the arguments, it falls back to the file the playback service holds
        // when its play state is 3 or 4 and it has a path, looking the id up by that path.
        if (parsedFileId == 0 && binder != null && (binder.getPlayState() == 3 || binder.getPlayState() == 4) && !TextUtils.isEmpty(binder.getPlayPath())) {
            playPath = binder.getPlayPath();
            parsedFileId = MediaSqliteHelper.getInstance().getMediaIdByPath(playPath);
            Logger.debugTagged(TAG2, "playbackServiceBinder parserFileId:" + parsedFileId);
        }

        if (pendingFileType == 0) {
            if (binder != null) {
                pendingFileType = binder.getPageState();
                // The binder's page state is kept only when it is not 101 and the play state is
                // exactly 3. For example, play state 4 yields 301, even though state 4 let the id
                // fallback above pick a file.
                if (pendingFileType == 101 || binder.getPlayState() != 3)
                    pendingFileType = 301;
            }
        }

        Logger.debugTagged(TAG2, "parserFileId:" + parsedFileId);
        // With no file id, parsing stops here with page state defaulted to 301, so
        // needLocateRecord and currentFilePath keep their earlier values.
        if (parsedFileId == 0) {
            if (pendingFileType == 0)
                pendingFileType = 301;
            return;
        }

        // Skipped while the view model is still null, as during onCreate; these blocks take effect
        // only on calls made after onCreateView.
        if (homePageViewModel != null) {
            parseIntentFileId();
        }
        if (homePageViewModel != null) {
            if (pendingFileType == 0)
                pendingFileType = (int) homePageViewModel.getPageStateLive().getValue();
            parseIntentFileId();
        }
        if (pendingFileType == 0)
            pendingFileType = 301;
        needLocateRecord = bundle.getBoolean("scrollToClickItem", false);

        // Prefers the path found through the playback service; otherwise the path is resolved from
        // the file id.
        currentFilePath = playPath;
        if (currentFilePath == null) {
            currentFilePath = RecFileInfoUtils.getInstance(AppFeature.getInstance()).getFilePath(parsedFileId);
        }
    }

    @Override
    protected void doIdleWork() {
        super.doIdleWork();
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        super.onSpecialInit(bundle);
        parseArguments(bundle);
        parseIntentState();
    }

    @Override
    protected void onViewCreatedHook(View view) {
        Logger.debugTagged(TAG2, "<initChildView> view=" + view);
        bottomAttachView.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTagged(TAG2, "<onCreate>");
        if (getArguments() != null) {
            parseArguments(getArguments());
        }
        initObjects();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // LiveData delivers the current page state to the new observer only once the view
        // lifecycle is started, not during this call.
        observeHasAllRecord();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The inflated layout must contain folder_view, since the lookup result is used
            // without a check.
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
            // The view model outlives this fragment because it is activity-scoped, so edit mode is
            // cleared here when leaving a search result page.
            homePageViewModel.exitEditMode();
        }
    }
}
