/*
 * Carries one response made of text fields, a byte array and several int and boolean status fields
 * between processes as an Android Parcelable. writeToParcel writes sixteen fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * order. The two booleans travel as single bytes. Only code, msg, responseId, sessionId, subType
 * and type have setters, so the rest get their values from a Parcel or keep their defaults.
 */
package com.vivo.aiservice.speech.asr;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalAsrResponse implements Parcelable {
    /**
     * Unlike the other response type in this document, version is a String here, so it goes
     * through writeString and readString instead of writeInt.
     */
    private String version;
    private int responseId;
    private String sessionId;
    private String type;
    private String subType;
    private String data;
    private String extras;
    /**
     * getAudioData returns this same array instance, so a caller that modifies it changes this
     * response's contents.
     */
    private byte[] audioData;
    private int byteOffset;
    private int byteLength;
    private int volume;
    private int eventType;
    private boolean isLast;
    private boolean isFinished;
    private String msg;
    private int code;
    public LocalAsrResponse() {

    }

    public byte[] getAudioData() {
        return audioData;
    }

    public int getByteLength() {
        return byteLength;
    }

    public int getByteOffset() {
        return byteOffset;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getData() {
        return data;
    }

    public int getEventType() {
        return eventType;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return type;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * A shorter form of toString that keeps only id, type, event, the two completion flags, msg
     * and code. It drops version, session id, subType, data, extras, the byte offset and length,
     * and volume.
     */
    public String toDebugString() {
        return "LocalAsrResponse{" +
                "respId=" + responseId +
                ", type='" + type + '\'' +
                ", eventType=" + eventType +
                ", isLast=" + isLast +
                ", isFinished=" + isFinished +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints every field except audioData; neither string form includes the array's bytes.
     */
    @Override
    public String toString() {
        return "LocalAsrResponse{" +
                "ver='" + version + '\'' +
                ", respId=" + responseId +
                ", sid='" + sessionId + '\'' +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", data='" + data + '\'' +
                ", extras='" + extras + '\'' +
                ", byteOffset=" + byteOffset +
                ", byteLength=" + byteLength +
                ", volume=" + volume +
                ", eventType=" + eventType +
                ", isLast=" + isLast +
                ", isFinished=" + isFinished +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }

    /**
     * Must read in exactly the order writeToParcel writes. Each boolean takes one byte, so a
     * mismatch at either boolean shifts msg and code as well.
     */
    protected LocalAsrResponse(Parcel in) {
        version = in.readString();
        responseId = in.readInt();
        sessionId = in.readString();
        type = in.readString();
        subType = in.readString();
        data = in.readString();
        extras = in.readString();
        audioData = in.createByteArray();
        byteOffset = in.readInt();
        byteLength = in.readInt();
        volume = in.readInt();
        eventType = in.readInt();
        // A byte of 0 reads as false and any other value as true; writeToParcel writes only 1 or
        // 0, so a round trip keeps the value.
        isLast = in.readByte() != 0;
        isFinished = in.readByte() != 0;
        msg = in.readString();
        code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(responseId);
        dest.writeString(sessionId);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(data);
        dest.writeString(extras);
        dest.writeByteArray(audioData);
        dest.writeInt(byteOffset);
        dest.writeInt(byteLength);
        dest.writeInt(volume);
        dest.writeInt(eventType);
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeString(msg);
        dest.writeInt(code);
    }

    /**
     * Required by the Parcelable contract; Android finds it by this name to create instances and
     * arrays.
     */
    public static final Creator<LocalAsrResponse> CREATOR = new Creator<LocalAsrResponse>() {
        @Override
        public LocalAsrResponse createFromParcel(Parcel in) {
            return new LocalAsrResponse(in);
        }

        @Override
        public LocalAsrResponse[] newArray(int size) {
            return new LocalAsrResponse[size];
        }
    };
}
