/*
 * Abstract base for a task client that is at once an AIDL task-manager observer stub and an
 * ITaskClient.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter

import android.content.Context

import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

abstract class TaskClientRemoteWebSocketBase : ITaskManagerObserver.Stub(), ITaskClient {

    /**
     * Ignores context, flags and startId and returns this same instance; subclasses may override
     * it.
     */
    open override fun build(context: Context, flags: Int, startId: Int): ITaskClient {
        return this
    }

    companion object {
        private const val TAG = "TaskClientRemoteWebSocketBase"
    }
}
