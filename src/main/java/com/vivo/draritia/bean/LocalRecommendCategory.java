/*
 * Serializable group of local recommendations with a category number and tips text; the list
 * getter returns entries ordered by ascending sort.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class LocalRecommendCategory implements Serializable {
    private int recommendCategory;
    private String tips;
    private List<LocalRecommendBean> recommendation;

    public int getRecommendCategory() {
        return recommendCategory;
    }

    public List<LocalRecommendBean> getRecommendationList() {
        // Sorts the stored list in place on each call.
        recommendation.sort(Comparator.comparing(LocalRecommendBean::getSort));
        return recommendation;
    }

    public String getTips() {
        return tips;
    }
}
