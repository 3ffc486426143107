package com.vivo.upgradelibrary.common.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * Checks a downloaded file against the SHA-256 the server gave: params are the file path, the
 * expected hash, an optional second file path and an optional extra value the expected hash may
 * equal instead (the app's own check value). The result is the file's hash when it matches, else
 * null.
 */
public final class Sha256Task extends AsyncTask<String, Void, String> {
    private static final String TAG = "Sha256Task";

    /** What the task checks. */
    public enum Mode {
        CHECK_MD5
    }

    /** Told the result on the main thread: the matching hash, or null. */
    public interface Callback {
        void onResult(String sha256);
    }

    private final Mode mode;
    private Callback callback;

    public Sha256Task(Mode mode) {
        this.mode = mode;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static String checkSha256(String filePath, String expected, String otherPath, String extraValue) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(expected)) {
            return null;
        }
        String actual = HashUtils.getFileHash(new java.io.File(filePath));
        if (actual == null && !TextUtils.isEmpty(otherPath)) {
            actual = HashUtils.getFileHash(new java.io.File(otherPath));
        }
        if (actual == null) {
            Logger.warn(TAG, "no file to check: " + filePath);
            return null;
        }
        if (actual.equalsIgnoreCase(expected.trim())
                || (!TextUtils.isEmpty(extraValue) && extraValue.equalsIgnoreCase(expected.trim()))) {
            return actual;
        }
        Logger.warn(TAG, "sha256 mismatch for " + filePath);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        if (params == null || params.length < 2) {
            return null;
        }
        Logger.debug(TAG, "check " + mode + " " + params[0]);
        return checkSha256(params[0], params[1], params.length > 2 ? params[2] : null,
                params.length > 3 ? params[3] : null);
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
