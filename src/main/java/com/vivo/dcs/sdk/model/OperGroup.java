/*
 * Models a logical group of key/value OperItem entries with a code and an enabled flag.
 * OperSession holds a list of these groups and empties them in clearGroups.
 */
package com.vivo.dcs.sdk.model;

import java.util.List;

/**
 * 操作组，用于表示逻辑上的组
 */
public class OperGroup {

    private List<OperItem> items;
    private int code;
    /**
     * Has a setter but no getter.
     */
    private boolean enabled;

    public List<OperItem> getItems() {
        return items;
    }

    public int getCode() {
        return code;
    }

    /**
     * Stores the caller's list itself, so later changes to that list, or OperSession.clearGroups,
     * show up here.
     */
    public void setItems(List<OperItem> items) {
        this.items = items;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class OperItem {

        private String key;
        private String value;
        /**
         * Starts at 0 and can only be written through setStatus.
         */
        private int status = 0;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
