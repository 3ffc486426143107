/*
 * Reproduces, on a single thread, an unbind that clears the listener in the middle of a result
 * dispatch, by overriding getListener. It checks that the result still reaches the listener that
 * was set.
 */
package recognizer;

import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.os.Message;

import com.vivo.aiservice.speech.asr.LocalAsrResponse;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.asr.listener.RecognizeListener;

/** An engine result handed to the listener on the main looper while an unbind clears it. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecognizerTest {

    @Test
    public void resultReachesTheListenerWhenUnbindClearsItDuringDispatch() {
        AtomicReference<Object> delivered = new AtomicReference<>();
        // A dynamic proxy stands in for the listener: onResult stores its first argument, and
        // every other call returns null.
        RecognizeListener listener = (RecognizeListener) Proxy.newProxyInstance(
                RecognizeListener.class.getClassLoader(), new Class<?>[]{RecognizeListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) {
                        delivered.set(args[0]);
                    }
                    return null;
                });
        LocalRecognizer.ResultHandler handler = new LocalRecognizer.ResultHandler(Looper.getMainLooper()) {
            @Override
            public synchronized RecognizeListener getListener() {
                // The listener is read first and only then cleared, so handleMessage must deliver
                // to the value it got rather than read the field again.
                RecognizeListener current = super.getListener();
                // The worker thread's unbind (handleUnbindService) clears the listener right here.
                setListener(null);
                return current;
            }
        };
        handler.setListener(listener);
        LocalAsrResponse result = new LocalAsrResponse();
        handler.handleMessage(Message.obtain(handler, 7, result));
        // The very response object placed in the message must arrive, checked by identity.
        assertSame(result, delivered.get());
    }
}
