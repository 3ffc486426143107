package aigc.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 异步请求线程池.
 */
public class RequestExecutor {

    /**
     * 线程池，缓存线程.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 信号量，2个许可.
     */
    private final Semaphore semaphore = new Semaphore(2);

}
