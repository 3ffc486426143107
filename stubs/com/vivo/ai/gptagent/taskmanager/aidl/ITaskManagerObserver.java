// Stand-in for the AIDL callback interface of the task manager service in the AI agent app
// (com.vivo.ai.gptagent); the service hands each task response to it.
package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITaskManagerObserver extends IInterface {
    void onReceive(TaskResponse response) throws RemoteException;

    abstract class Stub extends Binder implements ITaskManagerObserver {
        private static final String DESCRIPTOR = "com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
