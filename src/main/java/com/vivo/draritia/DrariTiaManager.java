/*
 * Serves as the host app's entry point. Builder.build creates the manager, binds the Application
 * and copies credentials and flags into the shared AppConfig singleton. initGptKit later reads
 * those values back to start the engine, but only after a signature check passes. Panel calls work
 * through the PanelManager singleton, which holds the command and summary panels, the root
 * container, the activity reference and the write listener; each panel is created once and fed
 * those shared values. As a LifecycleEventObserver it forwards every lifecycle event to
 * PanelManager, and on ON_DESTROY it also clears the recommendation pool and releases
 * FileUploadManager.
 */
package com.vivo.draritia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.config.AppConfig;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;
import com.vivo.draritia.bean.CmdConfigBean;
import com.vivo.draritia.bean.LocalRecommendCategory;
import com.vivo.draritia.bean.SummaryBean;
import com.vivo.draritia.fileupload.FileUploadManager;
import com.vivo.draritia.panel.BasePanel;
import com.vivo.draritia.panel.CmdPanel;
import com.vivo.draritia.panel.IPanel;
import com.vivo.draritia.panel.PanelEventListener;
import com.vivo.draritia.panel.PanelManager;
import com.vivo.draritia.panel.SummaryPanel;

import draritia.DrariTiaLog;
import draritia.CommonUtils;
import draritia.SignatureChecker;
import draritia.TempFileCleaner;
import draritia.panel.PanelChatCallback;
import draritia.recommend.ContentChecker;
import draritia.recommend.RecommendJsonParser;
import draritia.recommend.RecommendPoolManager;
import draritia.recommend.WriteListener;

import ui.panel.ConfigButtonListener;
import ui.panel.PanelTheme;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DrariTiaManager implements LifecycleEventObserver {
    /**
     * Set from the GPTKitManager singleton in initGptKit and releaseGptKit; releaseGptKit is the
     * only reader.
     */
    private GPTKitManager gptKitManager;
    private PanelManager panelManager = PanelManager.getInstance();
    /**
     * Kept alongside the copy in PanelManager.writeListener; setAiListener updates both, together
     * with the recommendation pool.
     */
    private WriteListener aiListener;

    /**
     * Bound once in Builder.build through bindApplication. initGptKit uses it as the Context for
     * the signature check and the engine init.
     */
    private Application application;

    private DrariTiaManager() {
    }

    /**
     * A null owner is ignored. Otherwise the manager observes the owner's lifecycle, and the owner
     * is kept so release can remove the observer again.
     */
    public void attachLifecycle(LifecycleOwner owner) {
        if (owner == null) {
            return;
        }
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(this);
    }

    private LifecycleOwner lifecycleOwner;

    /**
     * Reverses attachLifecycle by removing the observer and clearing the owner, then closes the
     * active panel if there is one.
     */
    public void release() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        if (panelManager.hasActivePanel()) {
            panelManager.closePanel();
        }
    }

    public IPanel getPanel(IPanel.PanelType panelType) {
        return PanelManager.InstanceHolder.instance.getPanel(panelType);
    }

    /**
     * 初始化GPTKitSDK
     */
    public synchronized void initGptKit(GPTEngineType type, InitCallback callback) {
        // Synchronized like releaseGptKit, so init and release on one manager never interleave.
        // The credentials are read from the AppConfig slots that Builder.build filled.
        DrariTiaLog.debug("DrariTiaManager", "<initGPTKit>: " + type);
        GPTKitManager kitManager = GPTKitManager.InstanceHolder.instance;
        gptKitManager = kitManager;
        AppConfig config = AppConfig.InstanceHolder.instance;
        Context context = this.application;
        String openId = config.name;
        String appId = config.summary;
        String appKey = config.content;
        String vivoToken = config.path;
        String businessName = config.businessName;
        DrariTiaLog.debug("GPTKitManager", "initGptKit start");
        // If the signature check fails, the engine is not initialised. With a callback, the
        // failure is logged with the package name and the upper-cased SHA-256 signature hash and
        // reported as code -10086; with a null callback, nothing is logged or reported.
        if (!SignatureChecker.isSignatureValid(context)) {
            if (callback != null) {
                String packageName = context.getPackageName();
                String appSign = SignatureChecker.getSignatureHash(context, packageName, "SHA-256").toUpperCase();
                DrariTiaLog.error("GPTKitManager",
                        "initGptKit error code = -10086, check failed, pkg=" + packageName + ", appSign=" + appSign);
                callback.onError(-10086, "check failed, pkg=" + packageName + ", appSign=" + appSign);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("openId", openId);
            params.put("appId", appId);
            params.put("appKey", appKey);
            params.put("vivoToken", vivoToken);
            params.put("businessName", businessName);
            // The engine type and the application context are stored on the GPTKitManager
            // singleton before init. The caller's callback is wrapped in InitCallbackForwarder
            // together with that manager, not passed to the engine directly.
            kitManager.engineType = type;
            kitManager.context = context.getApplicationContext();
            kitManager.getEngine().init(context, kitManager.engineType, params,
                    new InitCallbackForwarder(kitManager, callback));
        }
    }

    public boolean isPanelShowing() {
        return panelManager.hasActivePanel();
    }

    /**
     * Gives true only when a panel is active, the current panel is non-null and its state equals
     * 2.
     */
    public boolean isPanelActive() {
        if (!panelManager.hasActivePanel()) {
            return false;
        }
        BasePanel panel = panelManager.getCurrentPanel();
        return panel != null && panel.getPanelState() == 2;
    }

    /**
     * 根据不同业务启动悬浮窗
     *
     * @param floatViewType 悬浮窗类型
     * @param extension     意图信息
     */
    public void launchPanelWithIntention(final IPanel.PanelType floatViewType, BaseMessageExtents extension) {
        // The panel for the type must already exist; if not, only an error is logged and nothing
        // is shown. The intention is sent before showPanel, so the panel already holds it when
        // shown.
        DrariTiaLog.debug("DrariTiaManager", "<launchPanelWithIntention> ");
        PanelManager instance = PanelManager.InstanceHolder.instance;
        DrariTiaLog.debug("PanelManager", "launchPanelWithIntention ");
        BasePanel panel = (BasePanel) instance.getPanel(floatViewType);
        if (panel != null) {
            panel.sendIntentionDirectly(floatViewType, extension);
            instance.showPanel(panel.getPanelType());
        } else {
            DrariTiaLog.error("PanelManager", "<launchPanelWithIntention> failed, should load Panel first");
        }
    }

    /**
     * Each call first cleans expired temp files, then builds the command panel only if
     * PanelManager has none. Later calls return the existing panel unchanged, ignoring the new
     * appName, cmdList, theme and activity. This panel gets PanelManager's write listener only
     * once, when it is created.
     */
    public IPanel showCmdPanel(Activity activity, String appName, List<CmdConfigBean> cmdList, PanelTheme theme) {
        TempFileCleaner.cleanExpiredTempFiles(activity.getApplicationContext());
        PanelManager manager = panelManager;
        CmdPanel cmdPanel = manager.cmdPanel;
        if (cmdPanel == null) {
            manager.cmdPanel = new CmdPanel(activity, theme);
            // The root container is applied only if setRootViewGroup ran earlier and its view is
            // still reachable; a later setRootViewGroup call sets it on this panel instead.
            Reference<ViewGroup> rootRef = manager.containerRef;
            if (rootRef != null && rootRef.get() != null) {
                manager.cmdPanel.setRootViewGroup(manager.containerRef.get());
            }
            manager.cmdPanel.setPanelTitle(appName);
            manager.cmdPanel.loadData(cmdList);
            // Held through a WeakReference, so the shared PanelManager does not keep the activity
            // from being garbage-collected.
            manager.activityRef = new WeakReference<>(activity);
            manager.cmdPanel.setOnPanelStateChangeListener(manager);
            manager.cmdPanel.setOnWriteListener(manager.writeListener);
            manager.cmdPanel.setOnPanelStateChangeListener(manager);
            manager.cmdPanel.setSendCmdCallback(new PanelChatCallback(manager));
            cmdPanel = manager.cmdPanel;
        }
        return cmdPanel;
    }

    /**
     * Creates the summary panel once and reuses it afterward, like showCmdPanel; the write
     * listener set by setAiListener is handed to it on every call, and its upload view becomes the
     * manager's.
     */
    public IPanel showSummaryPanel(Activity activity, String title, List<SummaryBean> list, PanelTheme theme) {
        TempFileCleaner.cleanExpiredTempFiles(activity.getApplicationContext());
        PanelManager manager = panelManager;
        SummaryPanel summaryPanel = manager.summaryPanel;
        if (summaryPanel == null) {
            // The title, list, theme and activity passed on later calls are not applied to the
            // existing panel.
            manager.summaryPanel = new SummaryPanel(activity, theme);
            Reference<ViewGroup> rootRef = manager.containerRef;
            if (rootRef != null && rootRef.get() != null) {
                manager.summaryPanel.setRootViewGroup(manager.containerRef.get());
            }
            manager.summaryPanel.setPanelTitle(title);
            manager.summaryPanel.loadData(list);
            manager.activityRef = new WeakReference<>(activity);
            manager.fileUploadView = manager.summaryPanel.mFileUploadView;
            manager.summaryPanel.setOnPanelStateChangeListener(manager);
            manager.summaryPanel.setSendCmdCallback(new PanelChatCallback(manager));
            summaryPanel = manager.summaryPanel;
        }
        summaryPanel.setOnWriteListener(manager.writeListener);
        return summaryPanel;
    }

    /**
     * A parse exception is logged and replaced by an empty list. applyRecommendStrategy then
     * rejects that list, so a malformed string ends without a loadLocalPool call instead of
     * throwing.
     */
    public void loadRecommendStrategy(String raw) {
        List<LocalRecommendCategory> list;
        try {
            list = RecommendJsonParser.parseLocalRecommendCategories(raw);
        } catch (Exception e) {
            DrariTiaLog.errorWithThrowable("DrariTiaManager", "<loadRecommendStrategy> loadRecommendStrategy failed", e);
            list = new ArrayList<>();
        }
        applyRecommendStrategy(list);
    }

    /**
     * A null or empty list is logged and ignored; any other list goes to
     * RecommendPoolManager.loadLocalPool.
     */
    public void applyRecommendStrategy(List<LocalRecommendCategory> categories) {
        if (categories == null || categories.size() <= 0) {
            DrariTiaLog.error("DrariTiaManager", "<loadRecommendStrategy> failed, list is empty ");
            return;
        }

        RecommendPoolManager.getInstance().loadLocalPool(categories);
    }

    /**
     * Takes the GPTKitManager singleton afresh rather than relying on initGptKit having run. The
     * chat is reset and GPTKit released only when the engine reports isInit2 as true, so before a
     * successful init this only logs and stores the reference.
     */
    public synchronized void releaseGptKit() {
        DrariTiaLog.debug("DrariTiaManager", "<releaseGPTKit> ");
        gptKitManager = GPTKitManager.InstanceHolder.instance;
        if (gptKitManager == null) {
            return;
        }
        if (gptKitManager.getEngine().isInit2()) {
            GPTKitManager kitManager = gptKitManager;
            DrariTiaLog.debug("GPTKitManager", "<release>");
            kitManager.getEngine().resetChat2();
            GPTKit.INSTANCE.release();
        }
    }

    /**
     * Stores the checker in the static CommonUtils.interceptor, which every manager shares; each
     * call replaces the previous checker.
     */
    public void setAiToastListener(ContentChecker contentChecker) {
        DrariTiaLog.debug("DrariTiaManager", "<setAiToastListener>: ");
        CommonUtils.interceptor = contentChecker;
    }

    /**
     * Works only after showCmdPanel has created the command panel; before that, the listener is
     * dropped and an error is logged.
     */
    public void setCmdPanelListener(ConfigButtonListener listener) {
        BasePanel iPanel = panelManager.cmdPanel;
        if (iPanel != null) {
            iPanel.setPanelListener(listener);
        } else {
            DrariTiaLog.error("DrariTiaManager", "<setOnCmdPanelListener> failed, should loadCmd Panel first");
        }
    }

    /**
     * Stored on the PanelManager singleton rather than on any single panel.
     */
    public void setPanelListener(PanelEventListener panelListener) {
        panelManager.panelListener = panelListener;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        DrariTiaLog.debug("DrariTiaManager", "<onStateChanged> event: " + event);

        // PanelManager sees every event first, including ON_DESTROY, before the recommendation
        // pool and the file upload state are torn down.
        PanelManager.InstanceHolder.instance.onStateChanged(source, event);
        switch (event) {
            case ON_DESTROY:
                RecommendPoolManager.getInstance().clearAll();

                FileUploadManager.getInstance().release();
                break;
            default:
                break;
        }
    }

    /**
     * Held weakly on PanelManager so that panels created later pick it up in showCmdPanel or
     * showSummaryPanel. Any panel that already exists gets it at once.
     */
    public void setRootViewGroup(ViewGroup rootViewGroup) {
        PanelManager instance = panelManager;
        instance.containerRef = new WeakReference<>(rootViewGroup);

        BasePanel panel = instance.cmdPanel;
        if (panel != null) {
            panel.setRootViewGroup(rootViewGroup);
        }

        panel = instance.summaryPanel;

        if (panel != null) {
            panel.setRootViewGroup(rootViewGroup);
        }
    }

    /**
     * Sets the listener in three places: this manager, PanelManager and the recommendation pool. A
     * summary panel picks up the new value on its next showSummaryPanel call, but a command panel
     * keeps the value that was present when it was created.
     */
    public void setAiListener(WriteListener aiListener) {
        this.aiListener = aiListener;
        panelManager.writeListener = aiListener;

        RecommendPoolManager.getInstance().setWriteListener(this.aiListener);
    }

    /**
     * Static so that Builder.build can set the private application field; it returns the same
     * Application it was given.
     */
    public static Application bindApplication(DrariTiaManager manager, Application application) {
        manager.application = application;
        return application;
    }

    /**
     * build writes the collected settings into the AppConfig singleton that all managers share, so
     * building a second manager replaces the first one's credentials and flags.
     */
    public static class Builder {

        private String appId;

        private String vivoToken;

        private String appKey;

        private String openId;

        private String businessName;

        /**
         * cacheEnabled and debugEnabled start false and the other four flags start true; any
         * credential not set stays null.
         */
        private boolean cacheEnabled = false;

        private boolean autoPanelEnabled = true;

        private boolean toastEnabled = true;

        private boolean cmdEnabled = true;

        private boolean recommendEnabled = true;

        private boolean debugEnabled = false;

        private Application application;

        public Builder(@NonNull Application application) {
            this.application = application;
        }

        /**
         * Each call creates a new manager bound to this builder's Application.
         */
        public DrariTiaManager build() {
            DrariTiaManager manager = new DrariTiaManager();
            bindApplication(manager, application);
            AppConfig config = AppConfig.InstanceHolder.instance;
            // These are the slot names initGptKit reads back: appId goes in summary, vivoToken in
            // path, openId in name and appKey in content. Renaming a slot on one side requires the
            // same change in initGptKit.
            config.summary = appId;
            config.path = vivoToken;
            config.name = openId;
            config.content = appKey;
            config.businessName = businessName;

            config.userExperienceOpen = autoPanelEnabled;
            config.uploadFileBeforeSummaryChat = cacheEnabled;
            config.enableRichText = toastEnabled;
            config.enableAiRecommend = cmdEnabled;
            config.enableInputBox = recommendEnabled;
            config.onlyShowResultPanel = debugEnabled;

            return manager;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;

            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;

            return this;
        }

        public Builder setBusinessName(String businessName) {
            this.businessName = businessName;
            return this;
        }

        public Builder setCmdEnabled(boolean cmdEnabled) {
            this.cmdEnabled = cmdEnabled;
            return this;
        }

        public Builder setRecommendEnabled(boolean recommendEnabled) {
            this.recommendEnabled = recommendEnabled;
            return this;
        }

        public Builder setToastEnabled(boolean toastEnabled) {
            this.toastEnabled = toastEnabled;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;

            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;

            return this;
        }

        public Builder setVivoToken(String vivoToken) {
            this.vivoToken = vivoToken;

            return this;
        }

    }

    /**
     * initGptKit calls onError directly with code -10086 when the signature check fails; otherwise
     * the callback is handed to InitCallbackForwarder.
     */
    public interface InitCallback {
        void onError(int code, String msg);

        void onSuccess();
    }

}
