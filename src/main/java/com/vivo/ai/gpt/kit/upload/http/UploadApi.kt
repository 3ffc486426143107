/*
 * Builds the upload, chunk-upload and status-check endpoint URLs. Each one joins a host, a fixed
 * path and an optional query string. The host is read from the KIT_COPILOT_HOST system property on
 * every call and falls back to PUB_URL when that property is missing or empty. testParams is read
 * once, when the object is first used. When it is not empty it is appended after "?", so with no
 * host property and testParams "a=1", getUrl gives PUB_URL + "/common/upload_doc?a=1".
 */
package com.vivo.ai.gpt.kit.upload.http

import system.props.SystemPropertyReader

internal object UploadApi {

    private const val PUB_URL = "https://upload-api.example"
    private const val KIT_COPILOT_HOST = "sys.copilot_https_host"

    val testParams: String = SystemPropertyReader.getPropertyOrDefault("sys.copilot_params", "")

    private fun createURL(): String {
        return SystemPropertyReader.getProperty(KIT_COPILOT_HOST)?.takeIf {
            it.isNotEmpty()
        }?: PUB_URL
    }

    private fun createMethod(): String {
        return "/common/upload_doc"
    }

    fun getUrl(): String {
        if(testParams.isNotEmpty()){
            return createURL() + createMethod()+"?"+testParams
        }
        return createURL()+createMethod()
    }

    private fun createChunkFileMethod(): String {
        return "/common/upload_chunck_doc"
    }

    fun getChunkFileUrl(): String {
        if(testParams.isNotEmpty()){
            return createURL() + createChunkFileMethod()+"?"+testParams
        }
        return createURL()+createChunkFileMethod()
    }
    private fun createFileStatus(): String {
        return "/common/check_doc_status"
    }

    fun getFileStatusUrl(): String {
        if(testParams.isNotEmpty()){
            return createURL() + createFileStatus()+"?"+testParams
        }
        return createURL()+createFileStatus()
    }

}
