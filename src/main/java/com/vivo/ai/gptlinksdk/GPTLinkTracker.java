/*
 * Wraps an IGptLinkCallback so that the progress of one function call is reported as analytics
 * events through Tracker.onSingleEvent. The start time comes from
 * extras._passthrough.trackerBundle: "timeStamp" is wall-clock time and "elapsedTime" is time
 * since boot. When neither is positive, proxy returns the caller's callback untouched and nothing
 * is reported. Otherwise a start event is sent at once, and every onResult is forwarded first and
 * then recorded as an ordered step. The first finished or user-interaction result sends a cost
 * event carrying the tracker parameters and all steps as JSON.
 */
package com.vivo.ai.gptlinksdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

final class GPTLinkTracker {

    private static final String TAG = "GPTLinkTracker";

    private static final String EVENT_RES_USER = "userinteraction";

    private static final String JOVI_FUNCTION = "joviNLU/sceneAction";

    public static final String MODULE_ID = "S816";

    /**
     * The two event ids share the module prefix: START is sent when the proxy is created, COST
     * when the call completes.
     */
    private static final String COST_EVENT_ID = MODULE_ID + "|10005";
    private static final String START_EVENT_ID = MODULE_ID + "|10008";

    private final Context mContext;

    private final Gson mGson = new Gson();

    public GPTLinkTracker(Context context) {
        mContext = context;
    }

    /**
     * 获取技能命令时间
     * @param extras bundle数据集合
     * @param isGetELapsed true取启动至今时长，false取时间戳
     * @return long
     */
    private long getSkillCommandTime(Bundle extras, boolean isGetELapsed) {
        // Each nesting level is checked in turn, and any missing or empty one yields 0, which
        // callers treat as "not set".
        if(extras == null || extras.isEmpty()){
            return 0;
        }
        final Bundle passthrough = extras.getBundle("_passthrough");
        if(passthrough == null || passthrough.isEmpty()){
            return 0;
        }
        final Bundle trackerBundle = passthrough.getBundle("trackerBundle");
        if(trackerBundle == null || trackerBundle.isEmpty()){
            return 0;
        }
        return trackerBundle.getLong(isGetELapsed ? "elapsedTime" : "timeStamp", 0);
    }

    /**
     *
     * @param extras bundle参数
     * @param timeStamp 时间戳
     * @param elapsedTime 启动至今时长
     * @param lastCheckPointElapsedTime 上一次启动至今时长
     * @return 单步埋点参数
     */
    private Map<String, Object> getStepParams(Bundle extras, long timeStamp, long elapsedTime, long lastCheckPointElapsedTime){
        // Insertion order is kept so each step's fields serialize in a fixed order; keys absent
        // from the result are simply left out.
        final Map<String, Object> params = new LinkedHashMap<>();
        final String[] specificKeys = {"result_key_msg", "result_key_code", "result_key_clientstate"
            , "output", "resultType", "resultTypeStateHooks"
            , "result_key_reason"};
        for (String specificKey : specificKeys) {
            if (extras != null && extras.containsKey(specificKey)) {
                params.put(specificKey, extras.get(specificKey));
            }
        }
        params.put("timeStamp", timeStamp);
        // The delta is measured against the previous step on the boot clock. The first step has no
        // previous checkpoint and records 0; for example, steps at 5000 and 5300 ms record costs 0
        // and 300.
        params.put("cost", lastCheckPointElapsedTime > 0 ? elapsedTime - lastCheckPointElapsedTime : 0L);
        return params;
    }

    private Map<String, String> getTrackerParams(Bundle extras, Bundle result, String funcId, String msg
            , long timeStamp, long elapsedTime) {
        final Map<String, String> params = new LinkedHashMap<>();
        // Returns an empty map when the tracker bundle is missing, which makes report send
        // nothing.
        if(extras == null || extras.isEmpty()){
            return params;
        }
        final Bundle passthrough = extras.getBundle("_passthrough");
        if(passthrough == null || passthrough.isEmpty()){
            return params;
        }
        final Bundle trackerBundle = passthrough.getBundle("trackerBundle");
        if(trackerBundle == null || trackerBundle.isEmpty()){
            return params;
        }
        for (String key : trackerBundle.keySet()) {
            // Every tracker bundle entry is copied as a string, so the caller-supplied fields
            // become the base of both events.
            params.put(key, String.valueOf(trackerBundle.get(key)));
        }
        if(result != null) {
            // A result without "retCode" is recorded as -1, and then its "log" is also added
            // because -1 is non-zero.
            final int retCode = result.getInt("retCode", -1);
            params.put("retCode", String.valueOf(retCode));
            if (retCode != 0) {
                params.put("log", String.valueOf(result.get("log")));
            }
            final String failReason = result.getString("result_key_reason", "");
            if(!TextUtils.isEmpty(failReason)){
                params.put("reason", failReason);
            }
        }
        // The boot clock is preferred whenever elapsedTime is set, otherwise wall-clock time is
        // used. For example, elapsedTime 1000 with elapsedRealtime 1450 gives cost 450. For the
        // start event this is the delay from the command to proxy creation.
        final long endTick = elapsedTime > 0 ? SystemClock.elapsedRealtime():System.currentTimeMillis();
        final long cost = endTick - (elapsedTime > 0 ? elapsedTime:timeStamp);
        params.put("cost", String.valueOf(cost));
        params.put("func_id", funcId);
        // Only for the NLU scene-action function is an action extracted from msg.
        if(JOVI_FUNCTION.equals(funcId)){
            final String nluAction = parserNluAction(msg);
            if(!TextUtils.isEmpty(nluAction)){
                params.put("nluAction", nluAction);
            }
        }

        return params;
    }

    private boolean isUserAction(Bundle result){
        if(result == null){
            return false;
        }
        final String eventType = result.getString("result_key_msg", "");
        return EVENT_RES_USER.equals(eventType);
    }

    /**
     * Only the first scene in "scene_list" is consulted.
     */
    private String parseSceneListAction(JSONObject data){
        JSONArray sceneListArray = data.optJSONArray("scene_list");
        if (sceneListArray != null && sceneListArray.length() > 0) {
            final JSONObject sceneObj = sceneListArray.optJSONObject(0);
            if(sceneObj == null){
                return "";
            }
            return sceneObj.optString("action", "");
        }
        return "";
    }
    /**
     * The lookup order is params.data.scene_list[0].action first, then params.data.nlu_action. Any
     * exception, such as malformed JSON, is caught and gives an empty string.
     */
    private String parserNluAction(String msg){
        try {
            final JSONObject jsonObject = new JSONObject(msg);
            JSONObject params = jsonObject.optJSONObject("params");
            if(params == null){
                return "";
            }
            JSONObject data = params.optJSONObject("data");
            if(data == null){
                return "";
            }
            String action = parseSceneListAction(data);
            if(!TextUtils.isEmpty(action)){
                return action;
            }
            final String nluAction = data.optString("nlu_action", "");
            if(!TextUtils.isEmpty(nluAction)){
                return nluAction;
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "command parse json failed!");
        }
        return "";
    }

    private void report(String event, Map<String, String> tackerParams
            , List<Map<String, Object>> stepsParams) {
        // Without tracker parameters no event is sent at all, even if steps were collected.
        if(tackerParams == null || tackerParams.isEmpty()){
            LogUtils.i(TAG, "no tracker params");
            return;
        }
        final HashMap<String, String> params = new HashMap<>(tackerParams);
        //唯一添加的steps数据
        String steps = "";
        // The steps list is added as one JSON array string under "steps", and only when it has
        // entries.
        if(stepsParams != null && !stepsParams.isEmpty()){
            steps = mGson.toJson(stepsParams);
        }
        if(!TextUtils.isEmpty(steps)){
            params.put("steps", steps);
        }
        final long timeStamp = System.currentTimeMillis();
        // The event time is when the report is made, not when the command started.
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, event, timeStamp, 0L, params));
    }

    public IGptLinkCallback proxy(String funcId, String msg, Bundle extras
            , IGptLinkCallback callback) {
        final long timeStamp = getSkillCommandTime(extras, false);
        final long elapsedTime = getSkillCommandTime(extras, true);
        // Neither time positive means the caller did not request tracking, so the original
        // callback is returned and no wrapper or events exist.
        if(timeStamp <= 0 && elapsedTime <= 0){
            return callback;
        }
        final Map<String, String> params = getTrackerParams(extras, null, funcId, msg, timeStamp, elapsedTime);
        LogUtils.i(TAG,"skill started. funcId: " + funcId + ", elapsedTime: " + elapsedTime
            + ", params: " + params);
        // The start event carries no steps.
        report(START_EVENT_ID, params, null);
        return new IGptLinkCallback.Stub() {
            // Per-call state lives in this wrapper: the boot time of the last step, the ordered
            // steps, and whether the cost event was already sent.
            private long lastCheckPointElapsedTime = 0;
            private final List<Map<String, Object>> stepsParams = new ArrayList<>();
            private boolean isComplete = false;
            @Override
            public void onResult(IGptLinkRequest req, boolean isFinish, Bundle result) {
                // The caller's callback is always invoked first, so tracking never holds back or
                // swallows a result.
                callback.onResult(req, isFinish, result);
                // Once completed, further results are still forwarded but are neither recorded nor
                // reported again.
                if(isComplete){
                    LogUtils.w(TAG, "onResult() of after completed! isComplete: " + isFinish
                    + ", result: " + result);
                    return;
                }
                final long nowTimeStamp = System.currentTimeMillis();
                final long nowElapsedTime = SystemClock.elapsedRealtime();
                final Map<String, Object> stepParams = getStepParams(result, nowTimeStamp, nowElapsedTime, lastCheckPointElapsedTime);
                stepsParams.add(stepParams);
                lastCheckPointElapsedTime = nowElapsedTime;
                LogUtils.i(TAG, "onResult() tracker isComplete: " + isFinish
                + ", stepParams: " + stepParams + ", result: " + result);
                //stepParams需按照顺序排列
                if(isFinish || isUserAction(result)) {
                    // A user-interaction result also ends tracking even when isFinish is false,
                    // and the cost event is sent once with the final result's retCode, log and
                    // reason.
                    isComplete = true;
                    final Map<String, String> params = getTrackerParams(extras, result, funcId, msg, timeStamp, elapsedTime);
                    LogUtils.i(TAG, "skill finished. funcId: " + funcId
                            + ", params: " + params + ", steps: " + stepsParams);
                    report(COST_EVENT_ID, params, stepsParams);
                }
            }

            @Override
            public void destroy() throws RemoteException {
                // Destroy is passed straight through; the tracker keeps no resources of its own to
                // release.
                callback.destroy();
            }
        };
    }
}
