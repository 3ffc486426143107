/*
 * Builds a parameter map for each upload event and sends it to two places: a listener taken from
 * GlobalConfigManager and a tracking object from ReportBase. Each report method first puts its
 * event-specific keys, then calls appendGeneralInfo to add network type and OS details, then
 * forwards the map with a fixed event code. The new-task, cancel, continue, pause, interrupt and
 * speed reports do nothing at all when no listener is set. The failed, success and thumb-fail
 * reports always build the map and always notify the ReportBase object; only their listener call
 * is guarded. A single shared instance is reached through getInstance.
 */
package com.vivo.disk.um.dataport;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.datareport.ITransferReport;
import com.vivo.disk.datareport.ReportBase;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.HashMap;

public class UploadDataReportManager extends ReportFields {
	private static final String TAG = "Transfer-DataReporterManager";
	/**
	 * This is set once when the singleton is built and no method here reassigns it. A listener
	 * registered with GlobalConfigManager after that point is therefore never seen.
	 */
	private UploadDataReportListener mDataReportListener = GlobalConfigManager.getInstance().getUploadDataReportListener();
	//用于新的自身的上传埋点
	private ITransferReport mSelfReport = ReportBase.getReportSdk();
	/**
	 * 单位：KB。过滤掉上传大小不到1kb的上报
	 */
	private final static long DOWNLOAD_SIZE_FILTER_CONSTANTS = 1;
	/**
	 * 单位：秒，过滤掉耗时太短的上传任务
	 */
	private final static long DOWNLOAD_TIME_FILTER_CONSTANTS = 2;
	
	private UploadDataReportManager(){
	}
	
	/**
	 * Holder class: sReporter is created when this class is first initialised, which normally
	 * happens on the first getInstance call.
	 */
	public static final class SReporterHolder {
		public static final UploadDataReportManager sReporter = new UploadDataReportManager();

		private SReporterHolder() {
		}
	}

	/**
	 * 单例接口
	 * @return 引用
	 */
	public static synchronized UploadDataReportManager getInstance() {
		// Returns the same instance on every call.
		return SReporterHolder.sReporter;
	}
	
	
	/**
	 * A null map is ignored. Otherwise three keys are added, overwriting any existing value under
	 * the same key.
	 */
	private void appendGeneralInfo(HashMap<String, String> params){
		if (params ==null){
			return;
		}
		CoApplication.getApplication();
		String netType = NetUtils.getConnectionTypeName();
		// An empty or null connection type is stored as the literal text "null", so the network
		// key is always present.
		params.put(REPORT_KEY_NET_TYPE, TextUtils.isEmpty(netType) ? "null" : netType);
		params.put(REPORT_KEY_ANDROID_NAME, Build.VERSION.RELEASE);
		params.put(REPORT_KEY_ANDROID_VER, String.valueOf(Build.VERSION.SDK_INT));
	}
	
	/**
	 * 根据文件大小和上传时长来过滤，过滤小于指定大小或时长的数据
	 */
	private boolean filterWithSizeAndTime(long fileSize, long downloadTime){
		// Returns true when the event should be dropped. The size is in whole KB and the time in
		// whole seconds, so a value of 0 KB or of 0 to 1 seconds is filtered out.
		if(fileSize < DOWNLOAD_SIZE_FILTER_CONSTANTS || downloadTime < DOWNLOAD_TIME_FILTER_CONSTANTS){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 新建上传任务上报
	 */
	public void reportNewUploadTask(){
		// When there is no listener, no map is built and nothing is logged.
		if (mDataReportListener != null){
			HashMap<String, String> params = new HashMap<String, String>();
			appendGeneralInfo(params);
			mDataReportListener.reportNewUploadTask("00001|079",params);
			UmLog.d(TAG,"reportNewUploadTask:"+ params);
		}
	}
	/**
	 *取消上传任务上报
	 */
	public void reportUploadCancel(int delCount){
		if (mDataReportListener != null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(REPORT_KEY_DEL_COUNT, String.valueOf(delCount));
			appendGeneralInfo(params);
			mDataReportListener.reportUploadCancel("00002|079",params);
			UmLog.d(TAG,"reportUploadCancel:"+ params);
		}
	}
	
	/**
	 * 断点续传:续传
	 * @param continueReason {@link ReportFields#REPORT_KEY_CONTINUE_REASON}
	 */
	public void reportUploadContinue(int continueReason){
		if (mDataReportListener != null){
			HashMap<String, String> params = new HashMap<String, String>();
			// The caller passes one of the REPORT_CONTINUE_REASON_* codes, which is stored as "0"
			// or "1".
			params.put(REPORT_KEY_CONTINUE_REASON, String.valueOf(continueReason));
			appendGeneralInfo(params);
			mDataReportListener.reportUploadContinue("00008|079",params);
			UmLog.d(TAG,"reportUploadContinue:"+ params);
		}
	}
	/**
	 * 上传失败上报
	 * @param errorCode 失败错误码
	 */
	public void reportUploadFailed(UploadInfo info, int errorCode) {
		// The map is built even when no listener is set, and info is dereferenced, so it must not
		// be null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(REPORT_KEY_STATUS, String.valueOf(errorCode));
		// The file path goes under the "data" key only for status 492; the absolute_path key below
		// carries it for every status.
		if(errorCode == 492) {
			params.put(REPORT_KEY_DATA, info.getFilePath());
		}
		params.put(REPORT_KEY_STAGE, String.valueOf(info.getStage()));
		params.put(REPORT_KEY_DIRMETAID, info.getRemotePath());
		params.put(REPORT_KEY_MIME_TYPE, info.getMimeType());
		params.put(REPORT_KEY_TOTAL_BYTES, String.valueOf(info.getTotalBytes()));
		int mNumFailed = info.getNumFailed();
		// The failure count is added only when positive; the key is absent when the count is zero.
		if (mNumFailed > 0) {
			params.put(REPORT_KEY_FAILED_NUM, String.valueOf(mNumFailed));
		}
		String error = info.getErrorMsg();
		if(!TextUtils.isEmpty(error))
			params.put(REPORT_KEY_ERROR_MSG, error);
		params.put(REPORT_KEY_DOWNLOADTYPE, String.valueOf(info.getUploadType()));

		String territory = info.getAddress();
		if(!TextUtils.isEmpty(territory))
			params.put(REPORT_KEY_TERRITORY, territory);
		//失败时间
		params.put(REPORT_KEY_ERROR_DOWNLOADTIME, String.valueOf(System.currentTimeMillis()));
		params.put(REPORT_KEY_CONCRETE_STATUS, String.valueOf(info.getStatus()));
		// Unlike the "error" key above, "msg" is written even when the message is empty or null.
		params.put(REPORT_KEY_MSG, info.getErrorMsg());
		params.put(REPORT_KEY_FILE_ABSOLUTE_PATH, info.getFilePath());

		appendGeneralInfo(params);
		if (mDataReportListener != null){
			mDataReportListener.reportUploadFailed("00004|079",params);
		}
		// The ReportBase object is told about the failure whether or not a listener exists.
		mSelfReport.onUploadFailDelayEvent(info);

	}

	
	/**
	 *上传中断上报逻辑
	 */
	public void  reportUploadInterrupt(long startBytes, long endBytes, UploadInfo task, int statusCode){
		if (mDataReportListener != null){
			UmLog.d(TAG,"reportUploadInterrupt startBytes:" + startBytes +",endBytes:" + endBytes+",duration:" + task.getDuration());
			// Integer division truncates both values. For example, 5,500 bytes in 2,900 ms gives 5
			// KB and 2 s, which passes the filter. 900 bytes gives 0 KB, so that event is dropped.
			long downloadSize =(endBytes-startBytes)/1024;
			long downloadTime = task.getDuration()/1000;
			UmLog.d(TAG,"reportUploadInterrupt uploadSize:" + downloadSize + ",timeConsume:" + downloadTime);
			if(filterWithSizeAndTime(downloadSize, downloadTime)){
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(REPORT_KEY_TOTAL_BYTES,String.valueOf(task.getTotalBytes()));
			params.put(REPORT_KEY_STATUS,String.valueOf(statusCode));
			params.put(REPORT_KEY_DIRMETAID, task.getRemotePath());

			appendGeneralInfo(params);
			mDataReportListener.reportUploadInterrupt("00005|079",params);
		}
	}
	
	public void reportUploadPause(int reason){
		if (mDataReportListener != null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(REPORT_KEY_PAUSE_REASON, String.valueOf(reason));
			appendGeneralInfo(params);
			mDataReportListener.reportUploadPause("00006|079",params);
			UmLog.d(TAG,"reportUploadPause:"+ params);
		}
	}

	
	public void reportUploadSpeed(UploadInfo task, int code){
		if (mDataReportListener != null){
			// -1 marks that no valid average speed exists, so no report is sent.
			if(task.getAverageSpeed() == -1)
				return;//不存在有效的平均速率，不上报
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(REPORT_KEY_TOTAL_BYTES, String.valueOf(task.getTotalBytes()));
			params.put(REPORT_KEY_SPEED,String.valueOf(task.getAverageSpeed()));
			params.put(REPORT_KEY_STATUS,String.valueOf(code));
			params.put(REPORT_KEY_DIRMETAID,task.getRemotePath());
			params.put(REPORT_KEY_DOWNLOADTYPE,String.valueOf(task.getUploadType()));
			appendGeneralInfo(params);
			mDataReportListener.reportUploadSpeed("00007|079",params);
		}
	}
	
	public void reportUploadSuccess(UploadInfo info, int errCode){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(REPORT_KEY_STATUS,String.valueOf(errCode));
		params.put(REPORT_KEY_DIRMETAID,info.getRemotePath());
		params.put(REPORT_KEY_DOWNLOADTYPE,String.valueOf(info.getUploadType()));
		params.put(REPORT_KEY_TOTAL_BYTES,String.valueOf(info.getTotalBytes()));
		// Unlike reportUploadInterrupt, the duration is sent as returned by getDuration, without
		// dividing by 1000.
		params.put(REPORT_KEY_DOWNLOADTIME,String.valueOf(info.getDuration()));

		String failedMsg = info.getErrorMsg();
		if(!TextUtils.isEmpty(failedMsg)){
			params.put(REPORT_KEY_ERROR_MSG,failedMsg);
		}
		int numFailed = info.getNumFailed();
		if(numFailed > 0)
			params.put(REPORT_KEY_FAILED_NUM,String.valueOf(numFailed));
		appendGeneralInfo(params);
		if (mDataReportListener != null){
			mDataReportListener.reportUploadSuccess("00003|079",params);
		}
		// The ReportBase object is always notified, even when the listener call above was skipped.
		mSelfReport.onUploadSucDelayEvent(info);
	}
	
	
	/**
	 * The listener receives only the message and the general info. info itself goes only to the
	 * ReportBase object.
	 */
	public void reportUploadThumbFail(UploadInfo info,String errorMsg){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(REPORT_KEY_MSG, errorMsg);
		appendGeneralInfo(params);
		
		
		if (mDataReportListener != null){
			mDataReportListener.reportUploadThumbFail("00009|079",params);
		}
		mSelfReport.onUploadThumbFailDelayEvent(info,errorMsg);
	}
}
