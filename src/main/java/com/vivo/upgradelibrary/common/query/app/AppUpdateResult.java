package com.vivo.upgradelibrary.common.query.app;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The update info a query asks about and the server answers with.
 */
public final class AppUpdateResult extends AppUpdateInfo {
    public AppUpdateResult() {
    }

    public AppUpdateResult(int stat) {
        super(stat);
    }

    @Override
    public AppUpdateInfo newInstance() {
        return new AppUpdateResult();
    }

    /** Lowers the level the update is handled with, keeping the server's level as the original. */
    @Override
    public void downGradeLevel(int level) {
        if (this.originalLevel == -1) {
            this.originalLevel = this.level;
        }
        this.level = level;
    }
}
