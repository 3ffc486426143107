/*
 * Opus-encodes PCM frames. Id 0 builds and initialises an encoder from the "Opus" factory, id 4
 * encodes each frame and emits the result as event 4 and a session event instead of forwarding the
 * raw input, and ids 2, 3 and 5 release the encoder. A creation or init failure is reported as
 * event 106 followed by 107 with 32, which stop and cancel also send. encodeMode picks how a frame
 * is encoded: mode 3 splits it in two, mode 4 passes a first-frame flag, and other modes encode it
 * whole.
 */
package com.vivo.speechsdk.interceptor;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ByteUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IEncoder;
import com.vivo.speechsdk.module.api.session.ISessionCollect;

import java.util.Arrays;

public class EncoderInterceptor extends BaseInterceptor {
    private static final String TAG = "EncoderInterceptor";

    private IEncoder encoder;

    private final int encodeMode;
    /**
     * True until the first mode-4 frame is encoded, false from then on.
     */
    private boolean firstEncode = true;
    private ISessionCollect sessionCollect;

    private void notifySession(int type, int arg, Object data) {
        if (sessionCollect != null) {
            sessionCollect.event(type , arg, 0, data);
        }
    }

    public EncoderInterceptor(int encodeMode, ISessionCollect session) {
        this.encodeMode = encodeMode;
        this.sessionCollect = session;
    }

    @Override
    public void process(int what, byte[] data, int arg1, int arg2) {
        switch (what) {
            case 0:
                ICoderFactory factory = (ICoderFactory) ModuleManager.getInstance()
                        .getFactory("Opus");
                if (factory != null) {
                    encoder = factory.createEncoderService(config);
                }
                // Code 11000 reports a missing factory or encoder; otherwise init's non-zero
                // return is itself the reported code.
                if (encoder == null) {
                    notifyEvent(106, 11000);
                    notifyEvent(107, 32);
                } else {
                    int init = encoder.init(config);
                    if (init != 0) {
                        notifyEvent(106, init);
                        notifyEvent(107, 32);
                    }
                }
                break;
            case 3:
            case 2:
                encoder.release();
                notifyEvent(107, 32);
                break;
            case 4:
                if (data != null) {
                    if (encodeMode == 3) {
                        // 将byte[]分为前后两部分分别编码
                        int dataLen = data.length / 2;
                        // Example: 640 bytes split into two 320-byte halves, while 641 bytes give
                        // 320 and 321, with the extra byte in the second half.
                        byte[] firstPart = Arrays.copyOf(data, dataLen);
                        byte[] secondPart = Arrays.copyOfRange(data, dataLen, data.length);
                        byte[] firstOpus = encoder.encode(firstPart, firstPart.length);
                        byte[] secondOpus = encoder.encode(secondPart, secondPart.length);
                        byte[] frameOpus = null;
                        // A null half is dropped and the other is used alone; if both are null,
                        // nothing is emitted for the frame.
                        if (firstOpus != null && secondOpus != null) {
                            frameOpus = ByteUtils.concat(firstOpus, secondOpus);
                        } else if (firstOpus != null) {
                            frameOpus = firstOpus;
                        } else if (secondOpus != null) {
                            frameOpus = secondOpus;
                        }
                        if (frameOpus != null) {
                            notifyEvent(4, frameOpus);
                            notifySession(3, 3, frameOpus);
                        }
                    } else {
                        if (encodeMode == 4) {
                            // The third argument is 0 for the first frame and 1 for every later
                            // frame.
                            data = encoder.encode(data, data.length, !firstEncode ? 1 : 0);
                            firstEncode = false;
                        } else {
                            data = encoder.encode(data, data.length);
                        }
                        // In modes other than 3 the result is emitted even if encode returns null.
                        notifyEvent(4, data);
                        notifySession(3, 3, data);
                    }
                } else {
                    LogUtil.w(TAG, "encoder audio result is null ");
                }
                break;
            case 5:
                encoder.release();
                break;
            default:
                break;
        }

        // Raw audio is never forwarded; every other id, stop included, is passed on after
        // handling.
        if (4 != what) {
            forward(what, data, arg1, arg2);
        }
    }
}
