/*
 * Parcelable result record with codes, ids, type strings, data and a message. copyFrom fills most
 * fields from a GalsaZaResponse. writeToParcel and the Parcel constructor share a fixed field
 * order: ver, respId, cbId, api, type, subType, data, extras, event, msg, code. taskId is left out
 * of that order, so it shows only in toString on the side that set it.
 */
package com.vivo.daltetra.galsaza.local.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.aiservice.galsaza.GalsaZaResponse;

/**
 * 通过 ML 文件更新接口，返回结果
 */
public class ResponseResult implements Parcelable {

    public static final Parcelable.Creator<ResponseResult> CREATOR = new Parcelable.Creator<ResponseResult>() {
        public ResponseResult createFromParcel(Parcel in) {
            return new ResponseResult(in);
        }

        public ResponseResult[] newArray(int size) {
            return new ResponseResult[size];
        }
    };

    public ResponseResult() {
    }

    /**
     * Must read in the same order writeToParcel writes; any change to one side must be mirrored in
     * the other.
     */
    protected ResponseResult(Parcel in) {
        this.ver = in.readInt();
        this.respId = in.readInt();
        this.cbId = in.readString();
        this.api = in.readInt();
        this.type = in.readString();
        this.subType = in.readString();
        this.data = in.readString();
        this.extras = in.readString();
        this.event = in.readString();
        this.msg = in.readString();
        this.code = in.readInt();
    }

    private int code;
    private int respId;
    private int ver;
    private String type;
    private String subType;
    private String data;
    private String extras;
    private String cbId;
    private int api;
    private String msg;
    private String event;
    /**
     * Not parceled, so it is null after a round trip through a Parcel.
     */
    private String taskId;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRespId() {
        return respId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * A null response changes nothing. The response's info becomes data, and cbId, api, event and
     * taskId keep their current values.
     */
    public void copyFrom(GalsaZaResponse response) {
        if (response != null) {
            setVer(response.getVersion());
            setRespId(response.getResponseId());
            setType(response.getType());
            setSubType(response.getSubType());
            setData(response.getInfo());
            setExtras(response.getExtras());
            setCode(response.getCode());
            setMsg(response.getMsg());
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRespId(int respId) {
        this.respId = respId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "ver=" + ver +
                ", respId=" + respId +
                ", cbId='" + cbId + '\'' +
                ", api=" + api +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", data='" + data + '\'' +
                ", extras='" + extras + '\'' +
                ", event='" + event + '\'' +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    /**
     * Order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ver);
        dest.writeInt(this.respId);
        dest.writeString(this.cbId);
        dest.writeInt(this.api);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.data);
        dest.writeString(this.extras);
        dest.writeString(this.event);
        dest.writeString(this.msg);
        dest.writeInt(this.code);
    }
}
