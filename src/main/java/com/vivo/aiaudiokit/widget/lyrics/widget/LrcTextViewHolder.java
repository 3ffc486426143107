/*
 * Binds one transcript line: the text view gets a click listener, drag on long press and a
 * selection hook, and an optional speaker title appears only where the speaker changes. While text
 * is selected, the action-mode callback posts false to the "detail_convert_text_clip" bus, and
 * posts true when the selection ends. Colour comes either from the refreshed system theme colour
 * or from fixed converted-text resources. Margins depend on whether speaker roles are on. Each
 * public method touches only the views it names, so callers combine bindContent, bindSpeakerTitle,
 * a colour method and updateMargin for a full row.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.ClipData;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VTextWeightUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.PlaybackManager;

import java.util.List;

import app.ui.RoleUtils;
import app.ui.ThemeColorUtils;

public class LrcTextViewHolder extends LrcBaseViewHolder {

    private TextView roleTitleView;
    public TextView contentView;

    /**
     * On overseas builds the content view gets a weight-400 Roboto typeface here; bindContent
     * later applies a weight to the same view on every bind.
     */
    public LrcTextViewHolder(View itemView) {
        super(itemView);
        roleTitleView = itemView.findViewById(R.id.lrc_item_role_title);
        contentView = itemView.findViewById(R.id.lrc_item_content);
        GlobalUtils.forbidViewNightMode(roleTitleView, 0);
        if (OverseasUtils.isOverseas()) {
            // 海外版内容使用Roboto字体
            contentView.setTypeface(VTextWeightUtils.getRobotoTypeface(400));
        }
    }

    /**
     * The drag payload is the plain content string. Returning false leaves the long click
     * unconsumed, so the text view's own long-press handling can still run.
     */
    private boolean onContentLongClick(String content, View v) {
        if (GlobalUtils.isSupportDrag(contentView.getContext())) {
            ClipData data = ClipData.newPlainText("SoundRecord", content);
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDragAndDrop(data, dragShadowBuilder, null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        }
        return false;
    }

    /**
     * Works like onContentLongClick, with the speaker name as the drag payload.
     */
    private boolean onRoleTitleLongClick(String roleContent, View v) {
        if (GlobalUtils.isSupportDrag(roleTitleView.getContext())) {
            ClipData data = ClipData.newPlainText("SoundRecord", roleContent);
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDragAndDrop(data, dragShadowBuilder, null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        }
        return false;
    }

    public void hideRoleTitle() {
        roleTitleView.setVisibility(View.GONE);
    }


    public void setContentAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    /**
     * A null listener clears any click listener left by an earlier bind of this recycled holder.
     */
    public void bindContent(String content, @Nullable View.OnClickListener onClickListener) {
        FontUtils2.setTypefaceWithWeight(contentView, 55);
        contentView.setText(content);
        contentView.setOnClickListener(onClickListener);
        contentView.setOnLongClickListener(v -> onContentLongClick(content, v));
        contentView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Posted as false when selection mode starts; onDestroyActionMode posts true, so
                // the pair brackets the selection.
                LiveDataBus.getInstance().getNoStickyLiveData("detail_convert_text_clip", Boolean.class)
                    .setValue(Boolean.FALSE);
                // Returning true lets selection mode start.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false leaves the menu as it was created.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves menu items to their default handling.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                LiveDataBus.getInstance()
                    .getNoStickyLiveData("detail_convert_text_clip", Boolean.class)
                    .setValue(Boolean.TRUE);
            }
        });

        SoundRecordSPUtils.disableAccessibilityClick(contentView);
    }


    public void bindSpeakerTitle(int position, List<RecognizeItem> beans) {
        // position must be a valid index into beans; the previous item is read only when position
        // > 0.
        RecognizeItem item = beans.get(position);
        String speakerName = item.getSpeakerName();
        if (TextUtils.isEmpty(speakerName)) {
            hideRoleTitle();
            return;
        }

        RecorderLog.debugTagged("SR/LrcViewHolder",
            "setLrcTextTitle speakerName=" + speakerName + ",speakerContent:" + item.getContent() + ",lastSpeaker:"
                + (position > 0 ? (beans.get(position - 1).getSpeakerName()) : "noSpeaker"));

        // Example: speakers A, A, B show a title at 0 and 2 and hide it at 1. The comparison is by
        // name, so a different speaker with the same name also stays hidden.
        if (position > 0 && speakerName.equals(beans.get(position - 1).getSpeakerName())) {
            hideRoleTitle();
            return;
        }

        Drawable roleDrawable = RoleUtils.getRoleDrawable(item.getSpeaker(), roleTitleView);
        // setCompoundDrawables draws with the given bounds, so they are set to the drawable's
        // minimum size first.
        roleDrawable.setBounds(0, 0, roleDrawable.getMinimumWidth(), roleDrawable.getMinimumHeight());
        roleTitleView.setCompoundDrawables(roleDrawable, null, null, null);

        roleTitleView.setVisibility(View.VISIBLE);
        roleTitleView.setText(speakerName);
        roleTitleView.setOnLongClickListener(v -> onRoleTitleLongClick(speakerName, v));
        FontUtils2.setTypefaceWithWeight(roleTitleView, 70);
    }

    public void updateTextColor() {
        if (contentView == null) {
            RecorderLog.logError("SR/LrcViewHolder", "setMiddleText lrcItemTextView is null");
            return;
        }

        // The colour is recomputed on each call and given to both the title and the content.
        int color = ThemeColorUtils.refreshSystemColor(PlaybackManager.getInstance().getApplication());
        roleTitleView.setTextColor(color);
        contentView.setTextColor(color);
    }

    /**
     * Two fixed resource colours, one for the title and one for the content; a later
     * updateTextColor call replaces both.
     */
    public void setConvertedColors() {
        int convertRoleColor = ContextCompat.getColor(roleTitleView.getContext(), R.color.text_color_converted_role_name);
        int convertContentColor = ContextCompat.getColor(roleTitleView.getContext(), R.color.text_color_converted_role);
        roleTitleView.setTextColor(convertRoleColor);
        contentView.setTextColor(convertContentColor);
    }

    /**
     * Both branches cast to LinearLayout.LayoutParams, so the views must sit in a LinearLayout.
     * Without roles the content gets 8 dp above and 6 dp below. With roles the title gets 8 dp
     * above and the content 9 dp below, and the content's top margin is left as it was, so a
     * recycled holder keeps its earlier value.
     */
    public void updateMargin(boolean isOpenRole, int position) {
        RecorderLog.debugTagged("SR/LrcViewHolder",
            "updateViewHolderMargin isOpenRole=" + isOpenRole + ",position=" + position);
        if (!isOpenRole) {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = DensityUtils.dpToPx(contentView.getContext(), 8.0F);
            contentParams.bottomMargin = DensityUtils.dpToPx(contentView.getContext(), 6.0F);
            contentView.setLayoutParams(contentParams);
        } else {
            LinearLayout.LayoutParams roleTitleParams = (LinearLayout.LayoutParams) roleTitleView.getLayoutParams();
            roleTitleParams.topMargin = DensityUtils.dpToPx(roleTitleView.getContext(), 8.0F);
            roleTitleView.setLayoutParams(roleTitleParams);

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.bottomMargin = DensityUtils.dpToPx(contentView.getContext(), 9.0F);
            contentView.setLayoutParams(contentParams);
        }
    }
}
