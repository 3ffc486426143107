/*
 * Fetches an open token for the signed-in account from a remote endpoint and reports the outcome,
 * always as a JSON string, to an OpenTokenCallback. getOpenToken stores the caller's flags,
 * activity, appId and callback in fields, then either fails at once for an empty appId or builds
 * and posts the request. The HTTP layer calls back onSuccess or onError. onSuccess sorts the reply
 * by its stat value into a success, token-invalid or failure handler. Every handler ends in
 * deliverResult, which posts the string to the main thread for the stored callback.
 */
package auth.opentoken;

import app.http.RequestManager;
import app.http.ResponseCallback;

import android.app.Activity;
import android.text.TextUtils;

import com.evmerel.account.base.net.Method;

import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;
import account.sdk.util.MainThreadExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.proxy.AccountManagerProxy;
import accountsdk.AccountSdkManager;
import accountsdk.OpenTokenCallback;
import presenter.BasePresenter;
import app.context.AppContextHolder;

public class OverseaSysAppOpenTokenPresenter extends BasePresenter implements ResponseCallback {
    private static final String TAG = "OverseaSysAppOpenTokenPresenter";
    private static final String KEY_STAT = "stat";
    private static final String KEY_OPEN_TOKEN = "openToken";
    private static final String KEY_PARTNER_OPENID = "partnerOpenid";
    private static final String KEY_MSG = "msg";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_APPID = "appId";
    private static final String KEY_ISAUTHTOKEN = "isAuthToken";

    /**
     * These four fields are written by getOpenToken before the request starts and read later by
     * the asynchronous handlers; a second call overwrites them, so a reply to an earlier request
     * is delivered to the newest callback.
     */
    public boolean loginRequired;
    public Activity activity;
    public OpenTokenCallback callback;
    public String appId;

    private void requestOpenToken() {
        Logger.info(TAG, "SysAppOpenTokenRequest start");
        HashMap<String, String> params = new HashMap<>();
        String openid = AccountManagerProxy.getInstance().getOpenid();
        // The openid is optional; when it is empty the request simply omits it.
        if (AccountSwitches.isNotEmpty(openid)) {
            params.put(KEY_OPENID, openid);
        }
        String token = AccountManagerProxy.getInstance().getTokenFromUserData();
        // A token from user data is preferred and flagged with isAuthToken "0"; otherwise the
        // plain account token is sent with "1", even if that one is empty.
        if (AccountSwitches.isNotEmpty(token)) {
            params.put(KEY_TOKEN, token);
            params.put(KEY_ISAUTHTOKEN, "0");
        } else {
            params.put(KEY_TOKEN, AccountManagerProxy.getInstance().getToken());
            params.put(KEY_ISAUTHTOKEN, "1");
        }
        // getOpenToken has already rejected an empty appId through TextUtils, so this check
        // normally passes.
        if (AccountSwitches.isNotEmpty(appId)) {
            params.put(KEY_APPID, appId);
        }
        Logger.info(TAG, "SysAppOpenTokenRequest end");
        // The presenter is its own ResponseCallback, so the reply arrives in onSuccess or onError
        // below.
        RequestManager.getInstance().startRequest(Method.POST, "https://accounts.example/login/user/getOpenToken", params, true, this);
    }

    @Override
    public void onSuccess(int requestId, String responseText) {
        // Any exception in parsing or in the handlers, including one thrown from handleSuccess, is
        // turned into the generic network error.
        try {
            JSONObject responseJson = new JSONObject(responseText);
            int stat = responseJson.optInt(KEY_STAT);
            if(stat == 200){
                // If "data" is absent this is null, and handleSuccess throws on it; the catch
                // below then reports error 13 instead of a success.
                JSONObject dataJson = responseJson.optJSONObject("data");
                handleSuccess(dataJson);
            }else if(stat == 20002){
                // The raw response text, not a rebuilt body, is what the caller receives for stat
                // 20002.
                handleTokenInvalid(responseText);
            }else {
                String errorMessage = responseJson.optString(KEY_MSG);
                handleFailure(stat, errorMessage);
            }
        } catch (Exception e) {
            handleNetworkError();
        }
    }

    private void handleSuccess(JSONObject data) {
        Logger.info(TAG, "callBackSuccess");
        Object params = null;
        Map<String, String> dataMap = new HashMap<>();
        // Empty fields are left out of the map, so a success reply can carry only one key, or none
        // at all.
        String partnerOpenid = null;
        String openToken = null;
        partnerOpenid = data.optString(KEY_PARTNER_OPENID);
        openToken = data.optString(KEY_OPEN_TOKEN);
        if (AccountSwitches.isNotEmpty(partnerOpenid)) {
            dataMap.put(KEY_PARTNER_OPENID, partnerOpenid);
        }
        if (AccountSwitches.isNotEmpty(openToken)) {
            dataMap.put(KEY_OPEN_TOKEN, openToken);
        }
        // A null conversion result is reported as the same error 13 used for transport failures.
        params = AccountSwitches.toJson(dataMap);
        if (params != null) {
            deliverResult(params.toString());
        } else {
            handleNetworkError();
        }
    }

    private void handleNetworkError() {
        // Code 13 is shared by HTTP errors, unparsable replies and failed success handling, so the
        // caller cannot tell them apart.
        handleFailure(13, "网络连接错误");
    }

    private void handleFailure(int stat, String msg) {
        Logger.info(TAG, "getOpentokenFailed failed: " + msg);
        try {
            String result;
            // A JSON body with the stat code and the message is always delivered.
            JSONObject map = new JSONObject();
            map.put(KEY_STAT, stat);
            map.put(KEY_MSG, msg);
            result = map.toString();
            deliverResult(result);
        } catch (Exception e) {
            // If building the JSON fails, nothing is delivered and the callback is never called.
            Logger.error(TAG, "", e);
        }
    }

    private void handleTokenInvalid(String responseText) {
        Logger.info(TAG, "callbackForVivoTokenInvalid");
        // A login screen is opened only when the caller asked for it and the activity can still
        // show UI; a finishing or null activity skips it silently.
        if (loginRequired && activity != null && !activity.isFinishing()) {
            AccountSdkManager.getInstance(AppContextHolder.getContext())
                .login(1, AppContextHolder.getContext().getPackageName(), activity, null);
        }
        // The callback is notified whether or not a login was started.
        deliverResult(responseText);
    }

    @Override
    public void onError(int requestId, Exception exception) {
        handleNetworkError();
    }

    @Override
    public void getOpenToken(boolean loginRequired, Activity activity, String appId, OpenTokenCallback callback) {
        this.loginRequired = loginRequired;
        this.activity = activity;
        this.callback = callback;
        this.appId = appId;
        // An empty or null appId fails with code 1 and sends no network request.
        if (TextUtils.isEmpty(appId)) {
            Logger.warn(TAG, "AppId is null");
            handleFailure(1, "请传入appid");
        } else {
            requestOpenToken();
            Logger.info(TAG, "getOpenToken end");
        }
    }

    private void deliverResult(final String result) {
        // Delivery always goes through the main thread, and the callback is read when the task
        // runs, so a null callback makes the result be dropped.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Logger.info(TAG, "callBackResult callback");
                    callback.onOpenResult(result);
                }
            }
        });
    }
}
