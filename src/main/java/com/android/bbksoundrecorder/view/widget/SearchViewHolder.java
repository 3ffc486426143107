/*
 * Holds the view references for one search result row. The constructor looks up each child view
 * once from the item view and stores it in a public field, so binding code can reach the views
 * without repeated lookups. It then caps the font size of the label and time texts on larger
 * display or font settings, and passes several views to the night-mode helper. On qualifying
 * systems it also gives the duration snippet a specific typeface.
 */
package com.android.bbksoundrecorder.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.list.search.TextViewSnippet;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import logging.Logger;
import com.vivo.recordbase.core.utils.SystemFontScale;

public class SearchViewHolder extends BaseViewHolder {
    /**
     * Public fields, each assigned once in the constructor and not reassigned anywhere else in
     * this class.
     */
    public LinearLayout contentLayout;

    public TextViewSnippet titleSnippet;

    public TextViewSnippet subtitleSnippet;

    public TextViewSnippet contentSnippet;

    public ImageView iconImage;

    public ImageView moreButton;

    public TextView sizeText;

    public TextView timeText;

    public TextView dateText;

    public LinearLayout leftLayout;

    public RelativeLayout moreLayout;

    public ImageView stateImage;
    public LinearLayout progressLayout;
    public IndicatorSeekBar progressBar;

    public LinearLayout infoLayout;

    public TextViewSnippet durationSnippet;

    public RelativeLayout itemLayout;

    public View selectionView;

    public ImageView arrowImage;
    public TextView nameText;
    public TextView labelText;
    public VDivider bottomDivider;

    /**
     * Lookups happen only here. A field stays null when its id is absent from the inflated layout,
     * and a view of the wrong type fails its cast with a ClassCastException when the holder is
     * created.
     */
    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);

        this.iconImage = (ImageView) itemView.findViewById(2131297385);
        this.titleSnippet = (TextViewSnippet) itemView.findViewById(2131297376);
        this.subtitleSnippet = (TextViewSnippet) itemView.findViewById(2131297384);

        this.durationSnippet = (TextViewSnippet) itemView.findViewById(2131296702);
        this.sizeText = (TextView) itemView.findViewById(2131296656);

        this.selectionView = itemView.findViewById(2131296836);

        this.itemLayout = (RelativeLayout) itemView.findViewById(2131297322);
        this.arrowImage = (ImageView) itemView.findViewById(2131297206);
        this.dateText = (TextView) itemView.findViewById(2131297473);
        this.nameText = (TextView) itemView.findViewById(2131297673);
        this.leftLayout = (LinearLayout) itemView.findViewById(2131297207);

        this.infoLayout = (LinearLayout) itemView.findViewById(2131297401);
        this.bottomDivider = (VDivider) itemView.findViewById(2131296638);

        this.timeText = (TextView) itemView.findViewById(2131297625);
        this.labelText = (TextView) itemView.findViewById(2131297214);


        this.progressBar = (IndicatorSeekBar) itemView.findViewById(2131297400);
        this.progressLayout = (LinearLayout) itemView.findViewById(2131297401);
        this.moreLayout = (RelativeLayout) itemView.findViewById(2131296831);
        this.moreButton = (ImageView) itemView.findViewById(2131297393);
        this.stateImage = (ImageView) itemView.findViewById(2131297367);
        this.contentLayout = (LinearLayout) itemView.findViewById(2131297380);
        this.contentSnippet = (TextViewSnippet) itemView.findViewById(2131297368);


        // Either condition is enough: a display size value above 2 or a system font scale level
        // above 4 triggers the cap. The cap applies level 2 to the label and time texts only.
        if (GlobalUtils.getDisplaySizeTap(AppFeature.getInstance()) > 2 ||
                SystemFontScale.getSystemFontScaleLevel(AppFeature.getInstance()) > 4) {
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(),labelText, 2);
            SystemFontScale.limitTextViewFontSize(AppFeature.getInstance(), timeText, 2);
        }
        GlobalUtils.forbidViewNightMode(leftLayout, 0);

        GlobalUtils.forbidViewNightMode(progressBar, 0);
        GlobalUtils.forbidViewNightMode(iconImage, 0);
        GlobalUtils.forbidViewNightMode(moreButton, 0);

        // The typeface is applied only when FeatureUtils.isAtLeast13 returns true; otherwise the
        // duration snippet keeps the typeface from its layout.
        if (FeatureUtils.isAtLeast13()) {
            FontUtils2.setLiLiangHeiTypeface(durationSnippet);
        }

        // Logs every new holder instance, so the log shows one entry per created holder, not one
        // per bind.
        Logger.d("SR/SearchViewHolder", "new SearchViewHolder:" + this);
    }
}
