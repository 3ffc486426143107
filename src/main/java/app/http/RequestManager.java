/*
 * Shared entry point that builds a NetworkRequestTask and starts it. getInstance lazily creates a
 * single instance using double-checked locking on the volatile field.
 */
package app.http;

import android.os.AsyncTask;

import com.evmerel.account.base.net.Method;

import java.util.HashMap;

public class RequestManager {

    public static volatile RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public NetworkRequestTask startRequest(Method method, final String url, HashMap<String, String> params, boolean retryWhenFailed, ResponseCallback callback) {
        NetworkRequestTask networkRequestTask = new NetworkRequestTask(method, url, params, retryWhenFailed, callback);
        // THREAD_POOL_EXECUTOR lets several requests run in parallel rather than queuing on
        // AsyncTask's default serial executor.
        networkRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return networkRequestTask;
    }

}
