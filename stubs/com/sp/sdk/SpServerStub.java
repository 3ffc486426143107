// Stand-in for the process protection SDK's binder stub of the device's "sps_rms" service, which
// can't be had. Only a service living in this process can be handed out: its local interface.
// A remote binder gives null (the device service's protocol is not known), so callers behave as
// when the service is absent.
package com.sp.sdk;

import android.os.IBinder;
import android.os.IInterface;

import app.protect.ISpService;

public final class SpServerStub {
    public static final String DESCRIPTOR = "com.sp.sdk.ISpService";

    private SpServerStub() {
    }

    public static ISpService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof ISpService ? (ISpService) local : null;
    }
}
