// Stand-in for com.vivo.vipc.databus.request.AsyncCallImp, the transport of the maker's vipc
// data-bus SDK. The request goes to the server app's provider "<server package>.vipc" through
// ContentResolver.call (method: the server schema; extras: the request's bundle, storage, action
// and body); the provider answers with a Response under "response". A server app that is not
// installed gives Response.Code.UNKNOW_TARGET_APP, as on a device without it.
package com.vivo.vipc.databus.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.utils.AndroidScheduler;

class AsyncCallImp implements AsyncCall {
    private final Request request;

    AsyncCallImp(Request request) {
        this.request = request;
    }

    @Override
    public void onSubscribe(final Subscriber subscriber) {
        BusConfig.getScheduler().io().execute(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                if (subscriber != null) {
                    AndroidScheduler.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    Response execute() {
        Context context = BusConfig.getApplicationContext();
        String authority = request.getServerPkgName() + ".vipc";
        try {
            if (context == null || context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                return Response.obtainError(Response.Code.UNKNOW_TARGET_APP, "unknown target app " + request.getServerPkgName());
            }
            Bundle extras = new Bundle();
            if (request.getBundle() != null) {
                extras.putAll(request.getBundle());
            }
            extras.putString("storage", request.getStorage());
            extras.putInt("action", request.getAction());
            extras.putStringArrayList("whitelist", request.getWhiteList());
            if (request.getBody() != null) {
                extras.putByteArray("body", request.getBody().data());
            }
            Bundle result = context.getContentResolver().call(Uri.parse("content://" + authority),
                    request.getServerSchema(), null, extras);
            if (result == null) {
                return Response.obtainError(Response.Code.UNKNOW_ERROR, "no reply");
            }
            result.setClassLoader(Response.class.getClassLoader());
            Response response = result.getParcelable("response");
            return response != null ? response : Response.obtainError(Response.Code.TAKE_DATA_ERROR, "no response");
        } catch (Exception e) {
            return Response.obtainError(Response.Code.SERVER_UNKNOW_ERROR, String.valueOf(e.getMessage()));
        }
    }
}
