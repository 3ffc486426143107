package com.evmerel.cloud.syncsdk.interf;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 缓存数据库操作接口（进程内）
 *
 *
 */
public interface ICacheDataBaseOperation {

    /**
     * 查询
     *
     * @param columns          字段
     * @param selection        选择参数
     * @param selectionArgs    参数组
     * @param groupBy          组合
     * @param having           语句
     * @param sortOrder        排序
     * @return 结果
     */
    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                 String sortOrder);

    /**
     * 删除记录
     *
     * @param whereClause     sql whereClause
     * @param whereArgs       args
     * @return 影响数
     */
    int delete(String whereClause, String[] whereArgs);

    /**
     * 更新数据
     *
     * @param values      数据
     * @param whereClause sql whereClause
     * @param whereArgs   where args
     * @return 数据
     */
    int update(ContentValues values, String whereClause, String[] whereArgs);

    /**
     * 插入数据
     *
     * @param values 数据
     * @return id
     */
    long insert(ContentValues values);

    /**
     * 删除表
     */
    void dropTable();

    /**
     * 关闭数据库连接
     */
    void release();
}
