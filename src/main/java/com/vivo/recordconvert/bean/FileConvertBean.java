/*
 * Serializable description of one audio file to convert to text: where it is, how to label it,
 * which record row it belongs to and how the conversion should run. The field defaults mean that a
 * bean given only a path and a name describes an m4a file, converted online, started by the user
 * and without speaker separation.
 */
package com.vivo.recordconvert.bean;

import java.io.Serializable;

public class FileConvertBean implements Serializable {

    /**
     * Only a format string; nothing here checks it against the extension of filePath.
     */
    private String fileFormat = "m4a";
    private String filePath;
    private String fileName;//显示到界面的转文本文名称
    /**
     * Defaults to 0 when never set.
     */
    private int fileMediaId;//录音表id
    private boolean isOffline = false;//是否是离线转换
    private boolean fromUser = true;//是否是用户主动的转换
    private boolean needRole = false;//角色分离
    /**
     * Empty rather than null by default, so callers that concatenate it get no "null" text.
     */
    private String rolePrefix = "";
    private int maxTextNum = 0;//总的字数
    public String getFileFormat() {
        return fileFormat;
    }

    public int getFileMediaId() {
        return fileMediaId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMaxTextNum() {
        return maxTextNum;
    }

    public String getRolePrefix() {
        return rolePrefix;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public boolean isNeedRole() {
        return needRole;
    }

    public boolean isOffline() {
        return isOffline;
    }


    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setFileMediaId(int fileMediaId) {
        this.fileMediaId = fileMediaId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setMaxTextNum(int maxTextNum) {
        this.maxTextNum = maxTextNum;
    }


    public void setNeedRole(boolean needRole) {
        this.needRole = needRole;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }


    public void setRolePrefix(String rolePrefix) {
        this.rolePrefix = rolePrefix;
    }

    @Override
    public String toString() {
        // Lists every field except rolePrefix.
        return "FileConvertBean{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileMediaId=" + fileMediaId +
                ", fileFormat='" + fileFormat + '\'' +
                ", isOffline=" + isOffline +
                ", fromUser=" + fromUser +
                ", needRole=" + needRole +
                ", maxTextNum=" + maxTextNum +
                '}';
    }
}
