/*
 * Turns a module response into a map from "fids", "nids" and "kids" to their id lists. While doing
 * so, it saves each id, paired with its group's lead id, to ModuleManager in batches, and calls
 * finishIdGroups once all three arrays are done. A missing or empty "data" object is reported as
 * error 3 and yields null.
 */
package vcode.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.Converter;
import report.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleResponseParser implements Converter<Map<String, List<String>>> {
    private static final String TAG = RuleUtil.genTag(ModuleResponseParser.class);
    private final String moduleId;

    public ModuleResponseParser(String moduleId) {
        this.moduleId = moduleId;
    }

    // Collects the ids under key; every id is mapped to the first id of its group of 20, saved in batches of 20.
    private void parseIds(JSONArray ids, Map<String, List<String>> moduleIds, List<String> targetIds,
                          Map<String, String> outerCache, String key) {
        if (ids != null && ids.length() > 0) {
            String lead = null;
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    targetIds.add(id);
                    // Groups follow array index, not the count of kept ids: with 45 non-empty ids,
                    // indices 0–19 map to ids[0], 20–39 to ids[20] and 40–44 to ids[40]. If the id
                    // at a multiple of 20 is empty, the previous lead, or null for the first
                    // group, carries on.
                    if (i % 20 == 0) {
                        lead = id;
                    }
                    outerCache.put(id, lead);
                    // outerCache is shared across the three calls, so one batch of 20 can mix
                    // keys; an id seen twice overwrites its entry and does not grow the batch.
                    if (outerCache.size() == 20) {
                        ModuleManager.saveIdGroups(outerCache);
                        outerCache.clear();
                    }
                }
            }
            // A key whose array held no non-empty ids is left out of the map rather than mapped to
            // an empty list.
            if (targetIds.size() > 0) {
                moduleIds.put(key, targetIds);
                if (outerCache.size() > 0) {
                    ModuleManager.saveIdGroups(outerCache);
                    outerCache.clear();
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> convert(@NonNull JSONObject response) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "module response = " + response.toString());
        }
        JSONObject groupIds = response.optJSONObject("data");
        if (groupIds != null && groupIds.length() != 0) {
            JSONArray fids = groupIds.optJSONArray("fids");
            JSONArray nids = groupIds.optJSONArray("nids");
            JSONArray kids = groupIds.optJSONArray("kids");
            Map<String, List<String>> moduleIds = new HashMap<>();
            List<String> fidList = new ArrayList<>();
            List<String> nidList = new ArrayList<>();
            List<String> kidList = new ArrayList<>();
            Map<String, String> outIds = new HashMap<>();
            parseIds(fids, moduleIds, fidList, outIds, "fids");
            parseIds(nids, moduleIds, nidList, outIds, "nids");
            parseIds(kids, moduleIds, kidList, outIds, "kids");
            ModuleManager.finishIdGroups();
            return moduleIds;
        } else {
            ErrorReporter.getInstance().reportError(this.moduleId, 3);
            return null;
        }
    }
}
