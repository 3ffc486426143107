/*
 * Binds one transcript line: its text, plus a speaker title with icon shown only where the speaker
 * changes from the previous line. When drag is supported, a long press on either view drags its
 * text as plain text. While the text's selection mode is open, false is posted on the
 * detail_convert_text_clip channel, and true when it closes. refreshTextColor and
 * setDefaultTextColors switch both views between a theme highlight colour and default colours.
 */
package com.android.bbksoundrecorder.view.lyrics.widget;

import android.content.ClipData;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.List;

import com.vivo.recordbase.core.utils.Logger;

import i0.ThemeColorManager;

import r1.ActionReporter;
import r1.SpeakerIconUtils;
import r1.ViewExpandUtils;
import util.ThemeUtils;
import app.ui.AccessibilityUtils;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class LrcViewHolder extends RecyclerView.ViewHolder {
    private TextView speakerView;
    public TextView lrcTextView;

    public LrcViewHolder(View itemView) {
        super(itemView);
        speakerView = itemView.findViewById(R.id.lrc_title);
        lrcTextView = itemView.findViewById(R.id.lrc_item_text);
        ThemeUtils.applyTextStyle(speakerView, 0);
    }

    /**
     * Starts a global drag-and-drop of the text as plain-text ClipData labelled SoundRecord, with
     * the view itself as the shadow, only when ThemeUtils reports drag support. It always returns
     * false, so the long click counts as not consumed and the view's own long-press handling still
     * runs.
     */
    private static boolean startDragLrcText(String lrcText, View view) {
        if (ThemeUtils.isDragSupported(AppFeature.getAppContext())) {
            String text = lrcText;
            ClipData dragData = ClipData.newPlainText("SoundRecord", text);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDragAndDrop(dragData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL);
        }
        return false;
    }

    /**
     * Same as startDragLrcText, for the speaker name.
     */
    private static boolean startDragSpeakerName(String speakerName, View view) {
        if (ThemeUtils.isDragSupported(AppFeature.getAppContext())) {
            String text = speakerName;
            ClipData dragData = ClipData.newPlainText("SoundRecord", text);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDragAndDrop(dragData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL);
        }
        return false;
    }

    public void hideSpeakerTitle() {
        speakerView.setVisibility(View.GONE);
    }

    public void setLrcTextAlpha(float alpha) {
        lrcTextView.setAlpha(alpha);
    }

    /**
     * The listener may be null and is passed straight to setOnClickListener. Text, listeners and
     * the selection callback are all set on each bind because holders are reused for other lines.
     */
    public void bindLrcText(String text, @Nullable View.OnClickListener listener) {
        ViewExpandUtils.expand(lrcTextView, 55);
        lrcTextView.setText(text);
        lrcTextView.setOnClickListener(listener);
        lrcTextView.setOnLongClickListener(v -> startDragLrcText(text, v));
        lrcTextView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                ActionReporter.reportEvent("A107|18|4|10", "6");
                LiveDataBus.getInstance().with("detail_convert_text_clip", Boolean.class).setValue(false);
                return true;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                LiveDataBus.getInstance().with("detail_convert_text_clip", Boolean.class).setValue(true);
            }
        });
        AccessibilityUtils.applyTextAccessibility(lrcTextView);
    }

    /**
     * Precondition: position is a valid index in dataList. Example: speaker names A, A, B show
     * titles at positions 0 and 2 and hide the title at 1, and an empty or null name always hides
     * it. Each branch sets visibility because a reused holder may still show an earlier title.
     */
    public void bindSpeakerTitle(final int position, List<RecognizeItem> dataList) {
        RecognizeItem item = dataList.get(position);
        String speakerName = item.getSpeakerName();
        if (TextUtils.isEmpty(speakerName)) {
            hideSpeakerTitle();
        } else {
            Logger.debug("SR/LrcViewHolder", "setLrcTextTitle speakerName=" + speakerName + ",speakerContent:" + item.getContent() + ",lastSpeaker:" + (position > 0 ? dataList.get(position - 1).getSpeakerName() : "noSpeaker"));
            if (position > 0 && speakerName.equals(dataList.get(position - 1).getSpeakerName())) {
                hideSpeakerTitle();
            } else {
                Drawable drawable = SpeakerIconUtils.getSpeakerIcon(item.getSpeaker(), speakerView);
                // setCompoundDrawables needs explicit bounds to draw, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                speakerView.setCompoundDrawables(drawable, null, null, null);
                speakerView.setVisibility(View.VISIBLE);
                speakerView.setText(speakerName);
                speakerView.setOnLongClickListener(v -> startDragSpeakerName(speakerName, v));
                ViewExpandUtils.expand(speakerView, 70);
            }
        }
    }

    public void refreshTextColor() {
        if (lrcTextView == null) {
            Logger.warn("SR/LrcViewHolder", "setMiddleText lrcItemTextView is null");
            return;
        }
        // Starts from ThemeColorManager colour 1. The skin check replaces it with
        // skin_result_text_highlight; otherwise pure white is replaced with
        // detail_progress_playtext. The speaker title and the text get the same colour.
        int color = ThemeColorManager.getInstance().getColor(1);
        if (ThemeUtils.isSkinTheme() && VThemeIconUtils.z()) {
            color = ContextCompat.getColor(AppFeature.getAppContext(), R.color.skin_result_text_highlight);
        } else if (color == Color.WHITE) {
            color = ContextCompat.getColor(AppFeature.getAppContext(), R.color.detail_progress_playtext);
        }
        speakerView.setTextColor(color);
        lrcTextView.setTextColor(color);
    }
    public void setDefaultTextColors() {
        // Unlike refreshTextColor, the title and the text get separate colours, both from
        // resources.
        int speakerViewColor = ContextCompat.getColor(AppFeature.getAppContext(), R.color.black_90_70);
        int lrcTextViewColor = ContextCompat.getColor(AppFeature.getAppContext(), R.color.black_90_60);
        speakerView.setTextColor(speakerViewColor);
        lrcTextView.setTextColor(lrcTextViewColor);
    }
}
