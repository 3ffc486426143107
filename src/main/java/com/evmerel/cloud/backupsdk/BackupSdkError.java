/*
 * Integer error codes for the backup SDK, declared as interface constants that implementing
 * classes can use without qualification. SDK_CODE_DEFAULT is 0. Every other code is negative, and
 * in declaration order they count down by one from -30001 to -30079 with no gaps or repeats. Each
 * value is unique, so a code alone identifies the failure point, and numbered variants of one kind
 * mark different places that fail the same way.
 */
package com.evmerel.cloud.backupsdk;

public interface BackupSdkError {

    /**
     * This 0 is not ErrorInfo.SUCC, which is 1, so an ErrorInfo built with the default code
     * reports isSuccess as false.
     */
    int SDK_CODE_DEFAULT = 0;
    int SDK_SUB_OBJ_NULL_1 = -30001;
    int SDK_SUB_OBJ_NULL_2 = -30002;
    int SDK_SUB_OBJ_NULL_3 = -30003;
    int SDK_SUB_OBJ_NULL_4 = -30004;
    int SDK_READ_FILE_DESCRIPTOR_FAIL_1 = -30005;
    int SDK_READ_FILE_DESCRIPTOR_FAIL_2 = -30006;
    int SDK_READ_FILE_DESCRIPTOR_FAIL_3 = -30007;
    int SDK_PARAMS_ILLEGAL_1 = -30008;
    int SDK_PARAMS_ILLEGAL_2 = -30009;
    int SDK_PARAMS_ILLEGAL_3 = -30010;
    int SDK_PARAMS_ILLEGAL_4 = -30011;
    int SDK_PARAMS_ILLEGAL_5 = -30012;
    int SDK_READ_STREAM_FAIL = -30013;
    int SDK_WRITE_STREAM_FAIL_1 = -30014;
    int SDK_WRITE_STREAM_FAIL_2 = -30015;
    int SDK_WRITE_PATH_ILLEGAL = -30016;
    int SDK_SUB_PARAM_ERROR_1 = -30017;
    int SDK_SUB_PARAM_ERROR_2 = -30018;
    int SDK_SUB_PARAM_ERROR_3 = -30019;
    int SDK_CONVERT_TO_JSON_FAIL_1 = -30020;
    int SDK_CONVERT_TO_JSON_FAIL_2 = -30021;
    int SDK_CONVERT_TO_JSON_FAIL_3 = -30022;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_1 = -30023;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_2 = -30024;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_3 = -30025;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_4 = -30026;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_5 = -30027;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_6 = -30028;
    int SDK_GENERATE_FILE_DESCRIPTOR_FAIL_7 = -30029;
    int SDK_CONVERT_TO_OBJ_FAIL_1 = -30030;
    int SDK_CONVERT_TO_OBJ_FAIL_2 = -30031;
    int SDK_CONVERT_TO_OBJ_FAIL_3 = -30032;
    /**
     * The numeric suffixes do not follow value order across groups. SDK_CONVERT_TO_JSON_FAIL_4 is
     * -30033, after the conversion-to-object codes, not next to _3 at -30022.
     */
    int SDK_CONVERT_TO_JSON_FAIL_4 = -30033;
    int SDK_CONVERT_TO_JSON_FAIL_5 = -30034;
    int AIDL_NO_METHOD_CAN_BE_EXECUTED = -30035;
    int AIDL_PARAMS_ILLEGAL = -30036;
    int SDK_ORIGIN_PFD_NULL = -30037;
    int SDK_TRANS_MEMORY_FILE_FAIL = -30038;
    int SDK_PFD_NULL = -30039;
    int SDK_READ_CONNECT_FLAG_ERR = -30040;
    /**
     * SDK_PIPE_n equals -30040 minus n. For example, SDK_PIPE_1 is -30041 and SDK_PIPE_39 is
     * -30079.
     */
    int SDK_PIPE_1 = -30041;
    int SDK_PIPE_2 = -30042;
    int SDK_PIPE_3 = -30043;
    int SDK_PIPE_4 = -30044;
    int SDK_PIPE_5 = -30045;
    int SDK_PIPE_6 = -30046;
    int SDK_PIPE_7 = -30047;
    int SDK_PIPE_8 = -30048;
    int SDK_PIPE_9 = -30049;
    int SDK_PIPE_10 = -30050;
    int SDK_PIPE_11 = -30051;
    int SDK_PIPE_12 = -30052;
    int SDK_PIPE_13 = -30053;
    int SDK_PIPE_14 = -30054;
    int SDK_PIPE_15 = -30055;
    int SDK_PIPE_16 = -30056;
    int SDK_PIPE_17 = -30057;
    int SDK_PIPE_18 = -30058;
    int SDK_PIPE_19 = -30059;
    int SDK_PIPE_20 = -30060;
    int SDK_PIPE_21 = -30061;
    int SDK_PIPE_22 = -30062;
    int SDK_PIPE_23 = -30063;
    int SDK_PIPE_24 = -30064;
    int SDK_PIPE_25 = -30065;
    int SDK_PIPE_26 = -30066;
    int SDK_PIPE_27 = -30067;
    int SDK_PIPE_28 = -30068;
    int SDK_PIPE_29 = -30069;
    int SDK_PIPE_30 = -30070;
    int SDK_PIPE_31 = -30071;
    int SDK_PIPE_32 = -30072;
    int SDK_PIPE_33 = -30073;
    int SDK_PIPE_34 = -30074;
    int SDK_PIPE_35 = -30075;
    int SDK_PIPE_36 = -30076;
    int SDK_PIPE_37 = -30077;
    int SDK_PIPE_38 = -30078;
    /**
     * The next unused value is -30080. A new code must not reuse any value listed above.
     */
    int SDK_PIPE_39 = -30079;
}
