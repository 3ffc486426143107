/*
 * Fills one DetectParam through its package-private fields and hands that same object out from
 * build. Calling build twice returns one instance, and setters used after build change a param
 * already given away.
 */
package com.evmerel.widget.common.util.detector;

/**
 * Builds a {@link DetectParam}.
 */
public class DetectParamBuilder {
    private final DetectParam param = new DetectParam();

    public DetectParamBuilder setBasePackage(String basePackage) {
        param.basePackage = basePackage;
        return this;
    }

    /**
     * If this is never set, the id stays at DetectParam's default of -1, and
     * DetectManager.initDetector then derives a host detector id from the first host's identity
     * hash.
     */
    public DetectParamBuilder setBaseDetectorId(int baseDetectorId) {
        param.baseDetectorId = baseDetectorId;
        return this;
    }

    public DetectParamBuilder setVersionCode(int versionCode) {
        param.versionCode = versionCode;
        return this;
    }

    public DetectParamBuilder setVersionName(String versionName) {
        param.versionName = versionName;
        return this;
    }

    public DetectParamBuilder setFFPMType(int ffpmType) {
        param.ffpmType = ffpmType;
        return this;
    }

    public DetectParamBuilder setFFPMAnimType(String ffpmAnimType) {
        param.ffpmAnimType = ffpmAnimType;
        return this;
    }

    public DetectParamBuilder setFFPMViewDrawType(String ffpmViewDrawType) {
        param.ffpmViewDrawType = ffpmViewDrawType;
        return this;
    }

    public DetectParamBuilder setFFPMMemoryType(String ffpmMemoryType) {
        param.ffpmMemoryType = ffpmMemoryType;
        return this;
    }

    public DetectParam build() {
        return param;
    }
}
