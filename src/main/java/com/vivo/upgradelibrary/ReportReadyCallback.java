package com.vivo.upgradelibrary;

/**
 * Queued on the report service's thread at initialisation: once reports can go out, it reports
 * whether the app now runs the version an earlier upgrade installed.
 */
final class ReportReadyCallback implements Runnable {
    private final UpgrageModleHelper helper;

    ReportReadyCallback(UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper != null) {
            UpgrageModleHelper.reportUpgradeResult();
        }
    }
}
