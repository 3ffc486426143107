/*
 * Body whose bytes are a HashMap of strings, written with Parcel.writeMap and marshalled.
 * create(key, value) wraps a single entry, and create(map) stores the given map without copying
 * it.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;

import java.util.HashMap;

/**
 * 请求中携带的字符串键值对数据
 */
public class StringMapBody implements Body {
    private HashMap<String, String> value;

    public static StringMapBody create(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return new StringMapBody(map);
    }

    public static StringMapBody create(HashMap<String, String> map) {
        return new StringMapBody(map);
    }

    private StringMapBody(HashMap<String, String> value) {
        this.value = value;
    }

    @Override
    public byte[] data() {
        BusUtil.checkNull(value, "the value of ParcelBody can not be null");
        // The Parcel is recycled after marshall, so the returned byte array is the only result
        // kept.
        Parcel parcel = Parcel.obtain();
        parcel.writeMap(value);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
