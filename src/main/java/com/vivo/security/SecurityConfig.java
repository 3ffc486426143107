/*
 * Immutable holder for the SDK settings passed to SecurityManager, created only through its
 * Builder.
 */
package com.vivo.security;

import android.content.Context;

public final class SecurityConfig {
    /**
     * Context
     */
    public final Context context;
    /**
     * 是否debug模式
     */
    public final boolean debugMode;

    private SecurityConfig(Builder builder) {
        context = builder.context;
        debugMode = builder.debugMode;
    }

    /**
     * No setter exists for debugMode, so every built config has debugMode false.
     */
    public static class Builder {
        /**
         * Context
         */
        private Context context;
        /**
         * 是否debug模式
         */
        private boolean debugMode = false;


        /**
         * 保存的是Application Context
         *
         * @param context context
         */
        public Builder(Context context) {
            // Stores the application Context rather than the one passed in; a null context throws
            // here.
            this.context = context.getApplicationContext();
        }

        public SecurityConfig build() {
            return new SecurityConfig(this);
        }
    }
}
