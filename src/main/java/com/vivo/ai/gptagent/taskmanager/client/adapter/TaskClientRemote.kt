/*
 * Client that talks to the task manager service through a bound AIDL interface, doing every send,
 * registration and bind on one background handler thread. build() must run first: it stores the
 * context, starts that thread and binds, and until then mHandler is null and posted work is
 * silently skipped. The thread, handler, bound flag, context and service proxy live in the
 * companion, so all instances share one connection, while the observer and unique ID belong to
 * each instance. Sync calls block the caller on a latch released by the reply and fall back to
 * code 400 after three seconds.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerCallback
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerService
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class TaskClientRemote : TaskClientAdapterBase() {

  private val TAG = "TaskClientRemote"
  private var mObserver : ITaskClientObserver? = null
  private var mTaskRequest: TaskRequest? = null
  private var mTaskResponse: TaskResponse? = null
  /**
   * Taken from the request in registerClientObserver and stamped onto each later send and
   * unregister request; it stays empty until an observer has been registered.
   */
  private var mUniqueID : String= ""
  companion object {
    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null
    private var mIsBound = false
    private var mContext: Context? = null
    /**
     * Recreated for each bind attempt and released in onServiceConnected, so a bind task waits at
     * most 500 ms for the connection.
     */
    private var mCountDownLatch : CountDownLatch? = null
    // aidl service
    private var mRemoteService :ITaskManagerService? = null
  }
  /**
   * Holds count 1 only while a sendSync call is waiting; mRemoteObserver checks that count to
   * decide whether a reply belongs to that call.
   */
  private var latchSendSync: CountDownLatch? = null

  private val mConnection: ServiceConnection = object : ServiceConnection {
    // Wraps the binder as the service proxy and asks for death notification, then marks the
    // connection bound and releases the bind latch; a failed linkToDeath is only logged and
    // binding still counts as done.
    override fun onServiceConnected(name: ComponentName?, serviceBinder: IBinder?) {
      LogUtils.d(TAG,  "onServiceConnected " + "------" + "mIsBound=" +  mIsBound)
      mRemoteService = ITaskManagerService.Stub.asInterface(serviceBinder)
      try {
        mRemoteService?.asBinder()?.linkToDeath(mDeathRecipient, 0 )
      } catch ( e : Exception) {
        LogUtils.d(TAG, "message: connection onServiceConnected " + name)
      }
      mIsBound = true
      LogUtils.d(TAG, "onServiceConnected mIsBound=" + mIsBound)
      mCountDownLatch?.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      LogUtils.d(TAG, "onServiceDisconnected " + "------" + " mIsBound=" + mIsBound)
      mIsBound = false
      mRemoteService = null
    }
  }
  private val mDeathRecipient = object : IBinder.DeathRecipient {
    // Clears the dead proxy and starts a new bind with the saved context, so queued requests keep
    // re-queuing until that rebind connects.
    override fun binderDied() {
      LogUtils.d(TAG,  "mDeathRecipient " + "binderDied" + "------" )
      mRemoteService?.asBinder()?.unlinkToDeath(this, 0)
      mRemoteService = null
      mIsBound = false
      mContext?.let { bindService(it) }
    }
  }

  /**
   * Fire-and-forget: any reply arrives through mRemoteObserver. When not bound, checkBindConnected
   * queues a bind task and this method reposts itself behind it, so the request runs after the
   * bind attempt, repeating until binding succeeds.
   */
  override fun send(taskRequest: TaskRequest) {
    mHandler?.post {
      if (checkBindConnected().not()) {
        send(taskRequest)
        return@post
      }
      taskRequest.uniqueID = mUniqueID
      mRemoteService?.send(taskRequest)
    }
  }
  private  val times = longArrayOf(200, 500, 1000, 1500)

  override fun sendSync(taskRequest: TaskRequest) : TaskResponse {
    LogUtils.d(TAG, "sendSync1 ------" + taskRequest )
    // The latch and last response are reset before posting, so an earlier reply cannot satisfy
    // this call. Example: a reply after 1 s is returned as is; no reply within 3 s gives a new
    // response with code 400; a null reply releases the latch but leaves mTaskResponse null, so
    // the 400 fallback is returned too.
    latchSendSync = CountDownLatch(1)
    mTaskResponse = null
    taskRequest.uniqueID = mUniqueID
    send(taskRequest)
    var received = false
    try {
      received = latchSendSync?.await(3, TimeUnit.SECONDS) ?: false
    } catch (e: InterruptedException) {
      e.printStackTrace()
    } finally {
      // On timeout or interruption, any response already stored is still returned but marked 400.
      if (!received) mTaskResponse?.code = 400
    }
    return mTaskResponse ?: TaskResponse.Builder().uniqueID(taskRequest.uniqueID)
      .build().apply { code = 400 }
  }

  /**
   * Uses the per-request callback rather than the shared observer; a null reply becomes a response
   * carrying the request's unique ID and code 400, reported through onFail with "err".
   */
  override fun send(taskRequest: TaskRequest, callback: ITaskClientCallback) {
    mHandler?.post {
      if (checkBindConnected().not()) {
        send(taskRequest, callback )
        return@post
      }
      mRemoteService?.sendRequest(taskRequest, object : ITaskManagerCallback.Stub() {
        override fun onReceive(response: TaskResponse?) {
          if (response != null) {
            callback.onSuccess(response)
          } else {
            TaskResponse.Builder().uniqueID(taskRequest.uniqueID)
              .build().apply {
                code = 400
                callback.onFail("err", this)
              }
          }
        }
      })
    }
  }


  override fun sendSync(taskRequest: TaskRequest ,callback: ITaskClientCallback?) : TaskResponse {
    LogUtils.d(TAG, "sendSync2 ------" + taskRequest )
    val countDownLatch = CountDownLatch(1)
    // Starts as an empty built response; on timeout its code becomes 400 and it is returned, and a
    // callback arriving later still reaches the caller's callback but no longer changes what was
    // returned.
    var curTaskResponse : TaskResponse = TaskResponse.Builder().build()
    send(taskRequest ,  object : ITaskClientCallback {
      override fun onSuccess(taskResponse: TaskResponse) {
        curTaskResponse = taskResponse
        callback?.onSuccess(taskResponse)
        countDownLatch.countDown()
      }

      override fun onFail(error: String, taskResponse: TaskResponse) {
        curTaskResponse = taskResponse
        callback?.onFail(error, taskResponse)
        countDownLatch.countDown()
      }

    })
    var received = false
    try {
      received = countDownLatch.await(3, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      e.printStackTrace()
    } finally {
      if (!received) curTaskResponse.code = 400
    }
    return curTaskResponse
  }

  /**
   * Runs on the handler thread: it starts the service explicitly, binds with BIND_AUTO_CREATE and
   * blocks that thread up to 500 ms for onServiceConnected, delaying any other queued work behind
   * it.
   */
  private fun bindService(context: Context) {
    mHandler?.post {
      mCountDownLatch = CountDownLatch(1)
      val intent = Intent()
      intent.setClassName("com.vivo.ai.gptagent", "com.vivo.ai.gptagent.GptAgentService")
      intent.setPackage("com.vivo.ai.gptagent")
      intent.action = "com.vivo.ai.gptagent.action.gptagentaction"
      context.startService(intent)
      LogUtils.d(TAG, "bindService start")
      val flag = context.bindService(intent, mConnection , Context.BIND_AUTO_CREATE)
      LogUtils.d(TAG, "bindService end" + " flag = $flag")
      try {
        mCountDownLatch?.await(500, TimeUnit.MILLISECONDS)
      } catch (e : InterruptedException) {
        LogUtils.e(TAG, "InterruptedException mIsBound=$mIsBound flag=$flag}")
      }
    }
  }

  /**
   * Returns true at once when bound; otherwise it posts a bind task and returns the current flag,
   * which is normally still false because that task runs later on this same thread.
   */
  private fun checkBindConnected(): Boolean {
    LogUtils.d(TAG, "mack checkBindConnected" + " ------ " +  mIsBound)
    if (mIsBound) return mIsBound
    if (mContext == null) {
      LogUtils.d(TAG, "mContext is null")
    }
    LogUtils.d(TAG, "checkBindConnected bindService start ------" +  " mIsBound=" + mIsBound)
    bindService(mContext!!)
    LogUtils.d(TAG, "checkBindConnected 2------" +  " mIsBound=" + mIsBound)
    return mIsBound
  }
  private fun unbindService() {
    LogUtils.d(TAG, "unbindService")
    if (mIsBound) {
      mContext?.unbindService(mConnection)
      mIsBound = false
    }
  }

  /**
   * Each call starts a new thread and replaces the shared handler, so all instances then post to
   * the newest thread.
   */
  override fun build(context: Context) : ITaskClient {
    LogUtils.d(TAG, "build")
    mContext = context
    mHandlerThread = HandlerThread("taskclient-" + mContext?.packageName)
    mHandlerThread?.start()
    mHandler = mHandlerThread?.looper?.let { Handler(it) }
    bindService(context)
    return this
  }

  /**
   * quit() discards queued tasks, and with mHandler null every later send and observer call does
   * nothing.
   */
  override fun destroy() {
    LogUtils.d(TAG, "destroy")
    mHandlerThread?.quit()
    mHandler = null
    mHandlerThread = null
  }

  override fun initBindService(callback: IBindCallback) {
    // Binding is started in build()
  }

  override fun registerClientObserver(taskRequest: TaskRequest, clientObserver: ITaskClientObserver) {
    LogUtils.d(TAG, "registerClientObserver ------" + taskRequest )
    // The observer and unique ID are stored only once bound; the service then pushes replies to
    // mRemoteObserver, which is also the path sendSync waits on.
    mHandler?.post {
      if (checkBindConnected().not()) {
        registerClientObserver(taskRequest, clientObserver)
        return@post
      }

      mObserver = clientObserver
      mTaskRequest = taskRequest
      mUniqueID = taskRequest.uniqueID
      mRemoteService?.registerObserver(taskRequest, mRemoteObserver)
    }
  }

  private val mRemoteObserver : ITaskManagerObserver.Stub = object : ITaskManagerObserver.Stub() {
    override fun onReceive(response: TaskResponse?) {
      // While a sendSync is waiting, a reply is forwarded and stored before the latch is released,
      // so sendSync sees it when it wakes; otherwise replies go only to the observer, and null
      // replies are dropped.
      if ( (latchSendSync?.count ?: 0) > 0) {
        response?.let {
          mObserver?.onReceive(it)
          mTaskResponse  = it
        }
        latchSendSync?.countDown()
      } else {
        response?.let {
          mObserver?.onReceive(response)
        }
      }
    }
  }

  /**
   * 移除任务监听
   */
  override fun unregisterClientObserver(taskRequest: TaskRequest) {
    // Like send, it re-queues itself until bound, then overwrites the request's unique ID with the
    // one stored at registration before asking the service to remove the observer.
    LogUtils.d(TAG, "unregisterClientObserver ------" + taskRequest )
    mHandler?.post {
      if (checkBindConnected().not()) {
        unregisterClientObserver(taskRequest)
        return@post
      }
      taskRequest.uniqueID = mUniqueID
      mRemoteService?.unregisterObserver(taskRequest)
    }
  }
}
