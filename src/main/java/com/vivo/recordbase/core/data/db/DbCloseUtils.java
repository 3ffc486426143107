/*
 * Closes a RecordDbHelper under the class lock, ignoring null.
 */
package com.vivo.recordbase.core.data.db;

public class DbCloseUtils {
    public static synchronized void closeDatabase(RecordDbHelper database) {

        if (database != null) {
            database.close();
        }
    }
}
