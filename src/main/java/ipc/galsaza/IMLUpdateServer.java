/*
 * Gives a client access to a remote update service over Binder. asInterface returns the service
 * object directly when the binder lives in this process, and otherwise wraps it in
 * GalsaZaServerProxy. The proxy marshals each call into a parcel headed by the interface token.
 * Each request is written as an int presence flag followed, when non-null, by the request's own
 * parcel form, and each callback travels as a binder so the service can call back into an
 * IMLUpdateCallback. process is the only method that waits for a reply; the other five are sent
 * one-way and return at once, and their results arrive through the callback.
 */
package ipc.galsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaRequest;
import com.vivo.aiservice.galsaza.GalsaZaResponse;

/**
 * Abstraction of the server side of the GalsaZa service
 */
public interface IMLUpdateServer extends IInterface {
    void checkUpdate(GalsaZaRequest request ,IMLUpdateCallback callback) throws RemoteException;

    void download(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException;

    void cancel(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException;

    void submitAsync(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException;

    GalsaZaResponse process(GalsaZaRequest request) throws RemoteException;

    void query(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException;


    /**
     * Holds the static factory asInterface and the proxy class that implements every interface
     * method as a transaction.
     */
    public static abstract class ServerStub extends Binder implements IMLUpdateServer {

        /**
         * A null binder gives null. queryLocalInterface returns an object only for a binder
         * created in this process under this descriptor, and the instanceof check guards the cast.
         * Every other binder is reached through a new proxy.
         */
        public static IMLUpdateServer asInterface(IBinder iBinder) {
            if(null == iBinder){
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.vivo.aiservice.galsaza.IMLUpdateServer");
            if(null != iInterface && iInterface instanceof IMLUpdateServer){
                return (IMLUpdateServer) iInterface;
            }
            return new GalsaZaServerProxy(iBinder);
        }

        private static class GalsaZaServerProxy implements IMLUpdateServer{
            /**
             * The remote service binder; every call is a transact on it, and asBinder returns it
             * unchanged.
             */
            private IBinder remote;
            GalsaZaServerProxy(IBinder iBinder){
                this.remote = iBinder;
            }

            @Override
            public GalsaZaResponse process(GalsaZaRequest request) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GalsaZaResponse _result;
                try{
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");
                    if(null != request){
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else{
                        _data.writeInt(0);
                    }
                    // Code 5 with flags 0 makes this a blocking call that waits for _reply, and
                    // the service must dispatch process on the same code.
                    remote.transact(5, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply, before
                    // any result is read.
                    _reply.readException();
                    // The reply uses the same encoding as the request: a zero int means the
                    // service returned null, otherwise a response parcel follows.
                    if (0 != _reply.readInt()) {
                        _result = GalsaZaResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void submitAsync(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");
                    if (null != request) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, so the service gets no callback
                    // for this request.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting and no reply parcel
                    // is used, so only _data is obtained and recycled.
                    remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void checkUpdate(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");

                    if(null != request){
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else{
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The one-way methods differ only in their code (checkUpdate 1, cancel 2,
                    // submitAsync 3, download 4, query 6), and each code must match what the
                    // service dispatches on.
                    remote.transact(1, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            @Override
            public void cancel(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");
                    if (null != request){
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2, one-way like the others, so this method returns before the service
                    // has acted on the request.
                    remote.transact(2, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so passing this object on hands over
                // the service binder itself.
                return remote;
            }

            @Override
            public void download(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");
                    if (null != request) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 and one-way, so any outcome reaches the caller only through the
                    // callback.
                    remote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void query(GalsaZaRequest request, IMLUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.galsaza.IMLUpdateServer");
                    if (null != request) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 6, written with the same request-then-callback layout as the other
                    // one-way calls.
                    remote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
