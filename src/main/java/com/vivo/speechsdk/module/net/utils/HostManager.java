/*
 * Keeps an address book mapping a Wi-Fi SSID, or a default key, to a set of server hosts, kept in
 * a file in the app's files directory. init merges the file into the in-memory map, addHost
 * records hosts under both the default key and the current SSID, and selectHost picks one of the
 * selector's two known hosts from the matching set. persist writes the map back and then empties
 * it, so later calls see an empty map until init runs again.
 */
package com.vivo.speechsdk.module.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostManager {

    private static final String TAG = "HostManager";

    //地址本的配置文件名
    private static final String HOST_MAP_FILE = "hostmap";
    //地址本配置文件中，配置分隔符
    private static final String SEPARATOR = "|";
    //地址本记录中，默认SSID的标识
    private static final String DEFAULT_HOST_KEY = "DEFAULT_HOST";

    private static HostManager instance;

    private Context context;
    //地址本的数据结构，key: ssid, value: 地址列表
    private Map<String, Set<String>> hostMap = new ConcurrentHashMap<>();
    //为true时不获取当前ssid，只使用默认SSID的地址
    private boolean ignoreSsid = false;

    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    private HostManager() {
    }

    public synchronized void init(Context context) {
        this.context = context;
        // putAll overwrites any in-memory entry whose key is also in the file with the file's set.
        hostMap.putAll(loadHostMap(context));
    }

    public synchronized void persist() {
        try {
           writeHostMap();
        } catch (Exception e) {
            LogUtil.e(TAG, "store map error : ", e);
        } finally {
            // Cleared in finally, so the map is emptied even when writing fails.
            hostMap.clear();
        }
    }

    public void setIgnoreSsid(boolean ignoreSsid) {
        this.ignoreSsid = ignoreSsid;
    }

    /**
     * 在地址本中选择一个可用地址。如果地址本为空，返回默认的服务地址；
     * 如果地址本中既没有默认地址也没有备用地址，返回null。
     */
    public synchronized String selectHost(IHostSelector selector) {
        String ssid = ignoreSsid ? null : NetworkState.getWifiSsid();
        Set<String> hostSet = null;
        String hostKey = null;
        // A null or empty SSID (ignoreSsid set, permissions missing or no Wi-Fi) goes straight to
        // the default set.
        if (!TextUtils.isEmpty(ssid)) {
            hostSet = hostMap.get(ssid);
            hostKey = ssid;
        }
        // Fallback happens only when the SSID has no entry at all; if its set exists but holds
        // neither known host, the default set is not consulted and null is returned.
        if (hostSet == null) {
            //如果没有可用的SSID配置，则使用默认的HostsSet
            hostSet = hostMap.get(DEFAULT_HOST_KEY);
            hostKey = DEFAULT_HOST_KEY;
        }
        if (hostSet == null) {
            //如果hostMap中没有配置任何数据，使用默认的服务地址
            return selector.defaultHost();
        }
        //使用默认地址和备用地址作为列表中仅有的可选项
        for (String host : hostSet) {
            // Set iteration order is not fixed, so when both the default and the backup host are
            // in the set, either may be returned.
            if (host.equals(selector.defaultHost()) || host.equals(selector.backupHost())) {
                LogUtil.i(TAG, "get host by ssid:" + ssid + " hostKey:" + hostKey + " host:" + host);
                return host;
            }
        }
        return null;
    }

    public synchronized void addHost(String host) {
        //更新默认SSID的地址
        Set<String> hostSet = hostMap.get(DEFAULT_HOST_KEY);
        if (hostSet == null) {
            hostSet = new HashSet<>();
        }
        hostSet.add(host);
        // Put back even when the set already existed, so a newly created set gets stored.
        hostMap.put(DEFAULT_HOST_KEY, hostSet);
        //更新当前SSID的地址
        String ssid = ignoreSsid ? null : NetworkState.getWifiSsid();
        if (!TextUtils.isEmpty(ssid)) {
            hostSet = hostMap.get(ssid);
            if (hostSet == null) {
                hostSet = new HashSet<>();
            }
            hostSet.add(host);
            hostMap.put(ssid, hostSet);
        }
    }

    public synchronized Map<String, Set<String>> loadHostMap(Context context) {
        Map<String, Set<String>> hostMap = new HashMap<>();
        if (context == null) {
            return hostMap;
        }
        File dir = context.getFilesDir();
        File hostMapFile = new File(dir, HOST_MAP_FILE);
        //地址本文件存在，从地址本记录中构造hostMap
        if (hostMapFile.exists() && hostMapFile.isFile()) {
            //从地址本中读取hostMap
            try (
                    FileInputStream fis = new FileInputStream(hostMapFile);
                    InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                    BufferedReader reader = new BufferedReader(isr)
                    ){
                String str;
                while ((str = reader.readLine()) != null) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    // The separator is escaped because split takes a regex in which "|" means
                    // alternation; e.g. "Home|h1,h2" yields key Home with hosts {h1, h2}.
                    String[] content = str.split("\\" + SEPARATOR);
                    // Lines with no separator or more than one are skipped.
                    if (content.length != 2) {
                        continue;
                    }
                    hostMap.put(content[0], new HashSet<>(Arrays.asList(content[1].split(","))));
                }
            } catch (Exception e) {
                //读取失败时忽略，返回已读取的记录
            }
        }
        return hostMap;
    }

    /**
     * hostSet -> host1, host2....
     */
    private String joinHosts(Set<String> set) {
        if (set == null || set.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String host : set) {
            builder.append(host).append(",");
        }
        // Drops the trailing comma: {h1, h2} becomes "h1,h2"; a null or empty set gives null
        // instead.
        return builder.substring(0, builder.length() - 1);
    }

    private void writeHostMap() throws IOException {
        if (context == null) {
            return;
        }
        File dir = context.getFilesDir();
        File hostMapFile = new File(dir, HOST_MAP_FILE);
        // FileOutputStream truncates the file, so each write replaces the whole previous address
        // book.
        if (!hostMapFile.exists()) {
            hostMapFile.createNewFile();
        }
        //hostMap写入hostMapFile中
        try (
                FileOutputStream fos = new FileOutputStream(hostMapFile);
                OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                BufferedWriter writer = new BufferedWriter(osw)
        ) {
            for (Map.Entry<String, Set<String>> entry : hostMap.entrySet()) {
                writer.write(entry.getKey() + SEPARATOR + joinHosts(entry.getValue()));
                writer.newLine();
            }
            writer.flush();
        } catch (Exception e) {
            //写入失败时忽略
        }
    }

}
