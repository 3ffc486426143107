/*
 * Holds one static flag, set from whether the assistant package is installed and refreshed by a
 * package-change receiver. init must run first: before it the flag reads false and no listener is
 * set.
 */
package switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.util.VLogUtils2;

/**
 * The business switch: the island notifications need the assistant app that shows them. Its state
 * is read at init and again whenever that package is added, replaced or removed, and a change is
 * reported as onVersionChanged.
 */
class BusinessSwitchHelper {
    private static final String ASSISTANT_PACKAGE = "com.vivo.assistant";

    private static volatile boolean businessOn;
    private static SwitchListener listener;

    public static boolean isBusinessSwitchOn() {
        return businessOn;
    }

    /**
     * Each call replaces the listener rather than adding one, and the receiver queries through the
     * context passed here.
     */
    public static void init(final Context context, SwitchListener lis) {
        listener = lis;
        businessOn = queryBusinessState(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Package broadcasts carry the package name as the scheme-specific part of a
                // package: URI, so intents without data or about other packages are ignored.
                if (intent.getData() == null || !ASSISTANT_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
                    return;
                }
                boolean currentVal = queryBusinessState(context);
                VLogUtils2.logInfo("BusinessSwitchHelper", "assistant package changed, businessOn=" + currentVal);
                // Only a real change notifies, so a replaced package that stays installed reports
                // nothing.
                if (currentVal != businessOn) {
                    businessOn = currentVal;
                    if (listener != null) {
                        listener.onVersionChanged();
                    }
                }
            }
        }, filter);
    }

    private static boolean queryBusinessState(Context context) {
        try {
            // Any installed version counts; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(ASSISTANT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
