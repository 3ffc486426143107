/*
 * Keeps per-module configuration JSON and timestamps in one SharedPreferences file whose name a
 * subclass supplies, or in an in-memory store when memory optimization is on. Each module's config
 * sits under its bare name and its times under prefixed keys, so many modules share one file. The
 * constructor opens the store and then runs the legacy move, and every later getter and setter
 * goes through SPUtils on that same prefs object. Missing times read as 0, and missing or
 * unreadable configs read as null.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.d_2;
import com.vivo.vcodeimpl.core.f_2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfigStore {
    protected SharedPreferences prefs;
    protected Context context;
    /**
     * Label given by the caller; FnkConfigStore builds its file name and log tag from it.
     */
    protected String scope;

    public BaseConfigStore(String s) {
        this.context = TrackerConfigImpl.getInstance().getContext();
        // scope must be set before getSpName() is called below, because FnkConfigStore derives the
        // file name from it and the subclass constructor body has not run yet at this point.
        this.scope = s;
        if (SystemUtil.isMemoryOptimization(context)) {
            this.prefs = new storage.MemorySharedPreferences(getSpName());
        } else {
            this.prefs = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
        }
        // Runs last because it needs prefs already opened.
        moveLegacyData();
    }

    protected abstract String getTag();

    /**
     * 移动旧数据
     */
    private void moveLegacyData() {
        SPUtils.moveSPData(context, prefs, getSpName(), "is_move_sp");
    }

    protected abstract String getSpName();

    public long getCreateTime(String moduleName) {
        return SPUtils.getLong(prefs, createTimeKey(moduleName), 0);
    }

    /**
     * Keys are a prefix plus the module name, e.g. module "m1" keeps its creation time under
     * "cTime_m1", while its config uses "m1" with no prefix.
     */
    protected String createTimeKey(String moduleName) {
        return "cTime_" + moduleName;
    }

    public void setCreateTime(String moduleName, long createTime) {
        SPUtils.apply(prefs, createTimeKey(moduleName), createTime);
    }

    public long getPreviousTime(String moduleName) {
        return SPUtils.getLong(prefs, previousTimeKey(moduleName), 0);
    }

    protected String previousTimeKey(String moduleName) {
        return "pTime_" + moduleName;
    }

    public void setPreviousTime(String moduleName, long previousTime) {
        SPUtils.apply(prefs, previousTimeKey(moduleName), previousTime);
    }

    public void setUpdateCreateTime(String moduleName, long createTime) {
        SPUtils.apply(prefs, updateCreateTimeKey(moduleName), createTime);
    }

    public void setUpdatePreviousTime(String moduleName, long previousTime) {
        SPUtils.apply(prefs, updatePreviousTimeKey(moduleName), previousTime);
    }

    public long getUpdateCreateTime(String moduleName) {
        return SPUtils.getLong(prefs, updateCreateTimeKey(moduleName), 0);
    }

    protected String updateCreateTimeKey(String moduleName) {
        return "update_cTime_" + moduleName;
    }

    public long getUpdatePreviousTime(String moduleName) {
        return SPUtils.getLong(prefs, updatePreviousTimeKey(moduleName), 0);
    }

    protected String updatePreviousTimeKey(String moduleName) {
        return "update_pTime_" + moduleName;
    }

    public long getUpdateTime(String moduleName) {
        return SPUtils.getLong(prefs, updateTimeKey(moduleName), 0);
    }

    protected String updateTimeKey(String moduleName) {
        return "updateTime_" + moduleName;
    }

    /**
     * Returns without writing on an empty name, a null config, or when f_2.g(moduleName) is true;
     * otherwise it stores the JSON text from d_2.b, and logs and skips when that conversion yields
     * null.
     */
    public void saveConfig(String moduleName, ModuleConfig moduleConfig) {
        if (TextUtils.isEmpty(moduleName) || moduleConfig == null)
            return;
        if (f_2.g(moduleName))
            return;
        JSONObject value = d_2.b(moduleConfig);
        if (value == null) {
            LogUtil.i(getTag(), "save config error!! convert json return null!");
            return;
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getTag(), "module " + moduleName + " save config = " + value.toString());
        }
        putValue(moduleName, value.toString());
    }

    protected void putValue(String key, Object value) {
        SPUtils.apply(prefs, key, value);
    }

    protected String getString(String key, String def) {
        return SPUtils.getString(prefs, key, def);
    }

    /**
     * Returns null unless the key exists, f_2.g(moduleName) is false and the stored text parses;
     * the decoded config is returned only when its c() value equals moduleName, so a stored entry
     * naming another module is ignored.
     */
    public ModuleConfig loadConfig(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        if (!prefs.contains(moduleName)) {
            return null;
        }

        if (f_2.g(moduleName)) {
            return null;
        }
        String json = getString(moduleName, null);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getTag(), "module " + moduleName + " load config = " + json);
        }
        if (json == null) {
            return null;
        }
        try {
            JSONObject configJson = new JSONObject(json);
            ModuleConfig config = d_2.b(configJson, true);
            if (config != null && moduleName.equals(config.c()))
                return config;
            return null;
        } catch (JSONException e) {
            LogUtil.e("VCodeSp", "loadConfig fail " + e);
            // Deletes the unparsable entry, so later loads stop at the contains check and return
            // null instead of failing to parse again.
            removeConfig(moduleName);
        }
        return null;
    }

    protected void removeConfig(String moduleName) {
        SPUtils.removeKey(prefs, moduleName);
    }

    // 设置上次更新时间
    public void setUpdateTime(String moduleName) {
        // Stamps wall-clock milliseconds; FnkConfigStore overrides updateTimeKey, so several of
        // its modules may share one key.
        long updateTime = System.currentTimeMillis();
        SPUtils.apply(prefs, updateTimeKey(moduleName), updateTime);
    }

    public boolean clearAll() {
        // Always reports true; the result of the SPUtils call is not checked.
        SPUtils.clearAll(prefs);
        return true;
    }

}
