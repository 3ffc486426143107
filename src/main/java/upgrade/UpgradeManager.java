/*
 * Static wrapper around UpgrageModleHelper that runs app update checks. checkVersionUpgrade
 * initializes the library on first use and then calls dispatchUpgradeCheck, which maps checkType
 * to an action: 2 starts a user query, 3 runs the launch update flow, 4 stops the query, 1
 * recovers a saved upgrade state and 0 saves it. Unknown types do nothing. All methods share three
 * static flags: whether initialization ran, whether a user query is pending, and whether a save
 * succeeded. Whenever the library asks the app to exit, exitCallback ends the process.
 */
package upgrade;

import android.app.Application;
import android.content.Context;

import com.vivo.identifier.IdentifierManager;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import upgrade.callback.UpgradeResultCallback;

public class UpgradeManager {

  private final static String tag = "SR/" + UpgradeManager.class.getName();
  /**
   * Set only by a successful save and cleared after a recovery, so each save allows at most one
   * recovery.
   */
  private static boolean hasSavedUpgradeState = false;
  /**
   * Set when a user query starts and cleared only when its result reaches checkUserUpgrade; while
   * it is set, further user checks are ignored.
   */
  private static boolean queryInProgress = false;
  /**
   * Becomes true after the first initialization attempt even if that attempt threw.
   */
  private static boolean initialized = false;
  private static final OnExitApplicationCallback exitCallback = () -> exitApplication();

  public static void automaticVersionCheck(UpgradeResultCallback upgradeResultCallback) {
    UpgrageModleHelper.getInstance().doQueryProgress(null, appUpdateInfo -> {
      RecorderLog.debugTagged(tag, "automaticVersionCheck doQueryProgress= " + appUpdateInfo.stat);
      // A null callback only logs. Stat 210 reports true, stat 200 reports false, and any other
      // stat is not reported.
      if (upgradeResultCallback == null) {
        RecorderLog.debugTagged(tag, "automaticVersionCheck callback is null");
        return;
      }
      switch (appUpdateInfo.stat) {
        case 210:
          upgradeResultCallback.onResult(true);
          break;
        case 200:
          upgradeResultCallback.onResult(false);
          break;
      }
    }, exitCallback);
  }

  public static void initializeUpgrade(Context context) {
    RecorderLog.debugTagged(tag, "initialize");
    try {
      UpgrageModleHelper.getInstance()
          .initialize((Application) context, new Identifier() {

            @Override
            public String getVaid() {
              // The VAID is fetched each time the library asks for it, not once at initialization.
              return IdentifierManager.getVAID(context);
            }
          });
    } catch (Exception e) {
      RecorderLog.logError(tag, "initialize error : " + e);
    }
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  private static void exitApplication() {
    try {
      // Ends the whole process.
      System.exit(0);
    } catch (Exception e) {
      RecorderLog.logError(tag, "OnExitApplicationCallback error : " + e);
    }
  }

  private static void checkUserUpgrade(AppUpdateInfo info) {
    RecorderLog.debugTagged(tag, "userUpgradeCheck  info:" + info);
    queryInProgress = false;
    // A result of 210 moves on to the download; any other result stops the query.
    if (info.stat == 210) {
      UpgrageModleHelper.getInstance().doDownloadProgress(info);
    } else {
      stopQuery();
    }
  }

  private static void launchUpgradeCheck(OnExitApplicationCallback callback) {
    RecorderLog.debugTagged(tag, "lauchUpgradeCheck  ");
    UpgrageModleHelper.getInstance().doUpdateProgress(null, callback);
  }

  private static void stopQuery() {
    UpgrageModleHelper.getInstance().doStopQuery();
  }

  public static void recoverUpgrade() {
    if (hasSavedUpgradeState) {
      UpgrageModleHelper.tryToRecoveryUpgrade();
      hasSavedUpgradeState = false;
    }
  }

  public static void saveUpgradeState() {
    // Records whether the library managed to save, which controls whether recoverUpgrade does
    // anything later.
    hasSavedUpgradeState = UpgrageModleHelper.tryToSaveUpgradeState();
  }

  public static void setCustomNightMode() {
    UpgrageModleHelper.getInstance().getBuilder()
        .setNightMode(NightMode.CUSTOM_NIGHT_MODE);
  }

  private static void startUpgradeCheck(OnExitApplicationCallback callback) {
    if (!queryInProgress) {
      queryInProgress = true;
      // The result is handled asynchronously by checkUserUpgrade, which clears queryInProgress.
      UpgrageModleHelper.getInstance().doQueryProgress(
          UpgradeConfigure.getConfigure(67108864),
          appUpdateInfo -> checkUserUpgrade(appUpdateInfo), callback);
    }
  }

  /**
   * The first call initializes the library before it runs the requested check.
   */
  public static synchronized void checkVersionUpgrade(Context context, int checkType) {
    RecorderLog.debugTagged(tag, "versionUpgradeCheck checkType :" + checkType);
    {
      // This local hides the static field but holds the same value, read through isInitialized.
      boolean initialized = UpgradeManager.isInitialized();
      if (!initialized) {
        UpgradeManager.initializeUpgrade(context);
      }
      dispatchUpgradeCheck(context, checkType, exitCallback);
    }
  }

  public static synchronized void dispatchUpgradeCheck(Context context, int checkType,
      OnExitApplicationCallback callback) {
    RecorderLog.debugTagged(tag, "versionUpgradeCheck checkType : " + checkType);
    // Through checkVersionUpgrade, initialized is always true by this point; the context check
    // matters only for direct callers.
    if (initialized || context != null) {
      switch (checkType) {
        // user triggered check
        case 2:
          RecorderLog.debugTagged(tag,
              "versionUpgradeCheck   ， " + " CHECK_UPDATE_USER ");
          startUpgradeCheck(callback);
          break;
        // check on launch
        case 3:
          RecorderLog.debugTagged(tag,
              "versionUpgradeCheck   ， " + " CHECK_UPDATE_LAUNCH ");
          launchUpgradeCheck(callback);
          break;
        case 4:
          stopQuery();
          break;
        case 1:
          recoverUpgrade();
          break;
        case 0:
          saveUpgradeState();
          break;
      }
    }
  }
}
