/*
 * Adds five page strings to the inherited status, message and base URL. Each field has a plain
 * getter and setter that store and return the value unchanged, so one object carries both the
 * answer's status and the page data.
 */
package com.vivo.tipshelper.data.bean;

/**
 * A Tips page: its share link and icon, video, H5 jump URL and rich-text URL.
 */
public class WebDetail extends BaseBody {
    /**
     * Like the other four fields, this starts as null and stays null until its setter runs, so
     * readers must allow for null.
     */
    private String shareLink;
    private String shareIconUri;
    private String videoUri;
    private String jumpH5Url;
    private String richTextUrl;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareIconUri() {
        return shareIconUri;
    }

    public void setShareIconUri(String shareIconUri) {
        this.shareIconUri = shareIconUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }

    public String getRichTextUrl() {
        return richTextUrl;
    }

    public void setRichTextUrl(String richTextUrl) {
        this.richTextUrl = richTextUrl;
    }
}
