/*
 * Declares a task client that is set up through a build overload and then sends a TaskRequest. A
 * request can be sent without waiting or synchronously, which returns a nullable TaskResponse.
 * Observers are registered and removed per request.
 */
package com.vivo.ai.gptagent.taskmanager.client

import android.content.Context
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver

interface ITaskClient {

    fun build(context: Context): ITaskClient

    fun build(context: Context,bindTimeout:Int,state:Int): ITaskClient

    fun send(request: TaskRequest): Unit

    fun send(request: TaskRequest, callback: ITaskClientCallback): Unit

    fun sendSync(request: TaskRequest): TaskResponse?

    fun sendSync(request: TaskRequest, callback: ITaskClientCallback?): TaskResponse?

    fun initBindService(callback: IBindCallback)

    /**
     * Has an empty default body, so implementers may ignore the moderation type.
     */
    fun setLocalModerationType(type: String) {}

    fun destroy()

    fun registerClientObserver(request: TaskRequest, observer: ITaskClientObserver)

    /**
     * Takes no observer, so the request alone must identify what to remove.
     */
    fun unregisterClientObserver(request: TaskRequest)
}
