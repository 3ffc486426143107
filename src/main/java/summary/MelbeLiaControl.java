package summary;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.aiaudiokit.R;
import com.vivo.draritia.DrariTiaManager;
import com.vivo.draritia.GPTKitManager;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.FixBtnType;
import com.vivo.draritia.panel.BasePanel;
import com.vivo.draritia.panel.IPanel;
import com.vivo.draritia.panel.PanelManager;
import com.vivo.draritia.panel.SummaryPanel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vivo.recordbase.core.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import callback2.DrariTiaCallback;
import draritia.recommend.WriteListener;
import ui.panel.ActionCallback;
import ui.panel.ConfigButtonListener;

/**
 * The AI summary session of one recording's text, in the AI panel's summary panel: the panel is
 * opened through DrariTiaManager (PanelManager) over the page's root view and asked for the
 * summary, online from the agent (a recorder summary), offline from the local 3B model (a text
 * summary); the panel streams the answer into its output view and offers the recommendations.
 * The whole text is handed to the callback at the end (onInput), errors with their code
 * (onError), the panel's buttons (onConfig), and closing the session (back, the close button)
 * reports onClose.
 * Panel states: 0 closed, 1 shown and waiting, 4 generating, 2 done, 3 failed.
 */
public class MelbeLiaControl implements WriteListener, ConfigButtonListener<BaseConfigBtnBean> {
    private static final String TAG = "SR/MelbeLiaControl";
    public static final int STATE_CLOSED = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_GENERATING = 4;
    /** The recommendation scenario of the AI summary (the panel's retry takes 12 as the AI summary's). */
    private static final int SUMMARY_SCENARIO = 12;

    private Context context;
    private DrariTiaCallback callback;
    private ViewGroup rootView;
    private int panelState = STATE_CLOSED;
    private int panelMode;
    private boolean retryGeneration;
    private boolean multiWindow;
    private boolean online;
    private String sourceText = "";
    private DrariTiaManager drariTiaManager;

    private GPTKitManager kit() {
        return GPTKitManager.InstanceHolder.instance;
    }

    /** Whether the next start regenerates an existing summary (try again) rather than a first one. */
    public void setRetryGeneration(boolean retryGeneration) {
        this.retryGeneration = retryGeneration;
    }

    public void startMelbeLia(Context context, Fragment fragment, ViewGroup rootView, String text, boolean online,
                              DrariTiaCallback callback) {
        Logger.debugTagged(TAG, "startMelbeLia online=" + online + " retry=" + retryGeneration + " len="
                + (text == null ? 0 : text.length()));
        this.context = context.getApplicationContext();
        this.rootView = rootView;
        this.callback = callback;
        this.online = online;
        this.sourceText = text == null ? "" : text;
        GPTKitManager kit = kit();
        kit.context = this.context;
        // A running request (e.g. the previous summary) is dropped before the new one starts.
        kit.cancelChat();
        panelState = STATE_SHOWN;
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        if (activity == null) {
            Logger.debugTagged(TAG, "startMelbeLia no activity to show the panel in");
            return;
        }
        if (drariTiaManager == null) {
            drariTiaManager = new DrariTiaManager.Builder((Application) this.context).build();
            // The panels follow the page's lifecycle (foreground, and released when it is destroyed).
            drariTiaManager.attachLifecycle(activity);
        }
        drariTiaManager.setRootViewGroup(rootView);
        drariTiaManager.setAiListener(this);
        // Under the summary the panel offers the recorder's actions that MelbeLiaManager.onConfig
        // takes: copy (1) and insert into the text (4).
        drariTiaManager.loadRecommendStrategy(summaryActions(activity));
        drariTiaManager.showSummaryPanel(activity, activity.getString(R.string.ai_summary_title), new ArrayList<>(), null);
        BasePanel<?, ?> panel = (BasePanel<?, ?>) drariTiaManager.getPanel(IPanel.PanelType.SUMMARY_PANEL);
        ((SummaryPanel) panel).setTargetLocalRecommendScenario(SUMMARY_SCENARIO);
        // The panel is added to the page's root at the bottom (it sets its own height).
        panel.setPanelRootView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        panel.setPanelListener(this);
        if (online) {
            kit.engineType = GPTEngineType.ENGINE_AGENT;
            BaseIntentionRequest request = new BaseIntentionRequest();
            request.setFirstIntention("final_chat");
            request.setSecondIntention("recorder_summary");
            request.setText(sourceText);
            // The agent engine is started through the kit's entry (its signature check first);
            // the summary is asked for once it is up, and a refusal ends in the panel's error path.
            DrariTiaManager manager = drariTiaManager;
            manager.initGptKit(GPTEngineType.ENGINE_AGENT, new DrariTiaManager.InitCallback() {
                @Override
                public void onSuccess() {
                    kit.mainHandler.post(() -> manager.launchPanelWithIntention(IPanel.PanelType.SUMMARY_PANEL, request));
                }

                @Override
                public void onError(int code, String msg) {
                    kit.mainHandler.post(() -> onInitError(code, msg));
                }
            });
        } else {
            kit.engineType = GPTEngineType.ENGINE_LOCAL;
            BaseIntentionRequestLocal request = new BaseIntentionRequestLocal();
            request.setFirstIntention("direct_llm");
            request.setSecondIntention("text_summary");
            request.setThirdIntention("recorder");
            request.setText(sourceText);
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("model", "llm_common_3b");
            request.setExtraData(extraData);
            drariTiaManager.launchPanelWithIntention(IPanel.PanelType.SUMMARY_PANEL, request);
        }
    }

    /** The engine didn't start: the panel shows, and the error goes where a chat's error goes. */
    private void onInitError(int code, String msg) {
        PanelManager panels = PanelManager.getInstance();
        panels.showPanel(IPanel.PanelType.SUMMARY_PANEL);
        if (!onError(code, msg)) {
            panels.handleError(true, code, msg);
        }
    }

    private static String summaryActions(Context context) {
        JsonArray actions = new JsonArray();
        actions.add(summaryAction(context.getString(R.string.rtot_copy), 1));
        actions.add(summaryAction(context.getString(R.string.summary_action_insert), 4));
        JsonObject category = new JsonObject();
        category.addProperty("recommendCategory", SUMMARY_SCENARIO);
        category.add("recommendation", actions);
        JsonArray categories = new JsonArray();
        categories.add(category);
        JsonObject root = new JsonObject();
        root.add("localRecommendConfigsBean", categories);
        return root.toString();
    }

    private static JsonObject summaryAction(String name, int type) {
        JsonObject action = new JsonObject();
        action.addProperty("name", name);
        action.addProperty("recommendSubType", type);
        action.addProperty("sort", type);
        return action;
    }

    /** The agent service is switched on for this device (no context yet: assumed on). */
    public boolean isAgentEnabled() {
        if (context == null) {
            return true;
        }
        return GPTKit.INSTANCE.isAgentSwitchEnable(context);
    }

    public boolean isShowingPanel() {
        return panelState != STATE_CLOSED;
    }

    public int getPanelState() {
        return panelState;
    }

    /** Back while a session shows: the request is cancelled and the session closed. */
    public void dealBackEvent() {
        if (!isShowingPanel()) {
            return;
        }
        kit().cancelChat();
        panelState = STATE_CLOSED;
        if (drariTiaManager != null) {
            drariTiaManager.release();
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    /** Drops the session's UI side: the chat listener is detached and the views released. */
    public void releaseDrariTiaUI() {
        kit().cancelChat();
        kit().unregisterListener();
        panelState = STATE_CLOSED;
        if (drariTiaManager != null) {
            drariTiaManager.release();
        }
        rootView = null;
    }

    public void destroy() {
        releaseDrariTiaUI();
        callback = null;
        context = null;
    }

    public void onConfigChange(Configuration configuration, boolean multiWindow) {
        this.multiWindow = multiWindow;
        Logger.debugTagged(TAG, "onConfigChange multiWindow=" + multiWindow + " orientation="
                + (configuration == null ? -1 : configuration.orientation));
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    /** Lays the host out again at its own height (after resume). */
    public void resetPanelHeight() {
        panelMode = 0;
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    /** The window mode the panel is laid out for (0 normal, 1 split, 2 freeform). */
    public void adjustPanelHeight(int mode) {
        panelMode = mode;
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    public int getPanelMode() {
        return panelMode;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String getInputText() {
        return sourceText;
    }

    @Override
    public boolean shouldIgnoreInput() {
        return false;
    }

    @Override
    public void onStart() {
        panelState = STATE_GENERATING;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onResult(BaseResultParams baseResultParams, String result) {
        panelState = STATE_GENERATING;
    }

    @Override
    public void onResultReceived(String response) {
        panelState = STATE_DONE;
        if (callback != null) {
            callback.onInput(response);
        }
    }

    @Override
    public boolean onError(int code, String message) {
        Logger.debugTagged(TAG, "onError code=" + code + " msg=" + message);
        panelState = STATE_FAILED;
        if (callback != null) {
            callback.onError(code, message);
        }
        // The panel still shows its own notice for the error.
        return false;
    }

    /** The panel's file tag: the summary is asked for the text, no file goes up. */
    @Override
    public String getTag() {
        return null;
    }

    /** No file goes up for the summary, so there is no upload action to run. */
    @Override
    public void setActionCallback(ActionCallback actionCallback) {
    }

    @Override
    public void onBindAction(View view, @Nullable BaseConfigBtnBean bean, @Nullable String input) {
        Logger.debugTagged(TAG, "onBindAction " + bean);
    }

    /** The panel's close button ends the session. */
    @Override
    public void bindFixButton(FixBtnType fixBtnType, View view) {
        if (fixBtnType == FixBtnType.CLOSE) {
            panelState = STATE_CLOSED;
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    /** A button of the panel (copy, insert, a recommendation) goes to the session's owner. */
    @Override
    public void bindView(BaseConfigBtnBean bean, View view) {
        if (callback != null) {
            callback.onConfig(bean);
        }
    }
}
