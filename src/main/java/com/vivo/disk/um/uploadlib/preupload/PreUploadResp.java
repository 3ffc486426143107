/*
 * Turns the JSON answer of a pre-upload request into fields: whether and how to upload (upload
 * flag, multipart flag, part size, URL), cloud space, thumbnail settings, and a direct-upload
 * config with temporary credentials, storage location and encryption settings. parse reads a fresh
 * response and computes a local expiry from the current clock. It writes that expiry into the data
 * object as due_to_call and keeps the rewritten JSON in mData. parseDababase re-reads such a saved
 * string and takes the stored expiry instead of recomputing it. The isError* methods compare the
 * status code inherited from OSSResult with the codes in PreUploadCode.
 */
package com.vivo.disk.um.uploadlib.preupload;

import com.vivo.disk.oss.network.response.OSSResult;
import com.vivo.disk.um.uploadlib.util.UmLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mHttpCode, mStatusCode, mMsg and responseHeader from OSSResult, which the error checks
 * and toString read.
 */
public class PreUploadResp extends OSSResult {

    private static final String TAG = "PreUploadResp";

    private static final int SUCCESS = 0;

    /**
     * data 中保存本地计算出的到期时间的字段名
     */
    private static final String DUE_TO_CALL = "due_to_call";

    /**
     * Service status codes that the isError* methods compare with mStatusCode; the name-length
     * code 210121 is not listed here and appears as a literal in isErrorByLongNameSize.
     */
    public static class PreUploadCode {
        //数字媒体类型不能为空
        public static final int PREUPLOAD_ERROR_CODE_MEDIA_TYPE_NULL = 20000;

        //查询快速导航信息失败
        public static final int PREUPLOAD_ERROR_CODE_FOLDER_ERROR = 21013;

        //查询文件属性信息失败
        public static final int PREUPLOAD_ERROR_CODE_PROPERTY_ERROR = 21012;

        //快速导航文件夹和目标路径不匹配
        public static final int PREUPLOAD_ERROR_CODE_METAID_NOT_FOUND = 21010;

        //文件没有保存校验值
        public static final int PREUPLOAD_ERROR_CODE_CHECKSUM_NOT_FOUND = 21014;

        //快速导航文件Id超出长度
        public static final int PREUPLOAD_ERROR_CODE_METAID_TOO_LONG = 21017;

        //存储空间不足
        public static final int PREUPLOAD_ERROR_CODE_SPACE_ERROR = 23000;

        //存储没有负数
        public static final int PREUPLOAD_ERROR_CODE_STORAGE_NOT_NEGATIVE = 23001;

        //预上传接口限流
        public static final int PREUPLOAD_ERROR_CODE_CURRENT_LIMITING = 10003;
    }

    private JSONObject mDirectCfg;

    private long mPartSize;

    private long mServerMills;

    private long mDueToMills;

    private String mMetaId;

    private String mUploadUrl;

    private String mAbsolutePath;

    private String mName;

    private String mThumbnailMode;

    private String mAkSec;

    private String mAkid;

    private String mEndPoint;

    private String mBucket;

    private String mBdMode;

    private String mBdEncrypt;

    private String mBdKey;

    private JSONObject mBdExtendMap;

    /**
     * The defaults 1080, 720 and 70 survive only when the response has no thumbnail object; if the
     * object exists but lacks a key, optInt sets that value to 0.
     */
    private int mWidth = 1080;

    private int mHeight = 720;

    private int mQuality = 70;

    private int mEncrpytMode;

    private int mStatus;

    private int mOperator;

    private int mMetaType;

    private long mRemainSpace;

    private long mTotalSpace;

    private String mEncryptWord;

    private String mEncryptCbcVector;

    private String mStsToken;

    private JSONObject mStsTokenInfo;

    private boolean mNeedUpload;

    private boolean mNeedAsPart;

    private boolean mShouldCreate;

    private String mData;

    private String mThumbRootPath;

    private String mFileRootPath;

    private String mThumbSaveStorageClass;

    private String mFileSaveStorageClass;

    private String mCallbackUrl;

    /**
     * 本地调用接口时的时间 + 服务端返回的到期时间与服务端时间之差
     */
    private long mDueToCal;

    /**
     * Use for a live server response: the expiry is derived from the device clock at this moment,
     * and getData afterwards returns the JSON with due_to_call added.
     */
    public void parse(String response) throws JSONException {
        parseInternal(response, true);
    }

    /**
     * Use for a string previously taken from getData: the expiry is read back from due_to_call, so
     * it is not shifted by the time that passed since the first parse.
     */
    public void parseDababase(String response) throws JSONException {
        parseInternal(response, false);
    }

    private void parseInternal(String response, boolean calcDue) throws JSONException {
        // Starts as the raw response; it is replaced by the augmented JSON only when calcDue is
        // true and directCfg is present.
        mData = response;
        JSONObject responseJson = new JSONObject(response);
        // Without a data object nothing else is read, no exception is thrown, and every field
        // keeps its earlier or default value.
        JSONObject jData = responseJson.optJSONObject("data");
        if (jData != null) {
            mServerMills = jData.optLong("serverMills");
            mMetaId = jData.optString("metaId");
            // 4194304 bytes is 4 MiB, used when the server sends no part size.
            mPartSize = jData.optLong("partSize", 4194304L);

            // Both flags default to true when absent, so a sparse response still leads to a
            // multipart upload.
            mNeedUpload = jData.optBoolean("needUpload", true);
            mNeedAsPart = jData.optBoolean("needAsPart", true);
            mUploadUrl = jData.optString("uploadUrl");
            mAbsolutePath = jData.optString("absolutePath");
            mName = jData.optString("name");
            // Missing space values become Long.MAX_VALUE, which reads as unlimited rather than as
            // zero space.
            mRemainSpace = jData.optLong("remainSpace", Long.MAX_VALUE);
            mTotalSpace = jData.optLong("totalSpace", Long.MAX_VALUE);
            mMetaType = jData.optInt("metaType");
            JSONObject jThumbnail = jData.optJSONObject("thumbnail");
            if (jThumbnail != null) {
                mShouldCreate = jThumbnail.optBoolean("shouldCreate");
                mThumbnailMode = jThumbnail.optString("thumbnailMode");
                mWidth = jThumbnail.optInt("width");
                mHeight = jThumbnail.optInt("height");
                mQuality = jThumbnail.optInt("quality");
            }

            // The whole direct-upload block below runs only if directCfg exists; otherwise
            // credentials, endpoint, encryption fields and mDueToCal keep their earlier values
            // (null or 0 on a new object).
            mStatus = jData.optInt("status");

            mDirectCfg = jData.optJSONObject("directCfg");
            if (mDirectCfg != null) {
                mOperator = mDirectCfg.optInt("operator");
                mStsTokenInfo = mDirectCfg.optJSONObject("stsTokenInfo");
                // Without stsTokenInfo, the token, key fields and mDueToMills stay unset, and the
                // expiry below is then based on mDueToMills = 0.
                if (mStsTokenInfo != null) {
                    mStsToken = mStsTokenInfo.optString("stsToken");
                    mAkid = mStsTokenInfo.optString("akid");
                    mAkSec = mStsTokenInfo.optString("aksec");
                    mDueToMills = mStsTokenInfo.optLong("dueToMills");
                }
                mEndPoint = mDirectCfg.optString("endpoint");
                mBucket = mDirectCfg.optString("bucket");
                mEncrpytMode = mDirectCfg.optInt("encryptMode");
                mEncryptWord = mDirectCfg.optString("encryptWord");
                mEncryptCbcVector = mDirectCfg.optString("encryptCbcVector");
                mThumbRootPath = mDirectCfg.optString("thumbRootPath");
                mFileRootPath = mDirectCfg.optString("fileRootPath");
                mThumbSaveStorageClass = mDirectCfg.optString("thumbSaveStorageClass");
                mFileSaveStorageClass = mDirectCfg.optString("fileSaveStorageClass");
                mCallbackUrl = mDirectCfg.optString("callbackUrl");

                // The short keys m, e and k of extendMap are read as they stand into the three
                // mBd* fields.
                mBdExtendMap = mDirectCfg.optJSONObject("extendMap");
                if (mBdExtendMap != null) {
                    mBdMode = mBdExtendMap.optString("m");
                    mBdEncrypt = mBdExtendMap.optString("e");
                    mBdKey = mBdExtendMap.optString("k");
                }

                // Only the server-side gap between expiry and server time is used, so a wrong
                // device clock does not shift the lifetime; e.g. now 1,000,000, dueToMills
                // 5,000,000, serverMills 2,000,000 gives 1,000,000 + 3,000,000 = 4,000,000.
                // Math.abs keeps the added span positive even if dueToMills is before serverMills.
                if (calcDue) {
                    long nowMills = System.currentTimeMillis();
                    mDueToCal = nowMills + (Math.abs(mDueToMills - mServerMills));
                    // jData is the same object held in responseJson, so re-putting "data" keeps
                    // the added key, and the serialized string becomes the new mData.
                    jData.putOpt(DUE_TO_CALL, mDueToCal);
                    responseJson.putOpt("data", jData);
                    mData = responseJson.toString();
                    UmLog.v(TAG, "PreUploadResp mDueToCall :" + mDueToCal + ", now : "
                            + nowMills + ", mDuoToMills : " + mDueToMills + ", mSerVerMills : " + mServerMills);
                } else {
                    // Falls back to 0 when the saved JSON has no due_to_call, e.g. if it was
                    // stored from a response without directCfg.
                    mDueToCal = jData.optLong(DUE_TO_CALL);
                    UmLog.v(TAG, "parseInternal mDueToCal :" + mDueToCal);
                }
            }
        }
    }


    /**
     * 判断是否有可能出现 问题:存储空间不足
     *
     * @return true 是  false 否
     */
    public boolean isErrorBySpace() {
        // mStatusCode is set by the inherited result handling, not by parseInternal, so these
        // checks depend on it being filled before they are called.
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_SPACE_ERROR;
    }

    /**
     * 判断是否有可能出现 问题:存储没有负数
     *
     * @return true 是  false 否
     */
    public boolean isErrorStorageNotNegative() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_STORAGE_NOT_NEGATIVE;
    }

    /**
     * 判断是否有可能出现 问题:媒体类型出错
     *
     * @return true 是  false 否
     */
    public boolean isErrorMediaTypeNull() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_MEDIA_TYPE_NULL;
    }

    /**
     * 判断是否有可能出现 问题:查询快速导航信息出错
     *
     * @return true 是  false 否
     */
    public boolean isErrorFolderError() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_FOLDER_ERROR;
    }

    /**
     * 判断是否有可能出现 问题:查询文件属性出错
     *
     * @return true 是  false 否
     */
    public boolean isErrorPropertyError() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_PROPERTY_ERROR;
    }

    /**
     * 判断是否有可能出现 问题:没有找到对应的文件
     *
     * @return true 是  false 否
     */
    public boolean isErrorMetaIdNotFound() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_METAID_NOT_FOUND;
    }

    /**
     * 判断是否有可能出现 问题:文件没有保存校验值
     *
     * @return true 是  false 否
     */
    public boolean isErrorChecksumNotFound() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_CHECKSUM_NOT_FOUND;
    }

    /**
     * 判断是否有可能出现 问题:快速导航文件Id超出长度
     *
     * @return true 是  false 否
     */
    public boolean isErrorMetaIdTooLong() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_METAID_TOO_LONG;
    }

    /**
     * 判断是否有可能出现 问题:预上传接口限流
     *
     * @return true 是  false 否
     */
    public boolean isErrorCurrentLimiting() {
        return mStatusCode == PreUploadCode.PREUPLOAD_ERROR_CODE_CURRENT_LIMITING;
    }

    /**
     * 判断是否有可能出现 问题:名称包含非法/含敏感字或长度超出限制
     *
     * @return true 是  false 否
     */
    public boolean isErrorByLongNameSize() {
        // 210121 is the code for a name that is illegal, contains sensitive words or is too long,
        // per the comment above.
        return mStatusCode == 210121;
    }

    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public String getAkSec() {
        return mAkSec;
    }

    public String getAkid() {
        return mAkid;
    }

    public String getBdEncrypt() {
        return mBdEncrypt;
    }

    public String getBdKey() {
        return mBdKey;
    }

    public String getBdMode() {
        return mBdMode;
    }

    public String getBucket() {
        return mBucket;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public String getData() {
        return mData;
    }

    public JSONObject getDirectCfg() {
        return mDirectCfg;
    }

    public long getDueToCal() {
        return mDueToCal;
    }

    public long getDueToMills() {
        return mDueToMills;
    }

    public int getEncrpytMode() {
        return mEncrpytMode;
    }

    public String getEncryptCbcVector() {
        return mEncryptCbcVector;
    }

    public String getEncryptWord() {
        return mEncryptWord;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public String getFileRootPath() {
        return mFileRootPath;
    }

    public String getFileSaveStorageClass() {
        return mFileSaveStorageClass;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public int getMetaType() {
        return mMetaType;
    }

    public String getName() {
        return mName;
    }

    public int getOperator() {
        return mOperator;
    }

    public long getPartSize() {
        return mPartSize;
    }

    public int getQuality() {
        return mQuality;
    }

    public long getRemainSpace() {
        return mRemainSpace;
    }

    public long getServerMills() {
        return mServerMills;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStsToken() {
        return mStsToken;
    }

    public JSONObject getStsTokenInfo() {
        return mStsTokenInfo;
    }

    public String getThumbRootPath() {
        return mThumbRootPath;
    }

    public String getThumbSaveStorageClass() {
        return mThumbSaveStorageClass;
    }

    public String getThumbnailMode() {
        return mThumbnailMode;
    }

    public long getTotalSpace() {
        return mTotalSpace;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isNeedAsPart() {
        return mNeedAsPart;
    }

    public boolean isNeedUpload() {
        return mNeedUpload;
    }

    public boolean isShouldCreate() {
        return mShouldCreate;
    }

    /**
     * Overrides the metaType read from the response; a later parse call overwrites it again.
     */
    public void setMetaType(int metaType) {
        mMetaType = metaType;
    }

    @Override
    public String toString() {
        // Lists base-class fields and the main upload fields; none of the credential, token,
        // encryption or directCfg values are added to the text.
        final StringBuilder sb = new StringBuilder("PreUploadResp{");
        sb.append("mHttpCode=").append(mHttpCode);
        sb.append(", mStatusCode=").append(mStatusCode);
        sb.append(", mMsg='").append(mMsg).append('\'');
        sb.append(", responseHeader=").append(responseHeader);
        sb.append("mMetaId='").append(mMetaId).append('\'');
        sb.append(", mNeedUpload=").append(mNeedUpload);
        sb.append(", mNeedAsPart=").append(mNeedAsPart);
        sb.append(", mUploadUrl='").append(mUploadUrl).append('\'');
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mShouldCreate=").append(mShouldCreate);
        sb.append(", mWidth=").append(mWidth);
        sb.append(", mHeight=").append(mHeight);
        sb.append(", mQuality=").append(mQuality);
        sb.append(", mThumbnailMode='").append(mThumbnailMode).append('\'');
        sb.append(", mStatus=").append(mStatus);
        sb.append(", mPartSize=").append(mPartSize);
        sb.append(", mRemainSpace=").append(mRemainSpace);
        sb.append(", mTotalSpace=").append(mTotalSpace);
        sb.append(", mAbsolutePath='").append(mAbsolutePath).append('\'');
        sb.append(", mMetaType=").append(mMetaType);
        sb.append('}');
        return sb.toString();
    }
}
