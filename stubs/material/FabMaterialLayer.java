// Stand-in for the maker's vibrancy material SDK (material.FabMaterialLayer): one layer of the
// floating button's material, a blend type with an RGB colour and its alpha.
package material;

public class FabMaterialLayer {

    private final int type;
    private int[] rgb;
    private final float alpha;

    public FabMaterialLayer(int type, int[] rgb, float alpha) {
        this.type = type;
        this.rgb = rgb;
        this.alpha = alpha;
    }

    public int getType() {
        return type;
    }

    public int[] getRgb() {
        return rgb;
    }

    public void setRgb(int[] rgb) {
        this.rgb = rgb;
    }

    public float getAlpha() {
        return alpha;
    }
}
