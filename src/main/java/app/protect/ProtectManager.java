/*
 * Abstract protection checks keyed by uid, pid and package name. The concrete methods fill in the
 * calling process's own uid and pid and the package name held by SuperSdk, then delegate to the
 * abstract checks.
 */
package app.protect;

import android.os.Process;

import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

public abstract class ProtectManager {

    public abstract boolean checkAccess(boolean force, int uid, int pid, String packageName, List<SpProtectRecord> list);

    public abstract boolean isPackageProtected(int uid, int pid, String packageName);

    public abstract boolean checkRecordsFor(int uid, int pid, String packageName, List<SpProtectRecord> list);

    public boolean isCurrentProtected() {
        // The package name is null until SuperSdk.init has run DefaultInit.
        return isPackageProtected(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getPackageName());
    }

    /**
     * Calls checkAccess with force false; checkCurrentRecords goes through checkRecordsFor
     * instead, with the same identity.
     */
    public boolean checkRecords(List<SpProtectRecord> list) {
        return checkAccess(false, Process.myUid(), Process.myPid(), SuperSdk.getInstance().getPackageName(), list);
    }

    public boolean checkCurrentRecords(List<SpProtectRecord> list) {
        return checkRecordsFor(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getPackageName(), list);
    }
}
