package com.evmerel.cloud.syncsdk.interf;

import java.util.List;

/**
 *
 * 数据操作写入数据库反馈回调接口（跨进程）
 *
 * @param <E> 类型
 */
public interface IDataOperationReceiver<E> {

    /**
     * On suc.
     *
     * @param result 回传数据
     */
    void onSuc(List<E> result);

    /**
     * On fail.
     *
     * @param code 失败码
     * @param msg  失败描述
     */
    void onFail(int code, String msg);
}
