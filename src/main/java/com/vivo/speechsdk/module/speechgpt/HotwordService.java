/*
 * Sends a hot word string to an upload server, encrypted and packed into a form-encoded POST along
 * with device fields. updateWord runs on a ThreadPool worker. It asks HotWordStrategy for the
 * words to send, stores the listener and bundle in fields, then calls the blocking upload. upload
 * builds the body with params, posts it, and turns each outcome into either onSuccess with a zero
 * upload flag or an error code (30300 or 30302) through the listener. params and updateFailed read
 * mBundle, so they rely on updateWord having set it first.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoResult;
import com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoUtil;
import com.vivo.speechsdk.common.utils.security.RsaUtils;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordService {

    private final static String TAG = "HotwordService";
    /**
     * Both are assigned by updateWord on the worker thread just before upload, and replaced on
     * every call that has words to send.
     */
    private UpdateHotwordListener mHotwordListener;
    private Bundle mBundle;
    private static final String PRO_CODE = "code";
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Limits applied only by the list upload: at most 2000 unique words, each non-empty and at
     * most 15 characters long.
     */
    private static final int MAX_HOTWORD_COUNT = 2000;
    private static final int MAX_HOTWORD_LENGTH = 15;
    /**
     * Stored keys for the list upload: the last JSON array sent, and whether its upload got code
     * 0.
     */
    private static final String HOT_WORD = "hot_word";
    private static final String HOT_WORD_RESULT = "hot_word_result";
    /**
     * Ten %s slots that params fills in this exact order; type is fixed at 2.
     */
    private static final String QUERY_STR_TEMP = "imei=%s&vaid=%s&sysVer=%s&model=%s&product=%s&appVer=%s&type=2&dataInfo=%s&encAesKey=%s&userId=%s&flag=%s";
    //热词上传的默认地址
    private static final String DEFAULT_HOST = "https://hotword.example/datacollect/upload";


    /**
     * Blocking upload of an already prepared word string. A blank params result reports 30302 and
     * returns before any request is made. Success needs an HTTP success, a non-empty body that
     * parses as a JSON object, and a "code" of 0. Because optInt yields 0 for a missing key, a
     * body of {} also counts as success.
     */
    private void upload(String data, String host) {
        String params = params(data);
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(TAG, "params is null");
            if (mHotwordListener != null) {
                mHotwordListener.onError(30302, null);
            }
            return;
        }
        ReqBody body = new ReqBody(CONTENT_TYPE, params);
        Req req = new Req.Builder().url(host).post(body).build();
        // request(req) returns the response directly, so this method holds the calling worker
        // thread until the call returns.
        Resp response = ((INetFactory) ModuleManager.getInstance().getFactory("Net")).createHttpClient().request(req);

        if (response == null) {
            LogUtil.w(TAG, "response is null ");
            updateFailed();
            return;
        }

        if (response.isSuccessful()) {
            if (response.body() != null) {
                String string = response.body().string();
                if (TextUtils.isEmpty(string)) {
                    LogUtil.w(TAG, "body is null 0");
                    updateFailed();
                    return;
                }

                LogUtil.v(TAG, "response body | " + string);
                JSONObject json = null;
                try {
                    json = new JSONObject(string);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "json error msg::" + e.getMessage(), e);
                }

                if (json == null) {
                    LogUtil.e(TAG, "res is null");
                    updateFailed();
                    return;
                }

                int code = json.optInt(PRO_CODE);
                if (code == 0) {
                    if (mHotwordListener != null) {
                        mHotwordListener.onSuccess();
                    }
                    // Records a zero status for the online engine, keyed by the engine hash code
                    // from the bundle; updateFailed records 30300 the same way.
                    HotWordStrategy.updateUploadFlag("ENGINE_ONLINE", 0, "", mBundle.getInt("key_engine_hash_code"));
                } else {
                    updateFailed();
                }
            } else {
                LogUtil.w(TAG, "body is null");
                updateFailed();
            }
        } else {
            LogUtil.w(TAG, "response code | " + response.code() + " msg::" + response.message());
            updateFailed();
        }
    }

    /**
     * Older path that takes a raw word array. It removes duplicates, drops words that are empty or
     * longer than 15 characters, cuts the list to 2000 and sorts it, so the same set of words
     * always gives the same JSON text. Example: {"b","a","a",""} becomes ["a","b"]. That text is
     * compared with the stored copy to decide whether to send.
     */
    @Deprecated
    private void upload(String[] dataList, String host, boolean force) {
        ArrayList<String> wordList = new ArrayList<>(Arrays.asList(dataList));
        HashSet<String> wordSet = new HashSet<>(wordList);
        List<String> uploadList = new ArrayList<>(wordSet);
        Iterator<String> iterator = uploadList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (TextUtils.isEmpty(next) || next.length() > MAX_HOTWORD_LENGTH) {
                iterator.remove();
            }
        }

        // The cut happens before sorting, so which 2000 words remain follows the HashSet iteration
        // order, not alphabetical order.
        if (uploadList.size() > MAX_HOTWORD_COUNT) {
            uploadList.subList(MAX_HOTWORD_COUNT, uploadList.size()).clear();
        }
        String[] upload = uploadList.toArray(new String[]{});
        Arrays.sort(upload);
        String uploadData = "";
        try {
            uploadData = new JSONArray(upload).toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException");
        }

        // An empty word list still gives "[]", so this branch is taken only when the JSONArray
        // constructor threw.
        if (TextUtils.isEmpty(uploadData)) {
            if (mHotwordListener != null) {
                mHotwordListener.onError(30301, null);
            }
            return;
        }
        LogUtil.d(TAG, "old upload hot word is::" + uploadData);

        String oldWords = SpUtil.getInstance().get(HOT_WORD);
        // Same words as last time: resend only when forced or when the previous attempt did not
        // record success, clearing the result flag first; otherwise report success without a
        // request.
        if (uploadData.equals(oldWords)) {
            boolean lastUpdateResult = SpUtil.getInstance().get(HOT_WORD_RESULT, false);
            LogUtil.i(TAG, StringUtils.concat("forceUpdate = ", force, " lastUpdateResult = ", lastUpdateResult));
            if (force || !lastUpdateResult) {
                SpUtil.getInstance().save(HOT_WORD_RESULT, false);
            } else {
                if (mHotwordListener != null) {
                    mHotwordListener.onSuccess();
                }
                return;
            }
        } else {
            // New words are stored with the result flag false, so a failed upload leaves them to
            // be resent next time.
            SpUtil.getInstance().save(HOT_WORD, uploadData);
            SpUtil.getInstance().save(HOT_WORD_RESULT, false);
        }
        String params = params(uploadData);
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(TAG, "params is null");
            if (mHotwordListener != null) {
                mHotwordListener.onError(30302, null);
            }
            return;
        }
        ReqBody body = new ReqBody(CONTENT_TYPE, params);
        Req req = new Req.Builder().url(host).post(body).build();

        ((INetFactory) ModuleManager.getInstance().getFactory("Net")).createHttpClient().request(req, new Callback() {
            @Override
            public void onFailure(Req req, int code, String msg) {
                LogUtil.e(TAG, "onFailure code : " + code + " msg " + msg);
                updateFailed();
            }

            @Override
            public void onResponse(Req req, Resp response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String string = response.body().string();
                        if (TextUtils.isEmpty(string)) {
                            LogUtil.w(TAG, "body is null 0");
                            updateFailed();
                            return;
                        }

                        LogUtil.v(TAG, "body | " + string);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(string);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "json error msg::" + e.getMessage(), e);
                        }

                        if (json == null) {
                            return;
                        }

                        int code = json.optInt(PRO_CODE);
                        if (code == 0) {
                            SpUtil.getInstance().save(HOT_WORD_RESULT, true);
                            if (mHotwordListener != null) {
                                mHotwordListener.onSuccess();
                            }
                            LogUtil.d(TAG, "upload hot word success online");
                        } else {
                            updateFailed();
                        }
                    } else {
                        LogUtil.w(TAG, "body is null");
                        updateFailed();
                    }
                } else {
                    LogUtil.w(TAG, "response code | " + response.code());
                    updateFailed();
                }
            }
        });
    }

    /**
     * Percent-encodes a value as UTF-8 for the query string. Null or empty input gives an empty
     * string, so a missing bundle value is sent as an empty field; on an encoding error the raw
     * value is used.
     */
    private static String URLEncode(String dataB64) {
        String urlEncode = "";
        if (!TextUtils.isEmpty(dataB64)) {
            try {
                urlEncode = URLEncoder.encode(dataB64, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, StringUtils.concat("UnsupportedEncoding  | ", dataB64 == null ? "null" : dataB64));
                urlEncode = dataB64;
            }
        }

        return urlEncode;

    }

    /**
     * Builds the form body. It encrypts the word bytes with RandomAesKeyCryptoUtil and the
     * embedded RSA public key, Base64-encodes the three results, and fills the template with them
     * and the device fields from mBundle. Returns null when word is null or any of the three
     * results is null.
     */
    private String params(String word) {
        if (word == null) {
            return null;
        }
        String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczHSImsT7UywQemtIMOxX56Cq1gL3ubM43xDywXt0/DCPXbh8hVEA47fKNQDQpfgBw+wMq/SJFgy6vGcDZPW3bR7TW1qg8rwVAEn1YMY5U63tS/5ObOfQ68L7kpRTAOL+ooFtM6835r90uEPFkXPxbYpTprWjz35GxrHRf48x4wIDAQAB";
        PublicKey publicKey = RsaUtils.readRSAPublicKey(Base64.decode(pubKey, Base64.NO_WRAP));
        RandomAesKeyCryptoResult ets = RandomAesKeyCryptoUtil.encrypt(word.getBytes(), publicKey);
        if (ets.getEncryptedData() == null || ets.getEncryptedKey() == null || ets.getFlag() == null) {
            return null;
        }

        // Base64.DEFAULT inserts line breaks, which URLEncode then escapes along with +, / and =.
        String dataB64 = Base64.encodeToString(ets.getEncryptedData(), Base64.DEFAULT);
        String vektB64 = Base64.encodeToString(ets.getEncryptedKey(), Base64.DEFAULT);
        String flagB64 = Base64.encodeToString(ets.getFlag(), Base64.DEFAULT);

        String userId = mBundle.getString("key_user_id");
        String imei = mBundle.getString("key_did");
        String deviceId = mBundle.getString("key_vaid");
        String model = mBundle.getString("key_model");
        String sysVer = mBundle.getString("key_system_version");
        String appVer = mBundle.getString("key_client_version");
        String product = mBundle.getString("key_product");

        // Argument order must track the template: the key_did value goes to imei, key_vaid to
        // vaid, and the encrypted data, key and flag go to dataInfo, encAesKey and flag.
        return String.format(QUERY_STR_TEMP, URLEncode(imei), URLEncode(deviceId), URLEncode(sysVer), URLEncode(model), URLEncode(product), URLEncode(appVer),
                URLEncode(dataB64), URLEncode(vektB64), URLEncode(userId), URLEncode(flagB64));
    }

    /**
     * Reports 30300 to the listener and records the same code as the online engine's upload flag;
     * it reads mBundle, so it must not run before updateWord has set it.
     */
    private void updateFailed() {
        if (mHotwordListener != null) {
            mHotwordListener.onError(30300, null);
        }
        HotWordStrategy.updateUploadFlag("ENGINE_ONLINE", 30300, "", mBundle.getInt("key_engine_hash_code"));
    }

    /**
     * Entry point; a null bundle is ignored with no callback. The rest runs on a pool thread.
     * key_force_update (default false) is passed to HotWordStrategy.getHotWords, and an empty
     * result ends the task without touching the fields. key_server_url, when present, replaces the
     * default upload address.
     */
    public void updateWord(final Bundle bundle, final UpdateHotwordListener listener) {
        if (bundle == null) {
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean forceUpdate = bundle.getBoolean("key_force_update", false);
                String send = new HotWordStrategy().getHotWords(bundle, "ENGINE_ONLINE", forceUpdate, listener);
                if (TextUtils.isEmpty(send)) {
                    return;
                }
                String hostUrl = DEFAULT_HOST;
                if (bundle.containsKey("key_server_url")) {
                    hostUrl = bundle.getString("key_server_url");
                }
                mHotwordListener = listener;
                mBundle = bundle;
                upload(send, hostUrl);
            }
        });
    }
}
