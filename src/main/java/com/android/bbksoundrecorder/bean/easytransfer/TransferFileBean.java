/*
 * Groups everything carried for one transferred recording: display name, path, size, last-modified
 * time and zip-relative path. It also holds lists of media-info, mark, converted-text and photo
 * records, plus one sub-role record, one trash record and a restore-attempt counter. The setters
 * keep the references they are given, so later changes to a list passed in show up through the
 * getters. Any list or record that is never set stays null.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

import java.io.Serializable;
import java.util.List;

public class  TransferFileBean implements Serializable {


    private String currentDisplayName;
    private List<MediaRelatedInfoBean> mediaRelatedInfoBeans;
    private List<MarkBean> markBeans;
    private List<ConvertTextBean> convertTextBeans;
    private List<PhotoBean> photoBeans;
    private SubRolesBean subRolesBean;
    /**
     * This is a plain counter; nothing here increments or bounds it, so callers must do the
     * counting.
     */
    private int tryRestoreCount;
    private TrashBean trashBean;
    /**
     * This is kept separately from the trash record's own zipRelativePath, and nothing makes the
     * two match.
     */
    private String zipRelativePath;
    private String path;
    /**
     * These are package-private, as in PhotoBean, so classes in this package can change size and
     * lastModify without the setters.
     */
    long size;
    long lastModify;

    public List<ConvertTextBean> getConvertTextBeans() {
        return convertTextBeans;
    }

    public String getCurrentDisplayName() {
        return currentDisplayName;
    }

    public long getLastModify() {
        return lastModify;
    }

    public List<MarkBean> getMarkBeans() {
        return markBeans;
    }

    public List<MediaRelatedInfoBean> getMediaRelatedInfoBeans() {
        return mediaRelatedInfoBeans;
    }

    public String getPath() {
        return path;
    }

    public List<PhotoBean> getPhotoBeans() {
        return photoBeans;
    }

    public long getSize() {
        return size;
    }

    public SubRolesBean getSubRolesBean() {
        return subRolesBean;
    }

    public TrashBean getTrashBean() {
        return trashBean;
    }

    public int getTryRestoreCount() {
        return tryRestoreCount;
    }

    public String getZipRelativePath() {
        return zipRelativePath;
    }

    public void setConvertTextBeans(List<ConvertTextBean> convertTextBeans) {
        this.convertTextBeans = convertTextBeans;
    }

    public void setCurrentDisplayName(String currentDisplayName) {
        this.currentDisplayName = currentDisplayName;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMarkBeans(List<MarkBean> markBeans) {
        this.markBeans = markBeans;
    }

    public void setMediaRelatedInfoBeans(List<MediaRelatedInfoBean> mediaRelatedInfoBeans) {
        this.mediaRelatedInfoBeans = mediaRelatedInfoBeans;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoBeans(List<PhotoBean> photoBeans) {
        this.photoBeans = photoBeans;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubRolesBean(SubRolesBean subRolesBean) {
        this.subRolesBean = subRolesBean;
    }

    public void setTrashBean(TrashBean trashBean) {
        this.trashBean = trashBean;
    }

    public void setTryRestoreCount(int tryRestoreCount) {
        this.tryRestoreCount = tryRestoreCount;
    }

    public void setZipRelativePath(String zipRelativePath) {
        this.zipRelativePath = zipRelativePath;
    }

}
