/*
 * Tracks network state for the speech SDK through a ConnectivityManager callback and a
 * PhoneStateListener. The callback keeps one NetworkRecord per network, keyed by the Network's
 * hash code. The listener follows the cellular data type and level. Both feed onSignalChanged,
 * which stores the latest strength in the matching record and tells the quality listener when it
 * reaches the low threshold. getWifiRssi, getCellRssi, isSignalGood and getNetworkLevel read those
 * records and the listener's static fields, while getNetworkType and isNetworkConnected ask
 * ConnectivityManager directly. init must run before the record-based queries report anything, and
 * release undoes it.
 */
package com.vivo.speechsdk.module.net.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool2;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.PermissionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.NetQualityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class NetworkState {

    private final static String TAG = "NetworkState";

    /**
     * Set by init from the SDK's module context and nulled by release; getWifiSsid,
     * getNetworkLevel, registerNetworkCallback and listenPhoneState check it for null first.
     */
    private static Context appContext;

    /**
     * Passed as the network type for Wi-Fi in onSignalChanged and named "WIFI" by
     * getNetworkTypeName.
     */
    public static final int WIFI_TYPE = 999;
    // network type value of LTE_CA
    private static final int NETWORK_TYPE_LTE_CA = 19;

    public static final int QUALITY_UNKNOWN = 0x0;

    // signal strength thresholds in dBm
    public static final int RSSI_LOWEST = -115;
    /**
     * Cellular bands in cellRssiToLevel use RSSI_LOWEST to RSSI_MID_LOW, Wi-Fi bands in
     * wifiRssiToLevel use RSSI_MID_HIGH to RSSI_HIGHER; RSSI_HIGH is also the Wi-Fi cutoff for
     * isSignalGood, isWifiStrong and the low-quality report.
     */
    public static final int RSSI_LOW = -110;
    public static final int RSSI_MID_LOW = -97;
    public static final int RSSI_MID = -85;
    public static final int RSSI_MID_HIGH = -83;
    public static final int RSSI_HIGH = -75;
    public static final int RSSI_HIGHER = -63;
    public static final int RSSI_HIGHEST = -50;

    /**
     * Identifiers for Net quality  used as levels counts
     */
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_1 = 1;
    /**
     * Shares the value 0 with QUALITY_UNKNOWN; getNetworkType returns it when there is no usable
     * connected network.
     */
    public static final int LEVEL_0 = QUALITY_UNKNOWN;

    // mobile network
    public static final int TYPE_1 = 1;
    // wifi
    public static final int TYPE_2 = 2;
    // bluetooth
    public static final int TYPE_3 = 3;

    /**
     * These are what getNetworkLevel returns: QUALITY_1 whenever a Wi-Fi record exists, QUALITY_6
     * for a null context or an unmapped cellular type, and the others from cellTypeToLevel.
     */
    public static final int QUALITY_1 = LEVEL_1; // wifi
    public static final int QUALITY_2 = LEVEL_2; // 1,2,4,7,11
    public static final int QUALITY_3 = LEVEL_3; // 3,5,6,8,9,10,12,14,15
    public static final int QUALITY_4 = LEVEL_4; // 13,19
    public static final int QUALITY_5 = 5; // 20
    public static final int QUALITY_6 = 6; // unknown


    /**
     * SSID reported when the wifi ssid is not available
     */
    public static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * Holds a record for each network the callback has reported available; entries are removed on
     * onLosing or onLost and all are cleared by release.
     */
    private static final ConcurrentHashMap<Integer, NetworkRecord> networkRecords = new ConcurrentHashMap<>();

    /**
     * Returned by isNetworkAvailable for Wi-Fi; starts true.
     */
    private static volatile boolean cellularAvailable = true;
    private static volatile boolean callbackRegistered = false;
    /**
     * Guards init and release so the listener and callback are set up once per start.
     */
    private static volatile boolean started = false;
    /**
     * Guards only qualityListener, which is set and read from different threads.
     */
    private static final Object lock = new Object();
    private static NetQualityListener qualityListener;

    /**
     * Shared with PhoneRegisterTask, which can replace it; stopPhoneListening unregisters
     * whichever instance is stored here.
     */
    static PhoneSignalListener phoneListener;
    /**
     * Per-network snapshot: transport name and type, last raw strength, and a history of samples
     * buffered for logging.
     */
    private static class NetworkRecord{

        /**
         * The history is logged and emptied once it exceeds this many samples, or at once when the
         * caller forces it.
         */
        private static final int MAX_SIGNAL_SAMPLES = 15;

        public int networkId;
        public String transport;
        /**
         * Stays 0 until the first onSignalChanged for this network, so a new record counts as
         * non-Wi-Fi in getCellRssi.
         */
        public int transportType;
        /**
         * Last raw value passed to onSignalChanged: dBm for Wi-Fi, a 0–4 level (or the forced 1)
         * for cellular.
         */
        public int signalLevel;

        /**
         * Wi-Fi samples are stored as 1–4 levels, cellular ones as received.
         */
        public List<Integer> signalHistory = new ArrayList<>();

        public NetworkRecord(){

        }

        public void logAndClear(boolean clear, String reason){
            // Every caller in this class passes clear=true, so each call logs and empties the
            // history.
            if(signalHistory.size() > MAX_SIGNAL_SAMPLES || clear){
                LogUtil.i("NetworkState",
                        StringUtils.concat("id=",networkId,
                                " transport=",transport,
                                " reason=", reason,
                                " signal=", Arrays.toString(signalHistory.toArray()))
                );
                signalHistory.clear();
            }
        }
    }

    /**
     * When null, stopPhoneListening unregisters the phone listener on the calling thread instead
     * of posting.
     */
    private static Handler handler;

    /**
     * Its fields are static, so all instances share one network id, level and data type, which
     * getNetworkLevel and getCurrentSsid also read.
     */
    static class PhoneSignalListener extends PhoneStateListener {

        /**
         * Hash code of the cellular Network, set from onCapabilitiesChanged; 0 means not yet
         * known.
         */
        public static int networkId = 0;
        public static int signalLevel = 0;
        /**
         * Current data network type (a TelephonyManager value), 0 until reported.
         */
        public static int dataState = 0;

        public void setNetworkId(int id){
            networkId = id;
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        public PhoneSignalListener(Executor executor) {
            super(executor);
        }

        public PhoneSignalListener(){ super();}

        public void onSignalUpdated() {
            // Nothing is reported until both a cellular network id and a non-zero level are known;
            // after that, updates come from strength changes and from onCapabilitiesChanged.
            if(networkId == 0 || signalLevel == 0){
                return;
            }
            // For types that map to LEVEL_2, such as GPRS or EDGE, the level is forced to 1, which
            // is at or below the cellular low threshold in onSignalChanged, so those networks
            // always report low quality.
            if(networkTypeToLevel(dataState) != LEVEL_2) {
                NetworkState.onSignalChanged(signalLevel, networkId, dataState);
            }else{
                NetworkState.onSignalChanged(1, networkId, dataState);
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // Stores the network type, not the connection state, since levels and names are
            // derived from the type.
            dataState = networkType;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

            // When no data-connection callback has set the type yet, on Android Q and later it is
            // inferred from the first CellSignalStrength entry.
            if(dataState == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                dataState = getCellSignalType(signalStrength.getCellSignalStrengths());
            }

            // getLevel gives 0–4; a null SignalStrength is treated as the top level.
            int isSignal = signalStrength != null ? signalStrength.getLevel() : LEVEL_4;
            // Only a changed level is forwarded, so repeated reports of the same level do nothing.
            if(isSignal!= signalLevel){
                signalLevel = isSignal;
                // dataState may be unknown
                onSignalUpdated();
            }

        }
    }

    /**
     * Creates records as networks appear and removes them as they go away, so the record map
     * follows the networks the system reports.
     */
    private static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            NetworkRecord nr = new NetworkRecord();
            // The hash code is both the record's id and the map key, and is the id later passed to
            // onSignalChanged.
            nr.networkId = network.hashCode();
            networkRecords.put(network.hashCode(), nr);
            LogUtil.i(TAG, "onAvailable | " + network.hashCode());
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            // onLosing already drops the record, so a later onLost for the same network finds
            // nothing and logs nothing.
            NetworkRecord old = networkRecords.remove(network.hashCode());
            if(old != null) {
                old.logAndClear(true, "onLosing-" + maxMsToLive);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            NetworkRecord old = networkRecords.remove(network.hashCode());
            if(old != null) {
                old.logAndClear(true, "onLost");
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Wi-Fi passes its raw signal strength in dBm with WIFI_TYPE; a network with both
            // transports reports through both branches.
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NetworkState.onSignalChanged(networkCapabilities.getSignalStrength(), network.hashCode(), WIFI_TYPE);
            }
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // For cellular networks the level comes from the phone listener: it is given this
                // network's id and its last level is re-sent.
                if(phoneListener != null){
                    phoneListener.setNetworkId(network.hashCode());
                    phoneListener.onSignalUpdated();
                }
            }
        }
    };

    /**
     * Maps a cellular dBm value to 1–4: e.g. -90 gives 4, -100 gives 3, -112 gives 2 and -120
     * gives 1.
     */
    private static int cellRssiToLevel(int signal){
        int count;
        if(signal > RSSI_MID_LOW) {
            // 4,Cell Excellent SignalStrength
            count = LEVEL_4;
        } else if(signal < RSSI_MID_LOW && signal >= RSSI_LOW){
            // 3,Cell Good SignalStrength
            count = LEVEL_3;
        } else if(signal < RSSI_LOW && signal >= RSSI_LOWEST) {
            // 2,Cell Moderate SignalStrength
            count = LEVEL_2;
        }else{
            // 1,Cell None SignalStrength
            count = LEVEL_1;
        }
        return count;
    }

    /**
     * Groups TelephonyManager types into QUALITY_2 to QUALITY_5, e.g. GPRS gives 2, UMTS 3, LTE
     * and LTE_CA 4 and NR 5; any type not listed, including 0 and GSM, gives QUALITY_6.
     */
    private static int cellTypeToLevel(int type){
        int level;
        switch (type){
            case NETWORK_TYPE_LTE_CA:
                level = QUALITY_4;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                level = QUALITY_5;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                level = QUALITY_2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                level = QUALITY_3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                level = QUALITY_4;
                break;
            default:
                level = QUALITY_6;
        }
        return level;
    }

    /**
     * NetworkType to human readable string
     */
    public static String getNetworkTypeName(int type) {
        // Also used by getCurrentSsid and by onSignalChanged, whose record transport names come
        // from here.
        switch (type) {
            case WIFI_TYPE:
                return "WIFI";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case NETWORK_TYPE_LTE_CA:
                return "LTE_CA";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps a Wi-Fi dBm value to 1–4: e.g. -60 gives 4, -70 gives 3, -80 gives 2 and -90 gives 1.
     */
    private static int wifiRssiToLevel(int signal){
        int count;
        if (signal > RSSI_HIGHER) {
            // 4,Wi-Fi Excellent SignalStrength
            count = LEVEL_4;
        } else if (signal <= RSSI_HIGHER && signal > RSSI_HIGH) {
            // 3,Wi-Fi Good SignalStrength
            count = LEVEL_3;
        } else if (signal <= RSSI_HIGH && signal > RSSI_MID_HIGH) {
            // 2,Wi-Fi Moderate SignalStrength
            count = LEVEL_2;
        } else {
            // 1,Wi-Fi None SignalStrength
            count = LEVEL_1;
        }
        return count;
    }

    /**
     * check network available. make sure by get network available.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when nothing is connected; for Wi-Fi it returns the cellularAvailable
        // flag; otherwise it asks the active NetworkInfo.
        final int type = getNetworkType(context);
        if (type == NetworkState.LEVEL_0) {
            return false;
        }
        if (type == TYPE_2) {
            return cellularAvailable;
        }
        final NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    private static String readWifiSsid(Context context) {
        try {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The SSID is reported wrapped in double quotes, so "\"Office\"" becomes Office below.
            String ssid = wm.getConnectionInfo().getSSID();
            if (UNKNOWN_SSID.equals(ssid)) {
                return null;
            }
            return ssid.replace("\"", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * check network connected. returns false without ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * get network type: LEVEL_0 none, TYPE_1 mobile, TYPE_2 wifi, TYPE_3 bluetooth
     */
    public static int getNetworkType(Context context) {
        // Without ACCESS_NETWORK_STATE or an active network this returns LEVEL_0, as it does for
        // networks not yet connected and for transports other than Wi-Fi, mobile and Bluetooth.
        final NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return LEVEL_0;
        }
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return LEVEL_0;
        }
        final int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return TYPE_2;
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return TYPE_1;
        }
        if (type == ConnectivityManager.TYPE_BLUETOOTH) {
            return TYPE_3;
        }
        return LEVEL_0;
    }

    /**
     * get network level
     */
    public static int getNetworkLevel(Context context) {
        // Any Wi-Fi record makes the result QUALITY_1, even if cellular is also up; otherwise the
        // level depends only on the last cellular data type.
        if(context == null){
            return QUALITY_6;
        }else if(hasWifiSignal()){
            return QUALITY_1;
        }else{
            return cellTypeToLevel(PhoneSignalListener.dataState);
        }
    }

    /**
     * get current network level
     */
    public static int getCurrentNetworkLevel(){
        // Returns QUALITY_6 before init or after release, since appContext is null then.
        return getNetworkLevel(appContext);
    }

    static int networkTypeToLevel(int type){
        return cellTypeToLevel(type);
    }

    /**
     * name of the current cellular network type
     */
    public static String getCurrentSsid(){
        // Returns the name of the phone listener's cellular data type, e.g. "LTE", or "UNKNOWN"
        // while it is 0.
        return getNetworkTypeName(PhoneSignalListener.dataState);
    }

    public static void setQualityListener(NetQualityListener l){
        synchronized (lock) {
            qualityListener = l;
        }
    }

    /**
     *
     * @param strength
     * @param networkId
     * @param networkType
     * from TelephonyManager.NETWORK_TYPE_XXXX, or WIFI_TYPE
     */
    private static synchronized void onSignalChanged(int strength,
                                     int networkId, int networkType){
        // A signal for a network without a record is not stored but can still trigger the
        // low-quality report below.
        NetworkRecord old = networkRecords.get(networkId);
        String desc = getNetworkTypeName(networkType);

        if(old != null){
            old.transport = desc;
            old.transportType = networkType;
            // Wi-Fi dBm is turned into a 1–4 level for the history, while signalLevel keeps the
            // raw value that getWifiRssi and getCellRssi return.
            old.signalHistory.add(WIFI_TYPE == networkType ? wifiRssiToLevel(strength) : strength);
            old.signalLevel = strength;
            old.logAndClear(true, "SignalChange");
        }

        // Wi-Fi compares dBm with -75, cellular compares a 0–4 level with 2: e.g. Wi-Fi at -80 dBm
        // or cellular level 2 calls low(103), while Wi-Fi at -70 or level 3 does not.
        int threshold = WIFI_TYPE == networkType ? RSSI_HIGH : LEVEL_2;
        synchronized (lock) {
            // Read under lock so setQualityListener cannot swap the listener mid-call.
            if (qualityListener != null) {
                if (strength <= threshold) {
                    qualityListener.low(103);
                }
            }
        }

    }

    /**
     * Returns the raw signalLevel of the first non-Wi-Fi record in map iteration order; a record
     * with no signal update yet has type 0 and level 0 and matches too. Integer.MIN_VALUE means no
     * such record.
     */
    public static int getCellRssi(){
        if(!networkRecords.isEmpty()){
            for(int k : networkRecords.keySet()){
                NetworkRecord nr = networkRecords.get(k);
                if(nr != null && nr.transportType != WIFI_TYPE){
                    return nr.signalLevel;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Without ACCESS_NETWORK_STATE this returns null, which callers treat as no network.
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static int getCellSignalType(List<CellSignalStrength> cellSignalStrength) {
        // 0 is returned for a null or empty list and for any class not matched below.
        int networkType = 0;

        if(cellSignalStrength != null && !cellSignalStrength.isEmpty()){
            for(CellSignalStrength strength : cellSignalStrength){
                // The type is chosen from the simple class name of the first entry only; the loop
                // breaks after it.
                String name = strength.getClass().getSimpleName();
                // CellSignalStrengthGsm - NETWORK_TYPE_GSM
                // CellSignalStrengthCdma - NETWORK_TYPE_CDMA
                // CellSignalStrengthLte - NETWORK_TYPE_LTE
                // CellSignalStrengthTdscdma - NETWORK_TYPE_TD_SCDMA
                switch (name){
                    case "CellSignalStrengthCdma":
                        networkType = TelephonyManager.NETWORK_TYPE_CDMA;
                        break;
                    case "CellSignalStrengthGsm":
                        networkType = TelephonyManager.NETWORK_TYPE_GSM;
                        break;
                    case "CellSignalStrengthNr":
                        networkType = TelephonyManager.NETWORK_TYPE_NR;
                        break;
                    case "CellSignalStrengthTdscdma":
                        networkType = TelephonyManager.NETWORK_TYPE_TD_SCDMA;
                        break;
                    case "CellSignalStrengthLte":
                        networkType = TelephonyManager.NETWORK_TYPE_LTE;
                        break;
                }
                // only the first entry is checked
                break;
            }
        }

        return networkType;
    }

    /**
     * current wifi ssid, null when not available
     */
    public static String getWifiSsid() {
        // Needs both Wi-Fi state and fine location permission; missing either gives null, which
        // HostManager treats as no SSID and so uses its default hosts.
        if (appContext == null) {
            return null;
        }
        if (!PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) ||
                !PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        return readWifiSsid(appContext);
    }

    /**
     *  get wifi rssi, Integer.MIN_VALUE when there is no wifi record
     */
    public static int getWifiRssi(){
        // Mirrors getCellRssi: returns the raw dBm of the first Wi-Fi record, or Integer.MIN_VALUE
        // when none has been reported.
        if(!networkRecords.isEmpty()){
            for(int k : networkRecords.keySet()){
                NetworkRecord nr = networkRecords.get(k);
                if(nr != null && nr.transportType == WIFI_TYPE){
                    return nr.signalLevel;
                }
            }
        }
        return Integer.MIN_VALUE;

    }

    /**
     * init
     */
    public static synchronized void init() {
        if (!started) {
            // appContext is set first because listenPhoneState and registerNetworkCallback both
            // return early without it; a second init does nothing until release resets started.
            appContext = ModuleManager.getInstance().getSpeechContext().getContext();
            listenPhoneState();
            registerNetworkCallback();
            started = true;
        }
    }

    public static boolean isNetworkStrong(){
        int rssi = getCellRssi();
        if(rssi != Integer.MIN_VALUE){
            // Only cellular levels 3 and 4 count as strong; without a cellular record the result
            // is whether a connection exists now.
            return rssi > LEVEL_2;
        }else{
            return isConnectedNow();
        }
    }

    public static boolean isConnectedNow(){
        return isNetworkConnected(appContext);
    }

    public static boolean hasActiveNetworks(){
        // True as soon as any network has been reported available, whatever its signal.
        return networkRecords.size() > 0;
    }

    public static boolean isSignalGood(){
        // Prefers Wi-Fi, where above -75 dBm is good; with no Wi-Fi record the cellular check
        // decides.
        int rssi = getWifiRssi();
        if(rssi == Integer.MIN_VALUE){
            return NetworkState.isNetworkStrong();
        }else{
            return rssi > RSSI_HIGH;
        }
    }

    public static boolean hasWifiSignal(){
        return getWifiRssi() != Integer.MIN_VALUE;
    }

    public static boolean isWifiStrong(){
        int rssi = getWifiRssi();
        // E.g. -70 is strong, while -75 or no Wi-Fi record is not.
        return (rssi != Integer.MIN_VALUE) && (rssi > RSSI_HIGH);
    }

    @SuppressLint("MissingPermission")
    private static void registerNetworkCallback(){
        if(appContext == null){
            return;
        }
        if(PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE)){
            final ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                NetworkRequest request = new NetworkRequest.Builder().build();
                // The same static callback object is later passed to unregisterNetworkCallback.
                cm.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    private static void listenPhoneState(){
        if(appContext == null){
            return;
        }
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android Q and later the listener gets ThreadPool2's executor, which runs its
        // callbacks; older versions use the constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            phoneListener = new PhoneSignalListener(ThreadPool2.getExecutor());
        } else {
            phoneListener = new PhoneSignalListener();
        }
        // Data-connection events set dataState and signal-strength events set the level.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static synchronized void release() {
        if (started) {
            // Listening and the callback are stopped before appContext is nulled, because both
            // need it to reach the system services.
            stopPhoneListening();
            unregisterNetworkCallback();
            started = false;
        }
        // Each remaining record's history is logged before the map is emptied.
        if(!networkRecords.isEmpty()){
            for(int k : networkRecords.keySet()){
                NetworkRecord nr = networkRecords.get(k);
                if(nr != null){
                    nr.logAndClear(true, "release");
                }
            }
            networkRecords.clear();
        }
        appContext = null;
    }

    private static void unregisterNetworkCallback(){
        if(appContext == null){
            return;
        }
        if(PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            final ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                try{
                    cm.unregisterNetworkCallback(networkCallback);
                }catch (Exception e){
                    LogUtil.w(TAG, "unregisterNetworkCallback fatal ! " + e.toString());
                }
            }
        }
    }

    private static void stopPhoneListening(){
        if(phoneListener == null || appContext == null){
            return;
        }
        // Copied to a local so a posted task still has a context after release sets appContext to
        // null.
        final Context context = appContext;
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            });
        }else{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

}
