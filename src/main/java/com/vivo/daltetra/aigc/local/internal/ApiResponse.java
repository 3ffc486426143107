/*
 * Carries one reply (id, version, type, data, message, code, content type, an optional bitmap and
 * bytes, and a finished flag) across an Android Parcel. writeToParcel and the Parcel constructor
 * must mirror each other in order and type. CREATOR routes unmarshalling to that constructor.
 * ResponseResult extends it to fill these fields from a service result.
 */
package com.vivo.daltetra.aigc.local.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ApiResponse implements Parcelable {

    /**
     * Platform entry point for rebuilding a response; delegates to the Parcel constructor.
     */
    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel parcel) {
            return new ApiResponse(parcel);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };
    /**
     * Filled by ResponseResult from the JSON "id" field.
     */
    private int respId;
    private String contentType;
    private String ver;
    private int api;
    private String type;
    private String data;
    private String extras;
    private String rawText;
    private Bitmap bitmap;
    private byte[] byteArray;
    private String msg;
    /**
     * ResponseResult sets 0 for success and a nonzero value otherwise.
     */
    private int code;
    /**
     * Defaults to false in this class, but ResponseResult's constructor sets it to true.
     */
    private boolean isFinished;


    public ApiResponse() {

    }

    /**
     * The order differs from the field declarations, with contentType coming after code. It must
     * stay identical to writeToParcel, or every later read is misaligned.
     */
    protected ApiResponse(Parcel parcel) {
        this.respId = parcel.readInt();
        this.ver = parcel.readString();
        this.api = parcel.readInt();
        this.type = parcel.readString();
        this.data = parcel.readString();
        this.extras = parcel.readString();
        this.rawText = parcel.readString();
        this.bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = parcel.createByteArray();
        this.msg = parcel.readString();
        this.code = parcel.readInt();
        this.contentType = parcel.readString();
        // The boolean travels as a byte, and any nonzero byte reads as true.
        this.isFinished = parcel.readByte() != 0;
    }

    public int getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRespId() {
        return respId;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setRespId(int respId) {
        this.respId = respId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // byteArray is not printed, so large payloads do not reach logs through this method.
        return "ApiResponse{"
                + "respId=" + respId
                + ", ver='" + ver + '\''
                + ", api=" + api
                + ", type='" + type + '\''
                + ", data='" + data + '\''
                + ", extras='" + extras + '\''
                + ", rawText='" + rawText + '\''
                + ", bitmap=" + bitmap
                + ", msg='" + msg + '\''
                + ", code=" + code
                + ", contentType='" + contentType + '\''
                + ", isFinished=" + isFinished
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(respId);
        parcel.writeString(ver);
        parcel.writeInt(api);
        parcel.writeString(type);
        parcel.writeString(data);
        parcel.writeString(extras);
        parcel.writeString(rawText);
        parcel.writeParcelable(bitmap, flags);
        parcel.writeByteArray(this.byteArray);
        parcel.writeString(msg);
        parcel.writeInt(this.code);
        parcel.writeString(contentType);
        // Encodes true as 1 and false as 0, matching the read in the Parcel constructor.
        parcel.writeByte((byte) (this.isFinished ? 1 : 0));
    }
}
