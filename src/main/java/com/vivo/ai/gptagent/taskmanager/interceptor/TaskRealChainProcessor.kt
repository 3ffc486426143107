/*
 * Passes a TaskRequest through a list of interceptors, giving each one a new processor one index
 * further on; once the index runs past the list, the request goes to the chain passed in.
 */
package com.vivo.ai.gptagent.taskmanager.interceptor

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.util.LogUtils

class TaskRealChainProcessor(var index: Int, val interceptorList: List<Interceptor>) : Interceptor.Chain {

    override fun proceed(taskRequest: TaskRequest, chain: Interceptor.Chain?): TaskRequest {
        var curTaskRequest = taskRequest
        if (index >= interceptorList.size) {
            // End of the interceptor list: hand the request to the given chain
            if (chain != null) {
                val request = chain.request(curTaskRequest, chain)
                // A null result leaves the current request in place.
                if (request != null) {
                    curTaskRequest = request
                }
            }
        } else {
            val interceptor = interceptorList[index]
            val next = TaskRealChainProcessor(index + 1, interceptorList)
            // Also advances this processor, so with index 0 a second proceed on it runs
            // interceptor 1.
            ++index
            curTaskRequest = interceptor.intercept(curTaskRequest, next)
        }

        return curTaskRequest
    }

    override fun request(taskRequest: TaskRequest, chain: Interceptor.Chain): TaskRequest {
        LogUtils.d(TAG, "send ")
        return chain.response(taskRequest)
    }

    override fun response(treq: TaskRequest): TaskRequest {
        return treq
    }

    companion object {
        const val TAG = "TaskRealChainProcessor"
    }
}
