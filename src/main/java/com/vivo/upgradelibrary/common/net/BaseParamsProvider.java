package com.vivo.upgradelibrary.common.net;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters every request to the upgrade server carries (the app, its version, the device,
 * the library's version and the app's device id), and the token a request is signed with.
 */
public abstract class BaseParamsProvider {

    public Map<String, String> buildParams(AppUpdateInfo appUpdateInfo) {
        Map<String, String> params = new HashMap<>();
        AnalyticsBridge app = AnalyticsBridge.getInstance();
        params.put("appPkgName", app.getPackageName());
        params.put("appVerCode", Long.toString(app.getVersionCode()));
        params.put("model", Build.MODEL);
        params.put("av", Integer.toString(Build.VERSION.SDK_INT));
        params.put("sdkVersion", Integer.toString(ModuleBridge.getInstance().getSdkVersion()));
        Identifier identifier = ModuleBridge.getInstance().getDeviceIdentifier();
        String vaid = identifier.getVaid();
        if (!TextUtils.isEmpty(vaid)) {
            params.put("vaid", vaid);
        }
        return params;
    }

    /**
     * SHA-256 over the update's file name, version code and the parameters in name order: the
     * server checks a download request with it.
     */
    protected String computeSignToken(AppUpdateInfo info, Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        if (info != null) {
            text.append(info.filename).append('|').append(info.vercode).append('|');
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
