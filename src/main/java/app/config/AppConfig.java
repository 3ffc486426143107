/*
 * Holds mutable settings as public fields with defaults, plus a path, name, content and summary
 * that start null; one shared instance is kept in InstanceHolder.
 */
package app.config;

public final class AppConfig {

    public String path;
    public String name;
    public String content;
    public String summary;


    public String businessName;
    public boolean uploadFileBeforeSummaryChat = false;

    public boolean userExperienceOpen = true;

    /**
     * 开启富文本类型
     */
    public boolean enableRichText = true;
    /**
     * 开启AI推荐
     */
    public boolean enableAiRecommend = true;
    /**
     * 开启输入框
     */
    public boolean enableInputBox = true;

    /**
     * 仅显示结果面板
     */
    public boolean onlyShowResultPanel = false;

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used; the field is public and not final, so callers
         * can replace it.
         */
        public static AppConfig instance = new AppConfig();
    }

    @Override
    public String toString() {
        // path, name, content and summary are left out of the text, and the field names are
        // printed with an m prefix.
        return "AppConfig{" +
                "mBusinessName='" + businessName + '\'' +
                ", mUploadFileBeforeSummaryChat=" + uploadFileBeforeSummaryChat +
                ", mIsUserExperienceOpen=" + userExperienceOpen +
                ", mEnableRichText=" + enableRichText +
                ", mEnableAiRecommend=" + enableAiRecommend +
                ", mEnableInputBox=" + enableInputBox +
                ", mOnlyShowResultPanel=" + onlyShowResultPanel +
                '}';
    }
}
