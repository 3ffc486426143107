/*
 * Carries one request to the local speech-recognition service as a Parcel. It holds the caller's
 * package, version and process, the session, the request kind, text data and parameters, and a
 * chunk of audio. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so adding or moving a field means changing both in step. Several getters fall back
 * to a second field when the first is unset.
 */
package com.vivo.aiservice.speech.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发给本地识别服务的一次请求: 调用方信息、会话、参数和音频片段
 */
public class LocalAsrRequest implements Parcelable {
    private int requestId;
    /**
     * responseId has no setter in this class, so it is only filled from a parcel; 0 means unset.
     */
    private int responseId;
    private String clientId;
    private String userPkg;
    private String userVer;
    private int userVerCode;
    private int pid;
    private String key;
    private String sessionId;
    private String type;
    private String subType;
    private String action;
    private String data;
    private String params;
    private byte[] audioData;
    private int offset;
    private int length;

    public LocalAsrRequest() {
    }

    /**
     * A read order that differs from writeToParcel shifts every later field. readString gives null
     * where a null string was written.
     */
    protected LocalAsrRequest(Parcel in) {
        requestId = in.readInt();
        responseId = in.readInt();
        clientId = in.readString();
        userPkg = in.readString();
        userVer = in.readString();
        userVerCode = in.readInt();
        pid = in.readInt();
        key = in.readString();
        sessionId = in.readString();
        type = in.readString();
        subType = in.readString();
        action = in.readString();
        data = in.readString();
        params = in.readString();
        // createByteArray returns null if a null array was written, so audioData can be null after
        // transfer.
        audioData = in.createByteArray();
        offset = in.readInt();
        length = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeInt(responseId);
        dest.writeString(clientId);
        dest.writeString(userPkg);
        dest.writeString(userVer);
        dest.writeInt(userVerCode);
        dest.writeInt(pid);
        dest.writeString(key);
        dest.writeString(sessionId);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(action);
        dest.writeString(data);
        dest.writeString(params);
        dest.writeByteArray(audioData);
        dest.writeInt(offset);
        dest.writeInt(length);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android rebuilds received instances through this CREATOR.
     */
    public static final Creator<LocalAsrRequest> CREATOR = new Creator<LocalAsrRequest>() {
        @Override
        public LocalAsrRequest createFromParcel(Parcel in) {
            return new LocalAsrRequest(in);
        }

        @Override
        public LocalAsrRequest[] newArray(int size) {
            return new LocalAsrRequest[size];
        }
    };

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /** The id an answer to this request carries: the request id. */
    public int getResponseId() {
        // A responseId of 0 falls back to requestId. For example, request 7 with responseId 0
        // answers as 7, and with responseId 9 it answers as 9.
        return responseId != 0 ? responseId : requestId;
    }

    public String getClientId() {
        // Without a clientId, the caller's package is returned as the id.
        return clientId != null ? clientId : userPkg;
    }

    public void setUserPkg(String userPkg) {
        this.userPkg = userPkg;
    }

    public void setUserVer(String userVer) {
        this.userVer = userVer;
    }

    public void setUserVerCode(int userVerCode) {
        this.userVerCode = userVerCode;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The request kind is its key (e.g. start, write, stop). */
    public String getType() {
        // type is returned when set; otherwise the key is returned.
        return type != null ? type : key;
    }

    public String getSubType() {
        // subType is returned when set; otherwise the action is returned.
        return subType != null ? subType : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * The array reference is kept as given. offset and length are separate ints that travel beside
     * it.
     */
    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
