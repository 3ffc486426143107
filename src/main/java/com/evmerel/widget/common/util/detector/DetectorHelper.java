/*
 * Holds shared helpers for the detectors: builders for tag, event and broadcast strings,
 * level-to-threshold tables, a cached platform version and a memory broadcast.
 * notifyMemoryToDetector ties several of these together: it gates on getRomVersionFloat, reads
 * process memory and sends an explicit broadcast whose action comes from makeNotifyAction.
 */
package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.SystemPropertyUtil;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.reflect.Field;

public class DetectorHelper {
    public static final String TAG = "DetectorHelper";
    /**
     * Holds -1 until the first getRomVersionFloat call; it is volatile so the cached value is seen
     * across threads.
     */
    public static volatile float mRomVersionFloat = -1.0f;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Builds a per-instance tag from the hex identity hash and the simple class name, e.g.
     * "1a2b3c_TextView". A null view gives an empty string.
     */
    public static String getDetectViewTag(View view) {
        if (view != null) {
            return Integer.toHexString(view.hashCode()) + "_" + view.getClass().getSimpleName();
        }
        return "";
    }

    /**
     * Maps a level to a draw threshold in milliseconds: 0 gives 60, 2 gives 200, and 1 or any
     * other value gives 150.
     */
    public static int getDrawMills(int level) {
        int drawMills = 0;
        switch (level) {
            case 0:
                drawMills = 60;
                break;
            case 2:
                drawMills = 200;
                break;
            default:
                drawMills = 150;
                break;
        }
        return drawMills;
    }

    /**
     * Reads Context.RECEIVER_EXPORTED by reflection and falls back to 2 when the field is absent
     * or unreadable on the running platform.
     */
    public static int getReceiverExportedFlag() {
        int flag = 2;
        try {
            Field field = Context.class.getField("RECEIVER_EXPORTED");
            flag = field.getInt(null);
        } catch (Exception e) {
            Logit.e(TAG, "getReceiverExportedFlag exception", e);
        }
        return flag;
    }

    public static float getRomVersionFloat() {
        // A missing property yields 0, which is cached as well. The property is therefore read
        // once per process, unless two threads race on the first call.
        if (mRomVersionFloat == -1f) {
            mRomVersionFloat = SystemPropertyUtil.getFloat("ro.vivo.os.version", 0f);
            Logit.d(TAG, "getRomVersionFloat mRomVersionFloat:" + mRomVersionFloat);
        }
        return mRomVersionFloat;
    }

    /**
     * Uses the same level table as getDrawMills except for the default: 0 gives 60, 2 gives 200,
     * and any other level gives 120 milliseconds.
     */
    public static int getRuntimeMills(int level) {
        int runTimeMills = 0;
        switch (level) {
            case 0:
                runTimeMills = 60;
                break;
            case 2:
                runTimeMills = 200;
                break;
            default:
                runTimeMills = 120;
                break;
        }
        return runTimeMills;
    }

    /**
     * Only DRAGGING and SETTLING get their own suffix; IDLE and any unknown state fall through to
     * "_scrollEnd".
     */
    public static String getTraceScrollState(int scrollState, String detectTag) {
        if (scrollState == SCROLL_STATE_DRAGGING) {
            return detectTag + "_" + "scrollStart";
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            return detectTag + "_" + "scrollFling";
        } else {
            return detectTag + "_" + "scrollEnd";
        }
    }

    /**
     * Formats prefix_itemCount_arg, mapping types 0, 1 and 2 to init, update and anim and anything
     * else to invalid. For example, (1, "list", 5) gives "update_5_list".
     */
    public static String makeEventTag(int eventType, String arg, int itemCount) {
        String eventTag = "";
        if (eventType == 0) {
            eventTag = "init_" + itemCount + "_" + arg;
        } else if (eventType == 1) {
            eventTag = "update_" + itemCount + "_" + arg;
        } else if (eventType == 2) {
            eventTag = "anim_" + itemCount + "_" + arg;
        } else {
            eventTag = "invalid_" + itemCount + "_" + arg;
        }
        return eventTag;
    }

    public static String makeNotifyAction(String packageName) {
        return "com.vivo.widget.memory_action_" + packageName;
    }

    public static String makeNotifyPermission(String packageName) {
        return "com.vivo.widget.memory_permission_" + packageName;
    }


    public static void notifyMemoryToDetector(Context context, String packageName, Bundle bundle) {
        // Memory is broadcast only when the cached platform version is at least
        // DetectorConstant.ROM_VERSION_14_1. Below that, the call logs and returns, and nothing is
        // sent.
        boolean isSupportDetector = getRomVersionFloat() >= DetectorConstant.ROM_VERSION_14_1;
        if (!isSupportDetector) {
            Logit.w(TAG, "notifyMemoryToDetector unSupportDetector romVersion must >=14.1,romVersion:" + mRomVersionFloat);
            return;
        }
        Debug.MemoryInfo memoryInfo = VivoUtils.getProcessMemoryInfo();
        if (memoryInfo != null) {
            int totalMemInfo = memoryInfo.getTotalPss();

            int nativePss = memoryInfo.nativePss;
            int dalvikPss = memoryInfo.dalvikPss;
            int otherPss = memoryInfo.otherPss;
            String action = makeNotifyAction(packageName);
            Logit.d(TAG, "notifyMemoryToDetector widget-process totalPss:" + totalMemInfo + ",nativePss:" + nativePss + ",dalvikPss:" + dalvikPss + ",otherPss:" + otherPss + ",action:" + action);
            Intent mIntent = new Intent();
            mIntent.setAction(action);
            // setPackage makes the broadcast explicit, so it is delivered only to that one
            // package; the optional bundle rides along under its own key.
            mIntent.setPackage("com.evmerel.launcher2");
            mIntent.putExtra("key_memory_info", memoryInfo);

            if (bundle != null) {
                mIntent.putExtra("key_memory_bundle", bundle);
            }
            context.sendBroadcast(mIntent);
        }
    }

}
