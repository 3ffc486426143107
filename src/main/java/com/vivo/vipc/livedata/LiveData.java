/*
 * Defines the data record that passes between a producer and a consumer. It holds an id, a
 * command, a schema, an update time, a version and a package name. Its payload can be set or read
 * as a JSONObject, a String, bytes or structured Nuwa content. Success and status are derived from
 * the error code rather than stored, and the listener interfaces hand finished records to callers.
 * The static factories build SimpleLiveData instances, and copy requires its argument to be a
 * SimpleLiveData.
 */
package com.vivo.vipc.livedata;

import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 数据对象
 */
@SuppressWarnings("all")
public abstract class LiveData implements Serializable {
    // 状态
    protected Status mStatus;

    /**
     * 获取id
     *
     * @return
     */
    public abstract Long getId();

    /**
     * 获取命令
     *
     * @return
     */
    public abstract int getCmd();

    /**
     * 获取申请schema
     *
     * @return
     */
    public abstract String getSchema();

    /**
     * 获取卡片更新时间
     *
     * @return
     */
    public abstract long getUpdateTime();

    /**
     * 数据版本
     *
     * @return
     */
    public abstract int getVersion();

    /**
     * 获取包名
     *
     * @return
     */
    public abstract String getPackageName();

    /**
     * Every setData overload returns a LiveData so calls can be chained. How each payload form
     * maps to the getDataAs readers is decided by the subclass.
     */
    public abstract LiveData setData(JSONObject jsonObject);

    public abstract LiveData setData(NuwaJsonContent nuwaJsonContent);

    /**
     * 获取Nuwa的Json内容
     *
     * @return
     */
    public abstract NuwaJsonContent getDataAsNuwaJsonContent();

    public abstract LiveData setData(String jsonString);

    public abstract LiveData setData(byte[] bytes);

    /**
     * 获取 JSONObject 类型的数据
     *
     * @return
     */
    public abstract JSONObject getDataAsJSONObject();

    /**
     * 获取 String 类型的数据
     *
     * @return
     */
    public abstract String getDataAsString();

    /**
     * 获取 byte[] 类型的数据
     *
     * @return
     */
    public abstract byte[] getDataAsBlob();

    /**
     * 获取结果是否成功
     *
     * @return
     */
    public boolean isSuccess() {
        // Only code 0 counts as success. Every other ErrorCode value, including UNKNOW (-1), makes
        // this false.
        return getErrorCode() == ErrorCode.SUCCESS;
    }

    /**
     * Compared against the ErrorCode constants by isSuccess, and through it by getStatus.
     */
    public abstract int getErrorCode();

    public abstract String getErrorMessage();

    public abstract String getNuwaLayoutPath();

    /**
     * 获取状态
     *
     * @return
     */
    public Status getStatus() {
        // A failing error code overrides the stored status, so ERROR comes back even when mStatus
        // is NEW or UPDATED. On success mStatus is returned as is, and it is null if no subclass
        // has set it.
        if (!isSuccess()) {
            return Status.ERROR;
        }
        return mStatus;
    }

    /**
     * LiveData监听状态变换
     */
    public interface ChangedListener {
        /**
         * 监听LiveData变化
         *
         * @param cmd
         * @param liveData
         */
        void onChanged(int cmd, LiveData liveData);
    }

    /**
     * 消费获取数据监听
     */
    public interface GetListener {
        /**
         * 监听getData结果
         *
         * @param isSuccess
         * @param data
         */
        void onGet(boolean isSuccess, LiveData data);
    }

    /**
     * 请求结果码
     */
    public interface ErrorCode {
        /**
         * 成功
         */
        public static final int SUCCESS = 0;
        /**
         * 请求状态未知，无法判断
         */
        public static final int UNKNOW = -1;
        /**
         * 消费者请求异常
         */
        public static final int ERROR_C = -2;
        /**
         * 生产者生产异常
         */
        public static final int ERROR_P = -3;
        /**
         * 应用已经消亡
         */
        public static final int ERROR_C_APPLICATION_IS_DEAD = -4;
        /**
         * 找不到同名匹配进程
         */
        public static final int ERROR_FIND_PROCUDER_FAIL = -5;
        /**
         * 消费超时
         */
        public static final int ERROR_C_TIME_OUT = -6;
    }


    /**
     * 状态定义
     */
    public static enum Status {
        /**
         * 首次创建
         */
        NEW,

        /**
         * 有更新
         */
        UPDATED,

        /**
         * 主动删除
         */
        DELETE,

        /**
         * 错误
         */
        ERROR
    }

    /**
     * Builds an error record, passing the message and the exception on to SimpleLiveData.
     */
    public static LiveData obtain(int cmd, String errorMessage, Exception e) {
        return new SimpleLiveData(null, cmd, errorMessage, e);
    }


    public static LiveData obtain(int cmd, String errorMessage) {
        return new SimpleLiveData(null, cmd, errorMessage);
    }


    public static LiveData obtain() {
        return new SimpleLiveData(null, ErrorCode.SUCCESS, null);
    }


    /**
     * The cast means any LiveData that is not a SimpleLiveData throws ClassCastException. A null
     * argument reaches the SimpleLiveData constructor unchanged.
     */
    public static LiveData copy(LiveData liveData) {
        return new SimpleLiveData((SimpleLiveData) liveData);
    }

}
