/*
 * Serializable description of an update: a version string, an integer status, an update version
 * number, a total size and the string-to-string map updateAlgorithmNameMap. It holds no logic. The
 * map is kept by reference, so a caller that edits the returned HashMap changes the bean's state.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;
import java.util.HashMap;

public class SmartUpdateInfoBean implements Serializable {
    private String version;
    private int status;
    private int updateVersionNum;
    private long allSize;
    /**
     * Declared as HashMap rather than Map, so the setter accepts only HashMap instances.
     */
    private HashMap<String, String> updateAlgorithmNameMap;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdateVersionNum() {
        return updateVersionNum;
    }

    public void setUpdateVersionNum(int updateVersionNum) {
        this.updateVersionNum = updateVersionNum;
    }

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public HashMap<String, String> getUpdateAlgorithmNameMap() {
        return updateAlgorithmNameMap;
    }

    public void setUpdateAlgorithmNameMap(HashMap<String, String> updateAlgorithmNameMap) {
        this.updateAlgorithmNameMap = updateAlgorithmNameMap;
    }
}
