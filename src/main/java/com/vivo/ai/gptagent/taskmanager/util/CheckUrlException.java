/*
 * An unchecked exception that carries an int code, such as a CheckUrlCoreErrorCode value, and a
 * message in public mutable fields. The message is not passed to RuntimeException, so getMessage()
 * stays null and only getMsg() and toString() show it.
 */
package com.vivo.ai.gptagent.taskmanager.util;

public class CheckUrlException extends RuntimeException {
    private static final long serialVersionUID = 7610866477265339037L;

    private static final String TAG = "SpeechException";
    public String mMsg;
    public int mCode;

    public CheckUrlException(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    @Override
    public String toString() {
        // Code 20117 with message bad gives SpeechException{mMsg='bad', mCode=20117}.
        return "SpeechException{" +
                "mMsg='" + mMsg + '\'' +
                ", mCode=" + mCode +
                '}';
    }
}
