/*
 * Result payload with text, title, a numeric display type and a third intention, each with a
 * getter and setter; display type and third intention map to snake_case JSON keys.
 */
package com.vivo.draritia.bean;

import com.google.gson.annotations.SerializedName;

public class ResultDataBean {

    /**
     * text and title carry no annotation, so Gson matches them by field name.
     */
    private String text;
    @SerializedName("display_type")
    private int displayType;

    public int getDisplayType() {
        return displayType;
    }

    public String getText() {
        return text;
    }

    public String getThirdIntention() {
        return thirdIntention;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("third_intention")
    private String thirdIntention;

    private String title;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThirdIntention(String thirdIntention) {
        this.thirdIntention = thirdIntention;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
