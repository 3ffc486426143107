/*
 * Handles a too-heavy fetch report by throwing an unchecked exception that carries the fetch
 * count.
 */
package app.notify;

import com.vivo.vipc.consumer.api.ConsumerExceptionHandler;

public class DefaultConsumerExceptionHandler implements ConsumerExceptionHandler {
    @Override
    public void tooHeavyFetch(int fetchCount) {
        throw new RuntimeException("too heavy fetch, fetchCount = " + fetchCount);
    }
}
