/*
 * Turns a config response into a list of ModuleConfig entries, one per object in its data array.
 * Each object's pstatus and cstatus flags choose the path: with both set, the entry built by d_2.b
 * is kept as is; with exactly one set, a value is first merged in from the config that b_2.c().e
 * returns for the same id; with neither set, the result is a bare ModuleConfig holding only the
 * mid, with c(true) applied. A missing or empty data array is reported through ErrorReporter and
 * gives null.
 */
package config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.config.d_2;

import java.util.ArrayList;
import java.util.List;

import app.net.Converter;
import report.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleConfigParser implements Converter<List<ModuleConfig>> {
    private static final String tag = RuleUtil.genTag(ModuleConfigParser.class);
    /**
     * Used only as the key for error reports; ModuleConfigRequest passes its moduleKey here.
     */
    private final String serverUrl;

    public ModuleConfigParser(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public List<ModuleConfig> parseConfigs(@NonNull JSONObject jSONObject) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, "config response = " + jSONObject.toString());
        }

        JSONArray jSONArray = jSONObject.optJSONArray("data");
        // Returns null rather than an empty list, so a missing or empty array stays
        // distinguishable from one whose elements were all skipped.
        if (jSONArray == null || jSONArray.length() == 0) {
            ErrorReporter.getInstance().reportError(this.serverUrl, 3);
            return null;
        }
        List<ModuleConfig> moduleConfigs = new ArrayList<>();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject data = jSONArray.optJSONObject(i);
            if(data == null){
                continue;
            }
            String pStatus = data.optString("pstatus");
            String cStatus = data.optString("cstatus");
            // Only the exact string "1" counts; a missing key gives "" from optString, and so
            // false.
            boolean pResult = "1".equals(pStatus);
            boolean cResult = "1".equals(cStatus);
            if (pResult || cResult) {
                ModuleConfig moduleConfig = d_2.b(data, false);
                // When d_2.b yields null, only the mid survives, and only if it is non-empty;
                // otherwise the element is dropped.
                if (moduleConfig == null) {
                    String mid = data.optString("mid");
                    if (!TextUtils.isEmpty(mid)) {
                        moduleConfig = new ModuleConfig(mid);
                        moduleConfig.c(true);
                        moduleConfigs.add(moduleConfig);
                    }
                } else if (pResult && cResult) {
                    moduleConfigs.add(moduleConfig);
                } else {
                    // Exactly one flag is set here. Example: pstatus "1" with cstatus "0" copies
                    // the stored a() into the new entry and passes b(true) when that value is
                    // null; the reverse case copies the stored b() into a(...). With no stored
                    // config, the entry is added unchanged.
                    ModuleConfig localConfig =
                            b_2.c().e(moduleConfig.c());
                    if (localConfig != null) {
                        if (pResult) {
                            LogUtil.d(tag, "update module config " + localConfig.c());
                            moduleConfig.a(localConfig.a());
                            moduleConfig.b(localConfig.a() == null);
                        } else {
                            LogUtil.d(tag, "update events config " + localConfig.c());
                            moduleConfig.a(localConfig.b());
                        }
                    }
                    moduleConfigs.add(moduleConfig);
                }
            } else {
                String mid = data.optString("mid");
                if(!TextUtils.isEmpty(mid)){
                    ModuleConfig moduleConfig = new ModuleConfig(mid);
                    moduleConfig.c(true);
                    moduleConfigs.add(moduleConfig);
                }
            }
        }
        return moduleConfigs;
    }
}
