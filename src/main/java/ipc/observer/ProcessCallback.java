package ipc.observer;

import android.os.IInterface;

/**
 * A callback the super-process service calls back across processes for process changes.
 */
public interface ProcessCallback extends IInterface {
}
