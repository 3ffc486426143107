/*
 * Bottom-sheet dialog fragment for playback settings: a four-tick speed seek bar plus a child
 * PanelSettingsFragment with three switches, placed inside the sheet. The host configures it
 * through the constructor and setters before it is shown. onCreateDialog builds the sheet from
 * those fields, hands the tick level and any stored seek bar listener to the seek bar, and seeds a
 * newly created child fragment with the stored flags. Switch listeners are stored and attached to
 * the child only in onResume, the seek bar listener is detached when the sheet is dismissed, and
 * onDestroy releases everything. Window width and edge follow the split width, sheet mode and
 * display rotation.
 */
package com.vivo.aiaudiokit.fragment.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.torviria.widget.vgearseekbar.VGearSeekbarCompat;
import com.torviria.widget.vgearseekbar.SeekbarChangeListener;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.VBottomSheetDialogFragment;
import com.vivo.aiaudiokit.fragment.play.setting.PanelSettingsFragment;
import app.melbelia.ConfigManager;
import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaySettingPanel extends VBottomSheetDialogFragment {

    private static final String TAG = "SR/PlaySettingPanel";
    /**
     * Tag used to look up the child settings fragment in the child fragment manager, so an
     * existing one is reused instead of a second one being added.
     */
    private static final String FRAGMENT_TAG = "PLAY_SETTING_PANEL_TAG";

    /**
     * Initial speed tick handed to the seek bar in onCreateDialog; it selects one of the four
     * ticks whose descriptions are built there.
     */
    private int tickLevel;
    /**
     * These three flags only seed the checked states of a newly created child fragment, so
     * changing them after onCreateDialog does not alter a panel already on screen.
     */
    private boolean speakerEnabled;
    private boolean earEnabled;
    private boolean soundEnabled;
    private VBottomSheetDialog bottomSheet;
    private VGearSeekbarCompat seekBar;
    /**
     * The left, right and speaker listeners are held until onResume, which passes them to the
     * child as its mute-jump, loop and voice-enhancement listeners.
     */
    private VMoveBoolButton.CheckedChangeListener leftSwitchListener;
    private VMoveBoolButton.CheckedChangeListener rightSwitchListener;
    /**
     * Window width applied in onCreateDialog only when positive and not in split mode; zero or a
     * negative value keeps the sheet's default width.
     */
    private int splitWidth;
    /**
     * A value of 1 means split mode (see isSplitMode); any other value, including the default 0,
     * counts as not split.
     */
    private int sheetMode;
    private VMoveBoolButton.CheckedChangeListener speakerSwitchListener;
    private PanelSettingsFragment settingsFragment;
    private ConstraintLayout parentLayout;
    private boolean settingsSuppressed = false;
    /**
     * Enables or disables the child's mute-jump switch when the child is first created.
     */
    private boolean autoPlay;
    /**
     * Kept so that a listener set before the seek bar is inflated is still attached in
     * onCreateDialog.
     */
    private SeekbarChangeListener seekBarListener;

    /**
     * Only stores the values; no views or dialog exist until onCreateDialog runs.
     */
    public PlaySettingPanel(boolean speakerEnabled, boolean earEnabled, boolean soundEnabled,
                            int tickLevel, int splitWidth, boolean autoPlay) {
        this.tickLevel = tickLevel;
        this.speakerEnabled = speakerEnabled;
        this.earEnabled = earEnabled;
        this.soundEnabled = soundEnabled;
        this.splitWidth = splitWidth;
        this.autoPlay = autoPlay;
    }

    /**
     * Reuses a child already attached under FRAGMENT_TAG and seeds state only on a fresh one, so
     * an existing child's switch states are not overwritten; either way it is shown in the
     * fl_settings container.
     */
    private void initSettingsFragment(FragmentManager fragmentManager) {
        Logger.debugTagged(TAG, "initSettingsFragment bundle=");
        settingsFragment = (PanelSettingsFragment) FragmentUtils.findFragment(fragmentManager, FRAGMENT_TAG);
        if (settingsFragment == null) {
            settingsFragment = new PanelSettingsFragment();
            settingsFragment.setMuteJumpEnabled(autoPlay);
            settingsFragment.setMuteJumpChecked(speakerEnabled);
            settingsFragment.setLoopChecked(earEnabled);
            settingsFragment.setVoiceEnhancementChecked(soundEnabled);
        }
        FragmentUtils.showFragment(fragmentManager, settingsFragment, R.id.fl_settings, FRAGMENT_TAG);
    }

    private boolean isSplitMode() {
        return 1 == sheetMode;
    }

    /**
     * Only in night mode the window is set to draw the system bar background, and the navigation
     * bar is forced white with dark icons (the light-navigation appearance flag is set).
     * Called from both onStart and onResume, because the window may not exist yet at creation
     * time.
     */
    private void applyWindowStyle() {
        VBottomSheetDialog sheetDialog = bottomSheet;
        if (sheetDialog == null || getContext() == null) {
            return;
        }
        if (GlobalUtils.isNightMode(getContext())) {
            Window window = sheetDialog.getWindow();
            if (window == null) {
                return;
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.WHITE);
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
    }

    /**
     * Builds one tick description as the speed text, a comma, then the play_speed string.
     */
    private String appendSpeedLabel(String number) {
        return (number + "," + getString(R.string.play_speed));
    }

    /**
     * Reapplies the current configuration and switches the sheet to full width; does nothing while
     * the fragment is not added.
     */
    public void refreshSheet() {
        if (isAdded()) {
            bottomSheet.onUiModeChanged(getResources().getConfiguration());
            bottomSheet.setFullWidthSheet();
        }
    }

    /**
     * Always reapplies the UI mode first; in split mode it stops there, otherwise it pins the
     * window to an edge and sets its width to screen width minus 1dp, e.g. 1080px at density 3
     * gives 1077px, then relays the window.
     */
    public void updateSplitLayout() {
        if (isAdded()) {
            bottomSheet.onUiModeChanged(getResources().getConfiguration());
            if (isSplitMode()) {
                return;
            }
            // The edge is mirrored for right-to-left layouts.
            if (AccessibilityUtils.isLayoutRtl()) {
                bottomSheet.setWindowGravity(8388611);
            } else {
                bottomSheet.setWindowGravity(8388613);
            }
            Logger.debugTagged(TAG, "bottomSheetOnSplitShow width:"
                    + ConfigManager.getInstance().getScreenWidth());
            bottomSheet.setWindowWidth(ConfigManager.getInstance().getScreenWidth()
                    - DensityUtils.dp2px(getContext(), 1.0F));
            bottomSheet.updateWindowLayout();
        }
    }

    /**
     * Order matters: title, description and content view first, then the content's views, then
     * window size and edge, then applyContentView, and only then the child fragment, which goes
     * into fl_settings after the content is set.
     */
    @Override
    public VBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        bottomSheet = new VBottomSheetDialog(getContext());
        bottomSheet.setTitleText(getString(R.string.play_setting));
        bottomSheet.setDescription(getString(R.string.bottom_sheet_mute_hint));
        // The speaker preference is only used to pick the main button's content description below.
        boolean isSpeaker = SoundRecordSPUtils.isSpeakerOn(getContext());
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.bottom_panel_setting, null);
        bottomSheet.setContentView(contentView);
        bottomSheet.setImmersive(true);
        bottomSheet.setCardStyleEnabled(true);
        bottomSheet.setFollowSystemColor(true);
        VFastScrollView fastScrollView = contentView.findViewById(R.id.v_fast_scroll_view);
        parentLayout = contentView.findViewById(R.id.csl_parent);
        TextView speedTextView = contentView.findViewById(R.id.tv_speed);
        seekBar = contentView.findViewById(R.id.vg_seekbar);
        if (getContext() != null && GlobalUtils.isNightMode(getContext())) {
            speedTextView.setTextColor(getContext().getColor(R.color.tv_speed_color));
        }
        fastScrollView.setScrollBarEnabled(true);
        // Showing the scroll bar is posted so that it runs after the view has been attached and
        // laid out.
        fastScrollView.post(new Runnable() {
            @Override
            public void run() {
                fastScrollView.setScrollBarShow(true);
            }
        });
        FontUtils2.setTypefaceWithWeight(speedTextView, 50);
        seekBar.init(true, false);
        // Four ticks match the four descriptions added below, so a change to one needs the same
        // change to the other.
        seekBar.setTickCount(4);
        seekBar.setForceShowTickMark(true);
        seekBar.setFollowSystemColor(true);
        // Overseas builds take the thumb color from the system color; otherwise vivo_color_primary
        // is used only when both FeatureUtils.isAtLeast14 and system color mode are true, and
        // os4_main_color is the fallback.
        if (OverseasUtils.isOverseas()) {
            seekBar.setThumbAllColorInt(ThemeColorUtils.refreshSystemColor(getContext()),
                    getContext().getColor(R.color.seek_bar_inner_bg));
        } else {
            Logger.debugTagged(TAG,
                    "isSystemColorModeEnable：" + VThemeIconUtils.isSystemColorModeEnable());
            if (!FeatureUtils.isAtLeast14() || !VThemeIconUtils.isSystemColorModeEnable()) {
                seekBar.setThumbAllColor(R.color.os4_main_color, R.color.seek_bar_inner_bg);
            } else {
                seekBar.setThumbAllColor(R.color.vivo_color_primary, R.color.seek_bar_inner_bg);
            }
        }
        seekBar.setProgressColor(R.color.play_panel_setting_seek_bar_bg_color,
                R.color.transparent, R.color.transparent);
        GlobalUtils.forbidViewNightMode(seekBar.getProgressBar(), 0);
        seekBar.setCurrentTickLevel(tickLevel);
        List<String> contentDes = new ArrayList<>();
        contentDes.add(appendSpeedLabel(getString(R.string.multiple_0_5)));
        contentDes.add(appendSpeedLabel(getString(R.string.dialog_seekbar_normal)));
        contentDes.add(appendSpeedLabel(getString(R.string.multiple_1_5)));
        contentDes.add(appendSpeedLabel(getString(R.string.multiple_2_0)));
        seekBar.setTickContentDes(contentDes);
        // This may be null if setSeekBarListener has not been called yet; a listener set later is
        // attached directly by that setter.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Dismissing the sheet detaches the seek bar listener, so speed changes stop reaching the
        // host while the sheet is gone.
        bottomSheet.setOnDismissListener(dialogInterface -> onSheetDismissed(dialogInterface));
        Logger.debugTagged(TAG, "splitWidth=" + splitWidth);
        // For example, a splitWidth of 0 skips this block and keeps the default width and
        // position.
        if (splitWidth > 0 && !isSplitMode()) {
            if (AccessibilityUtils.isContextLayoutRtl(getContext())) {
                bottomSheet.setWindowGravity(8388611);
            } else {
                bottomSheet.setWindowGravity(8388613);
            }
            bottomSheet.setWindowWidth(splitWidth);
        }
        bottomSheet.applyContentView();
        bottomSheet.getMainButton().setContentDescription(
                getString(isSpeaker ? R.string.speaker_sound : R.string.ear_sound));
        initSettingsFragment(getChildFragmentManager());
        return bottomSheet;
    }

    private void onSheetDismissed(DialogInterface dialogInterface) {
        clearSeekBarListener();
    }

    /**
     * Detaches the listener from the view only; the seekBarListener field is kept, so a sheet
     * created later attaches it again in onCreateDialog.
     */
    public void clearSeekBarListener() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener((SeekbarChangeListener) null);
        }
    }

    /**
     * Like the other flag setters, this only takes effect if the child fragment is created after
     * the call.
     */
    public void setEarEnabled(boolean earEnabled1) {
        earEnabled = earEnabled1;
    }

    public void setRightSwitchListener(VMoveBoolButton.CheckedChangeListener listener) {
        rightSwitchListener = listener;
    }

    public void setLeftSwitchListener(VMoveBoolButton.CheckedChangeListener listener) {
        leftSwitchListener = listener;
    }

    /**
     * Stores the listener and attaches it at once if the seek bar exists; otherwise onCreateDialog
     * attaches it.
     */
    public void setSeekBarListener(SeekbarChangeListener seekbarChangeListener) {
        seekBarListener = seekbarChangeListener;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
        }
    }

    public void setSpeakerSwitchListener(VMoveBoolButton.CheckedChangeListener listener) {
        speakerSwitchListener = listener;
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * Read only in onCreateDialog, so it does not move a seek bar that already exists.
     */
    public void setTickLevel(int tickLevel2) {
        tickLevel = tickLevel2;
    }

    public void setSplitWidth(int splitWidth1) {
        splitWidth = splitWidth1;
    }

    public void setAutoPlay(boolean enabled) {
        autoPlay = enabled;
    }

    /**
     * A mode of 1 makes updateSplitLayout and onCreateDialog skip their edge and width changes.
     */
    public void setSheetMode(int mode) {
        sheetMode = mode;
    }

    /**
     * On foldables with the sheet not disabled, widens the window by 29dp and keeps its height,
     * but only in rotation 3; e.g. width 1000px at density 3 becomes 1087px. The width is read
     * from the current attributes, so each call in that rotation adds another 29dp.
     */
    public void updateSheetWidth(Context context) {
        if (DeviceUtils3.isFoldable() && !DeviceUtils2.isSheetDisabled && context != null
                && bottomSheet != null) {
            // Rotation 3 is ROTATION_270; widen the sheet in that orientation
            if (((WindowManager) context.getSystemService("window")).getDefaultDisplay()
                    .getRotation() == 3 && bottomSheet.getWindow() != null) {
                bottomSheet.getWindow().setLayout(
                        bottomSheet.getWindow().getAttributes().width
                                + DensityUtils.dp2px(context, 29.0F),
                        bottomSheet.getWindow().getAttributes().height);
                Logger.debugTagged(TAG, "updateSheetWidth width:"
                        + bottomSheet.getWindow().getAttributes().width);
            }
            // Once the guard passes the method returns here without the log below, even when the
            // rotation did not match.
            return;
        }
        // Reached when the device is not foldable, the sheet is disabled, or the context or sheet
        // is null.
        Logger.debugTagged(TAG, "updateSheetWidth return:" + context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debugTagged(TAG, "<onConfigurationChanged>");
        // Only a showing sheet is updated: its behavior's customized-layout flag is cleared before
        // the new configuration is applied.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.getBehavior().setWindowLayoutCustomized(false);
            bottomSheet.onUiModeChanged(newConfig);
        }
    }

    /**
     * Releases the stored seek bar listener, the child's three listeners, the sheet with its
     * content and listeners, and the child views. Each reference is nulled, so setSeekBarListener
     * and updateSheetWidth skip their work after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        seekBarListener = null;
        if (settingsFragment != null) {
            settingsFragment.setMuteJumpListener(null);
            settingsFragment.setLoopListener(null);
            settingsFragment.setVoiceEnhancementListener(null);
            settingsFragment = null;
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet.setContentView(null);
            bottomSheet.setOnDismissListener(null);
            bottomSheet.setCancelMessage(null);
            bottomSheet = null;
        }
        if (seekBar != null) {
            clearSeekBarListener();
            seekBar.removeAllViews();
            parentLayout.removeAllViews();
            seekBar = null;
            parentLayout = null;
        }
    }

    @Override
    public void onResume() {
        Logger.debugTagged(TAG, "onResume recordPlayDetailFragment:" + settingsFragment);
        // Attaching here instead of in onCreateDialog means listeners set after creation still
        // reach the child each time the panel resumes.
        if (settingsFragment != null && !settingsSuppressed) {
            settingsFragment.setMuteJumpListener(leftSwitchListener);
            settingsFragment.setLoopListener(rightSwitchListener);
            settingsFragment.setVoiceEnhancementListener(speakerSwitchListener);
        }
        super.onResume();
        applyWindowStyle();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowStyle();
    }
}
