/*
 * Lazily creates one process-wide manager and, inside it, one CardApi built from the stored
 * context, both through double-checked locking on the class object with volatile fields. Only the
 * context passed to the first getInstance call is kept; contexts passed in later calls are
 * ignored.
 */
package app.notify;

import android.content.Context;

import androidx.annotation.NonNull;

import cardapi.CardApi;
import nuwa.card.NuwaApi;

public class NuwaApiManager {
    private volatile static NuwaApiManager INSTANCE = null;
    private volatile CardApi ui;
    private Context context;

    private NuwaApiManager(Context context) {
        this.context = context;
    }

    public static NuwaApiManager getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            synchronized (NuwaApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NuwaApiManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public CardApi getCardManager() {
        if (ui == null) {
            synchronized (NuwaApiManager.class) {
                if (ui == null) {
                    ui = new NuwaApi(context);
                }
            }
        }
        return ui;
    }
}
