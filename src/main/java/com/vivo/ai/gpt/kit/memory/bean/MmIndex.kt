/*
 * Mutable record pointing at one media item by local path, optional URL and MIME type; mediaId is
 * never set by a constructor, only through its property.
 */
package com.vivo.ai.gpt.kit.memory.bean

import androidx.annotation.Keep

@Keep
class MmIndex {
    var mediaId: String? = null
    var filePath = ""
    var fileUrl: String? = null
    var mimeType = ""
    var extra: String? = null

    /**
     * Leaves filePath and mimeType empty and the nullable fields null, for callers that set
     * properties one by one.
     */
    constructor()

    constructor(filePath: String, fileUrl: String?, mimeType: String) {
        this.filePath = filePath
        this.fileUrl = fileUrl
        this.mimeType = mimeType
    }

    constructor(filePath: String, fileUrl: String?, mimeType: String, extra: String?) {
        this.filePath = filePath
        this.fileUrl = fileUrl
        this.mimeType = mimeType
        this.extra = extra
    }

    override fun toString(): String {
        return "MmIndex(mediaId=$mediaId, filePath='$filePath', fileUrl=$fileUrl, mimeType='$mimeType', extra='$extra')"
    }
}
