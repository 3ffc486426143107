package effect;

/**
 * One colour plate of the colour-ball effects: its id, its ball colours (RGBA floats each) and the
 * background colour (RGB floats).
 */
public class ColorPlate {

    public final int id;
    public final float[][] colors;
    public final float[] background;

    public ColorPlate(int id, float[][] colors, float[] background) {
        this.id = id;
        this.colors = colors;
        this.background = background;
    }

    /**
     * A copy that later changes to the other plate's arrays do not reach.
     */
    public ColorPlate(ColorPlate other) {
        this.id = other.id;
        this.colors = new float[other.colors.length][];
        for (int i = 0; i < other.colors.length; i++) {
            this.colors[i] = other.colors[i].clone();
        }
        this.background = other.background.clone();
    }
}
