/*
 * Holds direct references to the child views of a list item, so binding code can reach them
 * without repeated lookups. Every field is resolved once in the constructor from the inflated item
 * view, and the progress bar is then switched to a hardware layer.
 */
package com.android.bbksoundrecorder.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.aiaudiokit.widget.IndicatorSeekBar;

public class HomeViewHolder extends BaseViewHolder {
    /**
     * Every field is final and assigned only in the constructor. An id missing from the inflated
     * layout leaves its field null, so code binding rows that lack some views must check before
     * use.
     */
    public final View container;
    public final ImageView icon;
    public final TextView title;
    public final VProgressBar progressBar;
    public final TextView subtitle;
    public final TextView durationText;
    public final TextView sizeText;
    public final ImageView playImage;
    public final ImageView moreImage;
    public final ImageView deleteImage;
    public final ImageView checkImage;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final TextView timeText;
    public final TextView nameText;
    public final IndicatorSeekBar seekBar;
    public final LinearLayout bottomLayout;
    public final RelativeLayout itemLayout;
    public final VDivider divider;
    public final View shadowView;
    public final View bottomLine;
    public final TextView remainingTimeView;
    public final TextView playTimeView;
    public final TextView totalTimeView;
    public final TextView smartTipView;
    public final TextView statusTextView;
    /**
     * Declared as ImageView, so the view with this id must be an ImageView or a subclass, or the
     * assignment throws ClassCastException.
     */
    public final ImageView originTitleView;
    public final ImageView markIconView;
    public final ImageView headerIconView;
    public final ImageView convertIconView;
    public final ImageView summaryIconView;


    /**
     * Lookups run against itemView, so they search only that item's subtree. The caller must pass
     * a view inflated from a layout containing these ids.
     */
    public HomeViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.normal_layout);
        icon = itemView.findViewById(R.id.icon_image);
        title = itemView.findViewById(R.id.title);
        progressBar = itemView.findViewById(R.id.progress_bar);
        subtitle = itemView.findViewById(R.id.subtitle);
        durationText = itemView.findViewById(R.id.duration_text);
        sizeText = itemView.findViewById(R.id.size_text);
        playImage = itemView.findViewById(R.id.image_play);
        moreImage = itemView.findViewById(R.id.image_more);
        deleteImage = itemView.findViewById(R.id.image_delete);
        checkImage = itemView.findViewById(R.id.check_image);
        leftLayout = itemView.findViewById(R.id.layout_left);
        rightLayout = itemView.findViewById(R.id.layout_right);
        timeText = itemView.findViewById(R.id.time_text);
        nameText = itemView.findViewById(R.id.name_text);
        seekBar = itemView.findViewById(R.id.sb_video_seekBar);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        itemLayout = itemView.findViewById(R.id.layout_item);
        divider = itemView.findViewById(R.id.divider);
        // The top and bottom shadow views are bound to shadowView and bottomLine respectively.
        shadowView = itemView.findViewById(R.id.top_shadow_view);
        bottomLine = itemView.findViewById(R.id.bottom_shadow_view);
        remainingTimeView = itemView.findViewById(R.id.remaining_time_text);
        playTimeView = itemView.findViewById(R.id.play_time_text);
        totalTimeView = itemView.findViewById(R.id.total_time_text);
        smartTipView = itemView.findViewById(R.id.smart_tip_text);
        statusTextView = itemView.findViewById(R.id.status_text);
        originTitleView = itemView.findViewById(R.id.origin_title_text);
        markIconView = itemView.findViewById(R.id.mark_icon);
        headerIconView = itemView.findViewById(R.id.header_icon);
        convertIconView = itemView.findViewById(R.id.convert_icon);
        summaryIconView = itemView.findViewById(R.id.summary_icon);
        // The bar is dereferenced right away, so the item layout must contain progress_bar or
        // construction throws. The hardware layer lets the bar be composited from a cached
        // off-screen buffer.
        progressBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

}
