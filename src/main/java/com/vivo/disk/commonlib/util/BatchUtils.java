/*
 * Splits a list into consecutive slices of at most maxGroup items, passes each slice to the
 * callback in order and sums the callback's results.
 */
package com.vivo.disk.commonlib.util;

import java.util.List;

/**
 * Processing the large amount of data by batch
 */
public class BatchUtils {

    // default max count for execute once
    private static final int DEFAULT_MAX_GROUP = 950;

    public static <T> int doItByGroup(List<T> datas, BatchCallback<T> callback) {
        return doItByGroup(datas, DEFAULT_MAX_GROUP, callback);
    }

    public static <T> int doItByGroup(List<T> datas, int maxGroup, BatchCallback<T> callback) {
        if (callback == null) {
            return 0;
        }
        // With no usable size or no data, the callback runs once on the list as given, even a null
        // one.
        if (maxGroup <= 0 || datas == null || datas.size() == 0) {
            return callback.doIt(datas);
        }
        int totalCallbackRes = 0;
        int dataSize = datas.size();
        int groupNum = dataSize / maxGroup;
        // Rounds up: 2000 items at 950 gives 2, then 3 slices: [0,950), [950,1900), [1900,2000).
        if ((groupNum * maxGroup) < dataSize) {
            groupNum += 1;
        }
        for (int i = 0; i < groupNum; i++) {
            List<T> sublist;
            if (i == groupNum - 1) {
                sublist = datas.subList(i * maxGroup, dataSize);
            } else {
                sublist = datas.subList(i * maxGroup, (i * maxGroup) + maxGroup);
            }
            totalCallbackRes += callback.doIt(sublist);
        }
        return totalCallbackRes;
    }

    public interface BatchCallback<T> {

        int doIt(List<T> datas);
    }
}
