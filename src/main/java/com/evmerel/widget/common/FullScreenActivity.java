/*
 * Hosts a widget's content in a transparent, undimmed, title-less window. onCreate checks that the
 * launching intent carries both widgetId and provider extras and finishes otherwise. It then keeps
 * the extras and, if a resId extra is present, inflates that layout into the root layout. When the
 * window first attaches, the root layout and extras go to LauncherApp once, guarded by the
 * attached flag, and onDestroy reports back with the same extras. Key and touch events forwarded
 * from the widget are replayed through the activity's own dispatch on the UI thread.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import oi.LauncherApp;

import ui2.WidgetLayoutHelper;

/**
 * 小部件打开全屏的容器ACT
 */
public final class FullScreenActivity extends Activity {

    public static final String TAG = "FullScreenActivity";
    public FrameLayout rootLayout;
    /**
     * Makes onAttachedToWindow notify LauncherApp only once; it is reset to false in both onCreate
     * and onDestroy.
     */
    public boolean attached = false;
    public int resId;
    public int widgetId;
    public View child;
    public ComponentName provider;
    public Bundle extras;

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Queues the event on the UI thread and returns true at once, before dispatch, so the result
     * never reflects whether anything consumed it; provider and widgetId are not used.
     */
    public boolean onKeyEventFromWidget(ComponentName provider, int widgetId, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

    /**
     * Works like the key path: the touch event is queued to the UI thread and true is returned
     * immediately.
     */
    public boolean onTouchEventFromWidget(ComponentName provider, int widgetId, final MotionEvent ev) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(ev);
            }
        });
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        VivoLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!attached) {
            LauncherApp.getInstance().onFullScreenAttached(this, rootLayout, extras);
            attached = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and attributes are set before super.onCreate and setContentView,
        // because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.dimAmount = 0.f;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to windows behind it, and the
        // system-bar flag is needed for the transparent bar colors set below to take effect.
        attr.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        int transparent = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(transparent);
        window.setStatusBarColor(transparent);
        VivoLog.d(TAG, "statusBarColor "+transparent +";navigationBarColor "+transparent);
        setContentView(R.layout.layout);
        Intent intent = getIntent();
        attached = false;
        rootLayout = findViewById(R.id.root_layout);
        WidgetLayoutHelper.apply(rootLayout, WidgetLayoutHelper.defaultFlag);
        try {
            // A missing intent, missing extras, or extras lacking either widgetId or provider
            // close the activity before anything is inflated.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            BaseBundle extras = intent.getExtras();
            if (!extras.containsKey("widgetId") || !extras.containsKey("provider")) {
                finish();
                return;
            }
            widgetId = intent.getIntExtra("widgetId", 0);
            provider = (ComponentName) intent.getParcelableExtra("provider");
            this.extras = intent.getExtras();
            // resId is optional; without it, child stays null and resId keeps its field default of
            // 0, as the log line below shows.
            if (intent.hasExtra("resId")) {
                resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                child = LayoutInflater.from(this).inflate(resId, rootLayout, true);
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "onCreate error", e);
            finish();
            return;
        }
        VivoLog.d(TAG, "onCreate resId " + resId + ";child is " + child);
    }


    @Override
    public void onDestroy() {
        VivoLog.d(TAG, "onDestroy");
        super.onDestroy();
        // This also runs after an early finish in onCreate, in which case extras can still be null
        // when handed to LauncherApp.
        LauncherApp.getInstance().onFullScreenDestroyed(this, extras);
        attached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        VivoLog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        VivoLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        VivoLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        VivoLog.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        VivoLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VivoLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VivoLog.d(TAG, "onStop");
        super.onStop();
    }
}
