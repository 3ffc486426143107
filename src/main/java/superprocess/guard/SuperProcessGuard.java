/*
 * Carries out protect requests by passing the caller's uid, pid and package as an SpCallerRecord
 * to the protect service obtained from SpServiceClient. When the service reports success, it
 * updates SpReRegistrar's local record set: registration adds records, the protected check clears
 * them and checkRecordsFor removes them. Each method returns false when the service is unavailable
 * or the call throws, and it logs the cause instead of propagating it.
 */
package superprocess.guard;

import app.protect.ProtectManager;
import app.protect.SpServiceClient;
import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpReRegistrar;
import com.sp.sdk.protect.SpProtectRecord;
import superprocess.log.SdkLog2;

import java.util.List;

/**
 * 将进程保护请求转发给 Super Process Service，成功后同步本地的保护记录
 */
public class SuperProcessGuard extends ProtectManager {

    @Override
    public boolean checkAccess(boolean internal, int uid, int pid, String packageName, List<SpProtectRecord> protectRecords) {
        // Stays false unless the service call completes and grants the request.
        boolean allowed = false;

        SuperProcessService processService = SpServiceClient.getInstance().getProtectService();
        if (processService == null) {
            SdkLog2.error("Cannot not get Super Process Service");
        } else {
            try {
                SpCallerRecord callerRecord = new SpCallerRecord(uid, pid, packageName);
                allowed = processService.registerProcesses(callerRecord, protectRecords);
                // Internal requests are registered with the service but not added to the local
                // records.
                if (!internal && allowed) {
                    SpReRegistrar.getInstance().addProtectRecords(protectRecords);
                }
            } catch (Exception e) {
                SdkLog2.errorWithCause("registerProcessObserver failed!", e);
            }
        }

        return allowed;
    }

    @Override
    public boolean isPackageProtected(int uid, int pid, String packageName) {
        boolean allowed = false;

        SuperProcessService processService = SpServiceClient.getInstance().getProtectService();
        if (processService == null) {
            SdkLog2.error("Cannot not get Super Process Service");
        } else {
            try {
                SpCallerRecord callerRecord = new SpCallerRecord(uid, pid, packageName);
                allowed = processService.isCallerAllowed(callerRecord);
                // A positive check clears the local records.
                if (allowed) {
                    SpReRegistrar.getInstance().clearProtectRecords();
                }
            } catch (Exception e) {
                SdkLog2.errorWithCause("registerProcessObserver failed!", e);
            }
        }

        return allowed;
    }

    @Override
    public boolean checkRecordsFor(int uid, int pid, String packageName, List<SpProtectRecord> protectRecords) {
        boolean allowed = false;

        SuperProcessService processService = SpServiceClient.getInstance().getProtectService();
        if (processService == null) {
            SdkLog2.error("Cannot not get Super Process Service");
        } else {
            try {
                SpCallerRecord callerRecord = new SpCallerRecord(uid, pid, packageName);
                allowed = processService.handleProcesses(callerRecord, protectRecords);
                // When the service accepts, the same records are removed locally; on refusal the
                // local set is unchanged.
                if (allowed) {
                    SpReRegistrar.getInstance().removeProtectRecords(protectRecords);
                }
            } catch (Exception e) {
                SdkLog2.errorWithCause("registerProcessObserver failed!", e);
            }
        }

        return allowed;
    }
}
