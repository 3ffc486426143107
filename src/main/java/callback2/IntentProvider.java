package callback2;

import android.content.Intent;

/**
 * Provides a mechanism for obtaining {@link Intent} objects.
 */
public interface IntentProvider {

    /**
     * Retrieves an Intent for the given request code.
     *
     * @param requestCode the request code.
     * @return The Intent for the given request code.
     */
    Intent getIntent(int requestCode);
}
