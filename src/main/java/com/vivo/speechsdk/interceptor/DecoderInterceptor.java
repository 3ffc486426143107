/*
 * Decodes audio received as id 9 through a decoder from the "Ogg" coder factory and forwards the
 * decoded bytes in place of the input. Each decoded segment is also published as event 105 with
 * code 7000, carrying a Bundle with the audio and segment id, and is sent to the session
 * collector. Id 5 releases the decoder, and every id is forwarded. Without a factory or decoder,
 * id 9 data passes through undecoded.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.session.ISessionCollect;

import java.util.Arrays;

public class DecoderInterceptor extends BaseInterceptor {
    private static final String TAG = "DecoderInterceptor";

    private IDecoder decoder;

    private final ISessionCollect sessionCollect;
    private ILog logger;

    private void notifySession(int route, int type, int arg, Object data) {
        if (sessionCollect != null) {
            sessionCollect.event(route, type , arg, data);
        }
    }

    public DecoderInterceptor(Bundle config, ISessionCollect sessionCollect) {
        this.sessionCollect = sessionCollect;
        // Works on a copy, so forcing 16000 Hz and opus type 6 leaves the caller's bundle
        // untouched.
        Bundle serviceConfig = (Bundle) config.clone();
        serviceConfig.putInt("key_sample_rate", 16000);
        serviceConfig.putInt("key_opus_type", 6);

        logger = LoggerManager.getLogger(config);
        ICoderFactory factory = (ICoderFactory) ModuleManager.getInstance()
                .getFactory("Ogg");
        // If either the factory or the decoder is missing, decoder stays null and id 9 data is
        // passed through unchanged.
        if (factory != null) {
            decoder = factory.createDecoderService(serviceConfig);
            if (decoder != null) {
                decoder.init(serviceConfig);
            }
        }
    }

    @Override
    public void process(int what, byte[] data, int arg1, int arg2) {
        switch (what) {
            case 9:
                if (decoder != null) {
                    byte[] result = decoder.decode(data, data.length);
                    // A failed decode is only logged; the null or empty result is still published
                    // and forwarded.
                    if (result == null || result.length == 0) {
                        logger.e(TAG, "decode failed | " + Arrays.toString(data));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("key_audio", result);
                    // arg2 carries the segment id, and arg1 is passed to the session as its arg.
                    bundle.putInt("key_segment_id", arg2);
                    notifyEvent(105, 7000, 0, bundle);
                    notifySession(3, 4, arg1, result);

                    // Downstream stages receive the decoded bytes instead of the input.
                    data = result;
                }

                break;
            case 5:
                if (decoder != null) {
                    decoder.release();
                }
                break;
            default:
                break;
        }
        forward(what, data, arg1, arg2);
    }
}
