/*
 * Turns the server's JSON text into an AppUpdateResult, taking the package name from the request
 * and defaults for absent fields, then runs parsePatchInfo on it. An empty text, or one that is
 * not a JSON object, gives null, which BaseQueryWork treats as no answer.
 */
package com.vivo.upgradelibrary.common.query.app;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update query: the server answers a JSON object whose names are AppUpdateInfo's fields
 * (stat, msg, vercode, vername, filename, durl, size, md5 for the SHA-256, level, description,
 * patch, patchSize, patchMd5, appstoreUpdate, allowSiUpdate ...); stat 210 means a newer version,
 * 200 none.
 */
public final class AppUpdateRequest extends AppQueryRequest {
    private static final String TAG = "AppUpdateRequest";

    @Override
    protected Object parseResponse(String response, AppUpdateInfo request) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Without stat the code is -1, so such an answer never counts as an update.
            AppUpdateResult info = new AppUpdateResult(json.optInt("stat", -1));
            info.setPkgName(request != null ? request.getPkgName() : null);
            info.msg = json.optString("msg", null);
            info.vercode = json.optInt("vercode", 0);
            info.vername = json.optString("vername", null);
            info.filename = json.optString("filename", null);
            info.durl = json.optString("durl", null);
            // -1 marks a size, level or patch size that the answer left out.
            info.size = json.optInt("size", -1);
            info.setSha256(json.optString("md5", null));
            info.level = json.optInt("level", -1);
            // An absent originalLevel copies level, so {"level":2} sets both to 2.
            info.originalLevel = json.optInt("originalLevel", info.level);
            info.description = json.optString("description", null);
            info.patch = json.optString("patch", null);
            info.patchSize = json.optInt("patchSize", -1);
            info.setPatchSha256(json.optString("patchMd5", null));
            info.appstoreUpdate = json.optInt("appstoreUpdate", 0);
            info.allowSiUpdate = json.optInt("allowSiUpdate", 0);
            info.silentUpgradeNetConfig = json.optInt("silentUpgradeNetConfig", 0);
            info.isInstallOptimal = json.optBoolean("isInstallOptimal", false);
            // Only 210 sets needUpdate; 200 or any other stat leaves it false.
            info.needUpdate = info.stat == 210;
            parsePatchInfo(info);
            return info;
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here; the opt reads fall back to their
            // defaults.
            Logger.warn(TAG, "bad answer: " + e);
            return null;
        }
    }
}
