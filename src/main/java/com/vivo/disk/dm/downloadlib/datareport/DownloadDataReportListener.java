/*
 * Callback contract the report manager calls once per download event; each method receives a fixed
 * trace key string for the event and a map of string fields built by the manager.
 */
package com.vivo.disk.dm.downloadlib.datareport;

import java.util.HashMap;

public interface DownloadDataReportListener {
    void reportDownloadContinue(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadDelete(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadFailed(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadInterrupt(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadPause(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadSpeed(String traceKey, HashMap<String, String> linkedHashMap);

    void reportDownloadSuccess(String traceKey, HashMap<String, String> linkedHashMap);

    void reportNewDownloadTask(String traceKey, HashMap<String, String> linkedHashMap);
}
