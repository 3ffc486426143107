/*
 * Turns the VivoSearch SDK's callback-based search into a suspending call that returns a
 * SearchResult. Construction registers the listeners and starts connecting. The state listener
 * records the connection in isInited, releases mInitLock, and on disconnect retries initialize
 * within a shared retry limit. requestLocalSearch waits for the connection and has ResultSort vet
 * the query. Then, holding mSearchMutex, it starts a search and blocks on mLock until a search
 * callback stores the raw result. That result is optionally re-ranked by ResultSort and mapped to
 * a code, message and reason. The latch and result fields are shared between the calling thread
 * and SDK callback threads.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search

import android.content.Context
import android.text.TextUtils
import com.vivo.ai.gptlinksdk.Const
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.algorithm.impl.ResultSort
import com.vivo.globalsearch.openinterface.VivoSearch
import com.vivo.globalsearch.openinterface.data.SearchData
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GlobalSearchImpl(val appContext: Context) {
    /**
     * One-shot latch, created fresh for each search and counted down by the search listener.
     */
    var mLock: CountDownLatch? = null
    /**
     * Created only while waiting for a connection, and released by the state listener on connect
     * or when retries run out.
     */
    var mInitLock: CountDownLatch? = null
    var isInited = false
    var isNeedWaitForUpdateIndex = false // 为 true 时，搜索前先等待 1 秒索引更新

    /**
     * Replaced with a new instance on every initialize.
     */
    private var mResultSort: ResultSort? = null
    var mOpenSearchResult: String? = ""
    var mKeyWord: String? = ""
    /**
     * Searches run one at a time, each owning mLock and the result fields while it waits; mQuery is
     * the query of that search.
     */
    private val mSearchMutex = Mutex()
    /**
     * Written by the searching thread and read on SDK callback threads, hence volatile.
     */
    @Volatile
    var mQuery: String? = null

    /**
     * Success and both error callbacks release mLock. Errors clear mOpenSearchResult, so a
     * finished search with an error is read as NoResult. onServerSuccess stores its keyword
     * and result the same way as onSuccess. A callback naming another keyword than mQuery is a
     * late answer to an earlier search and is ignored.
     */
    private val mSearchListener: VivoSearch.SearchListener = object : VivoSearch.SearchListener {
        override fun onSuccess(keyword: String?, info: String?, result: String?) {
            // A null keyword is not filtered and is accepted as an answer to the current search.
            if (keyword != null && keyword != mQuery) return
            LogUtils.d(TAG, "searchSDK onSuccess：" + keyword)
            mKeyWord = keyword
            mOpenSearchResult = result
            mLock?.countDown()
        }

        override fun onServerError(keyword: String?, info: String?, code: Int) {
            if (keyword != null && keyword != mQuery) return
            LogUtils.e(TAG, "searchSDK onServerError：" + keyword)
            mOpenSearchResult = ""
            mLock?.countDown()
        }

        override fun onError(keyword: String?, errorCode: Int, info: String?, extraCode: Int) {
            if (keyword != null && keyword != mQuery) return
            LogUtils.e(
                TAG,
                "searchSDK onError：keyword=${keyword}, errorCode=${errorCode}, ${info}, ${extraCode}"
            )
            mOpenSearchResult = ""
            mLock?.countDown()
        }

        override fun onServerSuccess(keyword: String?, info: String?, result: String?) {
            if (keyword != null && keyword != mQuery) return
            LogUtils.d(TAG, "searchSDK onServerSuccess：" + keyword)
            mKeyWord = keyword
            mOpenSearchResult = result
            mLock?.countDown()
        }

        // This overload only logs and never counts down mLock, so a search answered only here
        // waits until its timeout.
        override fun onSuccess(keyword: String?, code: Int, info: String?, data: SearchData?) {
            LogUtils.d(TAG, " onSuccess：$keyword")
        }
    }

    // StateListener：记录连接状态，断开时尝试重新初始化
    private val mStateListener = VivoSearch.StateListener { isConnected ->
        isInited = isConnected
        LogUtils.d(TAG, "VivoSearch.StateChanged isConnected：$isConnected")
        if (isConnected) {
            mInitLock?.countDown()
        } else {
            // 连接断开时尝试重新初始化，最多 3 次
            if (retriedCounter < MAX_RETRY_COUNT) {
                LogUtils.d(TAG, "Retry to initialize.")
                initialize()
            } else {
                LogUtils.d(TAG, "初始化searchSDK 失败")
                mInitLock?.countDown()
            }
        }
    }

    init {
        initialize()
    }

    /**
     * 执行排序策略
     */
    private fun requestSortSDK(openSearchResult: String, keyword: String, query: String): String {
        LogUtils.d(
            TAG,
            "requestSortSDK，入参：$openSearchResult,keyword:$keyword，quResult：$query"
        )
        val appDataResult: MutableList<String> = ArrayList()
        // Passes an empty app-data list and null, and caps the sorted output at MAX_RESULT_COUNT
        // entries.
        val result = mResultSort!!.resultSort(keyword, query, appDataResult, openSearchResult, null, MAX_RESULT_COUNT)
        return result
    }

    /**
     * 执行全局搜索
     */
    suspend fun requestLocalSearch(
        query: String,
        queryTimeout: Long = Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong(),
        sortRequired: Boolean = true
    ): SearchResult {
        val sResult = SearchResult()

        // Blocks the calling thread for up to the global timeout while the SDK connects.
        if (!waitForSearchSdkInit()) {
            sResult.code = ResultCode.Fail
            sResult.failReasonCode = "app_no_support"
            sResult.msg = "初始化搜索超时, 请检查全搜App的版本."
            return sResult
        }

        // If isSupportedCheck throws, the value stays false and the query is rejected as
        // agent_no_support.
        var isSupported: Boolean? = false
        try {
            isSupported = mResultSort?.isSupportedCheck(query)
        } catch (e: Exception) {
            LogUtils.d(TAG, "e: $e")
            e.printStackTrace()
        }
        if (!isSupported!!) {
            sResult.code = ResultCode.Fail
            sResult.failReasonCode = "agent_no_support"
            sResult.msg = "暂不支持该功能"
            return sResult
        }
        mSearchMutex.withLock {
            // mQuery must be set before search() so the listener's keyword filter accepts this
            // search's callbacks. Clearing the result and making a fresh latch keeps the previous
            // search's data from being read.
            mQuery = query
            mOpenSearchResult = ""
            mLock = CountDownLatch(1)

            if (isNeedWaitForUpdateIndex) {
                LogUtils.d(TAG, "Wait 1 seconds for index updating.")
                isNeedWaitForUpdateIndex = false
                // Suspends while still holding the mutex, so queued searches wait as well.
                delay(1000)
            }

            LogUtils.d(TAG, "传给全搜参数：$query, queryTimeout=$queryTimeout, sortRequired=$sortRequired")
            VivoSearch.getInstance().search(901, appContext.packageName, query)
            LogUtils.d(TAG, "================")
            // With a timeout of zero or less, there is no wait at all. The result fields then hold
            // only what this search's callback left before search() returned.
            if (queryTimeout > 0) {
                // Blocks this thread; returns false if no callback arrived within queryTimeout
                // milliseconds.
                val flag = mLock!!.await(queryTimeout, TimeUnit.MILLISECONDS)
                if (!flag) {
                    sResult.code = ResultCode.Fail
                    sResult.msg = "搜索查询超时,请稍后再试!"
                    sResult.failReasonCode = "execute_time_out"
                    return sResult
                }
            }

            // Empty covers both error callbacks and a success that carried an empty result.
            if (TextUtils.isEmpty(mOpenSearchResult)) {
                sResult.msg = "没有搜索到相关数据"
                sResult.code = ResultCode.NoResult
                return sResult
            }
            if (sortRequired) {
                // mKeyWord is only set by onSuccess or onServerSuccess, so a non-empty result implies
                // it was set by this search.
                val resultJSON = requestSortSDK(mOpenSearchResult!!, mKeyWord!!, query)
                LogUtils.d(TAG, "排序结果：$resultJSON")
                val s = SortedSearchResult(resultJSON)
                // bestCheck marks the top hit as good or bad. When the parsed resultJson is empty,
                // the code becomes NoResult even though data and msg are already filled.
                sResult.resultScore = if (s.bestCheck) "good" else "bad"
                sResult.data = resultJSON
                sResult.msg = s.message
                if (TextUtils.isEmpty(s.resultJson)) {
                    sResult.code = ResultCode.NoResult
                    return sResult
                }
            } else {
                sResult.data = mOpenSearchResult!!
                sResult.msg = "Raw result data from VivoSearch SDK, without sorting."
                LogUtils.d(TAG, "Skip sorting. ")
            }
            LogUtils.d(
                TAG,
                "requestLocalSearch, sortRequired=$sortRequired, result=${sResult.data}"
            )
            // The code is left at SearchResult's default for this path.
            return sResult
        }
    }

    /**
     * Each call builds a new ResultSort, registers both listeners again and increments the shared
     * retry counter. isInited is left to the state listener.
     */
    fun initialize() {
        mResultSort = ResultSort()
        LogUtils.d(TAG, "init..")
        VivoSearch.getInstance().init(appContext, appContext.packageName, mStateListener)
        VivoSearch.getInstance().registerSearchListener(mSearchListener)
        retriedCounter++
    }

    /**
     * Only waits when not yet connected; returns false if the connection does not arrive within
     * the global timeout.
     */
    private fun waitForSearchSdkInit(): Boolean {
        if (!isInited) {
            mInitLock = CountDownLatch(1)
            LogUtils.d(TAG, "waiting for VivoSearchSDK to initialized.")
            return mInitLock!!.await(Const.GLOBAL_SEARCH_WAIT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        }
        return true
    }

    /**
     * Clearing isInited makes the next getSearchIml call reconnect this instance.
     */
    fun uninitialize() {
        LogUtils.d(TAG, "uninitialize..")
        VivoSearch.getInstance().unRegisterSearchListener(mSearchListener)
        VivoSearch.getInstance().closeSearch()
        isInited = false
    }

    companion object {
        const val TAG = "GlobalSearchImpl"

        const val MAX_RESULT_COUNT = 50
        const val MAX_RETRY_COUNT = 3

        /**
         * Shared by all instances and never reset in this class, so retries across reconnects draw
         * on one count.
         */
        var retriedCounter = 0
    }
}
