/*
 * Holds the settings of a banner carousel (item sizing, page-indicator dots and automatic looping)
 * as plain mutable fields with getters and setters, with no validation or derived state.
 * ResponsiveAttrParser creates one per parsed attribute set, sets each of its fifteen fields from
 * XML banner attributes and passes it to ResponseAttrs through setTransition. toString renders
 * every field as one line of text.
 */
package responsive.layout;

public class BannerConfig {

    private boolean bannerAdapt;
    /**
     * The parser fills this from banner_item_width as a resource id, not a pixel size, with -1
     * when the attribute is absent. bannerHeight follows the same rule.
     */
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Stored as a float, so a value such as 1.5 is kept as given. The parser stores -1 when it is
     * unset.
     */
    private float bannerItemNum;
    /**
     * Also a resource id, read from banner_item_margin. The parser's default here is 0, not -1 as
     * for the sizes.
     */
    private int itemMargin;
    /**
     * Read from banner_default_type as a plain int, with -1 when unset.
     */
    private int type;

    private boolean showDots;
    private int dotsCount;
    /**
     * The focused and normal dot references are held as resource ids, with -1 when absent.
     * dotWidth and dotHeight below are also resource ids with -1 by default, and dotMargin is a
     * resource id with 0 by default.
     */
    private int focusDotRef;
    private int normalDotRef;
    private int dotMargin;
    private int dotWidth;
    private int dotHeight;

    private boolean autoLoop;
    /**
     * Read as a plain int from banner_loop_duration, with -1 when unset. No unit is applied here.
     */
    private int loopDuration;

    public void setLoopDuration(int loopDuration) {
        this.loopDuration = loopDuration;
    }

    public void setNormalDotRef(int normalDotRef) {
        this.normalDotRef = normalDotRef;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBannerAdapt() {
        return bannerAdapt;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public float getBannerItemNum() {
        return bannerItemNum;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getDotHeight() {
        return dotHeight;
    }

    public int getDotMargin() {
        return dotMargin;
    }

    public int getDotWidth() {
        return dotWidth;
    }

    public int getFocusDotRef() {
        return focusDotRef;
    }

    public boolean isAutoLoop() {
        return autoLoop;
    }

    public boolean isShowDots() {
        return showDots;
    }

    public int getLoopDuration() {
        return loopDuration;
    }

    public int getNormalDotRef() {
        return normalDotRef;
    }

    public int getType() {
        return type;
    }

    public void setBannerAdapt(boolean bannerAdapt) {
        this.bannerAdapt = bannerAdapt;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setBannerItemNum(float bannerItemNum) {
        this.bannerItemNum = bannerItemNum;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setDotHeight(int dotHeight) {
        this.dotHeight = dotHeight;
    }

    @Override
    public String toString() {

        // Keys mirror the field names with two exceptions: dotsCount is printed as dotsCounts, and
        // the booleans get an is prefix.
        StringBuffer str = new StringBuffer();
        str.append("{");

        str.append("isBannerAdapt=" + bannerAdapt);

        str.append(",bannerItemNum=" + bannerItemNum);
        str.append(",bannerWidth=" + bannerWidth);
        str.append(",bannerHeight=" + bannerHeight);

        str.append(",type=" + type);

        str.append(",isShowDots=" + showDots);
        str.append(",dotsCounts=" + dotsCount);
        str.append(",focusDotRef=" + focusDotRef);
        str.append(",normalDotRef=" + normalDotRef);
        str.append(",dotMargin=" + dotMargin);
        str.append(",dotWidth=" + dotWidth);
        str.append(",dotHeight=" + dotHeight);

        str.append(",isAutoLoop=" + autoLoop);
        str.append(",loopDuration=" + loopDuration);

        str.append("}");
        String result = str.toString();
        // The string is taken before the buffer is cleared, so the reset does not change the
        // returned value.
        str.setLength(0);

        return result;
    }

    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
    }

    public void setDotWidth(int dotWidth) {
        this.dotWidth = dotWidth;
    }

    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    public void setFocusDotRef(int focusDotRef) {
        this.focusDotRef = focusDotRef;
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setShowDots(boolean showDots) {
        this.showDots = showDots;
    }
}
