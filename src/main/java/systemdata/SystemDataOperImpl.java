/*
 * Dispatches data requests, keyed by route code and operation number, to a system data service and
 * delivers every handled outcome, success or error, through a ResponseCallback. requestCv,
 * requestNmt, requestScene and requestNlp tag a call with oper 1, 2, 3 or 4 and a fresh random
 * request id, while requestWithParams takes the package name and id from the caller. All of them
 * go through runOperation, which does its work on the HeavyTaskExecutor. The shared connector
 * supplies the remote interface; release clears it and resets the request and session managers.
 */
package systemdata;

import android.content.Context;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.vivo.dcs.sdk.common.Constants$ROUTE_INFO;
import com.vivo.dcs.sdk.impl.oper.directaccess.DirectAccessFactory;
import com.vivo.dcs.sdk.model.ClientOperRequest;
import com.vivo.dcs.sdk.model.DataResponse;

import app.util3.HeavyTaskExecutor;
import app.dcs.DcsService;
import app.dcs.ModelListener;
import app.dcs.ResponseCallback;
import dcs.client.ConfigManager;
import dcs.client.DataOperManager;
import dcs.common.DcsLog;
import dcs.common.DcsUtils;
import app.util3.IntentServiceChecker;
import speech.SystemDataConnection;

import java.util.UUID;

import org.json.JSONObject;

public class SystemDataOperImpl implements DcsService {
    /**
     * Connection to the system data service; it is null after release, and runOperation treats
     * null the same as not ready.
     */
    private SystemDataConnection connector;
    private Context context;

    public SystemDataOperImpl(Context context, SystemDataConnection connector) {
        this.connector = connector;
        this.context = context;
    }

    @Override
    public void requestNlp(int routeCode, String requestParams, final ResponseCallback callback) {
        runOperation(routeCode, 4, DcsUtils.getPackageName(), UUID.randomUUID().toString(), requestParams, callback);
    }

    @Override
    public void requestCv(int routeCode, String requestParams, final ResponseCallback callback) {
        runOperation(routeCode, 1, DcsUtils.getPackageName(), UUID.randomUUID().toString(), requestParams, callback);
    }

    @Override
    public String encodeRequest(String params) {
        try {
            return this.connector.getResult().getValue(params);
        } catch (Exception e) {
            DcsLog.error("SystemDataOperImpl", "getSupportInfo error : " + e);
            return "";
        }
    }

    @Override
    public void requestNmt(int routeCode, String requestParams, final ResponseCallback callback) {
        runOperation(routeCode, 2, DcsUtils.getPackageName(), UUID.randomUUID().toString(), requestParams, callback);
    }

    @Override
    public void requestScene(int routeCode, String requestParams, final ResponseCallback callback) {
        runOperation(routeCode, 3, DcsUtils.getPackageName(), UUID.randomUUID().toString(), requestParams, callback);
    }

    @Override
    public void requestWithParams(int routeCode, final String pkgName, final String requestId, final String requestParams, final ResponseCallback callback) {
        DcsUtils.setPackageName(pkgName);
        // Stores the package name globally before dispatch, so later reads of the package name see
        // it; the request itself carries pkgName, so an overlapping call cannot change it. Always
        // dispatched as oper 2.
        runOperation(routeCode, 2, pkgName, requestId, requestParams, callback);
    }

    @Override
    public void release() {
        this.connector = null;
        DataOperManager.getInstance().reset();
        DirectAccessFactory.getInstance().release();
    }

    /**
     * Logs the request, then runs the whole decision chain on a background executor, so the caller
     * returns at once and the callback may fire on that worker thread. The checks run in a fixed
     * order: argument validation, route version support, the direct-access path for major version
     * 1000 when the local service is absent, connection state, and finally config-driven routing.
     */
    private void runOperation(final int routeCode, final int oper, final String pkgName, final String requestId, final String requestParams, final ResponseCallback systemDataOperCallBack) {
        DcsLog.info("SystemDataOperImpl", "routeCode = " + routeCode + ", and oper = " + oper + ", and reqId = " + requestId + ", and requestParams = " + requestParams + ", and systemDataOperCallBack = " + systemDataOperCallBack);
        HeavyTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataResponse response;
                Exception e;
                String reqId = requestId;
                // An empty params string or a null callback throws inside the executor task rather
                // than to the caller, and no response is delivered.
                if (TextUtils.isEmpty(requestParams)) {
                    throw new NullPointerException("dataOper requestParams cannot be null " + routeCode + ":" + oper);
                } else if (systemDataOperCallBack == null) {
                    throw new NullPointerException("dataOper callBack cannot be null " + routeCode + ":" + oper);
                } else if (!DcsUtils.isVersionSupported(routeCode)) {
                    systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(5001).withErrorMsg("RouteCode is invalid").build());
                } else if (DcsUtils.getMajorVersion(routeCode) == 1000 && !IntentServiceChecker.isServiceAvailable(SystemDataOperImpl.this.context, "com.vivo.systemdata.SystemDataService")) {
                    DcsLog.info("SystemDataOperImpl", "start aie data oper");
                    ModelListener operListener = DirectAccessFactory.getInstance().createSession(routeCode, SystemDataOperImpl.this.context);
                    if (operListener != null) {
                        operListener.onResult(new ClientOperRequest(routeCode, oper, "content://com.vivo.awarecontext.awareeventprovider", requestParams, reqId, systemDataOperCallBack));
                    } else {
                        DcsLog.info("SystemDataOperImpl", "dataOper sdk not support");
                        systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(6000).withErrorMsg("dataOper sdk not support").build());
                    }
                } else if (SystemDataOperImpl.this.connector == null || !SystemDataOperImpl.this.connector.isReady()) {
                    DcsLog.info("SystemDataOperImpl", "dataOper mSystemDataServerConnectOperInter = " + SystemDataOperImpl.this.connector);
                    DataOperManager.getInstance().removeRequest(reqId);
                    systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(6000).withErrorMsg("server is not connected").build());
                } else {
                    try {
                        // A connected service with no result interface also answers 6000 and goes
                        // no further.
                        if (SystemDataOperImpl.this.connector.getResult() == null) {
                            systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(6000).withErrorMsg("server api is null ").build());
                            return;
                        }
                        // The oper number is mapped to a client operation name and looked up in
                        // the config. A non-empty method type means this route may be served
                        // through a per-route uri instead of the connector calls further down.
                        String clientOpr = DcsUtils.getOperationName(oper);
                        String methodType = ConfigManager.getInstance().getClientOper(routeCode, clientOpr);
                        DcsLog.info("SystemDataOperImpl", "dataOper clientOpr = " + clientOpr + ", and oper = " + oper + ", and methodType = " + methodType);
                        if (!TextUtils.isEmpty(methodType)) {
                            String routeInfo = Constants$ROUTE_INFO.routeNames.get(routeCode);
                            // The uri path is taken only when the route's name list contains the
                            // operation name; otherwise a warning is logged and the request falls
                            // through to the connector path.
                            if (!TextUtils.isEmpty(routeInfo) && routeInfo.contains(clientOpr)) {
                                DcsLog.info("SystemDataOperImpl", "dataOper clientOpr " + routeCode + ":" + oper + ":" + clientOpr + ":" + methodType);
                                try {
                                    // queryValue returns JSON with uri and code fields. For
                                    // example, code 1000 with a non-empty uri proceeds. Code 3000
                                    // is answered with a permission message, and any other failure
                                    // with an empty message; in both cases the returned code is
                                    // passed through as the response code.
                                    String routeUri = SystemDataOperImpl.this.connector.getResult().queryValue(routeCode, oper, pkgName);
                                    if (TextUtils.isEmpty(routeUri)) {
                                        systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(4000).withErrorMsg("getConfigUri result is null").build());
                                        return;
                                    }
                                    JSONObject result = new JSONObject(routeUri);
                                    routeUri = result.optString("uri");
                                    // A missing code defaults to -1, which fails the check below
                                    // and is forwarded as the response code.
                                    int code = result.optInt("code", -1);
                                    if (code != 1000 || TextUtils.isEmpty(routeUri)) {
                                        String errorMsg = "";
                                        DcsLog.info("SystemDataOperImpl", "dataOper uri is error code " + code);
                                        if (code == 3000) {
                                            errorMsg = "getConfigUri has no permission";
                                        }
                                        systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(code).withErrorMsg(errorMsg).build());
                                        return;
                                    }
                                    // When no session exists for the route, only a log is written,
                                    // and control leaves this block for the connector path below.
                                    ModelListener sdk = DirectAccessFactory.getInstance().createSession(routeCode, SystemDataOperImpl.this.context);
                                    if (sdk != null) {
                                        sdk.onResult(new ClientOperRequest(routeCode, oper, routeUri, requestParams, reqId, systemDataOperCallBack));
                                        return;
                                    } else {
                                        DcsLog.info("SystemDataOperImpl", "dataOper sdk not support");
                                    }
                                } catch (Exception ex) {
                                    DcsLog.errorWithThrowable("SystemDataOperImpl", "dataOper getRouteUri error", ex);
                                    systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(2000).withErrorMsg(ex.getMessage()).build());
                                    return;
                                }
                            } else {
                                DcsLog.warn("SystemDataOperImpl", "dataOper clientOpr not support" + routeCode + ":" + oper);
                            }
                        }
                        // Without the local system data service, requests share a fixed id
                        if (!IntentServiceChecker.isServiceAvailable(SystemDataOperImpl.this.context, "com.vivo.systemdata.SystemDataService")) {
                            reqId = "999999999";
                        }
                        // The request is registered before the remote call so that a later
                        // response can be matched to this callback by id. Under the fixed id,
                        // concurrent requests all register with the same key.
                        DataOperManager.getInstance().addRequest(reqId, routeCode, oper, systemDataOperCallBack, requestParams);
                        String errorMsg;
                        // Each oper from 1 to 4 maps to one connector method. Any other value
                        // unregisters the request and answers -1 at once.
                        switch (oper) {
                            case 1:
                                SystemDataOperImpl.this.connector.getResult().uploadData(routeCode, pkgName, reqId, requestParams);
                                return;
                            case 2:
                                SystemDataOperImpl.this.connector.getResult().recordEvent(routeCode, pkgName, reqId, requestParams);
                                return;
                            case 3:
                                SystemDataOperImpl.this.connector.getResult().insertRecord(routeCode, pkgName, reqId, requestParams);
                                return;
                            case 4:
                                SystemDataOperImpl.this.connector.getResult().storeData(routeCode, pkgName, reqId, requestParams);
                                return;
                            default:
                                DataOperManager.getInstance().removeRequest(reqId);
                                errorMsg = "unknown oper type " + oper;
                                systemDataOperCallBack.onResponse(new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(-1).withErrorMsg(errorMsg).build());
                                return;
                        }
                    } catch (Exception ex2) {
                        e = ex2;
                        DcsLog.errorWithThrowable("SystemDataOperImpl", "dataOper  " + oper + ":" + e.getMessage(), e);
                        DataOperManager.getInstance().removeRequest(reqId);
                        if (e instanceof TransactionTooLargeException) {
                            response = new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(2002).withErrorMsg(e.getMessage()).build();
                        } else {
                            response = new DataResponse.DataResponseBuilder().withRouteCode(routeCode).withOper(oper).withRequestId(reqId).withCode(2000).withErrorMsg(e.getMessage()).build();
                        }
                        systemDataOperCallBack.onResponse(response);
                    }
                }
            }
        });
    }
}
