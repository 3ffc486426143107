// Stand-in for com.vivo.vipc.databus.request.ParcelBody, the maker's vipc data-bus SDK: a Parcelable
// payload, marshalled with the SDK's ParcelHelp (Response.getParcelData reads it back).
package com.vivo.vipc.databus.request;

import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.ParcelHelp;

public class ParcelBody implements Body {
    private final Parcelable value;

    private ParcelBody(Parcelable value) {
        this.value = value;
    }

    public static ParcelBody create(Parcelable value) {
        return new ParcelBody(value);
    }

    @Override
    public byte[] data() {
        return ParcelHelp.parcelData(value);
    }
}
