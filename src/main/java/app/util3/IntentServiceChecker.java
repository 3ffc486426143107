/*
 * Reports whether any installed service resolves an implicit intent with the given action. It
 * returns false when none does or when the lookup throws, for example on a null context.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentServiceChecker {
    public static boolean isServiceAvailable(Context context, String serviceAction) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(serviceAction);
            List<ResolveInfo> serviceList = pm.queryIntentServices(intent, PackageManager.GET_SIGNATURES);
            if (serviceList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
