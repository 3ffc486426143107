/*
 * A process-wide singleton that routes requests to a remote service hosted in another app, keyed
 * by that app's package name. call sends through an existing ManagerServiceManager only when it is
 * connected; otherwise it runs connect. connect looks up the bind action in the target app's
 * COPILOT_SERVICE_PATH meta-data, caching it per package, and starts a bind; the request is sent
 * again once the service connects. disconnect unbinds and drops the manager for a package, so the
 * next call binds afresh. Both maps are plain HashMaps shared by every caller of the single
 * instance.
 */
package com.vivo.ai.gptlinksdk.client.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.client.api.ICopilotClientCore;
import com.vivo.ai.gptlinksdk.client.bean.ClientPackageName;
import com.vivo.ai.gptlinksdk.client.manager.ClientServiceManager;

import java.util.HashMap;

/**
 * desc : 客户端设计
 */
public class CopilotClientCore implements ICopilotClientCore {
    /**
     * 每一个接入的App对应一个ClientServiceManager，以包名为key
     */
    private HashMap<String, ClientServiceManager> mClientManagerMap = new HashMap<String, ClientServiceManager>();
    /**
     * 服务路径缓存，从应用的meta-data中获取
     */
    private HashMap<String, String> mServicePathMap = new HashMap<String, String>();

    private final static String TAG = "CopilotClientServiceCore";

    private CopilotClientCore() {

    }

    /**
     * connect
     * 绑定远端服务，绑定成功后会获取远端对象IGptLinkService并再次发送请求。
     *
     * @param context           调用端上下文
     * @param clientPackageName 服务所在应用的包名
     * @param query             请求的内容
     * @param bundle            请求参数
     * @param responseCallback  数据返回通过该callback进行回调返回
     * @return 是否成功发起绑定
     */
    private boolean connect(Context context, ClientPackageName clientPackageName, String query, Bundle bundle, IGptLinkCallback responseCallback) {
        String pkgName = clientPackageName.getPkgName();
        String servicePath = null;

        // Get bind service action from cacheServicePath
        if (mServicePathMap.containsKey(pkgName)) {
            servicePath = mServicePathMap.get(pkgName);
        } else {
            // Service that have not been connected before
            servicePath = getAppMetaData(context, pkgName);
            // The path is cached only once it is found, so a package that lacks it is looked up
            // again on every connect.
            if (servicePath == null) {
                // The application has to declare the COPILOT_SERVICE_PATH meta-data
                return false;
            }
            // Cache the service path
            mServicePathMap.put(pkgName, servicePath);
        }

        // Use pkgName as key
        if (mClientManagerMap.containsKey(pkgName)) {
            ClientServiceManager clientManager = mClientManagerMap.get(pkgName);
            if (clientManager != null) {
                return clientManager.initialize(context, pkgName, servicePath, query, bundle, responseCallback);
            }
        } else {
            // The new manager is stored even when its bind attempt fails, so the next call finds
            // it in the map, sees it is unconnected and calls initialize on it again.
            ClientServiceManager clientManager = new ClientServiceManager();
            boolean result = clientManager.initialize(context, pkgName, servicePath, query, bundle, responseCallback);
            mClientManagerMap.put(pkgName, clientManager);
            return result;
        }
        return false;
    }


    public static CopilotClientCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final CopilotClientCore INSTANCE = new CopilotClientCore();

        private SingletonHolder() {
        }
    }

    @Override
    public IGptLinkRequest call(Context context, ClientPackageName clientPackageName, String query, Bundle bundle, IGptLinkCallback responseCallback) {
        String pkgName = clientPackageName.getPkgName();
        ClientServiceManager manager = mClientManagerMap.get(pkgName);
        // When not connected, the request is handed to connect and null is returned. The manager
        // caches the request and sends it from onServiceConnected, so replies arrive only through
        // responseCallback.
        if (manager == null || !manager.isServiceConnected) {
            connect(context, clientPackageName, query, bundle, responseCallback);
        } else {
            try {
                IGptLinkRequest iGptLinkRequest = manager.call(query, bundle, responseCallback);
                return iGptLinkRequest;
            } catch (Exception e) {
                Log.i(TAG, "SendRequest Fail Msg=" + e);
                return null;

            }
        }
        return null;
    }

    @Override
    public boolean disconnect(ClientPackageName clientPackageName) {
        String pkgName = clientPackageName.getPkgName();
        boolean isUnInitialize = false;
        // Returns false when no manager exists for the package; the entry is removed from the map
        // either way.
        if (mClientManagerMap.containsKey(pkgName)) {
            isUnInitialize = mClientManagerMap.get(pkgName).unInitialize();
        }
        mClientManagerMap.remove(pkgName);
        return isUnInitialize;
    }


    public String getAppMetaData(Context context, String packageName) {
        String startService = null;
        try {
            // Any failure is caught and null is returned. This covers an unknown package and an
            // app with no meta-data bundle, where aInfo.metaData is null and getString throws.
            ApplicationInfo aInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = aInfo.metaData;
            startService = bundle.getString("COPILOT_SERVICE_PATH", null);
            Log.i(TAG, "getAppMetaData package=" + packageName + ",value=" + startService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startService;
    }
}
