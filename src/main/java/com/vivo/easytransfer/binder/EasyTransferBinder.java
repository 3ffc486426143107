/*
 * Runs the service side of a backup and restore interface. Each call first checks the calling
 * package, then uses reflection to create the data module named in this service's own manifest
 * meta-data. It drives that module either through callbacks (backup and restore, on the caller's
 * thread or on a new one) or by streaming bytes through a file descriptor (getDataExt writes,
 * setDataExt reads). Module events reach the remote caller through two adapter objects that
 * forward to the shared callBack field. The shared cancelled flag, raised by cancel, stops the
 * stream loops and is visible to modules through isCancelling.
 */
package com.vivo.easytransfer.binder;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreObserver;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;
import com.vivo.easytransfer.service.EasyTransferService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vivo.util.VLog;

/**
 * Each public operation builds a fresh module through initModule2, so no module instance is kept
 * between calls. The codes this class sends itself are 0 for success, -1 for failure, -2 for a
 * cancelled stream and -3 when no module could be created.
 */
public class EasyTransferBinder extends IEasyBackupRestore.Stub {

    private static final String TAG = "EasyTransferBinder";

    /**
     * 40960 bytes is the most getDataExt asks onRead for per chunk. It is also the starting size
     * of the receive buffer in setDataExt, which grows for larger incoming frames.
     */
    public final static int BUFFER_SIZE = 40 * 1024;

    /**
     * Meta-data key read from this service's own manifest entry; its value is the fully qualified
     * class name instantiated as the module.
     */
    private static final String TRANSFER_KEY_META = "easyshare_transfer_key";

    /**
     * Minimum gap between stream progress reports; a report goes out only when strictly more than
     * 1000 ms have passed since the last one.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    /**
     * Must be set through setService before any binder call, because initModule2 and every onInit
     * call use it for the package manager and the application context.
     */
    EasyTransferService service;

    private boolean hasService = false;

    /**
     * Raised by cancel and cleared at the start of getDataExt and setDataExt. The stream loops
     * test it before each chunk, and both adapters return it from isCancelling, so a cancel also
     * reaches modules running backup or restore.
     */
    public boolean cancelled = false;

    /**
     * Remote listener the two adapters forward to; each backup or restore call overwrites it, so
     * events from any running module go to the most recently registered listener.
     */
    IEasyBackupRestoreProgressCallBack callBack;

    /**
     * hasService records that a non-null service was supplied; a later null argument clears
     * service but leaves hasService true.
     */
    public void setService(EasyTransferService s) {
        this.service = s;
        if (s != null) {
            hasService = true;
        }
    }

    /**
     * Adapter handed to modules by the plain backup and restore paths. It forwards finish codes
     * and progress bundles to callBack, skips them when callBack is null, and only logs a
     * RemoteException so a dead caller does not stop the module.
     */
    ProgressCallBack progressCallBack = new ProgressCallBack() {

        @Override
        public void onFinish(int result) {
            try {
                if (callBack != null) {
                    callBack.onFinish(result);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, " error in onFinish, ", e);
            }
        }

        @Override
        public void onProgress(Bundle info) {
            try {
                if (callBack != null) {
                    callBack.onProgress(info);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, " error in onProgress", e);
            }
        }

        @Override
        public boolean isCancelling() {
            return cancelled;
        }

    };

    /**
     * Adapter for the encrypted paths; unlike progressCallBack it finishes with a Bundle, sent
     * through onFinishWithFinishInfo, so the finish details come from the module rather than an
     * int code.
     */
    ProgressCallBackWithEncrypt encryptCallBack = new ProgressCallBackWithEncrypt() {
        @Override
        public void onFinish(Bundle info) {
            try {
                if (callBack != null) {
                    callBack.onFinishWithFinishInfo(info);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, " error in onFinish, ", e);
            }

        }

        @Override
        public void onProgress(Bundle info) {
            try {
                if (callBack != null) {
                    callBack.onProgress(info);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, " error in onProgress, ", e);
            }

        }

        @Override
        public boolean isCancelling() {
            return cancelled;
        }
    };

    @Override
    public boolean backup(final IEasyBackupRestoreProgressCallBack callBack) {
        // Passes a null bundle, so backupExt uses the onInit overload without extras.
        return backupExt(null, callBack);
    }

    @Override
    public boolean backupAsync(final IEasyBackupRestoreProgressCallBack callBack) {
        // Passes a null bundle to backupAsyncExt.
        return backupAsyncExt(null, callBack);
    }

    @Override
    public boolean backupAsyncExt(Bundle bundle, final IEasyBackupRestoreProgressCallBack callBack) {
        VLog.d(TAG, "backupAsync: ");
        // The check and module creation run here on the binder thread, where Binder.getCallingUid
        // still names the caller; a null result is reported as -3 and the method returns false
        // without starting a thread.
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callBack != null) {
                    callBack.onFinish(-3);
                }

            } catch (RemoteException e) {
                VLog.e(TAG, "error in backupAsync callback.onFinish(-3); ", e);
            }
            return false;
        }
        // Stored in the shared field, though this worker reports through the callBack parameter
        // directly rather than through the adapters.
        this.callBack = callBack;
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                String methodName = "onBackupWithMode2";
                Class dataBackupRestoreClass = dataBackupRestore.getClass();
                boolean success = false;
                try {
                    // The module is driven by reflection through the no-argument methods
                    // onBackupWithMode2 and onGetEncryptFinished, so this path never calls onInit.
                    // A true result sends the finish Bundle through onFinishWithFinishInfo only
                    // when that Bundle is non-null; false is reported as -1.
                    java.lang.reflect.Method method = dataBackupRestoreClass.getMethod(methodName);
                    success = (boolean) method.invoke(dataBackupRestore);

                    if (success) {
                        String encryptMethodName = "onGetEncryptFinished";
                        java.lang.reflect.Method methodEncrypt = dataBackupRestoreClass.getMethod(encryptMethodName);
                        Bundle encryptFinishInfo = (Bundle) methodEncrypt.invoke(dataBackupRestore);
                        if (encryptFinishInfo != null) {
                            callBack.onFinishWithFinishInfo(encryptFinishInfo);
                        }
                    } else {
                        callBack.onFinish(-1);
                    }


                } catch (NoSuchMethodException e) {
                    // If the module class lacks either method, the thread ends here and no finish
                    // callback is sent.
                    return;
                } catch (java.lang.NullPointerException nullPointerException) {
                    // A NullPointerException, such as from unboxing a null result of
                    // onBackupWithMode2 or from a null callBack parameter, is reported as -1 only
                    // when a listener exists.
                    try {
                        if (callBack != null) {
                            callBack.onFinish(-1);
                        }
                    } catch (RemoteException re) {
                        VLog.e(TAG, " error in backupAsync ", re);
                    }


                } catch (Exception e) {
                    VLog.e(TAG, " error in backupAsync ", e);
                    try {
                        callBack.onFinish(-1);
                    } catch (RemoteException re) {

                    }
                }
            }
        });
        thr.start();
        // true only means the worker thread started; the outcome arrives later through the
        // callback.
        return true;
    }

    @Override
    public boolean backupAsyncWithEncrypt(final IEasyBackupRestoreProgressCallBack callBack, int mode) {
        VLog.d(TAG, "backupAsyncWithEncrypt: ");
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callBack != null) {
                    callBack.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in backupAsyncWithEncrypt callback.onFinish(-3) ", e);
            }
            return false;
        }
        this.callBack = callBack;
        // The module delivers success through encryptCallBack; this thread itself reports only a
        // false return or an exception, each as -1, and passes mode through unchanged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = dataBackupRestore.onBackup(encryptCallBack, mode);
                    if (success == false) {
                        callBack.onFinish(-1);
                    }

                } catch (Exception e) {
                    VLog.e(TAG, " error in backupAsyncWithEncrypt ", e);
                    try {
                        callBack.onFinish(-1);
                    } catch (RemoteException re) {

                    }
                }

            }
        });
        thread.start();

        return true;
    }

    @Override
    public boolean backupExt(Bundle bundle, final IEasyBackupRestoreProgressCallBack callBack) {
        VLog.d(TAG, "backup: ");
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callBack != null) {
                    callBack.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in backup callback.onFinish(-3); ", e);
            }
            return false;
        }
        this.callBack = callBack;
        // Runs on the caller's binder thread: onInit with mode 2 (the bundle overload when extras
        // are given), then onBackup with progressCallBack. An onInit failure or any exception is
        // reported once as -1 through progressCallBack, and false is returned.
        try {
            boolean success;
            if (null == bundle) {
                success = dataBackupRestore.onInit(service.getApplicationContext(), 2);
            } else {
                success = dataBackupRestore.onInit(service.getApplicationContext(), bundle, 2);
            }
            if (success) {
                success = dataBackupRestore.onBackup(progressCallBack);
            } else {
                progressCallBack.onFinish(-1);
            }

            return success;
        } catch (Exception e) {
            VLog.e(TAG, "error in backup ", e);
            progressCallBack.onFinish(-1);
        }
        return false;
    }

    @Override
    public void cancel() {
        VLog.i(TAG, "cancel: called");
        // Set before the module lookup, so the flag takes effect even when initModule2 returns
        // null.
        cancelled = true;
        try {
            final DataBackupRestore dataBackupRestore = initModule2();
            if (dataBackupRestore == null) {
                return;
            }
            // onClose runs on a separate thread so cancel returns without waiting for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    dataBackupRestore.onClose();
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getData(ParcelFileDescriptor fd, final IEasyBackupRestoreObserver observer) {
       // Passes a null bundle to getDataExt.
       return getDataExt(fd,null,observer);
    }

    @Override
    public boolean getDataExt(ParcelFileDescriptor fd, Bundle bundle, final IEasyBackupRestoreObserver observer) {

        VLog.d(TAG, "getData: ");
        DataBackupRestore dataBackupRestoreTemp = initModule2();
        if (dataBackupRestoreTemp == null) {
            try {
                if (observer != null) {
                    observer.onFinish(-3);
                }

            } catch (RemoteException e) {
                VLog.e(TAG, "error in getData observer.onFinish(-3), ", e);
            }
            return false;
        }
        DataBackupRestore dataBackupRestore = dataBackupRestoreTemp;
        // Cleared here so a cancel from an earlier operation does not end this stream before its
        // first chunk.
        cancelled = false;
        // The auto-close stream owns fd, so closing the stream in the finally block also releases
        // the descriptor.
        OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
        boolean isSuccessful = false;
        try {
            boolean success;
            if (null == bundle) {
                success = dataBackupRestore.onInit(service.getApplicationContext(), 4);
            } else {
                success = dataBackupRestore.onInit(service.getApplicationContext(), bundle, 4);
            }
            if (success) {
                // For an onRead result of 300 the prefix is 00 00 01 2C followed by 300 bytes. A
                // result of -1 ends the loop. A module returning 0 also produces a zero prefix,
                // which setDataExt treats as the end of the stream.
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastTime = SystemClock.elapsedRealtime();
                int bytesRead = 0;
                long countL = 0;
                // each chunk is written with a 4-byte length prefix; a zero length ends the stream
                while (!cancelled) {
                    bytesRead = dataBackupRestore.onRead(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(intToBytes(bytesRead), 0, 4);
                    outputStream.write(buffer, 0, bytesRead);
                    countL += bytesRead;
                    // report progress
                    long curTime = SystemClock.elapsedRealtime();
                    // With reads at 400, 800 and 1200 ms after start, only the 1200 ms read
                    // reports, since 1200 - 0 > 1000; lastTime is then reset to the current clock.
                    if (curTime - lastTime > PROGRESS_INTERVAL_MS) {
                        observer.onProgress(countL);
                        lastTime = SystemClock.elapsedRealtime();
                    }
                }
                // A last exact total is sent only when the module reached its end; a cancelled
                // loop skips it.
                if (bytesRead == -1) {
                    observer.onProgress(countL);
                }
                // Written after both a normal end and a cancel, so the reader sees a terminator
                // unless the write itself fails.
                outputStream.write(intToBytes(0), 0, 4);
                // The module receives the same code as the observer: -2 after cancel, 0 otherwise.
                // isSuccessful then means the stream protocol completed, even when it was
                // cancelled.
                if (cancelled) {
                    dataBackupRestore.onReadFinish(-2);
                    observer.onFinish(-2);
                } else {
                    dataBackupRestore.onReadFinish(0);
                    observer.onFinish(0);
                }
                isSuccessful = true;
            } else {
                try {
                    observer.onFinish(-1);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in getData observer.onFinish(-1) ", e);
                }

                isSuccessful = false;
            }
        } catch (Exception e) {
            // On any exception the module is told -1 and closed here, and the reference is nulled
            // so the finally block does not close it a second time.
            VLog.e(TAG, "error in getData ", e);
            try {
                dataBackupRestore.onReadFinish(-1);
                dataBackupRestore.onClose();
                dataBackupRestore = null;
                if (observer != null) {
                    observer.onFinish(-1);
                }
            } catch (Exception e1) {
                VLog.e(TAG, "error in getData onReadFinish(-1) ", e);
            } finally {
                isSuccessful = false;
            }
        } finally {
            // Runs on every path: closes the module unless the catch already did, then flushes and
            // closes the stream and the descriptor, logging rather than throwing any error.
            try {
                if (dataBackupRestore != null) {
                    dataBackupRestore.onClose();
                }
                outputStream.flush();
                outputStream.close();
                fd.close();
            } catch (Exception e1) {
                VLog.e(TAG, "error near getData() dataBackupRestore.onClose ", e1);
            }
        }

        return isSuccessful;
    }

    @Override
    public String getInfo(int requestType) {
        VLog.i(TAG, "getInfo: called");
        // Request type -1 returns a fixed string without resolving the caller or building a
        // module.
        if(requestType == -1)
            return "1.2.3.2";

        // Other types initialise a module with mode 0 and pass the type through; null comes back
        // if the module cannot be created, onInit fails or anything throws.
        boolean isSuccessful = false;
        String info = null;
        try {
            DataBackupRestore dataBackupRestore = initModule2();
            if (dataBackupRestore != null) {
                 isSuccessful = dataBackupRestore.onInit(service.getApplicationContext(), 0);
                if (isSuccessful) {
                    VLog.i(TAG, "getInfo: initSuccess");
                    info = dataBackupRestore.getInfo(requestType);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "getInfo error ", e);
        }
        return info;

    }

    @Override
    public boolean restore(final IEasyBackupRestoreProgressCallBack callBack) {
        VLog.d(TAG, "restore: ");
        // Runs synchronously: onInit with mode 3, then onRestore with progressCallBack, returning
        // onRestore's result. An init failure or an exception sends -1 through progressCallBack.
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callBack != null) {
                    callBack.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in restore -3 ", e);
            }
            return false;
        }
        this.callBack = callBack;
        try {
            boolean success = dataBackupRestore.onInit(service.getApplicationContext(), 3);
            if(success) {
                success = dataBackupRestore.onRestore(progressCallBack);
            } else {
                progressCallBack.onFinish(-1);
            }
            return success;
        } catch (Exception e) {
            VLog.e(TAG, "error in restore ", e);
            progressCallBack.onFinish(-1);
        }
        return false;
    }

    @Override
    public boolean restoreAsync(final IEasyBackupRestoreProgressCallBack callBack) {
        VLog.d(TAG, "restoreAsync: ");
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callBack != null) {
                    callBack.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in restoreAsync -3 ", e);
            }
            return false;
        }
        this.callBack = callBack;
        // The worker calls onRestore without onInit and ignores its boolean, so the outcome is
        // whatever the module sends through progressCallBack; only an exception produces -1 here.
        Thread thr = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    dataBackupRestore.onRestore(progressCallBack);
                    return;
                } catch (Exception e) {
                    VLog.e(TAG, " error in restoreAsync ", e);
                    try {
                        callBack.onFinish(-1);
                    } catch (RemoteException re) {

                    }
                }

            }
        });
        thr.start();

        return true;
    }

    @Override
    public boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callback, int mode) {
        VLog.d(TAG, "restoreAsyncWithEncrypt: ");
        final DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (callback != null) {
                    callback.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in restoreAsyncWithEncrypt -3 ", e);
            }
            return false;
        }
        this.callBack = callback;
        // The thread reports through the callBack field, not the callback parameter; they are the
        // same object unless another call replaces the field before the thread reports.
        Thread thr = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean success = dataBackupRestore.onRestore(encryptCallBack, mode);
                    if(success == false) {
                        callBack.onFinish(-1);
                    }
                } catch (Exception e) {
                    VLog.e(TAG, " error in restoreAsyncWithEncrypt ", e);
                    try {
                        callBack.onFinish(-1);
                    } catch (RemoteException re) {

                    }
                }
            }
        });
        thr.start();

        return true;
    }

    @Override
    public boolean setData(ParcelFileDescriptor pdf, final IEasyBackupRestoreObserver observer) {
        // Passes a null bundle to setDataExt.
        return setDataExt(pdf,null,observer);
    }

    @Override
    public boolean setDataExt(ParcelFileDescriptor pdf, Bundle bundle, final IEasyBackupRestoreObserver observer) {

        VLog.d(TAG, "setData: ");
        DataBackupRestore dataBackupRestore = initModule2();
        if (dataBackupRestore == null) {
            try {
                if (observer != null) {
                    observer.onFinish(-3);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in setData observer.onFinish(-3) ", e);
            }
            return false;
        }

        boolean isSuccessful = false;
        cancelled = false;
        // The auto-close stream owns pdf, so closing it in the finally block also releases the
        // descriptor.
        InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pdf);
        try {
            boolean success;
            if (null == bundle) {
                success = dataBackupRestore.onInit(service.getApplicationContext(), 5);
            } else {
                success = dataBackupRestore.onInit(service.getApplicationContext(), bundle, 5);
            }
            if (success) {

                // Reads the frames getDataExt writes: a 4-byte big-endian length, then that many
                // payload bytes, which go to onWrite.
                byte[] sizeBuff = new byte[4];
                byte[] buff = new byte[BUFFER_SIZE];
                long lastTime = SystemClock.elapsedRealtime();
                long countL = 0;
                int bytesToRead = -1;
                while (!cancelled) {
                    // get expected size
                    readFully(4, inputStream, sizeBuff);
                    bytesToRead = bytesToInt(sizeBuff);
                    if (bytesToRead == 0) {
                        break;
                    }
                    // A frame larger than the current buffer replaces it with one of exactly that
                    // size, which is kept for later frames; for a 65536-byte frame the 40960-byte
                    // buffer becomes 65536 bytes.
                    if (bytesToRead > buff.length) {
                        buff = new byte[bytesToRead];
                        VLog.i(TAG, "bytesToRead update = " +
                                bytesToRead);
                    }

                    // readFully returns -1 only when the stream ends before any payload byte; a
                    // short read still passes its actual count to onWrite.
                    int bytes = readFully(bytesToRead, inputStream, buff);
                    if (bytes >= 0) {
                        dataBackupRestore.onWrite(buff, 0, bytes);
                        countL += bytes;
                        // report progress
                        long curTime = SystemClock.elapsedRealtime();
                        if (curTime - lastTime > PROGRESS_INTERVAL_MS) {
                            observer.onProgress(countL);
                            lastTime = SystemClock.elapsedRealtime();
                            VLog.i(TAG, "onProgress countL = " +
                                countL);
                        }
                    } else {
                        VLog.e(TAG, "read error, expected: " + bytesToRead + ", actual: " + bytes);
                        // -1 marks the read error, so the final progress report is skipped and -1
                        // becomes the finish code.
                        bytesToRead = -1;
                        break;
                    }
                }
                // Only a received terminator (bytesToRead 0) triggers the final exact progress
                // total.
                if (bytesToRead == 0) {
                    observer.onProgress(countL);
                }
                if (cancelled) {
                    dataBackupRestore.onWriteFinish(-2);
                    observer.onFinish(-2);
                } else {
                    // bytesToRead is 0 after a terminator and -1 after a read error, so it serves
                    // as the finish code for both the module and the observer.
                    dataBackupRestore.onWriteFinish(bytesToRead);
                    observer.onFinish(bytesToRead);
                }
                isSuccessful = true;
            } else {
                try {
                    observer.onFinish(-1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                isSuccessful = false;
            }
        } catch (Exception e) {
            VLog.e(TAG, "error in setData ", e);
            // The module is told -1 and closed, then nulled so the finally block skips a second
            // onClose.
            try {
                dataBackupRestore.onWriteFinish(-1);
                dataBackupRestore.onClose();
                dataBackupRestore = null;
                if (observer != null) {
                    observer.onFinish(-1);
                }
            } catch (Exception e2) {
                VLog.e(TAG, "error in setData dataBackupRestore.onWriteFinish(-1) ", e);
            } finally {
                isSuccessful = false;
            }
        } finally {
            try {
                if (dataBackupRestore != null) {
                    dataBackupRestore.onClose();
                }
                inputStream.close();
            } catch (Exception e) {
                VLog.e(TAG, "error in setData dataBackupRestore.onClose() ", e);
            }
        }

        return isSuccessful;
    }

    /**
     * Loops until bytesToRead bytes are in buff from index 0 or the stream ends. It returns -1 if
     * the stream ends before any byte, otherwise the count read; asking for 4 bytes from a stream
     * holding only 2 returns 2. buff must hold at least bytesToRead bytes, which setDataExt
     * ensures by growing it.
     */
    private int readFully(int bytesToRead, InputStream inputStream, byte[] buff) throws IOException {
        int bytesRead = 0;
        while (bytesToRead > bytesRead) {
            int bytes = inputStream.read(buff, bytesRead, bytesToRead - bytesRead);
            if (bytes >= 0) {
                bytesRead += bytes;
            } else if (bytesRead == 0) {
                return -1;
            } else {
                break;
            }
        }
        return bytesRead;
    }

    @Override
    public boolean setInfo(int requestType, String requestData) {
        VLog.i(TAG, "setInfo: called");
        boolean isSuccessful = false;
        try {
            DataBackupRestore dataBackupRestore = initModule2();
            if (dataBackupRestore != null) {
                boolean isInit = dataBackupRestore.onInit(service.getApplicationContext(), 1);
                if (isInit) {
                    VLog.i(TAG, "setInfo: initSuccess");
                    isSuccessful = dataBackupRestore.setInfo(requestType, requestData);
                }
            }
            return isSuccessful;
        } catch (Exception e) {
            VLog.e(TAG, "setInfo error ", e);
        }
        return isSuccessful;
    }

    /**
     * Maps the calling uid to a package name and passes it with its signature hash to
     * PackageSignatureChecker.isTrustedPackage. If that passes, it reads the class name from this
     * service's meta-data and instantiates it. It must run on a binder thread for getCallingUid to
     * name the remote caller. It returns null when the check fails, the key is absent or one of
     * the four caught lookup errors occurs; other exceptions, such as a ClassCastException, reach
     * the caller.
     */
    private DataBackupRestore initModule2() {
        VLog.i(TAG, "initModule: start");
        DataBackupRestore dataBackupRestore2 = null;
        boolean initModule = false;
        try {
            int uid = Binder.getCallingUid();
            PackageManager pm = service.getPackageManager();
            String pkgname = pm.getNameForUid(uid);
            // getNameForUid may not yield a package name, so the fallback takes the first package
            // listed for the uid.
            if (TextUtils.isEmpty(pkgname)) {
                String[] pkgnames = pm.getPackagesForUid(uid);
                if (pkgnames != null && pkgnames.length > 0) {
                    pkgname = pkgnames[0];
                }
            }
            String sign = PackageSignatureChecker.getSignatureHash(pkgname, service.getApplicationContext());
            VLog.d(TAG, "pkgname: " + pkgname + ", sign: " + sign);
            boolean permissionCheck = PackageSignatureChecker.isTrustedPackage(pkgname, sign);
            if (permissionCheck){
                VLog.d(TAG, "initModule: permissionCheck OK");

                ComponentName componentName = new ComponentName(service.getBaseContext(),service.getClass());
                ServiceInfo info = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
                String className = info == null || info.metaData == null ? null :
                        info.metaData.getString(TRANSFER_KEY_META);
                VLog.d(TAG, "className " + className);
                if (className != null) {
                    // newInstance needs an accessible no-argument constructor, and the cast needs
                    // the named class to be a DataBackupRestore.
                    Class<?> clazz = Class.forName(className);
                    Object object = clazz.newInstance();
                    dataBackupRestore2 = (DataBackupRestore) object;
                    initModule = true;
                }
            } else {
                VLog.w(TAG, "initModule: permissionCheck failed.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(TAG, "NameNotFoundException", e);
            return null;
        } catch (ClassNotFoundException e) {
            VLog.e(TAG, "ClassNotFoundException", e);
            return null;
        } catch (IllegalAccessException e) {
            VLog.e(TAG, "IllegalAccessException", e);
            return null;
        } catch (InstantiationException e) {
            VLog.e(TAG, "InstantiationException", e);
            return null;
        }
        VLog.i(TAG, "initModule() return " + initModule + ",dataBackupRestore=" + dataBackupRestore2);
        VLog.i(TAG, "initModule: end");
        return dataBackupRestore2;
    }

    /**
     * Big-endian, so buff[0] is the most significant byte. Masking with 0xFF stops sign extension,
     * so {0, 0, 0xA0, 0} gives 40960 rather than a negative value.
     */
    private int bytesToInt(byte buff[]) {
        return ((0xFF & buff[3]) |
                ((0xFF & buff[2]) << 8) |
                ((0xFF & buff[1]) << 16) |
                ((0xFF & buff[0]) << 24));
    }

    /**
     * Inverse of bytesToInt, most significant byte first: 40960 becomes {0x00, 0x00, 0xA0, 0x00}.
     */
    private byte[] intToBytes(int number) {
        return new byte[]{
                (byte) ((number >> 24) & 0xFF),
                (byte) ((number >> 16) & 0xFF),
                (byte) ((number >> 8) & 0xFF),
                (byte) (number & 0xFF)
        };
    }

}
