/*
 * Supplies one fixed default/backup host pair to the host-selection interface, each with a wss URL
 * made from the host plus the /asr/v2 path. With "-ali" removed, the backup host reads the same as
 * the default, which is what AsrConnectionPolicy relies on.
 */
package com.vivo.speechsdk.module.asronline.network;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

public class AispeechHostSelector implements IHostSelector {
    public static final String DEFAULT_HOST = "voice.example";
    public static final String BACKUP_HOST = "voice-ali.example";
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
        // Builds a new list on every call, default first and backup second, so changing a returned
        // list has no effect on later calls.
        List<String> hosts = new ArrayList<>();
        hosts.add(DEFAULT_HOST);
        hosts.add(BACKUP_HOST);
        return hosts;
    }
}
