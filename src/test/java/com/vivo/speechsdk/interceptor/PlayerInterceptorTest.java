package com.vivo.speechsdk.interceptor;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.base.chain.InterceptorChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A translated session's chain ends in the player stage; the SDK registers no Player module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerInterceptorTest {

    @Test
    public void aTranslatedSessionStartsAndTakesItsAudioWithoutAPlayer() {
        Bundle config = new Bundle();
        InterceptorChain<Object> chain = new InterceptorChain<>(new Handler(Looper.getMainLooper()), config, 1);
        // as AsrRecognizer.start joins them with key_asr_tc_enable set and sound left on
        chain.addInterceptor(new DecoderInterceptor(config, null));
        chain.addInterceptor(new PlayerInterceptor());
        chain.fireEvent(0);
        // a translated audio frame (event 9), then the engine's destroy
        chain.fireData(9, new byte[]{1, 2, 3}, 0, 0);
        chain.fireEvent(5);
    }
}
