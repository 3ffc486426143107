/*
 * Binds a Server to a content URI, so requests arrive as change notifications and replies go back
 * the same way. The constructor reads the Server's schema, storage key and provider package once
 * and derives serverUri from them; register checks that the provider exists and starts observing.
 * Each matching onChange is parsed into client schema, storage, sign and keyword. onReceive then
 * runs realReceive inline or on the io executor, as the flag set by register decides. realReceive
 * takes the request, runs proceed, stores the parcelled Response and notifies the client URI.
 */
package com.vivo.vipc.databus.request;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import vipc.producer.VipcLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端的事件请求处理
 */
public class ServerProxy extends ContentObserver implements Bus {

    private static final String TAG = "ServerProxy";
    private @NonNull
    Server mServer;

    @NonNull
    private String mSchema;

    @NonNull
    private String mStorageKey;

    /**
     * The provider package plus ".vipc"; register checks that a provider with this authority
     * exists, and serverUri is built on it.
     */
    private String mTargetAuthority;

    @NonNull
    private Uri serverUri;
    /**
     * Holds a single pattern, serverUri's authority and path under code 1, so onChange ignores any
     * other URI.
     */
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * True until register stores its argument; decides whether onReceive hands work to the io
     * executor.
     */
    private boolean async = true;

    public static ServerProxy create(@NonNull Server server) {
        return create(server, null);
    }

    public static ServerProxy create(@NonNull Server server, Handler handler) {
        BusUtil.checkNull(server, "server can not be null");
        return new ServerProxy(server, handler);
    }

    private ServerProxy(Server server, Handler handler) {
        super(handler);
        this.mServer = server;
        this.mSchema = server.getSchema();
        BusUtil.checkString(mSchema, "the schema of server can not be null");
        this.mStorageKey = server.getStorage();
        BusUtil.checkString(mStorageKey, "the storage of server can not be null");
        String targetContentProviderPkgName = server.getContentProviderPkgName();
        BusUtil.checkString(targetContentProviderPkgName, "contentProviderPkgName can not be null");
        // Example: a provider package "com.example.app" gives the authority
        // "com.example.app.vipc".
        mTargetAuthority = targetContentProviderPkgName + ".vipc";
        serverUri = BusUtil.build(mTargetAuthority, mSchema, "data_bus_server").build();
        mMatcher.addURI(serverUri.getAuthority(), serverUri.getPath(), 1);
    }

    /**
     * The storage parameter is always this server's mStorageKey, telling the client where the
     * reply is kept. The sign parameter carries clientRespSign and the keyword parameter carries
     * clientReqKeyword. clientAction is RETURN_DATA, NOTIFY_ONLY or NOTIFY_DATA at the call sites.
     */
    private Uri buildClientUri(String clientSchema, String clientRespSign, String clientReqKeyword, String clientAuthority, String clientAction) {
        return BusUtil.build(clientAuthority, clientSchema, "data_bus_client")
                .appendQueryParameter("schema", clientSchema)
                .appendQueryParameter("action", clientAction)
                .appendQueryParameter("storage", mStorageKey)
                .appendQueryParameter("keyword", clientReqKeyword)
                .appendQueryParameter("sign", clientRespSign)
                .build();
    }

    /**
     * 处理请求，并返回数据
     *
     * @param param
     */
    private Response proceed(Param param) {
        Map<String, String> clientHeaders = param.getHeaders();
        String clientVersion = clientHeaders.get(Param.KEY_VERSION);
        Response response;
        // The version must match exactly, and a missing header also fails; either way the client
        // gets an ERROR_VERSION response and process is not called.
        if (!TextUtils.equals(clientVersion, "bus/1.0.0")) {
            String errorMsg = "server proceed Version incompatible!! clientVersion=" + clientVersion + ", serverVersion=bus/1.0.0";
            VipcLog.error(TAG, errorMsg);
            response = Response.obtainError(Response.Code.ERROR_VERSION, errorMsg);
        } else {
            try {
                // Any Throwable from process becomes a SERVER_UNKNOW_ERROR response carrying the
                // exception message, so a failing Server still answers the client.
                response = mServer.process(param);
            } catch (Throwable e) {
                String errorMsg = "server proceed request exception: " + e.getMessage();
                VipcLog.error(TAG, errorMsg);
                response = Response.obtainError(Response.Code.SERVER_UNKNOW_ERROR, errorMsg);
            }
            BusUtil.checkNull(response, "the schema:" + mSchema + " of Server's method process can not return a null response");
            // Param is recycled only on this branch, once process has finished with it; on a
            // version mismatch it is left untouched.
            param.recycle();
        }
        return response;
    }


    /**
     * 取出请求数据，处理后写入响应数据并通知client
     *
     * @param clientStorage
     * @param clientAuthority
     * @param clientSchema
     * @param clientSign
     * @param clientKeyword
     */
    private void realReceive(String clientStorage, String clientAuthority, String clientSchema, String clientSign, String clientKeyword) {
        VipcLog.debug(TAG, "server onReceive authority=" + clientAuthority + ", schema=" + clientSchema + ", clientInitSign=" + clientSign + ", clientReqKeyword=" + clientKeyword
                + ", storage=" + clientStorage + ", serverUri=" + serverUri + ", obj=" + this);

        // The request is read from the storage the client named, which may differ from this
        // server's own mStorageKey used for the reply.
        Storage selectStorage = BusConfig.getStorage(clientStorage);
        if (selectStorage == null) {
            String errorMsg = "server onReceive schema=" + clientSchema + ", can't not find realStorage " + clientStorage;
            VipcLog.error(TAG, errorMsg);
            mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
            return;
        }
        byte[] jsonData;
        Bundle complexData;
        jsonData = selectStorage.take(clientAuthority, clientSchema, clientKeyword);
        //第一次取不到，尝试多返回值接口取一次。取到了，就跳过
        if (jsonData == null) {
            complexData = selectStorage.takeComplex(clientAuthority, clientSchema, clientKeyword);
            if (complexData == null) {
                String errorMsg = "server onReceive resultData=null&&complexData=null , storage=" + clientStorage + ", authority="
                        + clientAuthority + ", schema=" + clientSchema
                        + ", clientReqKeyword=" + clientKeyword;
                VipcLog.error(TAG, errorMsg);
                mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
                return;
            }
        } else {
            // From here on exactly one of jsonData and complexData is non-null.
            complexData = null;
        }
        // Bytes that do not parcel into a Param leave param null; complexData is also null then,
        // so the check below reports TAKE_DATA_ERROR.
        Param param = jsonData != null ? (Param) ParcelHelp.getParcelable(Param.class, jsonData) : null;

        VipcLog.debug(TAG, "server onReceive first query resultData=" + jsonData + ", second query complexData=" + complexData + ", param=" + param);
        if (param == null && complexData != null) {
            // A Bundle-only request gets a synthetic version header so that proceed's version
            // check passes; it carries no byte payload.
            HashMap<String, String> headers = new HashMap<>();
            headers.put(Param.KEY_VERSION, "bus/1.0.0");
            param = Param.obtain(headers, null, complexData);
        }
        if (param == null) {
            String errorMsg = "server onReceive take param error!!! authority=" + clientAuthority + ", schema=" + clientSchema + ", clientReqKeyword=" + clientKeyword;
            VipcLog.error(TAG, errorMsg);
            mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
            return;
        }

        // The reply goes to this server's own storage; if that storage is missing, the error is
        // reported before the Server's process runs.
        Storage storage = BusConfig.getStorage(mStorageKey);
        if (storage == null) {
            String errorMsg = "server onReceive can't not find realStorage=" + mStorageKey + ", authority=" + clientAuthority + ", schema=" + clientSchema + ", clientReqKeyword=" + clientKeyword;
            VipcLog.error(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        final Response response = proceed(param);
        byte[] responseData = ParcelHelp.parcelData(response);

        String sign = clientSign;
        // The reply is stored under clientSign when it equals the keyword, otherwise under a fresh
        // random string derived from the schema. Example: sign "a" with no keyword (onChange
        // substitutes "a") is stored under "a", while sign "a" with keyword "k" is stored under a
        // new random string.
        if (!TextUtils.equals(clientSign, clientKeyword)) {
            sign = BusUtil.getRandomStr(clientSchema);
        }

        boolean success = storage.put(clientAuthority, clientSchema, sign, responseData);
        if (!success) {
            String errorMsg = "server onReceive put response failure, realStorage=" + mStorageKey + ", authority=" + clientAuthority + ", schema=" + clientSchema + ", clientReqKeyword=" + clientKeyword;
            VipcLog.error(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        // Arguments go in as sign=clientSign and keyword=sign, so the client gets back its own
        // sign and learns the storage key for the reply.
        Uri uri = buildClientUri(clientSchema, clientSign, sign, clientAuthority, "RETURN_DATA");
        VipcLog.debug(TAG, "server handle request and put response data successfully. response=" + responseData + ", clientReqKeyword=" + clientKeyword + ", notify clientUri=" + uri);
        // Notification comes only after a successful put, so a RETURN_DATA URI is sent only for a
        // reply that was stored.
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
    }

    /**
     * 通知query/notify 数据已改变
     */
    public final void notifyChange() {
        String schema = mSchema;
        // Sign and keyword are the same random string, and the URI uses the server's own
        // authority; nothing is written to storage.
        String sign = BusUtil.getRandomStr(schema);
        String clientKeyword = sign;
        Uri uri = buildClientUri(schema, sign, clientKeyword, serverUri.getAuthority(), "NOTIFY_ONLY");
        VipcLog.debug(TAG, "server notifyChange clientUri=" + uri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
    }

    /**
     * 通知命令成功，并带回数据
     *
     * @param response
     */
    public final void notifyData(@NonNull Response response) {
        String schema = mSchema;
        byte[] datas = ParcelHelp.parcelData(response);
        // The response is stored under the server's own authority and schema, with a random sign
        // that also serves as the keyword sent to clients.
        String sign = BusUtil.getRandomStr(schema);
        String clientKeyword = sign;

        String authority = serverUri.getAuthority();
        Storage storage = BusConfig.getStorage(mStorageKey);
        if (storage == null) {
            String errorMsg = "server notifyData Schema=" + mSchema + ", can't not find realStorage " + mStorageKey;
            VipcLog.error(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        boolean success = storage.put(authority, schema, sign, datas);
        if (!success) {
            String errorMsg = "server notifyData put data Schema=" + mSchema + ", Storage=" + mStorageKey + ", result=false";
            VipcLog.debug(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        Uri uri = buildClientUri(schema, sign, clientKeyword, authority, "NOTIFY_DATA");
        VipcLog.debug(TAG, "server notifyData result=true, clientUri=" + uri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            VipcLog.error(TAG, "server onChange uri not match!!");
            return;
        }
        String authority = uri.getAuthority();
        String clientSchema = uri.getQueryParameter("schema");
        String clientStorage = uri.getQueryParameter("storage");
        String clientKeyword = uri.getQueryParameter("keyword");
        String clientSign = uri.getQueryParameter("sign");
        // Schema, sign and storage are required; an empty keyword is allowed because the sign then
        // stands in for it.
        if (TextUtils.isEmpty(clientSchema) || TextUtils.isEmpty(clientSign) || TextUtils.isEmpty(clientStorage)) {
            VipcLog.error(TAG, "server onchange error param schema=" + clientSchema + ", clientInitSign=" + clientSign + ", storage=" + clientStorage + ", serverUri=" + serverUri + ", obj=" + this);
            return;
        }
        // Example: sign "s1" with no keyword gives clientReqKeyword "s1", which later makes
        // realReceive store the reply under "s1".
        final String clientReqKeyword = TextUtils.isEmpty(clientKeyword) ? clientSign : clientKeyword;
        onReceive(clientStorage, authority, clientSchema, clientSign, clientReqKeyword);
    }

    public void onReceive(final String storage, final String authority, final String schema, final String clientInitSign, final String clientReqKeyword) {

        // With async set, the whole take, process, put and notify sequence runs on the io executor
        // instead of on the thread that delivered onChange.
        if (async) {
            BusConfig.getScheduler().io().execute(new Runnable() {
                @Override
                public void run() {
                    realReceive(storage, authority, schema, clientInitSign, clientReqKeyword);
                }
            });
        } else {
            realReceive(storage, authority, schema, clientInitSign, clientReqKeyword);
        }
    }

    /**
     * 注册server的监听服务
     *
     * @param async 异步执行
     * @return true 注册成功, false 注册失败
     */
    public final boolean register(boolean async) {
        // Without a provider for mTargetAuthority, this returns false and neither stores async nor
        // registers the observer.
        if (!VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mTargetAuthority)) {
            VipcLog.error(TAG, "server register fail:can't not find target VipcProvider for " + mTargetAuthority);
            return false;
        }
        this.async = async;
        // async is stored before observation starts, so the first delivered change already sees
        // the chosen mode.
        BusConfig.registerContentObserver(serverUri, false, this);
        VipcLog.debug(TAG, "server register observer for serverUri=" + serverUri + ", obj=" + this);
        return true;
    }

    public final void unRegister() {
        // Only unregisters the observer; the async flag and the matcher are left as they were.
        BusConfig.unregisterContentObserver(this);
        VipcLog.debug(TAG, "server unRegister observer for serverUri=" + serverUri + ", obj=" + this);
    }
}
