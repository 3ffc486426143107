/*
 * Reporter back end for the VivoDataReport SDK. Queued events are wrapped in AnalyticsEventTask
 * and posted through ReporterBase, while sendDelayedEvent sends on the calling thread and then
 * flushes. initIdentifiers initializes the SDK once per instance while enabled. It then registers
 * an identifier bit mask for domestic devices or a head flag for overseas ones, and tolerates
 * older SDKs that lack the setter methods. buildSingleEvent is a static helper that adds the
 * standard fields to an event's params.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;

public final class VivoAnalyticsReporter extends ReporterBase {
    private static final String TAG = "ReportImpl";

    @Override
    public final void enqueueEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        // enqueueEvent and enqueueEventAsync post the same kind of task, so here they behave
        // identically.
        postTask(new AnalyticsEventTask(this, eventName, targetVersion, level, install, originLevel, params));
    }

    @Override
    public final void enqueueEventAsync(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        postTask(new AnalyticsEventTask(this, eventName, targetVersion, level, install, originLevel, params));
    }

    final void initIdentifiers() {
        // The guard makes repeated calls harmless: the method does nothing when disabled or
        // already initialized.
        if (enabled && !initialized) {
            VivoDataReport.getInstance().initBySDK(ModuleBridge.getInstance().getContext(), "165", Integer.toString(ModuleBridge.getInstance().getSdkVersion()));

            // The domestic mask starts at 0 and ORs in bits: 512 for a tablet with a serial, 1 for
            // another device with an IMEI, and 0x20 for any VAID. For example a phone with IMEI
            // and VAID gives 33, and a tablet with serial and VAID gives 544.
            int identifiers = 0;
            if (!NetworkUtils2.isOversea()) {
                if (ModuleBridge.getInstance().getDeviceIdentifier() != null) {
                    if ("tablet".equals(DeviceUtils.getDeviceType())) {
                        // Each identifier getter is wrapped on its own, so an SDK that lacks one
                        // getter still lets the others contribute.
                        try {
                            if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getSn())) {
                                identifiers = identifiers | 512;
                            }
                        } catch (Throwable e) {
                            Logger.error(TAG, "has no sn , this is not pad sdk ");
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getImei())) {
                                identifiers = identifiers | 1;
                                Logger.info(TAG, "not oversea report, getImei ok" );
                            }
                        } catch (Throwable e) {
                            Logger.error(TAG, "has no imei , this is old sdk");
                        }
                    }

                    try {
                        if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getVaid())) {
                            identifiers = identifiers | 0x20;
                            Logger.info(TAG, "not oversea report, getVaid ok" );
                        }
                    } catch (Throwable e) {
                        Logger.error(TAG, "has no vaid , this is old sdk");
                    }
                }

                // The same mask goes to two registration APIs. Each call has its own try, so if
                // one is missing from an older SDK the other still runs.
                try {
                    VivoDataReport.getInstance().setIdentifiers("165", identifiers);
                    Logger.info(TAG, "has setIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable e) {
                    Logger.error(TAG, "has no setIdentifiers , this is old sdk");
                }

                try {
                    VivoSDKTracker.setAppIdConfig("165",
                            new AppIdConfig.Builder().setIdentifiers(identifiers).setDefaultIdentifiersEnable(false).build());
                    Logger.info(TAG, "has setDefaultIdentifiersEnable , this is new sdk >3.0.0.3 , set globe Identifiers");
                } catch (Throwable e) {
                    Logger.error(TAG, "has no setDefaultIdentifiersEnable , this is old sdk");
                }

            } else {
                IUserConfig iUserConfig = ModuleBridge.getInstance().getUserConfig();
                int headFlag;
                // Overseas: no config gives 385. With consent, 385 if an IMEI is present and 384
                // if not. Refused consent gives 0.
                if (iUserConfig == null) {
                    headFlag = 385;
                    Logger.info(TAG, "oversea config is null");
                } else {
                    Logger.info(TAG, "oversea config is not null");
                    //用户允许使用隐私数据进行升级
                    if (iUserConfig.isUserAllowProtocol()) {
                        Logger.info(TAG, "oversea config is allow");
                        if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getImei())) {
                            headFlag = 385;
                        } else {
                            headFlag = 384;
                        }
                    } else {
                        headFlag = 0;
                    }
                }

                try {
                    VivoDataReport.getInstance().setOverseaIdentifiers("165", headFlag);
                    Logger.info(TAG, "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable e) {
                    Logger.error(TAG, "has no setOverseaIdentifiers , this is old sdk");
                }

                try {
                    VivoSDKTracker.setAppIdConfig("165",
                            new AppIdConfig.Builder().setOverseaIdentifiers(headFlag).setDefaultIdentifiersEnable(false).build());
                    Logger.info(TAG, "has setDefaultIdentifiersEnable , this is new sdk >3.0.0.3, set globe Identifiers");
                } catch (Throwable e) {
                    Logger.error(TAG, "has no setDefaultIdentifiersEnable , this is old sdk");
                }
            }

            // Marked done even if some setter threw, so the SDK is not initialized again on every
            // event.
            initialized = true;
        }
    }

    @Override
    public final void sendDelayedEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Lazy initialization on the first delayed event; enabled was already checked above.
        if (!initialized) {
            initIdentifiers();
        }

        VivoDataReport.getInstance().onSingleDelayEventBySDK("165", buildSingleEvent(eventName, targetVersion, level, install, originLevel, params));
        try {
            // Older SDKs without flush throw here, and the error is only logged; the event has
            // already been handed to the SDK.
            VivoDataReport.getInstance().flush("165");
        } catch (Throwable e) {
            Logger.error(TAG, "old version ,do not have flush methord!");
        }
    }

    static SingleEvent buildSingleEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        // Null params get a fresh map; otherwise the caller's map is changed in place with the
        // added keys.
        Map<String, String> eventParams = params != null ? params : new HashMap<String, String>();
        eventParams.put("sdkVersion", Integer.toString(ModuleBridge.getInstance().getSdkVersion()));
        eventParams.put("targetVerCode", targetVersion != null ? targetVersion : "");
        eventParams.put("level", level != null ? level : "");
        eventParams.put("mfr", DeviceUtils.getManufacturer());
        eventParams.put("install", install);
        eventParams.put("originLevel", originLevel != null ? originLevel : "");
        if (!NetworkUtils2.isOversea()) {
            eventParams.put("deviceType", DeviceUtils.getDeviceType());
        }

        if (NetworkUtils2.isOversea()) {
            eventParams.put("osName", DeviceUtils.getOsName());
        }

        eventParams.put("osVersion", String.valueOf(DeviceUtils.getOsVersion()));

        // The event carries the current time as a string and "0" as its third argument. install is
        // stored as given and may be null.
        return new SingleEvent(eventName, String.valueOf(System.currentTimeMillis()), 0 + "", eventParams);

    }
}
