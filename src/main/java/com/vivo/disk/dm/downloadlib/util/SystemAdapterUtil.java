/*
 * Starts and stops DownloadService in one of two modes, picked by isShowServiceNoti on each call.
 * In bound mode it binds with BIND_AUTO_CREATE and talks to the service through Messengers.
 * Otherwise it uses startService and stopService. sContext, sMessenger and sIsBind are static and
 * shared by every path. In bound mode the flow runs startDownloadService, bind,
 * onServiceConnected, sendRefreshMsg with what 1 and a replyTo, and a reply of what 2. On that
 * reply, pending downloads are queried off the main thread, and then on the main thread the
 * service is either kept, bound again or unbound. Because the flag is read each time, a stop
 * follows whichever mode is set at that moment.
 */
package com.vivo.disk.dm.downloadlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.thread.MainThreadUtil;
import com.vivo.disk.commonlib.thread.VThread;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.dm.downloadlib.DownloadManager;
import com.vivo.disk.dm.downloadlib.DownloadService;

import java.util.List;

/**
 * 控制DownloadService的启动和停止。开关开：绑定DownloadService并通过Messenger与其通信；
 * 开关关：直接启动和停止DownloadService
 */
public class SystemAdapterUtil {
    /**
     * sContext is only set in startDownloadService, so reply handling and the stop paths get a null
     * context, and do nothing, until a start has passed its checks.
     */
    private static final String TAG = "SystemAdapterUtil";
    private static Context sContext;
    private static Messenger sMessenger;
    private static boolean sIsBind = false;
    /**
     * The handler runs on the main looper, so replies are handled on the main thread; this
     * messenger is the replyTo of every refresh message.
     */
    public static Messenger sReplyMessenger = new Messenger(
            new Handler(Looper.getMainLooper()) {

            // 处理DownloadService回复的消息
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only what 2 is acted on; any other reply code is ignored.
                switch (msg.what) {
                    case 2:
                        // 仍有待下载的文件时不停止服务
                        VThread.getInstance().runOnNormal(new Runnable() {
                            @Override
                            public void run() {
                                // The query runs on a worker thread through VThread; status 190 is
                                // STATUS_PENDING, so only downloads still waiting are counted.
                                final List<?> pendingDownloadFiles = DownloadManager.getInstance().query(
                                        new DownloadManager.Query().selection("status = 190"));
                                MainThreadUtil.getInstance().runMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With pending files the service is never stopped here; it
                                        // is only bound again when bound mode is on and no binding
                                        // is held.
                                        if (!CollectionUtils.isEmpty(pendingDownloadFiles)) {
                                            DmLog.w(TAG, pendingDownloadFiles.size() + " files still wait to downloading, interrupt stop service");
                                            // 如果已经处于绑定，则说明服务后台已启动，或者此时对应的开关已关闭，则不需要后台去启动
                                            if (GlobalConfigManager.getInstance().isShowServiceNoti() && !sIsBind) {
                                                startDownloadService(sContext, "make up for pending file downloading");
                                            }
                                            return;
                                        }
                                        // No pending files, but in bound mode with no binding
                                        // there is nothing to unbind, so it returns.
                                        if (GlobalConfigManager.getInstance().isShowServiceNoti() && !sIsBind) {
                                            DmLog.w(TAG, "service has not bind, interrupt stop service");
                                            return;
                                        }
                                        // In bound mode this unbinds; with the flag off it calls
                                        // stopService.
                                        stopDownloadService(sContext, "no file downloading stop by server");
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    private static ServiceConnection sServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                sMessenger = new Messenger(service);
                // sIsBind is set before the refresh is sent, so that if sending fails the
                // unbind in stopDownloadService clears it for good.
                sIsBind = true;
                sendRefreshMsg();
                DmLog.v(TAG, "onServiceConnected " + service);
            } else {
                // A null binder leaves no messenger to send through, so the state is reset as if
                // not bound.
                sMessenger = null;
                sIsBind = false;
                DmLog.w(TAG, "DownloadService connected but innerService is null " + service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sMessenger = null;
            sIsBind = false;
            DmLog.v(TAG, "onServiceDisconnected " + name);
        }
    };

    /**
     * 判断当前的openID是否为空，为空说明用户并未登录
     */
    private static boolean checkAccountLogin() {
        // Each getter result is checked for null before the next one is called; the user counts as
        // logged in only with a non-empty open id.
        if (CoApplication.getInstance().getAccountInfoCallback() == null) {
            return false;
        }
        if (CoApplication.getInstance().getAccountInfoCallback().getAccountAuth() == null) {
            return false;
        }
        if (TextUtils.isEmpty(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId())) {
            return false;
        }
        return true;
    }

    private static void sendRefreshMsg() {
        // What 1 means is set by DownloadService; replyTo lets the service answer through
        // sReplyMessenger with message 2.
        Message msg = Message.obtain(null, 1);
        msg.replyTo = sReplyMessenger;

        try {
            // 发送消息给服务端
            sMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed send leads to a stop through sContext, which in bound mode unbinds and
            // clears sIsBind.
            stopDownloadService(sContext, "send messenger error");
        }
    }

    /**
     * 启动service
     */
    public static void startDownloadService(Context context, String reason) {
        // A null context returns before sContext is set, so a failed start leaves the earlier
        // context in place.
        if (context == null) {
            DmLog.w(TAG, "startDownloadService error by context is null");
            return;
        }
        // 兜底处理，此处需要判断当前账号是否已经登录了
        if (!checkAccountLogin()) {
            DmLog.w(TAG, "start download service error by account is null");
            return;
        }
        // The application context is stored, so the static field does not hold the caller's
        // component.
        sContext = context.getApplicationContext();
        DmLog.i(TAG, "start download service by: " + reason);
        final Intent intent = new Intent(sContext, DownloadService.class);
        try {
            if (GlobalConfigManager.getInstance().isShowServiceNoti()) {
                // When already bound, only a refresh is sent and no second binding is made.
                if (sIsBind) {
                    // 已绑定，刷新一下数据
                    sendRefreshMsg();
                } else {
                    // A failed bind is only logged; sIsBind stays false, so the next start tries
                    // to bind again.
                    if (!sContext.bindService(intent, sServiceConnection, Context.BIND_AUTO_CREATE)) {
                        DmLog.i(TAG, "DownloadService bind error");
                    } else {
                        DmLog.i(TAG, "DownloadService bind success");
                    }
                }
            } else {
                sContext.startService(intent);
            }
        } catch (Exception e) {
            // Any exception while starting leads straight to a stop with the context just stored.
            DmLog.e(TAG, "start download error by: " + e, e);
            // 进行停止
            stopDownloadService(sContext, "start error");
        }
    }

    private static void stopDownloadService(Context context, String reason) {
        if (context == null) {
            DmLog.w(TAG, "stopDownloadService error by context is null");
            return;
        }
        try {
            if (GlobalConfigManager.getInstance().isShowServiceNoti()) {
                DmLog.i(TAG, "unbindDownloadService for reason " + reason);
                // Android does not call onServiceDisconnected for the app's own unbind, so sIsBind
                // is cleared here.
                context.unbindService(sServiceConnection);
                sIsBind = false;
            } else {
                DmLog.i(TAG, "stopDownloadService for reason " + reason);
                final Intent intent = new Intent(context, DownloadService.class);
                context.stopService(intent);
            }
            DmLog.i(TAG, "unbindDownloadService finish");
        } catch (Exception e) {
            // Failures such as unbinding a connection that is not bound are caught and logged, so
            // a stop never throws to its caller.
            DmLog.w(TAG, "stopDownloadService error ", e);
        }
    }
}
