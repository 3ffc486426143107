/*
 * Settings row for cloud space that shows a title, a summary, an optional colored status badge and
 * a right arrow. onBindViewHolder looks up the row's views and applies margins, padding and click
 * backgrounds that differ when OsVersionUtils.isAtLeast15 is true. It also sets up the arrow icon.
 * setSpaceStatus and setSpaceSummary write to those views afterwards. Before the first bind the
 * view fields are still null, so setSpaceStatus only stores the status and setSpaceSummary drops
 * its text. The stored cloudSpaceStatus is not reapplied at bind time.
 */
package com.android.bbksoundrecorder.view.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.vclickdrawable.ClickableDrawable;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SystemFontScale;

import symbol.SymbolManager;

import app.eventtrace.VcodeTrackerUtil;
import app.melbelia.CardCornerRadius;

public class CloudSpacePreference extends Preference {
    private static final String TAG = "SR/CloudSpacePreference";
    private ImageView arrowIcon;
    private RelativeLayout contentLayout;
    private Context context;
    private VDivider divider;
    private LinearLayout endLayout;
    private RelativeLayout startLayout;
    private TextView statusText;
    private TextView summaryText;
    private TextView titleText;
    /**
     * Last value passed to setSpaceStatus; the default 0 falls into the branch that hides the
     * badge.
     */
    private int cloudSpaceStatus = 0;

    public CloudSpacePreference(@NonNull Context context) {
        this(context, null);
    }

    public CloudSpacePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CloudSpacePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        setLayoutResource(R.layout.cloud_space_layout);
        this.context = context;
    }

    /**
     * Status 1 shows a red "not enough" badge and status 2 a yellow "about to run out" badge; both
     * also set the content description and report an exposure event. Status 3 shows a yellow badge
     * with the adjust-service summary but sets no content description and reports no event. Any
     * other value hides the badge. The early return leaves the widths untouched before binding.
     */
    public void setSpaceStatus(int status) {
        RecorderLog.debugTagged(TAG, "setSpaceStatus cloudSpaceStatus =" + status);
        this.cloudSpaceStatus = status;
        if (this.statusText == null) {
            return;
        }
        if (1 == status) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setBackground(this.context.getResources().getDrawable(R.drawable.cloud_space_state_red_bg, null));
            this.statusText.setText(this.context.getResources().getString(R.string.cloud_space_not_enough));
            this.statusText.setContentDescription(this.context.getResources().getString(R.string.cloud_space_not_enough));
            VcodeTrackerUtil.reportExposureEvent("A107|16|4|7");
        } else if (2 == status) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setBackground(this.context.getResources().getDrawable(R.drawable.cloud_space_state_yellow_bg, null));
            this.statusText.setText(this.context.getResources().getString(R.string.cloud_space_about_to_run_out));
            this.statusText.setContentDescription(this.context.getResources().getString(R.string.cloud_space_about_to_run_out));
            VcodeTrackerUtil.reportExposureEvent("A107|16|4|7");
        } else if (3 == status) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setBackground(this.context.getResources().getDrawable(R.drawable.cloud_space_state_yellow_bg, null));
            this.statusText.setText(this.context.getResources().getString(R.string.cloud_service_adjust_item_summary));
        } else {
            this.statusText.setVisibility(View.GONE);
        }
        // Width limits apply only on a phone at the largest display size, at a font-scale level
        // above 4, or in a non-Chinese locale. With the badge visible, the title gets
        // tap_4_dp_232, or tap_4_dp_252 when both the largest display size and a font-scale level
        // of 6 or more hold, and the summary gets tap_4_dp_252. Without the badge the title gets
        // tap_4_dp_281 and the summary tap_4_dp_232.
        if ((GlobalUtils.isMaxDisplaySizeTap(AppFeature.getInstance()) && DeviceUtils3.isPhone()) || SystemFontScale.getSystemFontScaleLevel(this.context) > 4 || !LocaleUtils.isChineseLanguage()) {
            if (this.statusText.getVisibility() == View.VISIBLE) {
                if (!GlobalUtils.isMaxDisplaySizeTap(AppFeature.getInstance()) || SystemFontScale.getSystemFontScaleLevel(this.context) < 6) {
                    this.titleText.setMaxWidth(this.context.getResources().getDimensionPixelSize(R.dimen.tap_4_dp_232));
                } else {
                    this.titleText.setMaxWidth(this.context.getResources().getDimensionPixelSize(R.dimen.tap_4_dp_252));
                }
                this.summaryText.setMaxWidth(this.context.getResources().getDimensionPixelSize(R.dimen.tap_4_dp_252));
                return;
            }
            this.titleText.setMaxWidth(this.context.getResources().getDimensionPixelSize(R.dimen.tap_4_dp_281));
            this.summaryText.setMaxWidth(this.context.getResources().getDimensionPixelSize(R.dimen.tap_4_dp_232));
        }
    }

    public void setSpaceSummary(String spaceSummary) {
        TextView textView = this.summaryText;
        if (textView != null) {
            textView.setText(spaceSummary);
        }
    }

    /**
     * Runs every time the row is bound, so each view field is refreshed from the holder, and the
     * casts assume the layout's view types. One dimension serves as both the start layout's end
     * margin and the end layout's start margin: tap_4_dp_42 when isAtLeast15 is true and
     * tap_4_dp_40 otherwise, with i carrying that choice to the second margin.
     */
    @Override // androidx.preference.Preference
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.statusText = (TextView) holder.findViewById(R.id.space_status);
        this.titleText = (TextView) holder.findViewById(R.id.space_title);
        TextView textView = (TextView) holder.findViewById(R.id.space_summary);
        this.summaryText = textView;
        FontUtils2.setTypefaceWithWeight(textView, 55);
        this.startLayout = (RelativeLayout) holder.findViewById(2131296534);
        this.endLayout = (LinearLayout) holder.findViewById(2131296909);
        this.contentLayout = (RelativeLayout) holder.findViewById(R.id.content_layout);
        this.divider = (VDivider) holder.findViewById(2131296636);
        ImageView imageView = (ImageView) holder.findViewById(R.id.arrow_right);
        this.arrowIcon = imageView;
        GlobalUtils.forbidViewNightMode(imageView, 0);
        RelativeLayout.LayoutParams startLayoutParams = (RelativeLayout.LayoutParams) this.startLayout.getLayoutParams();
        int i = R.dimen.tap_4_dp_42;
        startLayoutParams.setMarginEnd(this.context.getResources().getDimensionPixelSize(OsVersionUtils.isAtLeast15() ? R.dimen.tap_4_dp_42 : R.dimen.tap_4_dp_40));
        this.startLayout.setLayoutParams(startLayoutParams);
        RelativeLayout.LayoutParams endLayoutParams = (RelativeLayout.LayoutParams) this.endLayout.getLayoutParams();
        if (!OsVersionUtils.isAtLeast15()) {
            i = R.dimen.tap_4_dp_40;
        }
        endLayoutParams.setMarginStart(this.context.getResources().getDimensionPixelSize(i));
        this.endLayout.setLayoutParams(endLayoutParams);
        this.contentLayout.setPadding(0, this.context.getResources().getDimensionPixelSize(OsVersionUtils.isAtLeast15() ? R.dimen.tap_4_dp_30 : R.dimen.tap_4_dp_24), 0, this.context.getResources().getDimensionPixelSize(OsVersionUtils.isAtLeast15() ? R.dimen.tap_4_dp_18 : R.dimen.tap_4_dp_16));
        // When isAtLeast15 is true, the divider is shown and the click feedback goes on the
        // content layout's parent, rounded to the shared card corner radius. If that parent is not
        // a View, no background is set. On older systems the content layout itself gets a default
        // click drawable.
        if (OsVersionUtils.isAtLeast15()) {
            this.divider.setVisibility(View.VISIBLE);
            ViewParent viewParent = this.contentLayout.getParent();
            if (viewParent instanceof View) {
                View view = (View) viewParent;
                float radius = CardCornerRadius.getInstance().getCornerRadius();
                ClickableDrawable vClickDrawable = new ClickableDrawable(this.context, 2, true);
                vClickDrawable.setCornerRadius((int) radius);
                view.setBackground(vClickDrawable);
            }
        } else {
            this.contentLayout.setBackground(new ClickableDrawable(this.context));
        }
        // The fallback arrow is the bundled drawable, tinted with the primary icon color unless
        // isDomesticStyle16 is true. It is set only when SymbolManager reports that the themed
        // symbol was not applied.
        Drawable defaultOpenDrawable = VResUtils.getDrawable(this.context, R.drawable.symbol_arrow_right);
        if (!VRomVersionUtils.isDomesticStyle16(this.context)) {
            defaultOpenDrawable = VViewUtils.tintDrawableColor(defaultOpenDrawable, ColorStateList.valueOf(VResUtils.getColor(this.context, R.color.torviria_icon_primary_foreground_color)), PorterDuff.Mode.SRC_IN);
        }
        Object arrow = SymbolManager.getInstance().apply(this.arrowIcon, new SymbolManager.IconBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setThemeEnabled(true).setDefaultDrawable(R.drawable.symbol_arrow_right));
        if (!SymbolManager.getInstance().isApplied(arrow)) {
            this.arrowIcon.setImageDrawable(defaultOpenDrawable);
        }
    }
}
