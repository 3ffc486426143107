/*
 * Merges several service interfaces into one binder interface, so the single remote object that
 * SpServiceClient looks up can be handed out under any of those types.
 */
package app.protect;

import android.os.IInterface;

import app.process.ProcessObserver;
import superprocess.guard.SysService;
import e6.RecordService;
import superprocess.guard.SuperProcessService;

public interface ISpService extends IInterface, 
                                    ProcessObserver, 
                                    SuperProcessService, 
                                    RecordService, 
                                    SysService, 
                                    app.process3.SuperProcessService {
}
