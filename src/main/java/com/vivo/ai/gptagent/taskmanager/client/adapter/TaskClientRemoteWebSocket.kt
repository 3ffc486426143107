package com.vivo.ai.gptagent.taskmanager.client.adapter

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * The task client for agents older than protocol 3: they take tasks over the plain remote
 * binding, without the result and callback timeouts of the newer client.
 */
class TaskClientRemoteWebSocket : ITaskClient by TaskClientRemote()
