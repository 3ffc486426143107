/*
 * Holds five weights, one each for schedule, contacts, note, file and sms. SortedSearchResult
 * fills them from the "sort" object of its input JSON. Each weight is 0.0 until set. This type is
 * separate from SortResultBean.SortDTO, which uses floats.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

public final class SortDTO {
    private double schedule;
    private double contacts;
    private double note;
    private double file;
    private double sms;

    public final double getSchedule() {
        return schedule;
    }

    public final void setSchedule(double val) {
        schedule = val;
    }

    public final double getContacts() {
        return contacts;
    }

    public final void setContacts(double val) {
        contacts = val;
    }

    public final double getNote() {
        return note;
    }

    public final void setNote(double val) {
        note = val;
    }

    public final double getFile() {
        return file;
    }

    public final void setFile(double val) {
        file = val;
    }

    public final double getSms() {
        return sms;
    }

    public final void setSms(double val) {
        sms = val;
    }
}
