package params;

import constants.EffectConstants;

/**
 * A text-loading placeholder and the replacement that ends it (VLuminTextView.setTextLoading):
 * the character range {start, end} (end inclusive) that loads, the sweep's colours, speed and
 * direction, and the replace style (1 shifts and redraws several lines, 2 decides from the line
 * counts, others neither). Colours equal to 0x4D000000 stand for the theme's loading colour.
 */
public class TextLoadingParams {

    /** The colour value that means "the theme's loading text colour". */
    public static final int THEME_LOADING_COLOR = 0x4D000000;

    private final int style;
    private final int[] range;
    private boolean loading = true;
    private boolean animated;
    private int[] colors = EffectConstants.DEFAULT_COLORS;
    private int speed = 1000;
    private int textColor = THEME_LOADING_COLOR;
    private int loadingColor = THEME_LOADING_COLOR;
    private boolean useThemeColor = true;
    private boolean waitLayout = true;
    private int entranceMode;
    private long loopDuration = 300L;

    public TextLoadingParams(int style, int[] range) {
        this.style = style;
        this.range = range;
    }

    public int getStyle() {
        return style;
    }

    public int[] getRange() {
        return range;
    }

    /** Still loading (true until the replacement starts). */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The sweep runs the other way (from the background colour back to the text). */
    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int[] getColors() {
        return colors;
    }

    /** The sweep's speed in px per second. */
    public int getSpeed() {
        return speed;
    }

    /** The colour the loading text dims to. */
    public int getTextColor() {
        return textColor;
    }

    /** The colour the replaced text settles from. */
    public int getLoadingColor() {
        return loadingColor;
    }

    public boolean isUseThemeColor() {
        return useThemeColor;
    }

    /** Wait for the text's layout before replacing when it has none yet. */
    public boolean isWaitLayout() {
        return waitLayout;
    }

    /** 1: the loading sweep enters once for the whole range; 2: once when it spans several lines. */
    public int getEntranceMode() {
        return entranceMode;
    }

    /** The pause (ms) at the end of each loading loop. */
    public long getLoopDuration() {
        return loopDuration;
    }
}
