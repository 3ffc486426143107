package com.vivo.tipshelper.data;

/**
 * Which Tips server the SDK talks to: the user (production) one, the pre-release one or the test one.
 */
public enum NetEnv {
    ENV_USER,
    ENV_PRE,
    ENV_TEST
}
