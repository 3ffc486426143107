/*
 * Declares the three calls SuperProcessGuard makes on the protect service, each taking the
 * caller's identity and reporting success as a boolean.
 */
package superprocess.guard;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

public interface SuperProcessService {

    boolean isCallerAllowed(SpCallerRecord callerRecord);

    boolean handleProcesses(SpCallerRecord callerRecord, List<SpProtectRecord> records);

    boolean registerProcesses(SpCallerRecord callerRecord, List<SpProtectRecord> records);
}
