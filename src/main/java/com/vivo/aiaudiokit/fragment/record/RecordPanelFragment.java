/*
 * Shows recording as a bottom sheet dialog whose content hosts a child RecordFragment. onCreate
 * registers the stored data and state listeners with the RecordManager instance, and onDestroy
 * removes them. onCreateDialog builds the sheet with its title, immersive mode and, when
 * sound-record enhancement is supported, a main button whose icon and enabled state come from the
 * recorder and microphone state. The child fragment is then attached into the sheet's container;
 * when its range resets, it closes the whole sheet.
 */
package com.vivo.aiaudiokit.fragment.record;

import android.annotation.NonNull;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import listener.RecordResultListener;
import listener.RecordStatusListener;

import com.torviria.widget.sheet.SheetButtonListener;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.VBottomSheetDialogFragment;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.Logger;

import callback2.RangeCallback;

import recorder.RecordManager;

/**
 * 录音面板界面，也是底部弹出框的界面
 */
public class RecordPanelFragment extends VBottomSheetDialogFragment {
    private VBottomSheetDialog sheet;
    private String title;
    private Bundle recordArgs;
    private RecordStatusListener stateListener;
    private RecordResultListener eventListener;
    private SheetButtonListener iconClickListener;
    private RecordFragment recordFragment;

    private void registerCallbacks() {
        // eventListener is set as the data callback and stateListener is added to the state
        // callbacks; unregisterCallbacks undoes both for the same manager.
        RecordManager.getInstance(getActivity()).setRecordDataCallback(eventListener);
        RecordManager.getInstance(getActivity()).addRecordStateCallback(stateListener);
    }

    /**
     * 关联到底部弹框的子界面
     */
    private void attachRecordFragment() {
        //注意这个是跟着底部弹出框的生命周期
        recordFragment = (RecordFragment) FragmentUtils.findFragmentByTag(getChildFragmentManager(), "default_detail_record_fragment_tag");
        Logger.debugTagged( "SDK/RecordPanelFragment", "onCreate mSdkRecordFragment=" + recordFragment);
        // A child found by tag is reused instead of being added twice; the hidden title and the
        // range callback are set only on a newly created instance.
        if (recordFragment == null) {
            recordFragment = RecordFragment.newInstance(recordArgs);
            /**
             * 隐藏标题
             */
            recordFragment.setHideTitle(true);
            recordFragment.setRecordCallback(new RangeCallback() {
                @Override
                public void onRangeChanged(int s, int e) {
                }

                @Override
                public void onRangeReset() {
                    /**
                     * 直接关闭弹出框
                     */
                    if (sheet != null && sheet.isShowing()) {
                        // A range reset closes the sheet, but only if it is showing; range changes
                        // are ignored.
                        dismiss();
                    }
                }
            });
        }
        FragmentUtils.addFragment(getChildFragmentManager(), recordFragment, R.id.panel_sdk_record_container, "default_detail_record_fragment_tag");
    }

    private void unregisterCallbacks() {
        // Removes the data callback and the specific state listener added in registerCallbacks.
        RecordManager.getInstance(getActivity()).removeRecordDataCallback();
        RecordManager.getInstance(getActivity()).removeRecordStateCallback(stateListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the sheet can update its own layout.
        if (sheet != null) sheet.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debugTagged( "SDK/RecordPanelFragment", "onCreate savedInstanceState" + savedInstanceState);
        super.onCreate(savedInstanceState);
        registerCallbacks();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.debugTagged( "SDK/RecordPanelFragment", "onCreateDialog savedInstanceState" + savedInstanceState);
        sheet = new VBottomSheetDialog(getContext());
        //设置面板的 title
        sheet.setTitleAndGravity(title, Gravity.START);
        //获取到界面的布局样式
        View content = LayoutInflater.from(getContext()).inflate(R.layout.panel_sdk_record, null);
        //把原始的界面布局塞给底部弹出框
        sheet.setContentView(content);
        //设置沉浸式
        sheet.setImmersive(true);
        //语音增强按钮
        if (com.vivo.recordbase.core.utils.GlobalUtils.isSupportSoundRecordEnhance()) {
            // The "on" icon is chosen when isServiceBusy returns true, the "off" icon otherwise;
            // the click listener is iconClickListener.
            boolean isRecording = RecordManager.getInstance(getActivity()).isServiceBusy();
            sheet.setMainButton(isRecording ? R.drawable.voice_enhancement_on : R.drawable.voice_enhancement_off, iconClickListener);
        }
        //把按钮标题内容设置好
        sheet.applyContentView();
        //可选参数：可在 apply后拿到对象设置
        if (com.vivo.recordbase.core.utils.GlobalUtils.isSupportSoundRecordEnhance()) {
            // disable voice enhancement button In case of switching microphones.
            boolean isUsingPhoneMic = com.vivo.recordbase.core.utils.GlobalUtils.isPhoneMicUnused(getContext());
            Logger.debugTagged( "SDK/RecordPanelFragment", "onCreateDialog isUsingPhoneMic:" + isUsingPhoneMic);
            // The button is used only after applyContentView has built it; when isPhoneMicUnused
            // returns false it is disabled and drawn at 0.3 alpha, otherwise it is enabled at full
            // alpha.
            sheet.getMainButton().setEnabled(isUsingPhoneMic);
            sheet.getMainButton().setAlpha( isUsingPhoneMic ? 1.0f : 0.3f);
            //无障碍描述
            sheet.getMainButton().setContentDescription(getString(R.string.talkback_role_enable) + ","
                    + getString(R.string.voice_enhancement));
        }
        //关联到我们的录音管理界面
        attachRecordFragment();
        // attachRecordFragment runs before this return, after setContentView, so the
        // panel_sdk_record_container view already exists in the sheet's content.
        return sheet;
    }



    @Override
    public void onDestroy() {
        Logger.debugTagged( "SDK/RecordPanelFragment", "onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy and removes the callbacks registered in onCreate.
        unregisterCallbacks();
    }

    @Override
    public void onResume() {
        Logger.debugTagged( "SDK/RecordPanelFragment", "onResume mRecordFragment:" + recordFragment);
        super.onResume();
    }

}
