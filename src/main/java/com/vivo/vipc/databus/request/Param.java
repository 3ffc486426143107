/*
 * Carries a client request across processes as header strings, an optional byte payload and an
 * optional Bundle. writeToParcel and the Parcel constructor share one layout: the header count,
 * each key then its value, the byte array, then the Bundle, so the two must change together.
 * obtain is the public way to build one and rejects null headers. getParcelData and getStringData
 * read the same bytes in two ways. ServerProxy rebuilds a Param from stored bytes and recycles it
 * once its Server has processed it.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端发起请求,携带的参数
 */
public class Param implements Parcelable {

    public static final String KEY_VERSION = "version";
    private Map<String, String> headers;
    private byte[] data;
    private Bundle bundle;

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and presizes the map to the
     * written count.
     */
    protected Param(Parcel in) {
        int size = in.readInt();
        headers = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            headers.put(key, value);
        }
        // createByteArray returns null when a null array was written, so a missing payload
        // survives the round trip as null.
        data = in.createByteArray();
        bundle = in.readBundle();
    }

    private Param(Map<String, String> headers, @Nullable byte[] data, Bundle bundle) {
        this.headers = headers;
        this.data = data;
        this.bundle = bundle;
    }

    /**
     * 构建参数对象
     *
     * @param headers 头部信息,不允许为空
     * @param data    请求携带的字节数组
     * @param bundle  关联数据
     */
    public static Param obtain(@NonNull Map<String, String> headers, @Nullable byte[] data, Bundle bundle) {
        BusUtil.checkNull(headers, "headers can not be null");
        return new Param(headers, data, bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByteArray(data);
        dest.writeBundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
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

    /**
     * 获取字符串数据
     */
    @Nullable
    public String getStringData() {
        // Decodes with the platform default charset; null data gives null rather than an empty
        // string.
        if (data == null) return null;
        else return new String(data);
    }

    @Override
    public String toString() {
        return "{" +
                "headers=" + headers +
                ", data=" + data +
                ", bundle=" + bundle +
                '}';
    }

    /**
     * Drops all three references, after which the getters return null; ServerProxy calls this
     * after process returns.
     */
    public void recycle() {
        headers = null;
        data = null;
        bundle = null;
    }
}
