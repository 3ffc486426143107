/*
 * Singleton manager for FileDbEntity storage. Its c() override returns one of three DAO
 * singletons, chosen by two checks on a_2, and logs which one it picked.
 */
package app.filedb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.a_2;
import com.vivo.vcodeimpl.db.interf.c_2;
import com.vivo.vcodeimpl.db.interf.d_2;
import cipherdb.FileCipherDao;
import filedb.FileEventDao;
import sqlitedb.FileSqliteDao;

public class FileDbManager extends d_2<FileDbEntity>  {
    private static final String TAG = RuleUtil.genTag(FileDbManager.class);

    private FileDbManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, on the first call here.
     * JVM class initialization makes this thread-safe without a lock.
     */
    public static FileDbManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected c_2<FileDbEntity> c() {
        c_2<FileDbEntity> fileDbEntityBaseDao = null;
        LogUtil.d(TAG, "start init file db");
        // Order matters: a_2.b() is tested before a_2.a(), so the FileEventDao path wins when both
        // are true. The SQLite DAO is used only when both are false.
        if (a_2.b()) {
            LogUtil.d(TAG, "start init file wcdb db!");
            fileDbEntityBaseDao = (c_2<FileDbEntity>) FileEventDao.getInstance();
        } else if (a_2.a()) {
            LogUtil.d(TAG, "start init file sqlcipher db!");
            fileDbEntityBaseDao = (c_2<FileDbEntity>) FileCipherDao.getInstance();
        } else {
            LogUtil.d(TAG, "start init file sqlite db!");
            fileDbEntityBaseDao = (c_2<FileDbEntity>) FileSqliteDao.getInstance();
        }
        return fileDbEntityBaseDao;
    }

    private static class InstanceHolder {
        private static final FileDbManager INSTANCE = new FileDbManager();
    }
}
