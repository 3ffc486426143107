/*
 * Routes a function call, named by funcId, to whatever should run it. A local handler takes it if
 * it claims the id. The ids "_report" and "_decision_center" go straight to fixed services. Any
 * other id first goes through a preprocessing round trip, then a connection-cache lookup, and
 * finally a blocking "_locate" call to the link-manager service, which yields the remote to call.
 * Every call's callback is first wrapped by GPTLinkTracker, so timing reports cover each path. The
 * process-wide singleton also fans lifecycle events out to registered callbacks, working from a
 * copy of the list taken under the instance lock.
 */
package com.vivo.ai.gptlinksdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * GptLink管理类
 */
public class GPTLinkManager implements GptLinkLifecycleCallbacks {
    private static final String TAG = "GPTLinkManager";

    /**
     * 阻塞接口的默认阻塞时间
     */
    public static final long DEFAULT_BLOCK_MILLIS = 3000;

    /**
     * 远程地址标准格式：Uri格式。 其中Scheme为自定义的“vivoIGptLinkService，Authority必须为元数据包名，path为 实现GptLinkService 服务的类名”。
     * GptLinkService class path为“全限定名-包名/类名”，如“com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptService”
     */
    public static String ADDR_GPTSERVICE = "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptService";

    /**
     * 远程地址标准格式：Uri格式。 其中Scheme为自定义的“vivoIGptLinkService，Authority必须为元数据包名，path为 实现IGptLinkService 服务的类名”。
     * IGptLinkService class path为“全限定名-包名/类名”，如“com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptLinkManagerService”
     */
    public static String ADDR_LINKMANAGER = "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptLinkManagerService"; // 框架内置的LinkManagerService

    public static String ADDR_GPT_DECISION = "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptDecisionService"; // 框架内置的GptDecisionService

    /**
     * The singleton holds a Context, so the first Context passed to getInstance lives as long as
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile GPTLinkManager INSTANCE;
    private final Context mContext;
    private final RemoteInfo mRemoteLinkManagerService;
    private final RemoteInfo mRemoteDecisionService;
    private SkillLocalFactory mLocalFactory = new SkillLocalFactory();
    /**
     * Null means no caching: each successfully located remote then gets a fresh RemoteInfo per
     * call.
     */
    private IConnectionCache mConnCache;
    private LocalHandler mLocalHandler;

    /**
     * Guarded by the instance lock; the lifecycle dispatch methods iterate a copy of it, never the
     * list itself.
     */
    private final List<GptLinkLifecycleCallbacks> mLifeCycleCallbacks =
            new ArrayList<>(4);

    /**
     * GPT链接跟踪类
     */
    private final GPTLinkTracker mGPTLinkTracker;



    /**
     * Both RemoteInfo objects are built once from the public static address fields, so changing
     * those fields after the first getInstance does not affect the singleton.
     */
    private GPTLinkManager(Context context) {
        mContext = context;
        mGPTLinkTracker = new GPTLinkTracker(context);
        mRemoteLinkManagerService = new RemoteInfo(context, ADDR_LINKMANAGER);
        mRemoteDecisionService = new RemoteInfo(context, ADDR_GPT_DECISION);
    }

    /**
     * 带有3秒阻塞功能的调用
     *
     * @param manager 管理类
     * @param funcId 功能ID
     * @param msg 消息
     * @param extras 额外数据集合
     * @return 结果Bundle
     */
    public static Bundle blockingCall(GPTLinkManager manager, String funcId, String msg, Bundle extras) {
        // Uses DEFAULT_BLOCK_MILLIS, i.e. waits at most 3000 ms for the first result.
        return blockingCall(manager, funcId, msg, extras, DEFAULT_BLOCK_MILLIS);
    }
    /**
     * 带有阻塞功能的调用
     *
     * @param manager 管理类
     * @param funcId 功能ID
     * @param msg 消息
     * @param extras 额外数据集合
     * @param millis 毫秒
     * @return 结果Bundle
     */
    public static Bundle blockingCall(GPTLinkManager manager, String funcId, String msg, Bundle extras, long millis) {

        // The result may arrive on another thread, so the bundle is handed back through an
        // AtomicReference and the wait is released by a one-count latch.
        AtomicReference<Bundle> ret = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        // The latch opens on the first onResult whether or not isComplete is true; a later
        // onResult that lands before ret.get() runs replaces the stored bundle.
        manager.call(funcId, msg, extras, new IGptLinkCallback.Stub() {
            @Override
            public void onResult(IGptLinkRequest req, boolean isComplete, Bundle extras) {
                ret.set(extras);
                latch.countDown();
            }

            @Override
            public void destroy() {

            }
        });
        try {
            // await returns false on timeout, which is turned into an IllegalStateException rather
            // than returning null.
            if (!latch.await(millis, TimeUnit.MILLISECONDS)) {
                // 阻塞超时
                throw new IllegalStateException("blockingCall timeout");
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked, wrapping the InterruptedException.
            throw new RuntimeException(e);
        }
        return ret.get();
    }

    /**
     * 获取单例的GPTLinkManager
     *
     * @param context 上下文{@link Context}
     * @return {@link GPTLinkManager}
     */
    public static GPTLinkManager getInstance(Context context) {
        // 使用双重检验锁获取单例
        if (INSTANCE == null) {
            synchronized (GPTLinkManager.class) {
                if (INSTANCE == null) {
                    // Only the Context from the very first call is kept; later callers get this
                    // instance whatever Context they pass.
                    INSTANCE = new GPTLinkManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 调用链接服务方法
     *
     * @param funcId   funcId
     * @param msg      消息
     * @param extras   额外数据集合
     * @param callback 回调callback
     * @return {@link IGptLinkRequest}
     */
    public IGptLinkRequest call(String funcId, String msg, Bundle extras, IGptLinkCallback callback) {
        // Tracking through GptLinkCallback is on by default.
        return call(funcId, msg, extras, callback, true);
    }

    /**
     * 调用远程服务
     *
     * @param funcId    func ID
     * @param msg       消息
     * @param extras    额外数据集合
     * @param callback  回调callback
     * @param isTracker 是否用GptLinkCallback包装回调
     * @return {@link IGptLinkRequest}
     */
    public IGptLinkRequest call(String funcId, String msg, Bundle extras, IGptLinkCallback callback, boolean isTracker) {
        if(TextUtils.isEmpty(funcId)){
            throw new IllegalArgumentException("funcId is empty!");
        }

        // 支持本地Handle
        LocalHandler handler = null;
        // mLocalHandler is read under the same lock its setter uses, but the handler is invoked
        // after the lock is released.
        synchronized (this) {
            if (mLocalHandler != null && mLocalHandler.willHandle(funcId)) {
                handler = mLocalHandler;
            }
        }

        // The proxy is built before any branch, so the tracker's start event is reported on every
        // path, including local and "_report" calls. It is the caller's own callback when the
        // extras carry no tracking times.
        IGptLinkCallback callbackProxy = mGPTLinkTracker.proxy(funcId, msg, extras, callback);
        if (handler != null) {
            // A local handler short-circuits everything below: no preprocessing, no cache, no
            // locate.
            return handler.onLocalCall(funcId, msg, extras, callbackProxy);
        }

        // Reports go to the link-manager service without preprocessing and with a null callback,
        // so no result is delivered back.
        if("_report".equals(funcId)){
            return mRemoteLinkManagerService.call("_report", msg, extras, null); // 直接走LinkManagerService做上报
        }

        // Decision requests skip preprocessing and the cache and go to the decision service with
        // the tracked callback.
        if("_decision_center".equals(funcId)){
            return mRemoteDecisionService.call("_decision_center", msg, extras, callbackProxy); // 直接走GptDecisionService做
        }
        LogUtils.d( TAG, "call funcId="+funcId);
        String finalFunc = funcId;
        String finalMsg = msg;
        // 预处理，可能替换func和msg
        try {
            // The original funcId travels in "ppfunc" and msg as the message. For example, a reply
            // of {ppfunc:"b", ppmsg:"m2"} for funcId "a" makes every later step use "b" and "m2".
            Bundle preProcessExtras = new Bundle(1);
            preProcessExtras.putString("ppfunc", funcId);
            BaseBundle ppResult = mRemoteLinkManagerService.blockingCall("_preProcess", msg, preProcessExtras);
            LogUtils.d( TAG, "call "+finalFunc+" ppResult="+ppResult);
            // When a bundle comes back, both values are replaced even if a key is absent, which
            // yields null. A null or empty func is then rejected just below. Any Throwable from
            // preprocessing is only logged, keeping the original func and msg.
            if(ppResult != null){
                finalMsg = ppResult.getString("ppmsg");
                finalFunc = ppResult.getString("ppfunc");
            }
        }catch (Throwable t){
            LogUtils.e(TAG, "preprocess error: ", t);
        }
        if (TextUtils.isEmpty(finalFunc)) {
            throw new IllegalStateException("empty finalFunc");
        }

        // 先查询本地缓存的Remote
        IConnectionCache cache = mConnCache;
        if (cache != null) {
            FuncAddr funcAddr = cache.getCachedFunction(finalFunc);
            if(funcAddr != null){
                // A cache hit calls the cached function address directly, skipping the locate
                // round trip.
                return funcAddr.call(finalMsg, extras, callbackProxy);
            }
        }

        // 本地没找到，则走服务定位
        Bundle locateResult = mRemoteLinkManagerService.blockingCall("_locate", finalFunc, null);
        String remoteId = locateResult.getString("remoteId");
        int retCode = locateResult.getInt("retCode");
        // Only retCode 0 or 12 with a non-empty remoteId counts as located; anything else falls to
        // the exception in the else branch.
        if ((retCode == 0 || retCode == 12)
                && !TextUtils.isEmpty(remoteId)) {
            // put paramNameTypes to extras
            String rawProtocol = locateResult.getString("raw_protocol", "");
            if (!TextUtils.isEmpty(rawProtocol)) {
                String[] paramNameTypes = FunctionUtils.getNameTypes(rawProtocol);
                // Parameter names and types parsed from the protocol are written into the caller's
                // own extras bundle, and only when that bundle is non-null.
                if (paramNameTypes != null && extras != null) {
                    LogUtils.d(TAG, "put paramNameTypes to result bundle:" + Arrays.toString(paramNameTypes));
                    extras.putStringArray("paramNameTypes", paramNameTypes);
                }
            }
            // 成功定位到远程服务
            RemoteInfo r;
            boolean proxyDestroy;
            // With a cache the remote is registered and fetched back for reuse, and proxyDestroy
            // is false; without one a new RemoteInfo is made for this call and the flag is true.
            // The flag is handed to GptLinkCallback.
            if (cache != null) {
                cache.cacheRemote(remoteId);
                r = cache.getCachedRemote(remoteId);
                proxyDestroy = false;
            } else {
                r = new RemoteInfo(mContext, remoteId);
                proxyDestroy = true;
            }
            if (r != null) {
                String callsite = "skill";
                // The callsite defaults to "skill" when extras is null or lacks "_callsite".
                if (extras != null){
                     callsite = extras.getString("_callsite", "skill");
                }
                IGptLinkCallback proxy = callbackProxy;
                // With isTracker false the tracked callback is used as is, without the
                // GptLinkCallback wrapper.
                if(isTracker){
                    proxy = new GptLinkCallback(this, finalFunc, callbackProxy, r, proxyDestroy, callsite);
                }
                // retCode 12 delivers the locate reply itself as a completed result and returns
                // null without calling the remote, although the remote was already cached above
                // when a cache exists.
                if(retCode == 12){
                    proxy.onResult(null, true, locateResult); // 直接回调定位结果
                    return null;
                }
                return r.call(finalFunc, finalMsg, extras, proxy);
            } else {
                throw new IllegalStateException("LinkManagerService cannot locate remote: " + remoteId);
            }
        } else {
            // 没定位到远程服务，抛出异常
            final String errMsg = !TextUtils.isEmpty(locateResult.getString("log"))
                    ? locateResult.getString("log") : "";
            throw new IllegalStateException("LinkManagerService cannot locate remote for func=" + finalFunc + ":" + errMsg);
        }
    }

    /**
     * 获取connection缓存
     *
     * @return 缓存接口IConnectionCache
     */
    public synchronized IConnectionCache getConnectionCache() {
        return mConnCache;
    }


    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取本地的handle
     *
     * @return LocalHandler
     */
    public synchronized LocalHandler getLocalHandler() {
        return mLocalHandler;
    }

    /**
     * 获取本地技能工厂
     *
     * @return 技能工厂  {@link SkillLocalFactory}
     */
    public synchronized SkillLocalFactory getSkillLocalFactory() {
        return mLocalFactory;
    }


    /**
     * 当配置发送改变的回调
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            // This takes a copy of the list, so registering or unregistering during the loop
            // below does not affect this dispatch.
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 创建回调
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onCreate(savedInstanceState);
        }
    }

    /**
     * 销毁回调
     */
    @Override
    public void onDestroy() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onDestroy();
        }
    }

    /**
     * 内存低回调
     */
    @Override
    public void onLowMemory() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onLowMemory();
        }
    }

    /**
     * 暂停回调
     */
    @Override
    public void onPause() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onPause();
        }
    }

    /**
     * 重新开始回调
     */
    @Override
    public void onResume() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onResume();
        }
    }

    /**
     * 开始回调
     */
    @Override
    public void onStart() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onStart();
        }
    }

    /**
     * 停止回调
     */
    @Override
    public void onStop() {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onStop();
        }
    }

    /**
     * 内存修剪回调
     *
     * @param level 等级
     */
    @Override
    public void onTrimMemory(int level) {
        List<GptLinkLifecycleCallbacks> lifecycleCallbacks;
        synchronized (this) {
            lifecycleCallbacks = new ArrayList<>(mLifeCycleCallbacks);
        }
        for (GptLinkLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
            lifecycleCallback.onTrimMemory(level);
        }
    }


    /**
     * 注册生命周期回调
     *
     * @param callback GptLinkLifecycleCallbacks 生命周期回调
     * @return 是否注册成功，默认是true
     */
    public boolean registerLifecycleCallbacks(GptLinkLifecycleCallbacks callback) {
        // A callback already in the list is not added twice, yet the call still reports true.
        synchronized (this) {
            if (!mLifeCycleCallbacks.contains(callback)) {
                return mLifeCycleCallbacks.add(callback);
            }
        }
        return true;
    }

    /**
     * 设置connection缓存
     *
     * @param cache 缓存接口
     */
    public synchronized void setConnectionCache(IConnectionCache cache) {
        this.mConnCache = cache;
    }

    /**
     * 设置并启动本地handle
     *
     * @param handler 启动本地Handler
     */
    public synchronized void setLocalHandler(LocalHandler handler) {
        mLocalHandler = handler;
    }

    /**
     * 设置本地技能工厂
     *
     * @param skillLocalFactory 本地技能工厂
     */
    public synchronized void setSkillLocalFactory(SkillLocalFactory skillLocalFactory) {
        this.mLocalFactory = skillLocalFactory;
    }

    /**
     * 注销生命周期回调
     *
     * @param callback 生命周期回调
     * @return 是否注销成功
     */
    public boolean unregisterLifecycleCallbacks(GptLinkLifecycleCallbacks callback) {
        synchronized (this) {
            // Returns false when the callback was never registered.
            return mLifeCycleCallbacks.remove(callback);
        }
    }
}
