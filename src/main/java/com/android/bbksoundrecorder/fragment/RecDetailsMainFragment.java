/*
 * Drives the detail page for one recording and hosts a child RecordPlayDetailFragment that does
 * the playing and text work. A launch bundle is read by parseBundle, from onCreate or
 * onSpecialInit. When an active playback session or a bare data path needs it, the file id is
 * resolved on a worker thread, and setModelData then pushes the selection and file origin into the
 * activity-scoped HomePageViewModel. Once the detail has loaded, the toolbar overflow popup is
 * built, and its item values are routed through onMenuItemSelected. A media-store observer on the
 * playing row follows renames and deletes. Broadcast receivers registered in onCreate are released
 * in onDestroy, which also stops playback.
 */
package com.android.bbksoundrecorder.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseDetailMainFragment;
import com.android.bbksoundrecorder.fragment.RecListMainFragment;
import com.android.bbksoundrecorder.utils.AtomicPrivacyUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.tipspopupwindow.TipsPopupWindowCompat;
import com.android.bbksoundrecorder.broadcastreceiver.MounterReceiver;
import com.vivo.aiaudiokit.fragment.play.RecordPlayDetailFragment;
import com.vivo.aiaudiokit.service.RecognizeService;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReceiverRegisterUtil;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.BusObserverWrapper;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.account.AccountManager2;
import callback.PlayFileCallback;
import callback2.RecordControlCallback;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import fileobserver.FileContentObserver;
import com.android.bbksoundrecorder.bean.page.HomePageBean;
import recorder.playback.PlaybackLauncher;
import recordplay.playback.PlaybackManager;
import screenrecord.observer.UriObserverManager;
import binder.PlaybackServiceBinder;
import core.binder.ServiceController;
import app.melbelia.MelbeLiaManager;
import app.toast.ToastUtils;
import app.ui.AccessibilityUtils;
import app.ui.ServiceHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most of the state used here (toolbar, view models, tipsPopup, playDetailFragment, fileBundle,
 * popupWindow, menu ids, hasPendingAction) is not declared in this class and comes from
 * BaseDetailMainFragment; this class fills and reads it.
 */
public class RecDetailsMainFragment extends BaseDetailMainFragment {
    private static final String TAG = "SR/RecDetailsMainFragment";

    /**
     * Read from "ImportToDetail"; when true, isSpecialMode finishes the whole activity instead of
     * going back inside it.
     */
    protected boolean importToDetail;
    /**
     * Anchored to the toolbar view of menu item 65521; created in showPicNotesPop and repositioned
     * from onConfigurationChanged.
     */
    private TipsPopupWindowCompat picNotesPopup;

    /**
     * Gate for the settings tip: set when the play file id drops to zero or below, or when a
     * detail_show_pop_setting event arrives; once set, each later positive id tries
     * showFirstTipsPop.
     */
    private boolean firstPopReady;
    /**
     * Built on every initMenuPopup call even when it is not listed, so updateMoveToSpaceMenu can
     * add it to the popup later.
     */
    PopupMenuItem moveToSpaceItem;
    /**
     * Last availability seen, so updateMoveToSpaceMenu changes the list only when availability
     * flips.
     */
    boolean moveToSpaceAvailable;
    /**
     * Created lazily in registerFileObserver and released, then set to null, in resetDetailState
     * and onDestroy.
     */
    private UriObserverManager uriObserverManager;
    private  ContentObserver contentObserver;

    private  ContentResolver contentResolver;

    /**
     * Passed to each FileContentObserver; every change code it reports ends in onPlayFileChanged.
     */
    private PlayFileCallback playFileCallback = this::onPlayFileStateChanged;
    /**
     * Null means not registered; registerMounterReceiver checks it so the receiver is registered
     * at most once, and onDestroy unregisters it and sets it back to null.
     */
    private BroadcastReceiver mounterReceiver = null;
    private BroadcastReceiver markReceiver = null;

    /**
     * Used for every delayed task here; onDestroy clears its queue and sets it to null, which is
     * why each post first checks it for null.
     */
    private Handler handler = new Handler();
    // Launch state read from the bundle in parseBundle.
    private boolean clickNotifyJump;
    private boolean isFromForegroundText;
    /**
     * Always the inverse of isFromForegroundText, set together with it in parseBundle.
     */
    private boolean needToContextTab;
    /**
     * Only ever set, to true, in setModelData when needRestartPlayback is set.
     */
    private boolean playOnOpen;
    /**
     * Reused for each details_rate_change event; it is cleared before refilling so keys from an
     * earlier post never leak into the next one.
     */
    private Bundle rateChangeBundle;
    /**
     * The bundle becomes the fragment arguments, which onCreate parses when there is no saved
     * state.
     */
    public static RecDetailsMainFragment newInstance(final Bundle bundle) {
        Logger.info(TAG, "newInstance: bundle=" + bundle);
        RecDetailsMainFragment recDetailsFragment = new RecDetailsMainFragment();
        recDetailsFragment.setArguments(bundle);
        return recDetailsFragment;
    }

    /**
     * Has two branches. Once the settings tip has been dismissed ("show_pop_settings_key" written
     * by dismissTipsPopup), only the picture-notes tip and badge are handled. Otherwise the
     * settings tip is built only if every check passes: a positive file id, accessibility off, no
     * tip already showing, a non-WAV file, this page on top, and a child detail fragment present.
     */
    private void showFirstTipsPop() {
        if (SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(),
                "show_pop_settings_key")) {
            // initPicNotesPop returns on its own when picture notes are unsupported or the tip was
            // already shown once.
            initPicNotesPop();
            if (FeatureUtils.isPictureNotesSupported() && !SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(),
                    "picture_notes_tips_red")) {
                showPictureNotesTips = true;
                toolbar.post(() -> markMenuBadgeImportant());
            }
            // Because of this return, the settings tip is never built again on this branch.
            return;
        }
        // A reset leaves the id at -1, so no tip is shown without a loaded file.
        if (detailPageViewModel.getPlayFileId() <= 0) {
            return;
        }
        if (AccessibilityUtils.isAccessibilityActive(context)) {
            return;
        }
        if (tipsPopup != null) {
            return;
        }
        // isNotWavFile returning false means a WAV file, which gets no settings tip.
        if (!FileUtils2.isNotWavFile(detailPageViewModel.getPlayFilePath())) {
            return;
        }
        // In fold layouts another fragment can sit on top; the tip is only built when this page is
        // the top fragment.
        Object topFragment = FoldFragmentUtil.getInstance(context).getTopFragment();
        if (topFragment instanceof RecDetailsMainFragment) {
            if (playDetailFragment == null) {
                return;
            }
            // Removes any picture-notes tip first, so the two tips never show at once.
            dismissAllPops(null);
            tipsPopup = new TipsPopupWindowCompat(getContext(), DensityUtils.dpToPx(context, 224.0f));
            tipsPopup.createTips(getString(R.string.settings_tips_text));
            tipsPopup.setArrowGravity(Gravity.END | Gravity.BOTTOM);
            tipsPopup.setFollowSystemColor(true);
            tipsPopup.setFollowSystemRadius(true);
            tipsPopup.setMirrored(true);
            if (handler != null) {
                // The tip is shown 250 ms later; showTipsPopAfterAttach checks tipsPopup and
                // isAdded again, because the page can be gone or the tip dismissed in between.
                handler.postDelayed(this::showTipsPopAfterAttach, 250);
            }
        }
    }

    /**
     * Rebuilds the overflow list on each call, and the order of the adds is the on-screen order.
     * Each item's value is the id that onMenuItemSelected receives. For example, a croppable file
     * with origin "file_origin_default" on a phone, with no smart service and atomic privacy
     * available, lists values 8, 9, 10, 11, 12, 13 and 14.
     */
    private void initMenuPopup() {
        // A shareMenuId of 0 means the toolbar entry was never added, so repeated calls do not add
        // a second entry.
        if (shareMenuId == 0) {
            shareMenuId = toolbar.addMenuItem(3860, 3860);
            toolbar.setMenuItemContentDescription(shareMenuId, getString(R.string.content_pop_description));
        }
        popupWindow = new VListPopupWindow(getActivity());
        popupMenuItems = new ArrayList<>();
        toolbar.setPopupViewVisibility(true);
        if (GlobalUtils.isAudioSupportCrop(detailPageViewModel.getPlayFilePath())) {
            PopupMenuItem item = new PopupMenuItem(getString(R.string.menu_crop));
            item.setValue(8);
            popupMenuItems.add(item);
        }
        // setModelData stores "file_origin_default" for every origin other than
        // "file_origin_single"; only such files get the favorite, export and move-to-space items.
        boolean isFileOriginInner = "file_origin_default".equals(homePageViewModel.getFileOrigin());
        // share
        PopupMenuItem itemShare = new PopupMenuItem(getString(R.string.menu_share));
        itemShare.setValue(9);
        popupMenuItems.add(itemShare);
        // move to ai studio
        if (GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
            PopupMenuItem itemAiStudio = new PopupMenuItem(getString(R.string.menu_ai_studio));
            itemAiStudio.setValue(15);
            popupMenuItems.add(itemAiStudio);
        }
        if (isFileOriginInner) {
            PopupMenuItem itemFavorite = new PopupMenuItem(getString(R.string.rename_fav2));
            itemFavorite.setValue(10);
            popupMenuItems.add(itemFavorite);
        }
        // rename
        PopupMenuItem itemRename = new PopupMenuItem(getString(R.string.menu_rename));
        itemRename.setValue(11);
        popupMenuItems.add(itemRename);

        // Phones always get the export item for these files; tablets get it only when pad
        // conversion is supported, and their label changes.
        if (isFileOriginInner && (!DeviceUtils3.isTablet() || GlobalUtils
                .isSupportPadConvert())) {
            PopupMenuItem itemConvert = new PopupMenuItem(
                    getString(DeviceUtils3.isTablet() ? R.string.pad_export_word_document : R.string.phone_export_word_document));
            itemConvert.setValue(12);
            popupMenuItems.add(itemConvert);
        }
        PopupMenuItem itemDelete = new PopupMenuItem(getString(R.string.menu_delete));
        itemDelete.setValue(13);
        popupMenuItems.add(itemDelete);

        moveToSpaceItem = new PopupMenuItem(getString(FeatureUtils.isPictureNotesSupported() ?
                R.string.detail_menu_move_in_file2 : R.string.detail_menu_move_in_file));
        moveToSpaceItem.setValue(14);
        // Listed now only if atomic privacy is available; otherwise updateMoveToSpaceMenu can
        // still add it later.
        if (isFileOriginInner && AtomicPrivacyUtils.isAtomicPrivacyAvailable(baseActivity)) {
            popupMenuItems.add(moveToSpaceItem);
        }
        popupWindow.setPopupItems(popupMenuItems);
        popupWindow.setMenuStyle(0);
        popupWindow.updateMenuStyle();
        toolbar.setMenuItemContentDescription(65521, getString(R.string.content_lock));

        ((ListPopupWindow) popupWindow).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // position indexes popupMenuItems, which updateMoveToSpaceMenu keeps in step with
                // the window's own items.
                PopupMenuItem item = VCollectionUtils.getItem(popupMenuItems, position);
                int id = (Integer) item.getValue();
                onMenuItemSelected(id);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Logger.debugTagged(TAG, "mPopupWindow-onItemClick: item = " + item);
            }
        });
        // Snapshot taken after the list is built, so the first dismiss changes the list only if
        // availability changed since.
        moveToSpaceAvailable = AtomicPrivacyUtils.isAtomicPrivacyAvailable(baseActivity);
        popupWindow.setOnDismissListener(new VListPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(VListPopupWindow listPopupWindow) {
                VListPopupWindow.OnDismissListener.super.onDismiss(listPopupWindow);
                // Each dismiss rechecks availability, so the next time the popup opens it shows
                // the current set of items.
                updateMoveToSpaceMenu();
            }
        });
    }

    /**
     * Runs the popup item with the given value (set in initMenuPopup); handleMenuCode numbers
     * its actions otherwise (9 rename, 10 delete), so those are passed under its numbers.
     */
    private void onMenuItemSelected(int id) {
        switch (id) {
            // Crop and move-to-space share their values with handleMenuCode, so they pass through
            // unchanged.
            case 8: // crop
            case 14: // move to space
                handleMenuCode(id);
                break;
            case 9:
                showShareDialog();
                break;
            case 11:
                handleMenuCode(9);
                break;
            case 12:
                // the text page's export list (mode 1 is reported as an export)
                if (playDetailFragment != null) {
                    playDetailFragment.notifyChildRecognize(1);
                }
                break;
            case 13:
                handleMenuCode(10);
                break;
            // Any value without a case here only writes a log line.
            default:
                Logger.debugTagged(TAG, "onMenuItemSelected: no action for " + id);
                break;
        }
    }

    /**
     * Runs from doIdleWork. It watches the play file id, tries the settings tip at once in
     * non-split layouts, and listens for the bus event that opens the tip gate.
     */
    private void initObservers() {
        // Bound to the view lifecycle, so the observer goes away with the view; LiveData hands an
        // already-set id to a new active observer at once.
        detailPageViewModel.getPlayFileIdLive().observe(getViewLifecycleOwner(), this::onPlayFileIdChanged);
        if (!FoldFragmentUtil.getInstance(context).isSplitType()) {
            showFirstTipsPop();
        }
        LiveDataBus.getInstance().getNoStickyLiveData("detail_show_pop_setting", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onFirstPopSetting)
                );
    }

    private void initPicNotesPop() {
        Logger.debugTagged(TAG, "<initPicNotesPop> ");
        if (!FeatureUtils.isPictureNotesSupported() ||
                SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(),
                        "PICTURE_NOTES_TIPS_DISPLAYED")) {
            return;
        }
        // The flag is written before the 200 ms delay, so the tip is not tried again even when
        // showPicNotesPop then returns early because the page was detached.
        SoundRecordUtils.setSwitch("PICTURE_NOTES_TIPS_DISPLAYED", true);
        if (handler != null) {
            handler.postDelayed(() -> {
                showPicNotesPop();
            }, 200L);
        }

    }

    /**
     * Reuses the child found under "DETAIL_FRAGMENT_TAG" if one exists; only a newly created child
     * gets the callbacks below. In both cases it is then added under the same tag it is looked up
     * by.
     */
    private void initPlayDetailFragment() {
        playDetailFragment = (RecordPlayDetailFragment) FragmentUtils.findFragment(
                getChildFragmentManager(), "DETAIL_FRAGMENT_TAG");
        if (playDetailFragment == null) {
            playDetailFragment = RecordPlayDetailFragment.newInstance(fileBundle);
            //设置PlayDetailFragment回调事件
            playDetailFragment.setDetailProvider(new RecordControlCallback() {
                @Override
                public void onResume() {
                    // While the split view holder is not ready, this callback navigates back;
                    // otherwise it only logs.
                    if (!FoldFragmentUtil.getInstance(baseActivity).isSplitViewHolderReady()) {
                        FragmentJumpHelper.getInstance(baseActivity).goBack(baseActivity);
                    } else {
                        Logger.debugTagged(TAG, "exitTextEdit isFullModeAnim  true");
                    }
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSeek(long timestamp) {
                }

                @Override
                public void onRecordStart() {
                }

                @Override
                public void onRecordEnd() {
                }

                @Override
                public boolean handleExtras(Bundle bundle) {
                    // Opens "TextEditorFragment" with the extras and reports the bundle as
                    // handled.
                    FragmentJumpHelper.getInstance(baseActivity).startActivityOrFragment(baseActivity, bundle,
                            "TextEditorFragment");
                    return true;
                }

                @Override
                public boolean isActive(int flag) {
                    // Reports inactive for every flag.
                    return false;
                }
            });
            // The child's head connection events switch text edit mode, which enables or disables
            // the speaker item in onTextEditModeChanged.
            playDetailFragment.setHeadConnectionListener(this::onTextEditModeChanged);
            playDetailFragment.setDetailDataListener(new DetailRecordingController(baseActivity) {
                // A new summary replaces the recording's earlier one, kept and at the head of the text page.
                @Override
                public void onSummaryUpdated(SummaryRecognizeItem item, String path) {
                    // Checked before the delete, so isUpdate says whether a summary existed
                    // before; checked afterwards, it would always be false.
                    boolean isUpdate = SmartSqliteHelper.getInstance().checkSummaryTextExists(item.getRecFileId());
                    SmartSqliteHelper.getInstance().deleteSummaryDB(item.getRecFileId());
                    SmartSqliteHelper.getInstance().addToSummaryDB(item.getRecFileId(), path, item);
                    // Every recognize page under the child is told, each with the same isUpdate
                    // value.
                    for (Fragment page : playDetailFragment.getChildFragmentManager().getFragments()) {
                        if (page instanceof DetailChildRecognizeFragment) {
                            ((DetailChildRecognizeFragment) page).notifySummaryItem(item, isUpdate);
                        }
                    }
                }
            });
        }
        FragmentUtils.addFragment(getChildFragmentManager(), playDetailFragment, R.id.fragment_container_detail, "DETAIL_FRAGMENT_TAG");
    }

    /**
     * Runs 200 ms after a launch from the recognize service, so it first checks isAdded. It
     * switches the child to its text page and shows a no-result toast when post_data is the string
     * "2".
     */
    private void handleRecognizeResult(final Bundle bundle) {
        if (!isAdded()) {
            return;
        }
        if (playDetailFragment != null) {
            playDetailFragment.switchToTextPage();
        }
        String postData = bundle.getString("post_data", "");
        // A missing post_data defaults to "", which never equals "2", so no toast is shown.
        if (String.valueOf(2).equals(postData)) {
            ToastUtils.showBottomToast(context, context.getString(R.string.no_result));
        }
    }

    /**
     * Runs on the UI thread after a modify event. The title and name come from fileBundle, which
     * fillBundle has just refilled, and the playback service, if bound, gets the new path and then
     * resyncs.
     */
    private void onFilePathChanged(String filePath) {
        detailPageViewModel.setPlayFilePath(filePath);
        detailPageViewModel.setFileName(fileBundle.getString("RecListViewFileName"));
        toolbar.setTitle(fileBundle.getString("RecListViewFileName"));
        if (PlaybackManager.getInstance().getPlaybackService() != null) {
            PlaybackManager.getInstance().getPlaybackService().updateFilePath(detailPageViewModel.getPlayFilePath());
            PlaybackManager.getInstance().getPlaybackService().syncState();
        }
    }

    private void markMenuBadgeImportant() {
        toolbar.attachMenuBadgeMarkImportant(65521);
    }

    private void onDismissPopSettings(final Bundle bundle) {
        dismissAllPops(null);
    }

    /**
     * Dismiss listeners for the settings tip are attached only after it shows and are bound to the
     * view lifecycle; each call adds a new pair.
     */
    private void showTipsPopAfterAttach() {
        if (tipsPopup == null || !isAdded()) {
            return;
        }
        // The negative y offset lifts the tip 15 dp above the settings button;
        // updateTipsPopAdaptive uses the same offset so the tip keeps its place.
        tipsPopup.showPointToAdaptive(playDetailFragment.getSettingButton(), 0, -DensityUtils.dpToPx(context, 15.0f));
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::onDismissPopSettings));

        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_convert_export", Bundle.class)
                .observe(getViewLifecycleOwner(), new BusObserverWrapper<>(this::dismissAllPops));
    }

    /**
     * Example: a reset sets the id to -1, which opens the gate; a later id of 42 then calls
     * showFirstTipsPop. A positive id that arrives before the gate opens shows no tip from here.
     */
    private void onPlayFileIdChanged(Integer integer) {
        Logger.debugTagged(TAG, "getPlayFileIdLiveData fileId:" + integer);
        if (integer > 0) {
            if (firstPopReady) {
                showFirstTipsPop();
            }
        } else {
            firstPopReady = true;
        }
        // Posted on every id change, including resets to -1.
        LiveDataBus.getInstance().getNoStickyLiveData("context_menu_closed", Boolean.class).setValue(null);
    }

    /**
     * The bundle is ignored; the event only opens the gate and tries the tip.
     */
    private void onFirstPopSetting(final Bundle bundle) {
        Logger.debugTagged(TAG, "initFirstPop DETAIL_SHOW_POP_SETTING");
        firstPopReady = true;
        showFirstTipsPop();
    }

    private void showPicNotesPop() {
        if (!isAdded()) {
            return;
        }
        picNotesPopup = new TipsPopupWindowCompat(context,
                DensityUtils.dpToPx(context, 160.0f));
        picNotesPopup.createTips(getString(R.string.picture_notes_tips_text));
        picNotesPopup.setArrowGravity(Gravity.END | Gravity.TOP);
        picNotesPopup.setFollowSystemColor(true);
        picNotesPopup.setFollowSystemRadius(true);
        picNotesPopup.setMirrored(true);
        // Anchored under toolbar menu item 65521 with a top-end arrow, and hidden from
        // accessibility services right after it is shown.
        picNotesPopup.showPointToAdaptive(toolbar.getMenuItemView(65521), 0, 0);
        picNotesPopup.hideFromAccessibility();
        Logger.debugTagged(TAG, "initPicNotesPop showPointToAdaptive");
    }

    /**
     * The early returns come before any toolbar change, so without recordStorageConfig nothing is
     * touched. In edit mode the speaker item is disabled and dimmed to 0.3 alpha; leaving edit
     * mode restores 1.0.
     */
    private void onTextEditModeChanged(final boolean editMode) {
        if (!isAdded()) {
            return;
        }
        if (recordStorageConfig == null) {
            return;
        }
        if (toolbar != null) {
            toolbar.setMenuItemEnable(speakerMenuId, !editMode);
            if (editMode) {
                toolbar.setMenuItemAlpha(
                        speakerMenuId, 0.3f);
            } else {
                toolbar.setMenuItemAlpha(
                        speakerMenuId, 1.0f);
            }
        }
        // The setting is stored as a string, so only exactly "true" means speaker on; null or any
        // other text means off.
        refreshSpeakerModeUI("true".equals(recordStorageConfig.getPlayModeSettingsUseSpeaker()));
    }

    /**
     * selfChange is ignored; only the change code matters.
     */
    private void onPlayFileStateChanged(boolean selfChange, int changeState) {
        Logger.debugTagged(TAG, "<PlayFileObserver>  changeState=" + changeState);
        onPlayFileChanged(changeState);
    }

    private void updateTipsPopAdaptive() {
        tipsPopup.updatePopupAdaptive(playDetailFragment.getSettingButton(), 0, -DensityUtils.dpToPx(context, 15.0f));
    }

    private void updatePicNotesPopAdaptive() {
        picNotesPopup.updatePopupAdaptive(toolbar.getMenuItemView(65521), 0, 0);
    }

    /**
     * On failure it posts a null detail_start_convert event. Either way hasPendingAction is
     * cleared, so onResume does not refresh the token again.
     */
    private void onConvertStartResult(boolean success) {
        if (!success) {
            LiveDataBus.getInstance().getNoStickyLiveData("detail_start_convert", Bundle.class).setValue(null);
        }
        hasPendingAction = false;
    }

    /**
     * The unused Bundle parameter lets this method act as a bus observer; dismissing the settings
     * tip also records it as seen.
     */
    private void dismissAllPops(Bundle bundle) {
        dismissTipsPopup();
        dismissPicNotesPop();
    }

    /**
     * Has three outcomes. An active session in state 3 or 4 whose path matches, or a bundle with
     * no path, gives its state to this page and looks up the id by the session path. Otherwise,
     * with no id and a "data" path, the id is looked up by that path. Every other case calls
     * setModelData at once. Both lookups call setModelData when they finish.
     */
    private void parseBundle(final Bundle srcBundle) {
        Logger.info(TAG, "parseBundle: bundle=" + srcBundle);
        if (srcBundle == null) {
            return;
        }
        // fileBundle and srcBundle are the same object, so later puts into srcBundle also show in
        // fileBundle.
        fileBundle = srcBundle;
        clickNotifyJump = fileBundle.getBoolean("clickNotifyJump", false);
        // may be filled in later from a background lookup by file path
        AtomicInteger fileId = new AtomicInteger(fileBundle.getInt("RecListViewFileId", -1));
        needRestartPlayback = fileBundle.getBoolean("IsPlayNow");
        isBackToMain = fileBundle.getBoolean("needToMain", true);
        importToDetail = fileBundle.getBoolean("ImportToDetail", false);

        int startTime = fileBundle.getInt("startTime");
        isFromForegroundText = fileBundle.getBoolean("is_from_foreground_text", false);
        Logger.debugTagged(TAG, "parseBundle GlobalUtils.CurrentPlayingTime : " + startTime + " isNeedToContextTab : " + isFromForegroundText);
        needToContextTab = !isFromForegroundText;
        // Reset to 0 here and replaced only when a matching session is found below.
        state = 0;
        String bundleFilePath = fileBundle.getString("play_file_path", null);
        Logger.info(TAG, "parseBundle isNeedToContextTab：" + isFromForegroundText + "  bundleFilePath : " + bundleFilePath + "  viewModle FilePath : " + detailPageViewModel.getPlayFilePath());
        // With no path in the bundle, the path already in the view model is compared with the
        // session, so a relaunch for the same recording still matches.
        if (TextUtils.isEmpty(bundleFilePath)) {
            bundleFilePath = detailPageViewModel.getPlayFilePath();
        }
        String bundlePath = fileBundle.getString("data", null);
        PlaybackServiceBinder playbackServiceBinder = ServiceHelper.getActiveSession();
        if (playbackServiceBinder != null
                && (playbackServiceBinder.getState() == 3
                || playbackServiceBinder.getState() == 4)) {
            Logger.debugTagged(TAG, "parseBundle getFilePath :" + playbackServiceBinder.getFilePath() + ";getCurrentPosition:" + playbackServiceBinder.getCurrentPosition() + ";bundleFilePath:" + bundleFilePath);
            if (bundleFilePath.equals(playbackServiceBinder.getFilePath())) {
                // Continues from where the session is. Example: session at 12000 ms on the same
                // path sets startTime to 12000.
                srcBundle.putInt("startTime", playbackServiceBinder.getCurrentPosition());
            }
            // Example: bundle "/a.m4a" and session "/a.m4a" set filePathSameState; an empty bundle
            // path with a session path set resetPlayTimeState.
            boolean filePathSameState = !TextUtils.isEmpty(playbackServiceBinder.getFilePath()) && playbackServiceBinder.getFilePath().equals(bundleFilePath);
            boolean resetPlayTimeState = TextUtils.isEmpty(bundleFilePath) && !TextUtils.isEmpty(playbackServiceBinder.getFilePath());
            if (filePathSameState || resetPlayTimeState) {
                state = playbackServiceBinder.getState();
                // The lookup uses the session's path, not the bundle's.
                loadFileIdAsync(srcBundle, fileId, playbackServiceBinder, playbackServiceBinder.getFilePath());
                Logger.debugTagged(TAG, "parseBundle playbackServiceBinder parserFileId:" + fileId + " setResetPlayTime:" + playbackServiceBinder.getCurrentPosition());
                return;
            }
        } else if (fileId.get() == -1 && !TextUtils.isEmpty(bundlePath)) {
            Logger.info(TAG, "parseBundle fileId：== -1, dataPath == " +  bundlePath);
            loadFileIdAsync(srcBundle, fileId, playbackServiceBinder, bundlePath);
            return;
        }
        // Also reached when a session is in state 3 or 4 but plays a different file.
        setModelData(srcBundle, fileId, playbackServiceBinder);
    }


    /**
     * With a resolved id, tablets and big screens set both the list click id and the expand id,
     * while other devices set the click id, the page title and the selected audio. The search page
     * also gets the search click id. After that, the file origin is chosen, launches from the file
     * manager package close the play settings panel, and recognize launches are handled.
     */
    private void setModelData(Bundle srcBundle, AtomicInteger fileId, PlaybackServiceBinder playbackServiceBinder) {
        if (needRestartPlayback) {
            playOnOpen = true;
        }
        // Read from srcBundle again because loadFileIdAsync may have just written "play_file_path"
        // into it.
        String bundleFilePath = srcBundle.getString("play_file_path", null);

        if (homePageViewModel != null) {
            Logger.debugTagged(TAG, "parserSetModelData: fileId=" + fileId);
            HomePageBean homePageBean = homePageViewModel.getPageModel();
            if (fileId.get() != -1) {
                if (DeviceUtils3.isTablet() || FoldFragmentUtil.getInstance(context).isBigScreenDevice()) {
                    homePageBean.setAudioListClickId(fileId.get()).setExpandClickId(fileId.get());
                } else {
                    homePageBean.setAudioListClickId(fileId.get());
                    // The title is set to the path string itself.
                    homePageBean.setPageTitle(bundleFilePath);
                    homePageViewModel.selectAudio(fileId.get());
                }
                if (homePageViewModel.isSearchResultPage()) {
                    homePageBean.setSearchClickId(fileId.get());
                }
            }
            Logger.debugTagged(TAG, "parserSetModelData homePageBean:" + homePageBean);
            homePageViewModel.updatePageInfo(homePageBean);

            String bundleOrigin = srcBundle.getString("origin", null);
            // When the bundle has no origin, the session's path is used before the bundle's own
            // path, even if they name different files.
            if (TextUtils.isEmpty(bundleOrigin) && playbackServiceBinder != null && !TextUtils.isEmpty(playbackServiceBinder.getFilePath())) {
                bundleOrigin = homePageViewModel.getFileOriginFor(AppFeature.getInstance(), playbackServiceBinder.getFilePath());
                Logger.debugTagged(TAG, "parserSetModelData update bundleOrigin:" + bundleOrigin + "  path:" + playbackServiceBinder.getFilePath());
            } else if (TextUtils.isEmpty(bundleOrigin) && !TextUtils.isEmpty(bundleFilePath)) {
                bundleOrigin = homePageViewModel.getFileOriginFor(AppFeature.getInstance(), bundleFilePath);
                Logger.debugTagged(TAG, "parserSetModelData  bundleOrigin:" + bundleOrigin + "  path:" + bundleFilePath);
            }
            Logger.debugTagged(TAG, "parserSetModelData bundleOrigin:" + bundleOrigin + "  fileId:" + fileId);

            // Example: an origin of "file_origin_single" keeps single; null or any other value
            // stores "file_origin_default", which initMenuPopup tests.
            if (!TextUtils.isEmpty(bundleOrigin)
                    && "file_origin_single".equals(bundleOrigin)) {
                homePageViewModel.setFileOrigin("file_origin_single");
            } else {
                homePageViewModel.setFileOrigin("file_origin_default");
            }
        }

        String bundlePkName = srcBundle.getString("pkg", null);
        if ("com.android.filemanager".equals(bundlePkName)) {
            if (playDetailFragment != null) {
                playDetailFragment.dismissPlaySettingPanel();
            }
        }
        if (FoldFragmentUtil.getInstance(context).isSplitType() && "com.android.filemanager".equals(bundlePkName)) {
            // Fires only in split layouts for file manager launches; postValue queues the event to
            // the main thread.
            LiveDataBus.getInstance().getNoStickyLiveData("jump_to_play_position", Bundle.class).postValue(null);
        }
        handleRecognizeOrigin(srcBundle);
    }

    private void updateMoveToSpaceOnResume() {
        updateMoveToSpaceMenu();
    }

    /**
     * Media mount broadcasts carry file: data URIs, and a filter that names a data scheme only
     * matches intents with that scheme. It is registered on baseActivity, so onDestroy must
     * unregister it from that same activity.
     */
    private void registerMounterReceiver() {
        if (mounterReceiver == null) {
            mounterReceiver = new MounterReceiver(baseActivity);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addDataScheme("file");
            baseActivity.registerReceiver(mounterReceiver, filter);
        }
    }

    /**
     * The playback notification's add-mark button while this page plays (addMark 101): the mark
     * goes into the marks table at the playing position, then onto the wave page.
     */
    private void registerMarkReceiver() {
        if (markReceiver == null) {
            markReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra reads as -1; any value other than 101 is ignored.
                    if (intent.getIntExtra("addMark", -1) != 101) {
                        return;
                    }
                    long markTime = PlaybackManager.getInstance().getCurrentPosition();
                    // The mark is announced on the bus only when the database insert succeeds,
                    // with the position read when the broadcast arrived.
                    if (RecordDbUtils.addMarksToDB(detailPageViewModel.getPlayFileId(),
                            detailPageViewModel.getPlayFilePath(), markTime)) {
                        LiveDataBus.getInstance().getNoStickyLiveData("detail_add_mark", Long.class).setValue(markTime);
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.android.activity.RecNotesActivity.MARKRECEIVER");
            // Registered through ReceiverRegisterUtil and removed with the matching
            // ReceiverRegisterUtil call in onDestroy.
            ReceiverRegisterUtil.registerExportedReceiver(baseActivity, markReceiver, filter);
        }
    }

    /**
     * Tells list pages which file the detail page held, through one reused bundle holding "fileId"
     * and "filePath".
     */
    private void sendListItemStateChange() {
        Logger.debugTagged(TAG, "sendListItemStateChange");
        if (rateChangeBundle == null) {
            rateChangeBundle = new Bundle();
        }
        rateChangeBundle.clear();
        rateChangeBundle.putInt("fileId", detailPageViewModel.getPlayFileId());
        rateChangeBundle.putString("filePath", detailPageViewModel.getPlayFilePath());
        LiveDataBus.getInstance().getNoStickyLiveData("details_rate_change", Bundle.class).setValue(rateChangeBundle);
    }

    /**
     * Looks up the media id by path on a non-core pool thread, writes the path into the bundle as
     * "play_file_path", and then applies everything through setModelData in onResult. The
     * AtomicInteger carries the id from the worker to the callback.
     */
    private void loadFileIdAsync(Bundle bundle , AtomicInteger fileId , PlaybackServiceBinder playbackServiceBinder, String filePath) {
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                fileId.set(MediaSqliteHelper.getInstance().getMediaIdByPath(filePath));
                bundle.putString("play_file_path", filePath);
                Logger.debugTagged(TAG, "parseBundle playbackServiceBinder parserFileId:" + fileId + "  filePath:" + filePath);
                return null;
            }

            @Override
            protected void onResult(Object data) {
                setModelData(bundle, fileId, playbackServiceBinder);
            }
        });
    }

    /**
     * Acts only when availability has flipped since the last snapshot. Example: snapshot true, now
     * false: the item is removed from the list and from the window by its value 14. When it is
     * added, it goes at the end of both, so popup positions still match list indexes.
     */
    private void updateMoveToSpaceMenu() {
        if (popupWindow == null || moveToSpaceItem == null) {
            return;
        }
        if (moveToSpaceAvailable == AtomicPrivacyUtils.isAtomicPrivacyAvailable(baseActivity)) {
            return;
        }
        moveToSpaceAvailable = AtomicPrivacyUtils.isAtomicPrivacyAvailable(baseActivity);
        if (AtomicPrivacyUtils.isAtomicPrivacyAvailable(baseActivity)) {
            Logger.debugTagged(TAG, "updateMoveToSpaceMenu add");
            if (!popupMenuItems.contains(moveToSpaceItem)) {
                popupMenuItems.add(moveToSpaceItem);
                popupWindow.insertItem(moveToSpaceItem, popupMenuItems.size() - 1);
            }
        } else {
            popupMenuItems.remove(moveToSpaceItem);
            popupWindow.removeItem(moveToSpaceItem.getValue());
        }
    }

    /**
     * Only origins that contain the RecognizeService class name count. A bound recognize binder
     * that is not active is stopped, and the result is handled 200 ms later.
     */
    private void handleRecognizeOrigin(final Bundle bundle) {
        String origin = bundle.getString("origin", null);
        if (origin != null
                && origin.contains(RecognizeService.class.getName())) {
            if (mRecognizeServiceBinder != null
                    && !mRecognizeServiceBinder.isActive2()) {
                mRecognizeServiceBinder.stop();
            }
            handler.postDelayed(() -> {
                handleRecognizeResult(bundle);
            }, 200L);
        }
    }

    /**
     * Writing "show_pop_settings_key" sends showFirstTipsPop down its picture-notes branch from
     * then on; clearing the field allows a new tip to be built.
     */
    private void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismissImmediately();
            SoundRecordUtils.setSwitch("show_pop_settings_key", true);
            tipsPopup = null;
        }
    }

    private void dismissPicNotesPop() {
        if (picNotesPopup != null) {
            picNotesPopup.dismissImmediately();
        }
    }

    /**
     * For code 2 (modify), fileBundle is refilled from the row, wave data moves to the new path,
     * and the UI follows on the UI thread. For code 3 (delete), non-split layouts run the back
     * handling, while split layouts only clear a search-page selection. Other codes are ignored.
     */
    private void onPlayFileChanged (int changeState) {
        switch (changeState) {
            case 2:
                Logger.debugTagged(TAG, "<PlayFileObserver>  OBSERVER_CHANGE_MODIFY");
                RecFileInfoUtils.getInstance(AppFeature.getInstance())
                        .fillBundle(detailPageViewModel.getPlayFileId(), fileBundle);
                String newFilePath = fileBundle.getString("play_file_path");
                // The old path is still the view model's path here, because onFilePathChanged
                // replaces it only afterwards.
                fileWaveViewModel.renameAudioFile(detailPageViewModel.getPlayFilePath(), newFilePath);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> onFilePathChanged(newFilePath));
                }
                break;
            case 3:
                Logger.debugTagged(TAG, "<PlayFileObserver>  OBSERVER_CHANGE_DELETE");
                if (!FoldFragmentUtil.getInstance(AppFeature.getInstance()).isSplitType()) {
                    if (handler != null) {
                        handler.post(this::isSpecialMode);
                    }
                } else {
                    if (homePageViewModel.isSearchResultPage()) {
                        homePageViewModel.clearSelection();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the service when the offline switch is on or network use is allowed; otherwise it only
     * logs.
     */
    private void initConvertService() {
        Logger.debugTagged(TAG, "<initConvertService> ");
        if (SoundRecordSPUtils.getBooleanValue(context, "offline_convert_switch_state_key") ||
                SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance())) {
            ServiceController.getInstance().bindService(context, binderCallback);
        } else {
            Logger.debugTagged(TAG, "<initConvertService>  online not allow network");
        }
    }

    /**
     * Builds the menu only when a toolbar exists. Example: id 57 observes
     * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI with /57 appended; an id of zero or less resets
     * the page instead.
     */
    @Override
    protected void onDetailLoaded() {
        if (toolbar != null) {
            initMenuPopup();
        }
        if (detailPageViewModel.getPlayFileId() > 0) {
            registerFileObserver(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, detailPageViewModel.getPlayFileId()));
        } else {
            resetDetailState();
        }
    }

    /**
     * The base work runs first, then the service binding, then the observers.
     */
    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        initConvertService();
        initObservers();
    }

    @Override
    protected void initViewExtra(final View view) {
        // The child fragment is set up before the switch below is written.
        initPlayDetailFragment();
        if (GlobalUtils.isSmartServiceAvailable(context)) {
            // The offline switch is stored as the inverse of the smart service being open, and
            // only when that service is available; initConvertService reads this switch.
            boolean open = SoundRecordUtils.isSmartServiceOpen();
            Logger.info(TAG, "initViewModel getSmartServiceModel=" + open);
            SoundRecordUtils.setSwitch("offline_convert_switch_state_key",
                    !open);
        }
    }

    /**
     * Returns true when the back event is consumed. Popups close first. An import launch finishes
     * the activity, and a shown AI summary takes the event. In non-split layouts the page is reset
     * and list pages are told before the base handling runs.
     */
    @Override
    public boolean isSpecialMode() {
        Logger.debugTagged(TAG, "<onBackPressed>");
        dismissAllPops(null);
        if (importToDetail) {
            baseActivity.finish();
            return true;
        }
        if (detailPageViewModel.getAiSummaryShowLive().getValue()) {
            Logger.debugTagged(TAG, "<onBackPressed>   return true;");
            MelbeLiaManager.getInstance().dealBackEvent();
            return true;
        }
        if (baseActivity != null
                && !FoldFragmentUtil.getInstance(baseActivity).isSplitType()) {
            resetDetailState();
            sendListItemStateChange();
        }
        return super.isSpecialMode();
    }

    @Override
    public void onSpecialInit(final Bundle bundle) {
        // A new intent re-runs parseBundle on its bundle, the same path onCreate takes.
        super.onSpecialInit(bundle);
        Logger.debugTagged(TAG, "******<onNewIntent> bundle=" + bundle);
        parseBundle(bundle);
    }

    /**
     * Setting the id to -1 also opens the tip gate through onPlayFileIdChanged, if that observer
     * is active.
     */
    protected void resetDetailState() {
        fileBundle = null;
        detailPageViewModel.setPlayFileId(-1);
        detailPageViewModel.setFullScreen(false);
        if (this.uriObserverManager != null) {
            this.uriObserverManager.release();
            this.uriObserverManager = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The updates are posted so they run later on the handler's queue rather than during
        // configuration dispatch.
        if (tipsPopup != null) {
            Logger.debugTagged(TAG, "<onConfigurationChanged>  mTipsPopup updatePopupAdaptive");
            if (handler != null) {
                handler.post(this::updateTipsPopAdaptive);
            }
        }
        if (picNotesPopup != null) {
            Logger.debugTagged(TAG, "<onConfigurationChanged>  mPicNotesTips updatePopupAdaptive");
            if (handler != null) {
                handler.post(this::updatePicNotesPopAdaptive);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "******<onCreate: savedInstanceState=" + savedInstanceState);
        // Both view models are scoped to the activity, so other fragments in it see the same
        // instances.
        homePageViewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        detailPageViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        // Saved state, when present, takes priority over the arguments; if both are null,
        // parseBundle returns without changes.
        if (savedInstanceState == null && getArguments() != null) {
            parseBundle(getArguments());
        } else {
            parseBundle(savedInstanceState);
        }
        // Both receivers live from here until onDestroy.
        registerMounterReceiver();
        registerMarkReceiver();
    }

    public boolean isFromRecordList() {
        Object fragment = FoldFragmentUtil.getInstance(getActivity()).getContentFragment();
        // True when the fold layout's content fragment is the recording list.
        return fragment instanceof RecListMainFragment;
    }

    public void registerFileObserver(Uri uri) {
        if (getActivity() == null) {
            return;
        }
        Logger.debugTagged(TAG, "<PlayFileObserver> initContentResolver uri=" + uri);
        // One manager is reused for later registrations until a reset or onDestroy releases it.
        if (uriObserverManager == null) {
            uriObserverManager = new UriObserverManager(AppFeature.getInstance());
        }
        // Each observer carries the file id current at registration and reports back through
        // playFileCallback.
        uriObserverManager.register(uri, true, new FileContentObserver(null, playFileCallback, detailPageViewModel.getPlayFileId()));
    }

    @Override
    public void onDestroy() {
        // Observers and receivers are removed before the handler and playback are torn down.
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentResolver = null;
            contentObserver = null;
        }
        if (uriObserverManager != null) {
            uriObserverManager.unregister();
            uriObserverManager.release();
            uriObserverManager = null;
        }
        if (mounterReceiver != null) {
            baseActivity.unregisterReceiver(mounterReceiver);
            mounterReceiver = null;
        }
        if (markReceiver != null) {
            ReceiverRegisterUtil.unregisterReceiver(baseActivity, markReceiver);
            markReceiver = null;
        }
        if (mRecognizeServiceBinder != null) {
            PlaybackLauncher.getInstance().cancel();
            ServiceController.getInstance().unBindService(context, binderCallback);
        }
        if (handler != null) {
            // Drops every pending tip, recognize and delete task; nulling the handler makes later
            // post attempts skip.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (null != playbackService) {
            // On foldables playback keeps going when the recording list is the content fragment;
            // other devices always stop it, setting recordMode to 1 first.
            if (DeviceUtils3.isFoldable()) {
                if (!isFromRecordList()) {
                    GlobalUtils.recordMode = 1;
                    playbackService.stop();
                }
            } else {
                GlobalUtils.recordMode = 1;
                playbackService.stop();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.debugTagged(TAG, "******<onResume>");
        // Done before the base onResume so the overflow list matches the current availability.
        updateMoveToSpaceOnResume();
        super.onResume();
        if (!FeatureUtils.isPictureNotesSupported()) {
            return;
        }
        // A convert action that waited on sign-in is retried by refreshing the token, only when
        // picture notes are supported, an account is logged in and network use is allowed.
        if (hasPendingAction && AccountManager2.getInstance().isLoggedIn()) {
            Logger.info(TAG, "******<onResume> getUserTokenExpired: ");
            if (SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance())) {
                AccountManager2.getInstance().refreshToken(baseActivity, success -> onConvertStartResult(success));
            }
        }
    }
}
