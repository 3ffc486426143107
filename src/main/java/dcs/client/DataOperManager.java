/*
 * Tracks outstanding data requests by requestId, joins chunked responses, and delivers each
 * finished response or a timeout to the request's ResponseCallback. addRequest records the
 * request, maps a fresh message id to it and schedules a main-thread timeout message with that id.
 * handleResult buffers chunks until the last one, then uses hasNextResponse to decide whether the
 * request stays registered for more responses or is removed. removeRequest is the per-request
 * cleanup path, dropping the request, its message ids and their pending timeouts for timeouts,
 * final responses and replacements alike.
 */
package dcs.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.dcs.ResponseCallback;

import com.vivo.dcs.sdk.model.DataResponse;
import com.vivo.dcs.sdk.model.OperResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dcs.common.DcsLog;

/**
 * 数据处理总控
 */
public class DataOperManager {

    private static final String TAG = "DataOperManager";
    private static volatile DataOperManager instance;
    /**
     * requestId to request data, with the callback kept as the result's extra.
     */
    private final ConcurrentHashMap<String, OperResult> requests = new ConcurrentHashMap<>();
    /**
     * Message id to requestId; each key is also the what of one pending timeout message.
     */
    private final ConcurrentHashMap<Integer, String> requestIdByMsgId = new ConcurrentHashMap();
    /**
     * Next message id; it runs from 1 up to Integer.MAX_VALUE - 1 and then wraps.
     */
    private volatile int requestCounter = 0;

    /**
     * Partial payloads keyed by requestId, so interleaved chunked responses stay apart.
     */
    private final ConcurrentHashMap<String, List<String>> chunksByRequestId = new ConcurrentHashMap<>();

    public static DataOperManager getInstance() {
        if (instance == null) {
            synchronized (DataOperManager.class) {
                if (instance == null) {
                    instance = new DataOperManager();
                }
            }
        }
        return instance;
    }

    private DataOperManager() {
    }

    private boolean isLastChunk(DataResponse response) {
        return response.getRemainPartions() == 0;
    }

    /**
     * 添加请求
     */
    public void addRequest(String requestId, int routeCode, int oper, ResponseCallback callback, String json) {
        // Wrap example: at MAX_VALUE - 2 the counter becomes MAX_VALUE - 1; on the next call it is
        // reset to 0 and then incremented to 1, so 0 is never used as an id.
        if (requestCounter >= Integer.MAX_VALUE - 1) {
            requestCounter = 0;
        }
        requestCounter += 1;
        // Registers the new message id after removeRequest, so removing an older entry with the
        // same requestId drops only the older mappings and timers.
        if (null != removeRequest(requestId)) {
            DcsLog.debug(TAG, "addRequest  same  requestId has been removed");
        }
        requestIdByMsgId.put(requestCounter, requestId);
        ArrayList<String> requestIds = new ArrayList<>();
        // The timeout defaults to 15 seconds and customParams.timeout in the JSON overrides it;
        // searchPath entries become the paths still expected. Malformed JSON keeps the default and
        // an empty path list.
        int timeOut = 15 * 1000;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray searchPath = jsonObject.optJSONArray("searchPath");
            if (searchPath != null && searchPath.length() > 0) {
                for (int index = 0; index < searchPath.length(); index++) {
                    requestIds.add(searchPath.getString(index));
                }
            }
            JSONObject customParams = jsonObject.optJSONObject("customParams");
            if (customParams != null && customParams.has("timeout")) {
                timeOut = customParams.optInt("timeout", 15 * 1000);
            }
        } catch (JSONException e) {
            DcsLog.error(TAG, "addRequest" + e);
        }
        // The message id doubles as the timeout message's what, which removeRequest later uses to
        // cancel it.
        timeoutHandler.sendEmptyMessageDelayed(requestCounter, timeOut);
        requests.put(requestId, new OperResult.OperResultBuilder()
                .withUri(requestId)
                .withRouteCode(routeCode)
                .withOper(oper)
                .withExtra(callback)
                .withRequestIds(requestIds)
                .build());
        DcsLog.debug(TAG, "addTask Requests size " + requests.size() + ":" + requestId + ":" + requestCounter);
    }

    /**
     * 获取请求
     */
    public OperResult getRequest(String requestId) {
        OperResult operResult = null;
        if (requests.containsKey(requestId)) {
            operResult = requests.get(requestId);
            DcsLog.debug(TAG, "getRequest Requests size " + requests.size() + ":" + requestId + ":" + requestIdByMsgId.size());
        } else {
            DcsLog.debug(TAG, "getRequest Requests size " + requests.size() + ":" + requestId + ":" + requestIdByMsgId.size() + "  and cannot find requestID");
        }
        return operResult;
    }

    /**
     * 处理结果数据
     */
    public void handleResult(final DataResponse dataResponse) {
        try {
            // Code -1000 drops the request and cancels its timeout without any callback.
            if (-1000 == dataResponse.getCode()) {
                removeRequest(dataResponse.getRequestId());
                return;
            }
            String chunkKey = String.valueOf(dataResponse.getRequestId());
            // Chunks are buffered per requestId, and until remainPartions reaches 0 the method
            // returns without a callback; e.g. chunks a, b, c arriving with 2, 1 and 0 remaining
            // give one callback with data abc.
            List<String> chunks = chunksByRequestId.computeIfAbsent(chunkKey, key -> new ArrayList<>());
            chunks.add(dataResponse.getData());
            if (!isLastChunk(dataResponse)) {
                return;
            }
            DcsLog.debug(TAG, "handleResult  chunks.size=" + chunks.size());
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < chunks.size(); i++) {
                data.append(chunks.get(i));
            }
            dataResponse.setData(data.toString());
            chunks.clear();
            chunksByRequestId.remove(chunkKey);
            OperResult result = null;
            // If more responses are expected, the request and its timeout stay registered;
            // otherwise removeRequest clears both before the callback runs.
            if (hasNextResponse(dataResponse)) {
                result = getRequest(dataResponse.getRequestId());
            } else {
                result = removeRequest(dataResponse.getRequestId());
            }

            // A request that is no longer registered, for example one that timed out or was
            // replaced, leaves the response undelivered apart from a log line.
            if (result != null && result.getExtra() != null) {
                DcsLog.debug(TAG, "handleResult  " + dataResponse.toString());
                result.getExtra().onResponse(dataResponse);
            } else {
                DcsLog.debug(TAG, "handleResult request is null " + dataResponse.toString());
            }
        } catch (Exception e) {
            DcsLog.errorWithThrowable(TAG, "handleResult", e);
        }
    }

    public boolean hasNextResponse(DataResponse response) {
        String data = response.getData();
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // From handleResult the response is always the last chunk, so this branch only matters for
        // callers passing a partial chunk.
        if (response.getRemainPartions() > 0) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean hasNext = jsonObject.optBoolean("hasNext", false);
            if (hasNext) {
                return true;
            } else {
                // Each response naming a searchPath crosses that path off the request's list; e.g.
                // with paths p1 and p2, a response for p1 leaves p2 and returns true, then one for
                // p2 empties the list and returns false. Data that is not a JSON object, or a
                // request no longer registered, ends in the catch and returns false.
                String searchPath = jsonObject.optString("searchPath");
                if (!TextUtils.isEmpty(searchPath)) {
                    OperResult requests = getRequest(response.getRequestId());
                    requests.getRequestIds().remove(searchPath);
                    if (!requests.getRequestIds().isEmpty()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            DcsLog.error(TAG, "hasNextResponse Exception " + e.getMessage());
            return false;
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Cancels every pending timeout, then forgets all requests and message ids and restarts
        // the counter, without calling any callback.
        timeoutHandler.removeCallbacksAndMessages(null);
        requests.clear();
        requestCounter = 0;
        requestIdByMsgId.clear();
    }

    public OperResult removeRequest(String requestId) {
        OperResult operResult = null;
        // Unknown ids change nothing and return null; otherwise every message id mapped to the
        // request is removed and its timeout message cancelled, so a timeout firing later finds no
        // mapping.
        if (requests.containsKey(requestId)) {
            operResult = requests.remove(requestId);
            if (!requestIdByMsgId.isEmpty()) {
                Iterator iterator = requestIdByMsgId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> integerStringEntry = (Map.Entry) iterator.next();
                    if (TextUtils.equals(integerStringEntry.getValue(), requestId)) {
                        iterator.remove();
                        timeoutHandler.removeMessages(integerStringEntry.getKey());
                        DcsLog.debug(TAG, "requestID is removed " + integerStringEntry.getKey());
                    }
                }
            }
            DcsLog.debug(TAG, "removeTask Requests size " + requests.size() + ":" + requestId + ":" + requestIdByMsgId.size());
        } else {
            DcsLog.debug(TAG, "removeTask Requests size " + requests.size() + ":" + requestId + ":" + requestIdByMsgId.size() + "  and cannot find requestID");
        }
        return operResult;
    }

    /**
     * Runs on the main looper, with msg.what being the message id from addRequest. When it still
     * maps to a registered request, the request is removed and its callback gets a response with
     * code 2001 and the message request time out, carrying the original route code, oper and uri.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (requestIdByMsgId.containsKey(msg.what)) {
                String requestId = requestIdByMsgId.get(msg.what);
                if (!TextUtils.isEmpty(requestId)) {
                    OperResult operResult = removeRequest(requestId);
                    if (null != operResult && operResult.getExtra() != null) {
                        operResult.getExtra().onResponse(new DataResponse.DataResponseBuilder().
                                withRouteCode(operResult.getRouteCode()).
                                withOper(operResult.getOper()).
                                withRequestId(operResult.getUri()).
                                withCode(2001).withErrorMsg("request time out").build());
                    } else {
                        DcsLog.debug(TAG, "requestMsgID is " + msg.what + " requestId is null");
                    }
                } else {
                    DcsLog.debug(TAG, "requestMsgID is " + msg.what + " requestId is null");
                }
            } else {
                DcsLog.debug(TAG, "requestMsgID is " + msg.what + " cannot find requestId");
            }
        }
    };

}
