/*
 * Installs a downloaded package through Android's PackageInstaller. installDownloaded returns
 * false in these cases: no result or path, no context, no package installer, a path that is not a
 * file, or an expected hash set while the computed SHA-256 comes back empty. Otherwise it records
 * setup way "1", copies the file into a full-install session and commits it. The install's outcome
 * is not returned here; it arrives later as the ACTION_INSTALL_STATUS broadcast. Every failure
 * leaves a short reason in the InstallResult.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs through the system's package installer: the checked package is written into an
 * install session, and the system asks the user to confirm.
 */
public class DefaultInstallMode extends BaseInstallMode {
    private static final String TAG = "DefaultInstallMode";
    /** The broadcast the install session reports its status with. */
    public static final String ACTION_INSTALL_STATUS = "com.vivo.upgradelibrary.INSTALL_STATUS";

    public DefaultInstallMode(Context context, AppUpdateInfo info) {
        super(context, info);
    }

    @Override
    public boolean isSupported() {
        return context != null && context.getPackageManager().getPackageInstaller() != null;
    }

    @Override
    public boolean isEnvironmentReady() {
        return true;
    }

    @Override
    public boolean installDownloaded(InstallResult result) {
        if (result == null || TextUtils.isEmpty(result.getFilePath()) || !canUseMode()) {
            return false;
        }
        File apk = new File(result.getFilePath());
        if (!apk.isFile()) {
            result.setResultInfo("file not exist");
            return false;
        }
        // The hash check only runs when an expected hash is stored, and it fails only when
        // computeSha256 yields null or an empty string.
        if (!TextUtils.isEmpty(result.getMd5())
                && TextUtils.isEmpty(PathManager.computeSha256(updateInfo, apk.getAbsolutePath()))) {
            result.setResultInfo("sha256 error");
            return false;
        }
        loadUpdateInfo("1", result);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(context.getPackageName());
        // The id stays -1 when createSession throws, so the catch abandons only a session that
        // really exists.
        int sessionId = -1;
        try {
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // This inner try closes the write stream before commit runs, because a session
                // will not commit while a stream is still open.
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite("upgrade.apk", 0, apk.length())) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // This forces the copied bytes to storage before the stream is closed and the
                    // session is committed.
                    session.fsync(out);
                }
                // The status broadcast goes only to this app's own package. The session id is used
                // as the request code, so that each session gets its own PendingIntent and
                // FLAG_UPDATE_CURRENT does not overwrite another session's.
                Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                // From Android 12 on, a PendingIntent must state whether it is mutable. It must be
                // mutable here, so the installer can add the status extras to the broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, status, flags);
                session.commit(pending.getIntentSender());
            }
            // True means the session was committed, not that the package is installed.
            result.setResultInfo("committed");
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "install session failed", e);
            result.setResultInfo("Exception:" + e);
            if (sessionId != -1) {
                try {
                    installer.abandonSession(sessionId);
                } catch (RuntimeException ignored) {
                    // the session is gone already
                }
            }
            return false;
        }
    }
}
