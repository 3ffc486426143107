/*
 * Lets the user apply a recording, identified by a file id, as a call ringtone, message tone or
 * alarm tone. checkPermissionAndShowMenu is the entry point. On tablets it sets the alarm tone
 * directly; otherwise it makes sure READ_PHONE_STATE is held before showSettingRingDialog builds a
 * menu from the SIM slots present and the tone features allowed. A tap on the menu goes to
 * handleOptionClick, which maps the chosen item's code to one tone setter and then posts to the
 * exit_to_edit bus.
 */
package com.android.bbksoundrecorder.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseJumpActivity;
import com.vivo.aiaudiokit.bean.MenusBean;
import com.vivo.provider.VivoSettings;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.RingtoneFeatureUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import soundrecord.simcard.SimcardUtils;

import java.util.ArrayList;

public final class EventUtils {

    private final static String TAG = "SR/EventUtils";

    /**
     * Holds the file id across an asynchronous permission request. The grant callback reads this
     * field rather than the captured argument, so it shows the dialog for the most recent id
     * passed while permission was missing.
     */
    private int recordFileId;

    /**
     * Always an application context, as set by getInstance, and used here only to load menu
     * strings.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static EventUtils instance;

    private EventUtils(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance under a class lock with a second null check. If the first
     * callers pass a null context, or one whose application context is null, nothing is created
     * and null is returned. A later call with a usable context still creates the instance, and
     * after that the argument is ignored.
     */
    public static EventUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (EventUtils.class) {
                if (instance == null) {
                    if (context != null && context.getApplicationContext() != null) {
                        instance = new EventUtils(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * which is the row index into content, but the tone set is chosen by the MenusBean's code, not
     * by the row index. Example: with only SIM 2 present the list holds codes 1 and 3, so row 1
     * maps to code 3 and sets the SIM 2 message sound.
     */
    private static void handleOptionClick(ArrayList content, int notesRecFileId, Activity activity,
            DialogInterface dialog, int which) {
        if (content == null){
            return;
        }
        // A null list, an empty list or an index past the last row returns before anything is set
        // or posted.
        if (content.isEmpty() || (which > content.size() - 1)) {
            return;
        }
        MenusBean menusBean = (MenusBean) content.get(which);
        int postion = menusBean.getCode();
        RecorderLog.debugTagged(TAG,
                "<setOptionDialogGemini>,OnClick(DialogInterface dialog,"
                        + postion
                        + ")");
        // Codes 0 and 1 set the call ringtone of slot 1 and slot 2, codes 2 and 3 set the message
        // sound of slot 1 and slot 2, and code 4 sets the alarm; any other code sets nothing.
        if (postion == 0) {
            RingToneUtil.setSlotRingtone2(notesRecFileId,
                    Settings.System.RINGTONE
            );
        } else if (postion == 1) {
            RingToneUtil.setSlotRingtone2(notesRecFileId, VivoSettings.System.RINGTONE_SIM2);
        } else if (postion == 2) {
            RingToneUtil.setSlotMessageTone(
                    notesRecFileId, VivoSettings.System.MESSAGE_SOUND);
        } else if (postion == 3) {
            RingToneUtil.setSlotMessageTone(
                    notesRecFileId, VivoSettings.System.MESSAGE_SOUND_SIM2);
        } else if (postion == 4) {
            RingToneUtil.setClockTone(activity, notesRecFileId);
        }
        // Posted for every in-range row, including one with an unmatched code, whatever the setter
        // did.
        LiveDataBus.getInstance()
                .getNoStickyLiveData("exit_to_edit", Boolean.class).setValue(true);
    }

    /**
     * Builds the menu so each entry carries the code handleOptionClick expects. With both SIM
     * names present it adds per-SIM ring entries, plus per-SIM message entries if message tones
     * may be set. With one name only, it uses that slot's codes with generic labels, and with
     * neither it falls back to slot 1's codes.
     */
    public void showSettingRingDialog(final Activity activity, final int notesRecFileId) {
        RecorderLog.debugTagged(TAG, "<doForSettingRingOperation  notesRecFileId>" + notesRecFileId);
        ArrayList<MenusBean> mChooseList = new ArrayList<>();
        String simName1 = SimcardUtils.getInstance().getSlotDisplayName(0);
        String simName2 = SimcardUtils.getInstance().getSlotDisplayName(1);
        boolean hasMessagePermission = RingtoneFeatureUtils.getInstance().canSetMessageTone(
                AppFeature.getInstance());

        if (simName1 != null && simName2 != null) {
            mChooseList.add(new MenusBean(0, context.getString(R.string.info_set_to_ring_sim1, simName1)));
            mChooseList.add(new MenusBean(1, context.getString(R.string.info_set_to_ring_sim1, simName2)));
            if (hasMessagePermission) {
                mChooseList.add(new MenusBean(2, context.getString(R.string.info_set_to_msg_sim1, simName1)));
                mChooseList.add(new MenusBean(3, context.getString(R.string.info_set_to_msg_sim1, simName2)));
            }
        } else {
            if (simName1 != null) {
                mChooseList.add(new MenusBean(0, context.getString(R.string.set_to_ring)));
                if (hasMessagePermission) {
                    mChooseList.add(new MenusBean(2, context.getString(R.string.set_to_msg)));
                }
            } else if (simName2 != null) {
                mChooseList.add(new MenusBean(1, context.getString(R.string.set_to_ring)));
                if (hasMessagePermission) {
                    mChooseList.add(new MenusBean(3, context.getString(R.string.set_to_msg)));
                }
            } else {
                mChooseList.add(new MenusBean(0, context.getString(R.string.set_to_ring)));
                if (hasMessagePermission) {
                    mChooseList.add(new MenusBean(2, context.getString(R.string.set_to_msg)));
                }
            }
        }
        // The alarm entry, code 4, is appended last and does not depend on the SIM state.
        if (RingtoneFeatureUtils.getInstance().canSetAlarmTone(AppFeature.getInstance())) {
            mChooseList.add(new MenusBean(4, context.getString(R.string.set_to_alarm)));
        }

        DialogInterface.OnClickListener optionClickListen = (dialog, which) -> handleOptionClick(
                mChooseList, notesRecFileId, activity, dialog, which
        );

        // Labels are taken in list order, so dialog row i corresponds to mChooseList.get(i), which
        // handleOptionClick relies on.
        String[] itemName = mChooseList.stream().map(MenusBean::getMenuName).toArray(String[]::new);
        int dialogTitle = DeviceUtils3.isTablet() ? R.string.ring_setting_title_tablet
                : R.string.ring_setting_title;
        DialogUtils.getInstance().showItemListDialog(activity, itemName, optionClickListen, dialogTitle);
    }

    public void checkPermissionAndShowMenu(Fragment fragment, final int notesRecFileId) {
        RecorderLog.debugTagged(TAG, "<menuSetOnItemLongClickListener>");
        Activity activity = fragment.getActivity();
        // A missing, finishing or destroyed host activity ends the call with no menu and no
        // permission request.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // On tablets there is no menu or permission step: the recording goes straight to the alarm
        // tone.
        if (DeviceUtils3.isTablet()) {
            RingToneUtil.setClockTone(activity, notesRecFileId);
        } else {
            //只要权限还没完全获取都要申请权限
            if (!PermissionUtils2.hasReadPhoneStatePermission(activity)) {
                this.recordFileId = notesRecFileId;
                RecorderLog.debugTagged(TAG,
                        "<menuSetOnItemLongClickListener  notesRecFileId>" + notesRecFileId);
                // The callback is installed only when the fragment is a BaseFragment; otherwise
                // the permission is still requested, but nothing here shows the dialog after a
                // grant.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setPermissionCallback(
                            new BaseFragment.PermissionCallback() {
                                @Override
                                public void onPermissionGranted(int requestCode) {
                                    RecorderLog.debugTagged(TAG,
                                            "<menuSetOnItemLongClickListener  onPermissionGranted>"
                                                    + requestCode);
                                    // 122 matches the request code passed to requestPermissions
                                    // below, so results of other requests are ignored.
                                    if (requestCode == 122) {
                                        showSettingRingDialog(activity, recordFileId);
                                    }

                                }

                                @Override
                                public void onPermissionDenied(int requestCode) {
                                    RecorderLog.debugTagged(TAG,
                                            "<menuSetOnItemLongClickListener  onPermissionDenied>"
                                                    + requestCode);
                                    ((BaseJumpActivity) activity).requestPhonePermission();
                                }
                            });
                }
                fragment.requestPermissions(
                        new String[] {Manifest.permission.READ_PHONE_STATE},
                        122);
                // The dialog is left to the callback and must not be shown before the permission
                // result arrives.
                return;
            }
            // Permission is already held, so the dialog opens at once with the argument id.
            showSettingRingDialog(activity, notesRecFileId);
        }
    }
}
