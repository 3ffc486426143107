/*
 * Summary row holder whose only action is logging its creation; its text, bind, title and effect
 * methods return at once without using their arguments.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.RecorderLog;

import callback2.SummaryEffect;

public class LrcSummaryExTextViewHolder extends LrcBaseViewHolder {
    public LrcSummaryExTextViewHolder(@NonNull View itemView) {
        super(itemView);
        RecorderLog.debugTagged("SR/LrcSummaryExTextViewHolder", "LrcSummaryTextViewHolder: constructor");
    }

    public void setSummaryText(String content) {

    }

    public void bind(RecognizeItem recognizeItem, DeleteListener l) {

    }

    public void showSummaryTitle() {

    }

    public void hideSummaryTitle() {

    }

    public void startEffect() {

    }

    public void setItemEffect(SummaryEffect itemEffect) {

    }

    public void stopEffect() {

    }
}
