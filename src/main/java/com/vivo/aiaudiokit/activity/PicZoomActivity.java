/*
 * Shows one picture full screen, loaded by Glide from the URL in the ZoomInPicture extra; tapping
 * the picture or pressing back closes the activity. Window setup runs from getLayoutId, which the
 * base onCreate calls while inflating, just before setContentView, so the no-title request lands
 * in time. On destroy the image view's content is cleared and its reference dropped.
 */
package com.vivo.aiaudiokit.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.GlobalUtils;

import app.PlaybackManager;

public class PicZoomActivity extends SDKBaseActivity {

    private ImageView zoomImageView;

    /**
     * fullScreen
     */
    private void setupFullscreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(attributes);
        // requestWindowFeature is only accepted before content is set, which is why this method is
        // driven from getLayoutId rather than from initContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar(this);
        setupBlurWindow();
    }


    @SuppressLint("CheckResult")
    @Override
    protected void initContent() {
        zoomImageView = findViewById(R.id.zoom_picture);
        GlobalUtils.forbidViewNightMode(zoomImageView, 0);
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("ZoomInPicture");
            if (url != null && !TextUtils.isEmpty(url)) {
                // The application context ties the request to the application's lifecycle instead
                // of to this activity.
                Glide.with(PlaybackManager.getInstance().getApplication())
                        .load(url)
                        .into(zoomImageView);
            }
        }
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewGroup.LayoutParams layoutParams = zoomImageView.getLayoutParams();
        // Only margin-aware parameters can carry a top margin; the picture is pushed below the
        // status bar by the bar's height.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = GlobalUtils.getStatusBarHeight(this);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        setupFullscreen();
        return R.layout.activity_pic_zoom;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zoomImageView.setImageURI(null);
        zoomImageView.setImageResource(0);
        zoomImageView.setImageDrawable(null);
        zoomImageView = null;
    }
}
