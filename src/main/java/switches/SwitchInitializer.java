/*
 * Starts the three switch helpers once: BusinessSwitchHelper, then the permission-state helper,
 * then SyleTiaSwitchSupport. Each gets the data bus's application context and the same listener.
 * isFeatureEnabled combines their current flags.
 */
package switches;

import android.content.Context;

import com.vivo.vipc.databus.BusConfig;

public class SwitchInitializer {


    static volatile boolean initialized;

    /**
     * synchronized together with the flag check, so concurrent callers cannot start the helpers
     * twice.
     */
    public static synchronized void init(SwitchListener listener) {
        if(initialized){
            return;
        }

        initBusinessSwitch(BusConfig.getApplicationContext(), listener);

        initJoviState(BusConfig.getApplicationContext(), listener);

        initSyleTiaSwitch(BusConfig.getApplicationContext(), listener);


        // The flag is set only after all three calls return, so if one throws, a later call starts
        // again from the first helper.
        initialized = true;
    }


    private static void initJoviState(Context context, SwitchListener listener) {
        JoviStateHelper.init(context, listener);
    }

    private static void initSyleTiaSwitch(Context context, SwitchListener listener) {
        SyleTiaSwitchSupport.init(context, listener);
    }

    private static void initBusinessSwitch(Context context, SwitchListener listener) {
        BusinessSwitchHelper.init(context, listener);
    }


    /**
     * True only when all three helpers report on; each reads its own cached state.
     */
    public static boolean isFeatureEnabled(int ntType) {
        boolean enabled = BusinessSwitchHelper.isBusinessSwitchOn()
                && JoviStateHelper.isJoviStateOn()
                && SyleTiaSwitchSupport.isSyleTiaEnabled();
        return enabled;
    }

}
