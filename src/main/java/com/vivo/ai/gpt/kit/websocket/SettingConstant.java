package com.vivo.ai.gpt.kit.websocket;

/**
 * Keys and package names used to read the agent switch state and related metadata.
 */
public final class SettingConstant {

    public static final SettingConstant INSTANCE = new SettingConstant();
    /**
     * Settings key whose value holds the agent switch status.
     */
    public static final String GPTAGENT_SETTINGS_SWITCH_KEY = "setupwizard_gptagent_status";
    // Key string of the metadata fields for the joint-control switch.
    public static final String AIE_META_SWITCH_SUPPORT = "com.vivo.aiengine.support.switch.gptagent";
    // The identifier for the joint-control switch.
    public static final String GPTAGENT_META_SWITCH_SUPPORT = "com.vivo.ai.gptagent.support.privacy.notice";
    // The package name of the agent.
    public static final String PKG_GPTAGENT = "com.vivo.ai.gptagent";
    // The package name of the AIE.
    public static final String PKG_AIE = "com.vivo.aiengine";

    private SettingConstant() {}
}
