package component.context;

import android.content.Context;

/**
 * What a component is built in: the Android context it draws with.
 */
public class ComponentContext {
    private final Context androidContext;

    public ComponentContext(Context androidContext) {
        this.androidContext = androidContext;
    }
}
