package params;

/**
 * How a generated text is revealed (VLuminTextView / VLuminEditText): effect type 0 sweeps a
 * gradient over each line, 1 fades the lines in one after another under a shimmer, 2 colours each
 * new character as it arrives. Unset numbers keep the effects' defaults.
 */
public class TextEffectParams {

    private final int effectType;
    private int[] colors;
    private long duration;
    private int startIndex;
    private int endIndex = -1;
    /** Speed of the line gradient (type 0), characters per second. */
    private long gradientSpeed = 40L;
    /** Type 1: the most opaque a fading line gets, each line's fade time and the delay between lines. */
    private int fadeMaxAlpha = 255;
    private long fadeDuration = 600L;
    private long fadeStagger = 50L;
    /** Type 2: speed (px per second) of each character's colour gradient. */
    private long perTextSpeed = 800L;
    /** Type 1: the shimmer band's width (px) and the slope of its edge. */
    private float shimmerWidth = 60f;
    private float slope = 1f;

    public TextEffectParams(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    /** The effect's colours; null for the view's text colour (type 0) or the default table. */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** The run's length in ms; 0 lets the effect take its natural length. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The first character the effect animates when the whole text is replaced. */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /** The last character index the effect covers (-1: to the end of the text). */
    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /** Type 0: the gradient's speed in characters per second. */
    public long getGradientStyle() {
        return gradientSpeed;
    }

    /** Type 1: the most opaque a fading line gets (0..255). */
    public int getFadeStep() {
        return fadeMaxAlpha;
    }

    /** Type 1: how long each line takes to fade in (ms). */
    public long getFadeDuration() {
        return fadeDuration;
    }

    /** Type 1: the delay between one line's fade and the next (ms). */
    public long getFadeInterpolator() {
        return fadeStagger;
    }

    /** Type 2: the speed (px per second) of each character's colour gradient. */
    public long getBaseColor() {
        return perTextSpeed;
    }

    public float getShimmerWidth() {
        return shimmerWidth;
    }

    public float getSlope() {
        return slope;
    }
}
