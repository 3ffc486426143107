/*
 * Loading panel inflated from layout XML. Once inflation finishes it finds its text and progress
 * children, and callers can then change the text, its colour and size, and the progress value.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.tipshelper.R;

public class CommonLoadingView extends RelativeLayout {
    private TextView loadingText;
    private VProgressBar progressBar;

    public CommonLoadingView(Context context) {
        this(context, null);
    }


    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * The shorter constructors pass -1 for the missing style attribute and style resource, and
     * each of them ends up here.
     */
    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingText = findViewById(R.id.load_text);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * -1 leaves the text unchanged. loadingText has no null check here, so this must only be
     * called after onFinishInflate has found it.
     */
    public void setLoadingText(@StringRes int resId){
        if(resId == -1) return;
        loadingText.setText(resId);
    }

    public void setLoadingTextColor(@ColorRes int colorResId){
        if(colorResId == -1) return;
        loadingText.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Sizes of zero or below are ignored. TextView.setTextSize(float) reads the value in scaled
     * pixels.
     */
    public void setLoadingTextSize(float size){
        if(size>0 && loadingText!=null) loadingText.setTextSize(size);
    }

    /**
     * Before inflation the bar is null, so progress set then is dropped rather than kept for
     * later.
     */
    public void setProgress(int progress){
        if(progressBar!=null) progressBar.setProgress(progress);
    }
}
