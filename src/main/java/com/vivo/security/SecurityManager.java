/*
 * Process-wide singleton that records whether the SDK is usable. initWithConfig marks it
 * initialized only when the native library reports it loaded. isInited, which the cipher classes
 * consult before their native calls, requires both a stored config and that flag.
 */
package com.vivo.security;

import com.vivo.security.jni.SecurityCryptor;
import util.Logger;

public class SecurityManager {
    /**
     * LOG TAG
     */
    public static String tag = "MobileAgentManager";

    private boolean debugMode;
    private SecurityConfig config = null;
    private boolean inited = false;

    // 线程安全的单例实现(双重检查和 volatile)
    private static volatile SecurityManager instance;

    private SecurityManager() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    static SecurityManager getInstance() {
        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null)
                    instance = new SecurityManager();
            }
        }
        return instance;
    }

    boolean isInited() {
        if (config == null) {
            Logger.warn(tag, "checkInited SecuritySDK is not inited!");
            return false;
        }
        if (!inited) {
            return false;
        }

        return true;
    }
    /**
     * JVQ初始化逻辑
     *
     * @param config     config
     * @param enableTest 是否测试模式
     * @return inited
     */
    boolean initWithConfig(SecurityConfig config, boolean enableTest) throws JVQException {

        if (config == null) {
            throw new JVQException("configuration is null!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        try {
            // initClass is set before the load check, so it stays true even when this call returns
            // false. A failed load leaves config and inited unchanged, so a later call can still
            // succeed.
            SecurityCryptor.initClass = true;
            if(!SecurityCryptor.isLoadSoOK){
                return false;
            }
            // jvq 初始化
            this.debugMode = enableTest;
            this.config = config;
            inited = true;

            return true;
        } catch (Throwable e) {
            Logger.error(tag, "initSecurityData failed! security_data.png not exist?", e);
            throw new JVQException(e, JVQException.JVQ_ERROR_UNKNOWN);
        }
    }
}
