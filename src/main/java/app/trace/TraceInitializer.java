/*
 * Prepares trace records before storage or upload. setup stamps each record with this instance's
 * session id, the network subtype, the main SIM and the configured net limit. It then fills the
 * pre-params and the trace id chain from the recent traces kept for the same module id. When the
 * trace switch is "1", setup appends the record to that history, capped at five entries
 * oldest-first, and finally stores the record's JSON length as its size. setup is synchronized, so
 * history updates do not interleave.
 */
package app.trace;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.EventConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import event.PierceParamsResolver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TraceInitializer {

    private static final String TAG = RuleUtil.genTag(TraceInitializer.class);
    /**
     * One random id per instance, stamped on every record it sets up.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Keyed by module id. Each list holds at most five traces, oldest first.
     */
    private final Map<String, LinkedList<TraceDbEntity>> tracesByEventMap;

    TraceInitializer() {
        tracesByEventMap = new ConcurrentHashMap<>();
    }

    private Map<String, String> buildPierceParams(LinkedList<TraceDbEntity> traces) {
        if (traces == null || traces.isEmpty()) {
            return null;
        }
        Map<String, String> ret = new HashMap<>();
        StringBuilder tag = new StringBuilder();
        for (int j = 0; j < traces.size(); j++) {
            tag.append("@");
        }
        for (int i = 0; i < traces.size(); i++) {
            String prefix = tag.toString();
            TraceDbEntity traceDbEntity = traces.get(i);
            Map<String, String> params = traceDbEntity.getPierceParams();
            if (params != null) {
                Map<String, String> pierceParams = PierceParamsResolver.resolve(traceDbEntity.getModuleId(),
                        traceDbEntity.getEventId(), params);
                // Falls back to the raw params when the resolver returns null.
                pierceParams = pierceParams == null ? params : pierceParams;
                for (String key : pierceParams.keySet()) {
                    ret.put(prefix + key, pierceParams.get(key));
                }
                tag.deleteCharAt(prefix.length() - 1);
            }
        }
        return ret;
    }

    /**
     * Joins the event ids in list order with '-'; for example [e1, e2] gives "e1-e2". The trailing
     * dash is trimmed afterwards.
     */
    private String buildTraceIdChain(LinkedList<TraceDbEntity> traces) {
        if (traces == null || traces.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (TraceDbEntity trace : traces) {
            sb.append(trace.getEventId());
            sb.append("-");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    public synchronized void setup(TraceDbEntity traceDbEntity) {
        if (traceDbEntity == null) {
            return;
        }
        // Records already set up are left untouched, so repeated calls do not stamp them again or
        // append them twice.
        if (traceDbEntity.isSetup()) {
            LogUtil.i(TAG, "has already setup, do not setup again");
            return;
        }
        traceDbEntity.setSid(sessionId);
        traceDbEntity.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        traceDbEntity.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        // The flag stays false if the event has no config and the method returns below. A later
        // call can therefore retry, and in that case size and trace id are not set.
        traceDbEntity.setSetup(false);
        ModuleConfig.EventConfig config = EventConfigManager.getInstance().getEventConfig(traceDbEntity.getModuleId(),
                traceDbEntity.getEventId());
        if (config == null) {
            return;
        }
        traceDbEntity.setNetLimit(config.getNetLimit());
        // Creates the history list for a module on first use.
        LinkedList<TraceDbEntity> traceList = tracesByEventMap.get(traceDbEntity.getModuleId());
        if (traceList == null) {
            traceList = new LinkedList<>();
            tracesByEventMap.put(traceDbEntity.getModuleId(), traceList);
        }
        if ("1".equals(config.getPreParamsSwitch())) {
            traceDbEntity.setPreParams(buildPierceParams(traceList));
        }
        //设置 tid
        traceDbEntity.setTraceId(buildTraceIdChain(traceList));
        traceDbEntity.setSetup(true);
        if ("1".equals(config.getTraceSwitch())) {
            // A record whose event id equals the last stored one is not appended, which collapses
            // consecutive repeats of one event.
            if (!traceList.isEmpty() && traceList.getLast().getEventId().equals(traceDbEntity.getEventId())) {
                traceDbEntity.setSize(JsonUtil.traceDbEntity2json(traceDbEntity).length());
                return;
            }
            traceList.addLast(traceDbEntity);
            // Keeps at most five traces by dropping the oldest.
            if (traceList.size() > 5) {
                traceList.removeFirst();
            }
        }
        // Size is the length of the record's JSON, measured after every field above has been set.
        traceDbEntity.setSize(JsonUtil.traceDbEntity2json(traceDbEntity).length());
    }
}
