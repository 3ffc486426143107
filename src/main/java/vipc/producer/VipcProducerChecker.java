/*
 * Polls for a content provider whose authority is the producer package name plus ".vipc", running
 * itself as the task of its own ExponentialBackoff. Each run does one of three things: it finds
 * the provider and sends message 10002, asks the backoff for another attempt, or, once attempts
 * run out, sends message 10001 marked -2. Both messages carry the package name in a pooled
 * MessagePool. startCheck begins polling, stopCheck cancels it, and recycle stops and then
 * releases every reference.
 */
package vipc.producer;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

public class VipcProducerChecker implements Runnable {
    private Context context;
    private String producerPkgName;
    private String authority;
    private Handler handler;
    private ExponentialBackoff backoff;

    private VipcProducerChecker(Context context, String producerPkgName, Handler handler, long retryDelay, int retryCounter) {
        this.context = context;
        this.producerPkgName = producerPkgName;
        this.authority = producerPkgName + ".vipc";
        this.handler = handler;
        // Passing this as the retry task is what makes each backoff post call run().
        backoff = ExponentialBackoff.create(handler, this, retryDelay, retryCounter);
    }

    public static VipcProducerChecker create(@NonNull Context context, @NonNull String producerPkgName, @NonNull Handler handler, long retryDelay, int retryCounter) {
        return new VipcProducerChecker(context, producerPkgName, handler, retryDelay, retryCounter);
    }

    /**
     * The backoff is stopped before it is recycled, so its pending post is removed while it still
     * holds the handler.
     */
    public void recycle() {
        VipcLog.debug("CheckProducerRunnable", "recycle");
        if (backoff != null) {
            backoff.stop();
            backoff.recycle();
            backoff = null;
        }
        if (context != null) {
            context = null;
        }
        if (producerPkgName != null) {
            producerPkgName = null;
        }
        if (authority != null) {
            authority = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * 重启重试
     */
    public void startCheck() {
        VipcLog.debug("CheckProducerRunnable", "startCheck: for " + producerPkgName);
        if (backoff != null) {
            backoff.start();
        }
    }

    /**
     * 停止重试
     */
    public void stopCheck() {
        VipcLog.debug("CheckProducerRunnable", "stopCheck: for " + producerPkgName);
        if (backoff != null) {
            backoff.stop();
        }
    }

    /**
     * 重试Action
     */
    @Override
    public void run() {
        // Finding the provider schedules nothing further, so polling ends on the first success.
        if (VipcDbConstants.checkProviderExist(context, authority)) {
            VipcLog.debug("CheckProducerRunnable", "run: producer exist for " + producerPkgName);
            MessagePool msg = MessagePool.obtain();
            msg.argi1 = 1002;
            msg.arg1 = producerPkgName;
            handler.obtainMessage(10002, msg).sendToTarget();
        } else {
            // isInRange is read before notifyFailed raises the count, so with retryCounter 3 the
            // provider is checked four times: once after startCheck, then three retries. The
            // fourth miss sends 10001.
            if (backoff != null && backoff.isInRange()) {
                VipcLog.debug("CheckProducerRunnable", "run: producer not exist and retry for " + producerPkgName);
                backoff.notifyFailed();
            } else {
                // A null handler here means recycle already ran, so nothing can be sent.
                if (handler == null) {
                    // 异常
                    VipcLog.error("CheckProducerRunnable", "unexpected state, maybe we're already recycled");
                } else { // backoff == null || !backoff.isInRange()
                    VipcLog.debug("CheckProducerRunnable", "run: producer not exist and retry max failed " + producerPkgName);
                    MessagePool msg = MessagePool.obtain();
                    msg.argi1 = 1002;
                    msg.argi2 = -2; // -2表示超过最大次数
                    msg.argi3 = -1;
                    msg.arg1 = producerPkgName;
                    handler.obtainMessage(10001, msg).sendToTarget();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "CheckProducerRunnable{" +
                "mContext=" + context +
                ", mProducerPkgName='" + producerPkgName + '\'' +
                ", mAuthority='" + authority + '\'' +
                '}';
    }
}
