package com.evmerel.cloud.syncsdk.interf;

import android.content.ContentValues;

import java.util.List;

/**
 * 缓存数据库批量操作接口（进程内）
 *
 *
 */
public interface ICacheBatchDataBaseOperation {

    /**
     * 批量插入
     *
     * @param values 数据集合
     * @return 结果
     */
    List<Long> batchInsert(ContentValues[] values);

    /**
     * 批量更新
     *
     * @param values     数据集合
     * @param selections sql selections
     * @param args       args
     * @return 操作结果集合
     */
    List<Long> batchUpdate(List<ContentValues> values, String selections, String args);

    /**
     * 批量删除
     *
     * @param values     数据集合
     * @param selections sql selections
     * @return 操作结果集合
     */
    List<Long> batchDelete(List<ContentValues> values, String selections);
}
