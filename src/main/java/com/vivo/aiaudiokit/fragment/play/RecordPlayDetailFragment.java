/*
 * Builds the play detail screen from the arguments bundle: onCreate stores the bundle and takes
 * the activity-scoped DetailPageViewModel, onCreateView makes both child pages and wires the
 * pager, tabs and buttons, and onViewCreated subscribes to the bus and player state and then loads
 * the file. Loading hands the path to the view model through a main-thread handler, or to
 * UpdateCheckCallback when the offline feature is on. currentPage and tabClicked are shared
 * between the tab click listeners and the pager callback so each page change is reported once. The
 * host drives the rest through the public methods, which check for missing views because they can
 * run before the view exists or after it is gone.
 */
package com.vivo.aiaudiokit.fragment.play;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.download.OfflineDialogHelper;
import app.ui.ServiceHelper;
import callback2.BoolCallback;
import callback2.SeekBarCallback;
import recognize.binder.RecognizeServiceBinder;
import recorder.track.ReportManager;
import recordplay.playback.PlaybackManager;

/**
 * The play detail of one recording: a pager with the waveform and marks (page 0) and the speech
 * to text view with its summary (page 1) under Audio/Text tabs (hidden where conversion isn't
 * supported), an empty state, and a bottom bar: mark, back and forward 3 s, play/pause (through the
 * page state the wave page plays and pauses on) and the playback settings. The file comes in a
 * bundle ("play_file_path"); the pages load and play it from DetailPageViewModel's path.
 */
public class RecordPlayDetailFragment extends BasePlayDetailFragment {
    private static final String TAG = "SR/RecordPlayDetailFragment";
    private static final String SETTING_PANEL_TAG = "PLAY_SETTING_PANEL_TAG";
    /**
     * Page indices are the pager positions and the tab order; the tab reports use them plus 1.
     */
    public static final int PAGE_WAVE = 0;
    public static final int PAGE_TEXT = 1;

    /**
     * Main-looper handler for posting the file path; its pending posts are dropped in onDestroy.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private DetailPageViewModel detailPageViewModel;
    private ViewPager2 viewPager;
    private View settingButton;
    private View emptyView;
    private ChildDetailWaveFragment waveFragment;
    private DetailChildRecognizeFragment recognizeFragment;
    private PlaySettingPanel settingPanel;
    private SeekBarCallback settingsListener;
    private BoolCallback headConnectionListener;
    private Dialog offlineUpdateDialog;
    private Bundle fileBundle;
    /**
     * Kept on the fragment, not the view, so a rebuilt view opens on the same page.
     */
    private int currentPage = PAGE_WAVE;
    /**
     * Set by a tab tap just before the pager selects the page, so that change is reported once as
     * a tap and not again as a swipe.
     */
    private boolean tabClicked;

    /**
     * The bundle becomes the fragment arguments, read back in onCreate.
     */
    public static RecordPlayDetailFragment newInstance(Bundle bundle) {
        RecordPlayDetailFragment fragment = new RecordPlayDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSettingsListener(SeekBarCallback settingsListener) {
        this.settingsListener = settingsListener;
    }

    /** Told true when playback goes to the earpiece and false when it comes back to the speaker. */
    public void setHeadConnectionListener(BoolCallback headConnectionListener) {
        this.headConnectionListener = headConnectionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same view model is shared with anything that asks the
        // activity's provider for it.
        detailPageViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        fileBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_record_play_detail, container, false);
        viewPager = root.findViewById(R.id.play_detail_pager);
        settingButton = root.findViewById(R.id.btn_setting);
        emptyView = root.findViewById(R.id.play_detail_empty);
        // An empty bundle stands in when there are no arguments, so useMapType falls back to 0.
        Bundle args = fileBundle == null ? new Bundle() : fileBundle;
        waveFragment = ChildDetailWaveFragment.newInstance(args, args.getInt("useMapType", 0));
        recognizeFragment = DetailChildRecognizeFragment.newInstance(args);
        // Both pages get the same provider and listener from the base class.
        waveFragment.setDetailProvider(detailProvider);
        waveFragment.setDetailDataListener(detailDataListener);
        recognizeFragment.setDetailProvider(detailProvider);
        recognizeFragment.setDetailDataListener(detailDataListener);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Hands out the instances built above, so the fields refer to the pages the pager
                // shows; any position other than 1 gets the wave page.
                return position == PAGE_TEXT ? recognizeFragment : waveFragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // reported as the record page does: tab 1 or 2, by a tap (1) or a swipe (2)
                if (position != currentPage && !tabClicked) {
                    ReportManager.getInstance().reportTabPosition("play_panel", position + 1, 2);
                }
                tabClicked = false;
                currentPage = position;
            }
        });
        // Without animation, and with position equal to currentPage, so restoring the page reports
        // nothing.
        viewPager.setCurrentItem(currentPage, false);
        VTabLayout tabLayout = root.findViewById(R.id.tabLayout);
        String[] titles = {getString(R.string.audio), getString(R.string.title_text)};
        // Attaching creates the tabs, so it has to come before getTabAt below.
        new VTabLayoutMediator(tabLayout, viewPager, (tab, position) -> tabLayout.onConfigureTab(tab, titles[position])).attach();
        for (int i = 0; i < titles.length; i++) {
            // Tabs are reported as 1 and 2, with way 1 for a tap.
            int tab = i + 1;
            tabLayout.getTabAt(i).tabView.setOnClickListener(v -> {
                tabClicked = true;
                ReportManager.getInstance().reportTabPosition("play_panel", tab, 1);
            });
        }
        // With the tabs hidden both pages still exist and can be swiped to unless
        // setViewPagerInputEnabled(false) is called.
        tabLayout.setVisibility(GlobalUtils.isSupportRecordConvert() ? View.VISIBLE : View.GONE);
        settingButton.setOnClickListener(v -> showPlaySettingPanel());
        root.findViewById(R.id.add_mark_layout).setOnClickListener(v -> addMark());
        // Back and fast only post an event with no payload; the seek is done by whoever observes
        // these keys.
        root.findViewById(R.id.btn_detail_back).setOnClickListener(v -> LiveDataBus.getInstance()
                .getNoStickyLiveData("detail_start_back", Bundle.class).setValue(null));
        root.findViewById(R.id.btn_detail_fast).setOnClickListener(v -> LiveDataBus.getInstance()
                .getNoStickyLiveData("detail_start_fast", Bundle.class).setValue(null));
        root.findViewById(R.id.recorder_play).setOnClickListener(v -> {
            // 3 is read as playing, as the button label below also reads it; page state 4 then
            // asks for a pause, and any other state starts playback.
            if (PlaybackManager.getInstance().getPlaybackState() == 3) {
                detailPageViewModel.setPageState(4);
            } else {
                restartPlayback();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the subscription ends when the view is destroyed.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(bundle -> startConvert()));
        TextView playButton = view.findViewById(R.id.recorder_play);
        detailPageViewModel.getPlayerStateLive().observe(getViewLifecycleOwner(), state -> {
            // State 3 shows Pause with the pause background; any other value shows Play.
            playButton.setText(state == 3 ? R.string.pause : R.string.play);
            playButton.setBackgroundResource(state == 3 ? R.drawable.material_play_pause_out : R.drawable.material_play_start_out);
        });
        // Runs after the views and observers exist, so the empty state can be shown right away.
        loadPageFileInfo(fileBundle);
    }

    /**
     * A mark at the playing position, kept in the marks table and put in the page's marks (which
     * the marks list shows), then handed to the wave page.
     */
    private void addMark() {
        long markTime = PlaybackManager.getInstance().getCurrentPosition();
        MarkItem mark = new MarkItem();
        mark.setMarkName(detailPageViewModel.getNextMarkName());
        mark.setMarkTime(markTime);
        // The page's marks list and the event change only when the database insert succeeds, so
        // the list never shows a mark the table lacks.
        if (RecordDbUtils.addMarksToDB(detailPageViewModel.getPlayFileId(), detailPageViewModel.getPlayFilePath(), markTime)) {
            // The insert position is found from markTime, so the new mark is placed among the
            // existing ones by that time.
            detailPageViewModel.addMarkAt(detailPageViewModel.findInsertPosition(markTime), mark);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_add_mark", Long.class).setValue(markTime);
        }
    }

    /**
     * The pages' convert buttons ask on "detail_start_convert": the recognize service converts the
     * recording as the user's job (once the text page has bound it).
     */
    private void startConvert() {
        RecognizeServiceBinder binder = ServiceHelper.getRecognizeBinder();
        // With no bound recognize service the request is dropped and only logged.
        if (binder == null) {
            Logger.debugTagged(TAG, "startConvert refused binder=" + binder);
            return;
        }
        binder.startConvertJob(detailPageViewModel.getPlayFilePath(), detailPageViewModel.getPlayFileName(), true);
    }

    /** Takes the recording from the bundle; with the offline feature on, the model info is refreshed first. */
    public void loadPageFileInfo(Bundle bundle) {
        // A null bundle changes nothing and keeps what is shown.
        if (bundle == null) {
            return;
        }
        // Kept so updateViewAndData can load the same recording again.
        fileBundle = bundle;
        String filePath = bundle.getString("play_file_path", null);
        Logger.debugTagged(TAG, "loadPageFileInfo filePath=" + filePath);
        // With no path the empty view shows and the view model's path is left as it was.
        if (filePath == null) {
            showEmptyView();
            return;
        }
        // These views are null before onCreateView runs.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (recognizeFragment != null) {
            // The text kept from an earlier conversion of the recording goes to the text page.
            recognizeFragment.updateTempContentFromBackground(
                    SoundSpeechSqliteHelper.getInstance().getRecognizeItems(detailPageViewModel.getPlayFileId()));
        }
        // With the offline feature on, the path is not posted here; UpdateCheckCallback receives
        // this fragment and the path instead.
        if (FeatureUtils.isOfflineFeatureEnabled()) {
            SmartOfflineDownloader.getInstance().fetchInfo(new UpdateCheckCallback(this, filePath));
        } else {
            postPlayFilePath(filePath);
        }
    }

    void postPlayFilePath(String filePath) {
        // Posted, so the view model changes on the main thread after the current caller returns; a
        // post still pending at onDestroy is dropped.
        handler.post(() -> detailPageViewModel.setPlayFilePath(filePath));
    }

    /** Plays the page's recording: page state 3 has the wave page play it through its player. */
    public void restartPlayback() {
        // canPlay is set before page state 3, so playing is already allowed when the state
        // arrives.
        detailPageViewModel.setCanPlay(true);
        detailPageViewModel.setPageState(3);
    }

    public void stopPlay() {
        PlaybackManager.getInstance().stop();
    }

    /** Stops playback and goes back to the start; with clearFile the recording is let go as well. */
    public void resetPlayPosition(boolean clearFile) {
        PlaybackManager.getInstance().stop();
        PlaybackManager.getInstance().seekTo(0);
        // After clearing, loadPageFileInfo returns early on the null bundle, so updateViewAndData
        // does nothing until a new bundle is loaded.
        if (clearFile) {
            fileBundle = null;
            detailPageViewModel.setPlayFilePath(null);
        }
    }

    public void updateViewAndData() {
        loadPageFileInfo(fileBundle);
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
    }

    public boolean isEmptyViewGone() {
        // With no view yet the empty view counts as gone.
        return emptyView == null || emptyView.getVisibility() == View.GONE;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // The field is set first, so the pager's page selection finds position equal to
        // currentPage and reports nothing; with no pager only the field changes and onCreateView
        // uses it.
        currentPage = page;
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
        }
    }

    public void switchToTextPage() {
        setCurrentPage(PAGE_TEXT);
    }

    public void setViewPagerInputEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setUserInputEnabled(enabled);
        }
    }

    /** Shares the speech-to-text result of the recording (shareType as the text page takes it). */
    public void notifyChildRecognize(int shareType) {
        setCurrentPage(PAGE_TEXT);
        // the pager makes the text page once it shows it
        if (viewPager != null) {
            // Posted to the pager's queue so the dialog is asked for after the page switch is
            // handled; if the text page isn't attached by then, no dialog is shown.
            viewPager.post(() -> {
                if (recognizeFragment != null && recognizeFragment.isAdded()) {
                    recognizeFragment.showShareDialog(shareType);
                }
            });
        }
    }

    public View getSettingButton() {
        return settingButton;
    }

    /** While the offline package is downloading or paused, its progress dialog comes back. */
    public void showOfflineUpdateDialog() {
        // Nothing happens when the fragment is detached or the dialog is already showing.
        if (!isAdded() || (offlineUpdateDialog != null && offlineUpdateDialog.isShowing())) {
            return;
        }
        offlineUpdateDialog = OfflineDialogHelper.getInstance().showUpdateDialog(requireActivity());
    }

    private void showPlaySettingPanel() {
        // Only one panel at a time: a panel still added blocks another.
        if (!isAdded() || (settingPanel != null && settingPanel.isAdded())) {
            return;
        }
        // The speaker setting is read from preferences each time the panel opens.
        boolean speakerOn = SoundRecordSPUtils.isSpeakerOn(getContext());
        settingPanel = new PlaySettingPanel(speakerOn, !speakerOn, false, 0, 0, true);
        settingPanel.setSpeakerSwitchListener((button, isChecked) -> {
            if (settingsListener != null) {
                settingsListener.onSwitchChanged(button, isChecked);
            }
            if (headConnectionListener != null) {
                // The listener gets the inverse of the speaker switch: switching the speaker off
                // reports true.
                headConnectionListener.onChanged(!isChecked);
            }
        });
        settingPanel.show(getChildFragmentManager(), SETTING_PANEL_TAG);
    }

    public void dismissPlaySettingPanel() {
        if (settingPanel != null && settingPanel.isAdded()) {
            // Allowing state loss lets this run after the activity has saved its state; the field
            // is cleared either way.
            settingPanel.dismissAllowingStateLoss();
        }
        settingPanel = null;
    }

    @Override
    public void onDestroy() {
        // Drops a pending path post so the view model isn't changed after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (offlineUpdateDialog != null) {
            offlineUpdateDialog.dismiss();
            offlineUpdateDialog = null;
        }
        super.onDestroy();
    }
}
