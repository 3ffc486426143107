/*
 * A single no-argument callback, onNext, with no result and no failure path.
 */
package com.vivo.ai.gptagent.taskmanager.callback;

public interface ServerBindBack {

    void onNext();
}
