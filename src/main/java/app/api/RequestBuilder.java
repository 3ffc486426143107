/*
 * Chainable builder contract: every setter returns a RequestBuilder, so request fields can be set
 * in one expression.
 */
package app.api;

import android.content.Intent;

public interface RequestBuilder {
    RequestBuilder setIntent(Intent intent);

    RequestBuilder setAction(String action);

    RequestBuilder setRequestCode(int requestCode);

    RequestBuilder setPriority(int priority);

    RequestBuilder setTitle(String title);

    RequestBuilder setAppName(String appName);
}
