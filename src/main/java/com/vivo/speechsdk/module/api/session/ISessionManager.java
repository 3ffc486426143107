/*
 * Session contract: Bundle init, listener setter, release, and events with an index, two ints and
 * an object.
 */
package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

public interface ISessionManager {

    void init(Bundle params);

    void release();

    void setSessionListener(SessionListener sessionListener);

    void event(int eventIndex, int arg1, int arg2, Object obj);

}
