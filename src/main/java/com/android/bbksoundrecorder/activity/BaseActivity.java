package com.android.bbksoundrecorder.activity;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.Logger;

import callback2.TouchCallback;

import java.util.ArrayList;

/**
 * Base of the app's own screens. onCreate runs onPreCreate (theme), the window setup, the layout
 * from getLayoutId, the insets listener, then initViews and initData, in that order. Fragments
 * register touch callbacks here to see every touch before it is dispatched.
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "SR/BaseActivity";

    private final ArrayList<TouchCallback> touchListeners = new ArrayList<>();

    protected abstract @LayoutRes int getLayoutId();

    protected abstract void initData();

    protected void initViews() {
    }

    /**
     * Runs before super.onCreate, where the theme has to be set.
     */
    protected void onPreCreate() {
    }

    /**
     * Whether the window follows the system theme: a transparent status bar drawn over the content.
     */
    protected boolean isThemeEnabled() {
        return false;
    }

    /**
     * True when the screen handles the navigation bar insets itself.
     */
    protected boolean shouldSkipInsetsPadding() {
        return false;
    }

    /**
     * True unless the page is opened from the privacy policy text; pages opened from there
     * return false.
     */
    protected boolean isNotFromPrivacyPolicy() {
        return true;
    }

    /**
     * Pads the content at the bottom by the navigation bar height, unless shouldSkipInsetsPadding.
     */
    protected void setupInsetsListener() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View rootView = content.getChildAt(0);
        rootView.setOnApplyWindowInsetsListener((v, insets) -> {
            if (!shouldSkipInsetsPadding()) {
                Insets navigation = insets.getInsets(WindowInsets.Type.navigationBars());
                v.setPadding(0, 0, 0, navigation.bottom);
            }
            return insets;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debugTagged(TAG, "onCreate " + getClass().getSimpleName());
        onPreCreate();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isThemeEnabled()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | lightStatusBarFlag());
            getWindow().setStatusBarColor(0);
        }
        setContentView(getLayoutId());
        setupInsetsListener();
        initViews();
        initData();
        updateWindowInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowInfo();
    }

    /**
     * Reports the window's mode and size (pixels and dp) to the screen's MultiWindowViewModel, whose
     * observers (the list's layout, the tabs, the columns) follow rotation and resize.
     */
    private void updateWindowInfo() {
        MultiWindowViewModel model = new ViewModelProvider(this).get(MultiWindowViewModel.class);
        model.checkMultiWindowState(this);
        model.setWindowSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        model.setWindowSizeDp(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp);
    }

    private int lightStatusBarFlag() {
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    public void addTouchListener(TouchCallback callback) {
        if (callback != null && !touchListeners.contains(callback)) {
            touchListeners.add(callback);
        }
    }

    public void removeTouchListener(TouchCallback callback) {
        touchListeners.remove(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchCallback callback : new ArrayList<>(touchListeners)) {
            callback.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
