// Stand-in for the maker's vibrancy material SDK (material.VibrancyEffectHelper): builds the
// effect a view's system vibrancy extension (View.setVibrancyEffect, absent on plain Android)
// takes, from the bound view, the material layers and the rounded shape.
package material;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VibrancyEffectHelper {

    /** The material one view shows: its layers and its rounded shape. */
    public static class Effect {
        public final View view;
        public final List<FabMaterialLayer> layers;
        public final float cornerRadius;
        public final float width;
        public final float height;

        Effect(View view, List<FabMaterialLayer> layers, float cornerRadius, float width, float height) {
            this.view = view;
            this.layers = layers;
            this.cornerRadius = cornerRadius;
            this.width = width;
            this.height = height;
        }
    }

    private final Context context;
    private View view;
    private List<FabMaterialLayer> layers = new ArrayList<>();
    private float cornerRadius;
    private float width;
    private float height;

    public VibrancyEffectHelper(Context context) {
        this.context = context;
    }

    public void bindView(View view) {
        this.view = view;
    }

    public void setLayers(List<FabMaterialLayer> layers) {
        this.layers = new ArrayList<>(layers);
    }

    public void setShape(float cornerRadius, float width, float height) {
        this.cornerRadius = cornerRadius;
        this.width = width;
        this.height = height;
    }

    public Effect getEffect() {
        return new Effect(view, layers, cornerRadius, width, height);
    }
}
