/*
 * Contract for registering misc and activity observers under an identity; each method returns
 * whether registration succeeded.
 */
package app.process3;

import ipc.observer.ActivityObserver;
import ipc.observer.MiscObserver;

public interface SuperProcessService {
    boolean registerMiscObserver(String identityForMisc, MiscObserver misc);

    boolean registerActivityObserver(String identityForActivity, ActivityObserver observer);
}
