/*
 * Fills a TaskRequest's extended header map with device, app and SDK details. Device fields are
 * read once, when the object is first used; app version, process name and storage sizes are looked
 * up on the first call that passes a Context and are then cached in the object's fields for later
 * calls.
 */
package com.vivo.ai.gptagent.taskmanager.protocol

import android.content.Context

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.util.SystemUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

object TaskEventUtil {
    private const val VAID_SDK_INT = 29
    private var vaid = ""
    private var model = ""
    private var sysVer = ""
    private var appVer = ""
    private var product = ""
    private var anVer = ""
    private var pkg = ""
    private var version = ""
    private var platform = ""
    private var romsize = ""
    private var ramsize = ""
    init {
        vaid = SystemUtils.getVAID()
        model = Utils.getModel()
        sysVer = Utils.getSystemVersion()
        product = Utils.getProduct()
        anVer = Utils.getAndroidVersion().toString()
        platform = SystemUtils.getPlatformName()
    }
    /**
     * kitName, kitVer and moderationType come from the caller on each call and are not cached.
     */
    fun creatorSdkParams(context: Context,
                         taskRequest: TaskRequest,
                         kitName: String, kitVer: String,
                         moderationType: String) {
        val headMap = taskRequest.getExtendHeadParams()
        // A lookup that comes back empty is retried on the next call, since only a non-empty value
        // stops the check.
        if (appVer.isNullOrEmpty()) {
            appVer = Utils.getVersionName(context)
        }
        if (pkg.isNullOrEmpty()) {
            pkg = Utils.getAppProcessName(context)
        }
        if (version.isNullOrEmpty()) {
            version = Utils.getVersionName(context)
        }

        if (romsize.isNullOrEmpty()) romsize = SystemUtils.getRomSize(context)
        if (ramsize.isNullOrEmpty()) ramsize = SystemUtils.getRamSize(context)

        // Existing entries with these keys are overwritten, and the map is then set back on the
        // request.
        headMap["vaid"] = vaid
        headMap["model"] = model
        headMap["sysVer"] = sysVer
        headMap["appVer"] = appVer
        headMap["product"] = product
        headMap["anVer"] = anVer
        headMap["pkg"] = pkg
        headMap["version"] = version
        headMap["kitName"] = kitName
        headMap["kitVer"] = kitVer
        headMap["Moderation-Type"] = moderationType

        headMap["hw_platform"] = platform
        headMap["rom_size"] = romsize
        headMap["ram_size"] = ramsize

        taskRequest.setExtendHeadParams(headMap)
    }

}
