// Stand-in for the maker's vibrancy material SDK (material.FabMaterialManager): the shared
// material of the floating buttons, its layers and blur radius.
package material;

import java.util.ArrayList;
import java.util.List;

public class FabMaterialManager {

    private static FabMaterialManager sInstance = new FabMaterialManager();

    public List<FabMaterialLayer> layers = new ArrayList<>();
    public float blurRadius;

    public static FabMaterialManager getInstance() {
        return sInstance;
    }

    public static void setInstance(FabMaterialManager manager) {
        sInstance = manager;
    }
}
