/*
 * Serializable record of a permission check for a task: which permissions, which package, and
 * whether the check finished and passed.
 */
package com.vivo.ai.gptagent.taskmanager.protocol.business.auth

import java.io.Serializable

open class PermissionParams : Serializable {
    var taskID: String = ""         // 任务id
    var permissionList: MutableList<String> = mutableListOf()
    var checkType: Int = 0
    var pkgName: String? = ""
    var hadChecked: Boolean = false      // 是否校验完成
    var checkResult: Boolean = false     // 如校验完成，返回校验结果
    /**
     * Needs a non-empty taskID, permissionList and pkgName, so a null pkgName alone makes it
     * false; checkType, hadChecked and checkResult are not examined.
     */
    fun isValid(): Boolean {
        if (taskID.isNullOrEmpty()) return false
        if (permissionList.isNullOrEmpty()) return false
        if (pkgName.isNullOrEmpty()) return false
        return true
    }

    override fun toString(): String {
        return "PermissionParams(taskID=$taskID, permissionList='$permissionList', checkType='$checkType', pkgName=$pkgName, " +
               "hadChecked='$hadChecked', checkResult='$checkResult')"
    }
}
