// Stand-in for the identifier store of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.identifier), which can't be had. VAID, OAID and AAID come from the
// identifier SDK stand-in (com.vivo.identifier); the serial number and eMMC id are read where the
// system lets an app read them, the device id is ANDROID_ID; the maker's account ids (GUID, ASID)
// and the Google advertising id need services that are absent, so they are null.
package com.vivo.vcodeimpl.identifier;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.BufferedReader;
import java.io.FileReader;

public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();

    private IdentifierManager() {
    }

    public static IdentifierManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return TrackerConfigImpl.getInstance().getContext();
    }

    public String getVaid() {
        return com.vivo.identifier.IdentifierManager.getVAID(context());
    }

    public String getOaid() {
        return com.vivo.identifier.IdentifierManager.getOAID(context());
    }

    public String getAaid() {
        return com.vivo.identifier.IdentifierManager.getAAID(context());
    }

    public String getGuid() {
        return null;
    }

    public String getAsid() {
        return null;
    }

    public String getGaid() {
        return null;
    }

    public String getSn() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getEmmcid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    public String getDid() {
        Context context = context();
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
