/*
 * Registers a fresh PhoneSignalListener, built without an executor, on the given TelephonyManager
 * for data-connection and signal-strength events, storing it in NetworkState.phoneListener in
 * place of any earlier one.
 */
package com.vivo.speechsdk.module.net.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneRegisterTask implements Runnable{

    final TelephonyManager telephonyManager;

    PhoneRegisterTask(TelephonyManager tm){
        this.telephonyManager = tm;
    }

    @Override
    public void run() {
        NetworkState.phoneListener = new NetworkState.PhoneSignalListener();
        telephonyManager.listen(NetworkState.phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
}
