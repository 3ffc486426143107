package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

/**
 * Home page for page type 201.
 */
public class TrashHomePageViewModel extends BaseHomePageViewModel {
    public TrashHomePageViewModel() {
        pageConfig.setPageType(201);
    }

    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageType() == 201;
    }
}
