/*
 * Builds, recycles and wires the row of action buttons shown for an audio item. In search state
 * the row has restore, delete and speaker buttons; otherwise it has rename, rate, delete and
 * speaker buttons. Click handlers check the adapter's guards and send tracking events, then act
 * through the adapter's record controller, view model, the playback service binder, dialog helpers
 * or LiveDataBus. Each bindOperateView call reassigns the public layout fields, so
 * updateSpeakerSwitch, updatePlayRate and updateContentDescriptions act on the most recently bound
 * row. The rate panel writes GlobalUtils.recordMode, which updatePlayRate later reads to choose
 * the rate icon.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.FragmentRecyclerViewAdapter;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.vgearseekbar.SeekbarChangeListener;
import com.torviria.widget.vgearseekbar.SeekbarView;
import com.vivo.aiaudiokit.fragment.play.PlaySettingPanel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.dialog.FileRenameInfo;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import logging.Logger;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.melbelia.ConfigManager;
import app.eventtrace.VcodeTrackerUtil;
import recordplay.playback.PlaybackManager;
import binder.PlaybackServiceBinder;
import app.search2.OpenSearchDataManager;
import app.nordanor.NordaNorManager;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ListItemOperateView {
    private static final String TAG = "SR/ListItemOperateView";

    /**
     * Given by the constructor; every handler reads its viewModel, selectedAudio, recordController
     * and guard methods.
     */
    public FragmentRecyclerViewAdapter adapter;
    /**
     * getRecycledView appends each row it inflates here and reuses that row once it is detached;
     * nothing in this class removes entries, so the list only grows.
     */
    private ArrayList<View> itemViews = new ArrayList<>();
    /**
     * bindOperateView sets these fields, and they point to the last bound row. restoreLayout is
     * set only in search state, and renameLayout and rateListLayout only outside it, so they may
     * be null or left over from an earlier bind.
     */
    public SeekBarTwoStateLayout deleteLayout;
    public SeekBarTwoStateLayout renameLayout;
    public SeekBarTwoStateLayout speakerLayout;
    public SeekBarTwoStateLayout rateListLayout;
    public SeekBarTwoStateLayout restoreLayout;

    public ListItemOperateView(FragmentRecyclerViewAdapter listItemAdpter) {
        this.adapter = listItemAdpter;
    }

    /**
     * Returns a row that can be added to a parent. A null view is inflated and cached. A detached
     * view is returned as it is, without rebinding. An attached view starts a scan of the cache
     * for the first detached row, which is rebound for helper; a new row is inflated and cached
     * only when every cached row is attached. For example, with cache [A attached, B detached] and
     * A passed in, B is rebound and returned.
     */
    public View getRecycledView(BaseViewHolder helper, View view) {
        if (view == null) {
            view = bindOperateView(helper, null);
            itemViews.add(view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return view;
        } else {
            for (int i = 0; i < itemViews.size(); i++) {
                View toRecycled = itemViews.get(i);
                // parent doubles as the loop's result: after the loop it is null only if a
                // detached row was found and the loop broke.
                parent = (ViewGroup) toRecycled.getParent();
                if (parent == null) {
                    view = bindOperateView(helper, toRecycled);
                    break;
                }
            }
            // Also covers an empty cache, where the loop does not run and parent still holds the
            // passed view's non-null parent.
            if (parent != null) {
                view = bindOperateView(helper, null);
                itemViews.add(view);
            }
        }
        return view;
    }

    @NonNull
    public View bindOperateView(BaseViewHolder helper, View view) {
        // The search state picks the detail layout and its buttons; the same flag is stored as the
        // row's tag and captured by the delete listener.
        final boolean isDetailPage = adapter.viewModel.isSearchState();
        if (isDetailPage) {
            if (view == null) {
                view = View.inflate(AppFeature.getInstance(), R.layout.adapter_list_item_operate_detail_layout, null);
            }
            restoreLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.restore_layout);
            restoreLayout.setOnClickListener(restoreClickListener);
            // In search state setValue takes a third int argument, passed as written here and for
            // the delete button.
            restoreLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.sound_recorder_restore),
                    R.drawable.vigour_icon_redo_line, 1073435);
            deleteLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.delete_layout);
            deleteLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.delete),
                    R.drawable.vigour_icon_bin_line, 1073244);
        } else {
            if (view == null) {
                view = View.inflate(AppFeature.getInstance(), R.layout.adapter_list_item_operate_layout, null);
            }
            renameLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.rename_layout);
            rateListLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.rate_list_layout);
            renameLayout.setOnClickListener(renameClickListener);
            renameLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.string_rename),
                    R.drawable.vigour_icon_modify_line);
            rateListLayout.setOnClickListener(rateListClickListener);
            deleteLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.delete_layout);
            deleteLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.delete), R.drawable.vigour_icon_bin_line);
        }
        // The speaker button exists in both layouts, and every bind refreshes its state from the
        // smart service feature flag.
        speakerLayout = (SeekBarTwoStateLayout) view.findViewById(R.id.speaker_switch);
        speakerLayout.setOnClickListener(handSetOnClickListener);
        updateSpeakerSwitch(SoundRecordUtils.isSmartServiceFeatureOn());

        // The tag records which layout variant the row was bound for.
        view.setTag(isDetailPage);

        // Captured per bind together with helper, so a delete click acts on the holder this row
        // was last bound to.
        RelativeLayout currentClickView = (RelativeLayout) helper.getView(R.id.ll_player_more_list);
        // Unlike the other buttons, delete gets a new listener on each bind because it needs the
        // per-row holder and mode.
        deleteLayout.setOnClickListener(view1 -> onDeleteClick(isDetailPage, helper, currentClickView, view1));
        return view;
    }

    /**
     * Restores the item at the view model's page index; without a record controller only the log
     * line and tracking event happen.
     */
    private void onRestoreClick(View view) {
        Logger.d(TAG, "<mRestoreOnClickListener> ：");
        VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "3");
        if(adapter.recordController != null){
            adapter.recordController.restoreItem(adapter.viewModel.getPageIndex());
        }
    }

    /**
     * A single listener instance is shared by the restore buttons of all rows.
     */
    private final View.OnClickListener restoreClickListener = view -> onRestoreClick(view);

    /**
     * Ignored for fast repeated taps and when the adapter reports that a big file blocks actions.
     * In search state the controller deletes the item at the page index. Otherwise deletion is
     * handed to the adapter's item action listener with the tapped view, the page index and the
     * selected path.
     */
    private void onDeleteClick(boolean isDetailPage, BaseViewHolder helper, RelativeLayout currentClickView, View v) {
        Logger.d(TAG, "<deleteOnClickListener>");
        // 检查是否为快速点击
        if (ViewTouchUtils.isFastClick(v)) {
            Logger.d(TAG, "<deleteOnClickListener> isInvalidClick");
            return;
        }

        if (adapter.isNeedReturnForBigFile()) {
            Logger.d(TAG, "<deleteOnClickListener> isNeedReturnForBigFile");
            return;
        }
        if (isDetailPage) {
            if(adapter.recordController != null){
                adapter.recordController.deleteItem(adapter.viewModel.getPageIndex());
            }
            VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "4");
        } else {
            // 数据上报
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Button name codes sent by the handlers: 1 for delete, 2 for rename, 3 for rate, 4
            // for speaker.
            hashMap.put("button_name", "1");
            VcodeTrackerUtil.reportEvent("A107|10010", hashMap);
            // The tracking event above is still sent when no listener is set and the click ends
            // here.
            if (adapter.itemActionListener == null) {
                return;
            }
            FoldFragmentUtil.getInstance(AppFeature.getInstance()).updateFocusType(1);
            // The row's AudioBean is read from the tag of its start button. When that tag is null,
            // the selection is left unchanged and the existing page index and selectedAudio are
            // used.
            AudioBean bean = (AudioBean) helper.getView(R.id.btn_list_start_item).getTag();
            if(bean != null){
                adapter.viewModel.selectAudio(bean.getId());
            }
            Logger.d(TAG, "deleteOnClick>>>" + adapter.viewModel.getPageIndex());
            Logger.d(TAG, "deleteOnClick>>>" + adapter.selectedAudio.getPath());
            adapter.itemActionListener.onItemAction(currentClickView, adapter.viewModel.getPageIndex(), adapter.selectedAudio.getPath());
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "3");
        }
    }


    /**
     * Rename shares the fast-click and big-file guards with delete. Tracking is sent after
     * performRename returns, even if it showed no dialog.
     */
    private final View.OnClickListener renameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "<renameOnClickListener>");
            // 检查是否为快速点击
            if (ViewTouchUtils.isFastClick(v)) {
                Logger.d(TAG, "<renameOnClickListener> isInvalidClick");
                return;
            }
            if (adapter.isNeedReturnForBigFile()) {
                Logger.d(TAG, "<renameOnClickListener> isNeedReturnForBigFile");
                return;
            }
            FoldFragmentUtil.getInstance(AppFeature.getInstance()).updateFocusType(1);
            // true is passed on as the list page flag of the rename request.
            performRename(true);
            // 数据上报
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("button_name", "2");
            VcodeTrackerUtil.reportEvent("A107|10010", hashMap);
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "4");
        }
    };

    /**
     * Toggles the speaker and smart service mode; there is no fast-click guard, so each tap flips
     * the state.
     */
    private final View.OnClickListener handSetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "<handSetOnClickListener>");
            if (adapter.isNeedReturnForBigFile()) {
                Logger.d(TAG, "<handSetOnClickListener> isNeedReturnForBigFile");
                return;
            }
            if (!adapter.viewModel.isSearchState()) {
                FoldFragmentUtil.getInstance(AppFeature.getInstance()).updateFocusType(1);
            }
            // 数据上报
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("button_name", "4");
            VcodeTrackerUtil.reportEvent("A107|10010", hashMap);
            // The state is read before toggling and the new value is its negation. For example, if
            // the feature is on, the button is redrawn as off and the controller is asked to
            // switch with false.
            boolean smartServiceSwitch = SoundRecordUtils.isSmartServiceFeatureOn();
            HashMap<String, String> smardHashMap = new HashMap<String, String>();
            smardHashMap.put("is_on", smartServiceSwitch ? "0" : "1");
            smardHashMap.put("zone", "1");
            VcodeTrackerUtil.reportEvent("A107|10012", smardHashMap);
            // Search state reports a button exposure code, while the list page reports the action
            // with the selected file's path.
            if (adapter.viewModel.isSearchState()) {
                VcodeTrackerUtil.reportButtonExposure("A107|19|1|10", "5");
            } else {
                VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "6");
            }
            updateSpeakerSwitch(!smartServiceSwitch);
            if(adapter.recordController != null){
                adapter.recordController.switchAudioMode(!smartServiceSwitch);
            }
            // Posts on both change channels so their observers refresh after the mode switch.
            notifyRateChanged();
        }
    };

    /**
     * Opens the play settings panel for the selected audio and wires its switches and speed seek
     * bar back to the playback service and the rate icon.
     */
    public final View.OnClickListener rateListClickListener = new View.OnClickListener() {
        // Each switch callback forwards the new check state to the binder captured when the panel
        // was opened, then redraws the rate icon on the adapter's expanded holder.
        private void onLeftSwitch(PlaybackServiceBinder playbackService,
                VMoveBoolButton vMoveBoolButton,
                boolean checkStatus) {
            playbackService.setJumpMute(checkStatus);
            updatePlayRate(adapter.expandViewHolder);
            // Observers of the non-sticky jump-mute channel get the file path, duration and new
            // state in one bundle; observers registered later do not receive it.
            Bundle bundle = new Bundle();
            bundle.putString("play_file_path", adapter.selectedAudio.getPath());
            bundle.putLong("FileDuration", adapter.selectedAudio.getDuration());
            bundle.putBoolean("open_jump_mute", checkStatus);
            LiveDataBus.getInstance().getNoStickyLiveData("audio_list_open_jump_mute", Bundle.class).setValue(bundle);
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "8-5");
        }

        // The right and speaker switches only update the service, the icon and tracking; unlike
        // the left switch, they post nothing on LiveDataBus.
        private void onRightSwitch(PlaybackServiceBinder playbackService,
                VMoveBoolButton vMoveBoolButton,
                boolean checkStatus) {
            playbackService.setRightSwitchChecked(checkStatus);
            updatePlayRate(adapter.expandViewHolder);
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "8-7");
        }

        private void onSpeakerSwitch(PlaybackServiceBinder playbackService,
                VMoveBoolButton vMoveBoolButton,
                boolean checkStatus) {
            playbackService.setSpeakerSwitchChecked(checkStatus);
            updatePlayRate(adapter.expandViewHolder);
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "8-6");
        }

        @Override
        public void onClick(View v) {
            Logger.d(TAG, "<RateListLayoutListener> ：");
            if (adapter.isNeedReturnForBigFile()) {
                Logger.d(TAG, "<RateListClickListener> isNeedReturnForBigFile");
                return;
            }
            // 数据上报
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("button_name", "3");
            VcodeTrackerUtil.reportEvent("A107|10010", hashMap);
            // Tracking happens before the service and context checks, so it is sent even when the
            // panel does not open.
            VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), "7");
            FoldFragmentUtil.getInstance(AppFeature.getInstance()).updateFocusType(1);
            PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
            // Without a bound playback service the panel is not shown, since its initial switch
            // states come from the service.
            if (playbackService == null) {
                return;
            }

            boolean useSpeaker = playbackService.isUseSpeaker();
            boolean earMode = playbackService.isEarMode();
            boolean isOpenMute = playbackService.isOpenMute();
            // The context comes from the main fragment of the list fragment reached through
            // adapter.fragmentRef; if that reference or its target is null, the click ends.
            Context context = null;
            if (adapter.fragmentRef != null) {
                BaseListFragment mCurrentListFragment = adapter.fragmentRef.get();
                if (mCurrentListFragment != null) {
                    context = mCurrentListFragment.mainFragment.getContext();
                }
            }
            if (context == null) {
                Logger.d(TAG, "mRateListLayoutListener context is null");
                return;
            }
            // The panel is seeded with the current speaker, ear and mute states, the speed mode,
            // the skip-silence time and whether the file is not a WAV file.
            int skipSilenceTime = ConfigManager.getInstance().getSkipSilenceTime();
            PlaySettingPanel sheet = new PlaySettingPanel(useSpeaker, earMode, isOpenMute, GlobalUtils.recordMode, skipSilenceTime, FileUtils2.isNotWavFile(adapter.selectedAudio.getPath()));

            // Stored on the adapter before the panel is shown, so the adapter can reach the open
            // panel.
            adapter.settingPanel = sheet;
            sheet.setLeftSwitchListener((vMoveBoolButton, checkStatus) -> {
                onLeftSwitch(playbackService, vMoveBoolButton, checkStatus);
            });

            sheet.setRightSwitchListener((vMoveBoolButton, checkStatus) -> {
                onRightSwitch(playbackService, vMoveBoolButton, checkStatus);
            });

            sheet.setSpeakerSwitchListener((vMoveBoolButton, checkStatus) -> {
                onSpeakerSwitch(playbackService, vMoveBoolButton, checkStatus);
            });

            // Only the end of a drag is handled, so the mode changes once per gesture rather than
            // on every progress step.
            sheet.setSeekBarListener(new SeekbarChangeListener() {
                @Override
                public void onProgressChanged(SeekbarView seekbarView, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekbarView seekbar) {
                }

                @Override
                public void onStopTrackingTouch(SeekbarView seekbar) {
                    Logger.d(TAG, "onStopTrackingTouch vAbsSeekbar:" + seekbar.getCurrentTickLevel());
                    // The remainder keeps the mode in 0 to 3, the cases updatePlayRate handles.
                    // For example, tick level 6 gives mode 2 and the 1.5x icon.
                    GlobalUtils.recordMode = seekbar.getCurrentTickLevel() % 4;
                    updatePlayRate(adapter.expandViewHolder);
                    // After the icon update, the playback service applies the new rate and
                    // observers are notified.
                    stopRatePlayback();
                    notifyRateChanged();
                    // 播放速度
                    VcodeTrackerUtil.reportPlaySpeed(adapter.callListMode);
                    // 播放速度档位上报
                    String seekbarType;
                    // Mode to tracking code: 0 gives 8-1, 2 gives 8-3, 3 gives 8-4, and mode 1 or
                    // any other value gives 8-2.
                    if (GlobalUtils.recordMode == 0) {
                        seekbarType = "8-1";
                    } else if (GlobalUtils.recordMode == 2) {
                        seekbarType = "8-3";
                    } else if (GlobalUtils.recordMode == 3) {
                        seekbarType = "8-4";
                    } else {
                        seekbarType = "8-2";
                    }
                    VcodeTrackerUtil.reportRecordButtonType(adapter.viewModel.getPageSource(), adapter.selectedAudio.getPath(), seekbarType);
                }
            });
            // The panel is shown through the main fragment's child fragment manager under a fixed
            // tag, then its width is sized from the context.
            if (adapter.fragmentRef != null) {
                BaseListFragment mCurrentListFragment = adapter.fragmentRef.get();
                if (mCurrentListFragment != null) {
                    Fragment fragment = mCurrentListFragment.mainFragment;
                    if (fragment != null) {
                        sheet.show(fragment.getChildFragmentManager(), "PLAY_SETTING_PANEL_TAG");
                        sheet.updateSheetWidth(context);
                    }
                }
            }
        }
    };

    /**
     * 检查文件是否正在处理中,是则弹toast提示
     * @param context         上下文
     * @param fileId          文件的id
     * @return 正在处理中时返回true
     */
    private boolean checkBlockedAndToast(Context context, int fileId){
        // The toast is shown on the application instance, while its text comes from the given
        // context.
        if(NordaNorManager.getInstance().isCurrentOrWaiting(fileId)){
            ToastUtils.showToast(AppFeature.getInstance(), context.getString(R.string.tips_nordanor_doing));
            return true;
        }else{
            return false;
        }
    }

    /**
     * Opens the rename dialog for adapter.selectedAudio. It returns without any message when the
     * fragment chain is missing, and with a toast when the file is being processed. flag is stored
     * as the list page flag of the rename request.
     */
    public void performRename(final boolean flag) {
        Logger.d(TAG, "<performRenameOperation>");
        if (adapter.fragmentRef == null) {
            return;
        }
        BaseListFragment mCurrentListFragment = adapter.fragmentRef.get();
        if (mCurrentListFragment == null) {
            return;
        }
        BaseHomeMainFragment currentFragment = mCurrentListFragment.mainFragment;
        if (currentFragment == null) {
            return;
        }
        // The block check uses the page index as the file id, while onRename below may fall back
        // to the bean id.
        if(checkBlockedAndToast(renameLayout.getContext(), adapter.viewModel.getPageIndex())){
            return;
        }
        DialogUtils.getInstance().showRenameInputDialog(currentFragment.getActivity(),
                new DialogUtils.OnRenameListener() {
                    /**
                     * 刷新重命名后的列表项和搜索数据
                     * @param fileId            文件的id
                     * @param currentFragment   当前的页面
                     * @param searchedDataId    搜索数据的id
                     * @param filePath          文件path
                     * @param newFileName       新文件名
                     */
                    private void updateRenamedItem(int fileId, BaseHomeMainFragment currentFragment, int searchedDataId, String filePath, String newFileName){
                        // The displayed name changes only on the expanded holder; then the
                        // controller, the search data and the search results are updated, in that
                        // order.
                        BaseViewHolder currentClickViewHolder = adapter.expandViewHolder;
                        if (currentClickViewHolder != null) {
                            currentClickViewHolder.setText(R.id.tv_list_name, newFileName);
                        }
                        if(adapter.recordController != null){
                            adapter.recordController.setNewFilePath(filePath, fileId);
                        }

                        OpenSearchDataManager.getInstance().updateSearchDataPath(searchedDataId, filePath, newFileName);
                        currentFragment.refreshSearch();
                    }
                    // 对话框点击重命名按钮时回调
                    @Override
                    public void onRename(DialogInterface dialogInterface, String newName, EditText editText, TextView tvRename) {
                        Logger.d(TAG, "<onRenamedPositiveCallBack>");
                        // A page index of zero or less counts as no index, and the id of the
                        // AudioBean tagged on the expanded holder's start button is used instead.
                        // For example, index 0 with a bean of id 42 gives 42; with no holder or
                        // bean, the value stays as read.
                        int rightFileId = adapter.viewModel.getPageIndex();
                        if(rightFileId <= 0){
                            BaseViewHolder currentClickViewHolder = adapter.expandViewHolder;
                            if (currentClickViewHolder != null) {
                                AudioBean bean = (AudioBean) currentClickViewHolder.getView(R.id.btn_list_start_item).getTag();
                                if (bean != null) {
                                    rightFileId = bean.getId();
                                }
                            }
                        }

                        // Copied to a final local so the rename completion lambda can capture it.
                        final int fileId = rightFileId;
                        FileRenameInfo fileRenameInfo = new FileRenameInfo();
                        fileRenameInfo.setFileId(fileId);
                        fileRenameInfo.setFilePath(adapter.selectedAudio.getPath());
                        fileRenameInfo.setListPage(flag);
                        // processFileRename performs the rename with the dialog views and calls
                        // back with the search data id, new path and new name, which refresh the
                        // row and the search data.
                        DialogUtils.getInstance().processFileRename(currentFragment.getActivity(),
                                dialogInterface, editText, tvRename,
                                (searchedDataId, filePath, newFileName)->{
                                    updateRenamedItem(fileId, currentFragment, searchedDataId, filePath, newFileName);
                                }, fileRenameInfo);
                    }
                },
                SoundRecordUtils.getParentPath(adapter.selectedAudio.getDiaplayName(), "."));
    }

    /**
     * Asks the bound playback service, if any, to apply the current play rate; without a service
     * nothing happens.
     */
    private void stopRatePlayback() {
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (playbackService != null) {
            playbackService.applyPlayRate();
        }
    }

    private void notifyRateChanged() {
        // Both channels are non-sticky. The rate channel gets an empty bundle and the audio mode
        // channel gets null, so observers only learn that a change happened.
        LiveDataBus.getInstance().getNoStickyLiveData("list_rate_change", Bundle.class).setValue(new Bundle());
        LiveDataBus.getInstance().getNoStickyLiveData("details_audio_mode_change", Bundle.class).setValue(null);
    }

    /**
     * Sets spoken labels and a button role on whichever layout fields are set, which are those of
     * the last bound row.
     */
    public void updateContentDescriptions() {
        if (deleteLayout != null) {
            deleteLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.delete));
            SoundRecordSPUtils.setAccessibilityRoleDescription(deleteLayout, AppFeature.getInstance().getResources().getString(R.string.type_button));
        }
        if (restoreLayout != null) {
            restoreLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.sound_recorder_restore));
            SoundRecordSPUtils.setAccessibilityRoleDescription(restoreLayout, AppFeature.getInstance().getResources().getString(R.string.type_button));
        }
        if (renameLayout != null) {
            renameLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.string_rename));
            SoundRecordSPUtils.setAccessibilityRoleDescription(renameLayout, AppFeature.getInstance().getResources().getString(R.string.type_button));
        }
        if (rateListLayout != null) {
            rateListLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.play_rate_text));
            SoundRecordSPUtils.setAccessibilityRoleDescription(rateListLayout, AppFeature.getInstance().getResources().getString(R.string.type_button));
        }
    }

    /**
     * Called from bindOperateView and the speaker handler; before any bind, speakerLayout is null
     * and only a log line results.
     */
    public void updateSpeakerSwitch(boolean isSpeakerState) {
        Logger.d(TAG, "switchAudioManagerModeOnlyForUI SoundRecordSPUtils.getUsingSpeakerState()=" + isSpeakerState);
        if (speakerLayout == null) {
            Logger.d(TAG, "switchAudioManagerModeOnlyForUI return  null");
            return;
        }
        if (isSpeakerState) {
            speakerLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.speaker_state_on));
        } else {
            speakerLayout.setContentDescription(AppFeature.getInstance().getResources().getString(R.string.speaker_state_off));
        }
        SoundRecordSPUtils.setAccessibilityRoleDescription(speakerLayout, AppFeature.getInstance().getResources().getString(R.string.type_button));
        int imageId = isSpeakerState ? R.drawable.vigour_icon_speaker_on_line : R.drawable.vigour_icon_speaker_line;
        // A color id is chosen only in search state, based on the speaker state; on the list page
        // -1 is passed.
        int colorId = adapter.viewModel.isSearchState() ? (isSpeakerState ? 1073268 : 1073386) : -1;

        // The headset flag and the speaker state are both passed negated to updateState.
        speakerLayout.updateState(imageId, !adapter.headsetConnected, !isSpeakerState, colorId);
    }

    /**
     * Redraws the rate button from GlobalUtils.recordMode. viewHolder is only checked for null,
     * and the button used is the rate field of the last bound row.
     */
    public void updatePlayRate(BaseViewHolder viewHolder) {
        Logger.d(TAG, "<updatePlayRate>,viewHolder=" + viewHolder);
        Logger.d(TAG, "<updatePlayRate>,RateSpeed=" + GlobalUtils.recordMode);
        if (viewHolder == null || rateListLayout == null) {
            return;
        }
        Logger.d(TAG, "<updatePlayRate>,mRateListLayout=" + rateListLayout);

        switch (GlobalUtils.recordMode) {
            case 1:
                PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
                rateListLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.play_rate_text),
                        R.drawable.vigour_icon_2_x_line);
                // In mode 1 the tint depends on whether the service reports speaker, ear mode or
                // open mute. With none of them, or with no service, the fixed blue color resource
                // is used.
                boolean isRateBoost = playbackService != null && (playbackService.isUseSpeaker() || playbackService.isEarMode() || playbackService.isOpenMute());
                if (isRateBoost) {
                    rateListLayout.setTint(
                            AppFeature.getInstance().screenMode);
                } else {
                    rateListLayout.setTint(
                            AppFeature.getInstance().getColor(R.color.record_color_2b80ff_2b80ff));
                }
                break;
            case 0:
                rateListLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.play_rate_text),
                            R.drawable.vigour_icon_order_line);
                rateListLayout.setTint(
                    AppFeature.getInstance().screenMode);
                break;
            case 2:
                rateListLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.play_rate_text),
                        R.drawable.vigour_icon_1_5_x_line);
                rateListLayout.setTint(
                        AppFeature.getInstance().screenMode);
                break;
            case 3:
                rateListLayout.setValue(AppFeature.getInstance().getResources().getString(R.string.play_rate_text),
                        R.drawable.vigour_icon_smarthearing_line);
                rateListLayout.setTint(
                        AppFeature.getInstance().screenMode);
                break;
            // Values outside 0 to 3 leave the button as it was.
            default:
                break;
        }
    }
}
