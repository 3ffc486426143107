/*
 * Converts Parcelable objects to and from byte arrays through Parcel marshalling. parcelData
 * writes an object and returns the raw bytes. getParcelable reads them back with the class's
 * static CREATOR, which getCreator finds by reflection and caches per class in a shared map.
 */
package com.vivo.vipc.databus.utils;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import androidx.annotation.Nullable;

import vipc.producer.VipcLog;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * @Description: 解析byte[]数据，转成Parcelable类型返回
 */
public final class ParcelHelp {
    private static final String TAG = "ParcelHelp";
    /**
     * Keys come from Class.toString(), for example "class com.x.Foo". Access is guarded by
     * synchronizing on the map itself.
     */
    private static final HashMap<String, Creator<?>> mCreators = new HashMap<String, Creator<?>>();

    private static Creator getCreator(Class<?> clz) {
        String key = clz.toString();
        Creator creator = null;
        // 缓存Creator，避免反复反射获取
        synchronized (mCreators) {
            // Lookup and store share one lock, so two threads never both reflect for the same
            // class. A class with no usable CREATOR is not cached, so each call for it reflects
            // again and gets null.
            creator = mCreators.get(key);
            if (creator == null) {
                try {
                    Field field = clz.getField("CREATOR");
                    creator = (Creator<?>) field.get(null);
                } catch (IllegalArgumentException e) {
                    VipcLog.error(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    VipcLog.error(TAG, e.toString());
                } catch (NoSuchFieldException e) {
                    VipcLog.error(TAG, e.toString());
                }
                if (creator != null) {
                    mCreators.put(key, creator);
                }
            }
        }
        return creator;
    }

    /**
     * 对象反序列化
     *
     * @param clz   对象类型
     * @param bytes 对象序列化后的byte数组
     * @return 反序列化后的对象，失败时返回null
     */
    @Nullable
    public static Parcelable getParcelable(Class<?> clz, byte[] bytes) {
        if (bytes == null) {
            VipcLog.error(TAG, "process---bytes=null");
            return null;
        }
        if (clz == null) {
            String msg = clz.getName()
                    + " has no ParameterizedType";
            VipcLog.error(TAG, msg);
            throw new IllegalArgumentException(msg);
        }

        Parcelable parcelable = null;
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the creator reads.
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        try {
            Creator creator = getCreator(clz);
            if (creator != null) {
                parcelable = (Parcelable) creator.createFromParcel(parcel);
            } else {
                String msg = "Parcelable protocol requires a "
                        + "non-null static Parcelable.Creator object called "
                        + "CREATOR on class " + clz.toString();
                VipcLog.error(TAG, msg);
                // The catch just below handles this throw, so callers get null and not the
                // exception. Failures inside createFromParcel end the same way.
                throw new ParcelFormatException(msg);
            }
        } catch (Exception e) {
            VipcLog.error(TAG, e.toString());
            parcelable = null;
        } finally {
            parcel.recycle();
        }

        return parcelable;
    }

    /**
     * 对象序列化
     *
     * @param parcelable 需要序列化的对象
     * @return byte数组
     */
    public static byte[] parcelData(Parcelable parcelable) {
        byte[] ret;
        Parcel parcel = Parcel.obtain();
        // describeContents supplies the write flags. The parcel is recycled after marshall has
        // copied its bytes out.
        parcelable.writeToParcel(parcel, parcelable.describeContents());
        ret = parcel.marshall();
        parcel.recycle();
        return ret;
    }

}
