/*
 * Loading panel that finds its text and progress children once inflated. It then pushes the
 * progress bar down by the status bar height so the bar starts below the status bar. After that,
 * only the progress value can be updated.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.util.SystemInfoUtil;

public class LoadingView extends RelativeLayout {
    private TextView loadingText;
    private VProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingText = findViewById(R.id.load_text);
        progressBar = findViewById(R.id.progress);
        // The cast needs the bar's parent to be a RelativeLayout. setLayoutParams then re-applies
        // the params so the new top margin triggers a fresh layout.
        LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        layoutParams.topMargin = SystemInfoUtil.getStatusBarHeight(getContext());
        progressBar.setLayoutParams(layoutParams);
    }

    public void setProgress(int progress){
        if(progressBar!=null) progressBar.setProgress(progress);
    }
}
