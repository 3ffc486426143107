/*
 * Result object that a Server returns and that ServerProxy parcels into storage for the client. It
 * holds an int code from Code, an optional byte payload and a message. The obtain factories
 * produce either code SUCCESS with an empty message, or an error code with no data. body, message
 * and setCode adjust an instance afterwards. writeToParcel and the Parcel constructor share one
 * layout: code, then byte array, then message.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import vipc.producer.VipcLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件响应对象
 */
public class Response implements Parcelable {

    private static final String TAG = "Response";
    private @Response.Code
    int code;
    private byte[] data;
    private String message;

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    private Response(int code, byte[] data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /**
     * 返回一个有{@code data} 的响应对象
     *
     * @param data 响应数据
     */
    public static Response obtainData(Parcelable data) {
        // A null Parcelable still yields a success response, with null data and an empty message.
        if (data == null) return new Response(Code.SUCCESS, null, "");
        // The Parcelable is flattened through ParcelBody, so getParcelData can rebuild it when
        // given the matching class.
        byte[] bytes = ParcelBody.create(data).data();
        return new Response(Code.SUCCESS, bytes, "");
    }

    /**
     * 返回一个错误响应对象
     *
     * @param message 错误原因描述
     */
    public static Response obtainError(String message) {
        // Without an explicit code, the error is reported as SERVER_UNKNOW_ERROR (-2) with no
        // data.
        return new Response(Code.SERVER_UNKNOW_ERROR, null, message);
    }

    /**
     * 返回一个错误响应对象
     *
     * @param code    错误类型
     * @param message 错误原因描述
     */
    public static Response obtainError(int code, String message) {
        return new Response(code, null, message);
    }


    /**
     * Reads in the order writeToParcel writes: the int code, the byte array (null stays null),
     * then the message string.
     */
    protected Response(Parcel in) {
        code = in.readInt();
        data = in.createByteArray();
        message = in.readString();
    }

    /**
     * 设置数据
     *
     * @param data 设置响应携带的数据
     */
    public Response body(@Nullable Body data) {
        // Replaces any existing payload with the bytes the Body produces when data() is called
        // here.
        this.data = data.data();
        return this;
    }

    /**
     * 返回一个有{@code data} 的响应对象
     *
     * @param data 响应数据
     */
    public static Response obtainData(String data) {
        byte[] bytes = null;
        // A null string leaves bytes null, yet the response is still SUCCESS.
        if (data != null) {
            bytes = StringBody.create(data).data();
        }
        return new Response(Code.SUCCESS, bytes, "");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeByteArray(data);
        dest.writeString(message);
    }

    /**
     * 获得响应的错误码
     */
    public int getCode() {
        return code;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 获得一个{@link Parcelable} 对象
     *
     * @param clazz {@link Parcelable} 对象的类类型
     * @return 返回一个{@link Parcelable} 对象的对象
     */
    @Nullable
    public Parcelable getParcelData(@NonNull Class clazz) {
        BusUtil.checkNull(clazz, "Class can not be null");
        return ParcelHelp.getParcelable(clazz, data);
    }


    @Nullable
    public String getStringData() {
        // Decodes with the platform default charset; null data gives null.
        if (data == null) return null;
        else return new String(data);
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; any other code logs the whole response at debug level
        // before returning false.
        if (code == Code.SUCCESS) return true;
        VipcLog.debug(TAG, toString());
        return false;
    }

    public Response message(String message) {
        this.message = message;
        return this;
    }

    /**
     * 设置错误码
     *
     * @param code
     * @deprecated 该方法不推荐使用
     */
    @Deprecated
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Concatenating the array prints its identity rather than its bytes.
        return "{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        /**
         * SUCCESS is 0 and every error code is negative, from -1 to -7.
         */
        int SUCCESS = 0;
        /**
         * 未知目标app
         */
        int UNKNOW_TARGET_APP = -1;
        /**
         * 目标app执行中出现未知错误
         */
        int SERVER_UNKNOW_ERROR = -2;
        /**
         * 未知错误
         */
        int UNKNOW_ERROR = -3;
        /**
         * 不支持的服务版本
         */
        int ERROR_VERSION = -4;
        /**
         * 取出数据时错误
         */
        int TAKE_DATA_ERROR = -5;
        /**
         * 执行超时
         */
        int TIME_OUT = -6;
        /**
         * 放入数据时错误
         */
        int PUT_DATA_ERROR = -7;
    }
}
