/*
 * Watches the system setting input_method_state and reports to one listener whether its value is
 * nonzero. The constructor builds a content observer bound to the main looper. registerListener
 * stores the listener and attaches the observer through the application context's content
 * resolver. unregisterListener clears the listener and detaches the observer. The context is held
 * weakly, so registration and callbacks do nothing once it has been collected.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.torviria.core.utils.VSettingSystemUtils;

import java.lang.ref.WeakReference;

/**
 * 输入法状态监听
 */
public class InputMethodStateObserver {
    private ContentObserver observer;
    private Uri inputMethodStateUri = Settings.System.getUriFor("input_method_state");
    private InputMethodStateListener listener;
    private WeakReference<Context> contextRef;

    public InputMethodStateObserver(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        inputMethodStateUri = Settings.System.getUriFor("input_method_state");
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Context context = contextRef.get();
                if (context != null) {
                    // A missing setting reads as 0, which is reported as false.
                    int state = VSettingSystemUtils.getInt(context, "input_method_state", 0);
                    if (listener != null) {
                        listener.onStateChanged(state != 0);
                    }
                }
            }
        };
    }

    public void registerListener(InputMethodStateListener listener) {
        this.listener = listener;
        Context context = contextRef.get();
        if (context != null) {
            context.getContentResolver().registerContentObserver(inputMethodStateUri, false, observer);
        }
    }

    public void unregisterListener() {
        // Cleared before detaching, so a change already queued on the main thread finds no
        // listener and is dropped.
        listener = null;
        Context context = contextRef.get();
        if (observer != null && context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 输入法状态监听
     */
    public interface InputMethodStateListener {
        void onStateChanged(boolean show);
    }

}
