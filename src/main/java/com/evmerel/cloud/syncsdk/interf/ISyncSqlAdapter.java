package com.evmerel.cloud.syncsdk.interf;

import android.content.ContentValues;

/**
 * sql结构转换接口
 *
 * @param <D> domain
 */

public interface ISyncSqlAdapter<D> {

    /**
     * delete 的where条件设置
     * @param domain delete的数据
     * @return 返回删除的sql字句
     */
    String getDeleteSqlWhere(D domain);

    /**
     * 返回删除的sql字句的参数
     * @param domain delete的参数
     * @return 返回删除的sql字句的参数
     */
    String[] getDeleteSqlWhereArgs(D domain);

    /**
     * update 的where条件设置
     * @param domain 数据
     * @return 返回where
     */
    String getUpdateSqlWhere(D domain);

    /**
     *update 的where条件设置参数
     * @param domain 数据
     * @return 返回where条件参数
     */
    String[] getUpdateSqlWhereArgs(D domain);

    /**
     * 数据库数据结构和domain对象的转换
     * @param domain domain对象
     * @param isUpdate false:插入,true:更新
     * @return 返回db记录
     */
    ContentValues getContentValuesByDomain(D domain, boolean isUpdate);

}
