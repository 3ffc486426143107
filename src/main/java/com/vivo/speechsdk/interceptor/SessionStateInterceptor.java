/*
 * Emits state 103 on event 0 and state 104 on events 2 or 3, then forwards every event unchanged.
 */
package com.vivo.speechsdk.interceptor;

public class SessionStateInterceptor extends BaseInterceptor {
    @Override
    public void process(int event, byte[] data, int offset, int length) {
        if (event == 0) {
            emitState(103);
        } else if (event == 2 || event == 3) {
            emitState(104);
        }
        forward(event, data, offset, length);
    }
}
