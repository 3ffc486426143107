/*
 * Holds a list of OperGroup entries, a code range and a last-update time. clearGroups empties the
 * groups in place rather than dropping the list.
 */
package com.vivo.dcs.sdk.model;

import java.util.List;

public class OperSession {
    /**
     * The default range runs from 1000001 to 9999999, and both ends can be changed through the
     * setters.
     */
    private int minCode = 1000001;
    private int maxCode = 9999999;

    private List<OperGroup> groups;
    /**
     * Written through setLastUpdate but never read.
     */
    private long lastUpdate;

    public OperSession() {
    }

    /**
     * First empties each group's item list, then the group list itself. A null group list or null
     * item list is skipped. Non-null lists must support clear, or an UnsupportedOperationException
     * ends the loop.
     */
    public void clearGroups() {

        if (groups != null) {
            for (OperGroup group : groups) {
                if (group.getItems() != null) {
                    group.getItems().clear();
                }
            }

            groups.clear();
        }
    }

    public int getMaxCode() {
        return maxCode;
    }

    public int getMinCode() {
        return minCode;
    }

    public List<OperGroup> getGroups() {
        return groups;
    }

    public void setMaxCode(int maxCode) {
        this.maxCode = maxCode;
    }

    public void setMinCode(int minCode) {
        this.minCode = minCode;
    }

    public void setGroups(List<OperGroup> groups) {
        this.groups = groups;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
