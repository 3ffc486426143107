package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DnsResolverBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.HashArithmetic;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ToastBridge;
import com.vivo.upgradelibrary.common.utils.ContentUtils;
import android.text.TextUtils;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlProvider;
import com.vivo.upgradelibrary.common.report.ReportService;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the upgrade library: the application it runs in, the app's
 * identifiers and settings, and the library's name and version.
 */
public final class ModuleBridge {
    private Application application;
    private Identifier identifier;
    private IUserConfig userConfig;
    private String packageName;
    private String versionName;
    private ReportService reportService;
    private InstallTask installTask;
    private OnInstallCallback installCallback;
    private ICountryCode countryCode;
    private HashArithmetic normalHash;
    private UrlProvider urlProvider;
    private DnsResolverBridge dnsResolver;
    private SilentConfig silentConfig;
    private ToastBridge toastHelper;
    private Object moduleInstaller;
    private Object securityManager;
    private Class<?> bridgeClass;
    private Class<?> modeClass;
    private Class<?> lifecycleClass;
    private Map<Integer, Class<?>> upgradeModes = Collections.emptyMap();
    private volatile UpgradeController upgradeController;
    private final UpgradeCacheManager upgradeManager = new UpgradeCacheManager();

    /** Lets the app allow level 7 (silent download, install on exit) without install permission. */
    public interface SilentConfig {
        boolean isEnabled();
    }

    private ModuleBridge() {
    }

    private static final class InstanceHolder {
        static final ModuleBridge INSTANCE = new ModuleBridge();
    }

    public static ModuleBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the application; false when there is none to keep.
     */
    public boolean prepare(Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            application = (Application) app;
        } else if (context instanceof Application) {
            application = (Application) context;
        } else {
            return false;
        }
        return true;
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    /**
     * The app's identifiers; an empty set when the app gave none.
     */
    public Identifier getDeviceIdentifier() {
        if (identifier == null) {
            identifier = new Identifier() {
            };
        }
        return identifier;
    }

    public void setUserConfig(IUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public IUserConfig getUserConfig() {
        return userConfig;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String versionName) {
        this.versionName = versionName;
    }

    public String getSdkVersionName() {
        return versionName;
    }

    /**
     * The version name as a number: "6.4.5.0" gives 6450.
     */
    public int getSdkVersion() {
        if (versionName == null) {
            return 0;
        }
        try {
            return Integer.parseInt(versionName.replace(".", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Points the library's helpers at the application: the download paths resolve against it.
     */
    public void initDefaults() {
        if (application != null) {
            PathManager.getInstance().attachContext(application);
        }
    }

    public void setReportManager(ReportService reportService) {
        this.reportService = reportService;
        if (reportService != null && application != null) {
            reportService.initApplication(application);
        }
    }

    public ReportService getReportService() {
        return reportService;
    }

    public void setInstaller(InstallTask installTask) {
        this.installTask = installTask;
    }

    public InstallTask getInstallTask() {
        return installTask;
    }

    public void setInstallCallback(OnInstallCallback callback) {
        this.installCallback = callback;
    }

    public OnInstallCallback getInstallCallback() {
        return installCallback;
    }

    public void setCountryCode(ICountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public ICountryCode getCountryCode() {
        return countryCode;
    }

    public void setNormalHash(HashArithmetic hash) {
        this.normalHash = hash;
    }

    public HashArithmetic getNormalHash() {
        return normalHash;
    }

    public void setUrlProvider(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public void setSilentConfig(SilentConfig silentConfig) {
        this.silentConfig = silentConfig;
    }

    public SilentConfig getSilentConfig() {
        return silentConfig;
    }

    public void setToastHelper(ToastBridge toastHelper) {
        this.toastHelper = toastHelper;
    }

    public ToastBridge getToastHelper() {
        return toastHelper;
    }

    public void setModuleInstaller(Object moduleInstaller) {
        this.moduleInstaller = moduleInstaller;
    }

    public void setSecurityManager(Object securityManager) {
        this.securityManager = securityManager;
    }

    public void setBridgeClass(Class<?> bridgeClass) {
        this.bridgeClass = bridgeClass;
    }

    public void setModeClass(Class<?> modeClass) {
        this.modeClass = modeClass;
    }

    public void setLifecycleClass(Class<?> lifecycleClass) {
        this.lifecycleClass = lifecycleClass;
    }

    /** The upgrade mode class for each server level (UpgrageModleHelper.LEVEL_*). */
    public void setUpgradeModes(Map<Integer, Class<?>> modes) {
        this.upgradeModes = modes == null ? Collections.<Integer, Class<?>>emptyMap() : new HashMap<>(modes);
    }

    public Class<?> getUpgradeModeClass(int level) {
        return upgradeModes.get(level);
    }

    /** The upgrade now running (the one whose dialog or download is live), or null. */
    public void setUpgradeController(UpgradeController controller) {
        this.upgradeController = controller;
    }

    public UpgradeController getUpgradeController() {
        return upgradeController;
    }

    public UpgradeCacheManager getUpgradeManager() {
        return upgradeManager;
    }

    /** The setting that points the library at an upgrade server (its query address). */
    public static final String SETTING_SERVER_URL = "vivo.upgrade.sdk.server_url";
    /** Where the query goes when no setting names a server; the maker's server can't be had here. */
    static final String DEFAULT_SERVER_URL = "https://upgrade.example/upgrade/query";

    /** The query address: the SETTING_SERVER_URL global setting when set, else the default. */
    public String getServerUrl() {
        if (application != null) {
            String url = ContentUtils.querySetting(application.getContentResolver(), SETTING_SERVER_URL);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return DEFAULT_SERVER_URL;
    }

    public void setDnsResolver(DnsResolverBridge resolver) {
        this.dnsResolver = resolver;
    }

    public DnsResolverBridge getDnsResolver() {
        return dnsResolver;
    }

    /** The kind of upgrade modes in use (UpgradeFactory.TYPE_NORMAL: the level table). */
    public int getUpgradeType() {
        return 0;
    }

    /** A newly built upgrade becomes the running one. */
    public void register(UpgradeController upgrade) {
        setUpgradeController(upgrade);
    }

    /** A fresh update query through the library's own request (AppUpdateRequest). */
    public com.vivo.upgradelibrary.common.request.CheckRequest<com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo> getCheckRequest() {
        return params -> (com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo)
                new com.vivo.upgradelibrary.common.query.app.AppUpdateRequest().execute(params);
    }

    /** What the fresh query asks about: the app's package. */
    public Object getCheckParams() {
        com.vivo.upgradelibrary.common.query.app.AppUpdateResult params = new com.vivo.upgradelibrary.common.query.app.AppUpdateResult();
        params.setPkgName(AnalyticsBridge.getInstance().getPackageName());
        return params;
    }
}
