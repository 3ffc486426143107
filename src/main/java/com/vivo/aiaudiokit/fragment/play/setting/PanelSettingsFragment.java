/*
 * Builds the settings card for the bottom playback panel from a preference resource, holding a
 * mute-jump switch, a loop switch and, where the device supports audio effects, a
 * voice-enhancement switch. The owner calls the public setters first, because onCreatePreferences
 * reads those fields once to set the initial checked states and to choose which rows stay. After
 * that, every toggle is passed to the matching external CheckedChangeListener together with that
 * row's switch button. A layout listener on the list keeps a custom fast scroller in step with the
 * content, and onDestroy clears the voice-enhancement badge once it is no longer needed.
 */
package com.vivo.aiaudiokit.fragment.play.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import ui2.VoiceEnhancementBadge;
import app.ui.ThemeColorUtils;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.torviria.widget.vbadgedrawable.BadgeDrawableUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

/**
 * Description: 底部面板 设置项
 */
public class PanelSettingsFragment extends PreferenceFragmentCompat {
    private static final String TAG = "SR/PanelSettingsFragment";
    /**
     * Keys looked up in the inflated bottom_play_setting_preference resource; each one must match
     * a key there, or bindPreferences gets null and onCreatePreferences fails on its first use of
     * that row.
     */
    private static final String PREFERENCE_MUTE_JUMP_SWITCH = "mute_jump_switch";
    private static final String PREFERENCE_LOOP_SWITCH = "loop_switch";
    private static final String PREFERENCE_PARENT = "card_parent";
    private static final String PREFERENCE_VOICE_ENHANCEMENT = "voice_enhancement_switch";
    private PreferenceCategory cardCategory;
    private SwitchPreference muteJumpSwitch;
    private SwitchPreference loopSwitch;
    private SwitchPreference voiceEnhancementSwitch;
    /**
     * Read only in onCreatePreferences; when false the mute-jump row is removed and no change
     * listener is attached to it.
     */
    private boolean muteJumpEnabled;
    private boolean muteJumpChecked;
    private boolean loopChecked;
    private boolean voiceEnhancementChecked;
    private VMoveBoolButton.CheckedChangeListener muteJumpListener;
    private VMoveBoolButton.CheckedChangeListener loopListener;
    private VMoveBoolButton.CheckedChangeListener voiceEnhancementListener;
    private FastScroller scrollBarHelper;
    /**
     * Becomes true only in the audio-effect branch of onCreatePreferences.
     * PreferenceFragmentCompat calls that method during onCreate, so the flag is already set when
     * onViewCreated reads it.
     */
    private boolean hasVoiceEnhancement = false;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The scroller is built on the first layout, once the list has been laid out, and then
            // reused; refresh runs on every layout change so the scroller follows the current
            // content size.
            if (scrollBarHelper == null) scrollBarHelper = new FastScrollerBuilder(getListView()).build();
            //这里需要手动调用，进行刷新
            scrollBarHelper.refresh();
        }
    };

    /**
     * Must run after setPreferencesFromResource, because all four lookups search the preference
     * tree that call inflates.
     */
    private void bindPreferences() {
        cardCategory = (PreferenceCategory) findPreference(PREFERENCE_PARENT);
        muteJumpSwitch = getPreferenceManager().findPreference(PREFERENCE_MUTE_JUMP_SWITCH);
        loopSwitch = getPreferenceManager().findPreference(PREFERENCE_LOOP_SWITCH);
        voiceEnhancementSwitch = getPreferenceManager().findPreference(PREFERENCE_VOICE_ENHANCEMENT);

        // The default card background stays when system colors are not applied or the dialog color
        // equals -1; only otherwise is that color copied onto the card.
        if (!ThemeColorUtils.shouldApplySystemColor(getContext()) || ThemeColorUtils.getDialogColor() == -1) {
            return;
        }
        cardCategory.setCardBackground(ThemeColorUtils.getDialogColor());
    }

    /**
     * Always returns true, so the switch takes the new value; the listener is called only for
     * Boolean values and only if one was set.
     */
    private boolean onMuteJumpChanged(Preference p, Object o) {
        String str = "vPCloudSyncMobile onPreferenceChange o:" + o;
        Logger.debugTagged(TAG, str);
        if ((o instanceof Boolean) && muteJumpListener != null) {
            //把开关变化抛给外部监听，进行统一的管理
            muteJumpListener.onCheckedChanged(muteJumpSwitch.getSwitchButton(), (boolean) o);
        }
        return true;
    }

    /**
     * Same flow as onMuteJumpChanged, but forwards to loopListener with the loop switch's button.
     */
    private boolean onLoopChanged(Preference p, Object o) {
        String str = "vPCloudSyncMobile onPreferenceChange o:" + o;
        Logger.debugTagged(TAG, str);
        if ((o instanceof Boolean) && loopListener != null) {
            loopListener.onCheckedChanged(loopSwitch.getSwitchButton(), (boolean) o);
        }
        return true;
    }

    /**
     * Same flow, but forwards to voiceEnhancementListener with the voice-enhancement switch's
     * button.
     */
    private boolean onVoiceEnhancementChanged(Preference p, Object o) {
        String str = "vPCloudSyncMobile onPreferenceChange o:" + o;
        Logger.debugTagged(TAG, str);
        if ((o instanceof Boolean) && voiceEnhancementListener != null) {
            voiceEnhancementListener.onCheckedChanged(voiceEnhancementSwitch.getSwitchButton(), (boolean) o);
        }
        return true;
    }

    /**
     * Like the other setters, this only stores the value; it takes effect only if called before
     * onCreatePreferences, which is the one place the value is applied.
     */
    public void setLoopChecked(boolean checked){
        loopChecked=checked;
    }

    public void setLoopListener(VMoveBoolButton.CheckedChangeListener checkedChangeListener){
        this.loopListener = checkedChangeListener;
    }

    public void setMuteJumpListener(VMoveBoolButton.CheckedChangeListener checkedChangeListener) {
        this.muteJumpListener = checkedChangeListener;
    }

    public void setVoiceEnhancementListener(VMoveBoolButton.CheckedChangeListener checkedChangeListener) {
        this.voiceEnhancementListener = checkedChangeListener;
    }

    public void setMuteJumpChecked(boolean checked) {
        this.muteJumpChecked = checked;
    }
    public void setVoiceEnhancementChecked(boolean checked) {
        this.voiceEnhancementChecked = checked;
    }

    public void setMuteJumpEnabled(boolean enabled) {
        this.muteJumpEnabled = enabled;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resets the root to transparent after a configuration change, matching what onViewCreated
        // sets.
        super.onConfigurationChanged(newConfig);
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(R.color.transparent, null));
        }
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setCardStyle(true);
        setPreferencesFromResource(R.xml.bottom_play_setting_preference, rootKey);
        bindPreferences();
        // Only when enabled is the mute-jump row kept, checked from the stored value and wired to
        // onMuteJumpChanged; otherwise it is removed from the card.
        if (muteJumpEnabled) {
            cardCategory.addPreference(muteJumpSwitch);
            muteJumpSwitch.setChecked(muteJumpChecked);
            muteJumpSwitch.setOnPreferenceChangeListener((p, o) -> onMuteJumpChanged(p, o));
        } else {
            cardCategory.removePreference(muteJumpSwitch);
        }
        // The loop row is kept in every case; only its checked state and listener are set here.
        loopSwitch.setChecked(loopChecked);
        loopSwitch.setOnPreferenceChangeListener((p,o) -> onLoopChanged(p, o));
        if (!GlobalUtils.isSupportAudioEffect()) {
            cardCategory.removePreference(voiceEnhancementSwitch);
        } else {
            hasVoiceEnhancement = true;
            cardCategory.addPreference(voiceEnhancementSwitch);
            voiceEnhancementSwitch.setChecked(voiceEnhancementChecked);
            voiceEnhancementSwitch.setOnPreferenceChangeListener((p, c) -> onVoiceEnhancementChanged(p, c));
            // 展示提示红点
            if (VoiceEnhancementBadge.needShowBadge(requireContext())) {
                // The badge appears only when needShowBadge is true and the stored
                // "show_pop_settings_key" flag is also true; markBadgeShown then records that it
                // was displayed.
                if (SoundRecordSPUtils.getBooleanValue(getContext(), "show_pop_settings_key")) {
                    BadgeDrawableUtils.createBadgeDrawable(getContext(), 1).setBadgeGravity(8388629);
                    voiceEnhancementSwitch.setBadgeVisibility(true);
                    VoiceEnhancementBadge.markBadgeShown(requireContext());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When needShowBadge now returns false, the badge is hidden and a null value is posted on
        // the non-sticky "detail_sheet_red_detach" channel so its observers are notified.
        if (!VoiceEnhancementBadge.needShowBadge(requireContext())) {
            voiceEnhancementSwitch.setBadgeVisibility(false);
            LiveDataBus.getInstance().getNoStickyLiveData("detail_sheet_red_detach", String.class).setValue(null);
            Logger.logError(TAG, "DETAIL_SHEET_RED_DETACH 1");
        }

        // Removes the layout listener that onViewCreated added, so it no longer refreshes the
        // scroller.
        if (getListView() != null) {
            getListView().removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasVoiceEnhancement && getContext() != null) {
            // A 200 dp minimum height is applied only when the voice-enhancement row is present;
            // for example, at a density of 3 that is 600 px.
            int minHeight = DensityUtils.dpToPx(getContext(), 200f);
            getListView().setMinimumHeight(minHeight);
        }
        // 禁用默认的垂直滚动条
        getListView().setVerticalScrollBarEnabled(false);
        // Nested scrolling is turned off here, and the custom FastScroller, not the platform
        // scrollbar, shows the scroll position.
        getListView().setNestedScrollingEnabled(false);
        if (getListView() instanceof VRecyclerView) {
            ((VRecyclerView) getListView()).setSplitScreen(true);
        }
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(R.color.transparent, null));
        }
        getListView().addOnLayoutChangeListener(layoutChangeListener);
        // Posted to the list's queue so it runs after the current setup and layout, replacing any
        // padding the list received before then with zero.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                if (getListView() != null) {
                    getListView().setPadding(0, 0, 0, 0);
                }
            }
        });
    }
}
