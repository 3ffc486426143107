package ipc.observer;

import android.os.IInterface;

/**
 * An observer the super-process service calls back across processes for activity changes.
 */
public interface ActivityObserver extends IInterface {
}
