/*
 * Single-method callback that runs one database operation when invoked.
 */
package com.vivo.recordbase.core.data.db;

/**
 * 封装数据库操作
 */
public interface DbOperation {

    void execute();
}
