/*
 * Holds the cloud settings screen's state as LiveData: the sync switch, the syncing flag, the
 * storage usage text, a space status code, the needLogin prompt flag and the top-line flag. When
 * the account is logged in and network use is allowed, loadCloudInfo asks CloudSyncHelper for
 * storage details. The callback stores the result, parses its JSON data into cloudCodeData and
 * posts updateStorageInfo to the UI thread. updateStorageInfo formats the usage line and picks the
 * space status. Most setters write only on a change, so observers are not notified for repeated
 * values.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import android.app.Activity;
import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import callback.ValueCallback;

import cloud.dalvetec.util.CloudCoreSdkUtils;

import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.google.gson.Gson;
import com.vivo.recordbase.core.data.bean.sync.CloudCodeDataBean;
import com.vivo.recordbase.core.data.bean.sync.CloudStorageSpaces;
import com.vivo.recordbase.core.data.bean.sync.VipInfoBean;
import com.vivo.recordbase.core.utils.LocaleUtils;
import logging.Logger;

import app.eventtrace.VcodeTrackerUtil;

import app.account.AccountManager2;

import app.cloudsync2.CloudSyncHelper;

import cloudservice.CloudServiceInit;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingViewModel extends ViewModel {
    private static final String TAG = "SR/SettingViewModel";
    /**
     * cloudStorageSpaces is set on every successful load; cloudCodeData is set only when the
     * response carries data. Both stay null before that.
     */
    private CloudStorageSpaces cloudStorageSpaces;
    private CloudCodeDataBean cloudCodeData;

    /**
     * Each LiveData starts with a non-null value, so unboxing getters such as isSyncSwitchOn have
     * a value before any update.
     */
    private MutableLiveData<Boolean> syncSwitch = new MutableLiveData<>(false);

    private MutableLiveData<Boolean> needLogin = new MutableLiveData<>(false);

    private MutableLiveData<Integer> spaceStatus = new MutableLiveData<>(0);

    private MutableLiveData<String> spaceDetailText = new MutableLiveData<>("");

    private MutableLiveData<Boolean> cloudSyncing = new MutableLiveData<>(false);

    /** Whether the settings list has scrolled away from the top, so the toolbar shows its divider. */
    private MutableLiveData<Boolean> showTopLine = new MutableLiveData<>(false);

    /**
     * True when no entry in the VIP list is active, including when the list is empty.
     */
    private boolean isVipExpired() {
        return !cloudCodeData.getData().getVipState().getVipInfo().stream().filter(vipInfoBean -> isVipActive(vipInfoBean)).findAny().isPresent();
    }

    /**
     * An entry is active when its type is not "free" and its expiry is later than the server's
     * current time from the same response, not the device clock.
     */
    private boolean isVipActive(VipInfoBean vipInfoBean1) {
        return !"free".equals(vipInfoBean1.getType()) && vipInfoBean1.getExpire() > cloudCodeData.getData().getCurrentMills();
    }

    /**
     * Does nothing unless both the storage spaces and the parsed code data exist. It must run on
     * the main thread because it calls setValue.
     */
    private void updateStorageInfo(Context context) {
        if (cloudStorageSpaces != null && cloudCodeData != null && cloudCodeData.getData() != null) {
            // US symbols keep the decimal point as '.', so Double.valueOf can parse the formatted
            // text; RoundingMode.DOWN truncates to four places.
            DecimalFormat vipStorageFormat = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
            vipStorageFormat.setMaximumFractionDigits(4);
            vipStorageFormat.setGroupingSize(0);
            vipStorageFormat.setRoundingMode(RoundingMode.DOWN);
            DecimalFormat vipStorageFormatBiger = new DecimalFormat("#");
            vipStorageFormatBiger.setRoundingMode(RoundingMode.FLOOR);
            double useGBSize = 0;
            // Picks the largest binary unit the size reaches. For example, 1610612736 bytes
            // divides to 1.5 GiB, is formatted "1.5000", parsed back as 1.5 and then shown as
            // GIGABYTE below. Under 1024 bytes the raw count is used as BYTE.
            if (cloudStorageSpaces.getUseSize() >= 1024L * 1024L * 1024L) {
                useGBSize = Double.valueOf(vipStorageFormat.format((double) cloudStorageSpaces.getUseSize() / (1024L * 1024L * 1024L)));
            } else if (cloudStorageSpaces.getUseSize() >= 1024L * 1024L) {
                useGBSize = Double.valueOf(vipStorageFormat.format((double) cloudStorageSpaces.getUseSize() / (1024L * 1024L)));
            } else if (cloudStorageSpaces.getUseSize() >= 1024L) {
                useGBSize = Double.valueOf(vipStorageFormat.format((double) cloudStorageSpaces.getUseSize() / 1024L));
            }
            Measure useMeasure = null;
            if (cloudStorageSpaces.getUseSize() >= 1024L * 1024L * 1024L) {
                useMeasure = new Measure(useGBSize, MeasureUnit.GIGABYTE);
            } else if (cloudStorageSpaces.getUseSize() >= 1024L * 1024L) {
                useMeasure = new Measure(useGBSize, MeasureUnit.MEGABYTE);
            } else if (cloudStorageSpaces.getUseSize() >= 1024L) {
                useMeasure = new Measure(useGBSize, MeasureUnit.KILOBYTE);
            } else {
                useMeasure = new Measure(cloudStorageSpaces.getUseSize(), MeasureUnit.BYTE);
            }
            // Integer division truncates the capacity to whole gigabytes, so 5.5 GiB becomes 5.
            long allSpace = cloudCodeData.getData().getTotalSize() / (1024L * 1024L * 1024L);
            Measure allMeasure = new Measure(allSpace, MeasureUnit.GIGABYTE);
            StringBuilder spaceBuilder = new StringBuilder();
            // These locales use CloudSyncHelper's size text and the server's total-size label.
            // Other locales get short units formatted by MeasureFormat for the default locale.
            if (LocaleUtils.isChineseLanguage() || LocaleUtils.isEnglishRegion()) {
                spaceBuilder.append(CloudSyncHelper.getInstance().formatFileSize(cloudStorageSpaces.getUseSize()));
                spaceBuilder.append("/");
                spaceBuilder.append(cloudCodeData.getData().getTotalSizeLabel());
            } else {
                spaceBuilder.append(MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT).format(useMeasure));
                spaceBuilder.append("/");
                spaceBuilder.append(MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT).format(allMeasure));
            }
            String overSpace = String.format(Locale.getDefault(), context.getResources().getString(2131689658), spaceBuilder);
            spaceDetailText.setValue(overSpace);
            // A full space gives status 1. needLogin becomes false when this prompt was closed
            // less than 889032704 ms ago, otherwise true. Statuses 2 and 3 follow the same rule
            // with their own stored times.
            if (cloudStorageSpaces.isSpaceFull()) {
                spaceStatus.setValue(1);
                long closeFullSpaceTime = SoundRecordUtils.getCloseFullSpaceTime(context);
                if (closeFullSpaceTime > 0 && System.currentTimeMillis() - closeFullSpaceTime < 889032704) {
                    needLogin.setValue(false);
                } else {
                    needLogin.setValue(true);
                }
                VcodeTrackerUtil.reportExposureEvent("A107|16|4|7");
            } else {
                // The bound is 500 MiB (524288000 bytes). Less free space gives status 2. More
                // free space gives status 3 only when the first VIP entry is non-free and past its
                // expiry and isVipExpired finds no active entry. Exactly 500 MiB free, or more
                // free space without an expired VIP, leaves spaceStatus and needLogin as they
                // were.
                boolean isOversize = cloudCodeData.getData().getTotalSize() - cloudStorageSpaces.getUseSize() < 500 * 1024 * 1024;
                boolean isNearFull = cloudCodeData.getData().getTotalSize() - cloudStorageSpaces.getUseSize() > 500 * 1024 * 1024;
                if (isOversize) {
                    spaceStatus.setValue(2);
                    long closeAlmostFullSpaceTime = SoundRecordUtils.getCloseAlmostFullSpaceTime(context);
                    if (closeAlmostFullSpaceTime > 0 && System.currentTimeMillis() - closeAlmostFullSpaceTime < 889032704) {
                        needLogin.setValue(false);
                    } else {
                        needLogin.setValue(true);
                    }
                    VcodeTrackerUtil.reportExposureEvent("A107|16|4|7");
                } else if (isNearFull && cloudCodeData.getData().getVipState().getVipInfo().size() > 0 &&
                        !"free".equals(cloudCodeData.getData().getVipState().getVipInfo().get(0).getType()) &&
                        cloudCodeData.getData().getCurrentMills() > cloudCodeData.getData().getVipState().getVipInfo().get(0).getExpire() &&
                        isVipExpired()) {
                    spaceStatus.setValue(3);
                    long vipExpireTime = SoundRecordUtils.getVipExpireTime(context);
                    if (vipExpireTime > 0 && System.currentTimeMillis() - vipExpireTime < 889032704) {
                        needLogin.setValue(false);
                    } else {
                        needLogin.setValue(true);
                    }
                }
            }
        }
    }

    public SettingViewModel() {
    }

    public boolean isCloudSyncing() {
        return cloudSyncing.getValue();
    }

    /**
     * Writes only on a change, so observers see each transition once.
     */
    public void setCloudSyncing(boolean cloudSyncing1) {
        if (isCloudSyncing() != cloudSyncing1) {
            cloudSyncing.setValue(cloudSyncing1);
        }
    }

    public void setSyncSwitchOn(boolean isSwitchOn) {
        if (isSyncSwitchOn() != isSwitchOn) {
            syncSwitch.setValue(isSwitchOn);
        }
    }

    public CloudCodeDataBean getCloudCodeData() {
        return cloudCodeData;
    }

    public LiveData<Boolean> getCloudSyncingLiveData() {
        return cloudSyncing;
    }

    /**
     * Runs only when CloudCoreSdkUtils.isAccountInChina returns true. If logged in with network
     * allowed, it starts the cloud core and, when sync is available, the asynchronous storage
     * query. If not logged in, it sets needLogin to false. If logged in without network consent,
     * it only logs.
     */
    public void loadCloudInfo(Activity activity) {
        final Activity currentActivity = activity;
        if (CloudCoreSdkUtils.isAccountInChina()) {
            boolean isLogin = AccountManager2.getInstance().isLoggedIn();
            boolean isNetworkAllowed = SoundRecordUtils.isNetworkAllowed(activity);
            if (isNetworkAllowed && isLogin) {
                CloudServiceInit.initCloudCore();
                if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
                    CloudSyncHelper.getInstance().getCloudStorageDetail2(new ValueCallback<CloudStorageSpaces>() {
                        @Override
                        public void onSuccess(CloudStorageSpaces s) {
                            Logger.d(TAG, "getCloudStorageDetail s:" + s + " s.getUseSize():" + s.getUseSize() + " data:" + s.getData());
                            Gson gson = new Gson();
                            // Stored even when its data is empty; in that case cloudCodeData keeps
                            // its earlier value and no UI update is posted.
                            cloudStorageSpaces = s;
                            if (!TextUtils.isEmpty(s.getData())) {
                                cloudCodeData = gson.fromJson(s.getData(), CloudCodeDataBean.class);
                                Logger.d(TAG, "CloudCodeDataBean s:" + cloudCodeData.toString());
                                if (currentActivity != null) {
                                    // Posted to the UI thread because updateStorageInfo calls
                                    // LiveData.setValue, which must run on the main thread.
                                    currentActivity.runOnUiThread(() -> {
                                        updateStorageInfo(currentActivity);
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.d(TAG, "errorCode:" + errorCode + " errorMsg:" + errorMsg);
                            // Error code 20005 marks the account as expired in AccountManager2;
                            // every other error is only logged.
                            if (errorCode == 20005) {
                                AccountManager2.getInstance().setExpired(true);
                            }
                        }
                    }
                    );
                } else {
                    Logger.d(TAG, "getCloudInfo isSyncSwitchEnable()=false,isSupport");
                }
            } else if (!isLogin) {
                Logger.d(TAG, "getCloudInfo noLogin");
                needLogin.setValue(false);
            } else {
                Logger.d(TAG, "getCloudInfo networkError");
            }
        } else {
            Logger.d(TAG, "getCloudInfo isShowSyncSwitch()=false");
        }
    }

    public int getSpaceStatus() {
        return spaceStatus.getValue();
    }

    public LiveData<Integer> getSpaceStatusLiveData() {
        return spaceStatus;
    }

    public CloudStorageSpaces getCloudStorageSpaces() {
        return cloudStorageSpaces;
    }

    public LiveData<Boolean> getNeedLoginLiveData() {
        return needLogin;
    }

    public boolean isSyncSwitchOn() {
        return syncSwitch.getValue();
    }

    public LiveData<Boolean> getSyncSwitchLiveData() {
        return syncSwitch;
    }

    public LiveData<String> getSpaceDetailLiveData() {
        return spaceDetailText;
    }

    public void setShowTopLine(boolean show) {
        // Posted on every scroll step: only a change wakes the observer.
        if (!Boolean.valueOf(show).equals(showTopLine.getValue())) {
            showTopLine.setValue(show);
        }
    }

    public LiveData<Boolean> getShowTopLineLiveData() {
        return showTopLine;
    }
}
