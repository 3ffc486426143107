/*
 * Groups the integer codes the backup SDK shares into nested holder classes: task states for
 * backup and for restore, cloud types, a fail/success result and the outcome of a support check.
 */
package com.evmerel.cloud.backupsdk.commondatabean;

public class ShareConstants {

    /**
     * The same state names carry different numbers than in RESTORE_STATUS (FINISH is 5 here but 3
     * there), so a state value must be compared against the group it came from.
     */
    public static final class BACKUP_STATUS {
        public static final int SUB_MODULE_TASK_STATE_DEFAULT = 0;
        public static final int SUB_MODULE_TASK_STATE_FINISH = 5;
        public static final int SUB_MODULE_TASK_STATE_ING = 3;
        public static final int SUB_MODULE_TASK_STATE_INIT_FINISH = 2;
        public static final int SUB_MODULE_TASK_STATE_ON_INIT = 1;
        public static final int SUB_MODULE_TASK_STATE_PAUSE = 4;
    }
    public static final class CLOUD_TYPE {
        public static final int CLOUD_SELF = 1;
        public static final int CLOUD_TYPE_1 = 2;
        public static final int CLOUD_TYPE_2 = 3;
        public static final int CLOUD_TYPE_3 = 4;
    }

    public static final class RESTORE_STATUS {
        public static final int SUB_MODULE_TASK_STATE_DEFAULT = 0;
        public static final int SUB_MODULE_TASK_STATE_FINISH = 3;
        public static final int SUB_MODULE_TASK_STATE_ING = 1;
        public static final int SUB_MODULE_TASK_STATE_PAUSE = 2;
    }

    /**
     * FAIL is 0, which is also the value an int field keeps when never set.
     */
    public static final class RESULT_CODE {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
    }

    /**
     * SUPPORT is the only positive code and each refusal reason has its own negative code.
     * INVALID_DEFAULT (0) is what the config classes read when the key is missing, and
     * SubModuleBackupConfig.checkValid rejects it.
     */
    public static final class SUPPORT_CODE {
        public static final int CUSTOM_DEVICE = -1002;
        public static final int DEVICE_FORBID = -1006;
        public static final int FOLD_FORBID = -1005;
        public static final int INVALID_DEFAULT = 0;
        public static final int PAD_FORBID = -1004;
        public static final int PERMISSION_DENY = -1001;
        public static final int REGION_FORBID = -1007;
        public static final int RESOLVE_VERSION_UNSUPPORT = -1008;
        public static final int SUPPORT = 1;
        public static final int USER_FORBID = -1003;
    }
}
