/*
 * Hosts the recorder control widget's remote view and keeps it in step with the recorder's
 * WidgetService. It styles the inflated first child in one of three ways: colors from
 * DeformedManager when icon color is enabled, a dark palette for night mode or widgetType 2, or a
 * light palette otherwise. Attaching binds the service and registers a night-mode observer and a
 * color listener on a pool thread. State code 10 binds at once, code 11 schedules an unbind three
 * minutes later, and detaching unbinds at once. Layout, configuration and visibility changes are
 * broadcast to the provider that getComponent picks from widgetType.
 */
package com.vivo.recorderwidget.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.R;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recorderwidget.RecordControlWidget;

import java.lang.ref.WeakReference;

import app.widget.DeformedManager;
import app.widget.ThemeFiles;
import app.widget.WidgetUtils;

@RemoteViews.RemoteView
public class ControlWidgetFlipperNormal extends FrameLayout implements IVivoWidgetBase {
    private static final String TAG = "SRW/ControlWidgetFlipperNormal";
    private Context mContext;
    /**
     * Stays -1 until setWidgetId supplies an id; noticeWidget sends nothing while this is 0 or
     * below.
     */
    private int mWidgetId = -1;
    private NightModeObserver mDarkModeObserver;
    private boolean mNightMode = false;
    private boolean mWholeTheme = false;
    /**
     * mOrientation starts at 0, so the first configuration change with a real orientation counts
     * as changed; widgetType comes from the layout attribute, and the value 2 selects the dark
     * palette and the Black provider.
     */
    private int mOrientation, widgetType;
    /**
     * Volatile because bindWidgetService writes it on a pool thread while the UI thread and the
     * delayed runnable read it.
     */
    private volatile boolean mIsBind = false;
    private static final int FLIPPER_INITLAYOUT_ONE = 0;
    /**
     * Posted by unBindWidgetService with a delay and runs on the view's UI thread;
     * bindWidgetService removes it, so showing the widget again before it fires keeps the binding.
     */
    private Runnable unBindRunable = new Runnable() {
        @Override
        public void run() {
            Logit.d(TAG, "unBindWidgetService do isBind:" + mIsBind);
            unbindWidgetService();
        }
    };

    /**
     * Desktop type and layout seen at the last attach, both 0 at first; for example, a first
     * attach reading type 0 and layout 1 differs and sends a layout-change broadcast.
     */
    private int mCurrentDesktop;
    private int mCurrentLayout;

    public ControlWidgetFlipperNormal(Context context) {
        this(context, null);
    }

    /**
     * Lets RemoteViews call initLayout; the bundle is ignored.
     */
    @RemotableViewMethod
    public void initLayout(Bundle bundle) {
        initLayout();
    }

    @SuppressLint("CustomViewStyleable")
    public ControlWidgetFlipperNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // DeformedManager gets the application context, not the view context, since it is shared
        // by every instance.
        DeformedManager.getInstance().setContext(mContext.getApplicationContext());
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BaseWidgetView);
        // When the attribute is absent, widgetType defaults to 1, which gives the light palette
        // and the normal provider.
        widgetType = typedArray.getInt(R.styleable.BaseWidgetView_widgetType, 1);
        typedArray.recycle();
    }

    /**
     * Requires the inflated child at index 0 with the wave, recorder and pause views. Unlike
     * abandonFlipperLayout, it sets no pause background in the dark or light branch and never
     * calls updateView.
     */
    public void initLayout() {
        Logit.d(TAG, "initLayout mNightMode:" + mNightMode);
        View rootView = getChildAt(0);
        RecordView cwIcon = rootView.findViewById(R.id.bottom_root);
        ImageView ivButtom = rootView.findViewById(R.id.btn_recorder);
        ImageView ivPause = rootView.findViewById(R.id.event_btn_pause);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            // Each helper leaves the old background in place when the manager's back color is 0.
            setShapBackground(rootView);
            setBackgroundColor(cwIcon);
            ivButtom.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
            ivPause.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    R.drawable.btn_pause_event));
            ivPause.setImageDrawable(DeformedManager.getInstance()
                    .getIconForeColorDrawable(mContext, R.drawable.cw_tag_btn_normal));
        } else if (mNightMode || 2 == widgetType) {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_293545, null));
            cwIcon.setBackgroundColor(getResources().getColor(R.color.cw_wave_background_dark, null));
            ivPause.setImageResource(R.drawable.cw_add_btn_dark);
            ivButtom.setBackgroundResource(R.drawable.cw_recorder_btn_dark);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_e0e3e9, null));
            cwIcon.setBackgroundColor(getResources().getColor(R.color.cw_wave_background_normal, null));
            ivPause.setImageResource(R.drawable.cw_add_btn_normal);
            ivButtom.setBackgroundResource(R.drawable.cw_recorder_btn_normal);
        }
    }

    /**
     * Cancels any pending delayed unbind before checking, then binds only when not already bound.
     * mIsBind takes bindService's result, so a failed bind leaves it false and the next call tries
     * again. BIND_WAIVE_PRIORITY keeps this binding from raising the service process's priority.
     */
    private void bindWidgetService() {
        Logit.d(TAG, "bindWidgetService isBind:" + mIsBind);
        removeCallbacks(unBindRunable);
        if (!mIsBind) {
            Intent intent = new Intent();
            intent.setClassName("com.android.bbksoundrecorder", "com.vivo.recorderwidget.WidgetService");
            intent.setAction("com.vivo.recorderwidget.widgetservice.bind");
            mIsBind = mContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            Logit.d(TAG, "bindWidgetService do isBind:" + mIsBind);
        }
    }

    /**
     * Connecting only logs. On disconnect the service's process is gone, so the provider is asked
     * to redraw with the current orientation, and the stale binding is released so that the next
     * bind makes a new one.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logit.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Logit.d(TAG, "onServiceDisconnected");
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(getComponent());
            mContext.sendBroadcast(intent);
            unbindWidgetService();
        }
    };

    @NonNull
    private ComponentName getComponent() {
        return new ComponentName("com.android.bbksoundrecorder", (2 == widgetType)
                ? "com.vivo.recorderwidget.RecordControlWidgetBlack"
                : "com.vivo.recorderwidget.RecordControlWidget");
    }

    /**
     * Logs mWidgetId but sends the widgetId argument. The broadcast is built and sent on a pool
     * thread, not the UI thread.
     */
    private void noticeWidget(boolean isVisible, int widgetId) {
        Logit.d(TAG, "noticeWidget widgetId:" + mWidgetId + ",isVisible:" + isVisible);
        if (mWidgetId <= 0) {
            return;
        }

        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.visible_or_invisible");
            intent.putExtra("isVisible", isVisible);
            intent.putExtra("widgetId", widgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(getComponent());
            mContext.sendBroadcast(intent);
        });
    }

    /**
     * Fills the view with the manager's back color as a plain color, but only when icon color is
     * enabled and the color is not 0.
     */
    private void setBackgroundColor(View rootView) {
        if (rootView != null && DeformedManager.getInstance().isIconColorEnabled()) {
            int backgroundColor = DeformedManager.getInstance().getWidgetBackColor();
            Logit.d(TAG, "setBackgroundColor:" + backgroundColor);

            if (backgroundColor != 0) {
                rootView.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Same checks as setBackgroundColor, but wraps the color in a new GradientDrawable that
     * replaces the whole background.
     */
    private void setShapBackground(View rootView) {
        if (rootView != null && DeformedManager.getInstance().isIconColorEnabled()) {
            int backgroundColor = DeformedManager.getInstance().getWidgetBackColor();
            Logit.d(TAG, "setShapBackground:" + backgroundColor);

            if (backgroundColor != 0) {
                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setColor(backgroundColor);
                rootView.setBackground(backgroundDrawable);
            }
        }
    }

    /**
     * Defers the real unbind by 3 × 60 × 1000 = 180000 ms and does nothing when no binding exists.
     */
    private void unBindWidgetService() {
        Logit.d(TAG, "unBindWidgetService isBind:" + mIsBind);
        if (!mIsBind) {
            return;
        }
        removeCallbacks(unBindRunable); // 先删除已存在的任务
        postDelayed(unBindRunable, 3 * 60 * 1000); // 重新提交一次，避免重复延迟重复执行unBindRunable
    }

    /**
     * Synchronized because it runs from the UI-thread runnable, from a pool thread on detach, and
     * from the disconnect callback. The finally block clears mIsBind even when unbindService
     * throws IllegalArgumentException, so a later bind starts fresh.
     */
    private synchronized void unbindWidgetService() {
        if (!mIsBind) {
            return;
        }

        try {
            mContext.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Logit.e(TAG, "Service already unbound or not registered", e);
        } finally {
            mIsBind = false;
        }
        Logit.d(TAG, "unbindWidgetService");
    }

    /**
     * Host-driven restyle: a missing key in the bundle reads as false. The color branch refreshes
     * the wave view itself and returns early. The dark and light branches also set the pause
     * button's background and then refresh the wave view below.
     */
    @RemotableViewMethod
    public void abandonFlipperLayout(Bundle bundle) {
        Logit.d(TAG, "abandonFlipperLayout id:" + mWidgetId + " mNightMode:" + mNightMode + " bundle:" + bundle);
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");

        View rootView = getChildAt(0);
        RecordView cwIcon = (RecordView) rootView.findViewById(R.id.bottom_root);
        ImageView event_btn_pause = (ImageView) rootView.findViewById(R.id.event_btn_pause);
        ImageView flipper_background = (ImageView) rootView.findViewById(R.id.btn_recorder);

        if (DeformedManager.getInstance().isIconColorEnabled()) {
            setShapBackground(rootView);
            setBackgroundColor(cwIcon);
            cwIcon.updateView();
            cwIcon.invalidate();

            event_btn_pause.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    R.drawable.btn_pause_event));
            event_btn_pause.setImageDrawable(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    R.drawable.cw_tag_btn_normal));
            flipper_background.setBackground(DeformedManager.getInstance().getIconForeColorDrawable(mContext,
                    2131231589));
            return;
        }

        if (mNightMode || 2 == widgetType) {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_293545, null));
            cwIcon.setBackgroundColor(getResources().getColor(R.color.cw_wave_background_dark, null));
            event_btn_pause.setBackgroundResource(2131231992);
            event_btn_pause.setImageResource(R.drawable.cw_add_btn_dark);
            flipper_background.setBackgroundResource(R.drawable.cw_recorder_btn_dark);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_e0e3e9, null));
            cwIcon.setBackgroundColor(getResources().getColor(R.color.cw_wave_background_normal, null));
            event_btn_pause.setBackgroundResource(2131231991);
            event_btn_pause.setImageResource(R.drawable.cw_add_btn_normal);
            flipper_background.setBackgroundResource(R.drawable.cw_recorder_btn_normal);
        }
        cwIcon.updateView();
        cwIcon.invalidate();
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return "";
    }

    @Override
    protected void onAttachedToWindow() {
        Logit.d(TAG, "onAttachedToWindow......");
        super.onAttachedToWindow();
        DetectParam parms = new DetectParamBuilder()
                .setBasePackage("com.android.bbksoundrecorder")
                .setBaseDetectorId(-1)
                .setVersionCode(1070309)
                .setVersionName("1.7.3.9")
                .setFFPMType(10043)
                .setFFPMAnimType("10043_44")
                .setFFPMViewDrawType("10043_45")
                .setFFPMMemoryType("10043_46")
                .build();
        DetectManager.getInstance().initDetector(mContext, parms, this);

        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            if (mContext == null) {
                Logit.d(TAG, "mContext is null");
                return;
            }

            bindWidgetService();

            mDarkModeObserver = new NightModeObserver(mContext, new Handler(Looper.getMainLooper()));
            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"),
                    false, mDarkModeObserver);

            DeformedManager.getInstance().registerColorListener(mContext);
            ContentResolver resolver = mContext.getContentResolver();
            int curDesktop = Settings.System.getInt(resolver, "current_desktop_type", 0);
            int curLayout = Settings.System.getInt(resolver, "current_desktop_layout", 1);

            Logit.d(TAG, "desktop is " + curDesktop + ", mCurrentDesktop is "
                    + mCurrentDesktop + ", layout is " + curLayout + ", mCurrentLayout is " + mCurrentLayout);
            // Refreshes the night and theme flags from ThemeFiles on every attach, which overrides
            // values set earlier by the host's bundles.
            mNightMode = ThemeFiles.isThemeAvailable(mContext);
            mWholeTheme = ThemeFiles.hasThemeFiles();
            WidgetUtils.refreshWidgetView(mContext);

            // The layout-change broadcast goes out only when the desktop type or layout differs
            // from the last attach, so a plain reattach sends nothing.
            if (mCurrentDesktop != curDesktop || mCurrentLayout != curLayout) {
                mCurrentDesktop = curDesktop;
                mCurrentLayout = curLayout;
                Intent intent = new Intent();
                intent.setAction("com.vivo.recordwidget.desktop_layout_change");
                intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
                intent.setComponent(getComponent());
                mContext.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onCommandToWidgetExtra(int cmd, Bundle bundle) {
        IVivoWidgetBase.super.onCommandToWidgetExtra(cmd, bundle);

        DetectManager.getInstance().notifyCommandToWidgetExtra(cmd, bundle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        boolean isOversea = OverseasUtils.isOverseas();
        boolean nightMode = ThemeFiles.isThemeAvailable(mContext);
        boolean isChanged = mOrientation != orientation;
        if (isOversea ? (isChanged || (mNightMode != nightMode)) : isChanged) {
            mOrientation = orientation;
            if (isOversea) {
                mNightMode = nightMode;
            }

            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.configuration_changed");
            intent.setComponent(getComponent());
            intent.putExtra("orientation", mOrientation);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDarkModeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDarkModeObserver);
        }
        DeformedManager.getInstance().unregisterColorListener();
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            unbindWidgetService();
        });
        super.onDetachedFromWindow();
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {
        Logit.d(TAG, "onWidgetColorChange = " + color);
        DetectManager.getInstance().notifyWidgetColorChange(color, bundle);
    }

    @Override
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        Logit.d(TAG, "onWidgetStateChange statusCode:" + statusCode + ",mWidgetId:" + mWidgetId + ",bundle:" + bundle);
        switch (statusCode) {
            case 10: {
                bindWidgetService();
                noticeWidget(true, mWidgetId);
                break;
            }
            case 11: {
                noticeWidget(false, mWidgetId);
                unBindWidgetService();
                break;
            }
        }

        DetectManager.getInstance().notifyWidgetStateChange(statusCode, bundle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @RemotableViewMethod
    public void setWidgetId(Bundle bundle) {
        mWidgetId = bundle.getInt("widgetId");
        mNightMode = bundle.getBoolean("isNightMode");
        mWholeTheme = bundle.getBoolean("isWholeTheme");
        Logit.d(TAG, "setWidgetId id:" + mWidgetId + " mNightMode:" + mNightMode);
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    /**
     * Holds the context weakly so the registration does not keep it alive, and stops once it is
     * collected. Every change is sent to RecordControlWidget whatever widgetType is, carrying the
     * current orientation.
     */
    private static class NightModeObserver extends ContentObserver {
        WeakReference<Context> contextRef;

        NightModeObserver(Context context, Handler handler) {
            super(handler);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context getContext = contextRef.get();
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", getContext.getResources().getConfiguration().orientation);
            intent.setComponent(new ComponentName(getContext, RecordControlWidget.class));
            getContext.sendBroadcast(intent);
        }
    }
}
