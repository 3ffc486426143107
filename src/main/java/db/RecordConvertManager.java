/*
 * Coordinates real-time speech conversion for a recording. initConvert creates the
 * RecognizeSpeechControl, and startRealTimeConvert and stopRealTimeConvert drive it while moving
 * an integer status between standby, initialized and ended. feedAudio forwards audio only while
 * that status says initialized. createRealTimeConvertBundle builds the engine configuration passed
 * to initConvert, choosing values from overseas checks, feature flags and the SDK's global config.
 * initConvert has to run first, because every forwarding method dereferences the control it
 * creates.
 */
package db;

import android.app.Application;
import android.os.Bundle;

import app.RecordSdkGlobal;
import app.account.AccountManager2;

import asr.SessionEventCallback;

import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordconvert.bean.RecordConvertBean;

public final class RecordConvertManager {

    private static final String TAG = "RecordConvertManager";

    private RecognizeSpeechControl asrControl;
    private Application application;
    // 录音转换过程中的状态
    // 录音转换待机
    private int convertStatus = 0;

    /**
     * 设置录音转换过程中的状态
     *
     * @param realTimeConvertStatus 0-录音转换待机状态；1-录音转换初始化状态；2-录音转换结束状态；
     */
    public void setRealTimeConvertStatus(int realTimeConvertStatus) {
        RecorderLog.debugTagged(TAG, "setRealTimeConvertStatus status = " + realTimeConvertStatus);
        convertStatus = realTimeConvertStatus;
    }

    /**
     * 获取录音转换过程中的状态
     */
    public int getConvertStatus() {
        return convertStatus;
    }

    /**
     * 录音转换初始化
     */
    public void initConvert(Application application, Bundle configBundle, SessionEventCallback sessionCallback) {
        RecorderLog.debugTagged(TAG, "asr initConvert  ");
        this.application = application;
        // Calling initConvert again replaces the control this manager holds with a new one.
        asrControl = new RecognizeSpeechControl(application, configBundle, sessionCallback);
    }

    /**
     * 录音转换传递参数，仅在初始化状态下传递
     *
     * @param speaker 说话人
     * @param inData  音频数据
     */
    public void feedAudio(int speaker, byte[] inData) {
        // Audio arriving before startRealTimeConvert, or after stopRealTimeConvert, is silently
        // discarded, because the status is then 0 or 2.
        if (convertStatus == 1) {
            asrControl.feedAudio(speaker, inData);
        }
    }

    /**
     * 启动录音转换
     */
    public void startRealTimeConvert(RecordConvertBean entity) {
        RecorderLog.debugTagged(TAG, "startRealTimeConvert recordConvertBean : " + entity);
        // The status becomes 1 only after the start call returns. feedAudio therefore cannot
        // forward audio to a session that was never started.
        asrControl.startConvert(entity);
        //更新录音转换状态为初始化状态
        setRealTimeConvertStatus(1);
    }

    /**
     * 结束录音转换
     */
    public void stopRealTimeConvert(int speaker) {
        RecorderLog.debugTagged(TAG, "stopRealTimeConvert type   = " + speaker);
        // The status moves to 2 after the stop is forwarded, which closes the feedAudio gate for
        // any late audio.
        asrControl.stopRecord(speaker);
        // 更新录音转换状态为结束状态
        setRealTimeConvertStatus(2);
    }

    public Bundle createRealTimeConvertBundle(boolean isUserScene, int binarySpeakMode) {
        Bundle configBundle = new Bundle();
        // The user-data permission flag is written first. It is the only key present in every
        // returned bundle, including the overseas one and the case where no branch below matches.
        configBundle.putBoolean("key_keep_user_data_enable", SoundRecordSPUtils.isAllowedUseUserData(RecordSdkGlobal.getInstance().getContext()));

        //海外项目
        if (OverseasUtils.isOverseas()) {
            // The overseas branch returns early, so none of the feature checks below apply there.
            // It also adds the account name, the token and an automatic language setting.
            configBundle.putInt("key_engine_mode", 8);
            configBundle.putString("key_openid", AccountManager2.getInstance().getAccountName());
            configBundle.putString("key_token", AccountManager2.getInstance().getAccountToken());
            configBundle.putString("key_engine_type", RecordSdkGlobal.getInstance().getConfig().getConfirmText());
            configBundle.putString("key_appid", RecordSdkGlobal.getInstance().getConfig().getTitle());
            configBundle.putString("key_appkey", RecordSdkGlobal.getInstance().getConfig().getMessage());
            configBundle.putInt("key_opus_type", 1);
            configBundle.putBoolean("key_new_authentication_enable", true);
            configBundle.putString("key_language", "auto");
            RecorderLog.debugTagged(TAG, "createRealTimeConvertBundle isExportProject ");
            return configBundle;
        }

        //判断离线转写是否可用
        if (GlobalUtils.isSelfOfflineConvertAvailable() && binarySpeakMode > 0) {
            configBundle.putInt("key_engine_mode", 6);

        } else if (GlobalUtils.isSupportSubRoleConvert() && isUserScene) {//双声道
            configBundle.putInt("key_engine_mode", 1);
            configBundle.putString("key_appid", RecordSdkGlobal.getInstance().getConfig().getTitle());
            configBundle.putString("key_appkey", RecordSdkGlobal.getInstance().getConfig().getMessage());
            configBundle.putString("key_engine_type", RecordSdkGlobal.getInstance().getConfig().getConfirmText());
            configBundle.putBoolean("key_new_authentication_enable", false);

        } else if (GlobalUtils.isSupportSelfOnlineConvert()) { //自研在线转写
            configBundle.putInt("key_engine_mode", 1);
            configBundle.putString("key_engine_type", RecordSdkGlobal.getInstance().getConfig().getConfirmText());
            configBundle.putString("key_appid", RecordSdkGlobal.getInstance().getConfig().getTitle());
            configBundle.putString("key_appkey", RecordSdkGlobal.getInstance().getConfig().getMessage());

            configBundle.putInt("key_opus_type", 1);
            configBundle.putInt("key_vad_end_time", 1440);
            configBundle.putBoolean("key_new_authentication_enable", true);

            //设置场景值
            String scene;
            // Only this online branch sends a scene: user scenes send "user", all others send
            // "smart".
            if (isUserScene) {
                scene = "user";
            } else {
                scene = "smart";
            }
            configBundle.putString("key_scene", scene);

        } else if (GlobalUtils.isSupportNormalConvert()) {
            configBundle.putInt("key_engine_mode", 1);
            configBundle.putString("key_appid", RecordSdkGlobal.getInstance().getConfig().getTitle());
            configBundle.putString("key_appkey", RecordSdkGlobal.getInstance().getConfig().getMessage());
            configBundle.putString("key_engine_type", RecordSdkGlobal.getInstance().getConfig().getConfirmText());

            configBundle.putInt("key_opus_type", 1);

            configBundle.putBoolean("key_new_authentication_enable", false);
        }
        // 只记录键名，避免把appkey等凭据写入日志
        RecorderLog.debugTagged(TAG, "createRealTimeConvertBundle configBundle keys=" + configBundle.keySet());
        return configBundle;
    }

    /**
     * Forwards the speaker type through the control's restartRecord and leaves the conversion
     * status unchanged.
     */
    public void userStartConvert(int speaker) {
        RecorderLog.debugTagged(TAG, "userStartConvert: type=" + speaker);
        asrControl.restartRecord(speaker);
    }
}
