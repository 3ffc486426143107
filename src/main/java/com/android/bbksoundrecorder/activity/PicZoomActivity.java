/*
 * Full-screen activity that shows one image, whose URI string arrives in the "ZoomInPicture"
 * intent extra. Tapping the image or pressing back closes the screen with no transition animation.
 * The window is switched to immersive mode with the navigation bar hidden as soon as the activity
 * is created.
 */
package com.android.bbksoundrecorder.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.bbksoundrecorder.R;

import util.ThemeUtils;

public class PicZoomActivity extends BaseActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that getWindow() already has attributes to modify.
        setFullScreen();
    }

    @Override
    protected int getLayoutId() {
        return 2131492895;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        imageView = findViewById(R.id.zoom_image);
        ThemeUtils.setNightMode(imageView, 0);

        if (null != getIntent()) {
            String zoomImage = getIntent().getStringExtra("ZoomInPicture");
            // Only a non-empty string is parsed into a Uri; otherwise the image view keeps
            // whatever the layout gave it.
            if (null != zoomImage && !TextUtils.isEmpty(zoomImage)) {
                imageView.setImageURI(Uri.parse(zoomImage));
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Passing 0, 0 right after finish suppresses the exit animation, so the image
                // disappears instantly.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so back closes the screen the
        // same animation-free way a tap does.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 设置全面屏展示
     *
     */
    private void setFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Assigning rather than OR-ing replaces any flags already in systemUiVisibility with just
        // these two.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);
    }
}
