// Stand-in for com.vivo.vipc.databus.request.SyncCallImp, the maker's vipc data-bus SDK: runs the
// asynchronous call on the bus's IO pool and waits for its reply up to the timeout
// (Response.Code.TIME_OUT after it).
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.SyncCall;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class SyncCallImp implements SyncCall {
    private final AsyncCallImp call;

    SyncCallImp(AsyncCall call) {
        this.call = (AsyncCallImp) call;
    }

    @Override
    public Response await(long timeoutMillis) {
        Future<Response> future = BusConfig.getScheduler().io().submit(new Callable<Response>() {
            @Override
            public Response call() {
                return SyncCallImp.this.call.execute();
            }
        });
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            return Response.obtainError(Response.Code.TIME_OUT, "time out");
        } catch (Exception e) {
            return Response.obtainError(Response.Code.UNKNOW_ERROR, String.valueOf(e.getMessage()));
        }
    }
}
