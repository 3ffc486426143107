/*
 * Initializes the data bus with the application context, allowing "memory" and "mmkv" storage with
 * "memory" as the default, then passes the listener to the switch initializer.
 */
package app.databus;

import switches.SwitchInitializer;
import switches.SwitchListener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.vipc.databus.BusConfig;

public class BusInitializer {
    public static void initBus(@NonNull Context ctx, SwitchListener listener) {
        BusConfig.init(ctx.getApplicationContext(), new BusConfig.Builder().supportStorage("memory", "mmkv").defaultStorage("memory"));
        SwitchInitializer.init(listener);
    }
}
