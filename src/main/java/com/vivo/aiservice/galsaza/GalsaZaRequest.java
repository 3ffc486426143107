/*
 * Carries one request between processes as an Android Parcelable. Callers fill it through setters,
 * writeToParcel writes its thirteen fields in a fixed order, and CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads them back in that same order. Only
 * requestId, type, subType, info and extras have getters, and toString leaves out data and
 * extraData.
 */
package com.vivo.aiservice.galsaza;

import android.os.Parcel;
import android.os.Parcelable;

public class GalsaZaRequest implements Parcelable {
    private int version;
    private int requestId;
    private String type;
    private String subType;
    private String userAppId;
    private String userPkgName;
    private String userVerName;
    private int userVerCode;
    private int pid;
    private String info;
    private String extras;
    /**
     * setData stores the caller's array itself rather than a copy, so a later change to that array
     * shows up in what is parcelled.
     */
    private byte[] data;
    private String extraData;
    public GalsaZaRequest() {

    }

    public int getRequestId() {
        return requestId;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getExtras() {
        return extras;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAppId(String userAppId) {
        this.userAppId = userAppId;
    }

    public void setUserPkgName(String userPkgName) {
        this.userPkgName = userPkgName;
    }

    public void setUserVerCode(int userVerCode) {
        this.userVerCode = userVerCode;
    }

    public void setUserVerName(String userVerName) {
        this.userVerName = userVerName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GalsaZaRequest{" +
                "ver=" + version +
                ", reqId=" + requestId +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", userAppId='" + userAppId + '\'' +
                ", userPkgName='" + userPkgName + '\'' +
                ", userVerName='" + userVerName + '\'' +
                ", userVerCode=" + userVerCode +
                ", pid=" + pid +
                ", info='" + info + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }

    /**
     * A Parcel carries no field names, so this read order must match writeToParcel line for line.
     * Moving, adding or dropping a field on only one side misaligns every field after it.
     */
    protected GalsaZaRequest(Parcel in) {
        version = in.readInt();
        requestId = in.readInt();
        type = in.readString();
        subType = in.readString();
        userAppId = in.readString();
        userPkgName = in.readString();
        userVerName = in.readString();
        userVerCode = in.readInt();
        pid = in.readInt();
        // The byte array sits between pid and info in the stream, not at the end. A null array is
        // written as a length marker and comes back as null here.
        data = in.createByteArray();
        info = in.readString();
        extras = in.readString();
        extraData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(requestId);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(userAppId);
        dest.writeString(userPkgName);
        dest.writeString(userVerName);
        dest.writeInt(userVerCode);
        dest.writeInt(pid);
        dest.writeByteArray(data);
        dest.writeString(info);
        dest.writeString(extras);
        dest.writeString(extraData);
    }

    /**
     * Android looks up this static field by its exact name to build instances and arrays of this
     * type when unparcelling.
     */
    public static final Creator<GalsaZaRequest> CREATOR = new Creator<GalsaZaRequest>() {
        @Override
        public GalsaZaRequest createFromParcel(Parcel in) {
            return new GalsaZaRequest(in);
        }

        @Override
        public GalsaZaRequest[] newArray(int size) {
            return new GalsaZaRequest[size];
        }
    };
}
