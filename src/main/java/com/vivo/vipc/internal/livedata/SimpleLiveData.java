/*
 * Carries one live-data item or error result: a payload held as a single Object, plus error code
 * and message, schema, package, ids, timing and version fields. The setData overloads store the
 * payload as given, and the getDataAs methods convert on read. A String can be parsed into a
 * JSONObject and from there into NuwaJsonContent, NuwaJsonContent and JSONObject can be rendered
 * as a String, and a byte array is only returned as-is. Null data yields null from every getDataAs
 * method, and an unsupported type throws a RuntimeException naming its class.
 */
package com.vivo.vipc.internal.livedata;

import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLiveData extends LiveData {
    protected Long _id;
    protected Object data = null;
    protected int errorCode;
    protected String errorMsg = null;
    protected String packageName = null;
    protected String schema = null;
    protected String nuwaLayoutPath;
    /**
     * Copies every field from o, which must be non-null. The first _id, updateTime and fetchId
     * assignments are overwritten by the copies that follow, and data is shared by reference, not
     * cloned.
     */
    public SimpleLiveData(SimpleLiveData o) {
        this._id = null;
        this.updateTime = -1;
        this.fetchId = 0;
        this.mStatus = o.mStatus;
        this.data = o.data;
        this.errorCode = o.errorCode;
        this._id = o._id;
        this.nuwaLayoutPath = o.nuwaLayoutPath;
        this.schema = o.schema;
        this.packageName = o.packageName;
        this.updateTime = o.updateTime;
        this.fetchId = o.fetchId;
        this.version = o.version;
        this.errorMsg = o.errorMsg;
        this.cmd = o.cmd;
        this.expiredTime = o.expiredTime;
        this.fetchFromPkgName = o.fetchFromPkgName;
    }
    public SimpleLiveData(Object data, int errorCode, String errorMsg) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * The message is the prefix, a newline, then e.toString(), and an empty or null prefix leaves
     * only e.toString(). Example: prefix "load" with a message-less IOException gives
     * "load\njava.io.IOException".
     */
    public SimpleLiveData(Object data, int errorCode, String errorPrefix, Exception e) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = (TextUtils.isEmpty(errorPrefix)?"":errorPrefix+"\n")+e;
    }
    @Override
    public SimpleLiveData setData(NuwaJsonContent jsonObject) {
        this.data = jsonObject;
        return this;
    }

    @Override
    public SimpleLiveData setData(String dataAsString) {
        this.data = dataAsString;
        return this;
    }

    @Override
    public SimpleLiveData setData(JSONObject jsonObject) {
        this.data = jsonObject;
        return this;
    }

    @Override
    public SimpleLiveData setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public byte[] getDataAsBlob() {
        if (data == null) return null;
        if (data instanceof byte[]) return (byte[]) data;
        throw new RuntimeException("can't convert,err type = "+data.getClass());
    }

    @Override
    public JSONObject getDataAsJSONObject() {
        if (data == null) return null;
        if (data instanceof JSONObject) return (JSONObject) data;
        if (data instanceof String) {
            try {
                // A String that is not valid JSON throws a RuntimeException wrapping the
                // JSONException rather than returning null.
                JSONObject jsonObject = new JSONObject((String) data);
                return jsonObject;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("can't convert,err type = "+data.getClass());
    }

    @Override
    public NuwaJsonContent getDataAsNuwaJsonContent() {
        if (data == null) return null;
        if (data instanceof NuwaJsonContent) return (NuwaJsonContent) data;
        // Any other type goes through getDataAsJSONObject, so a JSON String is parsed first. A
        // byte array throws there, before the last throw is reached.
        JSONObject jsonObj = getDataAsJSONObject();
        if (jsonObj!=null) {
            return NuwaJsonContent.staticFrom(jsonObj);
        }
        throw new RuntimeException("can't convert,err type = "+data.getClass());
    }

    @Override
    public String getDataAsString() {
        if (data == null) return null;
        if (data instanceof String) return (String)data;
        if (data instanceof  NuwaJsonContent)
        {
            try {
                // A JSONException from toJsonObj is rethrown unchecked.
                return ((NuwaJsonContent) data).toJsonObj().toString();
            }catch (JSONException e){
                throw new RuntimeException(e);
            }

        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).toString();
        }
        throw new RuntimeException("can't convert,err type = "+data.getClass());
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    @Override
    public Long getId() {
        return _id;
    }

    @Override
    public String getNuwaLayoutPath() {
        return nuwaLayoutPath;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    /**
     * Starts at -1 until a value is assigned.
     */
    protected long updateTime = -1;

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    protected int cmd;

    private long expiredTime;

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    protected String fetchFromPkgName;

    protected long fetchId = 0;//get请求的id

    protected int version;  //数据的更新版本号

    /**
     * data prints through its own toString, so a byte array shows its type and hash rather than
     * its contents.
     */
    @Override
    public String toString() {
        return "LiveData{" +
                "_id=" + _id +
                ", data=" + data +
                ", nuwaLayoutPath='" + nuwaLayoutPath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", schema='" + schema + '\'' +
                ", status='" + getStatus() + '\'' +
                ", packageName='" + packageName + '\'' +
                ", updateTime=" + updateTime +
                ", cmd=" + cmd +
                ", expiredTime=" + expiredTime +
                ", fetchFromPkgName='" + fetchFromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", version=" + version +
                '}';
    }
}
