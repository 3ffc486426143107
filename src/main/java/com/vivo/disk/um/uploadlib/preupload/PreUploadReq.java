/*
 * Builds the parameter map sent as the pre-upload request, either from an UploadFileDetailInfo
 * plus caller strings or by reloading JSON saved earlier. The public setUploadReq fills the file
 * fields first, then media fields chosen by meta type, then the caller strings. setChecksum and
 * setOriginalSource can add entries later, and generateData turns the current map into a JSON
 * string.
 */
package com.vivo.disk.um.uploadlib.preupload;

import com.vivo.disk.um.uploadlib.module.UploadFileDetailInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreUploadReq {
    private static final String RELATE_FLAG = "relateFlag";
    private static final String CATEGORY = "category";
    private static final String SERVER_PATH_METAID = "parentDirMetaId";
    private static final String CLIENT_PATH = "clientPath";
    private static final String FILE_NAME = "name";
    private static final String FILE_SIZE = "fileSize";
    private static final String CHECKSUM_VERSION = "checkSumVersion";
    public static final String CHECKSUM = "checkSum";
    private static final String METATYPE = "metaType";
    private static final String META_FORMAT = "mimeType";
    private static final String CREATETIME = "clientCreateTime";
    private static final String SOURCE = "source";
    private static final String BIZTAG = "bizTag";
    private static final String WIDTH = "width";
    /**
     * ORIGINAL_SOURCE and REQUESTFROM share the key "requestFrom", so setOriginalSource and the
     * requestfrommodel argument overwrite each other and the last call wins.
     */
    public static final String ORIGINAL_SOURCE = "requestFrom";
    private static final String HEIGHT = "height";
    private static final String DURATION = "duration";
    private static final String REQUESTFROM = "requestFrom";
    private static final String ROTATE = "rotate";

    /**
     * Public and returned by getRequestParameters as the same instance, so changes made by callers
     * show up in generateData.
     */
    public Map<String, Object> mRequestParameters = new HashMap<>();

    public void setUploadReq(UploadFileDetailInfo info, String source, String tag, String relate_flag, String category, String requestfrommodel){
        setUploadReq(info.getDirMetaId(), info.getFileName(), info.getLength(), info.getMetaType(), info.getMimeType(), info.getCreateTime(), info.getPath());
        // Meta types 1 and 2 get all media fields, and type 4 gets only duration. That duration is
        // put even when it is -1, while setMedia skips -1. Other types add no media fields.
        switch (info.getMetaType()) {
            case 1:{
                setMedia(info.getWidth(), info.getHeight(), info.getDuration(), info.getOrientation());
                break;
            }
            case 2:{
                setMedia(info.getWidth(), info.getHeight(), info.getDuration(), info.getOrientation());
                break;
            }
            case 4:{
                mRequestParameters.put(DURATION, info.getDuration());
                break;
            }
        }
        mRequestParameters.put(SOURCE, source);
        mRequestParameters.put(BIZTAG, tag);
        mRequestParameters.put(RELATE_FLAG, relate_flag);
        mRequestParameters.put(CATEGORY, category);
        mRequestParameters.put(REQUESTFROM, requestfrommodel);
    }

    private void setUploadReq(String metaid, String fileName, long size ,int metaType, String mime, long createTime, String path){
        mRequestParameters.put(SERVER_PATH_METAID, metaid);
        mRequestParameters.put(FILE_NAME, fileName);
        mRequestParameters.put(FILE_SIZE, size);
        // The checksum version is always sent as the string "2", not as a number.
        mRequestParameters.put(CHECKSUM_VERSION, "2");
        mRequestParameters.put(METATYPE, metaType);
        mRequestParameters.put(META_FORMAT, mime);
        mRequestParameters.put(CREATETIME, createTime);
        mRequestParameters.put(CLIENT_PATH, path);
    }

    public String generateData(){
        JSONObject json = new JSONObject(mRequestParameters);
        return json.toString();
    }

    public Map<String, Object> getRequestParameters(){
        return mRequestParameters;
    }

    /**
     * Clears the map first, so keys from an earlier request do not survive. A parse error thrown
     * before any key is put leaves the map empty. Values keep their org.json types, so nested
     * objects stay JSONObject or JSONArray.
     */
    public void loadData(String json) throws JSONException {
        mRequestParameters.clear();
        JSONObject rootObject = new JSONObject(json);
        Iterator<String> it = rootObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            mRequestParameters.put(key, rootObject.get(key));
        }
    }

    public void setChecksum(String checkSum) {
        mRequestParameters.put(CHECKSUM, checkSum);
    }

    /**
     * A value of -1 means not set and is left out. Width and height from UploadFileDetailInfo are
     * never -1, because its setters keep positive defaults.
     */
    public void setMedia(int width, int height, long duration, int rotate) {
        if (width != -1) {
            mRequestParameters.put(WIDTH, width);
        }
        if (height != -1) {
            mRequestParameters.put(HEIGHT, height);
        }
        if (duration != -1) {
            mRequestParameters.put(DURATION, duration);
        }
        if (rotate != -1) {
            mRequestParameters.put(ROTATE, rotate);
        }
    }

    public void setOriginalSource(String version_name) {
        mRequestParameters.put(REQUESTFROM, version_name);
    }
}
