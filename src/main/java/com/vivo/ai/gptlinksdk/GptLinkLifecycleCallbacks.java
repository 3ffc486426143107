package com.vivo.ai.gptlinksdk;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The host's lifecycle events, passed on to whoever registered for them.
 */
public interface GptLinkLifecycleCallbacks {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);
}
