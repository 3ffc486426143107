/*
 * Client side of a binder connection to a remote task-manager service. It binds the service,
 * forwards TaskRequest objects to it, and turns remote replies, binder death and timeouts into
 * TaskResponse deliveries, either to one registered observer or to per-call callbacks. Binding
 * state, the service proxy, the worker handler and the bind latch sit in the companion object, so
 * every instance shares them. Each send path first calls checkBindConnected and retries until the
 * service is bound or more than ten checks in a row have failed. Per-request timers run on the
 * "Task-Timeout" thread through LLMResultTimeoutHandler and are cancelled when a reply arrives.
 * build must run first, because it sets the context and starts both threads.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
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

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The instance itself is passed to registerObserver, so the service's replies for a registered
 * session come back through onReceive.
 */
@SuppressLint("LongLogTag")
class TaskClientRemoteWebSocketOptic : TaskClientRemoteWebSocketBase() {

    /**
     * Shared by every instance, so a later build replaces the context and worker thread for all of
     * them. mCountDownLatch is recreated by each bind attempt. onServiceConnected, destroy and the
     * give-up paths count it down to release whoever waits on it.
     */
    companion object{
        const val TAG = "TaskClientRemoteWebSocketOptic"

        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null
        /**
         * Null while unbound or after binder death. Every call goes through ?., so a call made
         * while it is null does nothing and raises no error.
         */
        @Volatile
        private var mRemoteService: ITaskManagerService? = null

        /**
         * Set true only in onServiceConnected. Cleared on disconnect, binder death and unbinding.
         */
        @Volatile
        private var mIsBound = false
        /**
         * Worker thread. Bind attempts and main-thread retries run here, so their latch waits do
         * not block the main looper.
         */
        private var mHandlerThread: HandlerThread? = null
        private var mHandler: Handler? = null
        private var mCountDownLatch: CountDownLatch? = null
    }

    // 是否发出了ws请求
    var mIsWsSending = false
    /**
     * The single receiver for async replies, result timeouts and bind or register errors. Set by
     * registerClientObserver; while it is null, send returns without sending anything.
     */
    var mObserver: ITaskClientObserver? = null
    /**
     * Session id taken from registerClientObserver. It is copied onto each outgoing request and
     * used in timeout and failure responses.
     */
    private var mUniqueID = ""
    private var mTaskRequest: TaskRequest? = null
    private var mTaskResponse: TaskResponse? = null
    /**
     * Recreated by each sendSync. onReceive reads a nonzero count as a sign that a sendSync caller
     * is waiting.
     */
    private var latchSendSync: CountDownLatch? = null

    /**
     * Keyed by callback.hashCode() as a string. The reply, a timeout, a bind give-up, a
     * RemoteException or binder death removes the entry, whichever comes first, and only the
     * remover calls the callback, so each callback fires at most once. Two callbacks with the same
     * hash share one slot.
     */
    val mRemoteCallBackMap = ConcurrentHashMap<String, ITaskClientCallback>()
    /**
     * True after a registerObserver call that threw no RemoteException. False after connect,
     * destroy and unregister. While false, timer messages are ignored and the next send registers
     * again.
     */
    private var mHadRegisteredObserver = AtomicBoolean(false)
    /**
     * Consecutive failed bind checks. Reset to 0 on a successful check or when a caller gives up.
     */
    private var mCheckBindTimes = AtomicInteger(0)

    /**
     * Message.what codes that tell the two kinds of timer apart in LLMResultTimeoutHandler.
     */
    private val AGENT_RESULT_TIMEOUT = -3000
    private val AGENT_CALLBACK_TIMEOUT = -3001

    /**
     * Delays in milliseconds. build(context, resultTimeout, callbackTimeout) overrides them unless
     * it is passed -1.
     */
    private var AGENT_RESULT_TIMEOUT_VALUE = 30000L // 默认30秒超时
    private var AGENT_CALLBACK_TIMEOUT_VALUE = 10000L // 默认10秒超时

    /**
     * One handler per uniqueId, shared by both kinds of timer. Adding a timer for an id first
     * cancels any message still pending for that id, so a second request with the same id drops
     * the first one's timeout.
     */
    @Volatile
    private var mRequestTimeOutHandlerMap = hashMapOf<String, LLMResultTimeoutHandler>()

    /**
     * destroy replaces this with an unstarted thread, because a thread can be started only once.
     * build then starts the new one while its state is NEW.
     */
    var mTimeoutHandler = HandlerThread("Task-Timeout")

    /**
     * checkBindConnected waits times[0] = 200 ms. bindInitService and bindService wait times[2] =
     * 1000 ms.
     */
    private val times = longArrayOf(200L,500L,1000L,2000L)
    /**
     * In send with callback, requests from this package get no callback timer.
     */
    val VIVO_COPILOT_PACK = "com.vivo.ai.copilot"
    /**
     * Allows exactly one automatic retry inside bindInitService before it reports failure.
     */
    private var mInitBindTryAgain = AtomicBoolean(false)

    private val mConnection: ServiceConnection = object : ServiceConnection {
        // Android delivers this on the main thread. mIsBound is set before the latch is counted
        // down, so a waiter that wakes sees the new state.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            LogUtils.d(TAG, "onServiceConnected begin ------mIsBound=$mIsBound")
            mRemoteService = ITaskManagerService.Stub.asInterface(binder)
            // Links binderDied to the service process. If linking fails, the failure is only
            // logged, and a later death of that service is not reported.
            try {
                mRemoteService?.asBinder()?.linkToDeath(mDeathRecipient, 0)
            }catch (e:Exception){
                LogUtils.e(TAG, "message: connection onServiceConnected $name")
            }
            mIsBound = true
            LogUtils.i(TAG, "onServiceConnected ------mIsBound=$mIsBound")
            // If a request and an observer were stored earlier, registration is repeated on the
            // new proxy. The flag is then cleared anyway, so timer messages are ignored until a
            // later send registers again.
            reconnectRegister()
            mHadRegisteredObserver.set(false)
            mCountDownLatch?.countDown()
        }

        // Nothing rebinds here. The next send or register call triggers checkBindConnected.
        override fun onServiceDisconnected(name: ComponentName) {
            LogUtils.i(TAG, "onServiceDisconnected ------ mIsBound=$mIsBound")
            mIsBound = false
            mRemoteService = null
        }
    }

    /**
     * Holds the client weakly, so a queued delayed message does not keep it alive. If the client
     * is collected, the message is dropped.
     */
    class LLMResultTimeoutHandler(taskClient: TaskClientRemoteWebSocketOptic, looper: Looper) : Handler(looper) {
        private val mTaskClient = WeakReference(taskClient)

        @SuppressLint("LongLogTag")
        override fun handleMessage(msg: Message) {
            val taskClient = mTaskClient.get() ?: return
            // Timeouts that arrive while no observer is registered are discarded.
            if (!taskClient.mHadRegisteredObserver.get()) {
                return
            }
            when(msg.what){
                taskClient.AGENT_RESULT_TIMEOUT -> {
                    // The response uses the client's current mUniqueID, not the id stored in the
                    // message bundle.
                    val sendResponse = TaskResponse.Builder()
                        .uniqueID(taskClient.mUniqueID)
                        .build()

                    val errorCode = TaskConstant.StatusCode.GptKit_Result_TimeOut
                    val errorBody = errorCode.statusJson(sendResponse)
                    errorBody.put("code", errorCode.status)
                    errorBody.put("dec", "GPTAGENT RESULT TIME OUT！")
                    sendResponse.setBody(errorBody.toString())
                    taskClient.mObserver?.onReceive(sendResponse)
                    LogUtils.e(TAG, "ResultTimeoutHandler AGENT_RESULT_TIMEOUT handleMessage TimeOut ${taskClient.AGENT_RESULT_TIMEOUT_VALUE} ms")
                }

                taskClient.AGENT_CALLBACK_TIMEOUT -> {
                    val bundle = msg.data
                    val hashCode = bundle.getString("hashCode")
                    val uniqueId = bundle.getString("uniqueId")
                    val sendResponse = TaskResponse.Builder()
                        .uniqueID(uniqueId)
                        .build()
                    val errorCode = TaskConstant.StatusCode.GptKit_Callback_TimeOut
                    val errorBody = errorCode.statusJson(sendResponse)
                    errorBody.put("code", errorCode.status)
                    errorBody.put("dec", "GPTAGENT CALLBACK TIME OUT！")
                    sendResponse.setBody(errorBody.toString())

                    // The callback is removed before onFail is called, so if the real reply
                    // arrives later, the stub finds no entry and drops it.
                    taskClient.mRemoteCallBackMap.remove(hashCode)?.onFail("remoteService sendRequest err",sendResponse)
                    LogUtils.e(TAG, "ResultTimeoutHandler AGENT_CALLBACK_TIMEOUT handleMessage TimeOut ${taskClient.AGENT_CALLBACK_TIMEOUT_VALUE} ms")
                }
            }
        }

    }

    /**
     * Runs on a binder thread. It fails every pending callback with Server_Die, tells the observer
     * if a websocket send is in flight, then rebinds through bindService when a context is known.
     */
    private val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            LogUtils.i(TAG, "mDeathRecipient binderDied ------")
            mRemoteService?.asBinder()?.unlinkToDeath(this, 0)
            mRemoteService = null
            mIsBound = false
            notifyFail2Client(TaskConstant.StatusCode.Server_Die.getStatus(),"server died")
            mContext?.let {
                bindService(it)
            }
        }
    }

    /**
     * Sets the shared context and starts a new worker thread whose handler replaces mHandler. The
     * timeout thread is started only while still NEW, because starting a running thread throws.
     */
    override fun build(context: Context): ITaskClient {
        LogUtils.i(TAG, "build")
        mContext = context
        mHandlerThread = HandlerThread("gptkit_taskclient").apply {
            start()
            mHandler = Handler(looper)
        }

        //timeout
        if (mTimeoutHandler.state == Thread.State.NEW) mTimeoutHandler.start()
        return this
    }

    override fun build(context: Context, resultTimeout: Int, callbackTimeout: Int): ITaskClient {
        LogUtils.i(TAG, "build")
        mContext = context
        mHandlerThread = HandlerThread("gptkit_taskclient").apply {
            start()
            mHandler = Handler(looper)
        }

        //timeout
        if (mTimeoutHandler.state == Thread.State.NEW) mTimeoutHandler.start()

        // -1 keeps the default. Any other value, including 0 or a negative number, becomes the
        // delay in milliseconds.
        if (resultTimeout != -1) {
            AGENT_RESULT_TIMEOUT_VALUE = resultTimeout.toLong()
        }

        if (callbackTimeout != -1) {
            AGENT_CALLBACK_TIMEOUT_VALUE = callbackTimeout.toLong()
        }
        LogUtils.i(TAG, "AGENT_RESULT_TIMEOUT_VALUE =$AGENT_RESULT_TIMEOUT_VALUE,AGENT_CALLBACK_TIMEOUT_VALUE=$AGENT_CALLBACK_TIMEOUT_VALUE")
        return this
    }

    /**
     * If build was never called, the callback gets onFail at once. Otherwise the result arrives
     * later on the worker thread.
     */
    override fun initBindService(callback: IBindCallback) {
        if(mContext == null){
            callback.onFail("BindService ERROR: Context is NULL")
        }
        mContext?.let {
            LogUtils.i(TAG, "initBindService bindService")
            bindInitService(it,callback)
        }
    }

    /**
     * The latch is counted down first to release any thread stuck in a bind wait. Timers are
     * cleared before the last stored request is sent through unregisterClientObserver, and only
     * then is the service unbound.
     */
    override fun destroy() {
        LogUtils.d(TAG, "destroy ")
        mCountDownLatch?.countDown()
        mCheckBindTimes.set(0)
        mTimeoutHandler.quit()
        mTimeoutHandler = HandlerThread("Task-Timeout")
        mHandlerThread?.quit()
        removeAllTimeOutHandler()
        mHandler = null
        mHandlerThread = null

        // The last stored request is used as it is; its op is not changed here.
        mTaskRequest?.let {
            unregisterClientObserver(it)
        }

        unbinderGptService()
        mObserver = null
        mHadRegisteredObserver.set(false)
        mInitBindTryAgain.set(false)
        mIsWsSending = false
    }

    /**
     * Fire-and-forget path: the reply arrives later in onReceive and goes to mObserver.
     */
    override fun send(taskRequest: TaskRequest) {
        if(taskRequest.to != "Media"){
            LogUtils.d(TAG, "send ------$taskRequest")
        }
        // Each failed check adds 1. Retries go on while the counter is at most 10; the 11th
        // failure in a row makes it 11, and the call gives up with Bind_Timeout. On the 5th
        // failure the stale binding is unbound first.
        if (!checkBindConnected()) {
            LogUtils.i(TAG,"send  mCheckBindTimes=${mCheckBindTimes.get()}")
            if(mCheckBindTimes.get() > 10){
                LogUtils.i(TAG, "send mCheckBindTimes outTimes")
                val sendResponse = TaskResponse.Builder()
                    .uniqueID(taskRequest.getUniqueID())
                    .build()
                val errorCode = TaskConstant.StatusCode.Bind_Timeout
                val errorBody = errorCode.statusJson(sendResponse)
                errorBody.put("code", errorCode.status)
                errorBody.put("dec", "send error= server bind timeout")
                sendResponse.setBody(errorBody.toString())

                mObserver?.onReceive(sendResponse)
                mCountDownLatch?.countDown()
                mCheckBindTimes.set(0)
                return
            }

            // ServiceConnection callbacks also run on the main thread, so a retry chain there
            // could never see the connection; it moves to the worker instead. If mHandler is null,
            // nothing is posted and the request is lost.
            if(Looper.myLooper() == Looper.getMainLooper()){
                LogUtils.w(TAG, "checkBindConnected send run in main thread")
                mHandler?.post {
                    send(taskRequest)
                }
            }else{
                send(taskRequest)
            }
            return
        }
        // The request's id is overwritten with the session id, so replies and timers match the
        // registered session.
        taskRequest.uniqueID = mUniqueID
        if (mObserver == null) {
            LogUtils.e(TAG, "send mObserver == null")
            return
        }

        mTaskRequest = taskRequest
        mUniqueID = taskRequest.getUniqueID()

        // 断连恢复场景,需要重新registerClientObserver
        if(mHadRegisteredObserver.get().not()){
            LogUtils.i(TAG, "send sendNeedRegisterObserver=true registerClientObserver")
            // If the observer is not registered, an unregister request is dropped instead of
            // registering first, and pending timers are cleared.
            if("websocket-unregister" == taskRequest.op){
                LogUtils.i(TAG, "send sendNeedRegisterObserver=true op is WebSocket_unRegister return")
                removeAllTimeOutHandler()
                return
            }
            // Registers again after reconnect or destroy, using this request.
            registerClientObserver(taskRequest,mObserver!!)
        }

        try {
            LogUtils.i(TAG, "send start ${taskRequest.getUniqueID()}")

            //ws请求下发，启动超时计时
            if("websocket-send" == taskRequest.op){
                // The flag lets binderDied also notify the observer. onReceive and destroy clear
                // it.
                mIsWsSending = true
                LogUtils.i(TAG, "send addAgentResultTimeOutHandler")
                addAgentResultTimeOutHandler(taskRequest.getUniqueID())
            }
            // With a null proxy, nothing is sent and no error is reported.
            mRemoteService?.send(taskRequest)
        } catch (e: RemoteException) {
            LogUtils.e(TAG, "sendRequestSafe error=$e")
            // A RemoteException is reported to the observer as an Error response carrying the
            // session id.
            val sendResponse = TaskResponse.Builder()
                .uniqueID(mUniqueID)
                .build()
            val errorCode = TaskConstant.StatusCode.Error
            val errorBody = errorCode.statusJson(sendResponse)
            errorBody.put("code", errorCode.status)
            errorBody.put("dec", "sendRequest error=$e")
            sendResponse.setBody(errorBody.toString())
            mObserver?.onReceive(sendResponse)
        }
    }

    /**
     * Waits at most 15 s for onReceive. A timeout or missing reply returns an empty response with
     * code 400.
     */
    override fun sendSync(taskRequest: TaskRequest): TaskResponse {
        if(taskRequest.to != "Media"){
            LogUtils.d(TAG, "sendSync ------$taskRequest")
        }
        // A fresh latch and a cleared response stop a reply from an earlier call from being
        // returned.
        latchSendSync = CountDownLatch(1)
        mTaskResponse = null
        taskRequest.uniqueID = mUniqueID
        // send can block while it retries binding, so the 15 s wait starts only after it returns.
        send(taskRequest)
        var received = false
        try {
            received = latchSendSync?.await(15, TimeUnit.SECONDS) ?: false
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            if (!received) mTaskResponse?.setCode(400)
        }
        // Example: onReceive with a null response counts the latch down but leaves mTaskResponse
        // null, so the caller gets a new response with code 400 and the request's id.
        return mTaskResponse ?: TaskResponse.Builder().uniqueID(taskRequest.getUniqueID()).build().also { it.setCode(400) }
    }

    /**
     * Waits at most 3 s; on a timeout the returned response is the empty builder response with
     * code 400.
     */
    override fun sendSync(taskRequest: TaskRequest, callback: ITaskClientCallback?): TaskResponse {
        if(taskRequest.to != "Media"){
            LogUtils.d(TAG, "sendSync callback ------$taskRequest")
        }
        taskRequest.uniqueID = mUniqueID
        val countDownLatch = CountDownLatch(1)
        // Returned with code 400 if neither callback fires within 3 s.
        var taskResponse = TaskResponse.Builder().build()
        // The wrapper stores the reply, forwards it to the caller's callback, then releases the
        // wait. A reply that comes after 3 s still reaches the callback, but the result was
        // already returned.
        send(taskRequest, object : ITaskClientCallback {
            override fun onSuccess(memory: TaskResponse) {
                taskResponse = memory
                callback?.onSuccess(memory)
                countDownLatch.countDown()
            }

            override fun onFail(msg: String, memory: TaskResponse) {
                taskResponse = memory
                callback?.onFail(msg, memory)
                countDownLatch.countDown()
            }
        })
        var received = false
        try {
            // With the default 10 s callback timer, a silent service makes this return at 3 s, and
            // the caller's onFail follows at 10 s.
            received = countDownLatch.await(3, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            if (!received) taskResponse.setCode(400)
        }
        return taskResponse
    }

    override fun send(taskRequest: TaskRequest, callback: ITaskClientCallback) {
        if(taskRequest.to != "Media"){
            LogUtils.d(TAG, "send ------$taskRequest")
        }
        // Stored before the bind check, so binder death during retries can still fail it. Each
        // retry stores it again under the same key.
        mRemoteCallBackMap[callback.hashCode().toString()] = callback
        if (!checkBindConnected()) {
            LogUtils.i(TAG,"send  mCheckBindTimes=${mCheckBindTimes.get()}")
            if(mCheckBindTimes.get() > 10){
                LogUtils.i(TAG, "send checkBindConnected mCheckBindTimes outTimes")
                val sendResponse = TaskResponse.Builder()
                    .uniqueID(taskRequest.getUniqueID())
                    .build()
                val errorCode = TaskConstant.StatusCode.Bind_Timeout
                val errorBody = errorCode.statusJson(sendResponse)
                errorBody.put("code", errorCode.status)
                errorBody.put("dec", "send callback error= server bind timeout")
                sendResponse.setBody(errorBody.toString())

                mRemoteCallBackMap.remove(callback.hashCode().toString())
                    ?.onFail("remoteService sendRequest err", sendResponse)
                mCountDownLatch?.countDown()
                mCheckBindTimes.set(0)
                return
            }

            if(Looper.myLooper() == Looper.getMainLooper()){
                LogUtils.w(TAG, "checkBindConnected send callback run in main thread")
                mHandler?.post {
                    send(taskRequest,callback)
                }
            }else{
                send(taskRequest,callback)
            }
            return
        }
        try {
            LogUtils.i(TAG, "send callback start ${taskRequest.getUniqueID()},callback hashcode=${callback.hashCode()}")
            // All other packages get a callback timer keyed by the request's uniqueId.
            if(taskRequest.getPackageName() != VIVO_COPILOT_PACK){
                LogUtils.i(TAG, "send callback addAgentCallbackTimeOutHandler")
                addAgentCallbackTimeOutHandler(taskRequest.getUniqueID(), callback.hashCode().toString())
            }

            // The stub's onReceive runs on a binder thread.
            mRemoteService?.sendRequest(taskRequest, object : ITaskManagerCallback.Stub(){
                override fun onReceive(response: TaskResponse?) {
                    LogUtils.i(TAG, "send callback onReceive, callback hashcode=${callback.hashCode()}")
                    // Cancels the timer for the response's id, or for the request's id if the
                    // response or its id is null.
                    removeTimeOutHandler(response?.uniqueID?:taskRequest.getUniqueID())
                    // A missing entry means a timeout, binder death or error already handled this
                    // callback.
                    if (mRemoteCallBackMap.remove(callback.hashCode().toString()) == null) return
                    if (response != null) {
                        callback.onSuccess(response)
                    } else {
                        LogUtils.e(TAG, "send callback onFail response=null")
                        val sendResponse = TaskResponse.Builder()
                            .uniqueID(taskRequest.getUniqueID())
                            .build()
                        val errorCode = TaskConstant.StatusCode.Error
                        val errorBody = errorCode.statusJson(sendResponse)
                        errorBody.put("code", errorCode.status)
                        errorBody.put("dec", "onReceive error response=null")
                        sendResponse.setBody(errorBody.toString())
                        callback.onFail("response is null", sendResponse)
                    }
                }
            })
        } catch (e: RemoteException) {
            // If the remote call throws, the timer started above keeps running. Removing the
            // callback first makes that timer's later onFail a no-op.
            LogUtils.e(TAG, "sendRequest error=$e")
            val sendResponse = TaskResponse.Builder()
                .uniqueID(taskRequest.getUniqueID())
                .build()
            val errorCode = TaskConstant.StatusCode.Error
            val errorBody = errorCode.statusJson(sendResponse)
            errorBody.put("code", errorCode.status)
            errorBody.put("dec", "sendRequest error=$e")
            sendResponse.setBody(errorBody.toString())
            mRemoteCallBackMap.remove(callback.hashCode().toString())
                ?.onFail("remoteService sendRequest err", sendResponse)
        }
    }

    /**
     * Sends an AGENT_CALLBACK_TIMEOUT message after AGENT_CALLBACK_TIMEOUT_VALUE ms. The bundle
     * carries the id for the failure response and the map key of the callback to fail.
     */
    private fun addAgentCallbackTimeOutHandler(uniqueId: String, callbackHash: String) {
        val msg = Message()
        msg.what = AGENT_CALLBACK_TIMEOUT
        val bundle = Bundle()
        bundle.putString("uniqueId", uniqueId)
        bundle.putString("hashCode", callbackHash)
        msg.data = bundle
        try {
            // Reuses the id's handler and cancels whatever it had pending, including a result
            // timer for the same id.
            if (mRequestTimeOutHandlerMap.containsKey(uniqueId)) {
                LogUtils.i(TAG, "addAgentCallbackTimeOutHandler contains uniqueId=$uniqueId,timeout=$AGENT_CALLBACK_TIMEOUT_VALUE")
                mRequestTimeOutHandlerMap[uniqueId]?.removeCallbacksAndMessages(null)
                mRequestTimeOutHandlerMap[uniqueId]?.sendMessageDelayed(msg, AGENT_CALLBACK_TIMEOUT_VALUE)
            } else {
                mRequestTimeOutHandlerMap[uniqueId]?.removeCallbacksAndMessages(null)
                // The looper is null when the timeout thread is not running (before build or after
                // destroy), and then no timer is set.
                val timeOutHandlerLooper = mTimeoutHandler.looper
                if (timeOutHandlerLooper != null) {
                    mRequestTimeOutHandlerMap[uniqueId] = LLMResultTimeoutHandler(this, timeOutHandlerLooper)
                    LogUtils.i(TAG, "addAgentCallbackTimeOutHandler new uniqueId=$uniqueId,timeout=$AGENT_CALLBACK_TIMEOUT_VALUE")
                    mRequestTimeOutHandlerMap[uniqueId]?.
                    sendMessageDelayed(msg, AGENT_CALLBACK_TIMEOUT_VALUE)
                }
            }
        }catch (e:Exception){
            LogUtils.e(TAG, "addAgentCallbackTimeOutHandler error")
        }


    }

    /**
     * Same scheduling as the callback timer, with AGENT_RESULT_TIMEOUT_VALUE. The handler builds
     * its response from mUniqueID and sends it to mObserver.
     */
    private fun addAgentResultTimeOutHandler(uniqueId: String) {
        val msg = Message()
        msg.what = AGENT_RESULT_TIMEOUT
        val bundle = Bundle()
        bundle.putString("uniqueId", uniqueId)
        msg.data = bundle
        try{
            if (mRequestTimeOutHandlerMap.containsKey(uniqueId)) {
                mRequestTimeOutHandlerMap[uniqueId]?.removeCallbacksAndMessages(null)
                mRequestTimeOutHandlerMap[uniqueId]?.sendMessageDelayed(msg, AGENT_RESULT_TIMEOUT_VALUE)
            } else {
                mRequestTimeOutHandlerMap[uniqueId]?.removeCallbacksAndMessages(null)
                val timeOutHandlerLooper = mTimeoutHandler.looper
                if (timeOutHandlerLooper != null) {
                    mRequestTimeOutHandlerMap[uniqueId] = LLMResultTimeoutHandler(this, timeOutHandlerLooper)
                    mRequestTimeOutHandlerMap[uniqueId]?.sendMessageDelayed(msg, AGENT_RESULT_TIMEOUT_VALUE)
                }
            }
        }catch (e:Exception){
            LogUtils.e(TAG, "addAgentResultTimeOutHandler error")
        }
    }


    /**
     * The lock only covers posting. The work runs later on the worker thread, and if mHandler is
     * null, the callback is never called.
     */
    @Synchronized
    private fun bindInitService(context: Context,callback: IBindCallback) {
         mHandler?.post {
             // A new latch per attempt, so onServiceConnected ends this wait early.
             mCountDownLatch = CountDownLatch(1)
             val intent = Intent()
             intent.setClassName(
                 "com.vivo.ai.gptagent",
                 "com.vivo.ai.gptagent.GptAgentService"
             )
             intent.setPackage("com.vivo.ai.gptagent")
             intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
             try {
                 context.startService(intent)
                 LogUtils.d(TAG, "bindInitService start ------")
                 val flag: Boolean = context.bindService(
                     intent,
                     mConnection,
                     Context.BIND_AUTO_CREATE
                 )
                 LogUtils.d(TAG, "bindInitService end ------ flag = $flag")
             } catch (e: Exception) {
                 LogUtils.e(TAG, "bindInitService BindService error =$e")
             }
             try {
                 // Waits up to 1000 ms. waitRes is false only if the full time ran out.
                 val waitRes = mCountDownLatch?.await(times[2], TimeUnit.MILLISECONDS)?: false
                 LogUtils.i(TAG, "bindInitService ------ mIsBound=$mIsBound,waitRes=$waitRes}")
                 if (mIsBound){
                     LogUtils.i(TAG, "bindInitService onSuccess")
                     callback.onSuccess();
                     mInitBindTryAgain.set(false)
                 }else{
                     mCountDownLatch?.countDown()
                     // One retry is posted to the same handler and runs after this runnable
                     // returns. A second failure reports to the callback and clears the flag.
                     if (!mInitBindTryAgain.get()) {
                         mInitBindTryAgain.set(true)
                         LogUtils.i(TAG, "bindInitService ------ try again");
                         bindInitService(context,callback)
                     }else{
                         // waitRes true with no binding means another path, such as destroy,
                         // counted the latch down without a connection.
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
                 // On interrupt, the attempt ends with a TimeOut failure, and the retry flag is
                 // reset.
                 mCountDownLatch?.countDown()
                 mInitBindTryAgain.set(false)
                 callback.onFail("BindService ERROR: BindService TimeOut")
                 LogUtils.e(TAG, "bindInitService InterruptedException ------ mIsBound=$mIsBound")
             }
         }
    }

    /**
     * Rebind used after binder death. It reports no result; success shows only through mIsBound
     * and the re-registration in onServiceConnected.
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
            try {
                context.startService(intent)
                LogUtils.d(TAG, "bindService start ------")
                val flag: Boolean = context.bindService(
                    intent,
                    mConnection,
                    Context.BIND_AUTO_CREATE
                )
                LogUtils.d(TAG, "bindService end ------ flag = $flag")
            } catch (e: Exception) {
                LogUtils.e(TAG, "bindService error e=$e")
            }
            try {
                mCountDownLatch?.await(times[2], TimeUnit.MILLISECONDS)
                LogUtils.i(TAG, "bindService ------ mIsBound=$mIsBound")
            } catch (e: InterruptedException) {
                LogUtils.e(TAG, "bindService InterruptedException ------ mIsBound=$mIsBound")
            }
        }
    }

    /**
     * Runs on the caller's thread and may block for up to 200 ms. Callers run it again until it
     * returns true or the counter passes 10.
     */
    @Synchronized
    private fun checkBindConnected(): Boolean {
        LogUtils.i(TAG, "checkBindConnected ------ $mIsBound")
        if (mIsBound) {
            mCheckBindTimes.set(0)
            return true
        }

        mCheckBindTimes.set(mCheckBindTimes.get() + 1)
        // Only at exactly the 5th consecutive failure is the pending binding dropped, so later
        // attempts start a fresh bind.
        if(mCheckBindTimes.get()==5){
            try {
                LogUtils.i(TAG, "checkBindConnected unbindService")
                mContext?.unbindService(mConnection)
                mIsBound = false
            }catch (e:Exception){
                LogUtils.e(TAG, "checkBindConnected unbindService error")
            }
        }

        LogUtils.d(TAG, "checkBindConnected  mCheckBindTimes=${mCheckBindTimes.get()}")
        // Without a context, no bind is tried, but the failure still counts toward the limit.
        if (mContext == null) {
            LogUtils.e(TAG, "checkBindConnected mContext is null")
            return false
        }

        mCountDownLatch = CountDownLatch(1)
        LogUtils.i(TAG, "checkBindConnected bindService begin")
        val intent = Intent()
        intent.setClassName(
            "com.vivo.ai.gptagent",
            "com.vivo.ai.gptagent.GptAgentService"
        )
        intent.setPackage("com.vivo.ai.gptagent")
        intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
        try {
            mContext?.startService(intent)
            val flag: Boolean? = mContext?.bindService(
                intent,
                mConnection,
                Context.BIND_AUTO_CREATE
            )
            LogUtils.i(TAG, "checkBindConnected bindService flag = $flag")
        } catch (e: Exception) {
            LogUtils.e(TAG, "bindService error =$e")
        }
        try {
            // On the main thread, onServiceConnected cannot run during this wait, so the first
            // check from there returns false.
            mCountDownLatch?.await(times[0], TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            LogUtils.i(TAG, "checkBindConnected InterruptedException mIsBound=$mIsBound")
            return false
        }
        LogUtils.i(TAG, "checkBindConnected bindService await end 200ms ------ mIsBound=$mIsBound")
        return mIsBound
    }

    /**
     * 通知端侧agent 失败
     */
    private fun notifyFail2Client(status: Int, message: String) {
        LogUtils.i(TAG, "notifyFail2Client isWsSending="+mIsWsSending)

        // Iterates over a copy, so entries can be removed from the live map inside the loop.
        val callbackMap = linkedMapOf<String, ITaskClientCallback>()
        callbackMap.putAll(mRemoteCallBackMap)
        val sendResponse = TaskResponse.Builder()
            .uniqueID(mUniqueID)
            .build()
        // Unlike the other error responses, the body is the plain message, not status JSON.
        sendResponse.code=status
        sendResponse.body=message
        callbackMap.forEach { (key, value) ->
                value.onFail("", sendResponse)
                mRemoteCallBackMap.remove(key)
        }

        //ws下发，通知service
        if(mIsWsSending){
            // The observer hears of the failure only while a websocket send is waiting for its
            // result.
            LogUtils.i(TAG, "notifyFail2Client Observer")
            mObserver?.onReceive(sendResponse)
        }
    }

    @SuppressLint("LongLogTag")
    private fun reconnectRegister() {
        // Local copies allow the null checks. Nothing is registered until both a request and an
        // observer have been stored.
        val request = mTaskRequest
        val observer = mObserver
        if(request != null && observer != null){
            registerClientObserver(request,observer)
        }
    }

    @SuppressLint("LongLogTag")
    private fun removeAllTimeOutHandler() {
        LogUtils.i(TAG, "removeAllTimeOutHandler")
        try {
            // Cancels pending messages before clearing, so no removed handler can still fire.
            mRequestTimeOutHandlerMap.forEach { uniqueId, handler ->
                handler.removeCallbacksAndMessages(null)
            }
            mRequestTimeOutHandlerMap.clear()
        }catch (e:Exception){
            LogUtils.e(TAG, "removeAllTimeOutHandler error")
        }
    }

    /**
     * Called from both reply paths. An id with no timer is ignored.
     */
    private fun removeTimeOutHandler(uniqueId: String) {
        try {
            if (mRequestTimeOutHandlerMap.containsKey(uniqueId)) {
                LogUtils.i(TAG, "removeTimeOutHandler sendMessageDelayed uniqueId=$uniqueId")
                mRequestTimeOutHandlerMap[uniqueId]?.removeCallbacksAndMessages(null)
                mRequestTimeOutHandlerMap.remove(uniqueId)
            }
        }catch (e:Exception){
            LogUtils.e(TAG, "removeTimeOutHandler error")
        }
    }

    /**
     * Skipped when not bound. The IllegalArgumentException that unbindService throws for an
     * unknown connection still leaves mIsBound false.
     */
    private fun unbinderGptService(){
        LogUtils.i(TAG,"unbinderGptService start")
        if (mIsBound) {
            try {
                mContext?.unbindService(mConnection)
                mIsBound = false
            } catch (e: IllegalArgumentException) {
                LogUtils.e(TAG,"TaskClientRemoteWeb unbindService error")
                mIsBound = false
            }
        }
    }

    /**
     * Called by the service for the registered session. Every reply, even one with another id,
     * clears mIsWsSending.
     */
    override fun onReceive(taskResponse: TaskResponse?) {
        // The count is read first. A nonzero count means a sendSync caller is waiting for this
        // reply.
        val count =  latchSendSync?.count?:0L
        mIsWsSending = false
        removeTimeOutHandler(taskResponse?.uniqueID?:mUniqueID)
        LogUtils.i(TAG, "onReceive result uniqueId="+(taskResponse?.uniqueID?:mUniqueID))
        if (count > 0) {
            if (taskResponse != null) {
                mObserver?.onReceive(taskResponse)
                // Stored after the observer has seen it. sendSync reads it only after the latch
                // below is released.
                mTaskResponse = taskResponse
            } else {
                val sendResponse = TaskResponse.Builder()
                    .uniqueID(mUniqueID)
                    .build()
                val errorCode = TaskConstant.StatusCode.Error
                val errorBody = errorCode.statusJson(sendResponse)
                errorBody.put("code", errorCode.status)
                errorBody.put("dec", "onReceive error response=null")
                sendResponse.setBody(errorBody.toString())

                // A null response still releases the waiting sendSync, which then returns its
                // code-400 fallback.
                mObserver?.onReceive(sendResponse)
            }
            latchSendSync?.countDown()
        } else {
            if (taskResponse != null) {
                mObserver?.onReceive(taskResponse)
            } else {
                val sendResponse = TaskResponse.Builder()
                    .uniqueID(mUniqueID)
                    .build()
                val errorCode = TaskConstant.StatusCode.Error
                val errorBody = errorCode.statusJson(sendResponse)
                errorBody.put("code", errorCode.status)
                errorBody.put("dec", "onReceive error response=null")
                sendResponse.setBody(errorBody.toString())

                mObserver?.onReceive(sendResponse);
            }
        }
    }

    /**
     * Stores the observer, request and session id before the bind check, so reconnectRegister and
     * later sends can reuse them even if this call ends with a bind timeout.
     */
    override fun registerClientObserver(
        taskRequest: TaskRequest,
        observer: ITaskClientObserver
    ) {
        LogUtils.d(TAG, "registerClientObserver" + " onServiceConnected " + taskRequest.uniqueID)
        mObserver = observer
        mTaskRequest = taskRequest
        mUniqueID = taskRequest.uniqueID
        // Clears every timer, including those of requests still in flight.
        removeAllTimeOutHandler()

        if (!checkBindConnected()) {
            LogUtils.i(TAG,"registerClientObserver mCheckBindTimes=${mCheckBindTimes.get()}")
            // Same limit as send: giving up after the 11th failed check reports Bind_Timeout to
            // the observer.
            if(mCheckBindTimes.get() > 10){
                LogUtils.i(TAG, "registerClientObserver mCheckBindTimes outTimes")
                val sendResponse = TaskResponse.Builder()
                    .uniqueID(taskRequest.getUniqueID())
                    .build()
                val errorCode = TaskConstant.StatusCode.Bind_Timeout
                val errorBody = errorCode.statusJson(sendResponse)
                errorBody.put("code", errorCode.status)
                errorBody.put("dec", "registerClientObserver error= server bind timeout")
                sendResponse.setBody(errorBody.toString())

                mObserver?.onReceive(sendResponse)
                mCountDownLatch?.countDown()
                mCheckBindTimes.set(0)
                return
            }

            if(Looper.myLooper() == Looper.getMainLooper()){
                LogUtils.w(TAG, "checkBindConnected registerClientObserver run in main thread")
                mHandler?.post {
                    registerClientObserver(taskRequest,observer)
                }
            }else{
                registerClientObserver(taskRequest,observer)
            }

            return
        }

        try {
            // Passes this client, so the service's replies reach onReceive.
            mRemoteService?.registerObserver(taskRequest, this)
            mHadRegisteredObserver.set(true)
        } catch (e: RemoteException) {
            LogUtils.e(TAG,"registerObserver error=$e")
            val sendResponse = TaskResponse.Builder()
                .uniqueID(mUniqueID)
                .build()
            val errorCode = TaskConstant.StatusCode.Error
            val errorBody = errorCode.statusJson(sendResponse)
            errorBody.put("code", errorCode.status)
            errorBody.put("dec", "registerObserver error=$e")
            sendResponse.setBody(errorBody.toString())

            mObserver?.onReceive(sendResponse);
        }
    }

    /**
     * Sends the request first, then unregisters. Failures in either step are only logged, and if
     * unregisterObserver throws, the flag stays set.
     */
    override fun unregisterClientObserver(taskRequest: TaskRequest) {
        LogUtils.d(TAG, "unregisterClientObserver   $taskRequest")
        removeAllTimeOutHandler()
        // Carries the current session id, so the service can match the unregister to the
        // registered session.
        taskRequest.uniqueID = mUniqueID
        try {
            mRemoteService?.send(taskRequest)
        } catch (e: RemoteException) {
            LogUtils.e("TaskClientRemoteWebSocket","sendRequest error=$e")
        }

        try {
            mRemoteService?.unregisterObserver(taskRequest)
            mHadRegisteredObserver.set(false)
        } catch (e: RemoteException) {
            LogUtils.e("TaskClientRemoteWebSocket","unregisterObserver error=$e")
        }
    }
}
