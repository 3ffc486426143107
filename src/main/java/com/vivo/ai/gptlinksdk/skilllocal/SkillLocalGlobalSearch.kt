/*
 * Runs a local global-search skill: onExecute reads the query, timeout and sort flag from the
 * params bundle, then on an IO coroutine either reports a permission failure or asks a shared
 * GlobalSearchImpl for results. The outcome is packed into a result Bundle that echoes serviceId,
 * operationId and the query, and is delivered through callback.onResult. The companion object
 * holds the one GlobalSearchImpl used by every instance. getSearchIml creates it lazily and
 * reconnects it when it reports it is not connected, and release() tears it down so the next call
 * builds a fresh one.
 */
package com.vivo.ai.gptlinksdk.skilllocal

import android.content.Context
import android.os.Bundle
import com.vivo.ai.gptlinksdk.Const
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.ai.gptlinksdk.skilllocal.search.GlobalSearchImpl
import com.vivo.ai.gptlinksdk.skilllocal.search.ResultCode
import com.vivo.ai.gptlinksdk.skilllocal.search.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SkillLocalGlobalSearch : SkillLocalExecute {

    companion object {
        const val FUNCID = "_SkillLocalGlobalSearch"

        @Volatile
        private var SEARCH_IMPL: GlobalSearchImpl? = null

        /**
         * Returns the shared instance. The first call constructs it, and its init block starts
         * connecting. Later calls uninitialize and initialize again whenever isInited is false,
         * which only the SDK state listener sets true.
         */
        fun getSearchIml(context: Context): GlobalSearchImpl {
            if (SEARCH_IMPL == null) {
                SEARCH_IMPL = GlobalSearchImpl(context)
            } else {
                if (!SEARCH_IMPL!!.isInited) {
                    SEARCH_IMPL?.uninitialize()
                    SEARCH_IMPL?.initialize()
                }
            }
            return SEARCH_IMPL!!
        }

        /**
         * Disconnects and drops the shared instance, so the next getSearchIml call constructs and
         * connects a new one.
         */
        public fun release() {
            LogUtils.d(GlobalSearchImpl.TAG, "release..")
            SEARCH_IMPL?.uninitialize()
            SEARCH_IMPL = null
        }
    }

    override fun execute(
        context: Context?,
        params: Bundle,
        callback: IGptLinkCallback?
    ) {
        onExecute(context, params, callback)
    }

    public fun onExecute(
        context: Context?,
        params: Bundle,
        callback: IGptLinkCallback?
    ) {
        // Creates or reconnects the instance and keeps it for the coroutine. A null
        // context throws here, on the caller's thread.
        val searchImpl = getSearchIml(context!!)
        // onExecute returns before any result exists; the callback fires later on an IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            var outputExec = ""
            var rspForHumanExec = ""
            var retCodeExec: Int
            var reasonExec: String? = ""
            val query = params.getString("query_criteria", "")
            val queryTimeout =
                params.getLong("query_timeout", Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong())
            val sortRequired =
                params.getBoolean("sort_required", true)
            // A non-zero retCode in the incoming params means permission was already refused, and
            // the search is skipped.
            val retCode = params.getInt("retCode", 0)
            LogUtils.d(GlobalSearchImpl.TAG, "execute SkillLocalSearch: queryTimeout=${queryTimeout}, sortRequired=${sortRequired}, query=$query")
            // Example: retCode 3 gives output {"message":"no permission", "code":"3"}, retCode 3
            // and reason common_fail.
            if (retCode != 0) {
                retCodeExec = retCode
                outputExec = """
                    {"message":"no permission", "code":"${retCode}"}
                """.trimIndent()
                rspForHumanExec = "未获得授权，查询失败！"
                reasonExec = "common_fail"
            } else {
                val sResult: SearchResult =
                    searchImpl.requestLocalSearch(query, queryTimeout, sortRequired)
                // NoResult counts as success (0), so an empty search is not reported as an error;
                // every other code becomes 1.
                retCodeExec =
                    if (sResult.code === ResultCode.Success || sResult.code === ResultCode.NoResult) {
                        0
                    } else {
                        1
                    }
                outputExec = sResult.data
                rspForHumanExec = sResult.msg
                reasonExec = sResult.failReasonCode
            }
            val output = outputExec
            val rspForHuman = rspForHumanExec
            val reason = reasonExec
            val retCodeFinal = retCodeExec

            val result = Bundle()
            result.putString(
                "resultType",
                "localSearch"
            )
            result.putString(
                "serviceId",
                params.getString("serviceId")
            )
            result.putString(
                "operationId",
                params.getString("operationId")
            )
            result.putInt(
                "retCode",
                retCodeFinal
            )
            result.putString("output", output)
            result.putString("reason", reason)

            result.putString("rspForHuman", rspForHuman)
            result.putString("query_criteria", query)
            result.putString("log", "code=${retCodeFinal}, msg = ${rspForHuman}")
            SkillLocalExecute.putPassThroughIfExist(result, params)
            // The success flag is true even for failures; the outcome is carried only by retCode,
            // reason and output in the bundle.
            callback?.onResult(null, true, result)
        }
    }
}
