/*
 * Turns GPT link local calls into task requests. onLocalCall first offers a call to a delegate
 * LocalHandler. If none claims it, onLocalCall sends the message as a Skill request through the
 * task client and observes that request. Responses reach onReceive, which finds the caller's
 * callback by request id and drops it once a response is complete. One of the init methods must
 * set the task client before any call that is not delegated. mLocalHandler is accessed under the
 * instance lock, and mCallbacks is a concurrent map.
 */
package com.vivo.ai.gpt.kit.skill;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback;
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver;
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient;
import com.vivo.ai.gptagent.taskmanager.client.TaskClient;
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams;
import com.vivo.ai.gptagent.taskmanager.util.Utils;
import com.vivo.ai.gptlinksdk.GPTLinkManager;
import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.LocalHandler;
import com.vivo.ai.gptlinksdk.LogUtils;

import com.vivo.ai.gpt.kit.core.KitContext;

import com.vivo.ai.gpt.kit.core.init.InitListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public final class SkillClient implements ISkillClient, ITaskClientObserver, LocalHandler {
    public static final SkillClientCompanion Companion = new SkillClientCompanion();
    private static final String TAG = "GptSkillKit";
    /** Each call's callback, keyed by its request's unique id, which its responses carry. */
    private final Map<String, IGptLinkCallback> mCallbacks = new ConcurrentHashMap<>();
    private boolean mIsInit;
    private LocalHandler mLocalHandler;
    private ITaskClient taskClient;

    public SkillClient() {
        this(null);
    }

    /**
     * With a manager, this client registers itself as the manager's local handler, so the
     * manager's local calls arrive in onLocalCall.
     */
    public SkillClient(GPTLinkManager instance) {
        if (instance != null) {
            instance.setLocalHandler(this);
        }
    }

    @Override
    public void setLocalHandler(LocalHandler localHandler) {
        synchronized (this) {
            this.mLocalHandler = localHandler;
        }
    }

    @Override
    public void init(HashMap<String, String> gptKitBuilder, ITaskClient taskClient,
            InitListener callback) {
        this.taskClient = taskClient;
        this.mIsInit = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void init(ITaskClient taskClient) {
        this.taskClient = taskClient;
        this.mIsInit = true;
    }

    @Override
    public void resetConfig(HashMap<String, String> map) {
        ISkillClientDefaults.resetConfig2(this, map);
    }

    @Override
    public void unInit() {
        ISkillClientDefaults.unInit2(this);
    }

    @Override
    public boolean isInit() {
        return this.mIsInit;
    }

    @Override
    public LocalHandler asLocalHandler() {
        return this;
    }

    @Override
    public boolean willHandle(String funcId) {
        // Claims every funcId. Calls the delegate does not take go to the task path.
        return true;
    }

    @Override
    public IGptLinkRequest onLocalCall(String funcId, String msg, Bundle bundle, IGptLinkCallback gptCallback) {
        LogUtils.d(TAG, "onLocalCall funcId=" + funcId + ", msg=" + msg + ", bundle=" + bundle + ", callback=" + gptCallback);
        // The delegate is read once under the lock, so the check and the call below use the same
        // reference even if setLocalHandler runs meanwhile.
        LocalHandler mLocalHandler;
        synchronized (this) {
            mLocalHandler = this.mLocalHandler;
        }
        if ((mLocalHandler != null && true == mLocalHandler.willHandle(funcId)) ? true : false) {
            return mLocalHandler.onLocalCall(funcId, msg, bundle, gptCallback);
        }
        Bundle cmdBundle = new Bundle();
        cmdBundle.putString("cmd", msg);
        // The protocol version goes in a header, and the message travels in the bundle under
        // "cmd"; the body stays an empty JSON object.
        TaskRequest taskRequest = new TaskRequest.Builder().addHeadParams("kitProtocolVersion", String.valueOf(Utils.getCurGptKitProtocolVersion(KitContext.INSTANCE.getContext()))).from(TaskClient.Companion.getPackageName()).to("Skill").op("skillExecute").body("{}").gptParams(new GptParams()).bundle(cmdBundle).build();
        LogUtils.d(TAG, "send taskRequest=" + taskRequest);
        ITaskClient iTaskClient = this.taskClient;
        // The observer is registered before send, so responses for this request are routed to
        // onReceive.
        iTaskClient.registerClientObserver(taskRequest, this);
        ITaskClient iTaskClient2 = this.taskClient;
        iTaskClient2.send(taskRequest, new ITaskClientCallback() {
            @Override
            public void onFail(String error, TaskResponse taskResponse) {
                Bundle extendBundleParams = taskResponse.getExtendBundleParams();
                if (extendBundleParams == null) {
                    extendBundleParams = new Bundle();
                }
                // A failure without its own retCode gets 1. The caller is always told the call is
                // complete.
                if (!extendBundleParams.containsKey("retCode")) {
                    extendBundleParams.putInt("retCode", 1);
                }
                IGptLinkCallback iGptLinkCallback = gptCallback;
                if (iGptLinkCallback != null) {
                    iGptLinkCallback.onResult(null, true, extendBundleParams);
                }
            }

            @Override
            public void onSuccess(TaskResponse taskResponse) {
                LogUtils.d(SkillClient.TAG, "onSuccess taskResponse=" + taskResponse);
                // The callback is stored only after send succeeds. Responses that arrive before
                // that go to onReceive with no callback and are dropped. It is kept under this
                // request's id, so overlapping calls each get their own responses.
                SkillClient.this.mCallbacks.put(taskRequest.getUniqueID(), gptCallback);
            }
        });
        // The task path returns no request handle; results arrive only through the callback.
        return null;
    }

    @Override
    public void onReceive(TaskResponse taskResponse) {
        LogUtils.d(TAG, "onReceive mCallbacks=" + this.mCallbacks + ", taskResponse=" + taskResponse);
        Bundle extendBundleParams = taskResponse.getExtendBundleParams();
        // A response with no extra params, or no isComplete key, counts as complete. For example,
        // responses flagged false, false, true call the callback three times and drop it on the
        // third.
        boolean isComplete = true;
        if (extendBundleParams != null) {
            isComplete = extendBundleParams.getBoolean("isComplete", true);
        }
        // The last (complete) response releases the request's callback.
        IGptLinkCallback iGptLinkCallback = isComplete ? this.mCallbacks.remove(taskResponse.getUniqueID()) : this.mCallbacks.get(taskResponse.getUniqueID());
        // Responses whose id has no stored callback are ignored.
        if (iGptLinkCallback != null) {
            iGptLinkCallback.onResult(null, isComplete, extendBundleParams);
        }
    }

    public static final class SkillClientCompanion {
        private SkillClientCompanion() {
        }
    }
}
