/*
 * Runs a batch of ContentProviderOperation objects delivered in a Bundle and reports the outcome
 * through an IGptLinkCallback. execute first rejects a missing context or a non-zero incoming
 * retCode. It then reads the operations from the "result" array and either asks the callback for
 * permissions, continuing in applyBatch once inform reports retCode 0, or calls applyBatch
 * directly. applyBatch runs assert-query operations as cursor queries only when isDoAssertQuery is
 * false, and sends every other operation as one batch to the provider of the first operation's
 * URI. Each batch result goes back to its operation's original index.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SkillLocalProvider implements SkillLocalExecute {

    private static final String TAG = "SkillLocalProvider";
    public static final String FUNCID = "_SkillLocalProvider";

    /**
     * Every operation goes to the provider that serves the first operation's URI. An empty list
     * returns an empty array without acquiring a client. Any failure, including one from
     * applyBatch, is rethrown wrapped in a RuntimeException.
     */
    @SuppressLint("NewApi")
    public static ContentProviderResult[] applyModification(Context context, ArrayList<ContentProviderOperation> mods) {
        ContentProviderResult[] mod;
        if (mods.size() == 0) {
            return new ContentProviderResult[0];
        }
        try {
            Uri uri = mods.get(0).getUri();
            // The unstable client is released by try-with-resources, even when applyBatch throws.
            try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                mod = client.applyBatch(mods);
            }
            return mod;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All queries go to the client for the first query's URI, and their rows are concatenated into
     * one flat list. Nothing in a row marks which query it came from. The result is a mutable
     * ArrayList unless the input is empty.
     */
    @SuppressLint("NewApi")
    public static List<ContentValues> applyQueries(Context context, List<ContentProviderOperation> queries) {
        if (queries.size() == 0) {
            return Collections.emptyList();
        }
        try {
            Uri uri = queries.get(0).getUri();
            try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                ArrayList<ContentValues> queryResults = new ArrayList<>();
                for (ContentProviderOperation query : queries) {
                    ContentValues cvs = ContentProviderOperationHelper.getContentValues(query);
                    String[] projection = null;
                    // The keys of the operation's ContentValues name the columns to fetch. With no
                    // values, the projection stays null and the provider returns all columns.
                    if (cvs != null && cvs.size() > 0) {
                        ArrayList<String> projections = new ArrayList<>();
                        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
                            projections.add(entry.getKey());
                        }
                        projection = projections.toArray(new String[0]);
                    }
                    Bundle extras = ContentProviderOperationHelper.getExtras(query);
                    LogUtils.d(TAG,  "applyQueries extras=" +extras+ " projection=" + projection);
                    try (Cursor cursor = client.query(query.getUri(), projection, extras, null)) {
                        while (cursor.moveToNext()) {
                            // When no projection was given, the first row's column names are used
                            // for that row and every later row of the same query. The projection
                            // is reset for the next query.
                            if (projection == null) {
                                projection = cursor.getColumnNames();
                            }
                            ContentValues values = new ContentValues(projection.length);
                            for (int i = 0; i < projection.length; i++) {
                                // Every column is read as a string by position, so this relies on
                                // the cursor's columns coming back in projection order.
                                values.put(projection[i],cursor.getString(i));
                            }
                            queryResults.add(values);
                        }
                    }
                }
                return queryResults;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when "result" is absent or empty, which execute treats as nothing to do. An
     * element that is not a ContentProviderOperation makes the cast throw ClassCastException.
     */
    private ContentProviderOperation[] parseOperationArr(Bundle extras) {
        Parcelable[] parcelables = extras.getParcelableArray("result");
        ContentProviderOperation[] operations = null;
        if (parcelables!= null && parcelables.length > 0) {
            operations = Arrays.stream(parcelables).map(parcelable -> (ContentProviderOperation) parcelable)
                    .toArray(value -> new ContentProviderOperation[value]);
        }
        return operations;
    }

    /**
     * Slots of the result array that belong to queries stay null; query rows are reported
     * separately under "queryResults". Example: for [assert, insert, assert] with isDoAssertQuery
     * false, query_idxs is [0,2] and mods_idxs is [1], so modResults[0] lands in result[1]. Any
     * exception becomes retCode 111 with its text under "log".
     */
    public void applyBatch(Context context, ContentProviderOperation[] operations, Bundle retBundle, IGptLinkCallback callback) {
        int retCode;
        Exception error = null;
        Parcelable[] result = new Parcelable[operations.length];
        try {
            ArrayList<Integer> query_idxs = new ArrayList<>();
            ArrayList<ContentProviderOperation> queries = new ArrayList<>();
            ArrayList<Integer> mods_idxs = new ArrayList<>();
            ArrayList<ContentProviderOperation> mods = new ArrayList<>();
            // The default of true sends assert queries into the modification batch like any other
            // operation. They are split out only when the caller sets this to false.
            boolean isDoAssertQuery = retBundle.getBoolean("isDoAssertQuery", true);
            for (int i = 0; i < operations.length; i++) {
                ContentProviderOperation operation = operations[i];
                if (operation.isAssertQuery() && !isDoAssertQuery) {
                    query_idxs.add(i);
                    queries.add(operation);
                } else {
                    mods_idxs.add(i);
                    mods.add(operation);
                }
            }
            LogUtils.d(TAG, "applyBatch queries=" +queries);
            LogUtils.d(TAG, "applyBatch mods=" + mods);
            LogUtils.d(TAG, "applyBatch queries.size=" +queries.size()+ " mods.size="+mods.size());
            List<ContentValues> queryResults = applyQueries(context, queries);
            LogUtils.d(TAG, "applyBatch queryResults=" + queryResults);
            // The cast holds because applyQueries returns its own ArrayList whenever the list is
            // non-empty.
            if (queryResults != null && queryResults.size() > 0) {
                retBundle.putParcelableArrayList("queryResults", (ArrayList<? extends Parcelable>) queryResults);
            }
            ContentProviderResult[] modResults = applyModification(context, mods);
            // Rejects a batch that does not return exactly one result per modification. That keeps
            // the index mapping below in bounds.
            if (mods_idxs.size() > 0 && (modResults == null || modResults.length != mods_idxs.size())) {
                throw new IllegalStateException("mod return size not match");
            }
            for (int i = 0; i < mods_idxs.size(); i++) {
                result[mods_idxs.get(i)] = modResults[i];
            }
            retCode = 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "applyBatch failed", e);
            retCode = 111;
            error = e;
        }
        if (callback != null) {
            Bundle retData = new Bundle(2);
            // Copying retBundle carries the caller's extras forward, including the incoming
            // "result" array, which is then replaced by the mapped results on success.
            retData.putAll(retBundle);
            retData.putInt("retCode", retCode);
            if (retCode == 0) {
                retData.putParcelableArray("result", result);
            } else {
                retData.putString("log", error.toString());
            }
            try {
                LogUtils.d(TAG, "applyBatch retBundle=" + retData);
                // A null request with isFinished true tells the caller the exchange is complete.
                callback.onResult(null, true, retData);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void execute(Context context, Bundle extras, IGptLinkCallback callback) {
        LogUtils.d(TAG, "execute start");
        Bundle retBundle = new Bundle();
        retBundle.putString("resultType", "provider");
        // Extras are copied after resultType is set, so an incoming "resultType" overrides
        // "provider".
        retBundle.putAll(extras);
        // A missing retCode defaults to 1, so the caller must pass 0 explicitly for execution to
        // proceed.
        int retCode = extras.getInt("retCode", 1);
        if (context == null || retCode != 0) {
            retBundle.putInt("retCode", retCode);
            // An existing "log" from the caller is kept; a generated one is added only when none
            // is present.
            if (TextUtils.isEmpty(retBundle.getString("log"))) {
                retBundle.putString("log", "context=" +context + ", retCode=" + retCode);
            }
            if (callback != null) {
                try {
                    callback.onResult(null, true, retBundle);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
        String[] permissions = extras.getStringArray("permission");
        ContentProviderOperation[] operations = parseOperationArr(extras);
        // No operations counts as success: retCode 0 is reported without running anything.
        if (operations == null || operations.length <= 0) {
            if (callback != null) {
                retBundle.putInt("retCode", 0);
                try {
                    callback.onResult(null, true, retBundle);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
        // Permissions are requested only when there is a callback to ask. With no callback, the
        // batch runs directly through onExecute.
        if (permissions != null && permissions.length > 0 && callback != null) {
            Bundle retData = new Bundle();
            retData.putString("resultType", "resultTypeRequestPermission");
            retData.putStringArray("permission", permissions);
            IGptLinkRequest.Default retRequest = new IGptLinkRequest.Default() {
                @Override
                public void inform(boolean isFinished, Bundle info) {
                    LogUtils.d(TAG, "inform info=" +info);
                    // A null info leaves the request unanswered; neither success nor failure is
                    // reported.
                    if (info != null) {
                        int retCode = info.getInt("retCode", 1);
                        if (retCode == 0) {
                            applyBatch(context, operations, retBundle, callback);
                        } else {
                            LogUtils.d(TAG, "permission denied");
                            retBundle.putInt("retCode", retCode);
                            retBundle.putString("log", "permission denied");
                            callback.onResult(null, true, retBundle);
                        }
                    }
                }
            };
            try {
                // isFinished false signals that the request is still in progress, and the caller
                // answers through retRequest.inform.
                callback.onResult(retRequest, false, retData);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            onExecute(context, retBundle, callback, operations);
        }
    }

    /**
     * Applies the operations directly, without a permission request.
     */
    public void onExecute(Context context, Bundle retBundle, IGptLinkCallback callback, ContentProviderOperation[] operations) {
        applyBatch(context, operations, retBundle, callback);
    }

}
