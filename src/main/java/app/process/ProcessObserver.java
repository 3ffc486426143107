/*
 * Registers a callback for a package's process events, filtered by the given list, and reports
 * whether it succeeded.
 */
package app.process;

import ipc.observer.ProcessCallback;

import java.util.List;

public interface ProcessObserver {

    boolean registerProcessObserver(String pkgName, ProcessCallback callback,
                                           List<String> killEvent);
}
