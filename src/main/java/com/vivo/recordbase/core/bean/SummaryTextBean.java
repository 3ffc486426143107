package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: SummaryTextBean
 */
public class SummaryTextBean extends BaseDbBean implements Serializable {
    private String summaryContent;
    /**
     * Starts as "" rather than null, like fileName, so getTitle on a new bean returns a non-null
     * value unless setTitle stores null.
     */
    private String title = "";
    private String fileName = "";
    /**
     * Kept separate from id; the two are set independently.
     */
    private int recFileId;
    private int id;
    /**
     * An int used as a flag; it defaults to 0.
     */
    private int isPlay;
    /**
     * The three default texts are independent fields, with no fallback between them or to
     * summaryContent.
     */
    private String summaryTitleDefaultText;
    private String summaryDigestDefaultText;
    private String summaryTodoDefaultText;
    /**
     * An int with no range check; it defaults to 0.
     */
    private int stateType;

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public int getRecFileId() {
        return recFileId;
    }

    public int getStateType() {
        return stateType;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public String getSummaryDigestDefaultText() {
        return summaryDigestDefaultText;
    }

    public String getSummaryTitleDefaultText() {
        return summaryTitleDefaultText;
    }

    public String getSummaryTodoDefaultText() {
        return summaryTodoDefaultText;
    }

    public String getTitle() {
        return title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public void setRecFileId(int recFileId) {
        this.recFileId = recFileId;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public void setSummaryDigestDefaultText(String summaryDigestDefaultText) {
        this.summaryDigestDefaultText = summaryDigestDefaultText;
    }

    public void setSummaryTitleDefaultText(String summaryTitleDefaultText) {
        this.summaryTitleDefaultText = summaryTitleDefaultText;
    }

    public void setSummaryTodoDefaultText(String summaryTodoDefaultText) {
        this.summaryTodoDefaultText = summaryTodoDefaultText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
