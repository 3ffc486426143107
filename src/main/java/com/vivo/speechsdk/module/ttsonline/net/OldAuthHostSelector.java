/*
 * Has the same shape as the other selector but with its own single endpoint: default and backup
 * agree, and hosts() lists only that host in a new list.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多个连接地址
 */
public class OldAuthHostSelector implements IHostSelector {

    @Override
    public String defaultHost() {
        return "tts.example";
    }

    @Override
    public String defaultUrl() {
        return "wss://tts.example/tts";
    }

    @Override
    public String backupHost() {
        return "tts.example";
    }

    @Override
    public String backupUrl() {
        return "wss://tts.example/tts";
    }

    @Override
    public List<String> hosts() {
        List<String> hostSet = new ArrayList<>();
        hostSet.add("tts.example");
        return hostSet;
    }
}
