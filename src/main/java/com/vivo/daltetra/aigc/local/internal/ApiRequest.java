/*
 * Carries one request's inputs (text fields, an optional bitmap, raw bytes, a file path and a
 * timeout) plus caller identity across an Android Parcel, so the receiving side can rebuild an
 * equal object. Callers fill it through the setters. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order with the same types, and CREATOR is how the platform
 * reaches that constructor. toString prints every field, while toSummaryString prints only a
 * subset.
 */
package com.vivo.daltetra.aigc.local.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ApiRequest implements Parcelable {
    /**
     * The platform calls createFromParcel when unmarshalling, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<ApiRequest> CREATOR = new Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel parcel) {
            return new ApiRequest(parcel);
        }

        @Override
        public ApiRequest[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ApiRequest[size];
        }
    };
    /**
     * Sent through writeParcelable as a nested parcelable; may be null.
     */
    private Bitmap bitmap;
    private byte[] byteArray;
    private String data;
    private String extras;
    private String filePath;
    private String rawText;
    private String type;
    /**
     * Written as a long and placed last in the parcel, so it must also be read last.
     */
    private long timeOut;
    private int reqId;
    private int api;
    private String ver;
    private String appId;
    private String appPackage;
    private String userPkg;
    private String userVer;
    private int userVerCode;
    private int pid;
    private String fingerprint;

    /**
     * Leaves ints at 0 and all references null until setters are called.
     */
    public ApiRequest() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping two strings, such as
     * type and ver, would silently put values in the wrong fields. An int read where a string was
     * written would misalign every later read.
     */
    protected ApiRequest(Parcel parcel) {
        this.reqId = parcel.readInt();
        this.api = parcel.readInt();
        this.type = parcel.readString();
        this.ver = parcel.readString();
        this.appId = parcel.readString();
        this.appPackage = parcel.readString();
        this.fingerprint = parcel.readString();
        this.userPkg = parcel.readString();
        this.userVer = parcel.readString();
        this.userVerCode = parcel.readInt();
        this.pid = parcel.readInt();
        this.extras = parcel.readString();
        this.data = parcel.readString();
        this.rawText = parcel.readString();
        // Uses Bitmap's class loader so the nested parcelable can be instantiated; returns null if
        // null was written.
        this.bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        // Returns null when writeByteArray was given a null array, so a missing payload stays
        // null.
        this.byteArray = parcel.createByteArray();
        this.filePath = parcel.readString();
        this.timeOut = parcel.readLong();
    }

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public int getApi() {
        return api;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public String getType() {
        return type;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtras() {
        return extras;
    }

    public String getData() {
        return data;
    }

    public String getRawText() {
        return rawText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        // Returns the stored array reference itself, so a caller that modifies it changes the
        // request's bytes.
        return byteArray;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Leaves out appId, fingerprint, extras, data, rawText, bitmap and byteArray, which toString
     * does print.
     */
    public String toSummaryString() {
        return "ApiRequest{"
                + "reqId=" + reqId
                + ", api=" + api
                + ", type='" + type + '\''
                + ", ver='" + ver + '\''
                + ", userPkg='" + userPkg + '\''
                + ", userVer='" + userVer + '\''
                + ", userVerCode=" + userVerCode
                + ", pid=" + pid
                + ", filePath='" + filePath + '\''
                + ", timeOut=" + timeOut
                + '}';
    }

    @Override
    public String toString() {
        // byteArray is concatenated with Java's default array toString, which shows type and
        // identity hash rather than the bytes.
        return "ApiRequest{"
                + "reqId=" + reqId
                + ", api=" + api
                + ", type='" + type + '\''
                + ", ver='" + ver + '\''
                + ", appId='" + appId + '\''
                + ", fp='" + fingerprint + '\''
                + ", userPkg='" + userPkg + '\''
                + ", userVer='" + userVer + '\''
                + ", userVerCode=" + userVerCode
                + ", pid=" + pid
                + ", extras='" + extras + '\''
                + ", data='" + data + '\''
                + ", rawText='" + rawText + '\''
                + ", bitmap=" + bitmap
                + ", byteArray=" + byteArray
                + ", filePath='" + filePath + '\''
                + ", timeOut=" + timeOut
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(reqId);
        parcel.writeInt(api);
        parcel.writeString(type);
        parcel.writeString(ver);
        parcel.writeString(appId);
        parcel.writeString(appPackage);
        parcel.writeString(fingerprint);
        parcel.writeString(userPkg);
        parcel.writeString(userVer);
        parcel.writeInt(userVerCode);
        parcel.writeInt(pid);
        parcel.writeString(extras);
        parcel.writeString(data);
        parcel.writeString(rawText);
        parcel.writeParcelable(bitmap, flags);
        parcel.writeByteArray(byteArray);
        parcel.writeString(filePath);
        parcel.writeLong(timeOut);

    }
}
