/*
 * Receives the calls a remote peer makes on a registered callback. The abstract Stub is a Binder
 * that attaches itself under DESCRIPTOR when constructed, and its onTransact sends each incoming
 * code to the matching abstract method. For each code it checks the interface token, reads
 * arguments in the order the sender wrote them (a leading 0 marks a null object), then calls the
 * method. For six of the eight codes it then writes an exception header and any result into reply.
 * Subclasses supply the eight methods.
 */
package componentevent;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;

import java.util.List;

/**
 * 组件事件处理的回调接口。
 */
public interface ComponentEventProcessCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ComponentEventProcessCallback {
        /**
         * Must equal the token the calling side writes with writeInterfaceToken, since
         * enforceInterface below rejects any call whose token differs.
         */
        private static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcessCallback";


        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface on this binder return the object
            // itself, so a caller in the same process skips parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so this is what gets written when the callback is sent
            // across processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without an interface check, so a caller
                // can learn which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isTouchHandled: {
                    // Throws SecurityException before any argument is read if the caller's token
                    // does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName cn;
                    // A 0 flag means the sender passed null; otherwise the object's fields follow
                    // and are rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        cn = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cn = null;
                    }
                    int type = data.readInt();
                    MotionEvent event;
                    if ((0 != data.readInt())) {
                        event = MotionEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    boolean handled = isTouchHandled(cn, type, event);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0 after the no-exception header, which the
                    // caller must read first.
                    reply.writeInt(((handled) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isKeyHandled: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName cn;
                    if ((0 != data.readInt())) {
                        cn = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cn = null;
                    }
                    int type = data.readInt();
                    KeyEvent event;
                    if ((0 != data.readInt())) {
                        event = KeyEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    boolean handled = isKeyHandled(cn, type, event);
                    reply.writeNoException();
                    reply.writeInt(((handled) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_onIntArrayChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName cn;
                    if ((0 != data.readInt())) {
                        cn = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cn = null;
                    }
                    // createIntArray reads a length and then that many ints; a length of -1 yields
                    // null, so col may be null.
                    int[] col = data.createIntArray();
                    boolean isAdded = (0 != data.readInt());
                    int screenId = data.readInt();
                    int pageId = data.readInt();
                    onIntArrayChanged(cn, col, isAdded, screenId, pageId);
                    return true;
                }
                case TRANSACTION_applyWidgetColor: {
                    data.enforceInterface(DESCRIPTOR);
                    WidgetColorParams color;
                    if ((0 != data.readInt())) {
                        // WidgetColorParams is rebuilt through its own CREATOR, so that class's
                        // read order must match its writeToParcel.
                        color = WidgetColorParams.CREATOR.createFromParcel(data);
                    } else {
                        color = null;
                    }
                    applyWidgetColor(color);
                    return true;
                }
                case TRANSACTION_queryComponentNames: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName cnBelow;
                    if ((0 != data.readInt())) {
                        cnBelow = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cnBelow = null;
                    }
                    int type = data.readInt();
                    ComponentName cnAbove;
                    if ((0 != data.readInt())) {
                        cnAbove = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cnAbove = null;
                    }
                    List<String> _result = queryComponentNames(cnBelow, type, cnAbove);
                    reply.writeNoException();
                    // A null list is written as length -1 and reads back as null on the caller's
                    // side.
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_updateExtraData: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    if ((0 != data.readInt())) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    updateExtraData(bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComponentChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName cn;
                    if ((0 != data.readInt())) {
                        cn = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cn = null;
                    }
                    int[] col = data.createIntArray();
                    Bundle bundle;
                    if ((0 != data.readInt())) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onComponentChanged(cn, col, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIntsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike onComponentChanged, the int type is read first, before the component.
                    int type = data.readInt();
                    ComponentName cn;
                    if ((0 != data.readInt())) {
                        cn = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        cn = null;
                    }
                    int[] col = data.createIntArray();
                    Bundle bundle;
                    if ((0 != data.readInt())) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onIntsChanged(type, cn, col, bundle);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's
                    // reserved codes and returns false for anything else, so the caller's transact
                    // reports the call as unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes run consecutively from 1 to 8, as offsets from FIRST_CALL_TRANSACTION, and must
         * match the codes the calling side sends.
         */
        static final int TRANSACTION_isTouchHandled = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_isKeyHandled = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onIntArrayChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_applyWidgetColor = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queryComponentNames = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_updateExtraData = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onComponentChanged = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onIntsChanged = (IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    /**
     * The returned value is written back as 1 or 0. These methods declare no RemoteException
     * because they run in this process on the receiving side.
     */
    boolean isTouchHandled(ComponentName cn, int type, MotionEvent event);

    boolean isKeyHandled(ComponentName cn, int type, KeyEvent event);

    void onIntArrayChanged(ComponentName cn, int[] col, boolean isAdded, int screenId, int pageId);

    void applyWidgetColor(WidgetColorParams color);

    /**
     * The returned list becomes the reply; returning null delivers a null list to the caller.
     */
    List<String> queryComponentNames(ComponentName cnBelow, int type, ComponentName cnAbove);

    void updateExtraData(Bundle extras);

    void onComponentChanged(ComponentName cn, int[] worst, Bundle extras);

    void onIntsChanged(int type, ComponentName cn, int[] col, Bundle extras);
}
