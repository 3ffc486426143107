/*
 * Runnable posted by VcodeReporter that sends one event through the vcode Tracker. On a run where
 * the shared reporter is enabled but not yet initialized, it initializes TrackerConfig. It then
 * chooses an identifier flag from the region, the user's consent and which device identifiers are
 * present, and marks the reporter initialized so later tasks skip this step. Finally it adds SDK,
 * device and OS fields to the params map and passes the result to Tracker.onSingleEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

final class VcodeEventTask implements Runnable {
    final String eventName;
    final String targetVersion;
    final String level;
    final String install;
    final String originLevel;
    /**
     * A raw Map that may be null. When it is non-null it is the caller's own map, and run writes
     * extra keys into it.
     */
    final Map params;
    final VcodeReporter reporter;

    VcodeEventTask(final VcodeReporter reporter, final String eventName, final String targetVersion, final String level, final String install, final String originLevel, final Map params) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.targetVersion = targetVersion;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override
    public final void run() {
        // Events with a null or empty name are dropped before any initialization happens.
        if (TextUtils.isEmpty(this.eventName)) {
            return;
        }

        final VcodeReporter reporter = this.reporter;
        // Initialization happens only when it has not been done and the reporter is enabled. A
        // disabled reporter skips it but still sends the event below.
        if (!reporter.initialized) {
            if (reporter.enabled) {
                boolean initialized = reporter.initialized;
                if (!initialized) {
                    TrackerConfig.initByComponent(ModuleBridge.getInstance().getApplication(), false,
                            new ModuleInfo("165", String.valueOf(ModuleBridge.getInstance().getSdkVersion()),
                                    ModuleBridge.getInstance().getSdkVersionName(), "com.vivo.upgradelibrary", 1));

                    // The default flag, kept when no branch below changes it.
                    int idFlag = 0xFF;
                    // Overseas branch. With no user config the flag is 158. With consent it is 158
                    // if an IMEI is present and 159 if not. If consent is refused it stays 0xFF.
                    if (NetworkUtils2.isOversea()) {
                        IUserConfig config = ModuleBridge.getInstance().getUserConfig();
                        //凡是海外升级进入
                        if (config != null) {
                            //用户允许使用隐私数据进行升级
                            if (config.isUserAllowProtocol()) {
                                if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getImei())) {
                                    idFlag = 158;
                                } else {
                                    idFlag = 159;
                                }
                            }
                        } else {
                            idFlag = 158;
                        }

                        // A tracker SDK without setIdentifier throws here. The error is caught and
                        // logged, so the event is still sent.
                        try {
                            TrackerConfig.setIdentifier("165", idFlag);
                            Logger.info("VcodeImpl", "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                        } catch (Throwable e) {
                            Logger.error("VcodeImpl", "has no setOverseaIdentifiers , this is old sdk");
                        }
                    } else {
                        // Domestic branch. A tablet with a serial gets 127, another device with an
                        // IMEI gets 254, and a present VAID then subtracts 4. For example a phone
                        // with IMEI and VAID gives 250, and a device with only a VAID gives 0xFF
                        // minus 4, which is 251.
                        if (ModuleBridge.getInstance().getDeviceIdentifier() != null) {
                            if ("tablet".equals(DeviceUtils.getDeviceType())) {
                                if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getSn())) {
                                    idFlag = 127;
                                }
                            } else if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getImei())) {
                                Logger.info("VcodeImpl", "not oversea report, getImei ok" );
                                idFlag = 254;
                            }

                            if (!TextUtils.isEmpty(ModuleBridge.getInstance().getDeviceIdentifier().getVaid())) {
                                idFlag -= 4;
                                Logger.info("VcodeImpl", "not oversea report, getVaid ok" );
                            }
                        }

                        try {
                            TrackerConfig.setIdentifier("165", idFlag);
                            Logger.error("VcodeImpl", "has setIdentifiers , this is new sdk , set globe Identifiers");
                        } catch (Throwable e) {
                            Logger.error("VcodeImpl", "has no setIdentifiers , this is old sdk");
                        }
                    }
                    // Set even when setIdentifier threw, so initialization is attempted only once
                    // per reporter.
                    reporter.initialized = true;
                }
            }
        }
        Logger.debug("VcodeImpl", "onSingleEvent");
        String eventName1 = this.eventName;
        String targetVersion1 = this.targetVersion;
        String level = this.level;
        String install = this.install;
        String originLevel = this.originLevel;
        Map<String, String> params = this.params;
        // Null params get a fresh map. install is stored as given and may be null, while the other
        // optional fields default to an empty string.
        Map<String, String> eventParams = params != null ? params : new HashMap<String, String>();
        eventParams.put("sdkVersion", Integer.toString(ModuleBridge.getInstance().getSdkVersion()));
        eventParams.put("targetVerCode", targetVersion1 != null ? targetVersion1 : "");
        eventParams.put("level", level != null ? level : "");
        eventParams.put("mfr", DeviceUtils.getManufacturer());
        eventParams.put("install", install);
        eventParams.put("originLevel", originLevel != null ? originLevel : "");
        // The region decides the extra field: deviceType when domestic and osName when overseas.
        if (!NetworkUtils2.isOversea()) {
            eventParams.put("deviceType", DeviceUtils.getDeviceType());
        }

        if (NetworkUtils2.isOversea()) {
            eventParams.put("osName", DeviceUtils.getOsName());
        }

        eventParams.put("osVersion", String.valueOf(DeviceUtils.getOsVersion()));


        // The timestamp is taken when the task runs, not when it was created.
        Tracker.onSingleEvent(new SingleEvent("165",
                eventName1, System.currentTimeMillis(), 0L, eventParams));
    }
}
