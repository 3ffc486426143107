// Stand-in for the visualization report of the maker's vcode event-tracking SDK
// (com.vivo.vcode.visualization), which sends a module's events to the maker's live event viewer;
// neither can be had. Nothing leaves the device: each report's body is logged and the latest ones
// kept in memory.
package com.vivo.vcode.visualization;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public abstract class VisualizationReport {
    private static final String TAG = "VCode/VisualizationReport";
    private static final int KEPT = 50;
    private static final Deque<String> SENT = new ArrayDeque<>();

    protected abstract byte[] getPostData() throws UnsupportedEncodingException;

    public boolean isLogSensitiveTestMode() {
        return false;
    }

    protected void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w(TAG, "close failed", e);
        }
    }

    /** Builds the body and hands it on; a report without a body sends nothing. */
    protected void doRequest() {
        try {
            byte[] data = getPostData();
            if (data == null || data.length == 0) {
                LogUtil.i(TAG, "nothing to report");
                return;
            }
            String body = new String(data, "UTF-8");
            synchronized (SENT) {
                if (SENT.size() == KEPT) {
                    SENT.removeFirst();
                }
                SENT.addLast(body);
            }
            if (isLogSensitiveTestMode()) {
                LogUtil.i(TAG, "report " + body);
            } else {
                LogUtil.i(TAG, "report of " + data.length + " bytes");
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.w(TAG, "report failed", e);
        }
    }

    /** The bodies reported so far, oldest first. */
    public static List<String> getSentReports() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
