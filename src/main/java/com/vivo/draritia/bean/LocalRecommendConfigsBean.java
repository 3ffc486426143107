/*
 * Serializable wrapper around the list of local recommendation categories, returned unchanged by
 * its single getter.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;
import java.util.List;

public class LocalRecommendConfigsBean implements Serializable {
    private List<LocalRecommendCategory> localRecommendConfigsBean;

    public List<LocalRecommendCategory> getLocalRecommendConfigsList() {
        return localRecommendConfigsBean;
    }
}
