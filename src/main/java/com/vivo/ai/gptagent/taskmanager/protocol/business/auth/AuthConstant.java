/*
 * Holds two static int codes for how a permission check combines an intent's permissions,
 * CHECK_AND as 1 and CHECK_OR as 2, inside a holder with a private constructor.
 */
package com.vivo.ai.gptagent.taskmanager.protocol.business.auth;

public final class AuthConstant {

    public static final AuthConstant INSTANCE = new AuthConstant();

    private AuthConstant() {
    }

    public static final class PermissionCheckType {
        public static final PermissionCheckType INSTANCE = new PermissionCheckType();

        private PermissionCheckType() {
        }

        /**
         * 并，意图中包含的权限都有后拒绝
         */
        public static final int CHECK_AND = 1;

        /**
         * 允，意图中包含的权限其中之一拒绝后拒绝
         */
        public static final int CHECK_OR = 2;
    }
}
