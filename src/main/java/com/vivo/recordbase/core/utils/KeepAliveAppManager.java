/*
 * Reference-counts named scenes that need the app kept alive, and registers a single protection
 * record for the app's own package with the ProtectManager while at least one scene is active.
 * addProtect and removeProtect are synchronized on the singleton. The first scene added triggers
 * doAddProtect, and removing the last one triggers doRemove. The scene_convert_text scene is
 * ignored outright, so it neither starts nor holds protection.
 */
package com.vivo.recordbase.core.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.PlaybackManager;

import com.sp.sdk.protect.SpProtectRecord;

import app.protect.ProtectManager;
import app.protect.SuperSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeepAliveAppManager {
    /**
     * Distinct active scene names; whether this list is empty decides whether protection is on.
     */
    private List<String> scenes = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one record, for this package; a non-empty list means protection has already
     * been requested.
     */
    private ArrayList<SpProtectRecord> protectRecords = new ArrayList<>();

    /**
     * Builds a record from the package's ApplicationInfo; if the lookup throws, e.g. for an
     * unknown package, the error is logged and null is returned.
     */
    private SpProtectRecord createProtectRecord(String pkg){
        SpProtectRecord spProtectRecord = null;
        PackageManager pm = PlaybackManager.getInstance().getApplication().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

        } catch (Exception e) {
            Logger.logError("SR/KeepAliveAppUtils", "createProtectRecord Exception:" + e);
        }
        if (null != ai) {
            Logger.info("SR/KeepAliveAppUtils", "protect info: " + ai.packageName);
            spProtectRecord = new SpProtectRecord(
                    ai.packageName, ai.processName, ai.uid,
                    0, 3,
                    -1, -1,
                    null);
            Logger.info("SR/KeepAliveAppUtils", "createProtectRecord record: " + spProtectRecord);
        }
        return spProtectRecord;
    }

    private void doAddProtect() {
        Logger.info("SR/KeepAliveAppUtils", "doAddProtect");
        // Skips the call when a record is already held, so repeated adds send only one
        // registration.
        if (!protectRecords.isEmpty()) {
            return;
        }
        ProtectManager sp = SuperSdk.getInstance().getProtectManagerOf();
        SpProtectRecord spProtectRecord = createProtectRecord(PlaybackManager.getInstance().getApplication().getPackageName());
        // Nothing is sent when the record could not be built.
        if (null != spProtectRecord) {
            protectRecords.add(spProtectRecord);
            Logger.info("SR/KeepAliveAppUtils", "addProtect ret: " + sp.checkRecords(protectRecords));
        }
    }

    private void doRemove() {
        Logger.info("SR/KeepAliveAppUtils", "doRemove");
        ProtectManager sp = SuperSdk.getInstance().getProtectManagerOf();
        // Clearing first means checkCurrentRecords receives an empty list.
        protectRecords.clear();
        sp.checkCurrentRecords(protectRecords);
        sp.isCurrentProtected();

    }

    private static class InstanceHolder {
        private static final KeepAliveAppManager instance = new KeepAliveAppManager();
    }

    public static KeepAliveAppManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void addProtect(String scene) {
        Logger.info("SR/KeepAliveAppUtils", "addProtect scene: " + scene);
        if(Objects.equals(scene, "scene_convert_text")){
            Logger.debugTagged("SR/KeepAliveAppUtils", "addProtect return, background isConverting");
            return;
        }
        // Only the step from zero scenes to one calls doAddProtect; later scenes are recorded once
        // each, e.g. adding "a", "b", "a" leaves [a, b] with one registration.
        if (scenes.isEmpty()) {
            scenes.add(scene);
            doAddProtect();
        } else {
            if (!scenes.contains(scene)) {
                scenes.add(scene);
            }
        }
    }

    public synchronized void removeProtect(String scene) {
        Logger.info("SR/KeepAliveAppUtils", "removeProtect scene: " + scene);
        // Removing a scene that is not present changes nothing in the list, but if the list is
        // then empty doRemove still runs.
        scenes.remove(scene);
        if (scenes.isEmpty()) {
            doRemove();
        }
    }
}
