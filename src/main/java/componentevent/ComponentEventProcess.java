/*
 * Defines a binder interface whose nested Stub turns a raw IBinder into a ComponentEventProcess.
 * It returns the in-process object when one is attached under DESCRIPTOR and otherwise wraps the
 * binder in Proxy. Each Proxy method marshals its arguments into a pooled Parcel in a fixed order,
 * with a 1/0 presence flag before each nullable ComponentName or Bundle, and sends it
 * synchronously under its TRANSACTION code. If transact reports failure and a default
 * implementation is set, the call is replayed on it; otherwise any exception the remote side wrote
 * is rethrown from the reply. The receiver must read fields in the same order and use the same
 * codes.
 */
package componentevent;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 组件事件处理接口。
 *
 */
public interface ComponentEventProcess extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ComponentEventProcess {
        /**
         * Interface token written first into every request, and the key asInterface uses to look
         * for an in-process implementation. A receiver that checks tokens with enforceInterface
         * rejects a call whose token differs, so changing this string on one side only breaks
         * every call.
         */
        private static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";


        /**
         * Cast an IBinder object into an ComponentEventProcess interface,
         * generating a proxy if needed.
         */
        public static ComponentEventProcess asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process; calls on that object then go straight to it with no
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also rejects null, and guards against a local object attached
            // under the same descriptor but of another type.
            if (((iin != null) && (iin instanceof ComponentEventProcess))) {
                return ((ComponentEventProcess) iin);
            }
            // A remote binder: from here on every call is marshalled through Proxy. A new wrapper
            // is made on each asInterface call, so two wrappers for the same binder are distinct
            // objects.
            return new ComponentEventProcess.Stub.Proxy(obj);
        }


        /**
         * Returns the fallback that every Proxy method uses when transact returns false. While
         * Proxy.sDefaultImpl is null, the fallback branch is skipped and the method goes on to
         * read the reply.
         */
        public static ComponentEventProcess getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side marshaller that holds the remote binder and turns each interface call into
         * one blocking transaction.
         */
        private static class Proxy implements ComponentEventProcess {
            /**
             * Static, so one fallback is shared by all Proxy instances in the process.
             */
            public static ComponentEventProcess sDefaultImpl;
            /**
             * The binder passed to asInterface; asBinder hands it back so the proxy can be sent
             * across IPC or compared by binder.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void registerCallback(String packageName, ComponentEventProcessCallback callback) throws RemoteException {
                // Parcels come from a shared pool and must be recycled exactly once. The finally
                // block does this even when transact or readException throws, so neither parcel
                // may be used after the method exits.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must precede the arguments, because the receiver checks it before
                    // reading anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // the remote side can call back into this process.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes this a two-way call: the thread blocks until the remote side
                    // has filled reply. A false result means the code was not handled there.
                    boolean status = mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // Replays the call on the fallback and returns without reading reply.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(packageName, callback);
                        return;
                    }
                    // Rethrows any exception the remote method reported; with none, the call
                    // simply returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isComponentPairMatched(int typeBelow, ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Field order here is the wire format: type then name for the lower pair, then
                    // the same for the upper pair. The receiver must read in exactly this order.
                    data.writeInt(typeBelow);
                    // Each nullable ComponentName is preceded by 1 and followed by its fields, or
                    // sent as a lone 0 for null. Example: desBelow null, typeAbove 2, desAbove set
                    // gives token, typeBelow, 0, 2, 1, then desAbove's fields.
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_isComponentPairMatched, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        // The fallback's answer is returned directly; reply is never read on this
                        // path, though the finally block still recycles both parcels.
                        return getDefaultImpl().isComponentPairMatched(typeBelow, desBelow, typeAbove, desAbove);
                    }
                    reply.readException();
                    // The answer arrives as an int after the exception header, and any nonzero
                    // value counts as true: 1 gives true, 0 gives false.
                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // res is always assigned by the time control gets here, because every other path
                // either returns early or throws.
                return res;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so passing this object to
                // another process sends the original binder.
                return mRemote;
            }

            @Override
            public void notifyComponentPairChanged(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Layout shared by the seven notify methods that follow: token, then flag and
                    // fields for desBelow, then typeAbove, then flag and fields for desAbove. Only
                    // the transaction code and the fallback method differ.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply carries only an exception header, so readException is the only
                    // read made from it.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairChanged, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairChanged(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairUpdated(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same payload as notifyComponentPairChanged; the receiver tells the two apart
                    // only by this code.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairUpdated, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairUpdated(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairAdded(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Only the code selects the handler, so swapping two TRANSACTION constants
                    // would deliver this call to a different handler without any error.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairAdded, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairAdded(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairRemoved(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairRemoved, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairRemoved(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairDropped(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairDropped, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairDropped(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairCleared(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // This code is FIRST_CALL_TRANSACTION + 7, which equals 8 since
                    // FIRST_CALL_TRANSACTION is 1.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairCleared, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairCleared(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairReset(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairReset, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairReset(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPair(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FIRST_CALL_TRANSACTION at 1, this code is 10, the last of the
                    // consecutive pair codes.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPair, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPair(desBelow, typeAbove, desAbove);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyIntComponentWithBundle(int type, ComponentName des, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Here the int comes before the component, unlike the pair methods, where the
                    // type sits between two components.
                    data.writeInt(type);
                    if ((des != null)) {
                        data.writeInt(1);
                        des.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The Bundle follows the same 1/0 convention, so a null bundle is sent as a
                    // single 0 and nothing more.
                    if ((bundle != null)) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyIntComponentWithBundle, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyIntComponentWithBundle(type, des, bundle);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyComponentPairWithBundle(ComponentName desBelow, int typeAbove, ComponentName desAbove, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((desBelow != null)) {
                        data.writeInt(1);
                        desBelow.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(typeAbove);
                    if ((desAbove != null)) {
                        data.writeInt(1);
                        desAbove.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The Bundle goes last, after both components, so a receiver for this code
                    // reads four items where the plain pair methods read three.
                    if ((bundle != null)) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // This code is FIRST_CALL_TRANSACTION + 10, that is 11, although its
                    // declaration comes after notifyIntComponentWithBundle's.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyComponentPairWithBundle, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyComponentPairWithBundle(desBelow, typeAbove, desAbove, bundle);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyIntsWithBundle(int typeAbove, int typeBelow, ComponentName des, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // typeAbove is written before typeBelow, following the parameter order; a
                    // receiver that read them the other way round would silently swap the two
                    // values.
                    data.writeInt(typeAbove);
                    data.writeInt(typeBelow);
                    if ((des != null)) {
                        data.writeInt(1);
                        des.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if ((bundle != null)) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 14 (FIRST_CALL_TRANSACTION + 13); codes are matched by value, not by
                    // declaration order.
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyIntsWithBundle, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyIntsWithBundle(typeAbove, typeBelow, des, bundle);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, the first value open to user methods,
         * which is 1. Each must equal the code the receiving implementation switches on, so
         * renumbering breaks compatibility with peers already built against these values.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_isComponentPairMatched = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notifyComponentPairChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_notifyComponentPairUpdated = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notifyComponentPairAdded = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_notifyComponentPairRemoved = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_notifyComponentPairDropped = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifyComponentPairCleared = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_notifyComponentPairReset = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_notifyComponentPair = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * Values are not in declaration order: this one is 13, while notifyComponentPairWithBundle
         * below is 11.
         */
        static final int TRANSACTION_notifyIntComponentWithBundle = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_notifyComponentPairWithBundle = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_notifyIntsWithBundle = (IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Each method maps to one TRANSACTION constant. Proxy implements them as transactions, while
     * an in-process implementation receives them as direct calls; all declare RemoteException
     * because a cross-process call can fail in transport.
     */
    void registerCallback(String pkg, ComponentEventProcessCallback callback) throws RemoteException;

    /**
     * The only method here that returns a value; Proxy decodes it from an int in the reply.
     */
    boolean isComponentPairMatched(int typeBelow, ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairChanged(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairUpdated(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairAdded(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairRemoved(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairDropped(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairCleared(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPairReset(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyComponentPair(ComponentName desBelow, int typeAbove, ComponentName desAbove) throws RemoteException;

    void notifyIntComponentWithBundle(int type, ComponentName des, Bundle bundle) throws RemoteException;

    void notifyComponentPairWithBundle(ComponentName desBelow, int typeAbove, ComponentName desAbove, Bundle bundle) throws RemoteException;

    /**
     * Parameter order is typeAbove then typeBelow, the reverse of isComponentPairMatched.
     */
    void notifyIntsWithBundle(int typeAbove, int typeBelow, ComponentName des, Bundle bundle) throws RemoteException;
}
