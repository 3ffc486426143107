package ipc.observer;

import android.os.IInterface;

/**
 * An observer the super-process service calls back across processes for miscellaneous events.
 */
public interface MiscObserver extends IInterface {
}
