/*
 * Shows an upload progress bar, or else one of two error layouts, inflated from
 * file_upload_layout. updateProgress draws the bar and the percentage text and switches to state
 * 0. showError stores the code and maps it to state 1, which shows retry and settings buttons, or
 * to state 2, a message with no buttons. The retry button reads the stored errorCode to choose
 * between FileUploadManager.retry and reUpload. The settings button opens the system settings
 * screen.
 */
package com.vivo.draritia.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.draritia.R;
import com.vivo.draritia.fileupload.FileUploadManager;

import draritia.DrariTiaLog;

import app.settings.ViewAnimHelper;

import vivo.util.VLog;

public class FileUploadView extends RelativeLayout {

    private static final String TAG = "FileUploadPanel";

    public VProgressBar progressBar;

    public TextView textView;

    public ViewGroup uploadLayout;

    public ViewGroup networkLayout;

    public VButton retryButton;

    public VButton setNetworkButton;

    public TextView tipView;

    /**
     * Set by showError and read when retry is clicked.
     */
    public int errorCode;

    /**
     * Starts at 0, so the first setState(0) returns early and leaves the visibility from the
     * layout XML in place.
     */
    public int state;

    public FileUploadListener callback;


    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.retry) {
                // -300 calls retry(), and any other stored code restarts with reUpload().
                if (errorCode == -300) {
                    FileUploadManager.getInstance().retry();
                } else {
                    FileUploadManager.getInstance().reUpload();
                }
            } else if (v.getId() == R.id.set_network) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                Context context = getContext();
                // startActivity is only called when the view's context is an Activity; with any
                // other context the click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).startActivity(intent);
                }
            }
        }
    };


    public FileUploadView(Context context) {
        super(context);
    }

    public FileUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view itself, so the child lookups below search this
        // view's own subtree.
        inflate(getContext(), R.layout.file_upload_layout, this);
        progressBar = findViewById(R.id.progress);
        textView = findViewById(R.id.text);
        uploadLayout = findViewById(R.id.upload_layout);
        networkLayout = findViewById(R.id.network_layout);
        retryButton = findViewById(R.id.retry);
        setNetworkButton = findViewById(R.id.set_network);
        tipView = findViewById(R.id.tip);
        retryButton.setOnClickListener(clickListener);
        setNetworkButton.setOnClickListener(clickListener);
    }

    public void hide() {
        DrariTiaLog.debug(TAG, "hide: ");
        ViewAnimHelper.fadeOut(this, false);
    }

    public void setCallback(FileUploadListener callback) {
        this.callback = callback;
    }

    public void updateProgress(int progress) {
        DrariTiaLog.debug(TAG, "updateProgress progress = " + progress);
        progressBar.setProgress(progress);
        String summarizeProgress = String.format(getContext().getString(R.string.ai_summarize_progress), progress);
        textView.setText(summarizeProgress);
        // Called on every progress update; it does work only when leaving an error state, because
        // setState skips repeated states.
        setState(0);
    }

    public void setState(int state) {
        DrariTiaLog.debug(TAG, "setState: state = " + state);
        // The early return makes repeated calls cheap, but it also means a state is never
        // re-applied after the views were changed elsewhere.
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case 0:
                uploadLayout.setVisibility(VISIBLE);
                networkLayout.setVisibility(GONE);
                break;
            case 1:
                uploadLayout.setVisibility(GONE);
                networkLayout.setVisibility(VISIBLE);
                retryButton.setVisibility(VISIBLE);
                setNetworkButton.setVisibility(VISIBLE);
                tipView.setVisibility(VISIBLE);
                tipView.setText(R.string.ai_recommend_network_error);
                break;
            case 2:
                uploadLayout.setVisibility(GONE);
                networkLayout.setVisibility(VISIBLE);
                retryButton.setVisibility(GONE);
                setNetworkButton.setVisibility(GONE);
                tipView.setVisibility(VISIBLE);
                tipView.setText(R.string.ai_parse_error);
                break;
        }
    }

    public void showError(int errorCode) {
        VLog.e(TAG, "noticeError error = " + errorCode);
        this.errorCode = errorCode;
        // Only -300 and -2 show the retry and settings buttons; every other code shows the message
        // without buttons.
        if (errorCode == -300 || errorCode == -2) {
            setState(1);
        } else {
            setState(2);
        }
    }

    public interface FileUploadListener {

    }
}
