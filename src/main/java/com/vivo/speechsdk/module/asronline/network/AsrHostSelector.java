/*
 * Gives the same default/backup host pair shape as AispeechHostSelector, for a different pair of
 * hosts. Removing "-ali" from speech-ali-v2.example yields speech-v2.example, so
 * AsrConnectionPolicy treats the two URLs as the same.
 */
package com.vivo.speechsdk.module.asronline.network;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

public class AsrHostSelector implements IHostSelector {
    public static final String DEFAULT_HOST = "speech-v2.example";
    public static final String BACKUP_HOST = "speech-ali-v2.example";
    public static final String DEFAULT_URL = "wss://" + DEFAULT_HOST + "/asr/v2";
    public static final String BACKUP_URL = "wss://" + BACKUP_HOST + "/asr/v2";

    @Override
    public String backupHost() {
        return BACKUP_HOST;
    }

    @Override
    public String backupUrl() {
        return BACKUP_URL;
    }

    @Override
    public String defaultHost() {
        return DEFAULT_HOST;
    }

    @Override
    public String defaultUrl() {
        return DEFAULT_URL;
    }

    @Override
    public List<String> hosts() {
        // Returns a new list on each call, default host first and backup second, so callers may
        // change it freely.
        List<String> hosts = new ArrayList<>();
        hosts.add(DEFAULT_HOST);
        hosts.add(BACKUP_HOST);
        return hosts;
    }
}
