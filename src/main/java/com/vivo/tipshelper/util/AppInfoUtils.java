/*
 * Fetches a list of app packages from a remote endpoint and caches the flagged ones in static
 * lists. It then reports the installed versions of those packages as compact strings.
 * loadAppPackages must run first: it fills appPackages and specialTagPackages, and buildAppInfo
 * and buildMetaInfo only iterate those lists, returning an empty string while they are empty. The
 * lists are copy-on-write, so a build method can iterate while a load adds entries, without a
 * ConcurrentModificationException.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.DataEntry;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoUtils  {
    /**
     * Holds packages whose entry had independentApp == 1; a non-empty list is what loadAppPackages
     * treats as already loaded.
     */
    private static List<String> appPackages = new CopyOnWriteArrayList<String>();
    /**
     * Holds packages whose entry had specialTag == 1; read only by buildMetaInfo.
     */
    private static List<String> specialTagPackages = new CopyOnWriteArrayList<String>();
    private static List<Object> objectCache = new CopyOnWriteArrayList<Object>();
    public AppInfoUtils() {

    }

    /**
     * Produces "pkg,code" pairs joined by ";", where code is the int meta-data
     * "versionCodeForTips" (default 0); for packages a (value 3) and b (key absent) the result is
     * "a,3;b,0".
     */
    public static String buildMetaInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        Iterator iterator = specialTagPackages.iterator();

        while(iterator.hasNext()) {
            String pkg = (String)iterator.next();

            try {
                // 128 is PackageManager.GET_META_DATA, needed so metaData is populated; an
                // uninstalled package throws NameNotFoundException, and a null metaData throws
                // NullPointerException, so both are logged and skipped by the catch below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 128);
                if(null != applicationInfo) {
                    int versionCode = applicationInfo.metaData.getInt("versionCodeForTips", 0);
                    // An empty builder means this is the first entry, so no ";" separator is
                    // written before it.
                    if(TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(applicationInfo.packageName);
                    } else {
                        stringBuilder.append(";");
                        stringBuilder.append(applicationInfo.packageName);
                    }

                    stringBuilder.append(",");
                    stringBuilder.append(versionCode);
                }
            } catch (Exception e) {
                SLog.v("AppInfoUtils", "e = " + e.getMessage());
            }
        }

        SLog.d("AppInfoUtils", "metainfo = " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Returns null for empty input, malformed JSON, a missing "data" array or any "stat" other
     * than "200"; otherwise one DataEntry per array element, with absent fields falling back to 0
     * or "".
     */
    private static List<DataEntry> parseAppPackageList(String data) {
        if(TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String rcode = jsonObject.optString("stat");
                // optString turns a numeric stat of 200 into "200" as well, so both string and
                // number forms pass.
                if(TextUtils.equals("200", rcode)) {
                    JSONArray dataEntries = jsonObject.getJSONArray("data");
                    ArrayList entryList = new ArrayList();

                    for(int i = 0; i < dataEntries.length(); ++i) {
                        JSONObject json = dataEntries.optJSONObject(i);
                        DataEntry entry = new DataEntry();
                        entry.setId(json.optInt("id"));
                        entry.setAppName(json.optString("appName"));
                        entry.setAppPackage(json.optString("appPackage"));
                        entry.setIndependentApp(json.optInt("independentApp"));
                        entry.setSpecialTag(json.optInt("specialTag"));
                        entryList.add(entry);
                    }

                    return entryList;
                }
            } catch (JSONException e) {
                SLog.e("AppInfoUtils", e);
            }

            return null;
        }
    }

    // Returns false when the package lists were already loaded.
    public static boolean loadAppPackages() {
        // Only appPackages is checked, so a response containing only specialTag entries leaves it
        // empty and the next call requests the list again.
        if(appPackages.size() > 0) {
            SLog.v("AppInfoUtils", "apppackage not null");
            return false;
        } else {
            // Performs a blocking HTTP request on the calling thread, so Android requires this to
            // run off the main thread.
            List<DataEntry> dataEntries = (List<DataEntry>)requestAppPackageInfo();
            if(null != dataEntries && dataEntries.size() > 0) {
                for(int i = 0; i < dataEntries.size(); ++i) {
                    String appPackage = ((DataEntry)dataEntries.get(i)).getAppPackage();
                    // The contains checks keep each package once even if the response lists it
                    // several times.
                    if(((DataEntry)dataEntries.get(i)).getIndependentApp() == 1 && !appPackages.contains(appPackage)) {
                        appPackages.add(appPackage);
                    }

                    if(((DataEntry)dataEntries.get(i)).getSpecialTag() == 1 && !specialTagPackages.contains(appPackage)) {
                        specialTagPackages.add(appPackage);
                    }
                }
            }

            // Returns true even when the request failed or returned nothing.
            return true;
        }
    }

    /**
     * Produces "pkg,versionCode,versionName" triples joined by ";", for example
     * "a,12,1.2;b,5,2.0"; a null versionName is appended as "null".
     */
    public static String buildAppInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        Iterator iterator = appPackages.iterator();

        while(iterator.hasNext()) {
            String pkg = (String)iterator.next();

            try {
                // Packages no longer installed throw NameNotFoundException and are logged and left
                // out of the result.
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 256);
                if(TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append(packageInfo.packageName);
                    stringBuilder.append(",");
                    stringBuilder.append(packageInfo.versionCode);
                    stringBuilder.append(",");
                } else {
                    stringBuilder.append(";");
                    stringBuilder.append(packageInfo.packageName);
                    stringBuilder.append(",");
                    stringBuilder.append(packageInfo.versionCode);
                    stringBuilder.append(",");
                }

                stringBuilder.append(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e("AppInfoUtils", "e = " + e.getMessage());
            }
        }

        SLog.v("AppInfoUtils", "appinfo = " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    // Posts the request parameters as a form and parses the returned package list; null on failure.
    private static List<DataEntry> requestAppPackageInfo() {
        // Overseas builds read the host from remote config; otherwise the library base URL is
        // used.
        String host="";
        if(TipsUtils.isOverseas()){
            host = OverseasInitializer.getInstance().getConfigValue("VivoTips_DataAPIEX_key", "", "com.vivo.Tips");
            if (!host.startsWith("https://")) {
                host = "https://" + host;
            }
        }else {
            host = LibUtil.getBaseUrl();
        }
        String DATA_URL = host + "/v5/tips/getAppPackageInfo";
        SLog.i("AppInfoUtils", "host = " + DATA_URL);
        Map<String, String> deviceInfo = SystemInfoUtil.getBaseParams();
        OutputStream outputStream = null;

        try {
            SLog.i("AppInfoUtils", "origin_url = " + deviceInfo);
            // Builds an x-www-form-urlencoded body as key=value pairs joined by "&", each part
            // UTF-8 URL-encoded.
            StringBuffer buffer = new StringBuffer();
            Iterator entryIterator = deviceInfo.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)entryIterator.next();
                String name = (String)entry.getKey();
                String rawValue = (String)entry.getValue();
                String key = URLEncoder.encode(name, "utf-8");
                String value = URLEncoder.encode(rawValue, "utf-8");
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
                buffer.append("&");
            }

            // Removes the "&" appended after the last pair.
            buffer.deleteCharAt(buffer.length() - 1);
            SLog.i("AppInfoUtils", "url = " + buffer.toString());
            // After URL encoding the body is plain ASCII, so the byte count used for
            // Content-Length matches whatever default charset getBytes uses.
            byte[] body = buffer.toString().getBytes();

            URL url = new URL(DATA_URL);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            SLog.i("AppInfoUtils", "code = " + connection.getResponseCode());
            // Any status other than 200 skips parsing and ends at the final return null.
            if(connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] readBuffer = new byte[1024];
                String response;
                if(null != inputStream) {
                    try {
                        int length;
                        // Collects the whole body in memory before decoding, so a multi-byte UTF-8
                        // character split across 1024-byte reads is still decoded correctly.
                        while((length = inputStream.read(readBuffer)) != -1) {
                            byteStream.write(readBuffer, 0, length);
                        }

                        response = new String(byteStream.toByteArray(), "utf-8");
                    } finally {
                        byteStream.close();
                        inputStream.close();
                    }
                } else {
                    response = "";
                }

                SLog.i("AppInfoUtils", "response = " + response);
                List<DataEntry> entries = parseAppPackageList(response);
                return entries;
            }
        } catch (IOException e) {
            SLog.e("AppInfoUtils", e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the request stream is always
            // closed once opened.
            if(null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reached only when the response code was not 200.
        return null;
    }
}
