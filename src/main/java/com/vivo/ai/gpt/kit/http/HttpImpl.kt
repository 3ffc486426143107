/*
 * HTTP component whose lifecycle methods hold no state. init returns at once, isInit reports true,
 * and resetConfig and unInit defer to the IKitInit defaults. It holds a lazily built OkHttpClient.
 */
package com.vivo.ai.gpt.kit.http

import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class HttpImpl :HttpApi{


    companion object{

    }

    override fun init(
            kitParams: HashMap<String, String>,
            taskClient: ITaskClient,
            listener: InitListener?
    ) {

    }

    /**
     * Returns true even before init runs, because init sets nothing.
     */
    override fun isInit(): Boolean {
        return true
    }


    override fun resetConfig(map: HashMap<String, String>) {
        super.resetConfig(map)
    }

    override fun unInit() {
        super.unInit()
    }

    /**
     * Created on first access, with a 30 s connect timeout and a 60 s read timeout. Its pool keeps
     * at most 3 idle connections, each evicted after 5 idle minutes.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .connectionPool(
                        ConnectionPool(
                                3,
                                5,
                                TimeUnit.MINUTES
                        )
                )
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
    }
}
