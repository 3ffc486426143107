/*
 * Downloads an update package over HTTP into a temporary file and resumes from that file's current
 * length with a Range header. Once the stream ends, it copies the bytes to the target file and
 * checks the size. When the update info carries patch data, it applies the patch and checks the
 * result. A caller configures an instance through DownloadBuilder and runs it: run calls
 * canDownload, then startDownload builds the sign token and the query-free URL, then innerDownload
 * follows redirects before transferData streams the bytes. Progress, results, messages and
 * completion are posted to the main looper through mainHandler, while the volatile cancelled and
 * paused flags let other threads stop the transfer loop.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.PatchParams;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlProvider;
import com.vivo.upgradelibrary.common.net.BaseParamsProvider;
import com.vivo.upgradelibrary.common.net.ConnectionFactory;
import com.vivo.upgradelibrary.common.net.FallbackConnector;
import com.vivo.upgradelibrary.common.patch.PatchManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.NetworkTypeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class BaseDownload extends BaseParamsProvider
    implements DownloadCallback, Runnable {
  private static final String TAG = "BaseDownload";
  private static final int CONNECT_TIMEOUT = 45000;
  private static final int READ_TIMEOUT = 45000;
  protected NetworkChangeMonitor networkMonitor;
  protected boolean forced;
  protected String manualTag;
  protected String pkgName;
  protected Handler mainHandler = new Handler(Looper.getMainLooper());
  protected ProgressListener listener;
  protected Exception lastException;
  InstallTask installer;
  StatusListener statusListener;
  /**
   * Read on every loop pass in transferData; when set, the transfer returns and keeps the partial
   * temp file, so a later run resumes from its length.
   */
  volatile boolean paused;
  /**
   * Expected byte count taken from getRealSize, or 0 when that is not positive; canDownload
   * refuses to start at 0 and the progress math divides by it.
   */
  long totalSize;
  /**
   * Named from durl plus filename, so a retry of the same URL and file finds the same partial file
   * and resumes from it.
   */
  File tempFile;
  File targetFile;
  AppUpdateInfo updateInfo;
  String downloadUrlText;
  DownloadDelegate callback;
  private volatile boolean cancelled;
  private boolean checkCancel;
  private URL downloadUrl;
  private String signToken;
  /**
   * Set to 0 by startDownload; at 0 the connection comes from ConnectionFactory with the sign
   * token, and after a redirect a plain connection is opened.
   */
  private int redirectCount;

  /**
   * Opens the connection, handles redirects and the response code, then hands the body to
   * transferData. Each failure is mapped to a DownloadState passed to onDownloadResult.
   */
  final void innerDownload() {
    HttpURLConnection conn = null;
    try {
      Logger.info(TAG, "innerDownload durl : " + downloadUrl);
      long currentBytes = 0;
      // A directory at the temp path would block creating the file, so it is removed first.
      if (tempFile.isDirectory()) {
        PathManager.getInstance().deleteDirectory(tempFile.getAbsolutePath());
      }
      // The existing temp length is the resume offset: 3,000,000 bytes of a 10,000,000 byte
      // package give a first progress of 0.3.
      if (tempFile.exists()) {
        currentBytes = tempFile.length();
      } else {
        PathManager.getInstance();
        PathManager.ensureFileExists(tempFile);
      }
      updateProgress((float) currentBytes / (float) totalSize);
      // Allows the first request plus three redirects; after a fourth redirect response the loop
      // ends and the method returns.
      while (redirectCount < 4) {
        // Redirected requests set their own timeouts and send the Range header only when some
        // bytes are already stored.
        if (redirectCount != 0) {
          conn = (HttpURLConnection) downloadUrl.openConnection();
          conn.setConnectTimeout(CONNECT_TIMEOUT);
          conn.setReadTimeout(READ_TIMEOUT);
          if (currentBytes > 0) {
            conn.addRequestProperty("Range", "bytes=" + currentBytes + "-");
            Logger.info(TAG, "continue download " + tempFile + " current bytes is " + currentBytes);
          }
        } else {
          try {
            conn = ConnectionFactory.create(downloadUrl, signToken, null);
          } catch (UnknownHostException e) {
            UrlProvider urlProvider = ModuleBridge.getInstance().getUrlProvider();
            if (urlProvider != null) {
              List<String> urls = urlProvider.getUrls();
              if (urls != null && !urls.isEmpty()) {
                if (conn != null) {
                  conn.disconnect();
                }
                conn = FallbackConnector.connect(urls, stripQuery(downloadUrlText), signToken);
                if (conn == null) {
                  throw e;
                }
              } else {
                throw e;
              }
            } else {
              throw e;
            }
          }
        }
        // Redirects are followed by hand so redirectCount bounds them and the Range header is
        // added again on each new URL.
        conn.setInstanceFollowRedirects(false);
        int responseCode = conn.getResponseCode();
        Logger.info(
            TAG,
            "get ResponseCode "
                + responseCode
                + " content Length"
                + conn.getContentLength()
                + " mRedirectionCount "
                + redirectCount);
        switch (responseCode) {
          case HttpURLConnection.HTTP_OK:
            // A 200 means the full body is coming, so transferData opens the temp file without
            // append and starts from zero.
            transferData(conn, false);
            return;
          case HttpURLConnection.HTTP_MOVED_PERM:
          case HttpURLConnection.HTTP_MOVED_TEMP:
          case HttpURLConnection.HTTP_SEE_OTHER:
          case 307: // temporary redirect
            String location = conn.getHeaderField("Location");
            // The Location value is resolved against the current URL, so a relative header still
            // gives an absolute URL.
            downloadUrl = new URL(downloadUrl, location);
            ++redirectCount;
            break;
          // A 206 means the server honoured the Range, so the body is appended to the stored
          // bytes.
          case HttpURLConnection.HTTP_PARTIAL:
            transferData(conn, true);
            return;
          // A 416 means the stored offset no longer fits the resource; the temp file is deleted so
          // the next attempt starts from the beginning.
          case 416: // requested range not satisfiable
            Logger.info(TAG, conn.getResponseMessage() + ", delete temp file.");
            tempFile.delete();
            onDownloadResult(new DownloadState(1, 10, "http range error"));
            return;
          default:
            onDownloadResult(new DownloadState(1, 10, "default http response code " + responseCode));
            return;
        }
      }
    } catch (FileNotFoundException e) {
      Logger.warning(TAG, "Exception:" + e);
      onDownloadResult(new DownloadState(3, 8, "Exception:" + e));
    } catch (SocketException e) {
      Logger.warning(TAG, "Exception:" + e);
      lastException = e;
      onDownloadResult(new DownloadState(2, 2, "Exception:" + e));
    } catch (IOException e) {
      Logger.warning(TAG, "Exception:" + e);
      // An IO message containing ENOSPC means the device ran out of space, which gets a separate
      // state from other IO errors.
      if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
        onDownloadResult(new DownloadState(3, 7, "Exception:" + e));
      } else {
        lastException = e;
        onDownloadResult(new DownloadState(2, 8, "Exception:" + e));
      }
    } catch (Exception e) {
      Logger.warning(TAG, "Exception:" + e);
      onDownloadResult(new DownloadState(4, 10, "Exception:" + e));
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Posts a DownloadStarter for this download to the main looper.
   */
  final void postDownload() {
    mainHandler.post(new DownloadStarter(this));
  }

  /**
   * Builds the sign token from the query parameters of durl plus the manual tag, then requests the
   * URL without its query. The parameters reach the request only through the sign token.
   */
  public void startDownload() {
    NetworkUtils2.reportEvent("00011|165", updateInfo, null);
    PathManager.getInstance().cleanPurgeableFiles(tempFile);
    ModuleStateManager.getInstance().setMidThreshold(pkgName, 50);
    try {
      Map<String, String> params = parseParams(downloadUrlText);
      if (!TextUtils.isEmpty(manualTag)) {
        params.put("manual", manualTag);
      }
      this.signToken = computeSignToken(updateInfo, params);
      // A malformed URL ends the run with a result instead of reaching innerDownload.
      downloadUrl = new URL(stripQuery(downloadUrlText));
    } catch (MalformedURLException e) {
      Logger.warning(TAG, "Exception:" + e);
      onDownloadResult(new DownloadState(4, 10, "Exception:" + e));
      return;
    }

    // Resets the count so the first attempt goes through ConnectionFactory and gets the full
    // redirect budget.
    redirectCount = 0;
    innerDownload();
  }

  /**
   * Sends the state's code and message to the report service as an install event for this update.
   */
  protected final void reportResult(DownloadState paramDownloadState) {
    ModuleBridge
        .getInstance()
        .getReportService()
        .reportInstallEvent(
            updateInfo,
            false,
            String.valueOf(paramDownloadState.getCode()),
            paramDownloadState.getMessage(),
            "");
  }

  @Override
  public final Map<String, String> buildParams(AppUpdateInfo paramAppUpdateInfo) {
    Map<String, String> localHashMap = super.buildParams(paramAppUpdateInfo);
    localHashMap.put("origin", Integer.toString(2));
    localHashMap.put("locale", Locale.getDefault().getLanguage());
    localHashMap.put("country", Locale.getDefault().getCountry());
    localHashMap.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
    localHashMap.put("nt", String.valueOf(NetworkTypeUtils.getNetworkType(ModuleBridge.getInstance().getContext())));
    if ((updateInfo != null) && (!TextUtils.isEmpty(updateInfo.patch)))
      localHashMap.put("patchFullInfo", updateInfo.patch);
    return localHashMap;
  }

  /**
   * Returns an empty map for an empty URL or when parsing throws. Empty parameter names are
   * skipped, and a repeated name keeps the first value Uri.getQueryParameter returns.
   */
  private static Map<String, String> parseParams(String url) {
    Map<String, String> pairs = new HashMap<>();
    if (TextUtils.isEmpty(url)) {
      return pairs;
    }
    try {
      Uri uri = Uri.parse(url);
      Set<String> names = uri.getQueryParameterNames();
      for (String name : names) {
        if (!TextUtils.isEmpty(name)) {
          String value = uri.getQueryParameter(name);
          pairs.put(name, value);
        }
      }
    } catch (Exception e) {
      Logger.error(TAG, "uri parse error", e);
    }
    return pairs;
  }

  /**
   * Sets cancelled first so the transfer loop stops at its next check, then removes the task
   * registered under pkgName. Passing false suppresses the cancel result for callers that report
   * it themselves.
   */
  public void cancel(boolean sendResult) {
    Logger.debug(TAG, "cancel download");
    cancelled = true;
    DownloadManager2.getInstance().removeTask(this.pkgName);
    if (updateInfo != null) {
      ModuleBridge.getInstance().getReportService();
      String verCode = String.valueOf(updateInfo.vercode);
      String level = String.valueOf(updateInfo.level);
      NetworkUtils2.cancelUpdate(updateInfo);
      String originLevel = String.valueOf(updateInfo.originalLevel);
    }
    if (sendResult) {
      onDownloadResult(new DownloadState(5, 9, "cancel download"));
    }
  }

  /**
   * Checks run in order: cancelled, then the task manager, then size, files and an existing
   * target. Every refusal except the silent one when there are no tasks and checkCancel is off
   * reports a state.
   */
  public boolean canDownload() {
    if (cancelled) {
      onDownloadResult(new DownloadState(5, 9, "cancel download"));
      return false;
    } else if (checkCancel
        && !DownloadManager2.getInstance().hasTasks()) {
      Logger.info(TAG, "someone called CancleDownload ,so stop");
      onDownloadResult(new DownloadState(5, 9, "cancel download,stop"));
      return false;
    } else if (!DownloadManager2.getInstance().hasTasks()) {
      return false;
    } else {
      // Lowers the priority of the calling thread, which is the thread that goes on to run the
      // download.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      if (totalSize == 0) {
        onDownloadResult(new DownloadState(4, 10, "total download is 0"));
        return false;
      } else if ((tempFile == null) || (targetFile == null)) {
        onDownloadResult(new DownloadState(4, 10, "unknown error"));
        return false;
      } else if ((targetFile.exists()) && (targetFile.length() == totalSize)) {
        if (targetFile.getName().endsWith(".patch")) {
          PathManager.getInstance().deleteFile(targetFile.getAbsolutePath());
          Logger.info(TAG, "patch file is exits,delete and go on");
          return true;
        } else {
          onDownloadResult(new DownloadState(0, 0, "success"));
          return false;
        }
      } else {
        return true;
      }
    }
  }

  /**
   * A state with code 21 is marked failed when the update level is 9, 8, 7 or 2 and the network is
   * allowed; every state is then posted to the main looper.
   */
  final void postResult(DownloadState state) {
    if ((state != null) && (state.getCode() == 21)) {
      int level = updateInfo.level;
      if ((level == 9
              || level == 8
              || level == 7
              || level == 2)
          && NetworkTypeUtils.isNetworkAllowed(ModuleBridge.getInstance().getContext())) {
        state.markAsFailed();
      }
    }
    mainHandler.post(new ResultReporter(this, state));
  }

  /**
   * stream data to file.
   */
  private void transferData(HttpURLConnection conn, boolean byRange) throws IOException {
    Logger.info(TAG, "start transferData " + byRange);
    InputStream input = null;
    OutputStream output = null;
    try {
      input = conn.getInputStream();
      // The output is opened before the length is read below, so a 200 response truncates the file
      // and the count starts at 0.
      output = new FileOutputStream(tempFile, byRange);
      final byte[] buffer = new byte[8192];
      long transfer = 0;
      int size = 0;
      int len;
      // Progress is posted about every 1/800 of the total, at least every 2048 bytes: 10,000,000
      // bytes give 12,500, while 1,000,000 give 1,250 and so use 2048.
      int total = (int) (totalSize / 800);
      long progressThreshold = total < 2048 ? 2048 : total;
      transfer = tempFile.length();
      updateProgress((float) transfer / (float) totalSize);
      Logger.info(TAG, "pid: " + Process.myTid() + " writefile start");
      while (true) {
        if (!cancelled) {
          // Pausing or cancelling returns without a result and leaves the partial temp file in
          // place.
          if (!paused) {
            len = input.read(buffer);
            if (len != -1) {
              output.write(buffer, 0, len);
              size += len;
              transfer += len;
            } else {
              break;
            }
          } else {
            Logger.info(TAG, "pid: " + Process.myTid() + " download paused");
            return;
          }
        } else {
          Logger.info(TAG, "pid: " + Process.myTid() + " download cancel");
          return;
        }
        // Progress is posted once the threshold is reached or the whole size has arrived, and the
        // counter is then reset.
        if (size < progressThreshold && transfer < totalSize) continue;
        if (cancelled) continue;

        if (totalSize == 0) continue;
        updateProgress((float) transfer / (float) totalSize);
        size = 0;
      }

      Logger.info(TAG, "pid: " + Process.myTid() + " writefile end");
      // copy file
      PathManager.copyFile(tempFile, targetFile);
      tempFile.delete();
      if (!targetFile.exists()) {
        onDownloadResult(new DownloadState(4, 10, "target file not exist"));
      } else if (targetFile.length() != totalSize) {
        onDownloadResult(new DownloadState(23, 10, "file size is error"));
      } else {
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.patch)) {
          Logger.info(TAG, "patch mode");
          int resultCode = patchApk(targetFile.getAbsolutePath(), updateInfo);
          if (resultCode == 0) {
            onDownloadResult(new DownloadState(0, 0, "success"));
          } else {
            onDownloadResult(
                new DownloadState(21, 11, "patch error" + resultCode));
          }
          // The patch result code is reported as a package event whether the patch succeeded or
          // not.
          ModuleBridge.getInstance()
              .getReportService()
              .reportPackageEvent(updateInfo, String.valueOf(resultCode));
        } else {
          Logger.info(TAG, "apk mode");
          onDownloadResult(new DownloadState(0, 0, "success"));
        }
      }
    } finally {
      NetworkUtils2.closeQuietly(input);
      NetworkUtils2.closeQuietly(output);
    }
  }

  private static String stripQuery(String durl) {
    try {
      int index = durl.indexOf("?", durl.indexOf(":"));
      if (index > 0) {
        return durl.substring(0, index);
      }
    } catch (Exception e) {
      Logger.error(TAG, "get no params url parse error", e);
    }
    return durl;
  }

  final void postDelayedResult(DownloadState state) {
    // The result is posted six seconds later instead of at once.
    mainHandler.postDelayed(new DelayedResultReporter(this, state), 6000L);
  }

  protected void postMessage(String message) {
    mainHandler.post(new MessagePoster(this, message));
  }

  /**
   * Reports the state before posting the completion to the main looper.
   */
  final void finishWithResult(DownloadState state) {
    reportResult(state);
    mainHandler.post(new DownloadCompleter(this));
  }

  /**
   * Progress is posted to the main looper instead of delivered on the download thread.
   */
  public void updateProgress(float progress) {
    mainHandler.post(new ProgressUpdater(this, progress));
  }

  /**
   * patch the download apk.
   */
  private int patchApk(String path, AppUpdateInfo info) {
    Logger.info(TAG, "start patchWithChannel ");
    int resultCode = -1;
    try {
      String channel = AnalyticsBridge.getInstance().getChannel();
      PathManager manager = PathManager.getInstance();
      String filePath = manager.getApkPath(this.pkgName);
      PatchParams params = new PatchParams();
      params.setChannel(channel);
      params.setApkPath(filePath);
      params.setPatchPath(path);
      PatchManager patchManager = PatchManager.getInstance();
      resultCode = patchManager.getPatcher().patch(params);
      Logger.info(TAG, "patchWithChannel result：" + resultCode);
      if (resultCode == 0) {
        Logger.info(TAG, "patchWithChannel error");
        // 校验失败，删除post的文件
        PathManager.getInstance();
        // An empty hash for the patched file counts as a failed check.
        if (TextUtils.isEmpty(PathManager.computeSha256(info, filePath))) {
          PathManager.getInstance().deleteFile(filePath);
          resultCode = -2;
        }
      }
    } catch (Exception e) {
      Logger.error(TAG, "patchWithChannel error", e);
    }
    Logger.info(TAG, "patchWithChannel : resultcode " + resultCode);
    // The patch file is deleted whatever the result.
    PathManager.getInstance().deleteFile(path);
    return resultCode;
  }

  @Override
  public void run() {
    // finish is called whether or not the download started.
    if (canDownload()) {
      startDownload();
    }
    finish();
  }

  public interface ProgressListener {
    void onProgressUpdate(float progress, boolean complete);
  }

  /**
   * Each setter writes straight into the wrapped download; build then derives the files, size,
   * URL, installer and package name from the update info.
   */
  public static final class DownloadBuilder {
    BaseDownload download;

    public DownloadBuilder(BaseDownload download) {
      this.download = download;
    }

    public final DownloadBuilder setUpdateInfo(AppUpdateInfo updateInfo) {
      this.download.updateInfo = updateInfo;
      return this;
    }

    public final DownloadBuilder setCallback(DownloadDelegate callback) {
      this.download.callback = callback;
      return this;
    }

    public final DownloadBuilder setListener(ProgressListener listener) {
      this.download.listener = listener;
      return this;
    }

    public final DownloadBuilder setStatusListener(StatusListener statusListener) {
      this.download.statusListener = statusListener;
      return this;
    }

    public final DownloadBuilder setCheckCancel(boolean checkCancel) {
      this.download.checkCancel = checkCancel;
      return this;
    }

    public final DownloadBuilder markForce() {
      this.download.forced = true;
      return this;
    }

    public final DownloadBuilder setManualTag(String tag) {
      this.download.manualTag = tag;
      return this;
    }

    public final BaseDownload build() {
      // Without update info the files and size stay unset, so canDownload later stops at the
      // zero-size check.
      if (this.download.updateInfo != null) {
        this.download.targetFile =
            PathManager.getInstance()
                .getDownloadFile(this.download.updateInfo.filename);
        this.download.tempFile =
            PathManager.getInstance()
                .getPreloadFile(this.download.updateInfo.durl + this.download.updateInfo.filename);
        // A non-positive real size is stored as 0, which makes canDownload refuse the download.
        this.download.totalSize =
            this.download.updateInfo.getRealSize() > 0
                ? this.download.updateInfo.getRealSize()
                : 0;
        this.download.downloadUrlText = this.download.updateInfo.durl;
        this.download.installer = ModuleBridge.getInstance().getInstallTask();
        // Falls back to the host package name when the update info has no package name.
        this.download.pkgName =
            TextUtils.isEmpty(this.download.updateInfo.getPkgName())
                ? AnalyticsBridge.getInstance().getPackageName()
                : this.download.updateInfo.getPkgName();
      } else {
        this.download.pkgName = AnalyticsBridge.getInstance().getPackageName();
      }
      return this.download;
    }
  }
}
