/*
 * Runs the client side of cloud sync. Each request becomes a BundleFactory Bundle, which is sent
 * through AidlInvokeProxy with the CloudSyncSdk held in mCloudSyncSdk. The caller's callback is
 * wrapped in a WrapSyncSdkTask and answered from an anonymous IAidlInvokeCallBack: onFail passes
 * on the code and message, and onSuccess reads the reply Bundle. Large payloads go both ways as
 * ParcelFileDescriptors. Request JSON is written out through FileDescriptorUtil, and reply JSON
 * under "fileDescriptor" is parsed into ModuleData. That data is then turned into cache,
 * complete-data or conflict lists and reports the cloud count to the module's ISyncCallback.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IAidlInvokeCallBack;
import com.evmerel.cloud.syncsdk.interf.ICloudToLocalTask;
import com.evmerel.cloud.syncsdk.interf.ILocalToCloudTask;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCloudService;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CompleteDataModel;
import com.evmerel.cloud.syncsdk.model.ConflictModel;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ModuleData;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.DataConversionUtil;
import com.evmerel.cloud.syncsdk.util.FileUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sync功能处理类
 * 
 */
public class SyncCloudServiceImpl implements ISyncCloudService {

	private static final String TAG = "SyncCloudServiceImpl";

	/**
	 * Passed to every AidlInvokeProxy call in this class; it is null until setCloudSyncSdk runs.
	 */
	private CloudSyncSdk mCloudSyncSdk;

	/**
	 * Copies each upload entry's file info list onto the cache entry with the same local id, so
	 * upload results carry the attachment info that was sent. It does nothing when the module
	 * config's getHasFileAttachment() is zero or less, or when either list is empty. Upload
	 * entries with null content are skipped. The nested scan costs cache count times upload count,
	 * and if several uploads share a local id, the last one scanned wins.
	 */
	private void appendAttachFileBasicInfo(int moduleId,
			List<CacheData> cacheDataList,
			List<UploadCloudDataModel> uploadCloudDataList) {
		if (SyncSdk.getInstance().getConfig(moduleId).getHasFileAttachment() <= 0) {
			return;
		}
		if (CollectionUtils.isEmpty(cacheDataList)
				|| CollectionUtils.isEmpty(uploadCloudDataList)) {
			return;
		}
		for (CacheData cacheData : cacheDataList) {
			String localGuid = cacheData.getLocalId();
			for (UploadCloudDataModel uploadCloudDataModel : uploadCloudDataList) {
				DataContent dataContent = uploadCloudDataModel.getContent();
				if (dataContent != null
						&& StringUtil.equals(localGuid,
								dataContent.getLocalId())) {
					cacheData.setFileBasicInfos(dataContent.getFileInfoList());
				}
			}
		}
	}

	/**
	 * Parses the JSON behind the reply's "fileDescriptor" parcelable; I/O and parse errors are
	 * thrown to the calling onSuccess.
	 */
	private JSONObject getBigDataResultJsonByFileDescriptor(Bundle bundle)
			throws IOException, JSONException {
		ParcelFileDescriptor parcelFileDescriptorResult = bundle
				.getParcelable("fileDescriptor");
		return FileUtil
				.getJSONObjectByFileDescriptor(parcelFileDescriptorResult);
	}

	/**
	 * Builds a FileInfo from the JSON string under the reply's "data" key; a malformed string
	 * throws JSONException.
	 */
	private FileInfo getFileInfoByBundle(Bundle bundle) throws JSONException {
		FileInfo fileInfoResult = null;
		String dataJson = bundle.getString("data");
		LogUtil.w(TAG, "getFileInfoByBundle result dataJson = " + dataJson);
		fileInfoResult = new FileInfo();
		fileInfoResult.toData(new JSONObject(dataJson));
		return fileInfoResult;
	}

	/**
	 * Used by the getCacheFromCloud, getCompleteDataFromCloud and requestUpdateCloud replies, all
	 * of which return module data through "fileDescriptor".
	 */
	private ModuleData getModuleDataByFileDescriptor(Bundle bundle)
			throws IOException, JSONException {
		// 获取到了全部数据的json，需要转换对象
		JSONObject moduleDataJo = FileUtil
				.getJSONObjectByFileDescriptor((ParcelFileDescriptor) bundle
						.getParcelable("fileDescriptor"));
		ModuleData moduleData = new ModuleData();
		moduleData.toData(moduleDataJo);
		return moduleData;
	}

	/**
	 * Passes the reply's after-count to the ISyncCallback that MultiFunctionService holds for this
	 * module, which startSync adds. Nothing happens if no callback is registered or moduleData is
	 * null.
	 */
	private void setCloudCount(ModuleData moduleData, int moduleId) {
		// 设置云侧总数统计回调
		ISyncCallback iSyncCallBack = MultiFunctionService.getInstance()
				.getSyncCallbackMap(moduleId);
		if (iSyncCallBack != null && moduleData != null) {
			iSyncCallBack.onAfterCount(moduleData.getAfterCount());
		}
	}

	/**
	 * Sends the guids to delete as one JSON array string; for example, guids 3 and 7 become
	 * "[3,7]". A null or empty list, or a serialization error, leaves delGuid null, and the
	 * request is still sent. On success the result is the reply's boolean "status" with code 0; on
	 * failure it is false with the service's code and message.
	 */
	@Override
	public void doServerDeduplicate(int moduleId, List<Long> delGuids,
			final SdkCallBack<Boolean> sdkCallBack) {
		final WrapSyncSdkTask<Boolean> wrapSyncSdkTask = new WrapSyncSdkTask<Boolean>(
				sdkCallBack);
		String delGuid = null;
		if (!CollectionUtils.isEmpty(delGuids)) {
			try {
				JSONArray jsonArray = new JSONArray();
				for (Long guid : delGuids) {
					jsonArray.put(guid);
				}
				delGuid = jsonArray.toString();
			} catch (Exception e) {
				LogUtil.e(TAG, "delGuids to json error, delGuids = "
						+ delGuids, e);
			}
		}
		AidlInvokeProxy.invoke(
				BundleFactory.setServerDeduplicateBundle(moduleId, delGuid),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						LogUtil.i(TAG, "doServerDeduplicate result = "
								+ "code = " + code + ", msg = " + msg);
						wrapSyncSdkTask.onResult(false, code, msg);

					}

					@Override
					public void onSuccess(Bundle data) {
						boolean result = data
								.getBoolean("status");
						LogUtil.i(TAG, "doServerDeduplicate result = "
								+ result);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * Passes the report fields through unchanged and answers with the reply's "status", or false
	 * plus the failure code and message.
	 */
	@Override
	public void doTraceReportData(int module, String reportId, String reportName,
								  String columnParam, final SdkCallBack<Boolean> sdkCallBack) {
		final WrapSyncSdkTask<Boolean> wrapSyncSdkTask = new WrapSyncSdkTask<Boolean>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.setTraceReportDataBundle(module, reportId, reportName, columnParam),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						LogUtil.i(TAG, "doTraceReportData result = "
								+ "code = " + code + ", msg = " + msg);
						wrapSyncSdkTask.onResult(false, code, msg);

					}

					@Override
					public void onSuccess(Bundle data) {
						boolean result = data
								.getBoolean("status");
						LogUtil.i(TAG, "doTraceReportData result = "
								+ result);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * Answers with an empty string on failure.
	 */
	@Override
	public void getAccountUuid(SdkCallBack<String> sdkCallBack) {
		final WrapSyncSdkTask<String> wrapSyncSdkTask = new WrapSyncSdkTask<String>(
				sdkCallBack);
		AidlInvokeProxy.invoke(BundleFactory.getAccountUuid(), mCloudSyncSdk,
				new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult("", code, msg);
					}

					@Override
					public void onSuccess(Bundle data) {
						// The uuid is stored on the current WrapServiceConnection, when one
						// exists, before the caller hears it, so the connection already knows the
						// account when the callback runs.
						String uuid = data.getString("uuid");
						WrapServiceConnection wrapServiceConnection = MultiFunctionService
								.getInstance().getWrapServiceConnection();
						if (wrapServiceConnection != null) {
							wrapServiceConnection.setUuid(uuid);
						}
						wrapSyncSdkTask.onResult(uuid, 0, "");
					}
				});
	}

	/**
	 * Fetches cloud changes after preEndVersion. An empty uuid fails at once with 90214 and the
	 * service is never contacted. The caller receives the module, uuid and cloud max version from
	 * the reply, not the ones passed in.
	 */
	@Override
	public void getCacheFromCloud(int moduleId, long preEndVersion,
            ICloudToLocalTask iCloudToLocalTask, String uuid) {
		if (TextUtils.isEmpty(uuid)) {
			LogUtil.w(TAG, "getCacheFromCloud params is null");
			iCloudToLocalTask.onFail(90214, "getCacheFromCloud params is null");
			return;
		}
		final WrapSyncSdkTask<ICloudToLocalTask> wrapSyncSdkTask = new WrapSyncSdkTask<ICloudToLocalTask>(
				iCloudToLocalTask);
		AidlInvokeProxy.invoke(
				BundleFactory.getCacheFromCloudBuild(moduleId, preEndVersion, uuid),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onFail(code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws IOException,
							JSONException {
						int moduleIdResult = data.getInt("module");
						String uuidReturn = data.getString("uuid");
						long cloudMaxVersion = data
								.getLong("cloudMaxVersion");
						LogUtil.d(TAG,
								"getCacheFromCloud result moduleId = "
										+ moduleIdResult
										+ " cloudMaxVersion = "
										+ cloudMaxVersion);
						// The after-count is reported before the lists are built, so the module's
						// sync callback hears it before the caller gets the results. The same
						// ModuleData then feeds both the cache list and the complete-data list.
						ModuleData moduleData = getModuleDataByFileDescriptor(data);
						setCloudCount(moduleData, moduleIdResult);
						List<CacheData> cacheDataList = DataConversionUtil
								.getCacheDataListByModuleData(moduleData,
										uuidReturn);
						List<CompleteDataModel> completeDataList = DataConversionUtil
								.getCompleteDataModelListByModuleData(
										moduleData, uuidReturn);
						wrapSyncSdkTask.returnCacheFromCloud(moduleIdResult,
								uuidReturn, cacheDataList, completeDataList,
								cloudMaxVersion);
					}
				});
	}

	/**
	 * Asks the cloud for full records of the given guids. An empty guid list or a negative eventId
	 * fails with 90214, and a null or empty request JSON fails with 90220. Both checks run before
	 * any descriptor file is created, so an early failure leaves nothing to close.
	 */
	@Override
	public void getCompleteDataFromCloud(int moduleId, List<Long> guidList,
			long eventId, ICloudToLocalTask iCloudToLocalTask, String uuid) throws Exception {
		if (CollectionUtils.isEmpty(guidList) || eventId < 0) {
			LogUtil.w(TAG, "getCompleteDataFromCloud params is null");
			iCloudToLocalTask.onFail(90214,
					"getCompleteDataFromCloud params is null");
			return;
		}

		JSONObject jsonObject = DataConversionUtil
				.getRequestGuidsByGuidLists(guidList, eventId).toJsonObj();
		if (jsonObject == null
				|| TextUtils.isEmpty(jsonObject.toString())) {
			LogUtil.w(TAG, "getCompleteDataFromCloud jsonObject is empty");
			iCloudToLocalTask.onFail(90220,
					"getCompleteDataFromCloud jsonObject is empty");
			return;
		}

		// The file name is keyed by module; for example, module 5 gives
		// "5_getCompleteDataFromCloudSyncSdk.txt".
		String fileParam = moduleId
				+ "_getCompleteDataFromCloudSyncSdk.txt";
		// Kept in a final local so both callbacks can close it. onFail closes it before reporting,
		// and onSuccess closes it after parsing the reply, just before returning the list.
		final FileDescriptorUtil fileDescriptorUtil = new FileDescriptorUtil();
		final ParcelFileDescriptor parcelFileDescriptorBySdk = fileDescriptorUtil
				.getParcelFileDescriptorByJsonObject(fileParam, jsonObject);
		final WrapSyncSdkTask<ICloudToLocalTask> wrapSyncSdkTask = new WrapSyncSdkTask<ICloudToLocalTask>(
				iCloudToLocalTask);
		AidlInvokeProxy.invoke(
				BundleFactory.getCompleteDataFromCloud(moduleId,
						parcelFileDescriptorBySdk, uuid), mCloudSyncSdk,
				new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						fileDescriptorUtil.close();
						wrapSyncSdkTask.onFail(code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws IOException,
							JSONException {
						int moduleIdResult = data.getInt("module");
						String uuidReturn = data.getString("uuid");
						LogUtil.d(TAG,
								"getCompleteDataFromCloud result moduleId = "
										+ moduleIdResult);
						ModuleData moduleData = getModuleDataByFileDescriptor(data);
						setCloudCount(moduleData, moduleIdResult);
						List<CompleteDataModel> completeDataList = DataConversionUtil
								.getCompleteDataModelListByModuleData(
										moduleData, uuidReturn);
						fileDescriptorUtil.close();
						wrapSyncSdkTask.returnCompleteDataFromCloud(
								moduleIdResult, uuidReturn, completeDataList);
					}
				});
	}

	/**
	 * Downloads an attachment into fileInfo's source path. A missing path or file id fails with -1
	 * without contacting the service. On success the reply's "file" descriptor is streamed into
	 * that path. The FileInfo parsed from "data" is then returned with code 0 if the write
	 * succeeded, or -1 if it did not.
	 */
	@Override
	public void getFileFromCloud(int moduleId, final FileInfo fileInfo,
			String uuid, SdkCallBack<FileInfo> sdkCallBack) {
		String filePath = fileInfo.getFileSourcePath();
		String fileId = fileInfo.getFileId();
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileId)) {
			LogUtil.w(TAG, "getFileFromCloud param is null");
			sdkCallBack
					.onResult(null, -1, "getFileFromCloud param is null");
			return;
		}
		final WrapSyncSdkTask<FileInfo> wrapSyncSdkTask = new WrapSyncSdkTask<FileInfo>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.getFileFromCloud(fileInfo, moduleId, uuid),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult(null, code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws IOException,
							JSONException {
						ParcelFileDescriptor parcelFileDescriptorResult = data
								.getParcelable("file");
						boolean isSuccess = FileUtil
								.inputStreamWriteToFile(
										new ParcelFileDescriptor.AutoCloseInputStream(
												parcelFileDescriptorResult),
										fileInfo.getFileSourcePath());
						FileInfo result = getFileInfoByBundle(data);
						wrapSyncSdkTask.onResult(result, isSuccess ? 0 : -1,
								"getFileFromCloud write file fail");
					}
				});
	}

	/**
	 * Uploads the file at fileInfo's source path. Any nonzero code from checkFileExistOrCanRead
	 * goes back to the caller unchanged, and nothing is sent. The file is opened read-only and its
	 * descriptor is placed in the request. Any Throwable from opening or sending answers the
	 * caller with -1.
	 */
	@Override
	public void pushFileToCloud(final int moduleId, final FileInfo fileInfo, String uuid,
			SdkCallBack<FileInfo> sdkCallBack) {
		String filePath = fileInfo.getFileSourcePath();
		int result = FileUtil.checkFileExistOrCanRead(filePath);
		if (result != 0) {
			LogUtil.w(TAG, "pushFileToCloud file not found or cannot read");
			sdkCallBack
					.onResult(null, result, "pushFileToCloud file not found or cannot read");
			return;
		}
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			File file = new File(filePath);
			parcelFileDescriptor = ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);

			final WrapSyncSdkTask<FileInfo> wrapSyncSdkTask = new WrapSyncSdkTask<FileInfo>(
					sdkCallBack);
			AidlInvokeProxy.invoke(
					BundleFactory.pushFileToCloudBundle(
							parcelFileDescriptor, uuid, moduleId,
							fileInfo), mCloudSyncSdk,
					new IAidlInvokeCallBack() {
						@Override
						public void onFail(int code, String msg) {
							wrapSyncSdkTask.onResult(null, code, msg);
						}

						@Override
						public void onSuccess(Bundle data)
								throws JSONException {
							FileInfo result = getFileInfoByBundle(data);
							wrapSyncSdkTask.onResult(result, 0, "");
						}
					});
		} catch (Throwable e) {
			sdkCallBack.onResult(null, -1,
					"pushFileToCloud invoke exception");
		} finally {
			// Runs whether the send succeeded or threw, so the local descriptor is released when
			// this method leaves.
			CloseUtil.close(parcelFileDescriptor);
		}
	}

	/**
	 * Large results come back as a file descriptor rather than inline, so the JSON is read from
	 * the descriptor. A failure answers with null and the service's code.
	 */
	@Override
	public void queryBigData(int moduleId, String uuid, JSONObject params,
			SdkCallBack<JSONObject> sdkCallBack) {
		final WrapSyncSdkTask<JSONObject> wrapSyncSdkTask = new WrapSyncSdkTask<JSONObject>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.queryBigData(moduleId, uuid, params),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult(null, code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws IOException,
							JSONException {
						LogUtil.d(TAG,
								"queryBigData result success");
						JSONObject result = getBigDataResultJsonByFileDescriptor(data);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * Unlike queryBigData, the result arrives inline as a JSON string under "data". A failure
	 * answers with null and the service's code.
	 */
	@Override
	public void queryInfo(int moduleId, String uuid, JSONObject params,
			SdkCallBack<JSONObject> sdkCallBack) {
		final WrapSyncSdkTask<JSONObject> wrapSyncSdkTask = new WrapSyncSdkTask<JSONObject>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.queryInfo(moduleId, uuid, params), mCloudSyncSdk,
				new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult(null, code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws JSONException {
						LogUtil.d(TAG, "queryInfo result success");
						String dataJson = data.getString("data");
						JSONObject result = new JSONObject(dataJson);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * Fire-and-forget: the default callback handles the reply, so the caller gets no answer. A
	 * null model or a module id of 0 throws a RuntimeException before anything is sent.
	 */
	@Override
    public void reportSyncProgress(ReportSyncProgressModel reportSyncProgressModel) throws JSONException {
        if (reportSyncProgressModel == null || reportSyncProgressModel.getModuleId() == 0) {
            throw new RuntimeException("reportSyncProgressModel is null");
        }

        AidlInvokeProxy.invoke(BundleFactory.reportSyncProgress(reportSyncProgressModel),
                mCloudSyncSdk, new AidlInvokeProxy.DefaultAidlInvokeCallBack());
    }

	/**
	 * Uploads local changes made since preEndVersion. An empty upload list fails with 90214, and a
	 * null or empty request JSON fails with 90220. Both checks come before any descriptor file is
	 * made. All uploads are merged into one ModuleData together with the module id, uuid and
	 * preEndVersion.
	 */
	@Override
	public void requestUpdateCloud(int moduleId, long preEndVersion,
			List<UploadCloudDataModel> uploadCloudDataList, boolean inform,
			ILocalToCloudTask iLocalToCloudTask, String uuid) throws Exception {
		if (CollectionUtils.isEmpty(uploadCloudDataList)) {
			LogUtil.w(TAG, "requestUpdateCloud params is null");
			iLocalToCloudTask.onFail(90214,
					"requestUpdateCloud params is null");
			return;
		}
		ModuleData moduleData = DataConversionUtil
				.getModuleDataByUploadCloudDataModelList(uploadCloudDataList, moduleId,
						uuid, preEndVersion);

		JSONObject jsonObject = moduleData.toJsonObj();
		if (jsonObject == null
				|| TextUtils.isEmpty(jsonObject.toString())) {
			LogUtil.w(TAG, "requestUpdateCloud jsonObject is empty");
			iLocalToCloudTask.onFail(90220,
					"requestUpdateCloud jsonObject is empty");
			return;
		}

		// For example, module 5 writes its request to "5_requestUpdateCloudSyncSdk.txt".
		String fileParam = moduleId + "_requestUpdateCloudSyncSdk.txt";
		final FileDescriptorUtil fileDescriptorUtil = new FileDescriptorUtil();
		final ParcelFileDescriptor parcelFileDescriptorBySdk = fileDescriptorUtil
				.getParcelFileDescriptorByJsonObject(fileParam, jsonObject);

		final WrapSyncSdkTask<ILocalToCloudTask> wrapSyncSdkTask = new WrapSyncSdkTask<ILocalToCloudTask>(
				iLocalToCloudTask);
		AidlInvokeProxy.invoke(
				BundleFactory.requestUpdateCloud(moduleId,
                        preEndVersion, uuid, inform,
						parcelFileDescriptorBySdk), mCloudSyncSdk,
				new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						fileDescriptorUtil.close();
						wrapSyncSdkTask.onFail(code, msg);
					}

					@Override
					public void onSuccess(Bundle data) throws IOException,
							JSONException {
						// This moduleData is the reply payload and shadows the request ModuleData
						// built above. It provides the cache list, the conflict list and the
						// needCloudToLocal flag, all of which go to returnUploadCloudResult along
						// with the reply's cloud max version.
						ModuleData moduleData = getModuleDataByFileDescriptor(data);
						int moduleIdResult = data.getInt("module");
						String uuidReturn = data.getString("uuid");
						long cloudMaxVersion = data
								.getLong("cloudMaxVersion");
						boolean needCloudToLocal = moduleData
								.isNeedCloudToLocal();
						LogUtil.d(TAG, "requestUpdateCloud moduleId = "
								+ moduleIdResult + " cloudMaxVersion = "
								+ cloudMaxVersion + " needCloudToLocal = "
								+ needCloudToLocal);
						setCloudCount(moduleData, moduleIdResult);
						List<CacheData> cacheDataList = DataConversionUtil
								.getCacheDataListByModuleData(moduleData,
										uuidReturn);
						// Reuses the caller's upload list, captured by this callback, so each
						// returned cache entry gets the file info sent under the same local id.
						appendAttachFileBasicInfo(moduleIdResult,
								cacheDataList, uploadCloudDataList);
						List<ConflictModel> conflictList = DataConversionUtil
								.getConflictModelListByModuleData(moduleData,
										uuidReturn);
						// Closed only after the reply has been fully converted, just before the
						// caller is answered.
						fileDescriptorUtil.close();
						wrapSyncSdkTask.returnUploadCloudResult(moduleIdResult,
								uuidReturn, cloudMaxVersion, cacheDataList,
								conflictList, needCloudToLocal);
					}
				});

	}

	/**
	 * Sends the module's network type. On success the result is the reply's "status"; on failure
	 * it is false with the service's code and message.
	 */
	@Override
	public void setCloudNetType(int moduleId, int netType,
			SdkCallBack<Boolean> sdkCallBack) {
		final WrapSyncSdkTask<Boolean> wrapSyncSdkTask = new WrapSyncSdkTask<Boolean>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.setModuleCloudNetType(moduleId, netType),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult(false, code, msg);
					}

					@Override
					public void onSuccess(Bundle data) {
						boolean result = data
								.getBoolean("status");
						LogUtil.i(TAG, "setModuleAutoSwitch result = "
								+ result);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * Must be called before any request, because every method here passes this instance to
	 * AidlInvokeProxy.
	 */
	public void setCloudSyncSdk(CloudSyncSdk cloudSyncSdk) {
		this.mCloudSyncSdk = cloudSyncSdk;
	}

	/**
	 * Handles the reply like setCloudNetType: "status" on success, and false with the service's
	 * code and message on failure.
	 */
	@Override
	public void setModuleAutoSwitch(int moduleId, boolean autoSwitch,
			final SdkCallBack<Boolean> sdkCallBack) {
		final WrapSyncSdkTask<Boolean> wrapSyncSdkTask = new WrapSyncSdkTask<Boolean>(
				sdkCallBack);
		AidlInvokeProxy.invoke(
				BundleFactory.setModuleAutoSwitch(moduleId, autoSwitch),
				mCloudSyncSdk, new IAidlInvokeCallBack() {
					@Override
					public void onFail(int code, String msg) {
						wrapSyncSdkTask.onResult(false, code, msg);
					}

					@Override
					public void onSuccess(Bundle data) {
						boolean result = data
								.getBoolean("status");
						LogUtil.i(TAG, "setModuleAutoSwitch result = "
								+ result);
						wrapSyncSdkTask.onResult(result, 0, "");
					}
				});
	}

	/**
	 * A null callback throws. The callback is stored in MultiFunctionService under the module id
	 * before the request is sent, so setCloudCount in later replies can find it.
	 */
	@Override
	public void startSync(int moduleId, int syncType, String uuid,
			ISyncCallback syncCallBack) {
		if (syncCallBack == null) {
			throw new RuntimeException("startSync syncCallback is null");
		}
		MultiFunctionService.getInstance().addISyncCallBack(moduleId,
				syncCallBack);
		// 无需注册回调给server
		AidlInvokeProxy.invoke(
				BundleFactory.startSync(moduleId, syncType, uuid),
				mCloudSyncSdk, new AidlInvokeProxy.DefaultAidlInvokeCallBack());
	}
}
