/*
 * Lets the user trim an audio file or record over part of it, then save the result. The child
 * EditFragment reports the selected range and asks this fragment for playhead and recording
 * positions. A background RecordClipTask writes each edit to a new numbered temp file in the edit
 * directory, which then becomes the source for the next edit. Save moves the latest temp file into
 * the record location and starts a media scan; cancel asks first when there is a live recording or
 * an unsaved edit. Recorder states arrive through a StateListener and are posted to the main
 * thread. Play states from the playback service drive MediaPlayerWrapper.setPlayState, and the
 * service binder exists only after PlaybackManager reports init success, so most playback calls
 * check it for null.
 */
package com.android.bbksoundrecorder.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import binder.PlaybackServiceBinder;
import listener.StateListener;
import playback2.PlaybackCallback;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.fragment.crop.EditFragment;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FoldViewHelper;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.RecordEditUtils;
import com.android.bbksoundrecorder.utils.RecordStateFlag;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.view.widget.TwoStateDetailLayout;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.constant.PlayStateConstants;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import logging.Logger;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.recordplay.service.PlaybackService;

import recorder.RecordManager;

import app.eventtrace.VcodeTrackerUtil;

import report.RequestReporter;

import callbacks2.ClickListenerWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import app.ui.AccessibilityUtils;
import app.ui.DrawableUtils;
import app.ui.ItemEffectUtils;
import app.ui.NavigationUtils;
import app.ui.ThemeColorUtils;

import app.storage.RecordStorageConfig;

import callbacks2.DoneCallback;

import recorder.RecorderStateHolder;

import app.recorder.RecordSdkInteractor;

import recordplay.playback.PlaybackManager;

import app.toast.ToastUtils;

import app.engine2.InitCallback;

/**
 * Acts as the EditFragment's callback and as the playback service's PlaybackCallback. It answers
 * the edit fragment's position, record-length and gain queries and receives its range and scroll
 * events. The service's onStateChanged2 feeds MediaPlayerWrapper.setPlayState.
 */
public class RecorderCropFragment extends BaseFragment implements EditFragment.EditCallback, PlaybackCallback {
    private static final String TAG = "SR/RecorderCropFragment";
    protected VToolbar mToolbar;
    protected BaseHomePageViewModel homePageViewModel;
    protected BaseDetailPageViewModel detailPageViewModel;
    private BaseActivity mActivity;
    private Context mContext2;
    private View mBottomView;
    private EditFragment mEditFragment = null;
    private ImageView mPlayBtn;
    private ImageView mRecordBtn;
    private String mOpenPage;
    /**
     * Passed unchanged to the child EditFragment under the clip_Id bundle key.
     */
    private int mClipId;
    /**
     * Current source for playback and editing; it starts as the clip_filePath argument and is
     * replaced by the output file of each successful RecordClipTask.
     */
    private String mFilePath = null;
    /**
     * Null until the first successful edit; while empty, saveTempFile only stops a recording in
     * state 2, and discard deletes the file this names.
     */
    private String mTempFilePath = null;
    /**
     * Base name taken from the source path; temp outputs are <name>_<index>.m4a in the edit
     * directory and the saved file becomes <name>.m4a in the record location.
     */
    private String mTempName = null;
    /**
     * Length in ms of the current source, re-read after every successful edit; onRangeChanged
     * compares the selection end against it.
     */
    private long mDuration = 0L;
    /**
     * Playhead captured when recording starts; RecordClipTask type 2 overlays the new recording
     * from this position.
     */
    private int mRecordStartMsec = 0;
    /**
     * Suffix for temp outputs, raised after each successful edit so outputs get distinct names,
     * e.g. name_0.m4a then name_1.m4a; a value above zero also means mFilePath is an earlier temp
     * output, not the original file.
     */
    private int mClipIndex = 0;
    private PlaybackServiceBinder mPlaybackController;
    private RecordClipTask mDoClipTask;
    private TwoStateDetailLayout mClipCloseBtn;
    private TwoStateDetailLayout mClipDeleteBtn;
    private ImageView mSaveBtn;
    /**
     * Becomes true after the first successful edit, so cancel then asks about saving instead of
     * leaving at once.
     */
    private boolean mIsChanged = false;
    /**
     * Whether the range is narrower than the whole file; used to restore the clip buttons whenever
     * playback leaves the playing state.
     */
    private boolean mSelected = false;
    // set when recording is stopped from the discard dialog, so no clip is made afterwards
    private boolean mIsStartRecord = false;
    /**
     * Set when save is requested during a recording; the merge task started by the stop callback
     * then saves and exits in onPostExecute.
     */
    private boolean mIsExitEdit = false;
    /**
     * Call state read on pre-S devices when play is tapped; a value of 2 blocks playback.
     */
    private int mOldCallState = 0;
    private RecordStorageConfig mRecConfigFile;
    private TelephonyManager mTelephonyManager;
    private VDialog mProgressDialog;
    /**
     * Last recorder state from the state listener or the record service; 2 and 4 (logged as
     * started and paused) are both treated as an ongoing recording by save, cancel and the record
     * button.
     */
    private int mRecordState = 0;
    /**
     * Shared by recorder-state posts, save callbacks and toasts; ScanCompletedListener empties its
     * queue and sets it to null after a media scan, which is why the recorder listener checks it
     * before posting.
     */
    Handler mHandler = new Handler();
    private MediaPlayerWrapper mPlayer;
    private LinearLayout mBottomLayout;
    /**
     * Id returned by addMenuItem; only assigned on non-tablet devices, where the AEC menu item
     * exists.
     */
    private int mHandSetMenuId;
    private MultiWindowViewModel multiWindowViewModel;
    private Dialog mCancelDialog;
    private RecordEditUtils mRecordEditUtils;
    /**
     * Marks a state change caused by the play button, whose handler has already set the icon, so
     * setPlayState skips its own icon update for states 3, 4 and 5 and then clears the flag.
     */
    private boolean mPlayClicked = false;
    /**
     * Ignored when detached or when DevicePolicyVoipUtil reports microphone recording restricted.
     * With a recording in state 2 or 4 it stops it; otherwise it tries to start a new one.
     */
    private View.OnClickListener mRecordBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info(RecorderCropFragment.TAG, "<OnClick>, mRecordBtnListener mRecordState: " + RecorderCropFragment.this.mRecordState);
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "3");
            VcodeTrackerUtil.reportParams("A107|5|1|10", map);
            if (RecorderCropFragment.this.isDetached()) {
                Logger.d(RecorderCropFragment.TAG, "<OnClick>,mRecordBtnListener isFinishing, return");
            } else if (!DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted()) {
                if (RecorderCropFragment.this.mRecordState == 2 || RecorderCropFragment.this.mRecordState == 4) {
                    // Stopping leads to state 3, where setRecordState launches the merge task for
                    // the new recording.
                    RecordSdkInteractor.getInstance().stopRecord(1, true);
                    RecordSdkInteractor.getInstance().setStartType(3);
                    return;
                }
                RecorderCropFragment.this.startRecording();
            }
        }
    };
    /**
     * Toolbar navigation button; reports the click and leaves the choice between dialog and
     * immediate exit to cancelEdit.
     */
    private View.OnClickListener mCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(RecorderCropFragment.TAG, "<OnClick>, mCancelListener mIsChanged: " + RecorderCropFragment.this.mIsChanged);
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "1");
            VcodeTrackerUtil.reportParams("A107|5|1|10", map);
            RecorderCropFragment.this.cancelEdit();
        }
    };
    /**
     * During a recording it only stops it and sets mIsExitEdit, so saving waits for the merge
     * task; otherwise it moves the temp file and exits from the callback. Save stays disabled
     * until an edit succeeds, so a temp path exists on this path.
     */
    private View.OnClickListener mSaveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.d(RecorderCropFragment.TAG, "OnClick <mSaveListener>");
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "2");
            VcodeTrackerUtil.reportParams("A107|5|1|10", map);
            if (RecorderCropFragment.this.mRecordState == 2 || RecorderCropFragment.this.mRecordState == 4) {
                RecorderCropFragment.this.mIsExitEdit = true;
                RecordSdkInteractor.getInstance().stopRecord(1, true);
                return;
            }
            RecorderCropFragment.this.saveTempFile(() -> {
                GlobalUtils.currentRecordState = -1;
                RecorderCropFragment.this.releaseAndExit();
            });
            // Sent right after the move is queued, before the background save has finished.
            LiveDataBus.getInstance().getNoStickyLiveData("exit_to_edit", Boolean.class).setValue(Boolean.TRUE);
        }
    };
    /**
     * Play/pause button. It refuses during a phone call, as reported by AudioPolicyUtils or,
     * before Android S and with phone-state permission, by telephony call state 2. Fast repeated
     * taps are dropped.
     */
    private View.OnClickListener mPlayBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(RecorderCropFragment.TAG, "<OnClick>,mPlayBtnListener");
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "4");
            VcodeTrackerUtil.reportParams("A107|5|1|10", map);
            if (RecorderCropFragment.this.isDetached()) {
                Logger.d(RecorderCropFragment.TAG, "<OnClick>,mPlayBtnListener isFinishing, return");
                return;
            }
            if (AudioPolicyUtils.getInstance().isPhoneCallState((AudioManager) RecorderCropFragment.this.mContext2.getSystemService("audio"))) {
                Logger.d(RecorderCropFragment.TAG, "<OnClick>, isPhoneCallState= true");
                ToastUtils.createToast(RecorderCropFragment.this.mActivity, RecorderCropFragment.this.getResources().getString(2131689609), 0).show();
                return;
            }
            if (!DeviceUtils2.isSdkAtLeastS) {
                RecorderCropFragment.this.mOldCallState = PermissionUtils2.hasReadPhoneStatePermission(RecorderCropFragment.this.mContext2) ? RecorderCropFragment.this.mTelephonyManager.getCallState() : 0;
                Logger.d(RecorderCropFragment.TAG, "<OnClick>,mPlayBtnListener,mOldCallState = " + RecorderCropFragment.this.mOldCallState);
                if (RecorderCropFragment.this.mOldCallState == 2) {
                    String cannotUse = RecorderCropFragment.this.getResources().getString(2131689609);
                    ToastUtils.createToast(RecorderCropFragment.this.mActivity, cannotUse, 0).show();
                    return;
                }
            }
            if (!ViewTouchUtils.isFastClick(v)) {
                RecorderCropFragment.this.mPlayClicked = true;
                // The icon is set before the service answers: while playing (3) it switches to the
                // icon setPlayState uses for pause, otherwise to the playing icon; mPlayClicked
                // keeps setPlayState from overwriting it.
                if (RecorderCropFragment.this.mPlayer.mPlayState == 3) {
                    if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                        Drawable pauseDrawable = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231966, RecorderCropFragment.this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                        RecorderCropFragment.this.mPlayBtn.setImageDrawable(pauseDrawable);
                    } else {
                        RecorderCropFragment.this.mPlayBtn.setImageResource(2131231967);
                        RecorderCropFragment.this.startAnimation(RecorderCropFragment.this.mPlayBtn);
                    }
                } else if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                    Drawable startDrawable = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231974, RecorderCropFragment.this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                    RecorderCropFragment.this.mPlayBtn.setImageDrawable(startDrawable);
                } else {
                    RecorderCropFragment.this.mPlayBtn.setImageResource(2131231975);
                    RecorderCropFragment.this.startAnimation(RecorderCropFragment.this.mPlayBtn);
                }
                // Whether this pauses, resumes or starts is decided later in mUpdateTimerProgress
                // from the service's fresh play state.
                RecorderCropFragment.this.mPlayer.processPlayback(RecorderCropFragment.this.mFilePath);
            }
        }
    };
    /**
     * Runs RecordClipTask type 1 over the current selection. The clip buttons are disabled first
     * so no second task starts while the progress dialog is up; the task itself never re-enables
     * them, only setPlayState and onRangeChanged do.
     */
    private View.OnClickListener mClipCloseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.info(RecorderCropFragment.TAG, "<mClipSaveBtnListener>, DELETE_UNSELECTED_AREA");
            RecorderCropFragment.this.setClipButtonsEnabled(false);
            RecorderCropFragment.this.showProgressDialog(RecorderCropFragment.this.getString(2131690271));
            RecorderCropFragment.this.mDoClipTask = new RecordClipTask();
            RecorderCropFragment.this.mDoClipTask.execute(1);
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "2");
            VcodeTrackerUtil.reportParams("A107|5|2|10", map);
        }
    };
    /**
     * Same flow as the close button, but with task type 0, which removes the selected range.
     */
    private View.OnClickListener mClipDeleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.info(RecorderCropFragment.TAG, "<mClipDeleteBtnListener>, DELETE_SELECTED_AREA");
            RecorderCropFragment.this.setClipButtonsEnabled(false);
            RecorderCropFragment.this.showProgressDialog(RecorderCropFragment.this.getString(2131690271));
            RecorderCropFragment.this.mDoClipTask = new RecordClipTask();
            RecorderCropFragment.this.mDoClipTask.execute(0);
            HashMap<String, String> map = new HashMap<>();
            map.put("button_name", "1");
            VcodeTrackerUtil.reportParams("A107|5|2|10", map);
        }
    };
    /**
     * Shares the AEC toggle with the toolbar menu item.
     */
    private View.OnClickListener handSetOnClickListener = view -> RecorderCropFragment.this.onAecClick(view);
    /**
     * Once the record manager finishes initializing, seeds mRecordState from the record service so
     * the button logic reflects a recording already running.
     */
    private RecordManager.InitListener2 recordInitListener2 = new RecordManager.InitListener2() {
        @Override
        public void onInitSuccess() {
            RecorderCropFragment.this.mRecordState = RecordManager.getInstance(RecorderCropFragment.this.mContext).getServiceRecordState2();
        }
    };
    /**
     * Recorder callbacks; only state changes have an effect here.
     */
    private StateListener mRecorderListener = new StateListener() {
        @Override
        public void onLevelChanged(int errorCode) {
            Logger.d(RecorderCropFragment.TAG, "onError " + errorCode);
        }

        @Override
        public void onToggled(boolean isConnect) {
            Logger.d(RecorderCropFragment.TAG, "onEarphoneStatusChange isConnect:" + isConnect);
        }

        // May arrive off the main thread, so the state is posted to mHandler and applied only
        // while the fragment is still added, since setRecordState touches views.
        @Override
        public void onStateChanged(int state) {
            Logger.d(RecorderCropFragment.TAG, "OnMediaRecorderWrapperListener state: " + state);
            if (RecorderCropFragment.this.mHandler != null) {
                RecorderCropFragment.this.mHandler.post(() -> {
                    if (RecorderCropFragment.this.isAdded()) {
                        RecorderCropFragment.this.setRecordState(state);
                    }
                });
            }
        }
    };
    /**
     * Result of PlaybackManager.init; the binder exists only from onInitSuccess on, which is why
     * playback calls elsewhere check mPlaybackController for null.
     */
    private InitCallback mPlaybackListener = new InitCallback() {
        @Override
        public void onStateChanged(int state) {
            Logger.d(RecorderCropFragment.TAG, "<onPlayerStateChanged curState >" + state);
        }

        @Override
        public void onError(int code, String message) {
            Logger.e(RecorderCropFragment.TAG, "<PlaybackManager>  onError code:" + code + " message:" + message);
        }

        @Override
        public void onInitSuccess() {
            Logger.d(RecorderCropFragment.TAG, "<onInitSuccess>");
            // Registers the fragment for play-state callbacks and gives the service a notification
            // whose tap opens the list activity.
            RecorderCropFragment.this.mPlaybackController = PlaybackManager.getInstance().getPlaybackService();
            RecorderCropFragment.this.mPlaybackController.addCallback(RecorderCropFragment.this);
            ForegroundNotificationConfig config = new ForegroundNotificationConfig();
            config.setContentIntent(RecorderCropFragment.this.buildContentIntent());
            RecorderCropFragment.this.mPlaybackController.setForegroundConfig(config);
        }

        @Override
        public void onProgress(int currentPosition) {
            Logger.d(RecorderCropFragment.TAG, "<onPlayerStateChanged currentPosition >" + currentPosition);
        }
    };

    /**
     * Stops any playback already on the binder, sets the global record mode to 1 and reads the
     * clip id and path. Returns false when a path was given (its duration is read), true
     * otherwise; without a path mDuration stays 0.
     */
    private boolean readArguments(Bundle arguments) {
        Logger.d(TAG, "<conditionJudge>");
        boolean result = true;
        GlobalUtils.recordMode = 1;
        PlaybackServiceBinder playbackBinder = this.mPlaybackController;
        if (playbackBinder != null) {
            playbackBinder.stop();
        }
        if (arguments != null) {
            this.mClipId = arguments.getInt("clip_Id");
            this.mFilePath = arguments.getString("clip_filePath");
            // Needs mRecConfigFile, which initServices creates before this runs; the name is
            // derived against the record location.
            this.mTempName = FileUtils2.getCropFileNameByPath(this.mFilePath, this.mRecConfigFile.getRecordLocation() + File.separator);
            if (this.mFilePath != null) {
                this.mDuration = SoundRecordUtils.getFileLength(this.mFilePath);
                result = false;
            }
        }
        Logger.d(TAG, "<onCreate> intent mFilePath: " + this.mFilePath + ", mDuration: " + this.mDuration + "mTempName=" + this.mTempName);
        return result;
    }

    /**
     * Builds the notification tap target: an explicit intent for ReclistActivity whose data URI
     * carries the package name, the PlaybackService class and the media-store audio URI of the
     * detail page's current play file id.
     */
    private PendingIntent buildContentIntent() {
        Intent intent = new Intent();
        intent.setFlags(67371008);
        intent.setClassName(this.mContext, ReclistActivity.class.getName());
        intent.setData(Uri.parse("vivo://bbksoundrecorder/soundrecorder?&pkg=" + AppFeature.getInstance().getPackageName() + "&origin=" + PlaybackService.class + "&data=" + "content://media/external/audio/media/" + this.detailPageViewModel.getPlayFileId()));
        return PendingIntent.getActivity(this.mContext, 0, intent, 67108864);
    }

    /**
     * Three-button dialog whose listeners map to save, discard and cancel; isRecording tells
     * discard whether to stop a live recording or delete the temp file. The dialog is kept so
     * cancelEdit can avoid opening a second one.
     */
    private void showDeleteDialog(boolean isRecording) {
        Logger.d(TAG, "<deleteTempFile> isRecording: " + isRecording + ", mTempFilePath: " + this.mTempFilePath);
        this.mCancelDialog = DialogUtils.getInstance().showThreeButtonDialog(this.mActivity, 2131690376,
                ClickListenerWrapper.wrap((DialogInterface.OnClickListener) (dialog, which) -> onSaveClick(dialog, which)),
                ClickListenerWrapper.wrap((DialogInterface.OnClickListener) (dialog, which) -> onDiscardClick(isRecording, dialog, which)),
                ClickListenerWrapper.wrap((DialogInterface.OnClickListener) (dialog, which) -> onDialogCancelClick(dialog, which)));
    }

    /**
     * Mirrors the save button but stops the recorder with reason 3; the stop leads to state 3 and
     * the merge task, which saves and exits because mIsExitEdit is set.
     */
    private void onSaveClick(DialogInterface dialog, int which) {
        if (this.mRecordState == 2 || this.mRecordState == 4) {
            this.mIsExitEdit = true;
            RecordSdkInteractor.getInstance().stopRecord(3, true);
            return;
        }
        saveTempFile(() -> exitAfterSave());
        LiveDataBus.getInstance().getNoStickyLiveData("exit_to_edit", Boolean.class).setValue(Boolean.TRUE);
    }

    /**
     * Resets the shared record state to -1 before leaving.
     */
    private void exitAfterSave() {
        GlobalUtils.currentRecordState = -1;
        releaseAndExit();
    }

    /**
     * Playback is stopped only when the binder exists and the wrapper is playing or paused. When
     * the home page state is 102 in a split layout, noise mode is switched back on, undoing
     * onResume, before navigating back.
     */
    private void releaseAndExit() {
        if (this.mPlaybackController != null && (this.mPlayer.mPlayState == 3 || this.mPlayer.mPlayState == 4)) {
            PlaybackManager.getInstance().stop();
        }
        Integer noLayoutType = (Integer) homePageViewModel.getPageStateLive().getValue();
        if (noLayoutType != null && noLayoutType.intValue() == 102 && FoldFragmentUtil.getInstance(this.mActivity).isSplitType()) {
            setNoiseMode(true);
        }
        FragmentJumpHelper.getInstance(this.mActivity).backActivityOrFragment(this.mActivity, false, true);
    }

    /**
     * For a live recording, mIsStartRecord is set first so the stop's state-3 callback skips the
     * merge task. Otherwise only the latest temp file is deleted; this path follows a successful
     * edit, so mTempFilePath is set, and onPostExecute has already removed earlier temps.
     */
    private void onDiscardClick(boolean isRecording, DialogInterface dialog, int which) {
        if (isRecording) {
            this.mIsStartRecord = true;
            RecordSdkInteractor.getInstance().stopRecord(3, false);
        } else {
            File tempFile = new File(this.mTempFilePath);
            if (tempFile.exists()) {
                Logger.d(TAG, "<deleteTempFile>,tempFile.delete(): " + tempFile.delete());
            }
        }
        GlobalUtils.currentRecordState = -1;
        releaseAndExit();
    }

    /**
     * Clearing mOpenPage stops onDetach from jumping to a restored page after the user chose to
     * stay.
     */
    private void onDialogCancelClick(DialogInterface dialog, int which) {
        this.mOpenPage = "";
    }

    /**
     * Reads the first track of the file and stores its channel count, 1 when the key is missing,
     * in GlobalUtils.currentRecordState. An extractor failure or missing format returns early and
     * leaves that value untouched.
     */
    private void readTrackFormat(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat format;
        try {
            extractor.setDataSource(filePath);
            format = extractor.getTrackFormat(0);
            if (format == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        int channelCount;
        if (format.containsKey("channel-count")) {
            channelCount = format.getInteger("channel-count");
        } else {
            channelCount = 1;
        }
        GlobalUtils.currentRecordState = channelCount;
        // "bitrate" and "sample-rate" are only read when the format has those keys.
        Logger.d(TAG, "Encoding rate  \uff1a" + (format.containsKey("bitrate") ? format.getInteger("bitrate") : "n/a") + "Sampling rate\uff1a" + (format.containsKey("sample-rate") ? format.getInteger("sample-rate") : "n/a") + "Channels Num\uff1a" + channelCount + "File Path: " + filePath);
    }

    /**
     * Only the AEC item is acted on, but every item is reported as consumed.
     */
    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Logger.info(TAG, "onMenuItemClick: id = " + id);
        if (id != this.mHandSetMenuId) {
            return true;
        }
        Logger.d(TAG, "handleOnClickAec");
        onAecClick(this.mToolbar);
        return true;
    }

    /**
     * Flips the stored speaker setting: the string "true" yields false, and anything else, null
     * included, yields true; setAecState applies it only once the binder exists.
     */
    private void onAecClick(View v) {
        Logger.d(TAG, "<handSetOnClickListener.OnClick(View v)>");
        if (!ViewTouchUtils.isFastClick(v) && this.mRecConfigFile != null) {
            setAecState(!"true".equals(this.mRecConfigFile.getPlayModeSettingsUseSpeaker()));
        }
    }

    /**
     * Local mirror of the player. mSelectStartMsec and mPlayEndMsec are the selection bounds and
     * mPlayNow the playhead, all in ms, written by onRangeChanged and getPlaybackPosition;
     * mPlayState copies the last service state.
     */
    public class MediaPlayerWrapper {
        private int mSelectStartMsec;
        private int mPlayNow;
        private int mPlayEndMsec;
        private String mPlayerPath;
        private int mPlayState = 0;
        private Handler mHandler = new Handler();
        /**
         * Decides the toggle from a fresh binder state: playing (3) pauses, paused (4) seeks to
         * mPlayNow and resumes, and any other state starts the file from mPlayNow.
         */
        private Runnable mUpdateTimerProgress = new Runnable() {
            @Override
            public void run() {
                Logger.d(RecorderCropFragment.TAG, "<mUpdateTimerProgress.run> mPlayState:" + MediaPlayerWrapper.this.mPlayState);
                if (RecorderCropFragment.this.mPlaybackController != null) {
                    MediaPlayerWrapper.this.mPlayState = RecorderCropFragment.this.mPlaybackController.getPlayState();
                }
                int i = MediaPlayerWrapper.this.mPlayState;
                if (i != 3) {
                    if (i != 4) {
                        MediaPlayerWrapper.this.startPlayback3(MediaPlayerWrapper.this.mPlayerPath);
                    } else if (RecorderCropFragment.this.mPlaybackController != null) {
                        if (MediaPlayerWrapper.this.mPlayNow >= 0) {
                            PlaybackManager.getInstance().seekTo(MediaPlayerWrapper.this.mPlayNow);
                        }
                        PlaybackManager.getInstance().play();
                    }
                } else {
                    PlaybackManager.getInstance().pause();
                }
            }
        };

        public MediaPlayerWrapper() {
            Logger.d(RecorderCropFragment.TAG, "<MediaPlayerWrapper>,new");
        }

        /**
         * Called only from startPlayback3 on a core pool thread; playback begins at the stored
         * playhead mPlayNow.
         */
        private void playFile(String path) {
            RecorderCropFragment.this.mPlaybackController.startWithPath(path, this.mPlayNow);
        }

        /**
         * When the playhead is within 10 ms of the selection end, it rewinds to the selection
         * start, resets the edit view's offset and delays the toggle by 100 ms. For example, end
         * 30000 and playhead 29995 differ by 5, so playback restarts from the start. Otherwise the
         * toggle is posted with no delay.
         */
        public void processPlayback(String path) {
            Logger.d(RecorderCropFragment.TAG, "<processPlayback>, mPlayerPath = " + path + "  mPlayState = " + this.mPlayState);
            this.mPlayerPath = path;
            if (Math.abs(this.mPlayEndMsec - this.mPlayNow) <= 10) {
                this.mPlayNow = this.mSelectStartMsec;
                RecorderCropFragment.this.mEditFragment.resetOffsetToStart();
                this.mHandler.postDelayed(this.mUpdateTimerProgress, 100L);
                return;
            }
            this.mHandler.postDelayed(this.mUpdateTimerProgress, 0L);
        }

        /**
         * Does nothing until the playback service binder is available.
         */
        public void startPlayback3(String path) {
            Logger.d(RecorderCropFragment.TAG, "<startPlayback(path)>: " + path);
            if (RecorderCropFragment.this.mPlaybackController == null) {
                return;
            }
            ThreadPoolUtil.getInstance().executeOnCoreThread(() -> playFile(path));
            Logger.d(RecorderCropFragment.TAG, "<startPlayback> mPlayNow: " + this.mPlayNow + ",mPlayEndMsec: " + RecorderCropFragment.this.mEditFragment.mEndTime);
        }

        /**
         * Only the content description changes, and only while accessibility is active.
         */
        private void setPlayBackground(boolean state) {
            Logger.d(RecorderCropFragment.TAG, "<setPlayBackground>,isPlay = " + state);
            if (RecorderCropFragment.this.mPlayBtn != null && state) {
                if (AccessibilityUtils.isAccessibilityActive(RecorderCropFragment.this.mContext2)) {
                    RecorderCropFragment.this.mPlayBtn.setContentDescription(RecorderCropFragment.this.getResources().getString(2131690186));
                }
            } else if (RecorderCropFragment.this.mPlayBtn != null && !state) {
                if (AccessibilityUtils.isAccessibilityActive(RecorderCropFragment.this.mContext2)) {
                    RecorderCropFragment.this.mPlayBtn.setContentDescription(RecorderCropFragment.this.getResources().getString(2131690211));
                }
            } else {
                Logger.w(RecorderCropFragment.TAG, "<setPlayBackground>,mPlayBtn == null,isPlay = " + state);
            }
        }

        /**
         * Applies a service play state. The record and clip buttons are locked while playing and
         * restored from mSelected otherwise. The edit fragment's startRecording, stopRecording and
         * handlePlayPause calls are kept in step with playing, pausing and completion.
         */
        private void setPlayState(int state) {
            Logger.d(RecorderCropFragment.TAG, "<setState(" + state + ")>,mPlayState = " + this.mPlayState);
            this.mPlayState = state;
            switch (state) {
                case 0:
                    Logger.d(RecorderCropFragment.TAG, "<updateListItemView(IDLE_STATE)>");
                    setPlayBackground(false);
                    RecorderCropFragment.this.mRecordBtn.setEnabled(true);
                    RecorderCropFragment.this.setClipButtonsEnabled(RecorderCropFragment.this.mSelected);
                    // Idle while the edit fragment still reports itself running, so it is toggled
                    // back once.
                    if (RecorderCropFragment.this.mEditFragment.mIsRecording) {
                        RecorderCropFragment.this.mEditFragment.handlePlayPause();
                    }
                    break;
                case 2:
                    Logger.d(RecorderCropFragment.TAG, "<updateListItemView(PREPARE_STATE)>");
                    break;
                case 3:
                    Logger.d(RecorderCropFragment.TAG, "<updateListItemView(PLAYING_STATE)>");
                    // mRecordBtn can be null before the views exist; the state itself is already
                    // stored above.
                    if (RecorderCropFragment.this.mRecordBtn == null) {
                        return;
                    }
                    setPlayBackground(true);
                    RecorderCropFragment.this.mRecordBtn.setEnabled(false);
                    RecorderCropFragment.this.setClipButtonsEnabled(false);
                    RecorderCropFragment.this.mEditFragment.startRecording();
                    // The icon is left alone when the play button caused this change, since its
                    // handler already set one.
                    if (!RecorderCropFragment.this.mPlayClicked && RecorderCropFragment.this.mPlayBtn != null) {
                        if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                            Drawable pauseDrawable = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231974, RecorderCropFragment.this.mContext.getResources().getColor(2131101130), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                            RecorderCropFragment.this.mPlayBtn.setImageDrawable(pauseDrawable);
                        } else {
                            RecorderCropFragment.this.mPlayBtn.setImageResource(2131231974);
                        }
                    }
                    RecorderCropFragment.this.mPlayClicked = false;
                    break;
                case 4:
                    Logger.d(RecorderCropFragment.TAG, "<updateListItemView(PAUSE_STATE)>");
                    setPlayBackground(false);
                    RecorderCropFragment.this.mRecordBtn.setEnabled(true);
                    RecorderCropFragment.this.setClipButtonsEnabled(RecorderCropFragment.this.mSelected);
                    if (!RecorderCropFragment.this.mPlayClicked && RecorderCropFragment.this.mPlayBtn != null) {
                        if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                            Drawable playDrawable = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231966, RecorderCropFragment.this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                            RecorderCropFragment.this.mPlayBtn.setImageDrawable(playDrawable);
                        } else {
                            RecorderCropFragment.this.mPlayBtn.setImageResource(2131231966);
                        }
                    }
                    RecorderCropFragment.this.mPlayClicked = false;
                    RecorderCropFragment.this.mEditFragment.handlePlayPause();
                    break;
                case 5:
                    setPlayBackground(false);
                    RecorderCropFragment.this.mRecordBtn.setEnabled(true);
                    RecorderCropFragment.this.setClipButtonsEnabled(RecorderCropFragment.this.mSelected);
                    if (RecorderCropFragment.this.mPlayBtn != null && !RecorderCropFragment.this.mPlayClicked) {
                        if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                            Drawable playDrawable2 = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231966, RecorderCropFragment.this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                            RecorderCropFragment.this.mPlayBtn.setImageDrawable(playDrawable2);
                        } else {
                            RecorderCropFragment.this.mPlayBtn.setImageResource(2131231966);
                        }
                    }
                    RecorderCropFragment.this.mPlayClicked = false;
                    break;
                // Completion stops the edit fragment and the service; unlike states 3 to 5, the
                // play icon is reset even after a button tap.
                case 6:
                    Logger.d(RecorderCropFragment.TAG, "<updateListItemView(COMPLETION_STATE)>");
                    RecorderCropFragment.this.mEditFragment.stopRecording();
                    if (RecorderCropFragment.this.mPlaybackController != null) {
                        PlaybackManager.getInstance().stop();
                    }
                    RecorderCropFragment.this.mRecordBtn.setEnabled(true);
                    RecorderCropFragment.this.setClipButtonsEnabled(RecorderCropFragment.this.mSelected);
                    if (MaterialYouUtils.isMaterialYouOverlayEnabled(RecorderCropFragment.this.mContext)) {
                        Drawable playDrawable3 = DrawableUtils.getTwoToneDrawable(RecorderCropFragment.this.mContext, 2131231966, RecorderCropFragment.this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(RecorderCropFragment.this.mContext));
                        RecorderCropFragment.this.mPlayBtn.setImageDrawable(playDrawable3);
                    } else {
                        RecorderCropFragment.this.mPlayBtn.setImageResource(2131231966);
                    }
                    setPlayBackground(false);
                    break;
                case 7:
                    Logger.e(RecorderCropFragment.TAG, "<updateListItemView>,state is error");
                    RecorderCropFragment.this.mRecordBtn.setEnabled(true);
                    RecorderCropFragment.this.setClipButtonsEnabled(RecorderCropFragment.this.mSelected);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refused with a toast when RecorderStateHolder reports 3, and does nothing unless the
     * recorder is idle (0). A phone call also blocks it, checked the same way as for the play
     * button.
     */
    private void startRecording() {
        if (RecorderStateHolder.getInstance().getState() == 3) {
            ToastUtils.showBottomToast(AppFeature.getInstance(), getString(2131689564));
            return;
        }
        if (this.mRecordState == 0) {
            // Stores the source's channel count in GlobalUtils.currentRecordState before the
            // recorder starts.
            readTrackFormat(this.mFilePath);
            if (AudioPolicyUtils.getInstance().isPhoneCallState((AudioManager) this.mContext2.getSystemService("audio"))) {
                Logger.d(TAG, "<OnClick>, mRecordBtnListener  isPhoneCallState= true");
                ToastUtils.createToast(this.mActivity, getResources().getString(2131689610), 0).show();
                return;
            }
            if (!DeviceUtils2.isSdkAtLeastS && PermissionUtils2.hasReadPhoneStatePermission(this.mContext2) && this.mTelephonyManager.getCallState() == 2) {
                Logger.d(TAG, "<OnClick>, mRecordBtnListener mTelephonyManager.getCallState() = " + this.mTelephonyManager.getCallState());
                ToastUtils.createToast(this.mActivity, getResources().getString(2131689610), 0).show();
                return;
            }
            MediaPlayerWrapper mediaPlayerWrapper = this.mPlayer;
            if (mediaPlayerWrapper != null) {
                // This playhead becomes the overlay start passed to coverRecord once the recording
                // stops.
                this.mRecordStartMsec = mediaPlayerWrapper.mPlayNow;
            }
            try {
                RecordManager.getInstance(this.mContext).addInitListener(this.recordInitListener2);
                RecordSdkInteractor.getInstance().addStateListener(this.mRecorderListener);
                if (this.mRecConfigFile == null) {
                    Logger.e(TAG, "<OnClick>, mRecordBtnListener mRecConfigFile = null");
                    return;
                }
                // Playback that is playing or paused is stopped before the recorder starts.
                if (PlayStateConstants.isType3Or4(PlaybackManager.getInstance().getPlaybackState())) {
                    PlaybackManager.getInstance().stop();
                }
                // Records into the edit directory under the name "recording", which RecordClipTask
                // type 2 reads back as recording.m4a. Start failures are logged and reported, and
                // initRecord still runs afterwards.
                RecordSdkInteractor.getInstance().startRecordWithParams(3, 1, this.mRecConfigFile.getEditDir(), "recording");
            } catch (Exception e) {
                Logger.e(TAG, "<OnClick>, mRecordBtnListener RuntimeException = " + e);
                RequestReporter.report("10043_32", 3, 1, 1);
            }
            this.mEditFragment.initRecord();
        }
    }

    /**
     * Tablets have no AEC menu item, so nothing changes there.
     */
    private void updateAecIcon(boolean isOpen) {
        if (!DeviceUtils3.isTablet() && this.mToolbar != null) {
            this.mToolbar.setMenuItemContentDescription(this.mHandSetMenuId, getString(isOpen ? 2131690547 : 2131689769));
            this.mToolbar.updateMenuItem(this.mHandSetMenuId, isOpen ? 2131232073 : 2131231478);
        }
    }

    /**
     * Registered from doIdleWork rather than at view creation; onDurationChanged ignores zero or
     * negative heights.
     */
    private void observeStateChanges() {
        this.multiWindowViewModel.getWindowHeightDpLiveData().observe(getViewLifecycleOwner(), height -> onDurationChanged(height));
    }

    /**
     * Activity-scoped, so the models are shared with other fragments of the same activity. They
     * must exist before initViews and before the playback init callback, since both read them.
     */
    private void initViewModels() {
        this.homePageViewModel = (BaseHomePageViewModel) new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        this.detailPageViewModel = (BaseDetailPageViewModel) new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        this.multiWindowViewModel = (MultiWindowViewModel) new ViewModelProvider(requireActivity()).get(MultiWindowViewModel.class);
    }

    /**
     * The binder is not returned here; it is delivered later to mPlaybackListener.onInitSuccess.
     */
    private void registerPlaybackListener() {
        PlaybackManager.getInstance().init(getActivity().getApplication(), this.mPlaybackListener);
    }

    private void onDurationChanged(Integer windowHeight) {
        if (windowHeight.intValue() <= 0) {
            return;
        }
        adjustLayoutForHeight(windowHeight);
    }

    /**
     * The icon depends on both the recording flag and night mode; the content description follows
     * the flag only.
     */
    private void setRecordBackground(boolean state) {
        Logger.d(TAG, "<setRecordBackground>,isRecord = " + state);
        if (this.mRecordBtn != null && state) {
            this.mRecordBtn.setContentDescription(getResources().getString(2131689767));
            if (GlobalUtils.isNightMode(this.mContext2)) {
                this.mRecordBtn.setImageResource(2131231496);
            } else {
                this.mRecordBtn.setImageResource(2131231495);
            }
        } else if (this.mRecordBtn != null && !state) {
            this.mRecordBtn.setContentDescription(getResources().getString(2131689899));
            if (GlobalUtils.isNightMode(this.mContext2)) {
                this.mRecordBtn.setImageResource(2131231494);
            } else {
                this.mRecordBtn.setImageResource(2131231493);
            }
        } else {
            Logger.w(TAG, "<setRecordBackground>,mRecordBtn == null,isRecord = " + state);
        }
    }

    /**
     * Applies a recorder state on the main thread. Starting (2) locks save and play and hides the
     * bottom bar. Stopping (3) restores play and, unless discard set mIsStartRecord, runs merge
     * task type 2. Save is re-enabled only when that task succeeds.
     */
    private void setRecordState(int state) {
        Logger.d(TAG, "<setState>,state = " + state);
        this.mRecordState = state;
        switch (state) {
            case 0:
                setRecordBackground(false);
                this.mPlayBtn.setEnabled(true);
                this.mPlayBtn.setAlpha(1.0F);
                Logger.d(TAG, "<setState>,RECORDER_IDLE");
                break;
            case 1:
                Logger.d(TAG, "<setState>,RECORDER_CREATED");
                break;
            case 2:
                Logger.d(TAG, "<setState>,RECORDER_STARTED");
                setRecordBackground(true);
                this.mSaveBtn.setEnabled(false);
                this.mSaveBtn.setImageAlpha(100);
                this.mPlayBtn.setEnabled(false);
                this.mPlayBtn.setAlpha(0.4F);
                // 4 is View.INVISIBLE; in multi-window, setBottomVisibility replaces it with its
                // own rule.
                setBottomVisibility(4);
                this.mEditFragment.initRecord();
                break;
            case 3:
                Logger.d(TAG, "<setState>,RECORDER_STOPPED");
                setRecordBackground(false);
                this.mPlayBtn.setEnabled(true);
                this.mPlayBtn.setAlpha(1.0F);
                this.mEditFragment.switchToPlayback();
                if (!this.mIsStartRecord && isAdded()) {
                    showProgressDialog(getString(2131690273));
                    this.mDoClipTask = new RecordClipTask();
                    this.mDoClipTask.execute(2);
                }
                setBottomVisibility(0);
                break;
            case 4:
                Logger.d(TAG, "<setState>,RECORDER_PAUSED");
                this.mEditFragment.switchToPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * The arguments are read in onCreate under the clip_Id and clip_filePath keys.
     */
    public static RecorderCropFragment newInstance(Bundle bundle) {
        RecorderCropFragment fragment = new RecorderCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Task type 0 removes the selected range, 1 keeps only the selected range,
     * 2 merges the new recording into the file at the recording start position.
     */
    private class RecordClipTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Output file of this run; on success it becomes both mTempFilePath and mFilePath.
         */
        private String mOutPath;

        @Override
        protected void onPreExecute() {
            Logger.d(RecorderCropFragment.TAG, "RecordClipTask <onPreExecute>");
        }

        /**
         * Runs on a background thread with one int type. Types 0 and 1 use the current selection;
         * type 2 merges recording.m4a from the edit directory into the source at mRecordStartMsec.
         * Any Throwable, OutOfMemoryError included, is caught and yields false.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            Logger.d(RecorderCropFragment.TAG, "RecordClipTask <doInBackground> params: " + params[0]);
            String folderPath = RecorderCropFragment.this.mRecConfigFile.getEditDir();
            File folderFile = new File(folderPath);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // mClipIndex only advances on success, so after a failed run the next run reuses this
            // name.
            this.mOutPath = folderPath + File.separator + RecorderCropFragment.this.mTempName + "_" + RecorderCropFragment.this.mClipIndex + ".m4a";
            long renameDuration;
            String overWritePath;
            if (params[0].intValue() == 2) {
                overWritePath = folderPath + File.separator + "recording.m4a";
                // Length in ms of the new recording; it sets the end of the overlaid range.
                renameDuration = SoundRecordUtils.getFileLength(overWritePath);
            } else {
                overWritePath = null;
                renameDuration = 0L;
            }
            if (params[0].intValue() != 0 && params[0].intValue() != 1) {
                int recordStartSec = RecorderCropFragment.this.mPlayer.mPlayNow / 1000;
                // Times are logged as hh:mm:ss from whole seconds, e.g. 3725000 ms gives 3725 s
                // and 01:02:05.
                Logger.d(RecorderCropFragment.TAG, "RecordClipTask <doInBackground> RecordStart: " + String.format(Locale.getDefault(), "%02d:%02d:%02d", recordStartSec / 3600, recordStartSec % 3600 / 60, recordStartSec % 60));
            } else {
                int selectStartSec = RecorderCropFragment.this.mPlayer.mSelectStartMsec / 1000;
                String selectStart = String.format(Locale.getDefault(), "%02d:%02d:%02d", selectStartSec / 3600, selectStartSec % 3600 / 60, selectStartSec % 60);
                int selectEndSec = RecorderCropFragment.this.mPlayer.mPlayEndMsec / 1000;
                Logger.d(RecorderCropFragment.TAG, "RecordClipTask <doInBackground> selectStart: " + selectStart + " ~ selectEnd: " + String.format(Locale.getDefault(), "%02d:%02d:%02d", selectEndSec / 3600, selectEndSec % 3600 / 60, selectEndSec % 60));
            }
            boolean saveResult = false;
            try {
                if (params[0].intValue() == 0) {
                    saveResult = RecorderCropFragment.this.mRecordEditUtils.deleteRecord(RecorderCropFragment.this.mFilePath, this.mOutPath, RecorderCropFragment.this.mDuration, RecorderCropFragment.this.mPlayer.mSelectStartMsec, RecorderCropFragment.this.mPlayer.mPlayEndMsec);
                } else if (params[0].intValue() == 1) {
                    saveResult = RecorderCropFragment.this.mRecordEditUtils.splitRecord(RecorderCropFragment.this.mFilePath, this.mOutPath, RecorderCropFragment.this.mDuration, RecorderCropFragment.this.mPlayer.mSelectStartMsec, RecorderCropFragment.this.mPlayer.mPlayEndMsec);
                } else if (params[0].intValue() == 2) {
                    Logger.d(RecorderCropFragment.TAG, "RecordClipTask <doInBackground> mFilePath: " + RecorderCropFragment.this.mFilePath + "\n,overWritePath:" + overWritePath + "\n,mTempFilePath:" + this.mOutPath);
                    // The overlaid range runs from mRecordStartMsec to mRecordStartMsec plus the
                    // recording length; e.g. start 10000 with a 4000 ms recording covers 10000 to
                    // 14000.
                    saveResult = RecorderCropFragment.this.mRecordEditUtils.coverRecord(RecorderCropFragment.this.mFilePath, overWritePath, this.mOutPath, RecorderCropFragment.this.mDuration, RecorderCropFragment.this.mRecordStartMsec, RecorderCropFragment.this.mRecordStartMsec + (int) renameDuration);
                }
                // A fixed 500 ms pause follows the edit call, whatever its result, unless it
                // threw.
                Thread.sleep(500L);
            } catch (Throwable saveRecordThrowable) {
                // The toast is posted to the handler because this runs off the main thread;
                // failure codes are reported for types 0 and 1 only.
                if (saveRecordThrowable instanceof OutOfMemoryError) {
                    RecorderCropFragment.this.mHandler.post(() -> {
                        ToastUtils.showBottomToast(AppFeature.getInstance(), AppFeature.getInstance().getResources().getString(2131689698));
                    });
                }
                if (params[0].intValue() == 1) {
                    RequestReporter.report("10043_31", 3, 1, 1);
                } else if (params[0].intValue() == 0) {
                    RequestReporter.report("10043_30", 3, 1, 1);
                }
                Logger.e(RecorderCropFragment.TAG, "coverRecordThrowable: " + saveRecordThrowable);
            }
            return saveResult;
        }

        /**
         * Runs on the main thread and does nothing once the fragment is detached. On success the
         * output becomes the new source, save is enabled and any playback is stopped. The previous
         * source is deleted only when mClipIndex > 0, so the original file is never removed: the
         * first edit keeps the original and writes name_0; the second writes name_1 and deletes
         * name_0.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Logger.info(RecorderCropFragment.TAG, "RecordClipTask <onPostExecute(" + result + ")>,");
            if (!RecorderCropFragment.this.isAdded()) {
                return;
            }
            if (result) {
                RecorderCropFragment.this.mTempFilePath = this.mOutPath;
                RecorderCropFragment.this.mDuration = SoundRecordUtils.getFileLength(RecorderCropFragment.this.mTempFilePath);
                RecorderCropFragment.this.mEditFragment.handleRecordStop(RecorderCropFragment.this.mTempFilePath, RecorderCropFragment.this.mDuration);
                RecorderCropFragment.this.mIsChanged = true;
                RecordStateFlag.getInstance().setEnabled(true);
                // If dismissal throws, the dialog reference is dropped instead of letting the
                // error escape.
                if (RecorderCropFragment.this.mProgressDialog != null && RecorderCropFragment.this.mProgressDialog.isShowing() && RecorderCropFragment.this.isActivityAlive()) {
                    try {
                        RecorderCropFragment.this.mProgressDialog.dismiss();
                    } catch (Exception e) {
                        RecorderCropFragment.this.mProgressDialog = null;
                        Logger.d(RecorderCropFragment.TAG, "mProgressDialog.dismiss() Function Error:" + e.toString());
                    }
                }
                RecorderCropFragment.this.mSaveBtn.setEnabled(true);
                RecorderCropFragment.this.mSaveBtn.setImageAlpha(255);
                if (RecorderCropFragment.this.mPlayer != null) {
                    if (RecorderCropFragment.this.mPlaybackController != null && RecorderCropFragment.this.mPlayer.mPlayState != 0) {
                        PlaybackManager.getInstance().stop();
                    }
                    RecorderCropFragment.this.mPlayer.mPlayerPath = RecorderCropFragment.this.mTempFilePath;
                }
                if (RecorderCropFragment.this.mClipIndex > 0) {
                    Logger.d(RecorderCropFragment.TAG, "RecordClipTask <onPostExecute>,delete() filePath: " + RecorderCropFragment.this.mFilePath);
                    File file = new File(RecorderCropFragment.this.mFilePath);
                    if (file.exists()) {
                        Logger.d(RecorderCropFragment.TAG, "RecordClipTask <onPostExecute>,delete() result: " + file.delete());
                    }
                }
                RecorderCropFragment.this.mFilePath = RecorderCropFragment.this.mTempFilePath;
                RecorderCropFragment.this.mClipIndex++;
            } else if (RecorderCropFragment.this.mProgressDialog != null && RecorderCropFragment.this.mProgressDialog.isShowing() && RecorderCropFragment.this.isActivityAlive()) {
                RecorderCropFragment.this.mProgressDialog.dismiss();
            }
            // Runs for a save requested during recording, whether or not the merge succeeded.
            if (RecorderCropFragment.this.mIsExitEdit) {
                RecorderCropFragment.this.saveTempFile(() -> {
                    GlobalUtils.currentRecordState = -1;
                    RecorderCropFragment.this.releaseAndExit();
                });
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * True only while the activity is neither destroyed nor finishing.
     */
    public boolean isActivityAlive() {
        Activity activity = this.mActivity;
        return (activity == null || !activity.isDestroyed()) && !this.mActivity.isFinishing();
    }

    /**
     * Repeat requests are ignored while the cancel dialog is showing. A recording (state 2 or 4)
     * or an unsaved edit makes it ask the user; otherwise it leaves directly.
     */
    private void cancelEdit() {
        Dialog dialog = this.mCancelDialog;
        if (dialog == null || !dialog.isShowing()) {
            if (this.mRecordState == 2 || this.mRecordState == 4) {
                showDeleteDialog(true);
            } else if (this.mIsChanged) {
                showDeleteDialog(false);
            } else {
                releaseAndExit();
            }
        } else {
            Logger.d(TAG, "cancelDialog is show");
        }
    }

    /**
     * Logged as a back press: starts the cancel flow, stops playback if it is playing or paused,
     * and always returns true.
     */
    @Override
    public boolean isSpecialMode() {
        Logger.info(TAG, "onBackPressed: ");
        cancelEdit();
        if (this.mPlaybackController != null && (this.mPlayer.mPlayState == 3 || this.mPlayer.mPlayState == 4)) {
            PlaybackManager.getInstance().stop();
        }
        return true;
    }

    @Override
    public void onSpecialInit(Bundle savedInstanceState) {
        super.onSpecialInit(savedInstanceState);
        restoreFromBundle(savedInstanceState);
    }

    /**
     * A non-empty openPage re-enters the cancel flow so the pending jump can happen on detach. A
     * stopRecording flag stops a recording that is still in state 2 or 4.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.mOpenPage = savedInstanceState.getString("openPage");
        if (!TextUtils.isEmpty(this.mOpenPage)) {
            cancelEdit();
        }
        if (savedInstanceState.getBoolean("stopRecording") && (this.mRecordState == 2 || this.mRecordState == 4)) {
            this.mEditFragment.switchToPlayback();
            RecordSdkInteractor.getInstance().stopRecord(3, true);
        }
    }

    /**
     * Refreshes the edit fragment's colors, the icons, the AEC menu and the margins on every
     * visibility change.
     */
    @Override
    public void setChildFragmentVisible(boolean visible) {
        super.setChildFragmentVisible(visible);
        this.mEditFragment.refreshMaterialColor2();
        updateRecordIcons();
        updateAecMenu(SoundRecordUtils.isHeadSetConnected());
        updateBottomMargins();
    }

    /**
     * The save icon follows night mode; the record icon shows recording only in state 2, so a
     * paused recording shows the idle icon.
     */
    private void updateRecordIcons() {
        if (GlobalUtils.isNightMode(this.mContext2)) {
            this.mSaveBtn.setImageResource(2131232011);
        } else {
            this.mSaveBtn.setImageResource(2131232010);
        }
        if (2 == this.mRecordState) {
            setRecordBackground(true);
        } else {
            setRecordBackground(false);
        }
    }

    /**
     * initServices must come before readArguments, which reads the record location from
     * mRecConfigFile.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = (BaseActivity) getActivity();
        this.mContext2 = AppFeature.getInstance();
        initServices();
        readArguments(getArguments());
    }

    /**
     * View models are created first because initViews and the playback init callback both read
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onCreateView");
        View rootView = inflater.inflate(2131492988, container, false);
        initViewModels();
        registerPlaybackListener();
        initViews(rootView);
        updateBottomMargins();
        ThemeColorUtils.applyViewBackground(this.mContext, rootView);
        return rootView;
    }

    /**
     * Window-height observation starts only once the idle work runs.
     */
    @Override
    protected void doIdleWork() {
        super.doIdleWork();
        observeStateChanges();
    }

    /**
     * Finds the views, wires the listeners and sets the starting state: save is locked until the
     * first successful edit and the clip buttons until a selection exists.
     */
    private void initViews(View rootView) {
        Logger.d(TAG, "<initResource>");
        this.mBottomView = rootView.findViewById(2131297297);
        this.mToolbar = rootView.findViewById(2131297737);
        initToolbar();
        this.mSaveBtn = rootView.findViewById(2131296482);
        this.mSaveBtn.setContentDescription(getResources().getString(2131690384));
        GlobalUtils.forbidViewNightMode(this.mSaveBtn, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("clip_Id", this.mClipId);
        bundle.putString("clip_filePath", this.mFilePath);
        bundle.putLong("clip_fileDuration", this.mDuration);
        // Reuses an EditFragment restored under the edit_fragment tag, so a recreated fragment
        // does not add a second child; only a newly created one receives the bundle.
        this.mEditFragment = (EditFragment) getChildFragmentManager().findFragmentByTag("edit_fragment");
        Logger.d(TAG, "<initResource> mEditFragment is null? " + (this.mEditFragment == null));
        if (this.mEditFragment == null) {
            this.mEditFragment = EditFragment.newInstance(bundle);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(2131296821, this.mEditFragment, "edit_fragment");
            fragmentTransaction.commit();
        }
        this.mRecordBtn = rootView.findViewById(2131296481);
        this.mPlayBtn = rootView.findViewById(2131296480);
        this.mClipCloseBtn = rootView.findViewById(2131296476);
        this.mClipDeleteBtn = rootView.findViewById(2131296475);
        this.mBottomLayout = rootView.findViewById(2131296529);
        this.mClipCloseBtn.setValue(getResources().getString(2131689641), 2131231427, 1063410);
        this.mClipDeleteBtn.setValue(getResources().getString(2131689640), 2131231426, 1063411);
        this.mClipCloseBtn.setContentDescription(getResources().getString(2131690614));
        this.mClipDeleteBtn.setContentDescription(getResources().getString(2131690589));
        GlobalUtils.forbidViewNightMode(this.mPlayBtn, 0);
        GlobalUtils.forbidViewNightMode(this.mRecordBtn, 0);
        if (MaterialYouUtils.isMaterialYouOverlayEnabled(this.mContext)) {
            Drawable playDrawable = DrawableUtils.getTwoToneDrawable(this.mContext, 2131231966, this.mContext.getResources().getColor(2131101129), ThemeColorUtils.refreshSystemColor(this.mContext));
            this.mPlayBtn.setImageDrawable(playDrawable);
        } else {
            this.mPlayBtn.setImageResource(2131231967);
            startAnimation(this.mPlayBtn);
        }
        this.mRecordBtn.setContentDescription(getResources().getString(2131689899));
        this.mPlayBtn.setContentDescription(getResources().getString(2131690211));
        this.mSaveBtn.setOnClickListener(this.mSaveBtnListener);
        this.mPlayBtn.setOnClickListener(this.mPlayBtnListener);
        this.mClipCloseBtn.setOnClickListener(this.mClipCloseBtnListener);
        this.mClipDeleteBtn.setOnClickListener(this.mClipDeleteBtnListener);
        ItemEffectUtils.applyItemEffect(this.mSaveBtn);
        ItemEffectUtils.applyItemEffect(this.mPlayBtn);
        SoundRecordUtils.setTouchAnimation(this.mClipCloseBtn);
        SoundRecordUtils.setTouchAnimation(this.mClipDeleteBtn);
        this.mRecordBtn.setOnClickListener(this.mRecordBtnListener);
        ItemEffectUtils.applyItemEffect(this.mRecordBtn);
        this.mSaveBtn.setEnabled(false);
        this.mSaveBtn.setImageAlpha(100);
        setClipButtonsEnabled(false);
        if (GlobalUtils.isNightMode(this.mContext2)) {
            this.mRecordBtn.setImageResource(2131231494);
        } else {
            this.mRecordBtn.setImageResource(2131231493);
        }
        FoldViewHelper.getInstance().onBindViewGroup(getActivity(), this.mClipCloseBtn);
        FoldViewHelper.getInstance().onBindViewGroup(getActivity(), this.mClipDeleteBtn);
    }

    /**
     * Picks the button bar's top and bottom margins from multi-window mode, tablet type, display
     * size, orientation and window height. For example, a phone in multi-window with display size
     * 2 and height 500 takes the short-window bottom margin, because 500 is under 650. In
     * multi-window it then reapplies the height-based layout.
     */
    private void updateBottomMargins() {
        RelativeLayout.LayoutParams bottomParam;
        if (this.mBottomLayout != null) {
            bottomParam = (RelativeLayout.LayoutParams) this.mBottomLayout.getLayoutParams();
            bottomParam.bottomMargin = getResources().getDimensionPixelSize(2131165429);
            bottomParam.topMargin = getResources().getDimensionPixelSize(2131165305);
            if (multiWindowViewModel.isMultiWindow()) {
                if (DeviceUtils3.isTablet()) {
                    bottomParam.topMargin = getResources().getDimensionPixelSize(2131165306);
                    int dimensionPixelSize = 2131165431;
                    // Tablet multi-window switches to the taller bottom margin from a window
                    // height of 600, unless the display size is at its maximum.
                    if (!GlobalUtils.isMaxDisplaySizeTap(this.mContext) && 600 <= multiWindowViewModel.getWindowHeight()) {
                        dimensionPixelSize = 2131165430;
                    }
                    bottomParam.bottomMargin = getResources().getDimensionPixelSize(dimensionPixelSize);
                } else if (GlobalUtils.getDisplaySizeTap(this.mContext) <= 2 && 450 <= multiWindowViewModel.getWindowHeight()) {
                    bottomParam.topMargin = getResources().getDimensionPixelSize(2131165304);
                    bottomParam.bottomMargin = getResources().getDimensionPixelSize(multiWindowViewModel.getWindowHeight() < 650 ? 2131165940 : 2131165429);
                } else {
                    bottomParam.topMargin = getResources().getDimensionPixelSize(2131165935);
                    bottomParam.bottomMargin = getResources().getDimensionPixelSize(2131165934);
                }
            } else if (DeviceUtils3.isTablet()) {
                int displaySizeTap = GlobalUtils.getDisplaySizeTap(this.mContext);
                // Orientation 2 is landscape. Portrait, or a tablet without a navigation bar at
                // display size up to 2, takes the first branch, which only changes the margin when
                // the display size is above 2.
                if (getResources().getConfiguration().orientation != 2 || (!NavigationUtils.hasNavigationBar(this.mContext2) && displaySizeTap <= 2)) {
                    if (displaySizeTap > 2) {
                        bottomParam.bottomMargin = getResources().getDimensionPixelSize(2131165430);
                    }
                } else {
                    int dimensionPixelSize2 = 2131165431;
                    if (!GlobalUtils.isMaxDisplaySizeTap(this.mContext)) {
                        dimensionPixelSize2 = 2131165430;
                    }
                    bottomParam.bottomMargin = getResources().getDimensionPixelSize(dimensionPixelSize2);
                }
            } else if (GlobalUtils.isMaxDisplaySizeTap(this.mContext)) {
                bottomParam.topMargin = getResources().getDimensionPixelSize(2131165403);
                bottomParam.bottomMargin = getResources().getDimensionPixelSize(2131165431);
            }
            this.mBottomLayout.setLayoutParams(bottomParam);
        }
        if (this.multiWindowViewModel.isMultiWindow()) {
            adjustLayoutForHeight(this.multiWindowViewModel.getWindowHeight());
        }
    }

    /**
     * On tablets no AEC menu item is added, and the toolbar is bound to the fold helper instead.
     * Otherwise the item's first icon comes from the detail view model's isCanSeek.
     */
    private void initToolbar() {
        this.mToolbar.showInCenter(false);
        this.mToolbar.setHeadingLevel(2, true);
        this.mToolbar.setNavigationIcon(3859);
        this.mToolbar.setTitle(getString(2131690331));
        this.mToolbar.setSpliteFragment(FoldFragmentUtil.getInstance(this.mContext).isSplitType());
        this.mToolbar.setFollowSystemColor(true);
        this.mToolbar.setNavigationOnClickListener(this.mCancelBtnListener);
        if (DeviceUtils3.isTablet()) {
            FoldViewHelper.getInstance().onBindViewGroup(this.mActivity, this.mToolbar);
            return;
        }
        this.mHandSetMenuId = this.mToolbar.addMenuItem(this.detailPageViewModel.isCanSeek() ? 2131232073 : 2131231478);
        this.mToolbar.setMenuItemClickListener(menuItem -> RecorderCropFragment.this.onMenuItemClick(menuItem));
    }

    /**
     * Both clip buttons always share one enabled state.
     */
    private void setClipButtonsEnabled(boolean bEnble) {
        this.mClipCloseBtn.setEnabled(bEnble);
        this.mClipDeleteBtn.setEnabled(bEnble);
    }

    /**
     * The player wrapper and edit utils are created once and kept across repeated calls.
     */
    private void initServices() {
        this.mTelephonyManager = (TelephonyManager) this.mContext2.getSystemService("phone");
        this.mRecConfigFile = new RecordStorageConfig(this.mContext2);
        if (this.mPlayer == null) {
            this.mPlayer = new MediaPlayerWrapper();
        }
        if (this.mRecordEditUtils == null) {
            this.mRecordEditUtils = new RecordEditUtils();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onDestroyView");
    }

    /**
     * Releases in this order: the playback init callback, a final saveTempFile(null) request for
     * any remaining temp file without exiting, the playback callback, the storage config, then the
     * wrapper's pending posts.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onDestroy");
        PlaybackManager.getInstance().removePendingCallback(this.mPlaybackListener);
        this.mPlaybackListener = null;
        saveTempFile(null);
        RecordStateFlag.getInstance().setEnabled(false);
        if (this.mPlaybackController != null) {
            this.mPlaybackController.removeCallback(this);
        }
        RecordStorageConfig recordStorageConfig = this.mRecConfigFile;
        if (recordStorageConfig != null) {
            recordStorageConfig.clear();
            this.mRecConfigFile = null;
        }
        MediaPlayerWrapper mediaPlayerWrapper = this.mPlayer;
        if (mediaPlayerWrapper != null) {
            mediaPlayerWrapper.mHandler.removeCallbacksAndMessages(null);
            this.mPlayer = null;
        }
        if (this.mToolbar != null) {
            FoldViewHelper.getInstance().onBindView(this.mActivity, this.mToolbar);
        }
        if (this.mClipCloseBtn != null) {
            FoldViewHelper.getInstance().onBindView(this.mActivity, this.mClipCloseBtn);
        }
        if (this.mClipDeleteBtn != null) {
            FoldViewHelper.getInstance().onBindView(this.mActivity, this.mClipDeleteBtn);
        }
        GlobalUtils.currentRecordState = -1;
        RecordManager.getInstance(this.mContext).removeInitListener(this.recordInitListener2);
        RecordSdkInteractor.getInstance().removeStateListener(this.mRecorderListener);
        super.onDestroy();
    }

    /**
     * Navigates to the page recorded in mOpenPage from a saved instance, unless the dialog's
     * cancel button cleared it.
     */
    @Override
    public void onDetach() {
        if (!TextUtils.isEmpty(this.mOpenPage)) {
            Logger.d(TAG, "cancelDialog is show:" + this.mOpenPage);
            jumpToPage(this.mOpenPage);
        }
        super.onDetach();
    }

    /**
     * The AEC menu follows the headset state. In a split layout noise mode is switched off while
     * this page shows, and releaseAndExit can switch it back on.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onResume");
        updateAecMenu(SoundRecordUtils.isHeadSetConnected());
        if (FoldFragmentUtil.getInstance(this.mActivity).isSplitType()) {
            setNoiseMode(false);
        }
    }

    /**
     * Toggles the fold edit mode (1 on, 0 off) and the status-bar split line color together.
     */
    private void setNoiseMode(boolean isNoiseMode) {
        FoldFragmentUtil.getInstance(this.mActivity).setEditMode(isNoiseMode, isNoiseMode ? 1 : 0);
        FoldFragmentUtil.getInstance(this.mActivity).setStatusBarSplitLine(2131101199, isNoiseMode ? 2131100238 : 2131101199, isNoiseMode);
    }

    /**
     * A true argument disables the AEC item and grays it to 0.3 alpha; the icon follows the stored
     * speaker setting either way.
     */
    private void updateAecMenu(boolean isAecForcedClosed) {
        if (!DeviceUtils3.isTablet()) {
            if (this.mRecConfigFile != null) {
                updateAecIcon("true".equals(this.mRecConfigFile.getPlayModeSettingsUseSpeaker()));
            }
            if (this.mToolbar != null) {
                this.mToolbar.setMenuItemEnable(this.mHandSetMenuId, !isAecForcedClosed);
                if (isAecForcedClosed) {
                    this.mToolbar.setMenuItemGrayed(this.mHandSetMenuId, 0.3f);
                } else {
                    this.mToolbar.resetMenuItemGrayed(this.mHandSetMenuId);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onSaveInstanceState outState=" + outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * GlobalUtils.isRecordPaused is true between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onStart");
        GlobalUtils.isRecordPaused = true;
    }

    /**
     * When stopping without being removed and the recording is in state 2, resumeRecord is called
     * and the event is reported.
     */
    @Override
    public void onStop() {
        super.onStop();
        GlobalUtils.isRecordPaused = false;
        Logger.info(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~onStop isFinishing" + this.mActivity.isFinishing());
        if (!isRemoving() && this.mRecordState == 2) {
            RecordSdkInteractor.getInstance().resumeRecord();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("from", "1");
            VcodeTrackerUtil.reportParams("A107|7|2|7", hashMap);
        }
    }

    /**
     * Moves the latest temp file to the record location. Returns without running the callback when
     * the config is gone, when there is no temp file (stopping a state-2 recording first) or when
     * space is short. Space is asked for in KB plus one: 5000 bytes gives 5000/1024 = 4, plus 1 =
     * 5. A true result from switchStoragePath refuses the save with a toast.
     */
    private void saveTempFile(DoneCallback callback) {
        Logger.d(TAG, "<saveRecordFile> mTempFilePath: " + this.mTempFilePath + ",mTempName:" + this.mTempName);
        if (this.mRecConfigFile == null) {
            return;
        }
        if (TextUtils.isEmpty(this.mTempFilePath)) {
            if (this.mRecordState == 2) {
                RecordSdkInteractor.getInstance().stopRecord(3, false);
            }
            return;
        }
        File tempFile = new File(this.mTempFilePath);
        long fileSize = tempFile.length();
        if (this.mRecConfigFile.switchStoragePath((fileSize / 1024L) + 1L)) {
            Logger.d(TAG, "<saveRecordFile> File size is larger than storage space, save false!");
            ToastUtils.createToast(this.mActivity, getResources().getString(2131690386), 0).show();
            return;
        }
        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> saveRecordFile(tempFile, callback));
    }

    /**
     * Runs on the core thread pool. It renames the file into <location>/<mTempName>.m4a and, if
     * rename fails, copies it and then deletes the source. The callback is posted to the main
     * thread even when both moves fail, but not when the fragment is detached.
     */
    private void saveRecordFile(File mSampleFile, DoneCallback callback) {
        if (isDetached()) {
            Logger.d(TAG, "fragment is destroy.");
            return;
        }
        if (mSampleFile.exists() && this.mRecConfigFile != null) {
            String name = this.mRecConfigFile.getRecordLocation() + File.separator + this.mTempName + ".m4a";
            Logger.d(TAG, "<saveRecordFile> renameTo newPath: " + name);
            File file = new File(name);
            boolean result = mSampleFile.renameTo(file);
            Logger.d(TAG, "<saveRecordFile> renameTo result: " + result);
            if (result) {
                onSaveSuccess(file, name);
            } else if (FileUtils2.moveFileByIO(mSampleFile, file)) {
                mSampleFile.delete();
                onSaveSuccess(file, name);
            } else {
                Logger.e(TAG, "<saveRecordFile> mSampleFile.moveFilesByIO failed");
                RequestReporter.report("10043_34", 3, 1, 1);
            }
            // On the home page the temp name is stored in GlobalUtils.countryCode and the edit
            // type is set to 1 on the main thread.
            if (homePageViewModel.isHomePage()) {
                GlobalUtils.countryCode = this.mTempName;
                this.mHandler.post(() -> homePageViewModel.setEditType(1));
            }
        }
        if (callback != null) {
            this.mHandler.post(() -> completeCallback(callback));
        }
    }

    /**
     * The toast is shown at once; the media scan runs 250 ms later on the handler.
     */
    private void onSaveSuccess(File file, String path) {
        Logger.info(TAG, "<onSaveSuccess>.");
        this.mHandler.post(() -> showSaveSuccessToast());
        this.mHandler.postDelayed(() -> scanSavedFile(path), 250L);
    }

    private static void showSaveSuccessToast() {
        ToastUtils.createToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131689699), 0).show();
    }

    /**
     * The edit fragment learns the new path before the scan starts; ScanCompletedListener handles
     * completion.
     */
    private void scanSavedFile(String newPath) {
        if (this.mEditFragment != null) {
            this.mEditFragment.onRenameCache(newPath);
        }
        MediaScannerConnection.scanFile(this.mContext2, new String[]{newPath}, null, new ScanCompletedListener(this));
    }

    /**
     * Outside multi-window the requested visibility is applied. In multi-window the argument is
     * ignored: below 300 the bar is gone; otherwise it is invisible while recording (state 2) and
     * visible at other times. For example, height 500 during recording gives INVISIBLE.
     */
    private void setBottomVisibility(int visibility) {
        if (!this.multiWindowViewModel.isMultiWindow()) {
            this.mBottomLayout.setVisibility(visibility);
            return;
        }
        int windowHeight = this.multiWindowViewModel.getWindowHeight();
        if (windowHeight < 300) {
            this.mBottomLayout.setVisibility(View.GONE);
        } else if (windowHeight < 650) {
            this.mBottomLayout.setVisibility(2 == this.mRecordState ? View.INVISIBLE : View.VISIBLE);
        } else {
            this.mBottomLayout.setVisibility(2 == this.mRecordState ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Each call replaces the stored reference, so RecordClipTask dismisses only the latest dialog.
     */
    private void showProgressDialog(String title) {
        this.mProgressDialog = DialogUtils.getInstance().showInfoDialog(getActivity(), title);
    }

    /**
     * Multi-window layout: shows the bar under setBottomVisibility's rules and sets the bottom
     * view margin from display size and height. On display sizes up to 2, a height under 650 picks
     * the compact margin. It then resizes the three buttons.
     */
    private void adjustLayoutForHeight(int height) {
        setBottomVisibility(0);
        RelativeLayout.LayoutParams bottomViewParams = (RelativeLayout.LayoutParams) this.mBottomView.getLayoutParams();
        if (GlobalUtils.getDisplaySizeTap(this.mContext) > 2) {
            bottomViewParams.bottomMargin = getResources().getDimensionPixelSize(2131165932);
        } else {
            int dimensionPixelSize = 2131165286;
            if (height < 650) {
                dimensionPixelSize = 2131165931;
            }
            bottomViewParams.bottomMargin = getResources().getDimensionPixelSize(dimensionPixelSize);
        }
        this.mBottomView.setLayoutParams(bottomViewParams);
        RelativeLayout.LayoutParams playBtnParams = (RelativeLayout.LayoutParams) this.mPlayBtn.getLayoutParams();
        playBtnParams.width = getResources().getDimensionPixelSize(2131167676);
        playBtnParams.height = getResources().getDimensionPixelSize(2131167676);
        this.mPlayBtn.setLayoutParams(playBtnParams);
        RelativeLayout.LayoutParams saveBtnParams = (RelativeLayout.LayoutParams) this.mSaveBtn.getLayoutParams();
        saveBtnParams.width = getResources().getDimensionPixelSize(2131167630);
        saveBtnParams.height = getResources().getDimensionPixelSize(2131167630);
        this.mSaveBtn.setLayoutParams(saveBtnParams);
        RelativeLayout.LayoutParams recordBtnParams = (RelativeLayout.LayoutParams) this.mRecordBtn.getLayoutParams();
        recordBtnParams.width = getResources().getDimensionPixelSize(2131167630);
        recordBtnParams.height = getResources().getDimensionPixelSize(2131167630);
        this.mRecordBtn.setLayoutParams(recordBtnParams);
    }

    /**
     * Opens the given page tag through FragmentJumpHelper.
     */
    private void jumpToPage(String openPage) {
        Bundle bundle = new Bundle();
        bundle.putString("PagesConstantFragmentTag", openPage);
        FragmentJumpHelper.getInstance(this.mActivity).startFragment(this.mActivity, bundle);
    }

    /**
     * A running animation is restarted, so it always plays from the start; drawables that are not
     * animatable are left alone.
     */
    private void startAnimation(ImageView imageView) {
        if (imageView != null) {
            Drawable mDrawable = imageView.getDrawable();
            if (!(mDrawable instanceof Animatable)) {
                return;
            }
            if (!((Animatable) mDrawable).isRunning()) {
                ((Animatable) mDrawable).start();
                return;
            }
            ((Animatable) mDrawable).stop();
            ((Animatable) mDrawable).start();
        }
    }

    /**
     * Ignored until the binder exists, leaving the icon unchanged; otherwise listeners are told
     * through list_rate_change with an empty bundle.
     */
    private void setAecState(boolean enable) {
        if (this.mPlaybackController != null) {
            this.mPlaybackController.setAecEnabled(enable);
            updateAecIcon(enable);
            LiveDataBus.getInstance().getNoStickyLiveData("list_rate_change", Bundle.class).setValue(new Bundle());
        }
    }

    /**
     * Called by the edit fragment for the playhead. Playing or paused reads the service position,
     * clamped to the selection end, and stops playback there; completed (6) returns the service
     * duration; other states return the selection start. The result is stored in mPlayNow. E.g.
     * end 20000 and position 20040 return 20000 and stop. Without a binder it returns -1 and
     * leaves mPlayNow unchanged.
     */
    @Override
    public int getPlaybackPosition() {
        if (this.mPlaybackController == null) {
            Logger.e(TAG, "mPlaybackControllerBinder == null");
            this.mEditFragment.handlePlayPause();
            return -1;
        }
        int currentPos;
        if (this.mPlayer.mPlayState != 3 && this.mPlayer.mPlayState != 4) {
            if (this.mPlayer.mPlayState == 6) {
                currentPos = this.mPlaybackController.getDuration();
            } else {
                currentPos = this.mPlayer.mSelectStartMsec;
            }
        } else {
            currentPos = this.mPlaybackController.getCurrentPosition();
            if (currentPos >= this.mPlayer.mPlayEndMsec) {
                currentPos = this.mPlayer.mPlayEndMsec;
                this.mEditFragment.stopRecording();
                PlaybackManager.getInstance().stop();
            }
        }
        this.mPlayer.mPlayNow = currentPos;
        return currentPos;
    }

    /**
     * Only state 2 reports the recording length; paused or idle return -1.
     */
    @Override
    public int getRecordPosition() {
        if (this.mRecordState == 2) {
            return (int) RecordSdkInteractor.getInstance().getRecordDuration();
        }
        return -1;
    }

    /**
     * Returns the recorder's type value during state 2 and 0 otherwise.
     */
    @Override
    public int getRecordGain() {
        if (this.mRecordState == 2) {
            return RecordSdkInteractor.getInstance().getRecordType();
        }
        return 0;
    }

    /**
     * Dropped until the binder exists.
     */
    @Override
    public void seekTo(int msec) {
        if (this.mPlaybackController != null) {
            PlaybackManager.getInstance().seekTo(msec);
        }
    }

    /**
     * Stores the selection and playhead in the wrapper. A range covering the whole file, with 30
     * ms of slack at the end, disables the clip buttons. With duration 60000 and start 0, end
     * 59980 is at least 59970 and counts as whole, while end 59000 enables the buttons.
     */
    @Override
    public void onRangeChanged(int currentStart, int currentEnd, int currentPos) {
        if (this.mPlayer != null) {
            this.mPlayer.mSelectStartMsec = currentStart;
            this.mPlayer.mPlayNow = currentPos;
            this.mPlayer.mPlayEndMsec = currentEnd;
        }
        if (currentStart <= 0 && currentEnd >= this.mDuration - 30) {
            setClipButtonsEnabled(false);
            this.mSelected = false;
            return;
        }
        setClipButtonsEnabled(true);
        this.mSelected = true;
    }

    /**
     * After scrolling settles, seeks to mPlayNow unless idle. It then stops when the playhead is
     * at or past the selection end, or resumes progress and playback if it was playing.
     */
    @Override
    public void onScrollSettled() {
        Logger.d(TAG, "playAgain state: " + this.mPlayer.mPlayState);
        if (this.mPlaybackController == null) {
            return;
        }
        boolean startPlay = this.mPlayer.mPlayNow >= this.mPlayer.mPlayEndMsec;
        if (this.mPlayer.mPlayNow >= 0 && this.mPlayer.mPlayState != 0) {
            PlaybackManager.getInstance().seekTo(this.mPlayer.mPlayNow);
        }
        if (startPlay) {
            this.mEditFragment.stopRecording();
            PlaybackManager.getInstance().stop();
        } else if (this.mPlayer.mPlayState == 3) {
            this.mEditFragment.startRecording();
            PlaybackManager.getInstance().play();
        }
    }

    /**
     * The flag is passed on as the AEC forced-closed argument.
     */
    @Override
    public void onLoopingChanged(boolean forceClosed) {
        updateAecMenu(forceClosed);
    }

    /**
     * Dropped once onDestroy has cleared mPlayer or while the fragment is not added.
     */
    @Override
    public void onStateChanged2(int state) {
        Logger.d(TAG, "MsgFromServiceReceiver state: " + state);
        if (this.mPlayer != null && isAdded()) {
            this.mPlayer.setPlayState(state);
        }
    }

    /**
     * Runs on the main thread through the mHandler post in saveRecordFile.
     */
    private static void completeCallback(DoneCallback callback) {
        callback.onDone();
    }
}
