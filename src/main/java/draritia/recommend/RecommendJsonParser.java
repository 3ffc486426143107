package draritia.recommend;

import com.google.gson.Gson;
import com.vivo.draritia.bean.LocalRecommendCategory;
import com.vivo.draritia.bean.LocalRecommendConfigsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the local recommendation strategy (the JSON root LocalRecommendConfigsBean holds) into its
 * categories.
 */
public final class RecommendJsonParser {
    private static final Gson GSON = new Gson();

    private RecommendJsonParser() {
    }

    /**
     * Malformed JSON throws (the caller logs it and uses an empty list); a root without categories
     * gives an empty list.
     */
    public static List<LocalRecommendCategory> parseLocalRecommendCategories(String raw) {
        LocalRecommendConfigsBean root = GSON.fromJson(raw, LocalRecommendConfigsBean.class);
        List<LocalRecommendCategory> list = root == null ? null : root.getLocalRecommendConfigsList();
        return list == null ? new ArrayList<>() : list;
    }
}
