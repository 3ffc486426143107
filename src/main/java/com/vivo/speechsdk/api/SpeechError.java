/*
 * An immutable error holding a code, a description and a type. If the description is missing or
 * null, it is filled in from the getErrorDescribe table. The type defaults to 0. getErrorCode,
 * getMessage and getFrom are aliases of the plain getters.
 */
package com.vivo.speechsdk.api;

/**
 * 语音SDK错误信息
 */
public class SpeechError {
    private final int code;
    private final String description;
    private final int type;

    public SpeechError(int code) {
        this(code, getErrorDescribe(code));
    }

    public SpeechError(int code, String description) {
        this(code, description, 0);
    }

    public SpeechError(int code, String description, int type) {
        this.code = code;
        // A null description falls back to the table: new SpeechError(30205, null) gets "recognize
        // timeout".
        this.description = description == null ? getErrorDescribe(code) : description;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    public int getType() {
        return type;
    }

    /** Which side raised the error (the type given on creation). */
    public int getFrom() {
        return type;
    }

    public static String getErrorDescribe(int code) {
        switch (code) {
            case 11000:
                return "module not found";
            case 20002:
                return "speech sdk not init";
            case 30001:
                return "engine not init";
            case 30003:
                return "params error";
            case 30113:
                return "engine mode not supported";
            case 30201:
                return "no speech";
            case 30205:
                return "recognize timeout";
            case 30211:
                return "engine busy";
            default:
                // Codes 30300 to 30399 share one text: 30350 gives "network error", but 30400
                // gives "error 30400". Any other code not listed above also gets "error " followed
                // by the code.
                if (code >= 30300 && code < 30400) {
                    return "network error";
                }
                return "error " + code;
        }
    }

    @Override
    public String toString() {
        // The type does not appear in this string.
        return "SpeechError{code=" + code + ", description=" + description + "}";
    }
}
