/*
 * Hosts a RecordFragment child and connects its callbacks to event reporting, microphone
 * restriction checks and back navigation. onCreate reuses the child found by tag or creates a new
 * one, attaches the listeners, and then adds it under the same tag. handleBack chooses between the
 * main page, finishing the activity, or stepping back one level, based on how many fragments are
 * present and the fold mode. The transition hooks post "record_end_notify" false in onPrepare and
 * true in onVisible, and special-mode handling is delegated to the child.
 */
package com.android.bbksoundrecorder.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.google.android.material.R;
import com.vivo.aiaudiokit.fragment.record.RecordFragment;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.aiaudiokit.viewmodel.HomePageViewModel;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import recorder.RecorderStateHolder;

import ui.ActionCallback;

import app.recorder.RecordSdkInteractor;

import callback2.RangeCallback;
import callback2.StateCallback;

import app.toast.ToastUtils;

public class SoundRecorderFragment extends BaseFragment implements ActionCallback {

    private static final String TAG = "SR/SoundRecorderFragment";

    /**
     * Cached in onCreate; handleBack returns early when it is null.
     */
    private FragmentActivity activity;
    /**
     * Scoped to the activity, so its duration and page index are shared with the other fragments
     * in that activity.
     */
    protected BaseHomePageViewModel viewModel;
    private RecordFragment recordFragment;

    /**
     * Stamps the record duration with the current elapsedRealtime, then navigates. With one
     * fragment, or two in fold full mode with a main fragment, it goes back to the main page if
     * the process is in the foreground, and finishes otherwise. For example, count 3 steps back
     * instead, resetting when the page index is 0 or less.
     */
    private void handleBack() {
        if(activity == null){
           return;
        }
        int count = activity.getSupportFragmentManager().getFragments().size();
        Fragment mainFragment = FoldFragmentUtil.getInstance(activity).getMainFragment();
        RecorderLog.debugTagged(TAG, "backFragment size:" + count + ",main:" + mainFragment);
        viewModel.setRecordDuration(SystemClock.elapsedRealtime());
        if(count <= 1 || (count == 2 && mainFragment != null
                    && FoldFragmentUtil.getInstance(activity).isFullMode())){
            if (AppStateUtils.isProcessForeground(AppFeature.getInstance(), AppInfoUtils.getAppPackageName())) {
                FragmentJumpHelper.getInstance(activity).goBackOrMainPage(activity, true);
            } else {
                activity.finish();
            }
        } else {
            boolean isReset = viewModel.getPageIndex() <= 0;
            FragmentJumpHelper.getInstance(activity).backActivityOrFragment(activity, isReset, true);
        }
    }

    private void initRecordListeners(){
        if (recordFragment == null){
            return;
        }
        recordFragment.setRecordCallback(new RangeCallback() {
            @Override
            public void onRangeChanged(int type, int curId) {
                // 只有 3、4、5 走下方的通用上报并计数
                String action = "";
                if (type == 1) {
                    VcodeTrackerUtil.susCount++;
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", "2", curId == 1 ? "2" : "1");
                } else if (type == 2) {
                    VcodeTrackerUtil.comCount++;
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", "13", curId == 1 ? "2" : "1");
                } else if (type == 3) {
                    action = "1";
                } else if (type == 4) {
                    action = "4";
                } else if (type == 5) {
                    action = "5";
                } else if (type == 6) {
                    VcodeTrackerUtil.reportWidgetSaveBtnTotal(RecordSdkInteractor.getInstance().getRecordDuration(), "2");
                } else if (type == 7) {
                    VcodeTrackerUtil.reportWidgetSaveBtnTotal(RecordSdkInteractor.getInstance().getRecordDuration(), "1");
                } else if (type == 9) {
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", "6", curId == 1 ? "2" : "1");
                } else if (type == 10) {
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", "7", curId == 1 ? "2" : "1");
                } else if (type == 8) {
                    long curSampleLength = RecordSdkInteractor.getInstance().getRecordDuration();
                    RecorderLog.debugTagged(TAG, "stopRecord() curSampleLength=" + curSampleLength);
                    VcodeTrackerUtil.reportSaveRecordEvent(curSampleLength, RecordSdkInteractor.getInstance().getMarkList().size(), GlobalUtils.recordTimeoutMs, recordFragment.getConvertTimeRecord(), GlobalUtils.isConvertListenerEnabled());
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", "3", curId == 1 ? "2" : "1");
                }
                // Only types 3, 4 and 5 set action; type 4, for example, reports "4" and
                // increments sigCount.
                if (!TextUtils.isEmpty(action)) {
                    VcodeTrackerUtil.sigCount++;
                    VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", action, curId == 1 ? "2" : "1");
                }
            }

            @Override
            public void onRangeReset() {
                handleBack();
            }
        });

        // The child calls isPlaying to ask whether the microphone is restricted by device policy.
        // It calls isPaused to ask whether recording may start; when the recorder state holder
        // reports state 3, the answer is false and the VoIP-conflict toast is shown.
        recordFragment.setRecordSupportChecker(new StateCallback() {

            @Override
            public boolean isPlaying() {
                return DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted();
            }

            @Override
            public boolean isPaused() {
                RecorderLog.info(TAG, "isSupportRecord");
                if (RecorderStateHolder.getInstance().getState() == 3) {
                    ToastUtils.showBottomToast(context, getString(com.android.bbksoundrecorder.R.string.voip_conflict));
                    return false;
                }
                return true;
            }

            @Override
            public void onToggle() {

            }
        });
    }



    public static SoundRecorderFragment newInstance(Bundle args) {
        SoundRecorderFragment fragment = new SoundRecorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isSpecialMode() {
        // Before the child exists, the fragment reports special mode.
        return recordFragment==null?true:recordFragment.isSpecialMode();
    }

    @Override
    public void onSpecialInit(Bundle bundle) {
        // Special init data is ignored until the child has been created in onCreate.
        if (recordFragment == null){
            return;
        }
        recordFragment.onSpecialInit(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderLog.info(TAG, ".onCreate");
        activity = getActivity();
        // Taken from requireActivity(), so it is the same instance that other fragments in this
        // activity obtain.
        viewModel = new ViewModelProvider(requireActivity()).get(HomePageViewModel.class);
        recordFragment = (RecordFragment) FragmentUtils.getFragmentByTag(getChildFragmentManager(),
                "default_detail_record_fragment_tag");
        // A child fragment restored by tag is reused, and gets the listeners again, as its
        // callbacks are not restored with it. A new one is created from the arguments on first
        // creation, or from the saved state otherwise.
        if (recordFragment == null){
            if(savedInstanceState == null && getArguments() != null) {
                recordFragment = RecordFragment.newInstance(getArguments());
            } else {
                recordFragment = RecordFragment.newInstance(savedInstanceState);
            }
        }
        // Listeners are attached before the child is added, so no callback can fire while they are
        // still unset.
        initRecordListeners();
        // Uses the same tag as the lookup above, so after recreation the existing child is found
        // instead of a second one being added.
        FragmentUtils.addFragment(getChildFragmentManager(), recordFragment, com.android.bbksoundrecorder.R.id.detail_content_fragment,
                "default_detail_record_fragment_tag");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecorderLog.info(TAG, ".onCreateView");
        // R in this class is the material library's class, so app layouts, ids and strings must
        // use the fully qualified app R.
        View view = inflater.inflate(com.android.bbksoundrecorder.R.layout.fragment_sound_recorder, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        RecorderLog.info(TAG, ".onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        RecorderLog.info(TAG, ".onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        RecorderLog.info(TAG, ".onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderLog.info(TAG, ".onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        RecorderLog.debugTagged(TAG, ".onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecorderLog.info(TAG, ".onDestroyView");
    }


    @Override
    public void onPrepare() {
        // Runs the base preparation first, then posts the record-end flag and the focus animation.
        super.onPrepare();
        setRecorderAnimator();
    }

    /**
     * Posts false to "record_end_notify" before the transition, then updates the fold focus type
     * with the material fade-enter animation and a fixed resource value.
     */
    private void setRecorderAnimator() {
        RecorderLog.logError(TAG, "setSoundRecorderAnimator ");
        LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class).setValue(false);
        FoldFragmentUtil.getInstance(getActivity()).updateFocusTypeWithListener(2, R.anim.fragment_fade_enter, 2130772017);
    }


    @Override
    public void onVisible() {
        RecorderLog.debugTagged(TAG, "onFocusChangeEnd");
        // Pairs with the false posted in onPrepare; the non-sticky value reaches only observers
        // that are already registered.
        LiveDataBus.getInstance().getNoStickyLiveData("record_end_notify", Boolean.class).setValue(true);
    }

    @Override
    public int getPendingCode() {
        return 2130772016;
    }

    @Override
    public int getDefaultCode() {
        // Returns the material library's fade-exit animation as the default transition code.
        return R.anim.fragment_fade_exit;
    }
}
