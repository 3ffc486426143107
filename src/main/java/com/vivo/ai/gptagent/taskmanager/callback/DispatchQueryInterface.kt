/*
 * Joins service binding and unbinding with the ServiceConnection callbacks in one contract.
 */
package com.vivo.ai.gptagent.taskmanager.callback

import android.content.ServiceConnection

interface DispatchQueryInterface : ServiceConnection {

    fun bindService(back: ServerBindBack? = null)

    fun unBindService()
}
