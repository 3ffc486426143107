// Stand-in for android.telephony.FtTelephonyAdapter, the vivo framework's telephony factory.
package android.telephony;

import android.content.Context;

public final class FtTelephonyAdapter {
    private FtTelephonyAdapter() {
    }

    public static FtTelephony getFtTelephony(Context context) {
        return new FtTelephony(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
