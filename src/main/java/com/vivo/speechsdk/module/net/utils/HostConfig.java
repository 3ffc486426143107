/*
 * Picks the ASR and TTS server hosts in initHosts and serves them from static fields through a
 * lazily created singleton. Outside the oversea build both hosts are fixed to the CN hosts; in the
 * oversea build a country code picks a default, which a RemoteConfig value may then replace.
 */
package com.vivo.speechsdk.module.net.utils;

import android.content.Context;

import com.vivo.speechsdk.common.utils.DeviceUtils;

public final class HostConfig {

    private HostConfig() {
    }

    private static HostConfig instance;

    public static final String PACKAGE_NAME = "com.vivo.speechsdk";

    // asr
    public static final String ASR_KEY_NAME = "speechsdk_oversea_asr_key";
    public static final String ASR_HOST_CN = "asr-v2.cn-host.example";
    public static final String AISPEECH_HOST = "aispeech.cn-host.example";
    public static final String IN_ASR_HOST = "in-asr-v2.global-host.example";
    public static final String ASIA_ASR_HOST = "asia-asr-v2.global-host.example";
    /**
     * Default ASR host until initHosts runs; it is static, so every reference sees the same value.
     */
    private static String asrHost = ASIA_ASR_HOST;

    // tts
    public static final String TTS_KEY_NAME = "speechsdk_oversea_tts_key";
    public static final String TTS_HOST_CN = "tts-v2.cn-host.example";
    public static final String TTS_HOST_LEGACY = "tts.cn-host.example";
    private static String ttsHost = "xxx";


    public static HostConfig getInstance() {
        if (instance == null) {
            // Double-checked creation locks on RemoteConfig's class object, not on HostConfig's.
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同国家区域定使用不同的host域名
     */
    public void initHosts(Context context) {
        if (DeviceUtils.isOversea()) {
            // RemoteConfig is initialised here because its getString calls below read from it.
            RemoteConfig.getInstance().init(context);
            String countryCode = DeviceUtils.getCountryCode(context);
            // Example: "IN" sets only the ASR host and leaves ttsHost at its previous value; codes
            // not listed leave both hosts unchanged.
            switch (countryCode) {
                case "CN":
                case "CN-ZH":
                    asrHost = ASR_HOST_CN;
                    ttsHost = TTS_HOST_CN;
                    break;
                case "IN":
                    asrHost = IN_ASR_HOST;
                    break;
                case "ID":
                case "SG":
                    asrHost = ASIA_ASR_HOST;
                    break;
                default:
                    // 其他区域
                    break;
            }

            // The country-based choice is only the fallback: a value stored under the key in
            // RemoteConfig for this package wins.
            asrHost = RemoteConfig.getInstance().getString(ASR_KEY_NAME, asrHost, HostConfig.PACKAGE_NAME);
            ttsHost = RemoteConfig.getInstance().getString(TTS_KEY_NAME, ttsHost, HostConfig.PACKAGE_NAME);
        } else {
            asrHost = ASR_HOST_CN;
            ttsHost = TTS_HOST_CN;
        }
    }

    public String getAsrHost() {
        return asrHost;
    }

    public String getTtsHost() {
        return ttsHost;
    }
}
