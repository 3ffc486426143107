/*
 * Plain report record for a conversion, with public fields for time taken, word count, speech type
 * and background-text use, and a toString for logging.
 */
package app.report;

public class ConvertReportBean {
    // 转换耗时
    public long convertTime;
    // 转换字数
    public int convertWordNumber;
    // 转换类型
    public int speechType;
    public int useBackgroundText;

    @Override
    public String toString() {
        // Every field is printed, even when it is still at its default of 0.
        return "RecordConvertReportBean{" +
                "convertTime=" + convertTime +
                ", convertWordNumber=" + convertWordNumber +
                ", speechType=" + speechType +
                ", useBackgroundText=" + useBackgroundText +
                '}';
    }
}
