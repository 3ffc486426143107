package vector

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import java.util.HashMap

/**
 * Runs on the agent's task client; ready once it has one.
 */
class VectorImpl : VectorApi, IKitInit {
    private var taskClient: ITaskClient? = null

    override fun init(map: HashMap<String, String>, taskClient: ITaskClient, initListener: InitListener?) {
        this.taskClient = taskClient
        initListener?.onSuccess()
    }

    override fun isInit(): Boolean = taskClient != null
}
