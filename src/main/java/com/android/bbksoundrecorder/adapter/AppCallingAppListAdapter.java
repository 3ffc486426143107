/*
 * Lists apps whose in-app calls can be recorded, one row per entry with an icon, title, optional
 * notice subtitle and a switch. Rows are read from appList, and each row's icon is picked from
 * iconResIds by the same position. Flipping a switch reports a click event and sets isOpen on the
 * entry with that package name. It then saves the whole list through SoundRecordUtils and tells
 * the VOIP floating window manager whether that app's switch is on.
 */
package com.android.bbksoundrecorder.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.voiprecorder.floating.VoipFloatingWindowManager;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;
import com.vivo.recordbase.core.utils.Logger;

import app.eventtrace.VcodeTrackerUtil;

import java.util.ArrayList;
import java.util.List;

public class AppCallingAppListAdapter extends RecyclerView.Adapter<AppCallingAppListAdapter.AppInfoViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until entries are added to this list.
     */
    private List<AppCallAppInfoDTO> appList = new ArrayList<>();
    /**
     * Icons are matched to rows by index: position 0 uses the first drawable and position 8 the
     * ninth, generic one.
     */
    private int[] iconResIds = {R.drawable.app_call_record_vx, R.drawable.app_call_record_qq, R.drawable.app_call_record_wxwork,
            R.drawable.app_call_record_dingding, R.drawable.app_call_record_feishu, R.drawable.app_call_record_qqworks, R.drawable.app_call_record_lark,
            R.drawable.app_call_record_keep, R.drawable.app_call_record_other};

    public class AppInfoViewHolder extends RecyclerView.ViewHolder {
        VListContent contentView;
        VLoadingMoveBoolButton switchButton;

        /**
         * Takes the switch from the content view after setting its widget type. It then gives the
         * switch separate light and dark color lists for the normal track, thumb and disabled
         * track.
         */
        public AppInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            Logger.debugTagged("AppCallingAppListAdapter", "AppInfoViewHolder");
            contentView = itemView.findViewById(R.id.vContentView);
            contentView.setWidgetType(3);
            switchButton = (VLoadingMoveBoolButton) contentView.getSwitchView();
            switchButton.enableFollowSystemColor(true);
            switchButton.setSwitchColors(
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_normal_track_color_light),
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_normal_track_color_dark),
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_thumb_color_light),
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_thumb_color_dark),
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_disabled_track_color_light),
                    itemView.getContext().getResources().getColorStateList(R.color.bbk_switch_disabled_track_color_dark));
        }
    }

    /**
     * Scans for the first entry with the given package name, stores the new state, persists the
     * whole list and informs the floating window manager. It returns at the first match, so with
     * duplicate package names only the first entry changes. If nothing matches, nothing is saved.
     */
    private void updateAppOpenState(String appPackName, boolean isOpen) {
        Logger.debugTagged("AppCallingAppListAdapter", "updateAppList packageName : " + appPackName + " isOpen : " + isOpen);
        if (appList == null) {
            Logger.debugTagged("AppCallingAppListAdapter", "updateAppList return packageName : " + appPackName + " isOpen : " + isOpen);
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            if (TextUtils.equals(appList.get(i).appPackageName, appPackName)) {
                appList.get(i).isOpen = isOpen;
                SoundRecordUtils.saveVoipRecordAppCallSwitch(appList);
                VoipFloatingWindowManager.getInstance().updateHasSwitchOpenAction(isOpen, appPackName);
                return;
            }
        }
        Logger.debugTagged("AppCallingAppListAdapter", "updateAppList over");
    }

    @Override
    public int getItemCount() {
        // Reports one row per entry in the list; an empty list gives 0.
        return appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AppInfoViewHolder holder, final int position) {
        Logger.debugTagged("AppCallingAppListAdapter", "onBindViewHolder position " + position + " appName : " + appList.get(position).appName + " icon : " + iconResIds[position]);
        // A missing drawable falls back to the generic icon instead of leaving the row without
        // one.
        try {
            holder.contentView.setIcon(holder.contentView.getContext().getDrawable(iconResIds[position]));
        } catch (Resources.NotFoundException e) {
            Logger.logError("AppCallingAppListAdapter", "onBindViewHolder NotFoundException : " + e);
            holder.contentView.setIcon(holder.contentView.getContext().getDrawable(R.drawable.app_call_record_other));
        }
        holder.contentView.setTitle(appList.get(position).appName);
        // Only the catch-all entry gets the notice. Every other row is set to an empty subtitle
        // explicitly, so a recycled holder does not keep the notice.
        if (TextUtils.equals(appList.get(position).appPackageName, "three_app_other_app")) {
            holder.contentView.setSubtitle(holder.contentView.getContext().getString(R.string.app_call_three_app_notice));
        } else {
            holder.contentView.setSubtitle("");
        }
        holder.switchButton.setChecked(appList.get(position).isOpen);
        holder.switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean check) {
                Logger.debugTagged("AppCallingAppListAdapter", "onCheckedChanged appName : " + appList.get(position).appName + " appPackageName : " + appList.get(position).appPackageName + " check : " + check);
                // The tracking id is the row position plus 4: row 0 reports "4" and row 2 reports
                // "6". The state is "1" when switched on and "0" when off.
                VcodeTrackerUtil.reportBtmClickState(String.valueOf(position+4), check ? "1" : "0");
                // Updates by package name, not position, so the change lands on the entry that has
                // this app's name.
                updateAppOpenState(appList.get(position).appPackageName, check);
            }
        });
    }

    @NonNull
    @Override
    public AppInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vlist_content_item_layout, parent, false);
        return new AppInfoViewHolder(itemView);
    }
}
