/*
 * Reads the values, extras, selection and selection arguments out of a ContentProviderOperation by
 * reflection on its non-public members, so a caller can see what an insert, update or delete would
 * carry. Each resolve method is called with an empty result array and index 0, so no earlier batch
 * results feed the back references.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.ai.gptlinksdk.ReflectUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 获取ContentProviderOperation中的参数
 */
public abstract class ContentProviderOperationHelper {
    /**
     * 如果是insert或者update调用，params就是insert或者update的contentValues。其它情况返回值没有意义。
     */
    public static ContentValues getContentValues(ContentProviderOperation operation) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reflection failures reach the caller as the declared checked exceptions.
        return (ContentValues) ReflectUtils.callObjectMethod(operation,
                "resolveValueBackReferences",
                new Class[]{ContentProviderResult[].class, int.class},
                new ContentProviderResult[0], 0);
    }

    public static Bundle getExtras(ContentProviderOperation operation)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        Bundle bundle = (Bundle) ReflectUtils.callObjectMethod(operation,
                "resolveExtrasBackReferences",
                new Class[]{ContentProviderResult[].class, int.class},
                new ContentProviderResult[0], 0);
        // resolveExtrasBackReferences可能返回null，需要时新建bundle
        String selection = (String) ReflectUtils.getObjectField(operation, "mSelection");

        // The selection and its arguments are folded into the bundle under the ContentResolver
        // query-argument keys. The method returns null when there are no extras, no selection and
        // no arguments.
        if (selection != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            //放在一个新的Key。这样与其他情况就统一了。
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        // 同理判断mSelectionArgs是否为空
        SparseArray<Object> selectionArgs = (SparseArray<Object>) ReflectUtils.getObjectField(operation
                , "mSelectionArgs");
        // mSelectionArgs is only checked for null; the String array put into the bundle comes from
        // resolveSelectionArgsBackReferences.
        if (selectionArgs != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    (String[]) ReflectUtils.callObjectMethod(operation,
                            "resolveSelectionArgsBackReferences",
                            new Class[]{ContentProviderResult[].class, int.class},
                            new ContentProviderResult[0], 0));
        }
        return bundle;
    }
}
