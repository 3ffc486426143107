/*
 * Reads and writes app-wide module settings, each as a single value in the preference file
 * "modules". Callers reach it through a lazily created singleton and pass a Context on each call.
 * Each method reopens the file from that context, or creates a new MemorySharedPreferences named
 * "modules" when memory optimization is on, and then delegates to SPUtils. When nothing was
 * written, strings default to empty, the encrypt type to 1 and the last update time to 0.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;

public class ModuleSpManager {

    private static final String TAG = RuleUtil.genTag("ModuleSPManager");

    /**
     * Private so the holder's single instance is the only one.
     */
    private ModuleSpManager() {
    }

    /**
     * Class initialization runs once, on the first getInstance call, and the JVM serializes it, so
     * creation needs no locking.
     */
    private static class SingletonHolder {
        private static final ModuleSpManager INSTANCE = new ModuleSpManager();
    }

    public static ModuleSpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getModuleInfo(Context context) {
        // Nothing is cached between calls; every method repeats this memory check and preference
        // lookup.
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context) ? new storage.MemorySharedPreferences("modules") : context
                .getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "module_info", "");
    }

    public String getEncryptDate(Context context, String uuid) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context) ? new storage.MemorySharedPreferences("modules") : context
                .getSharedPreferences("modules", Context.MODE_PRIVATE);
        // The uuid is appended with no separator, e.g. uuid "abc" gives key "enc_dateabc"; a null
        // uuid gives "enc_datenull" through string concatenation.
        String key = "enc_date" + uuid;
        return SPUtils.getString(prefs, key, "");
    }

    public void setEncryptType(Context context, int encryptType) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Stored as an int, so it is read back with SPUtils.getInt, as getEncryptType does.
        SPUtils.apply(prefs, "app_encrypt_type", encryptType);
    }

    public void setLastUpdateTime(Context context, long time) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Stored as a long and read back by getLastUpdateTime.
        SPUtils.apply(prefs, "last_update_time", time);
    }

    public void setEncryptDate(Context context, String encDate, String uuid) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        String key = "enc_date" + uuid;
        // Pairs with getEncryptDate, which builds the same key, so both calls must use the same
        // uuid string.
        SPUtils.apply(prefs, key, encDate);
    }

    public int getEncryptType(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context) ? new storage.MemorySharedPreferences("modules") : context
                .getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Falls back to 1 rather than 0, so an unset app reads as type 1.
        return SPUtils.getInt(prefs, "app_encrypt_type", 1);
    }

    public void setModuleInfo(Context context, String moduleInfos) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // module_info, f_module_info, k_module_info and n_module_info are four independent keys;
        // setting one leaves the others untouched.
        SPUtils.apply(prefs, "module_info", moduleInfos);
    }

    public String getFModuleInfo(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "f_module_info", "");
    }

    public void setFModuleInfo(Context context, String moduleInfos) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        SPUtils.apply(prefs, "f_module_info", moduleInfos);
    }

    public String getKModuleInfo(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "k_module_info", "");
    }

    public void setKModuleInfo(Context context, String moduleInfos) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        SPUtils.apply(prefs, "k_module_info", moduleInfos);
    }

    public long getLastUpdateTime(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Returns 0 when never written, the same default the config stores use for their times.
        return SPUtils.getLong(prefs, "last_update_time", 0);
    }

    public void setModuleGroup(Context context, String moduleGroup) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Stored as a plain string, and getModuleGroup also returns empty when nothing was saved,
        // so an empty group and a missing one read alike.
        SPUtils.apply(prefs, "module_group", moduleGroup);
    }

    public String getModuleGroup(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "module_group", "");
    }

    public void setNModuleInfo(Context context, String nModuleInfo) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        SPUtils.apply(prefs, "n_module_info", nModuleInfo);
    }

    public String getNModuleInfo(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "n_module_info", "");
    }

    public void setSoftVersion(Context context, String softVersionName) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        // Read back by getSoftVersion, which returns empty when unset.
        SPUtils.apply(prefs, "soft_version", softVersionName);
    }

    public String getSoftVersion(Context context) {
        SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                ? new storage.MemorySharedPreferences("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        return SPUtils.getString(prefs, "soft_version", "");
    }
}
