package com.evmerel.widget.common.util.detector;

/**
 * Who a widget's performance detection reports for: the app package and version, its detector
 * id, and the event types (FFPM) its animation, view-draw and memory reports go under.
 */
public class DetectParam {
    String basePackage;
    int baseDetectorId = -1;
    int versionCode;
    String versionName;
    int ffpmType;
    String ffpmAnimType;
    String ffpmViewDrawType;
    String ffpmMemoryType;

    public String getBasePackage() {
        return basePackage;
    }

    public int getBaseDetectorId() {
        return baseDetectorId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getFFPMType() {
        return ffpmType;
    }

    public String getFFPMAnimType() {
        return ffpmAnimType;
    }

    public String getFFPMViewDrawType() {
        return ffpmViewDrawType;
    }

    public String getFFPMMemoryType() {
        return ffpmMemoryType;
    }
}
