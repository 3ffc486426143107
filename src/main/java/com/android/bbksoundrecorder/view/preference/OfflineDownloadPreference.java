/*
 * Settings row that controls an offline download handled by SmartOfflineDownloader. Depending on
 * the downloader's last update status, the row shows either a switch or a content frame with a
 * download button and a progress button, plus an info icon. onBindViewHolder looks up the views,
 * routes clicks and switch changes to the OfflineDownloadListener given through
 * setOfflineListener, and calls refreshOfflineView. refreshOfflineView reads the downloader's
 * status, its percent and the saved switch state. setDownloadBtStatus swaps the two buttons with
 * animations, and handleDownloadEvent updates progress from downloader event codes. The public
 * visibility and checked setters do nothing before the first bind.
 */
package com.android.bbksoundrecorder.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.vclickdrawable.ClickableDrawable;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.offline.OfflineDownloadListener;

import app.melbelia.CardCornerRadius;
import app.ui.ItemEffectUtils;

public class OfflineDownloadPreference extends Preference {
    private static final String TAG = "SR/OfflineDownloadPreference";
    /**
     * Null until a background has been applied, so the first updateBgIsBottom call always redraws;
     * after that it redraws only when the value changes. It is set only when isAtLeast15 is true
     * and the start layout has a View parent.
     */
    private Boolean bgIsBottom;
    private VButton downloadButton;
    /**
     * Last status accepted by setDownloadBtStatus; it starts at 0.
     */
    private int downloadBtStatus;
    private FrameLayout mContentLayout;
    private VDivider mDivider;
    private LinearLayout mEndLayout;
    private ImageView mHintIcon;
    private ImageView mInfoIcon;
    private OfflineDownloadListener mOfflineListener;
    private VButton mProgressBtn;
    private LinearLayout mStartLayout;
    private VMoveBoolButton mSwitchButton;
    private TextView mTitleText;
    private TextView mTvSummary;

    public OfflineDownloadPreference(@NonNull Context context) {
        this(context, null);
    }

    public OfflineDownloadPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OfflineDownloadPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.bgIsBottom = null;
        setLayoutResource(R.layout.offline_item_layout);
    }

    /**
     * When isAtLeast15 is true, it sets the divider's visibility to one value when the row is at
     * the bottom or night mode is on, and to the other value otherwise. It then gives the start
     * layout's parent a click drawable that is rounded to the card radius only when aBottom is
     * true and square otherwise. On older systems nothing changes and bgIsBottom stays null, so
     * every call checks again.
     */
    private void updateBgIsBottom(boolean aBottom) {
        RecorderLog.debugTagged(TAG, "setBgIsBottom.:" + aBottom + " currentIsBottom:" + this.bgIsBottom);
        Boolean bool = this.bgIsBottom;
        if (bool == null || bool.booleanValue() != aBottom) {
            if (OsVersionUtils.isAtLeast15()) {
                this.mDivider.setVisibility((aBottom || GlobalUtils.isNightMode(getContext())) ? 8 : 0);
                ViewParent viewParent = this.mStartLayout.getParent();
                if (viewParent instanceof View) {
                    View parent = (View) viewParent;
                    float radius = CardCornerRadius.getInstance().getCornerRadius();
                    ClickableDrawable clickDrawable = new ClickableDrawable(getContext(), 3, true);
                    clickDrawable.setCornerRadius(aBottom ? (int) radius : 0);
                    parent.setBackground(clickDrawable);
                    RecorderLog.debugTagged(TAG, "setBgIsBottom. r :" + aBottom);
                    this.bgIsBottom = Boolean.valueOf(aBottom);
                }
            }
        }
    }

    private void notifyCheckedChanged(VMoveBoolButton vMoveBoolButton, boolean aChecked) {
        RecorderLog.debugTagged(TAG, "setOnBBKCheckedChangeListener  vMoveBoolButton= " + aChecked);
        OfflineDownloadListener listener = this.mOfflineListener;
        if (listener != null) {
            listener.onCheckedChanged(vMoveBoolButton, aChecked);
        }
    }

    /**
     * Both the download click and the cancel click call onDownloadButtonClick with the clicked
     * view, so the listener has to tell them apart by the view. Each of them also hides the hint
     * icon.
     */
    private void onDownloadClick(final View v) {
        OfflineDownloadListener listener = this.mOfflineListener;
        if (listener != null) {
            listener.onDownloadButtonClick(v);
        }
        ImageView imageView = this.mHintIcon;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    private void onCancelClick(View v) {
        OfflineDownloadListener listener = this.mOfflineListener;
        if (listener != null) {
            listener.onDownloadButtonClick(v);
        }
        ImageView imageView = this.mHintIcon;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    private void onInfoClick(View view) {
        OfflineDownloadListener listener = this.mOfflineListener;
        if (listener != null) {
            listener.onInfoIconClick(view);
        }
    }

    public void setOfflineListener(OfflineDownloadListener aListener) {
        this.mOfflineListener = aListener;
    }

    private void resetDownloadProgress() {
        this.mProgressBtn.setProgress(0.0f);
    }

    public void setInfoIconVisibility(int aVisibility) {
        ImageView imageView = this.mInfoIcon;
        if (imageView != null) {
            imageView.setVisibility(aVisibility);
        }
    }

    public void setSwitchVisibility(int aVisibility) {
        VMoveBoolButton vMoveBoolButton = this.mSwitchButton;
        if (vMoveBoolButton != null) {
            vMoveBoolButton.setVisibility(aVisibility);
        }
    }

    public void setContentVisibility(int aVisibility) {
        FrameLayout frameLayout = this.mContentLayout;
        if (frameLayout != null) {
            frameLayout.setVisibility(aVisibility);
        }
    }

    public void setChecked(boolean aChecked) {
        VMoveBoolButton vMoveBoolButton = this.mSwitchButton;
        if (vMoveBoolButton != null) {
            vMoveBoolButton.setChecked(aChecked);
        }
    }

    /**
     * Does nothing unless self offline conversion is supported and the row is bound (mTitleText is
     * set). With last update status 0, the button frame is shown with progress taken from the
     * percent, scaled to 0..1 (45 gives 0.45f). With status 1 the frame is hidden, and unless the
     * smart service app is available the switch is shown with the saved state. With -1 the frame
     * is shown and progress is cleared. Any other value shows the switch. Modes 0 and -1 mark the
     * row as the bottom one; the others do not.
     */
    public void refreshOfflineView() {
        RecorderLog.debugTagged(TAG, "refreshOfflineView ");
        if (GlobalUtils.isSupportSelfOfflineConvert() && this.mTitleText != null) {
            int mode = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            boolean offlineConvertSwitchState = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key");
            int downloadProgress = SmartOfflineDownloader.getInstance().getDownloadPercent();
            RecorderLog.debugTagged(TAG, "refreshOfflineView downloadStatus=" + downloadStatus + " offlineConvertSwitchState : " + offlineConvertSwitchState + " downloadPercent : " + downloadProgress + " modeStatus : " + mode);
            // When the smart service app is available, the title and summary switch to its
            // strings; otherwise the layout's texts are kept.
            if (GlobalUtils.isSmartServiceAvailableApp(AppFeature.getInstance())) {
                this.mTitleText.setText(getContext().getResources().getString(R.string.offline_setting_list_app_title));
                this.mTvSummary.setText(getContext().getResources().getString(R.string.offline_setting_list_summary_app));
            }
            if (mode == 0) {
                // Download status 3 shows the pause label with the current progress, and status 2
                // shows the percent as text, such as "45%"; both make the info icon visible. Any
                // other status clears progress and hides the icon.
                if (3 == downloadStatus) {
                    this.mProgressBtn.setText(getContext().getResources().getString(R.string.pause_download_add_emoji));
                    this.mProgressBtn.setProgress(downloadProgress * 0.01f);
                    this.mInfoIcon.setVisibility(View.VISIBLE);
                } else if (2 == downloadStatus) {
                    this.mProgressBtn.setProgress(downloadProgress * 0.01f);
                    this.mProgressBtn.setText(downloadProgress + "%");
                    this.mInfoIcon.setVisibility(View.VISIBLE);
                } else {
                    RecorderLog.debugTagged(TAG, "mDownLoadBtn.setText down");
                    resetDownloadProgress();
                    this.mInfoIcon.setVisibility(View.GONE);
                }
                this.mContentLayout.setVisibility(View.VISIBLE);
                this.mSwitchButton.setVisibility(View.GONE);
                updateBgIsBottom(true);
            } else if (mode == 1) {
                if (GlobalUtils.isSmartServiceAvailableApp(AppFeature.getInstance())) {
                    this.mContentLayout.setVisibility(View.GONE);
                } else {
                    this.mContentLayout.setVisibility(View.GONE);
                    this.mInfoIcon.setVisibility(View.GONE);
                    this.mSwitchButton.setVisibility(View.VISIBLE);
                    this.mSwitchButton.setChecked(offlineConvertSwitchState);
                }
                updateBgIsBottom(false);
            } else if (mode == -1) {
                this.mContentLayout.setVisibility(View.VISIBLE);
                this.mInfoIcon.setVisibility(View.GONE);
                this.mSwitchButton.setVisibility(View.GONE);
                resetDownloadProgress();
                updateBgIsBottom(true);
            } else {
                this.mContentLayout.setVisibility(View.GONE);
                this.mInfoIcon.setVisibility(View.GONE);
                this.mSwitchButton.setVisibility(View.VISIBLE);
                this.mSwitchButton.setChecked(offlineConvertSwitchState);
                updateBgIsBottom(false);
            }
        }
    }

    /**
     * Ignores a repeat of the current status and any call made before binding. Status 2 fades the
     * download button out and the progress button in; any other status does the reverse. Because
     * downloadBtStatus starts at 0, a first call with 0 changes nothing.
     */
    public void setDownloadBtStatus(int status) {
        RecorderLog.debugTagged(TAG, "setDownloadBtStatus.:" + status);
        if (status == this.downloadBtStatus || this.downloadButton == null || this.mProgressBtn == null) {
            RecorderLog.debugTagged(TAG, "setDownloadBtStatus.  return:" + status);
            return;
        }
        this.downloadBtStatus = status;
        if (2 == status) {
            this.downloadButton.disAppearAnim();
            this.mProgressBtn.appearAnim();
            return;
        }
        this.mProgressBtn.disAppearAnim();
        this.downloadButton.appearAnim();
    }

    /**
     * Runs on every bind and must look up all views before refreshOfflineView uses them. The start
     * and end margins share one dimension chosen by isAtLeast15, with i holding that choice for
     * the end margin. The listeners call private methods that read mOfflineListener when they
     * fire, so a listener set after binding is still reached.
     */
    @Override // androidx.preference.Preference
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.mHintIcon = (ImageView) holder.findViewById(R.id.hint_icon);
        this.mSwitchButton = (VMoveBoolButton) holder.findViewById(R.id.switch_bt);
        this.downloadButton = (VButton) holder.findViewById(R.id.download_bt);
        this.mProgressBtn = (VButton) holder.findViewById(R.id.progress_bt);
        this.mInfoIcon = (ImageView) holder.findViewById(R.id.info_icon);
        this.mContentLayout = (FrameLayout) holder.findViewById(R.id.button_content);
        this.mTitleText = (TextView) holder.findViewById(R.id.offline_title);
        this.mTvSummary = (TextView) holder.findViewById(R.id.offline_summary);
        this.mStartLayout = (LinearLayout) holder.findViewById(2131296909);
        this.mEndLayout = (LinearLayout) holder.findViewById(2131297067);
        this.mDivider = (VDivider) holder.findViewById(2131296636);
        ConstraintLayout.LayoutParams mStartLayoutParams = (ConstraintLayout.LayoutParams) this.mStartLayout.getLayoutParams();
        int i = R.dimen.tap_4_dp_42;
        mStartLayoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(OsVersionUtils.isAtLeast15() ? R.dimen.tap_4_dp_42 : R.dimen.tap_4_dp_40));
        this.mStartLayout.setLayoutParams(mStartLayoutParams);
        ConstraintLayout.LayoutParams mEndLayoutParams = (ConstraintLayout.LayoutParams) this.mEndLayout.getLayoutParams();
        Context context = getContext();
        if (!OsVersionUtils.isAtLeast15()) {
            i = R.dimen.tap_4_dp_40;
        }
        mEndLayoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(i));
        this.mEndLayout.setLayoutParams(mEndLayoutParams);
        this.mSwitchButton.setOnBBKCheckedChangeListener((vMoveBoolButton, checked) -> notifyCheckedChanged(vMoveBoolButton, checked));
        this.downloadButton.setOnClickListener(view -> onDownloadClick(view));
        this.mProgressBtn.setOnClickListener(view -> onCancelClick(view));
        ItemEffectUtils.applyItemEffect(this.mInfoIcon);
        this.mInfoIcon.setOnClickListener(view -> onInfoClick(view));
        this.mInfoIcon.setContentDescription(getContext().getString(R.string.offline_download_function_name));
        GlobalUtils.forbidViewNightMode(this.mInfoIcon, 0);
        int mode = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
        int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
        // In mode 0 with download status 3 or 2, the progress button is shown and the download
        // button hidden directly, without setDownloadBtStatus's animations, so a re-bound row
        // starts in the matching state.
        if (mode == 0 && (3 == downloadStatus || 2 == downloadStatus)) {
            this.mProgressBtn.setVisibility(View.VISIBLE);
            this.downloadButton.setVisibility(View.GONE);
        }
        refreshOfflineView();
    }

    /**
     * Acts only when the last update status is 0 (isOffDownTestMode). Event 51112 sets the pause
     * label and takes progress from the current percent, so 80 percent gives 0.8f. Every other
     * event, including the listed 50122, 50124 and 50224, clears progress. In any other mode every
     * event is ignored.
     */
    public void handleDownloadEvent(int status) {
        boolean isOffDownTestMode = SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 0;
        switch (status) {
            case 50122:
                if (isOffDownTestMode) {
                    resetDownloadProgress();
                    return;
                }
                return;
            case 50124:
            case 50224:
                if (isOffDownTestMode) {
                    resetDownloadProgress();
                    return;
                }
                return;
            case 51112:
                if (isOffDownTestMode) {
                    this.mProgressBtn.setText(getContext().getResources().getString(R.string.pause_download_add_emoji));
                    this.mProgressBtn.setProgress(SmartOfflineDownloader.getInstance().getDownloadPercent() * 0.01f);
                    return;
                }
                return;
            default:
                if (isOffDownTestMode) {
                    resetDownloadProgress();
                    return;
                }
                return;
        }
    }
}
