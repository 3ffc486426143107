/*
 * Serializable holder for the parts of an Intent target: action, category, package, component,
 * permission, an intent URI, and a file's type and path, plus two flags. Every String starts as
 * empty rather than null and both flags start false, so getters return non-null text unless a
 * setter stores null.
 */
package com.vivo.tipshelper.data.bean;

import java.io.Serializable;

public class IntentInfo implements Serializable {
    private String action = "";
    private String category = "";
    private String packageName = "";
    private String componentName = "";
    private String permission = "";
    private String intentUri = "";
    /**
     * Plain stored flag; nothing in this class derives it from the other fields.
     */
    private boolean available = false;
    private String type = "";//文件类型
    private String fileUri = "";//文件path
    /**
     * Read through dataFilled() and written through setsDataFilled; like available, it is only a
     * stored flag.
     */
    private boolean dataFilled = false;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public boolean dataFilled() {
        return dataFilled;
    }

    public void setsDataFilled(boolean dataFilled) {
        this.dataFilled = dataFilled;
    }

    /**
     * Each String is wrapped in single quotes, so an empty value shows as '' and stays
     * distinguishable from null in logs.
     */
    @Override
    public String toString() {
        return "IntentInfo{" +
                "action='" + action + '\'' +
                ", category='" + category + '\'' +
                ", packageName='" + packageName + '\'' +
                ", componentName='" + componentName + '\'' +
                ", permission='" + permission + '\'' +
                ", intentUri='" + intentUri + '\'' +
                ", available=" + available +
                ", type='" + type + '\'' +
                ", fileUri='" + fileUri + '\'' +
                ", dataFilled=" + dataFilled +
                '}';
    }
}
