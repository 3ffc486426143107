/*
 * Runs one text-to-speech download at a time over HTTP. start posts the request parameters as JSON
 * on a pool thread. The task then either reports the server's JSON error or streams the audio body
 * into a file, sending progress events and a final completion event to the listener. A volatile
 * state field and the current task's thread let stop, destroy or a newer start end a running
 * download. stop and destroy also cancel the shared client and close the shared response so the
 * worker does not stay blocked.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.thread.ThreadPool2;
import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {

    private static final int BYTE_SIZE = 4096;
    private static final int STATUS_DESTORY = 3;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_DOWNLOAD = 1;
    private static final int STATE_UNSTART = 0;
    private static final int STATE_INITED = 4;
    private static final String TAG = "HttpService";
    private final INetFactory mNetFactory;
    /**
     * Moves from UNSTART to INITED or DOWNLOAD, then from DOWNLOAD to STOPPED or DESTORY, and the
     * worker's finally block sets STOPPED again. It is volatile because stop, destroy and the read
     * loop read it without the lock.
     */
    private volatile int mState = STATE_UNSTART;
    /**
     * The worker thread writes this and mHttpClient, and stop and destroy read them, so those
     * calls can cancel the request or close the stream from another thread.
     */
    private Resp mResponse;
    private TTSServiceListener mOutListener;
	private IHttp mHttpClient;
    /**
     * start replaces this with each new task. An older task whose thread no longer matches treats
     * itself as stopped and sends nothing more.
     */
    private volatile DownloadAudioTask mCurrentTask;

    public HttpService(INetFactory netFactory) {
        this.mNetFactory = netFactory;
    }

    /**
     * Returns null when there is no factory or the factory yields no client. run then reports no
     * error, only the completion event with a null bundle.
     */
    private Resp request(Bundle param) {

        if (mNetFactory == null) {
            return null;
        }
		
		// The client is stored in the field before the blocking call so that stop or destroy can
		// cancel it mid-request.
		mHttpClient = mNetFactory.createHttpClient();
		ReqBody reqBody =
                new ReqBody("application/json; charset=utf-8", Protocol.getHttpParams(param));
        // A key_server_url in the bundle overrides the built-in endpoint.
        String url = param.getString("key_server_url", "https://tts-service.example/fy/tts");
		
        // 1005: response type of the raw HTTP response
        Req req = new Req.Builder().url(url).respType(1005).post(reqBody)
                .build();
        if(null == mHttpClient){
        	return null;
        }
        Resp resp = mHttpClient.request(req);
        return resp;
    }

    /**
     * Reports any non-200 status as 40200 but does not end run, which still inspects the content
     * type, so one response can produce two errors.
     */
    private void handleCode(int code) {
        if (code != 200 && mOutListener != null) {
            mOutListener.onError(40200, "http request failed code " + code);
        }
    }

    /**
     * Expects a body shaped like {"errorResult":{"errorCode":..,"errorMsg":..}} and forwards that
     * code and message. Unparsable JSON or a missing key gives 40203, and an empty or null body
     * gives 40201.
     */
    private void handleError(String responseError) {
        if (!TextUtils.isEmpty(responseError)) {
            try {

                LogUtil.w(TAG, "request audio error | " + responseError);
                JSONObject json = new JSONObject(responseError).optJSONObject("errorResult");
                final int errorCode = json.getInt("errorCode");
                final String errorMsg = json.getString("errorMsg");
                if (mOutListener != null) {
                    mOutListener.onError(errorCode, errorMsg);
                }
            } catch (JSONException e) {
                LogUtil.d(TAG, "read response json failed | " + responseError);
                if (mOutListener != null) {
                    mOutListener.onError(40203, "read response fail");
                }
            }
        } else if (mOutListener != null) {
            mOutListener.onError(40201, "response json is null");
        }
    }

    /**
     * Ignored while a download runs. Otherwise it replaces the listener and the task, even if an
     * earlier task's thread is still draining, because isCurrentTask then silences that thread.
     */
    public synchronized void start(final Bundle bundle, TTSServiceListener outListener) {
        if (mState != STATE_DOWNLOAD) {
            mOutListener = outListener;
            setState(STATE_DOWNLOAD);
            mCurrentTask = new DownloadAudioTask(bundle);
            ThreadPool2.getInstance().execute(mCurrentTask);
        }
    }

    /**
     * Not synchronized. It only flips the state, which the read loop checks before every chunk,
     * and cancels the client so a blocked request or read can end.
     */
    public void stop() {
        if (mState == STATE_DOWNLOAD) {
            LogUtil.d(TAG, "user stoped ");
            setState(STATE_STOPPED);
			if(mHttpClient != null){
				mHttpClient.cancel();
			}
			if(mResponse != null){
				mResponse.close();
			}
        }
    }

    /**
     * Same as stop, but it also drops the client and response references.
     */
    public void destroy() {
        if (mState == STATE_DOWNLOAD) {
            LogUtil.d(TAG, "user destory ");
            setState(STATUS_DESTORY);
			if(mHttpClient != null){
				mHttpClient.cancel();
				mHttpClient = null;
			}
			if(mResponse != null){
				mResponse.close();
				mResponse = null;
			}
        }
    }

    /**
     * Has no effect once initialized or destroyed, so it never moves a running or stopped download
     * back to INITED.
     */
    public synchronized void init() {
        if (!isInit() && !isDestroy()) {
            mState = STATE_INITED;
        }
    }

    /**
     * UNSTART and DESTORY are the only states reported as not initialized.
     */
    public synchronized boolean isInit() {
        return mState == STATE_DOWNLOAD || mState == STATE_STOPPED || mState == STATE_INITED;
    }

    public synchronized boolean isDestroy() {
        return mState == STATUS_DESTORY;
    }

    /**
     * Logs only real transitions, so a repeated call with the same state is silent.
     */
    private synchronized void setState(int state) {
        if (mState != state) {
            LogUtil.d(TAG, "setStatus from " + mState + " to " + state);
            mState = state;
        }
    }

    class DownloadAudioTask implements Runnable {

        Bundle mBundle;
        String mSaveAudioPath;
        /**
         * Set when run begins; isCurrentTask compares it with the calling thread.
         */
        volatile Thread mThread;

        public DownloadAudioTask(Bundle bundle) {
            this.mBundle = bundle;
            this.mSaveAudioPath = bundle.getString("key_save_audio_path");
        }

        @Override
        public void run() {
            mThread = Thread.currentThread();
            Bundle bundle = null;
            Resp response = null;
            try {
                response = request(mBundle);
                mResponse = response;
				if (response != null) {
                    handleCode(response.code());
                    String contentType = response.body().contentType();
                    LogUtil.d(TAG, "Content-Type | " + contentType);
                    // Dispatches on Content-Type. A type containing json is an error body, a type
                    // containing audio is the synthesized audio, and anything else, including a
                    // missing header, is error 40204.
                    if (contentType == null || !contentType.contains("json")) {
                        if (contentType == null || !contentType.contains("audio")) {
                            if (mOutListener != null) {
                                mOutListener.onError(40204, "unknow server protocol");
                            }
                        } else {
                            String cost = response.header("server_cost");
                            final long contentLength = response.body().contentLength();
                            LogUtil.d(TAG, "Server_Cost and Content-Length | " + cost + " " + contentLength);
                            downloadAudioFile(mSaveAudioPath, response.body().byteStream(), new IDownloadListener() {

                                @Override
                                public void onDownload(int downloadBytes) {
                                    if (mOutListener != null && isCurrentTask()) {
                                        int progress = getProgress(contentLength, downloadBytes);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_percent", progress);
                                        // 10000: online download progress event
                                        mOutListener.onEvent(10000, bundle);
                                    }
                                }
                            });
                            // A stopped or superseded download leaves bundle null, so its
                            // completion event carries no file path.
                            if (!isStopped()) {
                                bundle = new Bundle();
                                bundle.putString("key_complete", mSaveAudioPath);
                            }
                        }
                    } else {
                        try {
                            handleError(response.body().string());
                        } catch (Exception failedException) {
                            if (mOutListener != null && isCurrentTask()) {
                                mOutListener.onError(40202, "read response string failed");
                            }
                        }
                    }
				}
            } catch (Exception exception) {
                LogUtil.e(TAG, "exit reason ", exception);
                if (mOutListener != null && isCurrentTask()) {
                    mOutListener.onError(40205, exception.getMessage());
                }
            } finally {
				// Ends in STOPPED, even after destroy, unless a newer start has taken over, so
				// isDestroy is false once the task finishes.
				TTSServiceListener listener = null;
				// Locked so a concurrent start cannot install a new task between the ownership
				// check and the state change.
				synchronized (HttpService.this) {
					if (isCurrentTask()) {
						setState(STATE_STOPPED);
						listener = mOutListener;
					}
				}
				if(response != null){
					response.close();
				}
				// 10012: task completed event, carries the saved file path unless stopped
				if(listener != null){
					listener.onEvent(10012, bundle);
				}
            }
        }
    }

    /**
     * Truncates toward zero, so 2000 of 8000 bytes gives 25.
     */
    private int getProgress(long length, long readBytes) {
        return (int) (((1.0d * readBytes) / (1.0d * length)) * 100.0d);
    }

    /**
     * Overwrites any existing file. Reads 4096-byte chunks until read returns 0 or -1 or isStopped
     * turns true, and reports the running total after each write. Both exits flush the stream and
     * set the file permission.
     */
    private void downloadAudioFile(String filePath, InputStream inputStream, IDownloadListener listener) {
        int downloadedByte = 0;
        byte[] buf = new byte[4096];
        FileOutputStream fos = null;
        try {
            File audioFile = new File(filePath);
            if (!audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }
            if (!audioFile.exists()) {
                audioFile.createNewFile();
            }
            fos = new FileOutputStream(audioFile);
            while (!isStopped()) {
                int len = inputStream.read(buf);
                if (len > 0) {
                    fos.write(buf, 0, len);
                    downloadedByte += len;
                    if (listener != null) {
                        listener.onDownload(downloadedByte);
                    }
                } else {
                    fos.flush();
                    FileUtils.setFolderPermission(audioFile);
                    return;
                }
            }
            fos.flush();
            FileUtils.setFolderPermission(audioFile);
        } catch (IOException failedException) {
            // An IOException raised after stop, destroy or a newer start is not reported. Only a
            // failure during a live download becomes 40202.
            if (!isStopped()) {
                LogUtil.w(TAG, "error ", failedException);
                if (mOutListener != null) {
                    mOutListener.onError(40202, "download failed");
                }
            }
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    /**
     * Also true on any thread other than the current task's, so a superseded task leaves its read
     * loop.
     */
    private boolean isStopped() {
        return mState == STATE_STOPPED || mState == STATUS_DESTORY || !isCurrentTask();
    }

    /**
     * Reads the volatile field once so a concurrent start cannot swap it between the null check
     * and the thread comparison.
     */
    private boolean isCurrentTask() {
        DownloadAudioTask task = mCurrentTask;
        return task != null && task.mThread == Thread.currentThread();
    }

    private interface IDownloadListener {
        void onDownload(int downloadBytes);
    }
}
