package metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads another package's manifest meta-data; false when the package or the entry is missing.
 */
public final class MetaDataHelper {
    private MetaDataHelper() {
    }

    public static boolean getBooleanMetaData(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
