/*
 * Registers business handlers by name and resolves the protocol version for the current parameter
 * map; both setters return the object so calls can be chained.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.core.version.IBusinessProtocolVersion
import java.util.HashMap

object KitBusinessManage {
    private var currentMap = hashMapOf<String, String>()
    private val businessNameList = hashMapOf<String, IBusinessProtocolVersion>()

    fun addBusiness(business: IBusinessProtocolVersion): KitBusinessManage {
        // A later business with the same name replaces the earlier one.
        businessNameList[business.businessName()] = business
        return this
    }

    fun initBusiness(currentMap: HashMap<String, String>): KitBusinessManage {
        // Stores the caller's map reference, so later changes the caller makes to that map affect
        // version lookups.
        this.currentMap = currentMap
        return this
    }

    /**
     * A non-empty "protocolVersion" in the map wins, then the version of the business registered
     * under "businessName", then "2.0"; e.g. an empty version with an unregistered name gives
     * "2.0".
     */
    fun getProtocolVersion(): String {
        return currentMap["protocolVersion"].takeIf {
            !it.isNullOrEmpty()
        } ?: businessNameList[currentMap["businessName"] ?: ""]?.protocolVersion()
        ?: "2.0"

    }
}
