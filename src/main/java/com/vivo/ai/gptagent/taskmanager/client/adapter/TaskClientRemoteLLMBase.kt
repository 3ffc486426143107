/*
 * Abstract base that is itself an AIDL observer stub and an ITaskClient, so one subclass instance
 * can both issue requests and receive the service's replies. Subclasses supply sending, building,
 * binding and observer registration, while the three-argument build returns this unchanged and
 * setLocalModerationType defers to the interface default. The companion exposes error codes 402
 * and 403.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.content.Context
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

abstract class TaskClientRemoteLLMBase : ITaskManagerObserver.Stub(), ITaskClient {
  abstract override fun send(taskRequest: TaskRequest)

  abstract override fun build(context: Context) : ITaskClient

  override fun build(
    context: Context,
    localType: Int,
    type: Int,
  ) : ITaskClient {
    return this
  }

  abstract override fun initBindService(callback: IBindCallback)

  abstract override fun registerClientObserver(taskRequest: TaskRequest, clientObserver: ITaskClientObserver)

  override fun setLocalModerationType(type: String) {
    super.setLocalModerationType(type)
  }
  abstract override fun unregisterClientObserver(taskRequest: TaskRequest)
  companion object {
    const val ERROR_LOCAL2 = 402 // 定义端侧第二处考核这个点返回错误码
    private const val TAG = "TaskClientRemoteLLMBase"
    const val ERROR_LOCAL3 = 403
  }
}
