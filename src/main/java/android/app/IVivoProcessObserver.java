/*
 * Binder interface for receiving process events: foreground activity changes, foreground service
 * changes, process creation and process death, each identified by pid, uid, process name and
 * package name. ProcessObserverStub is the receiving side. It registers itself under DESCRIPTOR,
 * and onTransact unpacks the arguments of transaction codes 1 to 4 in a fixed order and calls the
 * matching abstract method. ParcelableReader decodes the optional ComponentName of the activity
 * event.
 */
package android.app;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IVivoProcessObserver extends IInterface {
    public static final String DESCRIPTOR = "android.app.IVivoProcessObserver";
    /**
     * Event type flags with distinct single-bit values (1, 2, 4, 8); the stub's transaction codes
     * 1 to 4 are a separate numbering, so code 3 is a death and code 4 a creation.
     */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_CREATED = 8;
    public static final int TYPE_DIE = 4;
    public static final int TYPE_SERVICE = 2;

    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String processName, String packageName, ComponentName componentName);

    void onForegroundServicesChanged(int pid, int uid, int serviceTypes, String processName, String packageName);

    void onProcessCreated(int pid, int uid, String processName, String packageName);

    void onProcessDied(int pid, int uid, String processName, String packageName);

    class ParcelableReader {
        /**
         * Reads an int presence marker first; zero yields null and any other value hands the rest
         * to the creator, so the sender must write the marker before the object.
         */
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public static abstract class ProcessObserverStub extends Binder implements IVivoProcessObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public ProcessObserverStub() {
            attachInterface(this, IVivoProcessObserver.DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in this range must carry the interface token; other codes, such as the
            // one handled next, are read without the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IVivoProcessObserver.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(IVivoProcessObserver.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // Arguments are read as pid, uid, boolean as int, process name, package name,
                // optional ComponentName; the sender must write them in exactly this order.
                onForegroundActivitiesChanged(data.readInt(), data.readInt(), data.readInt() != 0, data.readString(), data.readString(), (ComponentName) IVivoProcessObserver.ParcelableReader.readNullableParcelable(data, ComponentName.CREATOR));
                return true;
            } else if (code == 2) {
                onForegroundServicesChanged(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString());
                return true;
            } else if (code == 3) {
                onProcessDied(data.readInt(), data.readInt(), data.readString(), data.readString());
                return true;
            } else if (code != 4) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onProcessCreated(data.readInt(), data.readInt(), data.readString(), data.readString());
                return true;
            }
        }
    }
}
