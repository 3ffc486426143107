package upgrade.callback;

/**
 * Answer of an automatic version check: true when a new version is available.
 */
public interface UpgradeResultCallback {
    void onResult(boolean hasNewVersion);
}
