// Stand-in for the AIDL interface of the task manager service in the AI agent app
// (com.vivo.ai.gptagent), which the client binds to; the agent app is not on this device.
package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITaskManagerService extends IInterface {
    void send(TaskRequest request) throws RemoteException;

    void sendRequest(TaskRequest request, ITaskManagerCallback callback) throws RemoteException;

    void registerObserver(TaskRequest request, ITaskManagerObserver observer) throws RemoteException;

    void unregisterObserver(TaskRequest request) throws RemoteException;

    abstract class Stub extends Binder implements ITaskManagerService {
        private static final String DESCRIPTOR = "com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service in this process, or null: there is no proxy for a service in another one.
         */
        public static ITaskManagerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITaskManagerService ? (ITaskManagerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
