package params;

/**
 * How a text view shows its loading (shimmer) effect over a range of its text: the effect type,
 * the range [first, last] of characters it covers, and the loading look (colours, style, speed).
 * A colour of 0x4D000000 means "the default loading colour", which the effect resolves from the
 * theme.
 */
public class TextLoadingParams {
    /** The colour value that stands for the theme's default loading colour. */
    public static final int DEFAULT_COLOR = 0x4D000000;

    private final int effectType;
    private final int[] bounds;
    private int style;
    private boolean loading = true;
    private int loadingColor = DEFAULT_COLOR;
    private int textColor = DEFAULT_COLOR;
    private boolean useThemeColor = true;
    private int[] colors;
    private boolean animated;
    private int speed;
    private boolean waitLayout;

    public TextLoadingParams(int effectType, int[] bounds) {
        this.effectType = effectType;
        this.bounds = bounds;
    }

    public int getEffectType() {
        return effectType;
    }

    /** The first and last index of the text the effect covers. */
    public int[] getBounds() {
        return bounds;
    }

    public int[] getRange() {
        return bounds;
    }

    public int getStyle() {
        return style;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getLoadingColor() {
        return loadingColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isUseThemeColor() {
        return useThemeColor;
    }

    public int[] getColors() {
        return colors;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int getSpeed() {
        return speed;
    }

    /** Whether the effect waits for the text view's layout before it starts. */
    public boolean isWaitLayout() {
        return waitLayout;
    }
}
