/*
 * Carries update data: a total size, a status, a version string and number, and a String-to-String
 * map of algorithm names. All of these are plain fields with accessors and no checks.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @FileName: SmartUpdateInfoBean
 */
public class SmartUpdateInfoBean implements Serializable {
    private long allSize;
    private int status;
    /**
     * The setter stores the same HashMap reference and the getter returns it, so changes made
     * through getUpdateAlgorithmNameMap affect this bean; the field is null until set.
     */
    private HashMap<String, String> updateAlgorithmNameMap;
    private int updateVersionNum;
    private String version;

    public long getAllSize() {
        return allSize;
    }

    public int getStatus() {
        return status;
    }

    public HashMap<String, String> getUpdateAlgorithmNameMap() {
        return updateAlgorithmNameMap;
    }

    public int getUpdateVersionNum() {
        return updateVersionNum;
    }

    public String getVersion() {
        return version;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateAlgorithmNameMap(HashMap<String, String> updateAlgorithmNameMap) {
        this.updateAlgorithmNameMap = updateAlgorithmNameMap;
    }

    public void setUpdateVersionNum(int updateVersionNum) {
        this.updateVersionNum = updateVersionNum;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
