package constants;

/**
 * Shared numbers of the text effects (generate, loading and replace sweeps). Colour tables hold
 * four colours; a gradient over them adds the text colour before and a transparent end after
 * (GRADIENT_POSITIONS, six stops), a sweep band adds a lead, a transition and a closing stop
 * (the *_POSITIONS tables, seven stops).
 */
public final class EffectConstants {

    private EffectConstants() {
    }

    /** The generate sweep's colours when the caller gives none. */
    public static final int[] DEFAULT_COLORS = {0xFF4F7BFF, 0xFF7B61FF, 0xFFB45CFF, 0xFFFF7AB8};

    /** Stops of text colour, the four colours and the transparent end. */
    public static final float[] GRADIENT_POSITIONS = {0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f};

    /** Width of the generate gradient's band, added to the characters it travels over. */
    public static final float GRADIENT_EXTRA_WIDTH = 60f;

    /** Height (px) of the shimmer band above the text it starts from. */
    public static final float LINE_OFFSET = 60f;

    /** The per-character gradient is this many text sizes wide. */
    public static final float TEXT_SIZE_RATIO = 3f;

    /** Sweep-band stops, forward (text colour first) and reversed (background first). */
    public static final float[] LINEAR_POSITIONS = {0f, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1f};
    public static final float[] STEP_POSITIONS = {0f, 0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1f};
    public static final float[] VERTICAL_POSITIONS = {0f, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1f};
    public static final float[] VERTICAL_REVERSED_POSITIONS = {0f, 0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1f};

    /** Length (px) of the sweep band across (horizontal) or down (vertical) the text. */
    public static final float HORIZONTAL_SHADER_LENGTH = 300f;
    public static final float VERTICAL_SHADER_LENGTH = 200f;

    /** Centre of the vertical scan's glow, as fractions of its radii. */
    public static final float CENTER_X = 0.5f;
    public static final float CENTER_Y = 0.5f;

    /** The replace sweep's outer glow and underline (px). */
    public static final int OUTSIDE_HEIGHT = 20;
    public static final int UNDERLINE_HEIGHT = 4;

    /** How long (ms) a changing digit fades between its old and new glyph. */
    public static final long NUMBER_CHANGE_DURATION = 450L;

    /** Control points (x1, y1, x2, y2) of the digit fade's cubic curve. */
    public static final float[] ALPHA_CURVE = {0.33f, 0f, 0.67f, 1f};
}
