/*
 * Abstract base for ITaskClient adapters that leaves sending, building, teardown and observer
 * registration to subclasses and supplies two defaults.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.content.Context
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

abstract class TaskClientAdapterBase : ITaskClient {

  abstract override fun send(taskRequest: TaskRequest)

  abstract override fun sendSync(taskRequest: TaskRequest) : TaskResponse

  abstract override fun send(taskRequest: TaskRequest, callback: ITaskClientCallback)

  abstract override fun sendSync(taskRequest: TaskRequest, callback: ITaskClientCallback?) : TaskResponse

  abstract override fun build(context: Context) : ITaskClient

  /**
   * The localType and type arguments are ignored and the same instance is returned, so subclasses
   * that only override the one-argument build still satisfy this overload.
   */
  override fun build(
    context: Context,
    localType: Int,
    type: Int,
  ) : ITaskClient {
    return this
  }

  abstract override fun destroy()

  abstract override fun registerClientObserver(
    taskRequest: TaskRequest,
    clientObserver: ITaskClientObserver,
  )

  /**
   * Adds nothing of its own and defers entirely to the interface's default behaviour.
   */
  override fun setLocalModerationType(type: String) {
    super.setLocalModerationType(type)
  }
  abstract override fun unregisterClientObserver(taskRequest: TaskRequest)

}
