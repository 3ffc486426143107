/*
 * Runs the settings screen for recording calls made through other apps. It has a master switch, an
 * auto-start switch shown only while the master is on, and one switch per supported app, all
 * backed by shared preferences and a persisted list of AppCallAppInfoDTO entries.
 * onCreatePreferences looks up the switches, wires their listeners, fills them from the stored
 * list in initAppListView and then applies device-policy overrides in updateVoipConfigByDpm, which
 * onResume repeats. Turning the master switch on runs a permission chain in
 * requestAppCallPermission (overlay, then record audio, then all-files access) that resumes from
 * onActivityResult and onRequestPermissionsResult and ends in applyCallOpen(true). Per-app changes
 * go through onAppSwitchChanged, which maps a fixed position into appPackageNames and persists the
 * updated list.
 */
package com.android.bbksoundrecorder.fragment.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.VPreference;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.RecordLabelUtils;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.voiprecorder.floating.VoipFloatingWindowManager;
import com.android.bbksoundrecorder.voiprecorder.page.AppCallingAboutActivity;
import com.torviria.core.utils.VDarkIconUtils;
import com.torviria.core.utils.VDarkenUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The switch and category fields are set in onCreatePreferences, and the handlers below use them
 * without null checks, so they assume that method has already run.
 */
public class VAppCallingFragment extends PreferenceFragmentCompat {
    private static final String TAG = "SR/VPreferenceFragment";
    /**
     * These keys must match the preference keys in the recorder_app_calling XML resource, since
     * onCreatePreferences looks each preference up by them.
     */
    private static final String ABOUT = "about";
    private static final String CALL_OPEN = "call_open";
    private static final String CARD_1_KEY = "card1";
    private static final String CARD_2_KEY = "card2";
    private static final String ROOT_KEY = "root";
    private static final String VP_DD = "vp_dd";
    private static final String VP_E_WECHAT = "vp_e_wechat";
    private static final String VP_FS = "vp_fs";
    private static final String VP_HW = "vp_hw";
    private static final String VP_QQ = "vp_qq";
    private static final String VP_TIM = "vp_tim";
    private static final String VP_TX_MEET = "vp_tx_meet";
    private static final String VP_WECHAT = "vp_wechat";
    private PreferenceScreen aboutScreen;
    private SwitchPreference autoOpenSwitch;
    private PreferenceCategory card1Category;
    private PreferenceCategory card2Category;
    private Context context;
    private SwitchPreference dingtalkSwitch;
    private SwitchPreference feishuSwitch;
    private SwitchPreference huaweiCloudLinkSwitch;
    /**
     * Parallel arrays filled in initAppListView: one index refers to the same app in all three.
     * onAppSwitchChanged uses that index as its position, so position 3 means the package at index
     * 3 of appPackageNames.
     */
    private int[] appIconIds;
    private String[] appNames;
    private String[] appPackageNames;
    /**
     * Persisted per-app on/off entries. They are loaded or rebuilt in initAppListView, changed in
     * place by updateAppListState and updateVoipConfigByDpm, and written back through
     * SoundRecordUtils.saveVoipRecordAppCallSwitch after a change.
     */
    private List<AppCallAppInfoDTO> appInfoList;
    private SwitchPreference wechatSwitch;
    private SwitchPreference enterpriseWechatSwitch;
    private SwitchPreference qqSwitch;
    private PreferenceScreen rootScreen;
    private SwitchPreference callOpenSwitch;
    private SwitchPreference timSwitch;
    private SwitchPreference tencentMeetSwitch;
    //是否高亮App通话录音
    private boolean needHighItem = false;

    //申请App通话权限
    private void requestAppCallPermission() {
        // The chain runs one step per call: each missing permission starts its own request and
        // returns. That request's callback (onActivityResult for 2000, 2001 and 2002,
        // onRequestPermissionsResult for 1001) calls this method again, so the checks restart from
        // the top until all pass and applyCallOpen(true) is reached.
        RecorderLog.e(TAG, "requestAppCallPermission");
        RecorderLog.e(TAG, "requestAppCallPermission");
        if (!Settings.canDrawOverlays(this.context)) {
            RecorderLog.e(TAG, "requestAppCallPermission request ACTION_MANAGE_OVERLAY_PERMISSION");
            // Overlay permission is checked first; the settings page for this package is opened,
            // and its return arrives in onActivityResult with request code 2000.
            Intent intent = new Intent("android.settings.MANAGE_APP_OVERLAY_PERMISSION", Uri.parse("package:" + this.context.getPackageName()));
            startActivityForResult(intent, 2000);
        } else if (!PermissionUtils2.checkPermissionInActivity("android.permission.RECORD_AUDIO", getActivity())) {
            RecorderLog.e(TAG, "requestAppCallPermission requestPermissions RECORD_AUDIO");
            // A grant for request code 1001 reruns this chain from onRequestPermissionsResult; a
            // denial there shows showAudioPermissionDialog instead of asking again here.
            PermissionUtils2.requestPermission("android.permission.RECORD_AUDIO", 1001, getActivity());
        } else if (!ReflectUtils.isExternalStorageManagerEnabled()) {
            RecorderLog.e(TAG, "requestAppCallPermission requestPermissions isExternalStorageManager");
            // All-files access goes through a dialog. Its confirm button opens the settings page
            // with code 2002, and its cancel button unchecks the master switch.
            showFileManagerPermissionDialog();
        } else {
            // Reached only when overlay, record audio and all-files access are all granted.
            applyCallOpen(true);
        }
    }

    //设置开关按钮是否可操作
    private void setSwitchButtonEnabled(final SwitchPreference switchPreference, final boolean enabled) {
        // The enabled state is applied to the switch's loading button each time its view is
        // initialised, so it survives rebinding; a button that does not exist yet is skipped.
        switchPreference.setViewListener(new VPreference.ViewListener() {
            @Override
            public void viewInit(View view) {
                VLoadingMoveBoolButton moveBoolButton = switchPreference.getSwitchLoadingButton();
                if (moveBoolButton != null) {
                    moveBoolButton.setEnabled(enabled);
                }
            }
        });
        // Hiding and reshowing the preference makes the list bind its view again, so viewInit runs
        // with the new enabled state straight away.
        switchPreference.setVisible(false);
        switchPreference.setVisible(true);
    }

    //显示录音权限对话框
    private void showAudioPermissionDialog(String appName, final int requestCode) {
        // The message fills the RecordLabelUtils format with the ability text and appName. The
        // confirm action opens this app's details page with requestCode, which onActivityResult
        // treats as a reason to rerun the permission chain when it is 2001.
        DialogUtils.getInstance().showTwoButtonDialog(getActivity(), getString(R.string.open_fail), String.format(Locale.getDefault(), RecordLabelUtils.getFormatLabel(), getString(R.string.record_ability), appName), (dialogInterface, which) -> {
            onOpenSettingsDialogClick(requestCode, dialogInterface, which);
        }, (dialogInterface, which) -> {
            onPermissionDialogCancel(dialogInterface, which);
        });
    }

    //显示文件管理器权限申请对话框
    private void showFileManagerPermissionDialog() {
        String title = getString(R.string.sound_permission);
        String msg = String.format(Locale.getDefault(), RecordLabelUtils.getFormatLabel(), getString(R.string.record_ability), getString(R.string.record_management));
        String agree = "";
        // Overseas builds replace all three texts: title, message and confirm label.
        if (OverseasUtils.isOverseas()) {
            title = getString(R.string.open_fail);
            msg = getString(R.string.permission_file_overSea);
            agree = getString(R.string.permission_get);
        }
        // Confirm goes to onFileManagerDialogConfirm and cancel to onFileManagerDialogCancel.
        DialogUtils.getInstance().showSpannedDetailDialog(getActivity(), title, msg, agree, (dialogInterface, which) -> {
            onFileManagerDialogConfirm(dialogInterface, which);
        }, (dialogInterface, which) -> {
            onFileManagerDialogCancel(dialogInterface, which);
        });
    }

    //高亮 App 通话录音选项
    private void highlightPendingPreference() {
        // The flag is cleared after one highlight, so the master switch is highlighted at most
        // once per fragment instance.
        if (needHighItem) {
            highlightPreference(CALL_OPEN);
            needHighItem = false;
        }
    }

    //App 开关变化
    private void onAppSwitchChanged(Object newValue, int pos) {
        RecorderLog.e(TAG, "switchAppsChange  vPAutoOpen = " + newValue + " position:" + pos);
        // Only Boolean values change anything; any other argument is logged and ignored.
        if (newValue instanceof Boolean) {
            boolean curOpen = (boolean) newValue;
            RecorderLog.e(TAG, "vPAutoOpen onCheckedChanged b :" + curOpen);
            // The tracker id is the position plus five, so position 3 reports "8", and the state
            // is sent as "1" or "0".
            VcodeTrackerUtil.reportBtmClickState(String.valueOf(pos + 5), curOpen ? "1" : "0");
            // pos must lie in 0..8 to index appPackageNames; the switch handlers pass 0..7.
            updateAppListState(appPackageNames[pos], curOpen);
        }
    }

    //App 状态更新
    private void updateAppListState(String packageName, boolean isSwitchOpen) {
        RecorderLog.e(TAG, "updateAppList packageName : " + packageName + " isOpen : " + isSwitchOpen);
        // Before initAppListView has filled the list, the change is not persisted.
        if (appInfoList == null) {
            RecorderLog.e(TAG, "updateAppList return packageName : " + packageName + " isOpen : " + isSwitchOpen);
            return;
        }
        // A linear search by package name: the first match is updated, the whole list is saved,
        // and the floating window manager gets this app's new state, then the method returns. With
        // no match nothing is saved and only the final log line is written.
        for (int i = 0; i < appInfoList.size(); i++) {
            if (TextUtils.equals(appInfoList.get(i).appPackageName, packageName)) {
                appInfoList.get(i).isOpen = isSwitchOpen;
                SoundRecordUtils.saveVoipRecordAppCallSwitch(appInfoList);
                VoipFloatingWindowManager.getInstance().updateHasSwitchOpenAction(isSwitchOpen, packageName);
                return;
            }
        }
        RecorderLog.e(TAG, "updateAppList over");
    }

    //按DPM限制列表同步App开关
    private void syncAppSwitchWithPackage(String packageName, boolean isSwitchOpen, List<String> storeRestrictionList) {
        // Used while the policy in updateVoipConfigByDpm forces recording on. Here a switch is
        // only ever turned on: an unchecked switch takes isSwitchOpen and a checked one stays
        // checked. The switch is then disabled if its package is in storeRestrictionList and
        // enabled otherwise. Unknown packages fall to default and change nothing.
        switch (packageName) {
            case "com.tencent.mobileqq":
                if (!qqSwitch.isChecked()) {
                    qqSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(qqSwitch, 0);
                // A null or empty restriction list locks nothing, so every listed app stays
                // editable.
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(qqSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(qqSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.tencent.mm":
                if (!wechatSwitch.isChecked()) {
                    wechatSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(wechatSwitch, 1);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(wechatSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(wechatSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.tencent.wework":
                if (!enterpriseWechatSwitch.isChecked()) {
                    enterpriseWechatSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(enterpriseWechatSwitch, 2);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(enterpriseWechatSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(enterpriseWechatSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.tencent.tim":
                if (!timSwitch.isChecked()) {
                    timSwitch.setChecked(isSwitchOpen);
                }
                // The position is 4, not the case order, because it must equal this package's
                // index in appPackageNames.
                onAppSwitchChanged(timSwitch, 4);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(timSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(timSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.alibaba.android.rimet":
                if (!dingtalkSwitch.isChecked()) {
                    dingtalkSwitch.setChecked(isSwitchOpen);
                }
                // Position 3 matches this package's index in appPackageNames, which is why it
                // differs from the case order.
                onAppSwitchChanged(dingtalkSwitch, 3);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(dingtalkSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(dingtalkSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.ss.android.lark":
                if (!feishuSwitch.isChecked()) {
                    feishuSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(feishuSwitch, 5);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(feishuSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(feishuSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.huawei.CloudLink":
                if (!huaweiCloudLinkSwitch.isChecked()) {
                    huaweiCloudLinkSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(huaweiCloudLinkSwitch, 7);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(huaweiCloudLinkSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(huaweiCloudLinkSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            case "com.tencent.wemeet.app":
                if (!tencentMeetSwitch.isChecked()) {
                    tencentMeetSwitch.setChecked(isSwitchOpen);
                }
                onAppSwitchChanged(tencentMeetSwitch, 6);
                if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(packageName)) {
                    setSwitchButtonEnabled(tencentMeetSwitch, false);
                    RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled false 置灰  " + packageName);
                    return;
                }
                setSwitchButtonEnabled(tencentMeetSwitch, true);
                RecorderLog.e(TAG, "VoIP自动录音开启， Button setViewButtonEnabled true  置灰还原  " + packageName);
                return;
            default:
                return;
        }
    }

    //更新DPM中保存的App 开关
    private void updateVoipConfigByDpm() {
        // When policy 435 reports 5, the master and auto-start switches are forced on and
        // disabled, so the user cannot turn them off while the policy holds.
        if (DevicePolicyVoipUtil.getInstance().getRestrictionPolicy(435) == 5) {
            applyCallOpen(true);
            callOpenSwitch.setChecked(true);
            autoOpenSwitch.setChecked(true);
            if (callOpenSwitch != null) {
                setSwitchButtonEnabled(callOpenSwitch, false);
            }
            if (autoOpenSwitch != null) {
                setSwitchButtonEnabled(autoOpenSwitch, false);
            }
            RecorderLog.e(TAG, "updateVoipConfigByDPM VoIP自动录音开启");
            // Packages on this policy list are forced open in appInfoList before their switches
            // are synced, so their switches end up checked and disabled. Other packages keep their
            // stored value and stay editable.
            List<String> storeRestrictionList = DevicePolicyVoipUtil.getInstance().getRestrictionInfoList(1516);
            if (appInfoList != null && !appInfoList.isEmpty()) {
                for (int i = 0; i < appInfoList.size(); i++) {
                    String restrictPackageName = appInfoList.get(i).appPackageName;
                    if (storeRestrictionList != null && !storeRestrictionList.isEmpty() && storeRestrictionList.contains(restrictPackageName)) {
                        appInfoList.get(i).isOpen = true;
                    }
                    syncAppSwitchWithPackage(appInfoList.get(i).appPackageName, appInfoList.get(i).isOpen, storeRestrictionList);
                }
                // One save after the loop persists all forced changes together.
                SoundRecordUtils.saveVoipRecordAppCallSwitch(appInfoList);
            }
            // The return skips the preference restore below, so in the forced case the main
            // switches reflect the policy and not stored preferences.
            return;
        }
        // Outside the forced case both main switches are reloaded from shared preferences on every
        // call; per-app switches keep what initAppListView set.
        callOpenSwitch.setChecked(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key"));
        autoOpenSwitch.setChecked(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_self_start_switch_key"));
    }

    //检查是否有相关权限
    private boolean checkAppCallPermission() {
        // Only overlay and record-audio permissions are checked here, not all-files access. A true
        // result lets the master switch turn on without reaching the all-files step of
        // requestAppCallPermission.
        RecorderLog.e(TAG, "checkAppCallPermission");
        if (!Settings.canDrawOverlays(AppFeature.getInstance())) {
            RecorderLog.e(TAG, "checkAppCallPermission canDrawOverlays no permission");
            return false;
        }
        if (!PermissionUtils2.hasRecordPermission(AppFeature.getInstance())) {
            RecorderLog.e(TAG, "checkAppCallPermission checkRecordPermission no permission");
            return false;
        }
        return true;
    }

    //设置App通话录音开关
    private void applyCallOpen(boolean curOpen) {
        RecorderLog.e(TAG, "checkPermissionAfter b : " + curOpen);
        // The stored value is written first, then posted on the bus under
        // app_list_fragment_update_empty_view and pushed to system settings.
        SoundRecordUtils.setSwitch("voip_record_switch_key", curOpen);
        LiveDataBus.getInstance().getNoStickyLiveData("app_list_fragment_update_empty_view", Boolean.class).postValue(curOpen);
        SoundRecordUtils.updateVoipSwitchStateToSettings();
        callOpenSwitch.setChecked(curOpen);
        // The auto-start switch and the second card are shown only while the feature is on, the
        // same rule onCreatePreferences uses when it removes them for a stored off state.
        if (curOpen) {
            //打开App通话录音时，显示自动开启选项和第二组设置
            card1Category.addPreference(autoOpenSwitch);
            rootScreen.addPreference(card2Category);
        } else {
            card1Category.removePreference(autoOpenSwitch);
            rootScreen.removePreference(card2Category);
        }
        // A null package name reports a change of the master state rather than of a single app.
        VoipFloatingWindowManager.getInstance().updateHasSwitchOpenAction(curOpen, null);
        VcodeTrackerUtil.reportBtmClickState("1", curOpen ? "1" : "0");
    }

    //创建暗色图标
    private Drawable createDarkenIcon(Drawable drawable) {
        // Returns null for a missing drawable or one without a positive intrinsic size, and each
        // caller then keeps the icon it already has.
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // The lighting filter is set on the drawable itself, so the object returned is the same
        // drawable, now filtered.
        ColorFilter colorFilter = VDarkIconUtils.createLightingColorFilter(true);
        paint.setColorFilter(colorFilter);
        drawable.setColorFilter(colorFilter);
        // The bounds are saved and restored around the draw, so the drawable keeps its layout size
        // after being drawn at intrinsic size.
        Rect oldBounds = new Rect();
        oldBounds.set(drawable.copyBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        RecorderLog.e(TAG, "return createDarkenBitmap.");
        return drawable;
    }

    //App 列表是否为空或含无效项
    private boolean isAppListEmpty(List<AppCallAppInfoDTO> list) {
        // A stored list that is empty, or has any entry without a package name, counts as empty,
        // and initAppListView then rebuilds the defaults.
        if (list.isEmpty()) {
            return true;
        }
        for (AppCallAppInfoDTO dto : list) {
            if (dto.appPackageName == null) {
                return true;
            }
        }
        return false;
    }

    //初始化App列表
    private void initAppListView() {
        RecorderLog.e(TAG, "initAppListView");
        // The index order of these arrays fixes the positions used by the change handlers,
        // onAppSwitchChanged and the click listeners.
        appIconIds = new int[]{
                R.drawable.recorder_setting_voice_qq_icon,
                R.drawable.recorder_setting_voice_wechat_icon,
                R.drawable.recorder_setting_voice_enterprise_wechat_icon,
                R.drawable.recorder_setting_voice_dingding_icon,
                R.drawable.recorder_setting_voice_tim_icon,
                R.drawable.recorder_setting_voice_feishu_icon,
                R.drawable.ic_voip_tx_meet_switch,
                R.drawable.ic_voip_hw_switch,
                R.drawable.recorder_setting_voice_meeting};
        appNames = new String[]{
                getString(R.string.recorder_set_IM_QQ),
                getString(R.string.recorder_set_IM_Wechat),
                getString(R.string.recorder_set_e_wechat_title),
                getString(R.string.recorder_set_dd_title),
                getString(R.string.recorder_set_IM_TIM),
                getString(R.string.recorder_set_vp_feishu_title),
                getString(R.string.recorder_set_vp_tx_meet_title),
                getString(R.string.recorder_set_hw_title),
                getString(R.string.recorder_set_other)};
        appPackageNames = new String[]{
                "com.tencent.mobileqq",
                "com.tencent.mm",
                "com.tencent.wework",
                "com.alibaba.android.rimet",
                "com.tencent.tim",
                "com.ss.android.lark",
                "com.tencent.wemeet.app",
                "com.huawei.CloudLink",
                "three_app_other_app"};
        appInfoList = SoundRecordUtils.getVoipRecordAppCallList();
        // Rebuild path: one entry per array index, each on except the last, catch-all one (index
        // 8), saved at once so the next start finds a valid list.
        if (appInfoList == null || isAppListEmpty(appInfoList)) {
            appInfoList = new ArrayList<>();
            int length = appNames.length;
            for (int i = 0; i < length; i++) {
                AppCallAppInfoDTO dto = new AppCallAppInfoDTO();
                dto.appIcon = appIconIds[i];
                dto.appName = appNames[i];
                dto.appPackageName = appPackageNames[i];
                if (i == length - 1) {
                    dto.isOpen = false;
                } else {
                    dto.isOpen = true;
                }
                appInfoList.add(dto);
            }
            SoundRecordUtils.saveVoipRecordAppCallSwitch(appInfoList);
        } else {
            // For a stored list only the names are refreshed from current string resources, so a
            // language change shows up, while stored icons, packages and on/off states are kept.
            // The stored list must not be longer than appNames.
            for (int i = 0; i < appInfoList.size(); i++) {
                appInfoList.get(i).appName = appNames[i];
            }
        }
        // The catch-all entry is removed from the in-memory list, so it gets no switch, and later
        // saves of this list leave it out.
        Iterator<AppCallAppInfoDTO> it = appInfoList.iterator();
        while (it.hasNext()) {
            AppCallAppInfoDTO appInfo = it.next();
            if ("three_app_other_app".equals(appInfo.appPackageName)) {
                it.remove();
            }
            if (appInfo.appPackageName == null) {
                continue;
            }
            // Each switch takes its app's stored state; entries whose package has no case set
            // nothing.
            switch (appInfo.appPackageName) {
                case "com.tencent.mobileqq":
                    qqSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.tencent.mm":
                    wechatSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.tencent.wework":
                    enterpriseWechatSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.tencent.tim":
                    timSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.alibaba.android.rimet":
                    dingtalkSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.ss.android.lark":
                    feishuSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.tencent.wemeet.app":
                    tencentMeetSwitch.setChecked(appInfo.isOpen);
                    break;
                case "com.huawei.CloudLink":
                    huaweiCloudLinkSwitch.setChecked(appInfo.isOpen);
                    break;
            }
        }
        // In dark mode each app icon is replaced by a darkened drawable wherever createDarkenIcon
        // returns one; otherwise the icon from the XML stays.
        boolean isDarkModeOn = VDarkenUtil.needsDarkenEffect(AppFeature.getInstance());
        RecorderLog.e(TAG, "isDark:" + isDarkModeOn);
        if (isDarkModeOn) {
            Drawable darkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_qq_icon, null));
            if (darkIcon != null) {
                qqSwitch.setIcon(darkIcon);
            }
            Drawable wechatDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_wechat_icon, null));
            if (wechatDarkIcon != null) {
                wechatSwitch.setIcon(wechatDarkIcon);
            }
            Drawable enterpriseWechatDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_enterprise_wechat_icon, null));
            if (enterpriseWechatDarkIcon != null) {
                enterpriseWechatSwitch.setIcon(enterpriseWechatDarkIcon);
            }
            Drawable dingtalkDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_dingding_icon, null));
            if (dingtalkDarkIcon != null) {
                dingtalkSwitch.setIcon(dingtalkDarkIcon);
            }
            Drawable timDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_tim_icon, null));
            if (timDarkIcon != null) {
                timSwitch.setIcon(timDarkIcon);
            }
            Drawable feishuDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.recorder_setting_voice_feishu_icon, null));
            if (feishuDarkIcon != null) {
                feishuSwitch.setIcon(feishuDarkIcon);
            }
            Drawable tencentMeetDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.ic_voip_tx_meet_switch, null));
            if (tencentMeetDarkIcon != null) {
                tencentMeetSwitch.setIcon(tencentMeetDarkIcon);
            }
            Drawable huaweiCloudLinkDarkIcon = createDarkenIcon(getResources().getDrawable(R.drawable.ic_voip_hw_switch, null));
            if (huaweiCloudLinkDarkIcon != null) {
                huaweiCloudLinkSwitch.setIcon(huaweiCloudLinkDarkIcon);
            }
        }
    }

    //App通话录音开关等待才更新
    private void onCallOpenWaitClick(VMoveBoolButton vMoveBoolButton) {
        // isChecked is the state before the tap. Turning on needs both permissions from
        // checkAppCallPermission: with them, setNotWait(true, 1) is called, the switch flipped and
        // the feature applied; without them the permission chain starts and the switch is left
        // unchanged. Turning off needs no permission.
        boolean isChecked = callOpenSwitch.isChecked();
        RecorderLog.e(TAG, "setOnWaitListener  isChecked = " + isChecked);
        if (!isChecked) {
            if (checkAppCallPermission()) {
                callOpenSwitch.setNotWait(true, 1);
                callOpenSwitch.setChecked(!isChecked);
                applyCallOpen(!isChecked);
            } else {
                requestAppCallPermission();
            }
        } else {
            callOpenSwitch.setNotWait(true, 1);
            callOpenSwitch.setChecked(!isChecked);
            applyCallOpen(!isChecked);
        }
    }

    //App 通话录音开关
    private boolean onCallOpenChanged(Preference preference, Object newValue) {
        // Makes the same decision as onCallOpenWaitClick for an ordinary change. Returning true
        // accepts the new value even when only the permission chain has started; onActivityResult
        // and onFileManagerDialogCancel uncheck the switch when a step is refused.
        RecorderLog.e(TAG, "setOnPreferenceChangeListener  vPCallOpen = " + newValue);
        if (newValue instanceof Boolean) {
            boolean curOpen = (boolean) newValue;
            RecorderLog.e(TAG, "vPCallOpen onCheckedChanged b :" + curOpen);
            if (curOpen) {
                if (checkAppCallPermission()) {
                    applyCallOpen(curOpen);
                } else {
                    requestAppCallPermission();
                }
            } else {
                applyCallOpen(curOpen);
            }
        }
        return true;
    }

    //华为开关
    private boolean onHuaweiChanged(Preference preference, Object newValue) {
        // Position 7 is the last app in appPackageNames that has its own switch.
        onAppSwitchChanged(newValue, 7);
        return true;
    }

    //关于点击
    private boolean onAboutClick(Preference preference) {
        RecorderLog.e(TAG, "vAppCallingAboutContent click");
        VcodeTrackerUtil.reportBtmClickState("3", "");
        startActivity(new Intent(getActivity(), AppCallingAboutActivity.class));
        // Returning false leaves the click to the preference's default handling after the about
        // activity has been started.
        return false;
    }

    //自动开启通话录音
    private static boolean onAutoOpenChanged(Preference preference, Object newValue) {
        // Static because it uses no instance state: it only stores the auto-start flag and reports
        // tracker id "2".
        RecorderLog.e(TAG, "setOnPreferenceChangeListener  vPAutoOpen = " + newValue);
        if (newValue instanceof Boolean) {
            boolean curOpen = (boolean) newValue;
            RecorderLog.e(TAG, "vPAutoOpen onCheckedChanged b :" + curOpen);
            VcodeTrackerUtil.reportBtmClickState("2", curOpen ? "1" : "0");
            SoundRecordUtils.setSwitch("voip_record_self_start_switch_key", curOpen);
        }
        return true;
    }

    //qq开关
    private boolean onQqChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 0);
        return true;
    }

    //微信开关
    private boolean onWechatChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 1);
        return true;
    }

    //企业微信开关
    private boolean onEnterpriseWechatChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 2);
        return true;
    }

    //钉钉开关
    private boolean onDingtalkChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 3);
        return true;
    }

    //tim开关
    private boolean onTimChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 4);
        return true;
    }

    //飞书开关
    private boolean onFeishuChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 5);
        return true;
    }

    //腾讯会议开关
    private boolean onTencentMeetChanged(Preference preference, Object newValue) {
        onAppSwitchChanged(newValue, 6);
        return true;
    }

    //打开设置点击
    private void onOpenSettingsDialogClick(int requestCode, DialogInterface dialogInterface, int which) {
        // Opens this app's details page with the requestCode chosen by showAudioPermissionDialog;
        // the dialog is dismissed only while the activity is alive.
        RecorderLog.e(TAG, "showAudioMessageDialog click which : " + which);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + AppFeature.getInstance().getPackageName()));
        startActivityForResult(intent, requestCode);
        if (isActivityAlive()) {
            dialogInterface.dismiss();
        }
    }

    //权限对话框点击
    private void onPermissionDialogCancel(DialogInterface dialogInterface, int which) {
        // Cancel only dismisses the dialog; the master switch keeps its current checked state.
        RecorderLog.e(TAG, "showAudioMessageDialog click which : " + which);
        if (isActivityAlive()) {
            dialogInterface.dismiss();
        }
    }

    //文件管理器确认
    private void onFileManagerDialogConfirm(DialogInterface dialogInterface, int which) {
        RecorderLog.e(TAG, "showFileManagerMessageDialog click which : " + which);
        // Code 2002 makes onActivityResult rerun the permission chain, which then checks all-files
        // access again.
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, 2002);
        if (isActivityAlive()) {
            dialogInterface.dismiss();
        }
    }

    //文件管理器取消
    private void onFileManagerDialogCancel(DialogInterface dialogInterface, int which) {
        RecorderLog.e(TAG, "showFileManagerMessageDialog click which : " + which);
        if (isActivityAlive()) {
            dialogInterface.dismiss();
        }
        // After a cancel the master switch is unchecked, while applyCallOpen is not called, so the
        // stored state and the extra preferences stay as they were.
        callOpenSwitch.setChecked(false);
    }

    //高亮Preference
    @SuppressLint("RestrictedApi")
    public void highlightPreference(String key) {
        // Adapter positions include category rows, so the matching index is the row to highlight.
        // Nothing is highlighted when there is no adapter yet or the key is not currently shown,
        // as with auto_open while it is removed.
        PreferenceGroupAdapter preferenceAdapter = (PreferenceGroupAdapter) getListView().getAdapter();
        if (preferenceAdapter == null) {
            return;
        }
        for (int i = 0; i < preferenceAdapter.getItemCount(); i++) {
            if (TextUtils.equals(preferenceAdapter.getItem(i).getKey(), key)) {
                ((VRecyclerView) getListView()).highlightBackground(i);
                return;
            }
        }
    }

    public boolean isActivityAlive() {
        // True only while the host activity is neither destroyed nor finishing; the dialog
        // callbacks check it before dismissing.
        return (getActivity().isDestroyed() || getActivity().isFinishing()) ? false : true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // With no item animator, rows do not animate when applyCallOpen adds or removes
        // preferences.
        getListView().setItemAnimator(null);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        RecorderLog.e(TAG, "onActivityResult requestCode : " + requestCode);
        // Code 2000 returns from the overlay page: without the permission the switch is unchecked
        // and the chain stops; with it the chain moves on to record audio.
        if (requestCode == 2000) {
            if (!Settings.canDrawOverlays(this.context)) {
                RecorderLog.e(TAG, "onActivityResult canDrawOverlays no permission");
                callOpenSwitch.setChecked(false);
            } else {
                requestAppCallPermission();
            }
        }
        // Codes 2001 and 2002 always rerun the chain whatever resultCode says, because the chain
        // rechecks each permission itself.
        if (requestCode == 2002 || requestCode == 2001) {
            requestAppCallPermission();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The activity is kept as the context for the overlay checks in requestAppCallPermission
        // and onActivityResult.
        context = getActivity();
        //是否需要高亮Preference
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            // With extras present but no page_need_high_item key, the default true applies; with
            // no extras the flag stays false.
            needHighItem = getActivity().getIntent().getBooleanExtra("page_need_high_item", true);
        }
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setCardStyle(true);
        setPreferencesFromResource(R.xml.recorder_app_calling, rootKey);
        rootScreen = (PreferenceScreen) findPreference(ROOT_KEY);
        card1Category = (PreferenceCategory) findPreference(CARD_1_KEY);
        card2Category = (PreferenceCategory) findPreference(CARD_2_KEY);
        aboutScreen = (PreferenceScreen) findPreference(ABOUT);
        callOpenSwitch = (SwitchPreference) getPreferenceManager().findPreference(CALL_OPEN);
        autoOpenSwitch = (SwitchPreference) getPreferenceManager().findPreference("auto_open");
        qqSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_QQ);
        wechatSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_WECHAT);
        enterpriseWechatSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_E_WECHAT);
        dingtalkSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_DD);
        timSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_TIM);
        feishuSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_FS);
        tencentMeetSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_TX_MEET);
        huaweiCloudLinkSwitch = (SwitchPreference) getPreferenceManager().findPreference(VP_HW);
        //通话录音是否开启(自动开启开关控制)
        if (!SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key")) {
            // The preferences are removed, not hidden; applyCallOpen(true) adds them back.
            card1Category.removePreference(autoOpenSwitch);
            rootScreen.removePreference(card2Category);
        }
        //是否具备App通话录音需要的权限
        if (!checkAppCallPermission()) {
            // Without the permissions, setNotWait(false, 1) is called on the master switch, and
            // taps reach the wait listener below, which checks permissions before flipping it.
            callOpenSwitch.setNotWait(false, 1);
        }
        callOpenSwitch.setOnWaitListener((vMoveBoolButton) -> {
            onCallOpenWaitClick(vMoveBoolButton);
        });
        callOpenSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onCallOpenChanged(preference, newValue);
        });
        autoOpenSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onAutoOpenChanged(preference, newValue);
        });
        qqSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onQqChanged(preference, newValue);
        });
        qqSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // The click listeners read appInfoList at fixed positions 0..6, which assumes the
                // stored list keeps the order initAppListView builds. The list is ready by the
                // time a click arrives, since initAppListView runs at the end of this method.
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(0).appPackageName);
                return true;
            }
        });
        wechatSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onWechatChanged(preference, newValue);
        });
        wechatSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(1).appPackageName);
                return true;
            }
        });
        enterpriseWechatSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onEnterpriseWechatChanged(preference, newValue);
        });
        enterpriseWechatSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(2).appPackageName);
                return true;
            }
        });
        dingtalkSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onDingtalkChanged(preference, newValue);
        });
        dingtalkSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(3).appPackageName);
                return true;
            }
        });
        timSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onTimChanged(preference, newValue);
        });
        timSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(4).appPackageName);
                return true;
            }
        });
        feishuSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onFeishuChanged(preference, newValue);
        });
        feishuSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(5).appPackageName);
                return true;
            }
        });
        tencentMeetSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onTencentMeetChanged(preference, newValue);
        });
        tencentMeetSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override // androidx.preference.Preference.OnPreferenceClickListener
            public boolean onPreferenceClick(@NonNull Preference preference) {
                DevicePolicyVoipUtil.getInstance().autoStartVoipRecord(appInfoList.get(6).appPackageName);
                return true;
            }
        });
        huaweiCloudLinkSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            return onHuaweiChanged(preference, newValue);
        });
        aboutScreen.setOnPreferenceClickListener((preference) -> {
            return onAboutClick(preference);
        });
        // Order matters: initAppListView needs the switches found above and fills appInfoList,
        // which updateVoipConfigByDpm then reads and may override.
        initAppListView();
        updateVoipConfigByDpm();
    }

    @Override // androidx.fragment.app.Fragment
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        RecorderLog.e(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
        if (requestCode == 1001) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED and continues the chain. A denial
            // or an empty result shows the dialog, whose settings button returns with code 2001.
            if (permissions.length > 0 && "android.permission.RECORD_AUDIO".equals(permissions[0]) && grantResults.length > 0 && grantResults[0] == 0) {
                requestAppCallPermission();
            } else {
                showAudioPermissionDialog(getString(R.string.recorder_apps_call), 2001);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        RecorderLog.e(TAG, "onResume..");
        highlightPendingPreference();
        // Permissions can change while the screen is away, so setNotWait(false, 1) is applied
        // again when they are missing, and the device policy is applied again on every resume.
        if (!checkAppCallPermission()) {
            callOpenSwitch.setNotWait(false, 1);
        }
        updateVoipConfigByDpm();
    }
}
