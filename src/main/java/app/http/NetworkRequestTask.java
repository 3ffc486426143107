/*
 * Runs one HTTP call on an AsyncTask worker thread and reports the result to a ResponseCallback on
 * the main thread. The task uploads when file is set and otherwise sends a plain request.
 */
package app.http;

import android.os.AsyncTask;

import com.evmerel.account.base.net.Method;

import app.context.AppContextHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class NetworkRequestTask extends AsyncTask<Void, Void, HttpResult> {
    public Method method = Method.GET;
    public ResponseCallback callback;
    public HashMap<String, String> params;
    public boolean retry;
    public String url;
    public File file;

    /**
     * 提供net对应接口调用方法，只提供CallBack的异步方法
     */
    public NetworkRequestTask(Method method, String url, HashMap<String, String> params, boolean retryWhenFailed, ResponseCallback callback) {
        this.callback = callback;
        this.method = method;
        this.params = params;
        this.retry = retryWhenFailed;
        this.url = url;
    }


    @Override
    public HttpResult doInBackground(Void... voids) {
        // doInBackground runs on the worker thread, so the blocking call stays off the main
        // thread.
        HttpConnect httpConnect = new HttpConnect(AppContextHolder.getContext());

        // The constructor never sets file; a caller must assign the public field before execution
        // to get the upload branch, which does not use method.
        if(file != null) {
            return httpConnect.upload(url, this.file, this.params, this.retry, 1);
        } else {
            return httpConnect.request(this.method, this.url, this.params, this.retry, 1);
        }
    }

    @Override
    public void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // Only status 200 counts as success; any other code, including other 2xx codes, goes to
        // onError with the result's exception.
        if(result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            if (callback != null) {
                callback.onSuccess(result.getStatusCode(), result.getBody());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getStatusCode(), result.getException());
            }
        }

    }

}
