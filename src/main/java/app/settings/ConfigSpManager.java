/*
 * Static entry point that routes each module name to the config store holding it and forwards the
 * call. getStoreFor turns the name into an integer code with f_2.d, builds the matching store on
 * first use and caches it per code, so repeated calls reuse one store and its opened preferences.
 * Each getter and setter returns 0 or null, or does nothing, when the code maps to no store.
 * clearOldConfigs separately finds config files on disk and wipes them, gated on the recorded
 * version.
 */
package app.settings;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.f_2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account.AccountPrefs;

public class ConfigSpManager {
    /**
     * One store per module code; a ConcurrentHashMap lets lookups from several threads proceed
     * without extra locking.
     */
    private static final Map<Integer, BaseConfigStore> cache = new ConcurrentHashMap<>();
    private static final String TAG = RuleUtil.genTag("ConfigSPManager");

    // 获取模块创建时刻。
    public static long getCreateTime(String moduleName) {
        // Returns 0 for a module with no store, the same default as a stored time that was never
        // written.
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.getCreateTime(moduleName);
        }
        return 0;
    }

    /**
     * 列出所有产生的ConfigStore。
     *
     * @return 没有配置文件时返回 null
     */
    private static List<BaseConfigStore> listConfigStores() {
        // Builds fresh stores instead of using the cache, so each one opens its file and runs the
        // legacy move again.
        List<BaseConfigStore> returnList = new ArrayList<>();
        File fileDir = new File(TrackerConfigImpl.getInstance().getContext().getFilesDir().getPath());
        // getFilesDir() lies inside the app data folder, so its parent joined with "shared_prefs"
        // gives the folder where the platform writes preference XML files.
        File file = new File(fileDir.getParent(), "shared_prefs");
        String[] prefFiles = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !TextUtils.isEmpty(name)
                        && (name.equals("AppConfigs.xml")
                        || name.equals("SdkConfigs.xml")
                        || name.startsWith("FNKConfigs-"));
            }
        });
        // File.list returns null when the folder is missing or unreadable; that case, like no
        // matching file, makes the method return null rather than an empty list.
        if (prefFiles != null && prefFiles.length > 0) {
            for (String prefFile : prefFiles) {
                if (prefFile.lastIndexOf(".") > 0) {
                    // Drops the extension, e.g. "FNKConfigs-F.xml" becomes "FNKConfigs-F", which
                    // yields FnkConfigStore("F") and so reopens that same file name.
                    String fileName = prefFile.substring(0, prefFile.lastIndexOf("."));
                    if (fileName.equals("AppConfigs")) {
                        returnList.add(new AppConfigStore("A"));
                    }
                    if (fileName.equals("SdkConfigs")) {
                        returnList.add(new SdkConfigStore("S"));
                    }
                    if (fileName.startsWith("FNKConfigs-F")) {
                        returnList.add(new FnkConfigStore("F"));
                    }
                    if (fileName.startsWith("FNKConfigs-N")) {
                        returnList.add(new FnkConfigStore("N"));
                    }
                    if (fileName.startsWith("FNKConfigs-K")) {
                        returnList.add(new FnkConfigStore("K"));
                    }
                }
            }
            return returnList;
        }

        return null;
    }

    public static void setCreateTime(String moduleName, long createTime) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.setCreateTime(moduleName, createTime);
        }
    }

    // 保存配置
    public static void saveConfig(String moduleName, ModuleConfig moduleConfig) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.saveConfig(moduleName, moduleConfig);
        }
    }

    public static long getPreviousTime(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.getPreviousTime(moduleName);
        }
        return 0;
    }

    public static void clearOldConfigs() {
        // 仅在记录的版本低于2438且未开启内存优化时清理旧配置
        if (!(AccountPrefs.instance.getLastVersion() < 2438) || SystemUtil.isMemoryOptimization(TrackerConfigImpl.getInstance().getContext())) {
            return;
        }
        // Marks the version before listing, so the mark is recorded even when no config file
        // exists and the method returns early.
        AccountPrefs.instance.markVersionUpdated();
        LogUtil.d(TAG, "clear configs" );
        List<BaseConfigStore> list = listConfigStores();
        if (list == null) {
            LogUtil.d(TAG, "config is null!");
            return;
        }
        for (BaseConfigStore baseConfigStore : list) {
            LogUtil.d(TAG, "clear old config:"+baseConfigStore.scope );
            // Each found store hands its whole prefs to SPUtils.clearAll, covering configs and
            // timestamps alike.
            baseConfigStore.clearAll();
        }
    }

    //-----------------------------各自类型根据模块ID决定的模块创建和更新修改的时刻------------------------------------
    public static void setPreviousTime(String moduleName, long previousTime) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.setPreviousTime(moduleName, previousTime);
        }
    }

    private static BaseConfigStore getStoreFor(String moduleName) {
        // The code picks the store: 1, 2 and 3 each get an FnkConfigStore whose scope comes from
        // f_2.a(code), 4 the app store and 5 the SDK store; any other code returns null and is not
        // cached, so it is looked up again on every call.
        int moduleNameInt = f_2.d(moduleName);
        // Check and insert are separate steps, so concurrent first calls for one code may each
        // build a store; the later put stays in the cache, and both opened the same file name.
        BaseConfigStore baseConfigStore = cache.get(moduleNameInt);
        if (baseConfigStore != null) {
            return baseConfigStore;
        }
        String scope = f_2.a(moduleNameInt);
        switch (moduleNameInt) {
            // 1、2、3 均使用 FNK 配置
            case 1:
            case 2:
            case 3:
                baseConfigStore = new FnkConfigStore(scope);
                break;
            case 4:
                baseConfigStore = new AppConfigStore(scope);
                break;
            case 5:
                baseConfigStore = new SdkConfigStore(scope);
                break;
            default:
                return null;
        }
        cache.put(moduleNameInt, baseConfigStore);
        return baseConfigStore;
    }

    public static void setUpdateCreateTime(String moduleName, long createTime) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.setUpdateCreateTime(moduleName, createTime);
        }
    }

    public static long getUpdateCreateTime(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.getUpdateCreateTime(moduleName);
        }
        return 0;
    }

    public static void setUpdatePreviousTime(String moduleName, long previousTime) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.setUpdatePreviousTime(moduleName, previousTime);
        }
    }

    public static long getUpdatePreviousTime(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.getUpdatePreviousTime(moduleName);
        }
        return 0;
    }

    public static long getUpdateTime(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.getUpdateTime(moduleName);
        }
        return 0;
    }

    public static ModuleConfig loadConfig(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            return baseConfigStore.loadConfig(moduleName);
        }
        return null;
    }

    /**
     * Records the current time as the module's update time through its store's setUpdateTime.
     */
    public static void markUpdated(String moduleName) {
        BaseConfigStore baseConfigStore = getStoreFor(moduleName);
        if (baseConfigStore != null) {
            baseConfigStore.setUpdateTime(moduleName);
        }
    }

}
