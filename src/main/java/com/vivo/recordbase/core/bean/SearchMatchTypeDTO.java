/*
 * Records which parts of a record matched a search, using public fields that callers read and
 * write directly, with no accessors. Boolean flags cover title, content, summary, label, file-from
 * and Yuyi matches, while the background match is an int. The string fields hold the title, label
 * and convert keywords and the summary text. playStartTime starts at -1.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: SearchMatchTypeDTO
 */
public class SearchMatchTypeDTO implements Serializable {
    public boolean isShowTextTab;

    public boolean recordTitleMatch;
    public boolean recordContentMatch;
    public boolean recordSummaryMatch;
    public boolean recordLabelMatch;
    public boolean recordFileFromMatch;
    /**
     * An int rather than a boolean, unlike the other match fields, so it can hold more than two
     * states; it defaults to 0.
     */
    public int recordContentBackgroundMatch;
    public boolean recordYuyiSearchMatch;

    public String titleBlearSearchKeyWord;

    public String labelBlearSearchKeyWord;

    public String convertBlearSearchKeyWord;

    public String searchSummaryText;

    /**
     * Starting at -1 rather than Java's default 0 means a value of 0 set by a caller can be told
     * apart from one that was never set.
     */
    public long playStartTime = -1;

    @Override
    public String toString() {
        // Prints isShowTextTab last, although it is the first field declared.
        return "SearchMatchTypeDTO{" +
                "recordTitleMatch=" + recordTitleMatch +
                ", recordContentMatch=" + recordContentMatch +
                ", recordSummaryMatch=" + recordSummaryMatch +
                ", recordLabelMatch=" + recordLabelMatch +
                ", recordFileFromMatch=" + recordFileFromMatch +
                ", recordYuyiSearchMatch=" + recordYuyiSearchMatch +
                ", recordContentBackgroundMatch=" + recordContentBackgroundMatch +
                ", titleBlearSearchKeyWord='" + titleBlearSearchKeyWord + '\'' +
                ", labelBlearSearchKeyWord='" + labelBlearSearchKeyWord + '\'' +
                ", convertBlearSearchKeyWord='" + convertBlearSearchKeyWord + '\'' +
                ", searchSummaryText='" + searchSummaryText + '\'' +
                ", playStartTime=" + playStartTime +
                ", isShowTextTab=" + isShowTextTab +
                '}';
    }
}
