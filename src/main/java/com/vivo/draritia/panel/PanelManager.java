/*
 * Coordinates one shared pair of AI result panels, a summary panel and a command panel, and routes
 * the events of a streaming chat into whichever of them is current. The chat listener records the
 * panel type at start and drops events once the panel changes or generation has ended. It stores
 * the latest text in result, and for the non-local engine a 40 ms main-thread loop in
 * refreshOutput reveals that text one more character per tick until finishGenerate delivers it.
 * Errors go through handleError, which maps codes to toasts, a dialog and panel state changes,
 * while lifecycle events pause, resume and tear down the shared state.
 */
package com.vivo.draritia.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.torviria.widget.dialog.VDialogCompatBuilder;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;
import com.vivo.draritia.GPTKitManager;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.BackwardRecommendBean;
import com.vivo.draritia.bean.BackwardRecommendResultBean;

import app.config.AppConfig;
import draritia.panel.PanelHost;
import draritia.recommend.PreRecommendListener;
import draritia.recommend.RecommendPoolManager;
import draritia.recommend.WriteListener;
import style.OutputStyle;
import draritia.DrariTiaLog;
import draritia.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import vivo.util.VLog;

/**
 * Observes the host activity's lifecycle through onStateChanged, which toggles isForeground,
 * replays background text and frees the panels on destroy.
 */
public final class PanelManager implements PanelHost, LifecycleEventObserver {
    private static final String TAG = "PanelManager";
    /**
     * Milliseconds between typing ticks of refreshOutput; one character is added per tick, so 40
     * ms gives about 25 characters a second.
     */
    private static final int REFRESH_DELAY = 40; // 刷新 UI 的延迟时间
    /**
     * Starting value of resultIndex; the first tick shows substring(0, 1), which is the first
     * character.
     */
    private static final int RESULT_INDEX = 1; // 初始化输出索引
    /**
     * Milliseconds to wait before the delayed network check and the panel resets that handleError
     * posts.
     */
    private static final int DIALOG_DISMISS_DELAY = 300; // 错误处理后延迟执行的时间

    /**
     * The static field is created when the holder class is first initialised, which happens on the
     * first getInstance call, so the manager is built lazily under the JVM's class-init rules.
     */
    public static class InstanceHolder {
        public static PanelManager instance = new PanelManager();
    }

    public static PanelManager getInstance() {
        return InstanceHolder.instance;
    }

    private PanelManager() {
    }

    /**
     * Bound to the main looper, so every runnable posted here, including the typing loop and
     * setPanelState updates, runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public SummaryPanel summaryPanel;
    public CmdPanel cmdPanel;
    public FileUploadView fileUploadView;
    /**
     * Selects which panel getCurrentPanel returns; NONE_PANEL matches no case in getPanel, so
     * getCurrentPanel then yields null and most methods do nothing.
     */
    public IPanel.PanelType currentPanel = IPanel.PanelType.NONE_PANEL;
    public final Gson gson = new Gson();

    /**
     * Holds the last dialog built by handleError so that dismissDialog and ON_DESTROY can close
     * it.
     */
    public Dialog dialog = null;
    /**
     * Set by ON_START and cleared by ON_STOP; onResult reads it to decide whether to keep
     * pendingResult.
     */
    public boolean isForeground = false;

    // 外部接入方保存当前选用本地SID的状态值
    public boolean openUsedLocalSid = false;
    /**
     * Latest streamed text received while the app was in the background; ON_START replays it into
     * result, and each chat start clears it.
     */
    public String pendingResult = null;

    // 指定 ui 创建输出结果的逻辑
    public final Runnable resultRefresher = this::refreshOutput;

    /**
     * Receives the events of one chat request; each callback after onStart drops the event if the
     * panel changed since onStart or generation is already marked ended, so a stale or finished
     * stream cannot touch the current panel.
     */
    public final PreRecommendListener chatListener = new PreRecommendListener() {

        public IPanel.PanelType chatType; // 缓存当前请求的面板类型

        // Clears the per-request text state before any result arrives; resultIndex returns to 1 so
        // the typing loop starts again from the first character.
        @Override
        public void onStart() {
            pendingResult = null; // 重置脏数据
            result = null;
            resultIndex = 1;

            // 记录当前面板类型
            chatType = currentPanel;
            mIsGptGenerateEnd = false;
            DrariTiaLog.debug(TAG, "<AiChatListener-onStart> mChatType: " + chatType);
            // With the local engine the stop button stays disabled until a result, recommendation,
            // error or end event enables it again.
            if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL
                    && getCurrentPanel() != null) {
                getCurrentPanel().setStopBtnEnable(false);
            }

            if (null != getCurrentPanel()) {
                getCurrentPanel().resetOutputViewHeight();
            }

            if (getCurrentPanel() != null) {
                getCurrentPanel().setPanelTraceId("");
            }
            // State 2 means loading; onError, checkNetwork and ON_START test for it to tell
            // whether the request is still in progress.
            setPanelState(2);

            if (null != writeListener) {
                writeListener.onStart();
            }
        }

        // The currentResult argument replaces the stored text on every call, while the result
        // argument is passed on unchanged to the write listener.
        @Override
        public void onResult(String result, String currentResult, BaseResultParams baseResultParams) {
            // airwriter:不是当前面板的事件直接return
            if (chatType != currentPanel) {
                DrariTiaLog.debug(TAG, "<AiChatListener-onResult> curPanel: " + currentPanel
                        + ", chatType: " + chatType + ", return");
                return;
            }

            if (mIsGptGenerateEnd) {
                return;
            }
            // The local engine pushes each update straight into the panel; the other engine only
            // schedules the typing loop.
            if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL) {
                getCurrentPanel().setStopBtnEnable(true);
                getCurrentPanel().loadResultData(outputStyle, currentResult);
            } else {
                // The loop is started only while resultIndex is still 1, before the first
                // character is shown; after that refreshOutput reposts itself and later updates
                // just change the text it reads.
                if (resultIndex <= RESULT_INDEX) {
                    mainHandler.removeCallbacks(resultRefresher);
                    mainHandler.postDelayed(resultRefresher, REFRESH_DELAY);
                }
            }
            // In the foreground the typing loop already shows the text, so nothing is kept for
            // replay.
            if (isForeground) {
                pendingResult = null;
            } else {
                // 在后台时缓存结果，回到前台时再刷新
                pendingResult = currentResult;
            }
            // The qualified name is needed because the parameter named result shadows the field.
            PanelManager.this.result = currentResult;

            // 更新本地记录的 traceId
            String traceId = baseResultParams == null ? "" : baseResultParams.getTraceId();
            if (getCurrentPanel() != null) {
                getCurrentPanel().setPanelTraceId(traceId);
            }

            if (writeListener != null) {
                writeListener.onResult(baseResultParams, result);
            }
        }

        // Parses the JSON payload with Gson into the backward-recommend bean, caches its list
        // under the request's trace id (empty when no params are given), then moves the panel to
        // state 6.
        @Override
        public void onRecommend(String result, BaseResultParams baseResultParams) {
            // airwriter:不是当前面板的事件直接return
            DrariTiaLog.debug(TAG, "<AiChatListener-onRecommend> curPanel: " + currentPanel
                    + ", chatType: " + chatType);
            if (chatType != currentPanel) {
                DrariTiaLog.debug(TAG, "<onRecommend> return");
                return;
            }

            if (mIsGptGenerateEnd) {
                return;
            }
            if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL) {
                getCurrentPanel().setStopBtnEnable(true);
            }

            // 缓存反向推荐数据
            BackwardRecommendResultBean backwardRecommendResultBean =
                    gson.fromJson(result, BackwardRecommendResultBean.class);
            List<BackwardRecommendBean> recommendBeanList = backwardRecommendResultBean.getBackwardRecommendList();
            String traceId = baseResultParams == null ? "" : baseResultParams.getTraceId();
            RecommendPoolManager.getInstance().cacheBackwardRecommends(traceId, recommendBeanList);

            DrariTiaLog.debug(TAG, "AiChatListener: onRecommend, size = "
                    + (recommendBeanList != null ? recommendBeanList.size() : "empty list"));
            setPanelState(6);
        }

        @Override
        public void onError(String response, int code, @NonNull String message) {
            // airwriter:不是当前面板的事件直接return
            DrariTiaLog.debug(TAG, "<AiChatListener-onError> curPanel: " + currentPanel
                    + ", chatType: " + chatType);
            if (chatType != currentPanel) {
                DrariTiaLog.debug(TAG, "<onError> return");
                return;
            }
            if (mIsGptGenerateEnd) {
                return;
            }
            // Marking the end first makes every later event of this request return early, and
            // removing the callbacks stops the partial text from being redrawn.
            mIsGptGenerateEnd = true;
            mainHandler.removeCallbacks(resultRefresher);
            PanelManager.this.result = null;
            resultIndex = 1;
            if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL) {
                getCurrentPanel().setStopBtnEnable(true);
            }
            // Refers to the error response text, not to the streamed result.
            boolean isResultEmpty = TextUtils.isEmpty(response);

            DrariTiaLog.debug(TAG, "<AiChatListener-onError> code: " + code
                    + ", msg: " + message + ", isResultEmpty: " + isResultEmpty);
            // With a write listener, it sees the error first: 10018 closes the panel at once, -100
            // or -4 with a non-empty response while loading hands that response over as a result,
            // and other codes except -100 go to onError, whose true return skips the default
            // handling. Code -100 is never offered for interception, so its handling is always
            // posted.
            if (writeListener != null) {
                boolean isIntercept = false;
                if (code == 10018) {
                    closePanel();
                }
                if ((code == -100 || code == -4) && !isResultEmpty
                        && getCurrentPanel().getPanelState() == 2) {
                    writeListener.onResultReceived(response);
                } else if (code != -100) {
                    // 根据接入侧是否拦截来决定是否要执行 View 端的弹框策略
                    isIntercept = writeListener.onError(code, message);
                    DrariTiaLog.debug(TAG, "<AiChatListener-onError> mWriteListener intercept: " + isIntercept);
                }
                if (!isIntercept) {
                    // Posting runs handleError on a later main-loop turn, after this callback has
                    // returned.
                    mainHandler.post(() -> reportErrorLater(isResultEmpty, code, message));
                }
            } else {
                // Without a listener nothing can intercept, so the default handling is always
                // posted.
                mainHandler.post(() -> reportErrorNow(isResultEmpty, code, message));
            }
        }

        // Both report helpers forward the same arguments to handleError.
        private void reportErrorNow(boolean isResultEmpty, int code, String message) {
            handleError(isResultEmpty, code, message);
        }

        private void reportErrorLater(boolean isResultEmpty, int code, String message) {
            handleError(isResultEmpty, code, message);
        }

        // For the local engine this is where the final text is delivered: empty output closes the
        // panel or returns it to the button state, otherwise the result state is set unless the
        // panel already shows the button. For the other engine only the end flag is set, and a
        // running typing loop calls finishGenerate once every character is shown.
        @Override
        public void onEnd(String response) {
            // airwriter:不是当前面板的事件直接return
            DrariTiaLog.debug(TAG, "<AiChatListener-onEnd> curPanel: " + currentPanel
                    + ", chatType: " + chatType);
            if (chatType != currentPanel) {
                DrariTiaLog.debug(TAG, "<onEnd> return");
                return;
            }
            if (mIsGptGenerateEnd) {
                return;
            }
            DrariTiaLog.debug(TAG, "<onEnd> getGPTKitEngineType = " + GPTKitManager.InstanceHolder.instance.engineType);
            if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL) {
                getCurrentPanel().setStopBtnEnable(true);
                if (TextUtils.isEmpty(result)) {
                    if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                        closePanel();
                    } else {
                        setPanelState(1);
                    }
                } else if (getCurrentPanel().getPanelState() != 1) {
                    setPanelState(4);
                }
                if (writeListener != null) {
                    writeListener.onResultReceived(result);
                }
            }

            DrariTiaLog.debug(TAG, "AiChatListener: onEnd");
            mIsGptGenerateEnd = true;
        }
    };

    /**
     * Closes the current panel, if any, and clears the streamed text and index, so a later typing
     * tick finds nothing to show.
     */
    public void closePanel() {
        BasePanel basePanel = getCurrentPanel();
        if (basePanel != null) {
            basePanel.close();
        }
        result = null;
        resultIndex = 1;
    }

    /**
     * Forwards the state code to the upload view's showError; nothing happens when no upload view
     * is set.
     */
    public void updateUploadState(int state) {
        FileUploadView fileUploadView = this.fileUploadView;
        if (fileUploadView != null) {
            fileUploadView.showError(state);
        }
    }

    /**
     * Posted with a delay from handleError after the sensitive-word toast; closes the panel in
     * result-only mode and otherwise returns it to state 1, the button. resetPanelAfterIntent does
     * the same and is posted for code 2006.
     */
    private void resetPanelAfterSensitive() {
        if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
            closePanel();
        } else {
            setPanelState(1);
        }
    }

    private void resetPanelAfterIntent() {
        if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
            closePanel();
        } else {
            setPanelState(1);
        }
    }

    /**
     * Stopping always goes through; starting takes effect only in state 2, so resuming the app
     * does not animate a panel that already shows a result.
     */
    public final void setLoadingAnimation(boolean isStart) {
        BasePanel basePanel = getCurrentPanel();
        if (basePanel == null) {
            return;
        }
        basePanel.setLoadingAnimation(isStart && getCurrentPanel().getPanelState() == 2);
    }

    /**
     * Classifies the active network as WLAN (1), cellular (2) or other (-1) from its transports;
     * null capabilities, as when no network is active, count as -1.
     */
    private void checkNetwork(boolean isResultEmpty, Context context) {
        if (null != getCurrentPanel()) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getCurrentPanel().getContext().getSystemService("connectivity");
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // 网络类型：1 为 WLAN，2 为移动数据，-1 为其他或无网络
            int type;
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = 1;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = 2;
                } else {
                    type = -1;
                }
            } else {
                type = -1;
            }
            DrariTiaLog.debug("CommonUtil", "checkNetworkType type:" + type);
            // Acts only when a WLAN or cellular transport was found and the panel is still
            // loading: an empty response closes or resets the panel, a non-empty one moves it to
            // state 4, and the network error toast is shown. Other cases leave the panel
            // unchanged.
            if (type != -1 && getCurrentPanel().getPanelState() == 2) {
                if (isResultEmpty) {
                    if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                        closePanel();
                    } else {
                        setPanelState(1);
                    }
                } else {
                    setPanelState(4);
                }
                CommonUtils.showToast(context, R.string.ai_recommend_network_error);
            }
        }
    }

    /**
     * Maps an error code to UI actions and returns 1 for -4, -2 and 80001, 3 for the login dialog,
     * 4 for codes 2 and 80005, and 5 for every other code and when the activity is gone, in which
     * case nothing is shown.
     */
    public final int handleError(boolean isResultEmpty, int code, @NonNull String message) {
        Context context = activityRef.get();
        int ret = 5;
        if (context == null) {
            DrariTiaLog.error(TAG, "handleError: context is null");
            return ret;
        }
        DrariTiaLog.debug(TAG, "handleError, code = " + code);

        switch (code) {
            case -100:
                // The check runs 300 ms later and re-reads the panel state then, so it acts only
                // if the panel is still loading at that point.
                mainHandler.postDelayed(() -> checkNetwork(isResultEmpty, context), DIALOG_DISMISS_DELAY);
                break;

            case -300:
                if (code == -3) {
                    setPanelState(1);
                }
                fileUploadView.showError(code);
                break;

            // With no break, -4 continues into the next branch after setting its own state, so it
            // also shows the no-network toast and returns 1; the -2 test there is false for it.
            case -4:
                if (isResultEmpty) {
                    if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                        closePanel();
                    } else {
                        setPanelState(1);
                    }
                } else {
                    setPanelState(4);
                }
            case -2:
            case 80001:
                if (-2 == code) {
                    if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                        closePanel();
                    } else {
                        setPanelState(1);
                    }
                }
                CommonUtils.showToast(context, R.string.ai_creation_no_net);
                ret = 1;
                break;

            case 1: // 登录异常
                Dialog dialog = new VDialogCompatBuilder(context, -1)
                        .setTitle(R.string.ai_user_remind)
                        .k(message)
                        .setPositiveButton(R.string.ai_got_it, this::dismissDialog)
                        .create();
                // Kept in the field so that the positive button's dismissDialog and ON_DESTROY can
                // close it; it is shown only while the activity reference is still set.
                this.dialog = dialog;
                Context curContext = activityRef.get();
                if (dialog != null && !dialog.isShowing() && null != curContext) {
                    dialog.show();
                }
                if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                    closePanel();
                } else {
                    setPanelState(1);
                }
                ret = 3;
                break;

            // The chat is cancelled at once, and the panel reset waits 300 ms after the toast.
            case 2: // 敏感词
                ret = 4;
                CommonUtils.showToast(context, R.string.ai_sensitive_words);
                GPTKitManager.InstanceHolder.instance.cancelChat();
                mainHandler.postDelayed(this::resetPanelAfterSensitive, DIALOG_DISMISS_DELAY);
                break;

            // Unlike most codes, the panel is not returned to state 1 here; it is closed only in
            // result-only mode.
            case 10018: // 会员过期
                CommonUtils.showToast(context, R.string.ai_account_expired);
                if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                    closePanel();
                }
                break;

            case 80000:
                CommonUtils.showToast(context, R.string.ai_not_login);
                break;

            case 80002:
                CommonUtils.showToast(context, R.string.ai_creation_service_message);
                break;

            // Cancels the chat without a toast or any panel change.
            case 80003:
                GPTKitManager.InstanceHolder.instance.cancelChat();
                break;

            case 80004:
                CommonUtils.showToast(context, R.string.ai_creation_overtime);
                if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                    closePanel();
                } else {
                    setPanelState(1);
                }
                break;

            case 80005:
                ret = 4;
                CommonUtils.showToast(context, R.string.ai_not_conceived);
                GPTKitManager.InstanceHolder.instance.cancelChat();
                if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                    closePanel();
                } else {
                    setPanelState(1);
                }
                break;

            case 2006: // 不支持的意图
                CommonUtils.showToast(context, R.string.ai_not_support_intention);
                GPTKitManager.InstanceHolder.instance.cancelChat();
                mainHandler.postDelayed(this::resetPanelAfterIntent, DIALOG_DISMISS_DELAY);
                break;

            // Moves to state 1 even in result-only mode, where most other codes close the panel
            // instead.
            case 10012: // 服务异常
                CommonUtils.showToast(context, R.string.ai_server_abnormal);
                setPanelState(1);
                break;

            // Every unlisted code shows the generic network error and closes or resets the panel.
            default: // 其他为网络异常
                CommonUtils.showToast(context, R.string.ai_recommend_network_error);
                if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                    closePanel();
                } else {
                    setPanelState(1);
                }
                break;
        }
        return ret;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                isForeground = true;
                // On return to the foreground a request still loading catches up: text that
                // arrived in the background replaces result, and one typing tick runs inline
                // before the loop is rescheduled, so redrawing starts at once instead of after 40
                // ms.
                if (getCurrentPanel() != null && getCurrentPanel().getPanelState() == 2) {
                    if (pendingResult != null) {
                        String allResult = pendingResult;
                        // 刷新result
                        result = allResult;
                        mainHandler.removeCallbacks(resultRefresher);
                        BasePanel basePanel = getCurrentPanel();
                        VLog.i(DrariTiaLog.buildTag("DrariTiaSdk-", TAG), "<loadResultOutputViewData> index = "
                                + resultIndex + ", mResult = " + result
                                + ", mIsGptGenerateEnd = " + mIsGptGenerateEnd);

                        if (basePanel != null && !TextUtils.isEmpty(result)) {
                            partialResult =
                                    result.substring(0, Math.min(resultIndex, result.length()));
                            if (!TextUtils.isEmpty(partialResult)) {
                                basePanel.loadResultData(outputStyle, partialResult);
                                ++resultIndex;
                            }
                        }
                        mainHandler.postDelayed(resultRefresher, REFRESH_DELAY);

                        // Same end test as in refreshOutput: if the stream has already ended and
                        // every character is shown, the output is finalised now.
                        if (result != null && resultIndex >= result.length() + 1 && mIsGptGenerateEnd) {
                            finishGenerate();
                        }
                    }
                    setLoadingAnimation(true);
                }
                break;

            // Going to the background stops the loading animation; from then on onResult keeps the
            // streamed text in pendingResult.
            case ON_STOP:
                isForeground = false;
                setLoadingAnimation(false);
                break;

            // Drops the listeners, dialog and panels so this process-wide instance keeps nothing
            // tied to the destroyed activity, and resets currentPanel so later calls see no panel.
            case ON_DESTROY:
                this.writeListener = null;
                this.panelListener = null;
                if (null != dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (summaryPanel != null) {
                    summaryPanel.release();
                    summaryPanel = null;
                }

                if (cmdPanel != null) {
                    cmdPanel.release();
                    cmdPanel = null;
                }

                this.currentPanel = IPanel.PanelType.NONE_PANEL;

                if (containerRef != null) {
                    containerRef.clear();
                    containerRef = null;
                }

                result = null;
                resultIndex = 1;
                break;
        }
    }

    /**
     * Matches the dialog click-listener signature; it dismisses the dialog stored in the field
     * rather than the one passed in, and only while the activity reference is still set.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        Dialog oldDialog = this.dialog;
        Context context = activityRef.get();
        if (oldDialog != null && oldDialog.isShowing() && context != null) {
            oldDialog.dismiss();
        }
    }

    /**
     * Returns null for NONE_PANEL and for any type without a case.
     */
    public IPanel getPanel(IPanel.PanelType type) {
        BasePanel panel = null;

        switch (type) {
            case SUMMARY_PANEL:
                panel = summaryPanel;
                break;
            case CMD_PANEL:
                panel = cmdPanel;
                break;
        }

        return panel;
    }

    /**
     * The cast holds because both cases of getPanel return BasePanel fields.
     */
    public final BasePanel getCurrentPanel() {
        return (BasePanel) getPanel(currentPanel);
    }


    public void setOpenUsedLocalSid(boolean open) {
        this.openUsedLocalSid = open;

        DrariTiaLog.debug(TAG, "setOpenUsedLocalSID isOpen:" + open);
    }

    // 面板状态：0 隐藏，1 按钮，2 加载中，4 结果，6 推荐
    public final void setPanelState(int state) {
        // The panel is captured now but changed on a later main-loop turn, so a getPanelState call
        // right after this still returns the old state; if currentPanel changes in between, the
        // captured panel is still the one updated.
        final BasePanel panel = getCurrentPanel();
        if (panel == null) return;
        DrariTiaLog.debug(TAG, "<setPanelState> "
                + panel.getPanelType() + " newState = " + state + ",oldState = " + (getCurrentPanel() != null ? getCurrentPanel().getPanelState() : 0));
        mainHandler.post(() -> {
            if (panel != null) {
                panel.setPanelState(state);
            }
        });
    }

    /**
     * Number of characters the typing loop shows on its next tick; it is reset to 1 at chat start,
     * on errors, on close and in finishGenerate.
     */
    public int resultIndex = RESULT_INDEX;
    /**
     * Latest full text from the stream; partialResult is the prefix of it already drawn on the
     * panel.
     */
    public String result;
    public String partialResult;

    /**
     * Asking for the type already current does nothing. currentPanel changes at once, so events of
     * a chat started on the old panel are ignored from here, while showing the new panel waits 250
     * ms if the old one had to be closed.
     */
    public void showPanel(IPanel.PanelType newType) {
        DrariTiaLog.debug(TAG, "showPanel: curPanel:" + currentPanel + ", newPanel: " + newType);
        if (newType == currentPanel) {
            return;
        }

        BasePanel basePanel = getCurrentPanel();
        boolean isShowing = false;
        if (basePanel != null && basePanel.isShowing()) {
            isShowing = true;
            basePanel.close();
        }

        // 隐藏旧的新显示
        currentPanel = newType;

        // 隐藏旧的需要时间等待
        mainHandler.postDelayed(() -> {
            showPanelNow(newType);
        }, isShowing ? 250 : 0);
    }

    private void showPanelNow(IPanel.PanelType panelType) {
        IPanel panel = getPanel(panelType);
        if (null != panel) {
            panel.show();
        }
    }

    /** The current panel's state (0 when no panel is open). */
    public int getManagerState() {
        return getCurrentPanel() != null ? getCurrentPanel().getPanelState() : 0;
    }

    /**
     * True for any non-zero state of the current panel, and false when no panel is open.
     */
    public boolean hasActivePanel() {
        return (getCurrentPanel() != null ? getCurrentPanel().getPanelState() : 0) != 0;
    }

    /**
     * The local engine finalises with the full text, the other engine with the prefix the typing
     * loop has drawn; with result "abc" and the loop done, partialResult is "abc" and is delivered
     * as is. Afterwards the loop is cancelled and the text state is cleared for the next request.
     */
    public void finishGenerate() {
        String currentResult;
        if (GPTKitManager.InstanceHolder.instance.engineType == GPTEngineType.ENGINE_LOCAL) {
            currentResult = result;
        } else {
            currentResult = partialResult;
        }

        if (TextUtils.isEmpty(currentResult)) {
            if (AppConfig.InstanceHolder.instance.onlyShowResultPanel) {
                closePanel();
            } else {
                setPanelState(1);
            }
        } else if (getCurrentPanel().getPanelState() != 1) {
            setPanelState(4);
        }

        DrariTiaLog.debug(TAG, "endGenerate result: " + currentResult);
        if (writeListener != null) {
            writeListener.onResultReceived(currentResult);
        }
        mainHandler.removeCallbacks(resultRefresher);
        mIsGptGenerateEnd = true;
        result = null;
        partialResult = null;
        resultIndex = 1;
    }

    /**
     * Weak references let the activity and container be collected; handleError and dismissDialog
     * act only while activityRef still points at an activity.
     */
    public WeakReference<ViewGroup> containerRef;
    public WeakReference<Activity> activityRef;

    /**
     * Set when a request ends or fails and cleared at chat start; every listener callback after
     * onStart returns early while it is true, and the typing loop needs it to finish.
     */
    public boolean mIsGptGenerateEnd = false;
    public WriteListener writeListener;
    public PanelEventListener panelListener;
    public PanelStateListener panelStateListener;
    public OutputStyle outputStyle;

    /**
     * One tick of the typing effect. With result "abc" the ticks show "a", "ab" and "abc", raising
     * resultIndex to 2, 3 and then 4; from then 4 >= 3 + 1 holds, so finishGenerate runs as soon
     * as the end flag is set.
     */
    public final void refreshOutput() {
        // Removes any other queued tick, so only the one posted below stays pending.
        mainHandler.removeCallbacks(resultRefresher);

        BasePanel basePanel = getCurrentPanel();
        VLog.i(DrariTiaLog.buildTag("DrariTiaSdk-", TAG), "<loadResultOutputViewData> index = " + resultIndex
                + ", mResult = " + result + ", mIsGptGenerateEnd = " + mIsGptGenerateEnd);

        if (basePanel != null && !TextUtils.isEmpty(result)) {
            partialResult =
                    result.substring(0, Math.min(resultIndex, result.length()));
            if (!TextUtils.isEmpty(partialResult)) {
                basePanel.loadResultData(outputStyle, partialResult);
                ++resultIndex;
            }
        }
        // Reposting before the end check matters: finishGenerate removes this very post, so the
        // loop stops only when the output is finalised.
        mainHandler.postDelayed(resultRefresher, REFRESH_DELAY);

        // The index reaches length + 1 once the whole text has been shown (it goes on counting
        // while the stream is open, so the end may come after it). Together with the end flag, this
        // is the point where the output is finalised. If the stream is still open, the loop keeps
        // polling for more text.
        if (result != null && resultIndex >= result.length() + 1 && mIsGptGenerateEnd) {
            finishGenerate();
        }
    }
}
