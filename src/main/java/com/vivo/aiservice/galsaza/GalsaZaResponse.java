/*
 * Holds one reply as an Android Parcelable. The sender fills it through setters, writeToParcel
 * writes its nine fields in a fixed order, and CREATOR rebuilds it through the protected Parcel
 * constructor, which reads them back in the same order. There are no setters for version, extras
 * or data, so on an instance built with the no-argument constructor they stay 0 or null.
 */
package com.vivo.aiservice.galsaza;

import android.os.Parcel;
import android.os.Parcelable;

public class GalsaZaResponse implements Parcelable {
    private int version;
    private int responseId;
    private String type;
    private String subType;
    private String info;
    private String extras;
    /**
     * Has no getter or setter and is left out of toString, so in the shown code it only passes
     * through parcelling.
     */
    private byte[] data;
    private int code;
    private String msg;
    public GalsaZaResponse() {

    }

    public int getCode() {
        return code;
    }

    public String getExtras() {
        return extras;
    }

    public String getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getResponseId() {
        return responseId;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "GalsaZaResponse{" +
                "ver=" + version +
                ", respId=" + responseId +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", info='" + info + '\'' +
                ", extras='" + extras + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * The read order must mirror writeToParcel exactly. Here data comes after extras and before
     * code, whereas in the request type it follows pid.
     */
    protected GalsaZaResponse(Parcel in) {
        version = in.readInt();
        responseId = in.readInt();
        type = in.readString();
        subType = in.readString();
        info = in.readString();
        extras = in.readString();
        data = in.createByteArray();
        code = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(responseId);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(info);
        dest.writeString(extras);
        dest.writeByteArray(data);
        dest.writeInt(code);
        dest.writeString(msg);
    }

    /**
     * Android finds this static field by name when unparcelling this type.
     */
    public static final Creator<GalsaZaResponse> CREATOR = new Creator<GalsaZaResponse>() {
        @Override
        public GalsaZaResponse createFromParcel(Parcel in) {
            return new GalsaZaResponse(in);
        }

        @Override
        public GalsaZaResponse[] newArray(int size) {
            return new GalsaZaResponse[size];
        }
    };
}
