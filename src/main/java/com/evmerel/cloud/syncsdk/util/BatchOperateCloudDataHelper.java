/*
 * Sends guid-to-cloud-version entries to the cloud sync service in batches, or asks it to operate
 * on all data at once. batchOperateCloudData works through a copy of the map. Each pass takes up
 * to batchDataCount entries, sends them as an "opList" payload through a
 * QueryBigDataBindServiceListener bound to the service, then blocks on a latch until a callback
 * arrives or 30 seconds pass. The loop and the callbacks share the isEnd flag and the shrinking
 * copy, so the caller's callback gets at most one result or error. operateAllCloudData sends a
 * single "opAll" request and returns without waiting.
 */
package com.evmerel.cloud.syncsdk.util;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.sync.controller.QueryBigDataBindServiceListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchOperateCloudDataHelper {

    private static final String TAG = "BatchOperateCloudDataHelper";
    public static void batchOperateCloudData(int module, Map<String, String> guidMap, String methodName, IQueryInfoCallback callback, int batchDataCount) {
        // An empty or null map reports error 90116 and sends nothing.
        if (CollectionUtils.isEmpty(guidMap)) {
            if (callback != null) {
                callback.onError(90116, "no guid map");
            }
            return;
        }
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, set the flag that stops the loop and blocks later reports to the caller.
        boolean[] isEnd = new boolean[1];
        isEnd[0] = false;
        // Works on a copy because getBatchDataMap removes each entry it takes, so the caller's map
        // is left as it was.
        Map<String, String> allMap = new HashMap<>(guidMap);
        LogUtil.d(TAG, "allMap.size:" + allMap.size());
        // Runs until an error or timeout sets isEnd or every entry has been taken; for example 25
        // entries with batchDataCount 10 give requests of 10, 10 and 5 entries.
        while (!isEnd[0] && !CollectionUtils.isEmpty(allMap)) {
            Map<String, String> batchDataMap = getBatchDataMap(allMap, batchDataCount);
            JSONObject jsonObject = new JSONObject();
            try {
                // The payload is {"opList":[{"guid":..,"cloudVersion":..},...]} built from this
                // batch only.
                jsonObject.put("opList", getOperationJsonArray(batchDataMap));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new latch for each batch, so each await waits only for the callback of the request
            // just sent.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            QueryBigDataBindServiceListener listener = new QueryBigDataBindServiceListener(module, new IQueryInfoCallback() {
                @Override
                public void onResult(JSONObject resultJson) {
                    LogUtil.d(TAG, "onResult resultJson:" + resultJson);
                    int status = -1;
                    String msg = null;
                    if(null != resultJson){
                        status = JsonParserUtil.getInt("status",resultJson,status);
                        msg = JsonParserUtil.getString("msg",resultJson);
                        if (status == 200) {
                            // Success reaches the caller only once the copy is empty, that is, on
                            // a 200 received after the last batch was taken; earlier successes
                            // just release the latch so the next batch can go.
                            if (allMap.size() <= 0 && !isEnd[0]) {
                                isEnd[0] = true;
                                if (callback != null) {
                                    callback.onResult(resultJson);
                                }
                            }
                            try {
                                countDownLatch.countDown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }else {
                        msg = "json null";
                    }
                    // A non-200 status, or -1 when the status is missing or the JSON is null, is
                    // passed on as an error together with the message.
                    this.onError(status,msg);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.e(TAG, "onError errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    // Reads the flag before setting it, so only the first error is forwarded, and
                    // setting it ends the loop after this batch.
                    boolean reported = isEnd[0];
                    isEnd[0] = true;
                    if (callback != null && !reported) {
                        callback.onError(errorCode, errorMsg);
                    }
                    try {
                        countDownLatch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, methodName, jsonObject);
            // The listener carries the module, method name and payload to the service once it is
            // bound; the result comes back through the callback above.
            MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                    "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", listener);
            try {
                // The latch is released by either callback path; after 30 seconds the loop
                // continues without a result for this batch, or reports an error if it was the last.
                if (!countDownLatch.await(30L, TimeUnit.SECONDS) && allMap.isEmpty() && !isEnd[0]) {
                    isEnd[0] = true;
                    if (callback != null) {
                        callback.onError(-1, "timeout");
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted wait is only logged, and the loop goes on to the next batch.
                LogUtil.e(TAG, "batch operate cloud data error, " + " " + e);
            }
        }

    }

    /**
     * 获取本次批量操作的guid
     *
     * @param allMap           所有的guid
     * @param batchDataCount 批量操作的个数
     */
    private static Map<String, String> getBatchDataMap(Map<String, String> allMap, int batchDataCount) {
        // Takes up to batchDataCount entries in the map's iteration order; with fewer entries
        // left, it takes them all.
        Map<String, String> batchMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = allMap.entrySet().iterator();
        int index = 0;
        while (index < batchDataCount && iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            batchMap.put(entry.getKey(), entry.getValue());
            // 移除
            iterator.remove();
            index++;
        }
        return batchMap;
    }

    /**
     * Turns each entry into {"guid":key,"cloudVersion":value}, so {"a":"3"} gives
     * [{"guid":"a","cloudVersion":"3"}]. An empty or null map gives null.
     */
    private static JSONArray getOperationJsonArray(Map<String, String> map) throws JSONException {
        if (CollectionUtils.isEmpty(map)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", key);
            jsonObject.put("cloudVersion", value);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
    /**
     * Sends one request with {"opAll":true} and returns as soon as the bind is requested. There is
     * no latch or timeout, and the caller's callback runs whenever the service replies.
     */
    public static void operateAllCloudData(int module, String methodName,
                                           IQueryInfoCallback callback) {
        LogUtil.i(TAG, "operateAllCloudData methodName:" + methodName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opAll", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IQueryInfoCallback iQueryInfoCallback = new IQueryInfoCallback() {
            @Override
            public void onResult(JSONObject resultJson) {
                LogUtil.d(TAG,"onResult resultJson:" + resultJson);
                int status = -1;
                String msg = null;
                if(null != resultJson){
                    status = JsonParserUtil.getInt("status",resultJson,status);
                    msg = JsonParserUtil.getString("msg",resultJson);
                    // Only status 200 counts as success; any other status, or a null reply, is
                    // routed to onError.
                    if (status == 200) {
                        if (callback != null) {
                            callback.onResult(resultJson);
                        }
                        return;
                    }
                }else {
                    msg = "json null";
                }
                this.onError(status,msg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG,"onError errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        };
        QueryBigDataBindServiceListener listener = new QueryBigDataBindServiceListener(module,
                iQueryInfoCallback, methodName, jsonObject);
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", listener);
    }
}
