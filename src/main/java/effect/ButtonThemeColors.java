package effect;

/**
 * One colour plate of the colour-ball effects: its id, its ball colours (RGBA floats each) and the
 * background colour (RGB floats).
 */
public class ButtonThemeColors {

    public final int id;
    public final float[][] colors;
    public final float[] background;

    public ButtonThemeColors(int id, float[][] colors, float[] background) {
        this.id = id;
        this.colors = colors;
        this.background = background;
    }
}
