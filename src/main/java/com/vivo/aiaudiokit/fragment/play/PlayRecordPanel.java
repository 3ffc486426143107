/*
 * Bottom-sheet panel that hosts a playback detail fragment and uses its main button as a
 * speaker/earpiece toggle. A non-null bundle must be given through setBundle before showing, or
 * every show variant logs and refuses. onCreateDialog builds the dialog and places the detail
 * fragment, with the stored listeners wired in, into its layout. onResume has that fragment load
 * file info once. Headset changes and main-button clicks both end in refreshSpeakerModeUI.
 */
package com.vivo.aiaudiokit.fragment.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torviria.widget.sheet.VBottomSheetDialog;
import android.app.Dialog;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.VBottomSheetDialogFragment;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import callback2.AppInfoProvider;
import callback2.BoolCallback;
import callback2.RecordControlCallback;
import callback2.RecordingController;
import callback2.SeekBarCallback;

import recordplay.playback.PlaybackManager;

public class PlayRecordPanel extends VBottomSheetDialogFragment {
    private final static String TAG = "SR/PlayRecordPanel";
    private final static String PLAY_RECORD_PANEL_TAG = "PLAY_RECORD_PANEL_TAG";
    private Bundle bundle;
    private String titleTag;
    private String title;
    private VBottomSheetDialog dialog;
    private RecordPlayDetailFragment detailFragment;
    private BoolCallback speakerListener;
    private SeekBarCallback shareListener;
    private RecordingController menuListener;
    private AppInfoProvider editListener;
    private RecordControlCallback renameListener;
    private boolean playOnResume;

    public PlayRecordPanel() {
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        bundleReady = bundle != null;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isNotReady()) {
            warnNotReady();
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        if (isNotReady()) {
            warnNotReady();
            // Returns -1 instead of a back stack id when the panel is not shown.
            return -1;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isNotReady()) {
            warnNotReady();
            return;
        }
        super.showNow(manager, tag);
    }

    private boolean isNotReady() {
        return !bundleReady;
    }

    private void initSDKPlayFragment(FragmentManager fragmentManager, Bundle bundle) {
        RecorderLog.debugTagged(TAG, "initSDKPlayFragment bundle=" + bundle);
        // Reuses a detail fragment already registered under the tag; the listeners are wired only
        // onto a newly created one.
        detailFragment = (RecordPlayDetailFragment) FragmentUtils.findFragmentByTag(fragmentManager,
                PLAY_RECORD_PANEL_TAG);
        if (null == detailFragment) {
            // Writes into the caller's bundle object, so the same bundle later passed to
            // loadPageFileInfo carries this key too.
            bundle.putInt("useMapType", 1);
            detailFragment = RecordPlayDetailFragment.newInstance(bundle);
            detailFragment.setSettingsListener(shareListener);
            detailFragment.setDetailCallback(editListener);
            detailFragment.setDetailProvider(renameListener);
            detailFragment.setDetailDataListener(menuListener);
            detailFragment.setHeadConnectionListener(isHeadSetConnect -> {
                onEarModeToggled(isHeadSetConnect);
            });
        }
        FragmentUtils.replaceFragment(fragmentManager, detailFragment, R.id.fl_play_record, PLAY_RECORD_PANEL_TAG);
    }

    private void onEarModeToggled(boolean isEarMode) {
        // The external listener hears every change even while detached. The UI work after the
        // isAdded check needs an attached fragment, because refreshSpeakerModeUI reads resources.
        if (speakerListener != null) {
            speakerListener.onChanged(isEarMode);
        }
        if (!isAdded()) {
            return;
        }
        if (dialog != null) {
            // Earpiece mode disables the main button and dims it to 30% opacity; leaving it
            // restores full opacity.
            dialog.getMainButton().setEnabled(!isEarMode);
            if (isEarMode) {
                dialog.getMainButton().setAlpha(0.3f);
            } else {
                dialog.getMainButton().setAlpha(1f);
            }
        }
        refreshSpeakerModeUI(SoundRecordSPUtils.isSpeakerOn(getContext()));
    }

    private void onSpeakerButtonClicked(Dialog dialog) {
        // If the stored value says speaker, this calls setMuted(false) and shows the earpiece
        // icon; otherwise it calls setMuted(true) and shows the speaker icon.
        boolean isSpeakerMode = SoundRecordSPUtils.isSpeakerOn(getContext());
        PlaybackManager.getInstance().setMuted(!isSpeakerMode);
        refreshSpeakerModeUI(!isSpeakerMode);
    }

    private void warnNotReady() {
        RecorderLog.logError(TAG, "panel show error, parser bundle data is not prepare,please check set bundle : "
                + bundle);
    }

    @Override
    public VBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new VBottomSheetDialog(getContext());
        // The title is applied only when titleTag is non-empty; title itself is not checked.
        if (!TextUtils.isEmpty(titleTag)) {
            dialog.setTitleAndGravity(title, Gravity.START);
        }
        boolean isSpeakerMode = SoundRecordSPUtils.isSpeakerOn(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.panel_play_record, null);
        dialog.setContentView(view);
        dialog.setImmersive(true);
        // The initial icon and click handler follow the stored speaker setting, and the
        // description below uses the value read above.
        dialog.setMainButton((SoundRecordSPUtils.isSpeakerOn(getContext())) ?
                R.drawable.title_speaker : R.drawable.detail_play_handset_mode, this::onSpeakerButtonClicked);
        dialog.applyContentView();
        dialog.getMainButton().setContentDescription(getString(isSpeakerMode ? R.string.speaker_sound : R.string.ear_sound));
        FragmentManager fragmentManager = getChildFragmentManager();
        // bundle is non-null here whenever the show checks passed.
        initSDKPlayFragment(fragmentManager, bundle);
        return dialog;
    }

    public void refreshSpeakerModeUI(boolean isSpeakerMode) {
        RecorderLog.debugTagged(TAG, "refreshSpearModeUI isSpeakerMode=" + isSpeakerMode);
        // Does nothing before onCreateDialog has built the dialog.
        if (dialog != null) {
            dialog.getMainButton().setBackground(getResources().getDrawable(isSpeakerMode ?
                    R.drawable.title_speaker : R.drawable.detail_play_handset_mode, null));
            dialog.getMainButton().setContentDescription(getString(isSpeakerMode ? R.string.speaker_sound : R.string.ear_sound));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null) {
            dialog.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        RecorderLog.debugTagged(TAG, "onResume recordPlayDetailFragment:" + detailFragment);
        // detailLoaded limits file loading to the first resume that finds a detail fragment; later
        // resumes skip it, including restartPlayback.
        if (detailFragment != null && !detailLoaded) {
            detailFragment.loadPageFileInfo(bundle);
            if (playOnResume) {
                detailFragment.restartPlayback();
            }
            detailLoaded = true;
        }
        super.onResume();
    }

    /**
     * Set once the detail fragment has loaded its file info and never reset in this class.
     */
    private boolean detailLoaded = false;
    /**
     * True only while the last setBundle call passed a non-null bundle; it is false by default, so
     * show fails before setBundle.
     */
    private boolean bundleReady;
}
