package summary;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.draritia.GPTKitManager;
import com.vivo.recordbase.core.utils.Logger;

import java.util.HashMap;

import callback2.DrariTiaCallback;
import draritia.recommend.PreRecommendListener;

/**
 * The AI summary session of one recording's text, over the kit's chat manager (GPTKitManager):
 * online it asks the agent for a recorder summary, offline the local 3B model for a text summary.
 * The streamed text is handed to the callback at the end (onInput), errors with their code
 * (onError), and closing the session (back, release) reports onClose.
 * Panel states: 0 closed, 1 shown and waiting, 4 generating, 2 done, 3 failed.
 */
public class MelbeLiaControl implements PreRecommendListener {
    private static final String TAG = "SR/MelbeLiaControl";
    public static final int STATE_CLOSED = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_GENERATING = 4;

    private Context context;
    private DrariTiaCallback callback;
    private ViewGroup rootView;
    private int panelState = STATE_CLOSED;
    private int panelMode;
    private boolean retryGeneration;
    private boolean multiWindow;
    private boolean online;
    private String sourceText = "";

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
        if (online) {
            kit.engineType = GPTEngineType.ENGINE_AGENT;
            BaseIntentionRequest request = new BaseIntentionRequest();
            request.setFirstIntention("final_chat");
            request.setSecondIntention("recorder_summary");
            request.setText(sourceText);
            kit.sendIntention2(request, this);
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
            kit.sendIntention2(request, this);
        }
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
        if (callback != null) {
            callback.onClose();
        }
    }

    /** Drops the session's UI side: the chat listener is detached and the views released. */
    public void releaseDrariTiaUI() {
        kit().cancelChat();
        kit().unregisterListener();
        panelState = STATE_CLOSED;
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
    public void onStart() {
        panelState = STATE_GENERATING;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onResult(String result, String currentResult, BaseResultParams baseResultParams) {
        panelState = STATE_GENERATING;
    }

    @Override
    public void onRecommend(String result, BaseResultParams baseResultParams) {
        Logger.debugTagged(TAG, "onRecommend ignored");
    }

    @Override
    public void onError(String response, int code, String message) {
        Logger.debugTagged(TAG, "onError code=" + code + " msg=" + message);
        if (callback != null) {
            callback.onError(code, message);
        }
        panelState = STATE_FAILED;
    }

    @Override
    public void onEnd(String response) {
        panelState = STATE_DONE;
        if (callback != null) {
            callback.onInput(response);
        }
    }
}
