/*
 * Lazily creates a single shared manager that must be given a context through init before its
 * other services work. init picks a connector depending on whether the system data service is
 * present, then builds an operation object and a callback registry on top of that connector. It
 * also hands the connector one internal connection listener that passes each connection event to
 * every listener registered here. getSupportInfo answers some support queries locally on a
 * background executor and sends any remaining ones through the operation object. release tears
 * down all three objects and allows init to run again.
 */
package com.vivo.dcs.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dcs.common.DcsLog;
import dcs.common.DcsUtils;
import app.util3.IntentServiceChecker;
import app.dcs.DcsService;
import app.dcs.ListenerRegistry;
import app.dcs.ResultCallback;
import app.util3.HeavyTaskExecutor;
import speech.ConnectionListener;
import speech.SystemDataConnection;
import systemdata.CallbackRegistry;
import systemdata.SystemDataOperImpl;
import connector.SystemDataBindConnector;
import systemdata.connection.SystemDataConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {
    public static final String TAG = "DataManager";
    /**
     * The field is volatile so that the double-checked lock in getInstance lets other threads see
     * a fully built instance.
     */
    private static volatile DataManager instance;
    private DcsService mSystemDataOperInter;
    private ListenerRegistry mSystemDataListenInter;
    private SystemDataConnection mSystemDataServerConnectOperInter;
    private Context mContext;
    /**
     * Makes repeated init calls no-ops until release clears it.
     */
    private boolean isInit = false;
    /**
     * Guards every read and change of mServerConnectListeners.
     */
    private Object sLock_connect = new Object();
    private List<ConnectionListener> mServerConnectListeners = new ArrayList<>();

    private DataManager() {
    }

    public static DataManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }


    /**
     * This is the only listener given to the connector; it fans each event out to the registered
     * listeners.
     */
    private ConnectionListener mSystemDataServerConnectListener = new ConnectionListener() {

        @Override
        public void onConnected(boolean inited) {
            DcsLog.debug(TAG, "onConnected " + inited);
            synchronized (sLock_connect) {
                // Iterates over a copy, so a listener that unregisters itself during the callback
                // doesn't disturb the loop.
                for (Iterator<ConnectionListener> it = new ArrayList<>(mServerConnectListeners).iterator(); it.hasNext(); ) {
                    ConnectionListener connectionListener = it.next();
                    connectionListener.onConnected(inited);
                }
            }
        }
    };

    /**
     * 支持信息查询
     * 如：dcs是否支持等
     */
    public void getSupportInfo(String querySupportInfo, ResultCallback supportInfoCallback) {
        // The work runs on the executor, so supportInfoCallback is invoked from that thread and
        // not the caller's.
        HeavyTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JsonObject supportObj = new JsonObject();
                // An empty request fails with code 4010 and nothing is parsed.
                if (TextUtils.isEmpty(querySupportInfo)) {
                    DcsLog.error(TAG, "querySupportInfo is empty");
                    supportInfoCallback.onFailure(4010, "querySupportInfo is empty");
                    return;
                }
                // Starts at the number of query names and drops by one for each name answered
                // locally; for ["dcs_support","other"] it ends at 1, so the service is asked.
                int remainCount;
                try {
                    // Expects an object such as {"queryInfo":["dcs_support"]}; a missing key gives
                    // null and a non-object gives IllegalStateException, both caught below as
                    // error 4010.
                    JsonArray queryInfoArray = JsonParser.parseString(querySupportInfo).getAsJsonObject().getAsJsonArray("queryInfo");
                    remainCount = queryInfoArray.size();
                    for (int i = 0; i < queryInfoArray.size(); i++) {
                        String queryName = queryInfoArray.get(i).getAsString();
                        // Empty names skip the decrement, so they still count as unanswered and
                        // cause forwarding.
                        if (TextUtils.isEmpty(queryName)) {
                            continue;
                        }
                        switch (queryName) {
                            case "dcs_support":
                                // ROM16以下版本不支持dcs
                                boolean dcsSupport = DcsUtils.getRomVersion() >= 16.0f && IntentServiceChecker.isServiceAvailable(mContext, "com.vivo.systemdata.SystemDataService");
                                supportObj.addProperty("dcs_support", dcsSupport);
                                break;
                            case "support_ai_search":
                                boolean supportAISearch = DcsUtils.getRomVersion() >= 16.0f && DcsUtils.supportSysAISearch(mContext);
                                supportObj.addProperty("support_ai_search", supportAISearch);
                                break;
                            // Inside the loop, continue moves to the next name and skips the
                            // decrement, leaving unknown names for the service.
                            default:
                                continue;
                        }
                        remainCount--;
                    }
                } catch (JsonParseException | IllegalStateException | NullPointerException jsonParseException) {
                    supportInfoCallback.onFailure(4010, "parse querySupportInfo error");
                    return;
                }
                // Forwarding happens only while at least one name is unanswered.
                if (remainCount > 0 && getSystemDataOperInter() != null) {
                    // 其他检查DcsService
                    String dcsSupportInfo = getSystemDataOperInter().encodeRequest(querySupportInfo);
                    if (!TextUtils.isEmpty(dcsSupportInfo)) {
                        JsonObject dcsSupportJson = JsonParser.parseString(dcsSupportInfo).getAsJsonObject();
                        // Each returned key is copied in as a string and replaces a local value
                        // under the same key.
                        dcsSupportJson.keySet().forEach(key -> supportObj.addProperty(key, dcsSupportJson.get(key).getAsString()));
                    }
                } else {
                    DcsLog.error(TAG, "querySupportInfo stop : remainCount = " + remainCount + ", and getSystemDataOperInter = " + getSystemDataOperInter());
                }
                DcsLog.debug(TAG, "querySupportInfo result = " + supportObj);
                // Reports success once parsing worked, even when nothing was forwarded.
                supportInfoCallback.onSuccess(supportObj.toString());
            }
        });
    }

    /**
     * Throws until init has run, and again after release.
     */
    public ListenerRegistry getSystemDataListenInter() {
        if (mSystemDataListenInter == null) {
            throw new NullPointerException("SystemDataListenInter is null , must init first");
        }
        return mSystemDataListenInter;
    }

    public DcsService getSystemDataOperInter() {
        if (mSystemDataOperInter == null) {
            throw new NullPointerException("SystemDataOperInter is null , must init first");
        }
        return mSystemDataOperInter;
    }

    /**
     * Keeps the application context, so the singleton does not hold on to the caller's context.
     */
    public void init(Context context) {
        if (context == null) {
            throw new NullPointerException("init  context is null");
        }
        if (isInit) {
            DcsLog.debug(TAG, "init has inited");
            return;
        }
        mContext = context.getApplicationContext();
        DcsUtils.initPackageName(mContext);
        if (IntentServiceChecker.isServiceAvailable(mContext, "com.vivo.systemdata.SystemDataService")) {
            // With the system service present a direct connector is used, otherwise a binding
            // connector; both are driven through the same SystemDataConnection calls below.
            mSystemDataServerConnectOperInter = new SystemDataConnector();
        } else {
            mSystemDataServerConnectOperInter = new SystemDataBindConnector();
        }
        DcsLog.debug(TAG, "init mSystemDataServerConnectOperInter = " + mSystemDataServerConnectOperInter);
        // The connector is set up before the operation object and the registry that are built on
        // it.
        mSystemDataServerConnectOperInter.init(mContext);
        mSystemDataOperInter = new SystemDataOperImpl(mContext, mSystemDataServerConnectOperInter);
        mSystemDataListenInter = new CallbackRegistry(mSystemDataServerConnectOperInter);
        // The cast holds because mSystemDataListenInter was just created as a CallbackRegistry.
        mSystemDataServerConnectOperInter.setRecognitionCallback((CallbackRegistry) mSystemDataListenInter);
        mSystemDataServerConnectOperInter.setConnectionListener(mSystemDataServerConnectListener);
        // Set last, after all parts are wired.
        isInit = true;
    }

    public void registerConnectListener(ConnectionListener listener) {
        if (listener == null) {
            throw new NullPointerException("SystemDataServerConnectListener is null");
        }
        synchronized (sLock_connect) {
            // Removing before adding means a repeat registration moves the listener to the end and
            // it is notified once, not twice.
            mServerConnectListeners.remove(listener);
            mServerConnectListeners.add(listener);
        }
    }

    /**
     * Releases the registry, then the operation object, then the connector, and nulls each so the
     * getters throw; the registered connection listeners are kept.
     */
    public void release() {
        DcsLog.debug(TAG, "release mSystemDataListenInter = " + mSystemDataListenInter + ", and mSystemDataOperInter = " + mSystemDataOperInter + ", and mSystemDataServerConnectOperInter = " + mSystemDataServerConnectOperInter);
        if (mSystemDataListenInter != null) {
            mSystemDataListenInter.release();
            mSystemDataListenInter = null;
        } else {
            DcsLog.debug(TAG, "release mSystemDataListenInter is null");
        }

        if (mSystemDataOperInter != null) {
            mSystemDataOperInter.release();
            mSystemDataOperInter = null;
        } else {
            DcsLog.debug(TAG, "release mSystemDataOperInter is null");
        }

        if (mSystemDataServerConnectOperInter != null) {
            mSystemDataServerConnectOperInter.release();
            mSystemDataServerConnectOperInter = null;
        } else {
            DcsLog.debug(TAG, "release SystemDataServerConnectOperInter is null");
        }
        isInit = false;
    }

    public void unRegisterConnectListener(ConnectionListener listener) {
        if (listener == null) {
            throw new NullPointerException("SystemDataServerConnectListener is null");
        }
        synchronized (sLock_connect) {
            // Removing a listener that was never registered does nothing.
            mServerConnectListeners.remove(listener);
        }
    }
}
