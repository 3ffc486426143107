// Stand-in for the network helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: the sub type of the active network (ConnectivityManager), -1 with none.
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static int getNetWorkSubType() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getSubtype();
    }
}
