/*
 * Client side of a binder link to a separately packaged agent service. It binds by explicit
 * component, forwards TaskRequest objects to the remote ITaskManagerService, and routes replies
 * either to one registered ITaskClientObserver or to per-request ITaskClientCallback objects.
 * build must run first, because it creates the HandlerThread on which every send, registration and
 * binding step is queued; calls made before build or after destroy post to a null handler and do
 * nothing. Connection state, the observer, the last registration request and its unique ID live in
 * the companion object, so all instances share them. Requests made while unbound start a rebind
 * and re-queue themselves until the connection appears or the retry counter runs out, and binder
 * death fails pending callbacks and rebinds.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.RemoteException
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerCallback
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerService
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import jsonutil.statusJson
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 端侧大模型 A端与B端通信使用。
 */
class TaskClientRemoteLLM : TaskClientRemoteLLMBase() {
    /**
     * Companion fields are process-wide, so a second instance reads and overwrites the same
     * binding flag, handler, service proxy, observer and registration ID.
     */
    companion object {
        const val TAG = "TaskClientRemoteLLM"
        /**
         * Set true only in onServiceConnected and cleared on disconnect, binder death or unbind;
         * checkBindConnected and bindInitService read it to decide whether the proxy may be used.
         */
        private var mIsBound = false
        private var mHandlerThread: HandlerThread? = null
        private var mHandler: Handler? = null
        private var mRemoteService: ITaskManagerService? = null
        private var mContext: Context? = null
        /**
         * Released by onServiceConnected to wake a thread waiting on a bind. Every bind attempt
         * creates a fresh latch with count 1, so a count above zero means a bind was started and
         * nothing has released it yet.
         */
        private var mCountDownLatch: CountDownLatch? = null
        /**
         * Last request passed through registerClientObserver; reconnectRegister replays it after
         * each new connection and destroy uses it to unregister.
         */
        private var mTaskRequest: TaskRequest? = null
        private var mObserver: ITaskClientObserver? = null
        /**
         * Unique ID of the registration request; send stamps it onto observer-path requests, and
         * error responses built outside the callback path carry it.
         */
        private var mUniqueID = ""
    }

    /**
     * Pending per-request callbacks keyed by the callback's hashCode as a string, so one callback
     * object used for two overlapping requests occupies a single entry. Entries leave on the first
     * reply, on a send failure, on bind timeout, or when notifyFail2Client drains the map.
     */
    private val mRemoteCallBackMap: ConcurrentHashMap<String, ITaskClientCallback> =
        ConcurrentHashMap()

    /**
     * Counts 200 ms waits in checkBindConnected that ended still unbound; a value above 15 ends
     * the retry loop with Bind_Timeout, and any successful check resets it to 0.
     */
    private var mCheckBindTimes = AtomicInteger(0)
    /**
     * Millisecond delays: index 0 is the poll sleep in checkBindConnected, and index 2 is the bind
     * wait in bindInitService and bindService.
     */
    private val times = longArrayOf(200, 500, 1000, 1500)
    /**
     * Lets bindInitService retry once before reporting failure; it is reset after success and
     * after the final failure.
     */
    private var mInitBindTryAgain = AtomicBoolean(false)

    /**
     * Whether this client is registered as observer on the current connection; volatile because
     * destroy writes it from the caller's thread while the handler thread also writes it.
     */
    @Volatile
    private var mHadRegisteredObserver = false

    /**
     * Fire-and-forget path with no per-request callback. When unbound, checkBindConnected starts a
     * bind and send re-queues itself. Each retry while a bind is pending costs a 200 ms sleep, so
     * after about sixteen misses (roughly 3.2 s) the counter exceeds 15 and the observer gets a
     * Bind_Timeout response instead.
     */
    override fun send(inputTaskRequest: TaskRequest) {
        LogUtils.d(TAG, "send start $inputTaskRequest  ")
        val taskRequest = inputTaskRequest.clone() as TaskRequest
        mHandler?.post {
            if (!checkBindConnected()) {
                LogUtils.i(TAG, "send  mCheckBindTimes=${mCheckBindTimes.get()}")
                if (mCheckBindTimes.get() > 15) {
                    LogUtils.i(TAG, "send mCheckBindTimes outTimes")
                    val response: TaskResponse = TaskResponse.Builder().uniqueID(taskRequest.getUniqueID())
                        .build()
                    val codeStatus = TaskConstant.StatusCode.Bind_Timeout
                    val result = codeStatus.statusJson(response)
                    result.put("code", codeStatus.getStatus())
                    result.put("dec", "registerClientObserver error= server bind timeout")
                    response.setBody(result.toString())
                    mObserver?.onReceive(response)
                    // Releases any thread still waiting on the current latch and resets the
                    // counter, so the next request starts with a full retry budget.
                    mCountDownLatch?.countDown()
                    mCheckBindTimes.set(0)
                    return@post
                }
                // Re-entering send posts a new message instead of looping here, so other queued
                // work, including the reconnectRegister posted by onServiceConnected, can run
                // between retries.
                send(taskRequest)
                return@post
            }
            // Observer-path requests always carry the registration's unique ID, overwriting
            // whatever ID the caller set.
            taskRequest.setUniqueID(mUniqueID)
            // This branch only logs; the request is still sent when no observer is registered on
            // the current connection.
            if (!mHadRegisteredObserver) {
                LogUtils.i(TAG, "send sendNeedRegisterObserver=true registerClientObserver")
            }
            sendRequestSafe(taskRequest)
        }
    }

    /**
     * Returns an empty TaskResponse at once without contacting the service or reading the request.
     */
    override fun sendSync(taskRequest: TaskRequest): TaskResponse {
        val result: TaskResponse = TaskResponse.Builder().build()
        return result
    }

    /**
     * Same as the one-argument form: the callback is never invoked.
     */
    override fun sendSync(taskRequest: TaskRequest, callback: ITaskClientCallback?): TaskResponse {
        val result: TaskResponse = TaskResponse.Builder().build()
        return result
    }

    /**
     * Callback path: it uses the same bind-wait retry as send, but the result goes to this call's
     * callback rather than to the observer.
     */
    override fun send(inputTaskRequest: TaskRequest, callback: ITaskClientCallback) {
        LogUtils.d(TAG, "send1 ------" + inputTaskRequest)
        val taskRequest = inputTaskRequest.clone() as TaskRequest
        mHandler?.post {
            if (!checkBindConnected()) {
                LogUtils.i(TAG, "send  mCheckBindTimes=${mCheckBindTimes.get()}")
                if (mCheckBindTimes.get() > 15) {
                    LogUtils.i(TAG, "send checkBindConnected mCheckBindTimes outTimes")
                    val response: TaskResponse =
                        TaskResponse.Builder().uniqueID(taskRequest.getUniqueID())
                            .build()
                    val codeStatus = TaskConstant.StatusCode.Bind_Timeout
                    val result = codeStatus.statusJson(response)
                    result.put("code", codeStatus.getStatus())
                    result.put("dec", "registerClientObserver error= server bind timeout")
                    response.setBody(result.toString())
                    // Takes the map entry for this callback if one exists, otherwise the callback
                    // passed in, so the failure is reported even though the request never reached
                    // the map.
                    val cb = mRemoteCallBackMap.remove(callback.hashCode().toString()) ?: callback
                    cb.onFail("remoteService sendRequest err", response)
                    mCountDownLatch?.countDown()
                    mCheckBindTimes.set(0)
                    return@post
                }
                send(taskRequest, callback)
                return@post
            }
            doSendRequestCallback(taskRequest, callback)
        }
    }

    @Synchronized
    private fun bindInitService(context: Context, callback: IBindCallback) {
        mHandler?.post {
            mCountDownLatch = CountDownLatch(1)
            val intent = Intent()
            intent.setClassName(
                "com.vivo.ai.gptagent",
                "com.vivo.ai.gptagent.GptAgentService"
            )
            intent.setPackage("com.vivo.ai.gptagent")
            intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
            LogUtils.d(TAG, "bindInitService start ------")
            val flag = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            LogUtils.d(TAG, "bindInitService end ------ flag = $flag")
            try {
                val waitRes = mCountDownLatch?.await(times[2], TimeUnit.MILLISECONDS) ?: false
                LogUtils.i(
                    TAG,
                    "bindInitService ------ mIsBound=$mIsBound,waitRes=$waitRes}"
                )
                if (mIsBound) {
                    LogUtils.i(TAG, "bindInitService onSuccess")
                    callback.onSuccess()
                    mInitBindTryAgain.set(false)
                } else {
                    // Releases any other waiter on this latch before the retry replaces it with a
                    // new one.
                    mCountDownLatch?.countDown()
                    if (!mInitBindTryAgain.get()) {
                        mInitBindTryAgain.set(true)
                        LogUtils.i(TAG, "bindInitService ------ try again")
                        bindInitService(context, callback)
                    } else {
                        if (!waitRes) {
                            LogUtils.e(TAG, "bindInitService BindService TimeOut")
                            callback.onFail("BindService ERROR: BindService TimeOut")
                        } else {
                            LogUtils.e(TAG, "bindInitService BindService Failed")
                            callback.onFail("BindService ERROR: BindService Failed")
                        }
                        mInitBindTryAgain.set(false)
                    }
                }
            } catch (e: InterruptedException) {
                mCountDownLatch?.countDown()
                mInitBindTryAgain.set(false)
                callback.onFail("BindService ERROR: BindService TimeOut")
                LogUtils.e(
                    TAG,
                    "bindInitService InterruptedException ------ mIsBound=$mIsBound,flag=$flag}"
                )
            }
        }
    }

    /**
     * On service process death it unlinks, fails every pending per-request callback with
     * Server_Die, and unbinds while mIsBound is still true so unbindService actually runs. It then
     * queues a fresh bind, after which onServiceConnected re-registers the saved observer.
     */
    private val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            LogUtils.i(TAG, "mDeathRecipient binderDied ------")
            mRemoteService?.asBinder()?.unlinkToDeath(this, 0)
            mRemoteService = null
            notifyFail2Client(
                TaskConstant.StatusCode.Server_Die.getStatus(),
                "server died"
            )
            if (mContext != null) {
                unbindService()
            }
            mIsBound = false
            if (mContext != null) {
                bindService(mContext!!)
            }
        }
    }

    private val mConnection: ServiceConnection = object : ServiceConnection {
        // Runs on the main thread. Linking to death lets mDeathRecipient react when the service
        // process dies, and a failed link is only logged. Registration is re-queued on the handler
        // thread after the flag reset, so reconnectRegister registers afresh on the new
        // connection. The latch is released last, so a waiting bind already sees mIsBound true.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtils.i(TAG, "onServiceConnected ------mIsBound=$mIsBound")
            //服务绑定成功
            mRemoteService = ITaskManagerService.Stub.asInterface(service)
            try {
                mRemoteService?.asBinder()
                    ?.linkToDeath(mDeathRecipient, 0)
            } catch (e: Exception) {
                LogUtils.d(TAG, "message: connection onServiceConnected $name")
            }
            mIsBound = true
            LogUtils.d(TAG, "onServiceConnected ------mIsBound=$mIsBound")
            mHandler?.post {
                mHadRegisteredObserver = false
                reconnectRegister()
            }
            mCountDownLatch?.countDown()
        }

        // Clears the proxy without failing pending callbacks; the next checkBindConnected starts a
        // new bind.
        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.d(TAG, "onServiceDisconnected ------ mIsBound=$mIsBound")
            mIsBound = false
            mRemoteService = null
        }
    }

    /**
     * Decides whether the proxy may be used and, if not, starts a bind. With a bind pending it
     * sleeps 200 ms on the calling thread, which is the handler thread for every caller here, and
     * counts a miss if still unbound. It then replaces the latch, calls bindService again and
     * returns mIsBound, so the caller re-queues unless a connection landed meanwhile.
     */
    @Synchronized
    private fun checkBindConnected(): Boolean {
        LogUtils.d(TAG, "checkBindConnected ------ $mIsBound")
        if (mIsBound) {
            mCheckBindTimes.set(0)
            return mIsBound
        } else if (mCountDownLatch != null && mCountDownLatch?.count!! > 0) {
            Thread.sleep(times[0])
            LogUtils.i(TAG, "checkBindConnected  Thread  sleep 200ms------ mIsBound=$mIsBound")
            if (mIsBound) {
                mCheckBindTimes.set(0)
                return true
            } else {
                mCheckBindTimes.set(mCheckBindTimes.get() + 1)
                LogUtils.d("TaskClientRemoteWebSocketOptic", "checkBindConnected  mCheckBindTimes=${mCheckBindTimes.get()}")
            }
        }
        // With no Context from build nothing can be bound, so false is returned without starting a
        // bind.
        if (mContext == null) {
            LogUtils.e(TAG, "mContext is null")
            return false
        }
        LogUtils.i(TAG, "checkBindConnected bindService start ------ mIsBound=$mIsBound")
        // A fresh latch per attempt marks a bind as in flight for the next check.
        mCountDownLatch = CountDownLatch(1)
        val intent = Intent()
        intent.setClassName(
            "com.vivo.ai.gptagent",
            "com.vivo.ai.gptagent.GptAgentService"
        )
        intent.setPackage("com.vivo.ai.gptagent")
        intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
        LogUtils.d(TAG, "checkBindConnected bindService start ------")
        val flag = mContext?.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
        LogUtils.d(TAG, "checkBindConnected bindService end ------ flag = $flag")
        return mIsBound
    }

    /**
     * Rebind used after binder death, with no callback; the 1000 ms wait only holds back later
     * queued work until the connection arrives or the wait ends.
     */
    private fun bindService(context: Context) {
        mHandler?.post {
            mCountDownLatch = CountDownLatch(1)
            val intent = Intent()
            intent.setClassName(
                "com.vivo.ai.gptagent",
                "com.vivo.ai.gptagent.GptAgentService"
            )
            intent.setPackage("com.vivo.ai.gptagent")
            intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
            LogUtils.d(TAG, "bindService start ------")
            val flag = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            LogUtils.d(TAG, "bindService end ------ flag = $flag")
            try {
                mCountDownLatch?.await(times[2], TimeUnit.MILLISECONDS)
                LogUtils.i(TAG, "bindService ------ mIsBound=$mIsBound")
            } catch (e: InterruptedException) {
                LogUtils.e(TAG, "bindService InterruptedException ------ mIsBound=$mIsBound")
            }
        }
    }

    /**
     * Sends one request whose replies go to callback. The callback is recorded in
     * mRemoteCallBackMap first, so binder death can fail it through notifyFail2Client.
     */
    private fun doSendRequestCallback(
        taskRequest: TaskRequest,
        callback: ITaskClientCallback
    ) {
        mRemoteCallBackMap[callback.hashCode().toString()] = callback
        // A new ID per call, made of a random UUID, a slash and the current epoch milliseconds,
        // replaces any ID the caller set.
        val uniqueID = UUID.randomUUID().toString() + "/" + System.currentTimeMillis()
        taskRequest.setUniqueID(uniqueID)
        try {
            LogUtils.i(TAG, "doSendRequestCallback begin uniqueID=${taskRequest.getUniqueID()}")
            mRemoteService?.sendRequest(taskRequest, object : ITaskManagerCallback.Stub() {
                // Every reply goes straight to callback, and the map entry is removed after the
                // first one, so a later death notification skips this callback.
                override fun onReceive(response: TaskResponse?) {
                    if (response != null) {
                        callback.onSuccess(response)
                    } else {
                        val result: TaskResponse =
                            TaskResponse.Builder().uniqueID(taskRequest.getUniqueID())
                                .build()
                        val codeStatus = TaskConstant.StatusCode.Error
                        val resultJson = codeStatus.statusJson(result)
                        resultJson.put("code", codeStatus.getStatus())
                        resultJson.put("dec", "onReceive error response=null")
                        result.setBody(resultJson.toString())
                        callback.onFail("response is null", result)
                    }
                    mRemoteCallBackMap.remove(callback.hashCode().toString())
                }
            })
        } catch (e: RemoteException) {
            // On RemoteException the callback gets onFail only if its map entry is still present,
            // and the observer also receives the same Error response.
            LogUtils.e(TAG, "sendRequest error=$e")
            val response: TaskResponse = TaskResponse.Builder().uniqueID(mUniqueID).build()
            val codeStatus = TaskConstant.StatusCode.Error
            val resultJson = codeStatus.statusJson(response)
            resultJson.put("code", codeStatus.getStatus())
            resultJson.put("dec", "onReceive error response=null")
            response.setBody(resultJson.toString())
            val cb = mRemoteCallBackMap.remove(callback.hashCode().toString())
            cb?.onFail("remoteService catch err", response)
            mObserver?.onReceive(response)
        }
    }

    /**
     * Copies the map before iterating, so removals by reply callbacks on other threads don't
     * disturb the loop. Each callback gets one failure whose body is the plain text given and
     * whose ID is the registration ID, not the per-request one.
     */
    private fun notifyFail2Client(response: Int, result: String) {
        LogUtils.i(TAG, "notifyFail2Client")
        val temp: MutableMap<String, ITaskClientCallback> = LinkedHashMap()
        temp.putAll(mRemoteCallBackMap)
        val taskResponse: TaskResponse =
            TaskResponse.Builder().uniqueID(mUniqueID).build()
        taskResponse.setCode(response)
        taskResponse.setBody(result)
        for ((key, value) in temp) {
            value.onFail("", taskResponse)
            mRemoteCallBackMap.remove(key)
        }
    }

    private fun reconnect() {
        if (mTaskRequest == null) {
            return
        }
        mUniqueID = mTaskRequest!!.getUniqueID().toString()
        if (mObserver == null) {
            LogUtils.i(TAG, "TaskClientRemoteLLM reconnect mObserver is Null")
            return
        }
        mTaskRequest?.setOp("locallm-register")
        mObserver?.let { mTaskRequest?.let { it1 -> registerClientObserver(it1, it) } }
        mTaskRequest?.setOp("locallm-send")
        mRemoteService?.send(mTaskRequest)
        LogUtils.d(TAG, "send connection.bindService doNex end $mTaskRequest")
    }

    /**
     * Replays the saved registration after a connection. It goes back through
     * registerClientObserver, so it is queued again and re-checks the binding before registering,
     * and it does nothing until a registration has been made.
     */
    private fun reconnectRegister() {
        if (mTaskRequest == null) {
            return
        }
        mObserver?.let { mTaskRequest?.let { it1 -> registerClientObserver(it1, it) } }
    }

    private fun registerObserver() {
        /**
         * 注册回调
         */
        try {
            LogUtils.i(TAG, "registerClientObserver")
            // Passes this client itself to the service as the observer. A RemoteException leaves
            // mHadRegisteredObserver false and reports an Error response to the observer.
            mRemoteService?.registerObserver(mTaskRequest, this@TaskClientRemoteLLM)
            mHadRegisteredObserver = true
        } catch (e: RemoteException) {
            LogUtils.e(TAG, "registerObserver error=$e")
            val response: TaskResponse =
                TaskResponse.Builder().uniqueID(mUniqueID).build()
            val codeStatus = TaskConstant.StatusCode.Error
            val result = codeStatus.statusJson(response)
            result.put("code", codeStatus.getStatus())
            result.put("dec", "registerObserver error=$e")
            response.setBody(result.toString())
            mObserver?.onReceive(response)
        }
    }

    /**
     * One-way send with no reply read here; a RemoteException turns into an Error response for the
     * observer.
     */
    private fun sendRequestSafe(taskRequestClone: TaskRequest) {
        try {
            LogUtils.i(TAG, "sendRequestSafe begin")
            mRemoteService?.send(taskRequestClone)
        } catch (e: RemoteException) {
            LogUtils.e(TAG, "sendRequestSafe error=$e")
            val response: TaskResponse =
                TaskResponse.Builder().uniqueID(mUniqueID).build()
            val codeStatus = TaskConstant.StatusCode.Error
            val result = codeStatus.statusJson(response)
            result.put("code", codeStatus.getStatus())
            result.put("dec", "sendRequestSafe error=$e")
            response.setBody(result.toString())
            mObserver?.onReceive(response)
        }
    }

    /**
     * Unbinds only when marked bound; an IllegalArgumentException from an unregistered connection
     * is logged, and the flag is cleared either way.
     */
    private fun unbindService() {
        LogUtils.d(TAG, "unbindService")
        if (mIsBound) {
            try {
                mContext?.unbindService(mConnection)
                mIsBound = false
            } catch (e: IllegalArgumentException) {
                LogUtils.e(TAG, "TaskClientRemoteLLM unbindService error")
                mIsBound = false
            }
        }
    }

    /**
     * Must run before any other call. One HandlerThread serializes all binding, sending and
     * registration work, so the latch waits and sleeps never block the caller's thread; calling
     * build again starts another thread and replaces the shared handler.
     */
    override fun build(context: Context): ITaskClient {
        LogUtils.i(TAG, "build")
        mContext = context
        // 创建处理线程
        mHandlerThread = HandlerThread("llm_taskclient")
        mHandlerThread?.start()
        mHandler = Handler(mHandlerThread!!.looper)
        return this
    }

    /**
     * The order matters. The latch is released first so a handler-thread wait ends, and the
     * unregister message is queued before quitSafely, which still runs messages already due. The
     * handler reference is then cleared so later posts do nothing, and dropping the shared
     * observer means a later registration must supply a new one.
     */
    override fun destroy() {
        LogUtils.d(TAG, "destroy ")
        if (mCountDownLatch != null) {
            mCountDownLatch!!.countDown()
        }
        mCheckBindTimes.set(0)
        mTaskRequest?.let { unregisterClientObserver(it) }
        if (mHandlerThread != null) {
            mHandlerThread!!.quitSafely()
        }
        mHandler = null
        mHandlerThread = null
        unbindService()
        mObserver = null
        mHadRegisteredObserver = false
        mInitBindTryAgain.set(false)
    }

    /**
     * A null Context is reported straight to callback; otherwise the binding result arrives
     * asynchronously through bindInitService.
     */
    override fun initBindService(callback: IBindCallback) {
        if (mContext == null) {
            callback.onFail("BindService ERROR: Context is NULL")
        }
        if (mContext != null) {
            LogUtils.i(TAG, "initBindService bindService")
            bindInitService(mContext!!, callback)
        }

    }

    /*
    response 为空时包装成错误响应返回给业务方
     */
    override fun onReceive(response: TaskResponse?) {
        // A non-null reply passes to the observer unchanged; the substitute uses the
        // registration's unique ID and the Error status.
        LogUtils.d(TAG, "onReceive   $response")
        if (response != null) {
            mObserver?.onReceive(response)
        } else {
            val result: TaskResponse =
                TaskResponse.Builder().uniqueID(mUniqueID).build()
            val codeStatus = TaskConstant.StatusCode.Error
            val resultJson = codeStatus.statusJson(result)
            resultJson.put("code", codeStatus.getStatus())
            resultJson.put("dec", "onReceive error response=null")
            result.setBody(resultJson.toString())
            mObserver?.onReceive(result)
        }
    }


    /**
     * Registers observer for service pushes with the same bind-wait retry as send. On timeout the
     * reply goes to the previously stored observer, because the new one is stored only after
     * binding succeeds.
     */
    override fun registerClientObserver(
        inputTaskRequest: TaskRequest,
        observer: ITaskClientObserver
    ) {
        LogUtils.d(
            TAG,
            "registerClientObserver  onServiceConnected " + inputTaskRequest.getUniqueID()
        )
        val taskRequest = inputTaskRequest.clone() as TaskRequest
        mHandler?.post {
            if (!checkBindConnected()) {
                LogUtils.i(TAG, "registerClientObserver mCheckBindTimes=${mCheckBindTimes.get()}")
                if (mCheckBindTimes.get() > 15) {
                    LogUtils.i(TAG, "registerClientObserver mCheckBindTimes outTimes")
                    val response: TaskResponse = TaskResponse.Builder().uniqueID(taskRequest.getUniqueID())
                        .build()
                    val codeStatus = TaskConstant.StatusCode.Bind_Timeout
                    val result = codeStatus.statusJson(response)
                    result.put("code", codeStatus.getStatus())
                    result.put("dec", "registerClientObserver error= server bind timeout")
                    response.setBody(result.toString())
                    mObserver?.onReceive(response)
                    mCountDownLatch?.countDown()
                    mCheckBindTimes.set(0)
                    return@post
                }
                registerClientObserver(taskRequest, observer)
                return@post
            }

            // Stored only once bound; these become the state that reconnectRegister, send and
            // destroy rely on, and the !! throws if the request has no unique ID.
            mObserver = observer
            mTaskRequest = taskRequest
            mUniqueID = taskRequest.getUniqueID()!!
            registerObserver()
        }
    }

    /**
     * Stamps the request with the registration ID and sends it through sendRequestSafe before
     * removing the observer. The flag is cleared before the remote call, so it stays false even if
     * unregisterObserver throws.
     */
    override fun unregisterClientObserver(inputTaskRequest: TaskRequest) {
        LogUtils.d(TAG, "unregisterClientObserver   $inputTaskRequest")
        val taskRequest = inputTaskRequest.clone() as TaskRequest
        taskRequest.setUniqueID(mUniqueID)
        mHandler?.post {
            sendRequestSafe(taskRequest)
            try {
                mHadRegisteredObserver = false
                mRemoteService?.unregisterObserver(taskRequest)
            } catch (e: RemoteException) {
                LogUtils.e(TAG, "unregisterObserver error=$e")
            }
        }
    }
}
