/*
 * Holds one search outcome: status code, returned data, message and relevance score, all text
 * apart from the code.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search

data class SearchResult(
    var code: ResultCode = ResultCode.Success,
    var data: String = "",
    var msg: String = "",
    var resultScore: String = ""  //result相关性评分
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var failReasonCode: String = ""
}
